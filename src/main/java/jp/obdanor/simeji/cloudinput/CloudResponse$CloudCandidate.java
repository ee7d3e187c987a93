package jp.obdanor.simeji.cloudinput;

/**
 * One suggested word from a cloud response, tied to the response that holds it.
 */
public class CloudResponse$CloudCandidate{
    public int cell_mask;
    public int prop;
    public int icon;
    public String word;
    public String pron;
    public int type;
    final CloudResponse response;

    public CloudResponse$CloudCandidate(CloudResponse cloudResponse) {
        super();
        this.response=cloudResponse;
    }
}
