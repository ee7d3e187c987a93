/*
 * Holds one banner entry as plain public fields, with int constants for the kinds stored in type
 * and two fixed image aspect ratios.
 */
package jp.obdanor.simeji.skin.entity;

public class Banner {
    public static final int URL_BANNER = 0;
    public static final int RANK_BANNER = 1;
    public static final int REWORD_BANNER = 2;
    public static final int SKIN_BANNER = 3;
    public static final int ACTIVITY_BANNER = 4;
    public static final int SUM_BANNER = 5;

    //banner 图片宽高比例
    public static final float BIG_BANNER_RATIO = 0.627451F;
    public static final float SMALL_BANNER_RATIO = 0.3137255F;
    public String id;
    public String category;
    public int type;
    public String title;
    public String url;
    public String banner;
    public String simejiCampaignId = "";
    public boolean reload = true;
    /**
     * The small ratio is exactly half the big one (0.3137255 × 2 = 0.627451), and a new banner
     * starts with the small one.
     */
    public float hwRatio = SMALL_BANNER_RATIO;
    public int duration = 4000;//Banner的过渡时间
}
