package com.talrabex.android.input.simeji.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The uninstall helper asks Android to remove the named package, then opens the store page. */
@RunWith(RobolectricTestRunner.class)
public class UninstallerActivityTest {

    @Test
    public void uninstallsThePackageThenOpensTheStore() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UninstallerActivity.class)
                .putExtra(UninstallerActivity.PACKAGE_NAME_KEY, "com.example.theme");
        UninstallerActivity activity = Robolectric.buildActivity(UninstallerActivity.class, start).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        ShadowActivity.IntentForResult delete = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, delete.intent.getAction());
        assertEquals("package:com.example.theme", delete.intent.getDataString());

        shadow.receiveResult(delete.intent, Activity.RESULT_CANCELED, null);
        Intent market = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.talrabex.android.input.simeji", market.getDataString());
    }
}
