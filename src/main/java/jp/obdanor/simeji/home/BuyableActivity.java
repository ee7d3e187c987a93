/*
 * Base activity that passes each activity result, after the framework's own handling, to the
 * shared SkinBuyer instance, so subclasses need not forward results themselves.
 */
package jp.obdanor.simeji.home;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import jp.obdanor.simeji.home.skin.SkinBuyer;

/**
 * Forwards activity results to SkinBuyer.
 */

public class BuyableActivity extends FragmentActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SkinBuyer.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
