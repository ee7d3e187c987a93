/*
 * FragmentActivity base whose goToLogin lets subclasses open the cloud service login screen.
 */
package jp.obdanor.simeji.cloudservices;

import android.support.v4.app.FragmentActivity;

public abstract class CloudBuyableBaseActivity extends FragmentActivity {
    protected void goToLogin() {
        startActivity(CloudServiceLoginActivity.newIntent(this));
    }
}
