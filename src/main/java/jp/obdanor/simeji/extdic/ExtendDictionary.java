package jp.obdanor.simeji.extdic;

import java.io.Serializable;

/**
 * One extension dictionary: its file, where it is downloaded from, what it holds, and whether it is
 * downloaded, selected (loaded into the engine) and due for download. Saved serialised by
 * ExtendDictUtils.saveExtDict. Strings default to "", so callers can compare them directly.
 */
public class ExtendDictionary implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key = "";
    private String md5 = "";
    private String filepath = "";
    private String dicUrl = "";
    private int type;
    private String jpName = "";
    private String enName = "";
    private String size = "";
    private String num = "";
    private String example = "";
    private String time = "";
    private String releaseTime = "";
    private String version = "";
    private boolean download;
    private boolean selected;
    private boolean needDown;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getDicUrl() {
        return dicUrl;
    }

    public void setDicUrl(String dicUrl) {
        this.dicUrl = dicUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getJpName() {
        return jpName;
    }

    public void setJpName(String jpName) {
        this.jpName = jpName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isNeedDown() {
        return needDown;
    }

    public void setNeedDown(boolean needDown) {
        this.needDown = needDown;
    }
}
