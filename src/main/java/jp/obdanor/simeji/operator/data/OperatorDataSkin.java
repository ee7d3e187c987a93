/*
 * Plain data holder describing one skin entry, with public mutable fields and no logic of its own;
 * any field left unset keeps its Java default.
 */
package jp.obdanor.simeji.operator.data;

public class OperatorDataSkin {
    public String id;
    public String identifier;
    public String url;
    public String thumb;
    public String title;
    public String subtitle;
    public int price;
    public String description;
    public String link;
    public String copyright;
    public int categorySecond;
    public int payment;
    public String googlePlayId;
    public long publicEndtime;
}
