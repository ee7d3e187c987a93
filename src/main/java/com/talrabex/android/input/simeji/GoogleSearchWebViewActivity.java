package com.talrabex.android.input.simeji;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The candy key's web search: a WebView on the search page, searching the "query" extra when one
 * is given. Links open inside the view.
 */
public class GoogleSearchWebViewActivity extends Activity {

    static final String SEARCH_URL = "https://www.google.com/";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        String query = getIntent().getStringExtra("query");
        mWebView.loadUrl(query == null || query.length() == 0 ? SEARCH_URL
                : SEARCH_URL + "search?q=" + Uri.encode(query));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
