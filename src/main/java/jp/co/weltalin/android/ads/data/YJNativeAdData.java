package jp.co.weltalin.android.ads.data;

import android.graphics.Bitmap;

import jp.co.weltalin.android.ads.factory.AdImageFactory;

/**
 * AD型データを表すクラスです。
 */
public class YJNativeAdData {

	/**
	 * Every field is plain mutable state and no setter checks its argument. Unset values are null
	 * for strings, -1 for rank and order, and NaN for appRating.
	 */
	private String adUnitId;
	private String adType;
	private String title;
	private String description;
	/**
	 * Both image holders are created in the constructor and never replaced, so the image accessors
	 * delegate without a null check. Their URL starts null and their width and height start at -1.
	 */
	private ImageData standardImage;
	private ImageData lowImage;
	private Bitmap imarkImage;
	private String imarkText;
	private String imarkOptoutUrl;
	private String principal;
	private int rank;
	private double appRating;
	private String displayUrl;
	private int order;
	private String impsUrl;
	private String lpUrl;
	private String packageName;
	private String appMarketDialogMessage;
	private String appMarketDialogPositiveButtonText;
	private String appMarketDialogNegativeButtonText;
	private String designCode;
	private String adStatus;

    /**
     * コンストラクタ
     *
     */
	public YJNativeAdData() {
		// Fields are first reset to their empty values. The last four assignments then overwrite
		// the icon and the three dialog strings, so those four start with defaults rather than
		// null.
		this.adUnitId = null;
		this.adType = null;
		this.title = null;
		this.description = null;
		this.displayUrl = null;
		this.standardImage = new ImageData();
		this.lowImage = new ImageData();
		this.imarkImage = null;
		this.imarkText = null;
		this.imarkOptoutUrl = null;
		this.principal = null;
		this.rank = -1;
		// NaN marks an unknown rating. Test for it with Double.isNaN, because NaN compares unequal
		// to every value, itself included.
		this.appRating = Double.NaN;
		this.order = -1;
		this.impsUrl = null;
		this.lpUrl = null;
		this.packageName = null;
		this.appMarketDialogMessage = null;
		this.appMarketDialogPositiveButtonText = null;
		this.appMarketDialogNegativeButtonText = null;
		this.designCode = null;
		this.adStatus = null;
		// The icon bitmap is loaded for every new instance. setImarkImage can replace it,
		// including with null.
		this.imarkImage = AdImageFactory.loadBitmap();
		// These are the default Japanese dialog texts. Change them through their setters.
		this.appMarketDialogMessage = "アプリマーケットを起動します。";
		this.appMarketDialogPositiveButtonText = "OK";
		this.appMarketDialogNegativeButtonText = "キャンセル";
	}


    /**
     * AdUnitIdを取得します。
     * 
     * @return AdUnitId
     */
	public String getAdUnitId() {

		return this.adUnitId;
	}
	/**
	 * AdUnitIdを設定します。
	 * 
	 * @param adUnitId AdUnitId
	 */
	public void setAdUnitId(final String adUnitId) {

		this.adUnitId = adUnitId;
	}


    /**
     * 商品タイプを取得します。
     * 
     * @return 商品タイプ
     */
	public String getAdType() {

		return this.adType;
	}
	/**
	 * 商品タイプを設定します。
	 * 
	 * @param adType 商品タイプ
	 */
	public void setAdType(final String adType) {

		this.adType = adType;
	}


    /**
     * タイトルを取得します。
     * 
     * @return タイトル
     */
	public String getTitle() {

		return this.title;
	}
	/**
	 * タイトルを設定します。
	 * 
	 * @param title タイトル
	 */
	public void setTitle(final String title) {

		this.title = title;
	}


    /**
     * 商品説明を取得します。 
     * 
     * @return 商品説明
     */
	public String getDescription() {

		return this.description;
	}
	/**
	 * 商品説明を設定します。 
	 * 
	 * @param description 商品説明
	 */
	public void setDescription(final String description) {

		this.description = description;
	}


    /**
     * 標準サイズ画像のURLを取得します。
     * 
     * @return 標準サイズ画像のURL
     */
	public String getStandardImageUrl() {

		// Returns null until a URL is set on the held ImageData.
		return this.standardImage.getUrl();
	}
	/**
	 * 標準サイズ画像のURLを設定します。
	 * 
	 * @param url 標準サイズ画像のURL
	 */
	public void setStandardImageUrl(final String url) {

		this.standardImage.setUrl(url);
	}


