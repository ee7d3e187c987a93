package com.talrabex.android.input.simeji;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.Locale;

/**
 * The app's fun-info page (the behind panel's info item and the settings' about screen): the
 * bundled page P.SIMEJI_ACTIVITY_HTML_FILE_JA, or _EN outside Japanese.
 */
public class SlideInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        boolean japanese = Locale.JAPANESE.getLanguage().equals(
                getResources().getConfiguration().locale.getLanguage());
        webView.loadUrl(japanese ? P.SIMEJI_ACTIVITY_HTML_FILE_JA : P.SIMEJI_ACTIVITY_HTML_FILE_EN);
    }
}
