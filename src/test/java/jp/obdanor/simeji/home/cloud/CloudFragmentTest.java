package jp.obdanor.simeji.home.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.HashSet;
import java.util.Set;

import jp.obdanor.simeji.cloudservices.CloudServiceLoginActivity;
import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.newsetting.dictionary.SettingDictSyncActivity;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CloudFragmentTest {

    /** Unpaid and signed out: the premium tab offers the purchase, and its service list opens the premium screens. */
    @Test
    public void unpaidPremiumTabLeadsToPurchaseAndServices() throws Exception {
        ReplacementServer.start();
        Settings.Secure.putString(App.instance.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                App.instance.getPackageName() + "/" + OpenWnnSimeji.class.getName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.newIntent(App.instance, HomeActivity.TAB_CLOUD_SERVICE)).setup().visible().get();
        View open = home.findViewById(R.id.btnopencloudservices);
        for (int i = 0; i < 1200 && open.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        open.performClick();
        Intent billing = shadowOf(home).getNextStartedActivity();
        assertEquals(CloudServiceLoginActivity.class.getName(), billing.getComponent().getClassName());
        assertTrue(billing.getBooleanExtra("key_show_billing_dialog", false));

        ListView services = home.findViewById(R.id.activity_cloudservices_list);
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < services.getAdapter().getCount(); i++) {
            View row = services.getAdapter().getView(i, null, services);
            row.performClick();
            services.performItemClick(row, i, services.getAdapter().getItemId(i));
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                opened.add(next.getComponent().getClassName());
            }
        }
        assertTrue(opened.toString(), opened.contains(SettingDictSyncActivity.class.getName()));
    }
}
