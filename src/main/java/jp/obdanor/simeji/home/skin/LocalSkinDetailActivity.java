/*
 * Shows the preview of one locally stored skin. Either factory builds a launch intent that carries
 * a bundle under one extra key. onCreate adds the preview fragment once and hands it that bundle
 * as its arguments. A later intent delivered to the running activity only replaces the stored
 * intent.
 */
package jp.obdanor.simeji.home.skin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.skin.SettingKbdSkinPreviewFragment;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.util.DensityUtil;

public class LocalSkinDetailActivity extends FragmentActivity {

    private static final String ARG_SKIN_BUNDLE = "arg_skin_bundle";

    /**
     * Wraps the skin as a parcelable under the key skin, inside the bundle the preview fragment
     * receives as its arguments.
     */
    public static Intent newIntent(Context packageContext, Skin skin) {
        Intent intent = new Intent(packageContext, LocalSkinDetailActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("skin", skin);
        intent.putExtra(ARG_SKIN_BUNDLE, args);
        return intent;
    }

    /**
     * Passes a bundle the caller built through unchanged, so the caller decides its keys.
     */
    public static Intent newIntent(Context packageContext, Bundle args) {
        Intent intent = new Intent(packageContext, LocalSkinDetailActivity.class);
        intent.putExtra(ARG_SKIN_BUNDLE, args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_skin_detail);
        DensityUtil.initDensityConstants(this);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.detail_container);
        if (fragment == null) {
            fragment = new SettingKbdSkinPreviewFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.detail_container, fragment)
                    .commit();
            fragment.setArguments(getIntent().getBundleExtra(ARG_SKIN_BUNDLE));
        }
    }

    /**
     * The preview fragment is not rebuilt here, so it keeps the arguments from the first launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
