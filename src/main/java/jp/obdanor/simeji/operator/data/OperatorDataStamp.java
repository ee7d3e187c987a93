/*
 * Plain data holder for one stamp entry, with public mutable fields and no behavior.
 */
package jp.obdanor.simeji.operator.data;

public class OperatorDataStamp {

    public String id;
    public String title;
    public String format;
    public String stamp;
    public String stampThumb;
    public int stampSize;
    public long time;
    public String portrait;
    public String uploader;
    public int vote;

}
