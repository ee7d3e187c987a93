/*
 * Launches the home screen on the setting tab in a new task, then finishes at once, so this
 * activity never stays on the back stack.
 */
package jp.obdanor.simeji.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Forwards to HomeActivity opened on the setting tab.
 */
public class HomeActivitySetting extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent newIntent = HomeActivity.newIntent(this, HomeActivity.TAB_SETTING);
        newIntent.setClass(this, HomeActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(newIntent);
        finish();
    }
}
