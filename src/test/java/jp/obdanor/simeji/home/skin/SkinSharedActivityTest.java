package jp.obdanor.simeji.home.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Environment;

import jp.obdanor.simeji.skin.SkinCustomUploadActivity;
import jp.obdanor.simeji.skin.entity.Skin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.zhineng.riyu.shurufangpsagswsb.R;

/** Sharing an applied skin: to an installed app, to the web when the app is missing, and on to upload. */
@RunWith(RobolectricTestRunner.class)
public class SkinSharedActivityTest {

    @Test
    public void appliedSkinIsSharedToAnInstalledAppTheWebOrTheUploadScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        ComponentName line = new ComponentName("naver.line.android", "naver.line.android.ShareActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(line);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(line, filter);

        Skin skin = new Skin();
        skin.id = "skinid_selfskin_5";
        skin.name = "123";
        skin.categoryType = 5;
        Intent intent = new Intent(context, SkinSharedActivity.class);
        intent.putExtra("skin", skin);
        intent.putExtra("group_id", "g1");
        intent.putExtra(SkinSharedActivity.EXTRA_SHOW_UPLOAD, true);
        SkinSharedActivity share = Robolectric.buildActivity(SkinSharedActivity.class, intent).setup().get();

        share.findViewById(R.id.share_line).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent toLine = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("naver.line.android", toLine.getPackage());

        share.findViewById(R.id.share_twitter).performClick();
        Intent web = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getData().toString().startsWith("https://twitter.com/intent/tweet"));

        share.findViewById(R.id.share_upload).performClick();
        Intent upload = shadowOf(share).getNextStartedActivity();
        assertEquals(SkinCustomUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("skinid_selfskin_5", ((Skin) upload.getParcelableExtra("extra_skin")).id);
    }
}
