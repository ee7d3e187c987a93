/*
 * Hosts the cloud skin list screen. It adds the list fragment to the detail container only when
 * none is there yet, so a recreated activity reuses the restored fragment. It then copies an
 * optional title and description from the launching intent into that fragment's arguments.
 */
package jp.obdanor.simeji.home.skin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.skin.SkinStoreCloudSkinFragment;
import jp.obdanor.simeji.util.DensityUtil;

public class CloudSkinActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_skin);
        // the list sizes its previews from the screen width
        DensityUtil.initDensityConstants(this);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.detail_container);
        if (fragment == null) {
            fragment = new SkinStoreCloudSkinFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commit();
        }

        // Reuses the fragment's own arguments when it has them, so values already stored there
        // survive; otherwise it attaches a new empty bundle.
        Bundle bundle;
        if (fragment.getArguments() == null) {
            bundle = new Bundle();
            fragment.setArguments(bundle);
        } else {
            bundle = fragment.getArguments();
        }

        if (getIntent() != null) {
            String name = getIntent().getStringExtra("text_title");
            String desc = getIntent().getStringExtra("text_desc");
            // Both extras must be present; if either one is missing, neither is written.
            if (name != null && desc != null) {
                bundle.putString("text_title", name);
                bundle.putString("text_desc", desc);
            }
        }
    }
}
