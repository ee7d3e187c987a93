/*
 * Plain holder for one popin entry, as read from the server's data array.
 */
package jp.obdanor.simeji.ad.popin;

public class PopinData {
    public int id;
    public String title;
    public String icon;
    public String url;
}
