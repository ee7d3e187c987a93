/*
 * Pass-through activity: on creation it starts HomeActivity in a new task and finishes itself at
 * once, so it never shows content of its own.
 */
package jp.obdanor.simeji.gcm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import jp.obdanor.simeji.home.HomeActivity;

/**
 * 
 * @ClassName GCMDummyActivity
 * @Description Gcm专用的dummy
 */
public class GCMDummyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent resultIntent = new Intent(getApplicationContext(), HomeActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(resultIntent);
        // Finishing right after starting the home screen keeps this activity off the back stack.
        GCMDummyActivity.this.finish();
    }
}
