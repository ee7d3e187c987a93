package jp.obdanor.simeji.util.download;

/**
 * The state of one download. status: 0 waiting, 1 running, 2 done, 3 failed, 4 cancelled;
 * percent: 0..100, or -1 when the length is unknown.
 */
public class DownloadState {

    public int status;

    public double percent;

    public String link;

    public String path;

    public DownloadState(String link, String path) {
        this.link = link;
        this.path = path;
    }
}
