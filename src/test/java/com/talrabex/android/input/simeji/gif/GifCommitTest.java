package com.talrabex.android.input.simeji.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.inputmethod.EditorInfo;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.zhineng.riyu.shurufangpsagswsb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Stamp sending's error paths (the sending itself is in StampProviderTest): a stamp chosen in an app that is black-listed, or
 *  that takes no images, is not sent; the user is told that the app has no support. */
@RunWith(RobolectricTestRunner.class)
public class GifCommitTest {

    private static void sendStamp(KeyboardHost host) {
        OpenWnnSimejiEvent event = new OpenWnnSimejiEvent(OpenWnnSimejiEvent.SELECT_STAMP_INPUT);
        event.obj = "12/001.png";
        host.ime.onEvent(event);
        KeyboardHost.idle();
    }

    @Test
    public void stampForAppThatCannotTakeItShowsNoSupport() throws Exception {
        String noSupport = App.instance.getString(R.string.gif_no_support);
        // the black-listed mail app does take shared images
        ComponentName mail = new ComponentName("jp.co.nttdocomo.carriermail", "jp.co.nttdocomo.carriermail.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        shadowOf(App.instance.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(App.instance.getPackageManager()).addIntentFilterForActivity(mail, filter);
        GifCommit.toastTime = 0;
        sendStamp(new KeyboardHost("jp.co.nttdocomo.carriermail", EditorInfo.IME_ACTION_UNSPECIFIED));
        assertNull(shadowOf(App.instance).getNextStartedActivity());
        assertEquals(noSupport, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        GifCommit.toastTime = 0;
        sendStamp(new KeyboardHost("com.example.textonly", EditorInfo.IME_ACTION_UNSPECIFIED));
        assertNull(shadowOf(App.instance).getNextStartedActivity());
        assertEquals(noSupport, ShadowToast.getTextOfLatestToast());
    }
}
