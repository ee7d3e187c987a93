/*
 * Hosts the OCR screen in a single container and swaps between an info fragment and an all-items
 * fragment, depending on whether UserInfoHelper reports the user as paid. The check reruns on
 * every resume, so the shown fragment follows the current status. Back presses go to the all-items
 * fragment before the activity handles them.
 */
package jp.obdanor.simeji.cloudservices.ocr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.cloudservices.UserInfoHelper;

public class OCREntryActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_container);

        // The info fragment is shown first; onResume, which runs after onCreate, may replace it
        // with the all-items fragment.
        openOcrInfoFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        openFragment();
    }

    public void openFragment() {

        if (UserInfoHelper.isPayed(getApplicationContext())) {
            openOcrAllItemFragment();
        } else {
            openOcrInfoFragment();
        }
    }

    public void openOcrInfoFragment() { 
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Returning early when this fragment type is already shown avoids a new instance and a
        // replace on each resume.
        if (fragment != null && fragment instanceof OcrInfoFragment) {
            return;
        }
        OcrInfoFragment ocrInfo = new OcrInfoFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, ocrInfo).commit();
    }

    public void openOcrAllItemFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof OcrAllItemFragment) {
            return;
        }
        OcrAllItemFragment allItem = new OcrAllItemFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, allItem).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        boolean back = true;
        if (fragment != null && (fragment instanceof OcrAllItemFragment)) {
            // A false result keeps the activity open; only true falls through to the default back
            // handling.
            back = ((OcrAllItemFragment) fragment).onBackPress();
        }
        if (back) {
            super.onBackPressed();
        }
    }
}