    /**
     * 標準サイズ画像の幅を取得します。
     * 
     * @return 標準サイズ画像の幅
     */
    public int getStandardImageWidth() {

        // Returns -1 until a width is set.
        return this.standardImage.getWidth();
    }
    /**
     * 標準サイズ画像の幅を設定します。
     * 
     * @param width 標準サイズ画像の幅
     */
    public void setStandardImageWidth(final int width) {

        this.standardImage.setWidth(width);
    }


    /**
     * 標準サイズ画像の高さを取得します。
     * 
     * @return 標準サイズ画像の高さ
     */
    public int getStandardImageHeight() {

        return this.standardImage.getHeight();
    }

    /**
     * 標準サイズ画像の高さを設定します。
     * 
     * @param height 標準サイズ画像の高さ
     */
    public void setStandardImageHeight(final int height) {

        this.standardImage.setHeight(height);
    }


    /**
     * 小サイズ画像のURLを取得します。
     * 
     * @return 小サイズ画像のURL
     */
	public String getLowImageUrl() {

		// Returns null until a URL is set; the small-image holder exists from construction, like
		// the standard one.
		return this.lowImage.getUrl();
	}
	/**
	 * 小サイズ画像のURLを設定します。
	 * 
	 * @param url 小サイズ画像のURL
	 */
	public void setLowImageUrl(final String url) {

		this.lowImage.setUrl(url);
	}


    /**
     * 小サイズ画像の幅を取得します。
     * 
     * @return 小サイズ画像の幅
     */
    public int getLowImageWidth() {

        return this.lowImage.getWidth();
    }
    /**
     * 小サイズ画像の幅を設定します。
     * 
     * @param width 小サイズ画像の幅
     */
    public void setLowImageWidth(final int width) {

        this.lowImage.setWidth(width);
    }


    /**
     * 小サイズ画像の高さを取得します。
     * 
     * @return 小サイズ画像の高さ
     */
    public int getLowImageHeight() {

        return this.lowImage.getHeight();
    }
    /**
     * 小サイズ画像の高さを設定します。
     * 
     * @param height 小サイズ画像の高さ
     */
    public void setLowImageHeight(final int height) {

        this.lowImage.setHeight(height);
    }


    /**
     * 説明アイコン画像を取得します。
     * 
     * @return 説明アイコン画像
     */
	public Bitmap getImarkImage() {

		return this.imarkImage;
	}
	/**
	 * 説明アイコン画像を設定します。
	 * 
	 * @param imarkImage 説明アイコン画像
	 */
	public void setImarkImage(final Bitmap imarkImage) {

		// Null is accepted, and getImarkImage then returns null instead of the default icon.
		this.imarkImage = imarkImage;
	}


    /**
     * 説明テキストを取得します。
     * 
     * @return 説明テキスト
     */
	public String getImarkText() {

		return this.imarkText;
	}
	/**
	 * 説明テキストを設定します。
	 * 
	 * @param imarkText 説明テキスト
	 */
	public void setImarkText(final String imarkText) {

		this.imarkText = imarkText;
	}


    /**
     * オプトアウトページのURLを取得します。
     * 
     * @return オプトアウトページのURL
     */
	public String getImarkOptoutUrl() {

		return this.imarkOptoutUrl;
	}
	/**
	 * オプトアウトページのURLを設定します。
	 * 
	 * @param imarkOptoutUrl オプトアウトページのURL
	 */
	public void setImarkOptoutUrl(final String imarkOptoutUrl) {

		this.imarkOptoutUrl = imarkOptoutUrl;
	}


    /**
     * アプリを提供している会社名を取得します。
     * 
     * @return アプリを提供している会社名。設定されていない場合はnullが返ります。
     */
	public String getPrincipal() {

		return this.principal;
	}
	/**
	 * アプリを提供している会社名を設定します。
	 * 
	 * @param principal アプリを提供している会社名
	 */
	public void setPrincipal(final String principal) {

		this.principal = principal;
	}


    /**
     * レコメンドリストの順位を取得します。
     * 
     * @return 順位。デフォルト値-1
     */
	public int getRank() {

		// Returns -1 until set. Nothing here requires a rank to be positive or unique.
		return this.rank;
	}
	/**
	 * レコメンドリストの順位を設定します。
	 * 
	 * @param rank 順位
	 */
	public void setRank(final int rank) {

		this.rank = rank;
	}


    /**
     * アプリ評価を取得します。
     * 
     * @return アプリ評価
     */
	public double getAppRating() {

		// Returns NaN until set; see the constructor.
		return this.appRating;
	}
	/**
	 * アプリ評価を設定します。
	 * 
	 * @param appRating アプリ評価
	 */
	public void setAppRating(final double appRating) {

		this.appRating = appRating;
	}


