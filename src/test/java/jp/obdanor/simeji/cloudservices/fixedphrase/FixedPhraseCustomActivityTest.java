package jp.obdanor.simeji.cloudservices.fixedphrase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.passport.Sessions;
import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.aidl.IUpdateConfig;
import jp.obdanor.simeji.cloudservices.CloudFixwordActivity;
import jp.obdanor.simeji.cloudservices.CloudServiceLoginActivity;
import jp.obdanor.simeji.cloudservices.fixedphrase.data.FixedPhraseDataOperator;
import jp.obdanor.simeji.heartservice.HeartService;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Custom fixed phrases: the cloud page's switch and entry for a premium user, its gate for a free one, then adding,
 * listing, editing and removing a phrase.
 */
@RunWith(RobolectricTestRunner.class)
public class FixedPhraseCustomActivityTest {

    private static View row(View v) {
        if (v.getTag() instanceof Integer && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void premiumUserSwitchesCloudPhrasesAndOpensOwnPhrases() throws Exception {
        try {
            ReplacementServer.start();
            Sessions.buyPremium(App.instance);
            HeartService service = Robolectric.buildService(HeartService.class).create().get();
            Intent bind = new Intent(IUpdateConfig.class.getName()).setPackage(App.instance.getPackageName());
            shadowOf(App.instance).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new ComponentName(App.instance, HeartService.class), service.onBind(bind));
            CloudFixwordActivity cloud = Robolectric.buildActivity(CloudFixwordActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            CheckBox box = cloud.findViewById(R.id.checkbox);
            assertTrue(box.isChecked());
            box.performClick();
            assertFalse(SimejiPreference.getBooleanPreference(App.instance, "key_cloud_service_fixed_phrase_switch", true));
            cloud.findViewById(R.id.custom_fixed_phrase).performClick();
            assertEquals(FixedPhraseCustomActivity.class.getName(),
                    shadowOf(cloud).getNextStartedActivity().getComponent().getClassName());
        } finally {
            Sessions.unpaid();
        }
    }

    @Test
    public void freeUserIsSentToBuyAndPhrasesAreAddedEditedAndRemoved() {
        CloudFixwordActivity cloud = Robolectric.buildActivity(CloudFixwordActivity.class).setup().get();
        cloud.findViewById(R.id.custom_fixed_phrase).performClick();
        assertEquals(CloudServiceLoginActivity.class.getName(),
                shadowOf(cloud).getNextStartedActivity().getComponent().getClassName());

        // as the keyboard's fixed-phrase popup opens it
        Intent add = new Intent(App.instance, FixedPhraseCustomActivity.class)
                .putExtra(FixedPhraseCustomActivity.INTENT_SHOW_DIALOG, true);
        FixedPhraseCustomActivity screen = Robolectric.buildActivity(FixedPhraseCustomActivity.class, add).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pron)).setText("おつ");
        ((EditText) dialog.findViewById(R.id.phrase)).setText("お疲れさまです");
        dialog.findViewById(R.id.ok).performClick();
        FixedPhraseDataOperator stored = new FixedPhraseDataOperator(screen);
        assertEquals("お疲れさまです", stored.getPhraseByPron("おつ").get(0).word);

        // the list reloads from the provider in the background after each change
        ListView list = screen.findViewById(R.id.fixed_phrase_grid_view);
        Sessions.waitFor("the added row", () -> list.getAdapter().getCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        row(list).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.phrase)).setText("お疲れさまでした");
        edit.findViewById(R.id.ok).performClick();
        assertEquals("お疲れさまでした", stored.getPhraseByPron("おつ").get(0).word);
        Sessions.waitFor("the edited row", () ->
                "お疲れさまでした".equals(((CloudFixedWord) list.getAdapter().getItem(0)).word));

        row(list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.remove).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(stored.getAllPhrase().isEmpty());
        View empty = screen.findViewById(R.id.fixed_phrase_empty_view);
        Sessions.waitFor("the empty list", () -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void okFollowsBothFieldsInAnyOrder() {
        Intent add = new Intent(App.instance, FixedPhraseCustomActivity.class)
                .putExtra(FixedPhraseCustomActivity.INTENT_SHOW_DIALOG, true);
        Robolectric.buildActivity(FixedPhraseCustomActivity.class, add).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.phrase)).setText("お疲れさまです");
        EditText pron = dialog.findViewById(R.id.pron);
        pron.setText("おつ");
        assertTrue(dialog.findViewById(R.id.ok).isEnabled());
        pron.setText("");
        assertFalse(dialog.findViewById(R.id.ok).isEnabled());
    }
}
