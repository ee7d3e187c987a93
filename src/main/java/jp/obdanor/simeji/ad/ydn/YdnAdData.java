/*
 * Holds one ad as parsed from the server reply, in public mutable fields filled by YdnDataParser
 * and read by YdnAdFacade; the int constants are the values of src, and errno stays -1 until a
 * reply sets it.
 */
package jp.obdanor.simeji.ad.ydn;

public class YdnAdData {

    public static final int YAHOO = 0;

    public static final int MOBILECODE = 1;

    public static final int PUBNATIVE = 2;

    public static final int ADCOUNT = 3;


    public String url;

    public String icon;

    public String banner;

    public String title;

    public String description;

    public String sitehost;

    public int src;

    public int errno = -1;

    public double rating;

    public String feedback;

    public String actiontext;

    public String aid;

    public String sid;

    public String impUrl;

}
