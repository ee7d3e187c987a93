/*
 * Shows a full-screen WebView that loads the URL passed as the launching intent's data. It enables
 * zoom and JavaScript and sends the back key through the page history. Callers may set
 * SET_CHROME_UA to true to send a fixed mobile browser user agent. A load error swaps in a bundled
 * apology page, and onDestroy tears the WebView down.
 */
package jp.obdanor.simeji.ad.ydn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class YdnWebViewActivity extends Activity {
    public static final String URL = "url";
    public static final String SET_CHROME_UA = "set_chrome_user_agent";

    WebView mWebView = null;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWebView = new WebView(getApplicationContext());

        // Returns true only after stepping back in history. With no history left, it returns false
        // so the activity handles back and finishes.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                        result = true;
                    }
                }

                return result;
            }
        });
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the failing page with the bundled asset sorry.html instead of showing
                // the WebView's error page.
                mWebView.loadUrl("file:///android_asset/sorry.html");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        setContentView(mWebView);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // removeJavascriptInterface exists only from API 11. Removing these three interfaces keeps
        // page script from calling them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }


        Intent intent = getIntent();
        if (intent != null) {
            // The extra defaults to false, so the WebView's own user agent is kept unless the
            // caller asks otherwise.
            boolean setChromeUserAgent = intent.getBooleanExtra(SET_CHROME_UA, false);
            if (setChromeUserAgent) {
                mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.0.3; SC-02C Build/IML74K) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.58 Mobile Safari/537.31");
            }
            // The URL is read from the intent's data, not from an extra, so the intent must carry
            // data.
            mWebView.loadUrl(intent.getData().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before super.onDestroy so its resources are released along with the
        // activity.
        mWebView.destroy();
        super.onDestroy();
    }
}
