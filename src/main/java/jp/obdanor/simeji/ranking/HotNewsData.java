/*
 * Plain holder for one news item's text, links and images; src stays -1 until set.
 */
package jp.obdanor.simeji.ranking;

public class HotNewsData {

    public static final int SRC_FROM_SIMEJI_SELF = 0;

    public String newsId;
    public String title;
    public String keywords;
    public String shortTitle;
    public String linkURL;
    public String date;
    public String imgURL;
    public String bigImgUrl;

    public int src = -1;

}
