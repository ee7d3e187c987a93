/*
 * Shows the list of more skins for one category. Both factories put the list URL and the category
 * type into a bundle stored under one extra, and the category factory also adds the category name.
 * onCreate adds the list fragment once and gives it that bundle. A successful result from the
 * share flow is passed on to the shared-skin screen.
 */
package jp.obdanor.simeji.home.skin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.skin.SkinStoreMoreFragment;
import jp.obdanor.simeji.skin.entity.Category;
import jp.obdanor.simeji.util.DensityUtil;

public class MoreSkinActivity extends FragmentActivity {

    private static final String ARG_SKIN_BUNDLE = "arg_skin_bundle";

    /**
     * Example: a category with moreUrl u, categoryType 3 and name n yields key_skin_url=u,
     * key_theme_category=3 and key_more_type=n.
     */
    public static Intent newIntent(Context packageContext, Category category) {
        Intent intent = new Intent(packageContext, MoreSkinActivity.class);
        Bundle args = new Bundle();
        args.putString("key_skin_url", category.moreUrl);
        args.putInt("key_theme_category", category.categoryType);
        args.putString("key_more_type", category.name);
        intent.putExtra(ARG_SKIN_BUNDLE, args);
        return intent;
    }

    /**
     * Leaves key_more_type unset, so on this path the fragment gets no category name.
     */
    public static Intent newIntent(Context packageContext, String moreUrl, int categoryType) {
        Intent intent = new Intent(packageContext, MoreSkinActivity.class);
        Bundle args = new Bundle();
        args.putString("key_skin_url", moreUrl);
        args.putInt("key_theme_category", categoryType);
        intent.putExtra(ARG_SKIN_BUNDLE, args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the list sizes its previews from the screen width
        DensityUtil.initDensityConstants(this);
        setContentView(R.layout.activity_more_skin);
        // On recreation this finds the restored fragment, which keeps its saved arguments, so no
        // second fragment is added.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.detail_container);
        if (fragment == null) {
            fragment = new SkinStoreMoreFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.detail_container, fragment)
                    .commit();
            // commit only schedules the transaction, so these arguments are in place before the
            // fragment is attached.
            fragment.setArguments(getIntent().getBundleExtra(ARG_SKIN_BUNDLE));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 40001: result of the share flow
        if (requestCode == 40001 && resultCode == RESULT_OK) {
            // All result extras are forwarded as they are.
            Bundle bundle = data.getExtras();
            Intent intent = new Intent(this, SkinSharedActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
