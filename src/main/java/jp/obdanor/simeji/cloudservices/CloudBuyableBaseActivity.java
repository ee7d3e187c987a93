package jp.obdanor.simeji.cloudservices;

import android.support.v4.app.r;

public abstract class CloudBuyableBaseActivity extends r {
    /**
     * Shared way into the login screen, used by buy buttons in subclasses.
     */
    protected void goToLogin() {
        startActivity(CloudServiceLoginActivity.newIntent(this));
    }
}
