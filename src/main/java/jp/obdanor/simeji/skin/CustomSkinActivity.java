/*
 * Opens the custom-skin editor: each static entry point first checks that external storage is
 * usable and shows a short toast when it is not. Otherwise it builds its intent through newIntent
 * and adds the image paths or the flick id. The activity is started for a result from an Activity,
 * or as a new task from any other Context. newIntent attaches a fresh Skin whose id comes from a
 * counter kept in SkinPreferences, and onCreate passes that Skin on to a
 * NewKbdSkinPreviewFragment.
 */
package jp.obdanor.simeji.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.skin.entity.Skin;

public class CustomSkinActivity extends FragmentActivity {

    /**
     * Default request code used by the three-argument startCustomSkin; callers match it in
     * onActivityResult.
     */
    public static final int CUSTOM_SKIN_REQUEST = 0x8612;

    public static void startCustomSkin(Activity activity, String portImagePath, String landImagePath) {
        startCustomSkin(activity, portImagePath, landImagePath, CUSTOM_SKIN_REQUEST);
    }

    public static void startCustomSkin(Activity activity, String portImagePath, String landImagePath, final int requestCode) {
        if (ExternalStrageUtil.enableExternalStorage()) {
            Intent intent = newIntent(activity);
            intent.putExtra("extra_port_path", portImagePath);
            intent.putExtra("extra_land_path", landImagePath);
            // onCreate here reads only the skin extra; these path and flag extras stay on the
            // intent for whoever reads it later.
            intent.putExtra("extra_enable_change", false);
            activity.startActivityForResult(intent, requestCode);
        } else {
            Toast.makeText(App.instance, R.string.stamp_no_sdcard, Toast.LENGTH_SHORT).show();
        }
    }

    public static void startCustomSkinFromKeyboard(Context context, String portImagePath, String landImagePath) {
        startCustomSkinFromKeyboard(context, portImagePath, landImagePath, CUSTOM_SKIN_REQUEST);
    }

    public static void startCustomSkinFromKeyboard(Context context, String portImagePath, String landImagePath, final int requestCode) {
        if (ExternalStrageUtil.enableExternalStorage()) {
            Intent intent = newIntent(context);
            intent.putExtra("extra_port_path", portImagePath);
            intent.putExtra("extra_land_path", landImagePath);
            intent.putExtra("extra_enable_change", false);
            // A non-Activity context needs NEW_TASK to start an activity; CLEAR_TASK also finishes
            // any activities already in that task before this one starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } else {
            Toast.makeText(App.instance, R.string.stamp_no_sdcard, Toast.LENGTH_SHORT).show();
        }
    }


    public static void startFromFlick(Context context, int flickId) {
        if (ExternalStrageUtil.enableExternalStorage()) {
            Intent intent = newIntent(context);
            intent.putExtra("extra_enable_change", false);
            intent.putExtra("extra_selected_flickid", flickId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Toast.makeText(App.instance, R.string.stamp_no_sdcard, Toast.LENGTH_SHORT).show();
        }
    }

    public static Intent newIntent(Context context) {
        new Skin();
        //返回分配好的id
        int id = SkinPreferences.getInt(context, "key_self_skin_max_id", 4) + 1;
        // The counter defaults to 4 and is incremented before use, so the first call yields
        // skinid_selfskin_5. It is saved back at once, so every call to newIntent uses up a new
        // id.
        Skin skin = new Skin();
        skin.id = "skinid_selfskin_" + id;
        SkinPreferences.saveInt(context, "key_self_skin_max_id", id);
        skin.categoryType = 5;
        skin.displayType = 1;
        Intent intent = new Intent(context.getApplicationContext(), CustomSkinActivity.class);
        intent.putExtra("skin", skin);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_skin);

        // After recreation the fragment manager has already restored the fragment with its
        // arguments, so a new one is only built on first creation.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            fragment = new NewKbdSkinPreviewFragment();
            Skin mSkin = getIntent().getParcelableExtra("skin");
            Bundle bundle = new Bundle();
            bundle.putParcelable("skin", mSkin);
            fragment.setArguments(bundle);
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

    }

}
