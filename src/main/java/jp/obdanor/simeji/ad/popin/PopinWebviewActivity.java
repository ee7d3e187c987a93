/*
 * Full-screen web page for one popin URL passed in the intent, with an optional jump URL that
 * opens in a fresh instance when the user backs out. onCreate sets up the WebView through
 * initSettings only when a URL is given; otherwise no layout is set and nothing loads. Links stay
 * inside the same WebView, and back first walks its history. A fullscreen custom view from the
 * page temporarily takes the WebView's place in its parent.
 */
package jp.obdanor.simeji.ad.popin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrabex.android.input.simeji.util.Logging;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class PopinWebviewActivity extends Activity {
    /**
     * Without this extra the activity sets no layout and loads nothing.
     */
    public static final String BUNDLE_KEY_URL = "bundle_key_url";
    /**
     * PopinAdapter sets this extra to the popin list page; it is opened when back leaves this
     * page.
     */
    public static final String BUNDLE_KEY_JUMP = "bundle_key_jump";
    private static final String TAG = "PopinWebviewActivity";

    WebView mWebView;
    private String mUrl;
    private String mJumpUrl;
    private boolean mNeedJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getStringExtra(BUNDLE_KEY_URL) != null) {
            mUrl = getIntent().getStringExtra(BUNDLE_KEY_URL);
            if (getIntent().getStringExtra(BUNDLE_KEY_JUMP) != null) {
                mJumpUrl = getIntent().getStringExtra(BUNDLE_KEY_JUMP);
            } else {
                mJumpUrl = null;
            }
            initSettings();
            mWebView.loadUrl(mUrl);
        } else {
            mUrl = null;
            Logging.D(TAG, "Error -> Can not open browser cause no simeji campaign id");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        // Window features must be requested before setContentView, so this step comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.popin_webview);
        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings conf = mWebView.getSettings();
        conf.setJavaScriptEnabled(true);
        conf.setDomStorageEnabled(true);
        conf.setAppCacheEnabled(true);
        conf.setAppCachePath(this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        conf.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The app cache lives in a private "cache" directory, capped at 10,485,760 bytes (10 ×
        // 1024 × 1024).
        conf.setAppCacheMaxSize(1024 * 1024 * 10); // 10M
        conf.setAllowFileAccess(false);
        conf.setDatabaseEnabled(true);
        // Database storage and the geolocation database share one private "database" directory.
        String storagePath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        conf.setDatabasePath(storagePath);
        conf.setGeolocationEnabled(true);
        conf.setGeolocationDatabasePath(storagePath);
        conf.setPluginsEnabled(true);
        conf.setRenderPriority(WebSettings.RenderPriority.HIGH);
        conf.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebChromeClient(mChromeClient);
        mWebView.setWebViewClient(mWebViewClient);

        // removeJavascriptInterface exists from API 11, so older versions skip these removals.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    WebChromeClient mChromeClient = new WebChromeClient() {

        // These hold the page's fullscreen view and its callback while that view stands in for the
        // WebView.
        private View myView = null;
        private CustomViewCallback myCallback = null;

        public void onGeolocationPermissionsShowPrompt(
                String origin,
                GeolocationPermissions.Callback callback) {
            // Geolocation is denied and the answer is not retained, so the page is asked again
            // next time.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        public void onExceededDatabaseQuota(String url,
                                            String databaseIdentifier,
                                            long currentQuota,
                                            long estimatedSize,
                                            long totalUsedQuota,
                                            WebStorage.QuotaUpdater quotaUpdater) {
            // This grants twice the estimated size: a 5 MB estimate gets a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // The app cache gets the same doubling: 2 MB needed gives a 4 MB quota.
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }

        public void onShowCustomView(View view, CustomViewCallback callback) {
            // If a callback is already recorded, this call only reports that view as hidden and
            // clears the callback, without showing the new view.
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
            } else {
                // The page's view takes the WebView's place in the same parent; onHideCustomView
                // swaps them back.
                ViewGroup parent = (ViewGroup) mWebView.getParent();
                parent.removeView(mWebView);
                parent.addView(view);
                myView = view;
                myCallback = callback;
                mChromeClient = this;
            }
        }

        public void onHideCustomView() {
            // This does nothing unless a custom view is recorded.
            if (myView != null) {
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                }
                ViewGroup parent = (ViewGroup) myView.getParent();
                parent.removeView(myView);
                parent.addView(mWebView);
                myView = null;
            }
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {
        // Every navigation is loaded in this WebView and returns true, so links stay in this
        // activity.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            mWebView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            super.onPageStarted(view, url, icon);
        }
    };

    @Override
    public void onBackPressed() {
        // When the WebView has history, onKeyDown handles back first, so this runs once history is
        // used up. With a jump URL, this page closes and a new instance opens the jump page with
        // no jump extra, so backing out of that one closes normally. For example, item page, then
        // back to the list page, then back closes.
        if (mJumpUrl != null) {
            finish();
            Intent it = new Intent(getApplicationContext(), PopinWebviewActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putExtra(PopinWebviewActivity.BUNDLE_KEY_URL, mJumpUrl);
            startActivity(it);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history before any activity-level back handling. mWebView is
        // null when no URL was given.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate had no URL, since initSettings never ran.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
