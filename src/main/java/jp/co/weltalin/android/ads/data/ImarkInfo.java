package jp.co.weltalin.android.ads.data;

/**
 * 説明アイコン情報を表します。
 */
public class ImarkInfo {

	private String imageUrl;
	private String text;
	private String optoutUrl;
	
	/**
	 * コンストラクタ
	 *
	 */
	public ImarkInfo(){
		// All three values start null and any of them may stay null. Nothing here checks that the
		// URLs are well formed.
		this.imageUrl = null;
		this.text = null;
		this.optoutUrl = null;
	}
	
	/**
	 * 画像のURLを取得します。
	 * 
	 * @return 画像のURL
	 */
	public String getImageUrl(){
		return this.imageUrl;
	}
    /**
     * 画像のURLを設定します。
     * 
     * @param imageUrl 画像のURL
     */
	public void setImageUrl(final String imageUrl){
		this.imageUrl = imageUrl;
	}
	
    /**
     * 説明アイコンテキストを取得します。
     * 
     * @return 説明アイコンテキスト
     */
	public String getText(){
		return this.text;
	}
	/**
	 * 説明アイコンテキストを設定します。
	 * 
	 * @param text 説明アイコンテキスト
	 */
	public void setText(final String text){
		this.text = text;
	}
	
    /**
     * optoutUrlを取得します。
     * 
     * @return optoutUrl
     */
	public String getOptoutUrl(){
		return this.optoutUrl;
	}
	/**
	 * optoutUrlを設定します。
	 * @param optoutUrl optoutUrl
	 */
	public void setOptoutUrl(final String optoutUrl){
		this.optoutUrl = optoutUrl;
	}
}
