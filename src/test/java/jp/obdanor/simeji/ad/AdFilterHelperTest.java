package jp.obdanor.simeji.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The "remove ads" mark on an ad: its dialog, and its way to billing. */
@RunWith(RobolectricTestRunner.class)
public class AdFilterHelperTest {

    private static Button button(View root, CharSequence text) {
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button b = button(((ViewGroup) root).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void removeMarkOpensTheDialogAndConfirmLeadsToBilling() {
        assertTrue("an unpaid user sees ads", AdFilterHelper.getInstance().canShow());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        FrameLayout adView = new FrameLayout(activity);
        activity.setContentView(adView);
        // as AdViewBuilder.AdView.addRemoveView puts it on an ad
        RemoveAdView remove = new RemoveAdView(activity);
        remove.setVisibility(View.VISIBLE);
        adView.addView(remove);
        ShadowLooper.idleMainLooper();

        remove.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse("no second dialog while one is open", remove.isEnabled());
        Button confirm = button(dialog.getWindow().getDecorView(),
                activity.getString(R.string.removead_material_dialog_lbtn));
        assertNotNull(confirm);
        confirm.performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertTrue(remove.isEnabled());
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("extra_show_billing_dialog", false));
        assertTrue(next.getBooleanExtra("key_isfromad", false));
    }
}
