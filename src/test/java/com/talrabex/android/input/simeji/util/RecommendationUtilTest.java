package com.talrabex.android.input.simeji.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.talrabex.android.input.simeji.KeyboardHost;

import jp.obdanor.simeji.ad.ManifestBroadcast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.robolectric.Shadows.shadowOf;

/** The server turns the text-stamp recommendation on; the keyboard's panel badge comes on and an alarm turns it
 *  off again three days later. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationUtilTest {

    @Test
    public void serverTextstampSwitchShowsBadgeUntilTheAlarm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new KeyboardHost();
        SimejiPreference.save(context, "key_textstamp", true);
        ManifestBroadcast.send(context, new Intent("com.baidu.input.action.textstamp")
                .putExtra("textstamp_feature", true));
        assertTrue(SimejiPreference.getBooleanPreference(context, "key_mushroom", false));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        ManifestBroadcast.send(context, fired);
        assertFalse(SimejiPreference.getBooleanPreference(context, "key_mushroom", true));
    }
}
