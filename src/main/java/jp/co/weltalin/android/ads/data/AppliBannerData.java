package jp.co.weltalin.android.ads.data;

/**
 * アプリバナー型で、AD配信されたデータを表すクラスです。
 */
public class AppliBannerData extends BaseAdViewData {

    private String html;
    private int height;
    private int width;
    private int priority;
    private String clickUrl;
    
    /**
     * -1 marks width, height and priority as not delivered. AppliBannerViewFactory then uses
     * match_parent for a negative width and 50 dp for a negative height.
     */
    public AppliBannerData(){
        html = null;
        height = -1;
        width = -1;
        priority = -1;
        clickUrl = null;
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

        // The value is in dp, not pixels. The view factory multiplies it by screen density, so 50
        // becomes 100 px at density 2.0.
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
    
    /**
     * クリックURLを取得します。
     * 
     * @return クリックURL
     */
    public String getClickUrl() {
        // AppliBannerViewFactory does not read this field; it routes clicks by the URL the WebView
        // reports.
        return clickUrl;
    }

    /**
     * クリックURLを設定します。
     * 
     * @param clickUrl クリックURL
     */
    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
