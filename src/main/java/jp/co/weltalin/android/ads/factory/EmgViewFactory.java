/*
 * Builds a FrameLayout holding a WebView that shows an emergency ad's HTML, and handles taps on
 * its links. A tap starts the caller's intent when one was given, with the URL set as its data or
 * put under extraKey; with no intent, or when no activity matches it, the URL opens through an
 * ACTION_VIEW intent.
 */
package jp.co.weltalin.android.ads.factory;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import jp.co.weltalin.android.ads.adcomponent.AdWebView;
import jp.co.weltalin.android.ads.data.EmgAdData;

/**
 * EmgAdDataに応じたViewを生成します。
 * 
 */
public class EmgViewFactory {
	Context context = null;
	private EmgAdData data = null;
    Intent intent = null;
    private String extraKey = null;
	
	/**
	 * コンストラクタ
	 * @param context
	 * @param data
	 * @param intent
	 * @param extraKey
	 */
	public EmgViewFactory(final Context context, final EmgAdData data, final Intent intent, final String extraKey){
		this.context = context;
		this.data = data;
		this.intent = intent;
		this.extraKey = extraKey;
	}
	
	/**
     * EmgAdDataに応じたViewを生成します。
     * @return EmgAdDataに応じたView
     */
	public FrameLayout createLayout(){
        FrameLayout emgAdLayout = null;
        
        // Null data or null or empty HTML gives a null layout, which EmgMapViewFactory stores as
        // that entry's value.
        if(data != null && !TextUtils.isEmpty(data.getHtml())){
            // WebView作成
            AdWebView emgAdView = new AdWebView(context);
            
            // WebViewClientを設定
            emgAdView.setWebViewClient(createWebViewClient());
            emgAdView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            emgAdView.setVerticalScrollbarOverlay(true);
            // The WebView fills the width and wraps its content's height, so the ad's HTML decides
            // how tall the layout becomes.
            emgAdView.setLayoutParams(createLayoutParams());
            
            // HTMLタグを設定
            emgAdView.loadDataWithBaseURL(null, data.getHtml(), "text/html", "utf-8", null);
            
            // WebViewのレイアウトを作成
            emgAdLayout = new FrameLayout(context);
            emgAdLayout.addView(emgAdView);
        }
        return emgAdLayout;
    }

    private WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView webview, final String url) {
                if (intent == null) {
                    openInBrowser(context, url);
                } else {
                    try {
                        launchWithUrl(url);
                    } catch (ActivityNotFoundException e) {
                        openInBrowser(context, url);
                    }
                }
                return true;
            }
        };
    }
	
	final void launchWithUrl(final String url) {
		// With no extraKey the URL becomes the intent's data; with one, it is added as a string
		// extra and the intent's data is left as it was.
		if (extraKey == null) {
			intent.setData(Uri.parse(url));
		} else {
			intent.putExtra(extraKey, url);
		}
		// NEW_TASK lets startActivity work from a context that is not an Activity; setFlags
		// replaces any flags already on the caller's intent, which is changed in place and keeps
		// its data or extra across taps.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	final void openInBrowser(final Context context, final String adUrl) {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(adUrl));
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	private LayoutParams createLayoutParams() {
		return new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
