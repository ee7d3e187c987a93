/*
 * Shows a skin preview using the newer preview fragment. The factory wraps one skin under the key
 * skin inside a bundle extra, and onCreate adds the fragment once and hands it that bundle. Unlike
 * the other detail screen, it does not set up density constants.
 */
package jp.obdanor.simeji.home.skin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.skin.NewKbdSkinPreviewFragment;
import jp.obdanor.simeji.skin.entity.Skin;

public class NewLocalSkinDetaillActivity extends FragmentActivity {

    private static final String ARG_SKIN_BUNDLE = "arg_skin_bundle";

    public static Intent newIntent(Context packageContext, Skin skin) {
        Intent intent = new Intent(packageContext, NewLocalSkinDetaillActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("skin", skin);
        intent.putExtra(ARG_SKIN_BUNDLE, args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_skin_detail);
        // An existing fragment means the activity was recreated, and that restored fragment keeps
        // its saved arguments.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.detail_container);
        if (fragment == null) {
            fragment = new NewKbdSkinPreviewFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.detail_container, fragment)
                    .commit();
            // commit only schedules the transaction, so these arguments are set before the
            // fragment is attached.
            fragment.setArguments(getIntent().getBundleExtra(ARG_SKIN_BUNDLE));
        }
    }

    /**
     * Only the stored intent changes; the fragment on screen keeps its first arguments.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
