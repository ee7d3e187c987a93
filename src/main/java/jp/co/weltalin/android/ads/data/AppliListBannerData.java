/*
 * Holds the delivered data of one app list banner ad: HTML markup, display size in dp, a priority
 * and a list of image URLs, on top of the ad unit ID and status inherited from BaseAdViewData.
 */
package jp.co.weltalin.android.ads.data;

import java.util.List;

/**
 * アプリリストバナー型で、AD配信されたデータを表すクラスです。
 */
public class AppliListBannerData extends BaseAdViewData {

    private String html;
    private int height;
    private int width;
    private int priority;
    private List<String> imageUrls;

    /**
     * The -1 values mark height, width and priority as unset; AppliListBannerViewFactory turns a
     * negative width into MATCH_PARENT and a negative height into a 50 dp default.
     */
    public AppliListBannerData(){
        html = null;
        height = -1;
        width = -1;
        priority = -1;
        imageUrls = null;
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

    public List<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * Stores the given list reference as is, so later changes to the caller's list show through
     * getImageUrls.
     */
    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }
}
