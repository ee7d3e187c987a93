package com.talrabex.android.input.simeji.mashup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.talrabex.android.input.simeji.KeyboardHost;
import com.zhineng.riyu.shurufangpsagswsb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Contacts from the picker app go into the contact dictionary; a name comes up when its reading is typed. */
@RunWith(RobolectricTestRunner.class)
public class PopupSyncContactsActivityTest {

    @Test
    public void importedContactNameIsACandidateOfItsReading() throws InterruptedException {
        KeyboardHost host = new KeyboardHost(); // the import is asked for from the keyboard's settings
        Activity popup = Robolectric.buildActivity(PopupSyncContactsActivity.class,
                PopupSyncContactsActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        ShadowActivity.IntentForResult toPicker = shadowOf(popup).getNextStartedActivityForResult();
        assertEquals("jp.simeji.mushroom.contactpicker.ContactsLoaderActivity",
                toPicker.intent.getComponent().getClassName());

        // the picker's answer: one full contact, one without a reading (left out)
        Intent picked = new Intent().putExtra("key_result", "["
                + "{\"familyName\":\"山田\",\"givenName\":\"花子\",\"phoneticFamilyName\":\"やまだ\",\"phoneticGivenName\":\"はなこ\"},"
                + "{\"familyName\":\"鈴木\",\"givenName\":\"一郎\",\"phoneticFamilyName\":\"\",\"phoneticGivenName\":\"\"}]");
        shadowOf(popup).receiveResult(toPicker.intent, Activity.RESULT_OK, picked);
        long end = System.currentTimeMillis() + 10000;
        while (!popup.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            KeyboardHost.idle();
        }
        assertTrue(popup.isFinishing());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(popup)
                .getInt("key_sync_contacts_full_item_count", -1));

        host.tapKey("や");
        host.tapKey("ま");
        host.tapKey("た");
        host.tapCode(-213);
        assertTrue(host.candidates().toString(), host.candidates().contains("山田"));
    }

    @Test
    public void withoutThePickerAppTheImportFailsAndCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // the picker app is not installed
        Activity popup = Robolectric.buildActivity(PopupSyncContactsActivity.class,
                PopupSyncContactsActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(popup.getString(R.string.sync_contacts_failure_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isFinishing());
    }
}
