/*
 * On creation, this activity asks the system to uninstall the package named in the "packagename"
 * extra. When the uninstall screen returns, it opens the app's store details page. The request
 * code links the two steps.
 */
package com.talrabex.android.input.simeji.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zhineng.riyu.shurufangpsagswsb.R;

/**
 * 该Activity用于卸载Intent中指定的包，卸载界面返回后打开应用市场页面。
 */
public class UninstallerActivity extends Activity {
    private static final int UNINSTALL_CODE = 10;
    public static final String PACKAGE_NAME_KEY = "packagename";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logging.I(UninstallerActivity.class, "onCreate");
        setContentView(R.layout.uninstaller_activity);
        String packageName = getIntent().getStringExtra(PACKAGE_NAME_KEY);
        Logging.D("--:" + packageName);

        // ACTION_DELETE expects a "package:" URI. A missing extra produces "package:null".
        Uri uri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE,	uri);
        // The result arrives in onActivityResult with UNINSTALL_CODE.
        startActivityForResult(intent, UNINSTALL_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logging.I(UninstallerActivity.class, "onActivityResult:" + requestCode);

        switch(requestCode) {
            // resultCode is not checked, so the store page opens whether the user confirmed or
            // cancelled the uninstall.
            case UNINSTALL_CODE:
                final Uri uri = Uri.parse("market://details?id=com.talrabex.android.input.simeji");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
        }
    }
}