    /**
     * 表示URLを取得します。
     * 
     * @return 表示URL
     */
	public String getDisplayUrl() {

		return this.displayUrl;
	}
	/**
	 * 表示URLを設定します。
	 * 
	 * @param displayUrl 表示URL
	 */
	public void setDisplayUrl(final String displayUrl) {

		this.displayUrl = displayUrl;
	}


    /**
     * 表示順を取得します。 
     * 
     * @return 表示順
     */
	public int getOrder() {

		// Returns -1 until set.
		return this.order;
	}
	/**
	 * 表示順を設定します。
	 * 
	 * @param order 表示順
	 */
	public void setOrder(final int order) {

		this.order = order;
	}


    /**
     * インプレッションを計測するビーコンのURLを取得します。
     * 
     * @return インプレッションを計測するビーコンのURL
     */
	public String getImpsUrl() {

		return this.impsUrl;
	}
	/**
	 * インプレッションを計測するビーコンのURLを設定します。
	 * 
	 * @param impsUrl インプレッションを計測するビーコンのURL
	 */
	public void setImpsUrl(final String impsUrl) {

		this.impsUrl = impsUrl;
	}


    /**
     * LP URLを取得します。 
     * 
     * @return LP URL
     */
	public String getLpUrl() {

		return this.lpUrl;
	}
	/**
	 * LP URLを設定します。 
	 * 
	 * @param lpUrl LP URL
	 */
	public void setLpUrl(final String lpUrl) {

		this.lpUrl = lpUrl;
	}


    /**
     * パッケージ名を取得します。
     * 
     * @return パッケージ名
     */
	public String getPackageName() {

		return this.packageName;
	}
	/**
	 * パッケージ名を設定します。
	 * 
	 * @param packageName パッケージ名
	 */
	public void setPackageName(final String packageName) {

		this.packageName = packageName;
	}


    /**
     * アプリマーケット起動ダイアログメッセージを取得します。
     * 
     * @return アプリマーケット起動ダイアログメッセージ
     */
	public String getAppMarketDialogMessage() {

		return this.appMarketDialogMessage;
	}
	/**
	 * アプリマーケット起動ダイアログメッセージを設定します。
	 * 
	 * @param appMarketDialogMessage アプリマーケット起動ダイアログメッセージ
	 */
	public void setAppMarketDialogMessage(final String appMarketDialogMessage) {

		this.appMarketDialogMessage = appMarketDialogMessage;
	}


    /**
     * アプリマーケット起動ダイアログ肯定ボタンテキストを取得します。 
     * 
     * @return アプリマーケット起動ダイアログ肯定ボタンテキスト
     */
	public String getAppMarketDialogPositiveButtonText() {

		return this.appMarketDialogPositiveButtonText;
	}
	/**
	 * アプリマーケット起動ダイアログ肯定ボタンテキストを設定します。
	 * 
	 * @param appMarketDialogPositiveButtonText アプリマーケット起動ダイアログ肯定ボタンテキスト
	 */
	public void setAppMarketDialogPositiveButtonText(final String appMarketDialogPositiveButtonText) {

		this.appMarketDialogPositiveButtonText = appMarketDialogPositiveButtonText;
	}


    /**
     * アプリマーケット起動ダイアログ否定ボタンテキストを取得します。 
     * 
     * @return アプリマーケット起動ダイアログ否定ボタンテキスト
     */
	public String getAppMarketDialogNegativeButtonText() {

		return this.appMarketDialogNegativeButtonText;
	}
	/**
	 * アプリマーケット起動ダイアログ否定ボタンテキストを設定します。 
	 * 
	 * @param appMarketDialogNegativeButtonText アプリマーケット起動ダイアログ否定ボタンテキスト
	 */
	public void setAppMarketDialogNegativeButtonText(final String appMarketDialogNegativeButtonText) {

		this.appMarketDialogNegativeButtonText = appMarketDialogNegativeButtonText;
	}


    /**
     * デザインコードを取得します。
     * 
     * @return デザインコード
     */
	public String getDesignCode() {

		return this.designCode;
	}
	/**
	 * デザインコードを設定します。
	 * 
	 * @param designCode デザインコード
	 */
	public void setDesignCode(final String designCode) {

		this.designCode = designCode;
	}


    /**
     * 広告素材ステータスを取得します。
     * 
     * @return 広告素材ステータス。isad：広告素材正常状態
     */
	public String getAdStatus() {

		return this.adStatus;
	}
	/**
	 * 広告素材ステータスを設定します。
	 * 
	 * @param adStatus 広告素材ステータス
	 */
	public void setStatus(final String adStatus) {

		// This is the setter for the value getAdStatus returns.
		this.adStatus = adStatus;
	}
}
