package com.talrabex.android.input.simeji.mashup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The reading goes to the text-replacement app a person picks in the chooser; what it returns replaces it. */
@RunWith(RobolectricTestRunner.class)
public class MushroomProxyActivityTest {

    @Test
    public void readingGoesToTheChosenMushroomAndItsTextReplacesIt() {
        for (String name : new String[] {"ShoutMushroom", "KaoMushroom"}) { // two installed plug-in apps
            ComponentName app = new ComponentName(App.instance.getPackageName(), "org.example." + name);
            shadowOf(App.instance.getPackageManager()).addActivityIfNotPresent(app);
            IntentFilter filter = new IntentFilter("com.talrabex.android.simeji.ACTION_INTERCEPT");
            filter.addCategory("com.talrabex.android.simeji.REPLACE");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(App.instance.getPackageManager()).addIntentFilterForActivity(app, filter);
        }
        KeyboardHost host = new KeyboardHost();
        host.tapKey("あ");
        host.tapKey("か");
        host.ime.onEvent(new OpenWnnSimejiEvent(OpenWnnSimejiEvent.INVOKE_MUSHROOM));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent toProxy = shadowOf(App.instance).getNextStartedActivity();
        Activity proxy = Robolectric.buildActivity(MushroomProxyActivity.class, toProxy).setup().get();

        ListView chooser = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        KeyboardHost.idle();
        assertEquals(2, chooser.getAdapter().getCount());
        chooser.getChildAt(1).performClick();
        ShadowActivity.IntentForResult toApp;
        do { // (Robolectric lists every start here: the keyboard's start of the proxy comes first)
            toApp = shadowOf(proxy).getNextStartedActivityForResult();
        } while (toApp.requestCode != 484);
        assertEquals("あか", toApp.intent.getStringExtra("replace_key"));

        shadowOf(proxy).receiveResult(toApp.intent, Activity.RESULT_OK, new Intent().putExtra("replace_key", "赤！"));
        host.restartInput();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("赤！", host.editorText());
    }
}
