package jp.co.weltalin.android.ads.data;

/**
 * Holds an image URL and size. The URL starts null, and -1 in width or height means not set.
 */
public class ImageData {

    private String url;
    private int width;
    private int height;
    
    /**
     * コンストラクタ
     */
    public ImageData(){
        this.url = null;
        this.width = -1;
        this.height = -1;
    }
    
    /**
     * imageのURLを設定します。
     * @param url url
     */
    public void setUrl(final String url){
        this.url = url;
    }
    
    /**
     * imageのURLを取得します。
     * @return image url
     */
    public String getUrl(){
        return this.url;
    }

    /**
     * 画像の幅を設定します。
     * @param width 画像の幅
     */
    public void setWidth(final int width){
        // There is no range check; zero and negative values are kept as given.
        this.width = width;
    }
    
    /**
     * 画像の幅を取得します。
     * @return 画像の幅
     */
    public int getWidth(){
        return this.width;
    }

    /**
     * 画像の高さを設定します。
     * @param height 画像の高さ
     */
    public void setHeight(final int height){
        this.height = height;
    }
    
    /**
     * 画像の高さを取得します。
     * @return 画像の高さ
     */
    public int getHeight(){
        return this.height;
    }
}
