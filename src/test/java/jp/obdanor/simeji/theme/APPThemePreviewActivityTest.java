package jp.obdanor.simeji.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zhineng.riyu.shurufangpsagswsb.R;

/** The external theme-APK preview: a theme app asks for a preview and gets the chosen key-top colour back. */
@RunWith(RobolectricTestRunner.class)
public class APPThemePreviewActivityTest {

    @Test
    public void themeAppGetsTheChosenKeytopColourBack() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo themeApp = new PackageInfo();
        themeApp.packageName = "com.talrabex.android.input.simeji.theme.collection.star";
        shadowOf(context.getPackageManager()).installPackage(themeApp);
        Bundle bundle = new Bundle();
        bundle.putString("theme_extpackage", themeApp.packageName);
        bundle.putString("theme_name", "star");
        Intent intent = new Intent(context, APPThemePreviewActivity.class).putExtra("bundle", bundle);
        Activity preview = Robolectric.buildActivity(APPThemePreviewActivity.class, intent).setup().get();

        preview.findViewById(R.id.setting_keytop_color_red).performClick();
        preview.findViewById(R.id.skin_ok_or_buy_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(context.getResources().getColor(R.color.keytop_color_red),
                shadowOf(preview).getResultIntent().getIntExtra("jp.com.baidu.simeji.preview.COLORID", 0));
        assertTrue(preview.isFinishing());
    }
}
