package jp.co.weltalin.android.ads.data;

/**
 * プレミアムバナー型で、AD配信されたデータを表すクラスです。
 */
public class PremiumBannerData extends BaseAdViewData {

	private String html;
	private int height;
	private boolean hasLink;
	private String clickUrl;
	
	/**
	 * コンストラクタ
	 *
	 */
	public PremiumBannerData(){
		// Height -1 and hasLink false mark an entry that has nothing set yet.
		this.html = null;
		this.height = -1;
		this.hasLink = false;
		this.clickUrl = null;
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
	 * ユーザーが触れるコンテンツが存在するか返ります。 
	 * 
	 * @return ユーザーが触れるコンテンツが存在しない場合、falseが返ります。
	 */
	public boolean isHasLink() {
		// Defaults to false, so an entry reads as having no touchable content until
		// setHasLink(true) is called.
		return this.hasLink;
	}
	
	/**
	 * ユーザーが触れるコンテンツが存在するか設定します。 
	 * 
	 * @param hasLink ユーザーが触れるコンテンツが存在する場合、true。
	 */
	public void setHasLink(final boolean hasLink) {
		this.hasLink = hasLink;
	}
	
    /**
     * クリックURLを取得します。 
     * 
     * @return クリックURL
     */
    public String getClickUrl() {
        return clickUrl;
    }
    
    /**
     * クリックURLを設定します。
     * 
     * @param clickUrl クリックURL
     */
    public void setClickUrl(final String clickUrl) {
        this.clickUrl = clickUrl;
    }
	
	
}
