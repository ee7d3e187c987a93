package jp.obdanor.simeji.skin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app web page: the intent's URL is loaded, and a load error shows the bundled sorry page. */
@RunWith(RobolectricTestRunner.class)
public class SimejiWebViewActivityTest {

    @Test
    public void loadsTheGivenPageAndFallsBackToTheSorryPage() {
        String terms = "http://terms.example/page/privacy/android/privacy.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimejiWebViewActivity.class).setData(Uri.parse(terms));
        SimejiWebViewActivity page = Robolectric.buildActivity(SimejiWebViewActivity.class, intent).setup().get();
        WebView web = (WebView) SkinScreens.find(page.getWindow().getDecorView(), v -> v instanceof WebView).get(0);
        assertEquals(terms, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", terms);
        assertEquals("file:///android_asset/sorry.html", shadowOf(web).getLastLoadedUrl());
    }
}
