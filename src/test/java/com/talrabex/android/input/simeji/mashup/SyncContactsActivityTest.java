package com.talrabex.android.input.simeji.mashup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.zhineng.riyu.shurufangpsagswsb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The contact import screen: a cancelled picker is reported as a failure; a picked list is imported without the
 * contacts whose name and reading don't match up, and the screen shows the date of the import.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncContactsActivityTest {

    private static ShadowActivity.IntentForResult tapImport(Activity screen) {
        screen.findViewById(R.id.import_button).performClick();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void cancelledPickerFailsAndPickedContactsAreImportedAndDated() throws InterruptedException {
        Activity screen = Robolectric.buildActivity(SyncContactsActivity.class,
                SyncContactsActivity.newIntent(App.instance)).setup().get();
        TextView date = screen.findViewById(R.id.time);
        assertEquals("", date.getText().toString());

        ShadowActivity.IntentForResult toPicker = tapImport(screen);
        shadowOf(screen).receiveResult(toPicker.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.sync_contacts_failure_tip), ShadowToast.getTextOfLatestToast());

        toPicker = tapImport(screen);
        assertEquals(1090, toPicker.requestCode);
        shadowOf(screen).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent().putExtra("key_result", "["
                + "{\"familyName\":\"山田\",\"givenName\":\"花子\",\"phoneticFamilyName\":\"やまだ\",\"phoneticGivenName\":\"はなこ\"},"
                + "{\"familyName\":\"佐藤\",\"givenName\":\"\",\"phoneticFamilyName\":\"\",\"phoneticGivenName\":\"さとう\"},"
                + "{\"familyName\":\"\",\"givenName\":\"健\",\"phoneticFamilyName\":\"\",\"phoneticGivenName\":\"けん\"}]"));
        for (int i = 0; i < 800 && date.getText().length() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(date.getText().length() > 0);
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(screen).getInt("key_sync_contacts_item_count", -1));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(screen).getInt("key_sync_contacts_full_item_count", -1));
        assertEquals(screen.getString(R.string.sync_contacts_success_tip, 2), ShadowToast.getTextOfLatestToast());
    }
}
