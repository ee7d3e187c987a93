package jp.co.weltalin.android.ads.data;

/**
 * エマージェンシーAD型で、AD配信されたデータを表すクラスです。
 */
public class EmgAdData {

    private String html;
    private String impsUrl;
    private String clickUrl;
    private String status;
    
    /**
     * コンストラクタ
     *
     */
    public EmgAdData(){
        // All fields start null. EmgMapViewFactory calls equals on the status, so the status must
        // be set before views are built.
        html = null;
        impsUrl = null;
        clickUrl = null;
        status = null;
    }
    
	/**
	 * HTMLタグ部分を取得します。
	 * 
	 * @return HTMLタグ部分
	 */
	public String getHtml() {
		// EmgViewFactory builds no view when this value is null or empty.
		return html;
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
     * impsのURLを取得します。
     * 
     * @return impsのURL
     */
    public String getImpsUrl() {
        // When this is non-null, EmgMapViewFactory sends an imps beacon to it whatever the status.
        return impsUrl;
    }
    /**
     * impsのURLを設定します。
     * 
     * @param impsUrl impsのURL
     */
    public void setImpsUrl(final String impsUrl) {
        this.impsUrl = impsUrl;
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
	
	/**
	 * 広告素材ステータスを取得します。
	 * 
	 * @return 広告素材ステータス。isad：広告素材正常状態
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * 広告素材ステータスを設定します。
	 * 
	 * @param status 広告素材ステータス
	 */
	public void setStatus(final String status) {
		this.status = status;
	}
	
	
}
