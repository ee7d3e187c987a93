package jp.co.weltalin.android.ads.data;

/**
 * YDNバナー型で、AD配信されたデータを表すクラスです。
 */
public class YdnBannerData extends BaseAdViewData {

    private String html;
    private int height;
    private int width;
    private int priority;

    /**
     * -1 marks height, width and priority as not delivered; html stays null until set.
     */
    public YdnBannerData(){
        html = null;
        height = -1;
        width = -1;
        priority = -1;
    }

    /**
     * HTMLタグ部分を取得します。
     * 
     * @return HTMLタグ部分
     */
    public String getHtml() {

        return this.html;
    }

    /**
     * HTMLタグ部分を設定します。
     * 
     * @param html HTMLタグ部分
     */
    public void setHtml(final String html) {

        this.html = html;
    }

    /**
     * 表示領域の高さを取得します。
     * 
     * @return 表示領域の高さ(dp)
     */
    public int getHeight() {

        // The value is in dp and stays -1 until set.
        return this.height;
    }

    /**
     * 表示領域の高さを設定します。
     * 
     * @param height 表示領域の高さ(dp)
     */
    public void setHeight(final int height) {

        this.height = height;
    }

    /**
     * 表示領域の幅を取得します。
     * 
     * @return 表示領域の幅(dp)
     */
    public int getWidth() {

        return this.width;
    }

    /**
     * 表示領域の幅を設定します。
     * 
     * @param width 表示領域の幅(dp)
     */
    public void setWidth(final int width) {

        this.width = width;
    }

    /**
     * 表示プライオリティを取得します。
     * 
     * @return 表示プライオリティ
     */
    public int getPriority() {

        // No ordering rule is enforced here; the value stays -1 until set.
        return this.priority;
    }

    /**
     * 表示プライオリティを設定します。
     * 
     * @param priority 表示プライオリティ
     */
    public void setPriority(final int priority) {

        this.priority = priority;
    }
}
