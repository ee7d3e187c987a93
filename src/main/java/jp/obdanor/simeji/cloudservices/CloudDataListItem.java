package jp.obdanor.simeji.cloudservices;

/**
 * One cloud dictionary of the dictionary list. status: 0 off, 1 on, 2 while a change is pending.
 */
public class CloudDataListItem {
    public String id;
    public int status;
    public String title;
    public String word_count;
    public String desc;
    public String example;

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getWord_count() {
        return word_count;
    }

    public String getDesc() {
        return desc;
    }

    public String getExample() {
        return example;
    }
}
