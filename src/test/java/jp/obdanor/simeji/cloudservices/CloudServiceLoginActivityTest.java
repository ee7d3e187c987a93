package jp.obdanor.simeji.cloudservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.passport.Sessions;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.cloudservices.billing.BillListAdapter;
import jp.obdanor.simeji.home.HomeActivity;


import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying premium: the plan list, a purchase the store leaves unpaid, a paid one the server counts, the routes in. */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceLoginActivityTest {

    private Context context;

    @Before
    public void setUp() {
        ReplacementServer.start();
        Sessions.reset();
        context = RuntimeEnvironment.getApplication();
    }

    private static View tagged(View v, Object tag) {
        if (tag.equals(v.getTag()) && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tagged(((ViewGroup) v).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void purchaseStaysUnpaid() {
        CloudServiceLoginActivity activity = Robolectric.buildActivity(CloudServiceLoginActivity.class,
                new Intent(context, CloudServiceLoginActivity.class)
                        .putExtra(CloudServiceLoginActivity.KEY_SHOW_BILLING_DIALOG, true)).setup().get();
        Dialog plans = ShadowDialog.getLatestDialog();
        assertTrue(plans instanceof GPSubsBillingListDialog);
        ListView list = plans.findViewById(R.id.list);
        assertTrue(list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        tagged(row, 0).performClick();
        plans.findViewById(R.id.okbtn).performClick();
        Sessions.waitFor("purchase ended", activity::isFinishing);
        assertNotEquals(activity.getString(R.string.cloud_purchase_success), ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfoHelper.isPayed(context));
    }

    @Test
    public void paidPurchaseIsReportedAndGrantsPremium() throws Exception {
        try {
            Sessions.buyPremium(context);
            assertEquals(context.getString(R.string.cloud_purchase_success), ShadowToast.getTextOfLatestToast());
            assertTrue(UserInfoHelper.isSubscribeBill(context));
            Request report = ReplacementServer.received("/passport/user").stream()
                    .filter(r -> "purchase".equals(r.param("action"))).reduce((a, b) -> b).get();
            assertEquals(GPSubsBillingListDialog.SKU_SUBSCRIBE_MONTH, report.param("product_id"));
        } finally {
            Sessions.unpaid();
        }
    }

    @Test
    public void routesIntoBuying() {
        CloudServiceGuide.goToBill(context);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("extra_show_billing_dialog", false));

        SimejiPreference.save(context, "key_cloud_service_direct_bill_switch", true);
        CloudServiceGuide.goToBill(context);
        Intent direct = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CloudServiceLoginActivity.class.getName(), direct.getComponent().getClassName());

        // signed out and not asked to show the plans: the login comes first
        CloudServiceLoginActivity activity = Robolectric.buildActivity(CloudServiceLoginActivity.class, direct)
                .setup().get();
        assertFalse(shadowOf(activity).getNextStartedActivityForResult() == null);
    }

    @Test
    public void serverSwitchedTrialsLeadThePlansAndTheFreeTrialIsBoughtOnly() {
        SimejiPreference.save(context, "key_cloud_service_free_trail_switch", true);
        SimejiPreference.save(context, "key_cloud_service_free_trail_pid", "trial.week");
        SimejiPreference.save(context, "key_cloud_service_free_trail_text", "7 days free");
        SimejiPreference.save(context, "key_cloud_service_free_trail_source", "campaign");
        SimejiPreference.save(context, "key_cloud_service_100yuan_billing_switch", true);
        Robolectric.buildActivity(CloudServiceLoginActivity.class, new Intent(context, CloudServiceLoginActivity.class)
                .putExtra(CloudServiceLoginActivity.KEY_SHOW_BILLING_DIALOG, true)).setup();
        Dialog plans = ShadowDialog.getLatestDialog();
        ListView list = plans.findViewById(R.id.list);
        String[] skus = new String[list.getAdapter().getCount()];
        for (int i = 0; i < skus.length; i++) {
            skus[i] = ((BillListAdapter.BillingListItem) list.getAdapter().getItem(i)).billingItem.skuId;
        }
        assertEquals(java.util.Arrays.asList("trial.week", GPSubsBillingListDialog.SKU_ONE_MONTH_TRAIL,
                GPSubsBillingListDialog.SKU_SUBSCRIBE_MONTH, GPSubsBillingListDialog.SKU_CONSUME_1MONTH,
                GPSubsBillingListDialog.SKU_CONSUME_6MONTH, GPSubsBillingListDialog.SKU_CONSUME_12MONTH),
                java.util.Arrays.asList(skus));
        View rebuy = plans.findViewById(R.id.time2Layout);
        assertEquals(View.INVISIBLE, rebuy.getVisibility());
        tagged(list.getAdapter().getView(3, null, list), 3).performClick();
        assertEquals(View.VISIBLE, rebuy.getVisibility());
        tagged(list.getAdapter().getView(0, null, list), 0).performClick();
        assertEquals(View.INVISIBLE, rebuy.getVisibility());
        assertTrue(((android.widget.RadioButton) plans.findViewById(R.id.buy)).isChecked());
    }
}
