package jp.obdanor.simeji.inviteuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.passport.Sessions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrabex.android.input.simeji.util.SimejiExtPreferences;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.nio.charset.StandardCharsets;

import jp.obdanor.simeji.newsetting.SettingTopView;

import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Invitations: the screen shows this device's code; entering a friend's code sends it to the server; a second code is refused. */
@RunWith(RobolectricTestRunner.class)
public class InviteMainActivityTest {

    private static JsonObject invitesOf(String vendor) throws Exception {
        try (InputStream in = new URL("http://stat.ime.example/flick/update?vendor_id=" + vendor).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("data");
        }
    }

    @Test
    public void showsOwnCodeAndEnteringFriendsCodeRewardsTheFriend() throws Exception {
        ReplacementServer.start();
        InviteMainActivity activity = Robolectric.buildActivity(InviteMainActivity.class).setup().get();
        TextView code = activity.findViewById(R.id.code_view);
        String prefix = activity.getString(R.string.invitation_flick_code_prefix);
        Sessions.waitFor("own code", () -> code.getText().toString().startsWith(prefix));
        String me = SimejiMutiPreference.getUserId(activity);
        assertEquals(prefix + invitesOf(me).get("invite_code").getAsString(), code.getText().toString());

        String friend = "friend" + System.nanoTime();
        String friendCode = invitesOf(friend).get("invite_code").getAsString();
        Sessions.clickText(activity.getWindow().getDecorView(), activity.getString(R.string.invitation_main_topbar_write));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.code)).setText(friendCode);
        dialog.findViewById(R.id.send_code).performClick();
        Sessions.waitFor("code accepted", () ->
                !SimejiExtPreferences.getBoolean(activity, "key_invitation_show_writecode", true));
        List<Request> sent = ReplacementServer.received("/flick/setCode");
        Request set = sent.get(sent.size() - 1);
        assertEquals(friendCode, set.params.get("code"));
        assertEquals(me, set.params.get("vendor_id"));

        // the app's data is wiped, the server still knows this device: a second code is refused as "already entered"
        SimejiExtPreferences.saveBoolean(activity, "key_invitation_show_writecode", true);
        InviteMainActivity again = Robolectric.buildActivity(InviteMainActivity.class).setup().get();
        String otherVendor = "other" + System.nanoTime();
        String other = invitesOf(otherVendor).get("invite_code").getAsString();
        Sessions.clickText(again.getWindow().getDecorView(), again.getString(R.string.invitation_main_topbar_write));
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.code)).setText(other);
        second.findViewById(R.id.send_code).performClick();
        TextView err = second.findViewById(R.id.err_desc);
        Sessions.waitFor("already entered", () -> again.getString(R.string.invitation_err_had_wrote).equals(err.getText().toString()));
        assertFalse(SimejiExtPreferences.getBoolean(again, "key_invitation_show_writecode", true));
        assertEquals(android.view.View.GONE,
                ((SettingTopView) again.findViewById(R.id.top)).getRightText().getVisibility());
    }

    @Test
    public void withoutAChanceAFlickIsSharedForAndWithOneItIsUnlocked() throws Exception {
        ReplacementServer.start();
        InviteMainActivity activity = Robolectric.buildActivity(InviteMainActivity.class).setup().get();
        android.widget.LinearLayout flicks = activity.findViewById(R.id.flick_layout);
        Sessions.waitFor("flicks", () -> flicks.getChildCount() > 0);
        TextView first = flicks.getChildAt(0).findViewById(R.id.text);
        first.performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        Sessions.waitFor("share offered", () -> share.findViewById(R.id.share_twitter) != null);
        assertEquals(null, share.findViewById(R.id.unlock_flick));
        share.dismiss();

        // a friend enters this device's code
        String me = SimejiMutiPreference.getUserId(activity);
        String friend = "friend" + System.nanoTime();
        invitesOf(friend);
        new URL("http://stat.ime.example/flick/setCode?vendor_id=" + friend + "&code="
                + invitesOf(me).get("invite_code").getAsString()).openStream().close();
        first.performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        Sessions.waitFor("unlock offered", () -> unlock.findViewById(R.id.unlock_flick) != null);
        unlock.findViewById(R.id.unlock_flick).performClick();
        Sessions.waitFor("unlocked", () -> activity.getString(R.string.invitation_flick_gotten)
                .contentEquals(first.getText()));
        assertTrue(InviteUserDataManager.getInstance().getFlickList(activity).contains(10));
        List<Request> unlocks = ReplacementServer.received("/flick/unlock");
        Request unlocked = unlocks.get(unlocks.size() - 1);
        assertEquals("10", unlocked.params.get("flick"));
        assertEquals("flick", unlocked.params.get("stuff_type"));
    }
}
