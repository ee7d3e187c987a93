package jp.obdanor.simeji.skin;

import static jp.obdanor.simeji.skin.SkinScreens.centreOf;
import static jp.obdanor.simeji.skin.SkinScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.passport.Sessions;
import com.baidu.simeji.common.data.core.DataObserver;
import com.baidu.simeji.common.data.impl.PageDataProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import jp.obdanor.simeji.skin.data.SkinOursMineDataProvider;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.usercenter.login.LoginActivity;
import localserver.ReplacementServer;
import localserver.Request;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import com.zhineng.riyu.shurufangpsagswsb.R;

/** Uploading a self-made skin behind the sign-in, and "my uploads" that lists it. */
@RunWith(RobolectricTestRunner.class)
public class SkinCustomUploadActivityTest {
    private static final int PICTURE = 0xFF3366CC;

    private static Intent uploadIntent(Context context) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "Simeji/skins/1700000000000");
        folder.mkdirs();
        for (String name : new String[] {"port.png", "land.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                Bitmap picture = Bitmap.createBitmap(64, 44, Bitmap.Config.ARGB_8888);
                picture.eraseColor(PICTURE);
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Skin skin = new Skin();
        skin.id = "skinid_selfskin_6";
        skin.name = "1700000000000";
        skin.displayType = 1;
        skin.categoryType = 5;
        return new Intent(context, SkinCustomUploadActivity.class).putExtra("extra_skin", skin);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadWithoutSignInOpensTheLogin() throws Exception {
        Sessions.reset();
        Context context = RuntimeEnvironment.getApplication();
        SkinCustomUploadActivity upload = Robolectric.buildActivity(SkinCustomUploadActivity.class, uploadIntent(context)).setup().get();
        // the screen shows the skin's picture
        ImageView preview = upload.findViewById(R.id.skin_maker_preview);
        waitFor(() -> centreOf(preview) != 0);
        assertEquals(PICTURE, centreOf(preview));
        ((EditText) upload.findViewById(R.id.skin_maker_title)).setText("空");

        upload.findViewById(R.id.skin_maker_upload).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typingATitleEnablesUpload() throws Exception {
        SkinCustomUploadActivity upload = Robolectric.buildActivity(SkinCustomUploadActivity.class, uploadIntent(RuntimeEnvironment.getApplication())).setup().get();
        assertFalse(upload.findViewById(R.id.skin_maker_upload).isEnabled());

        ((EditText) upload.findViewById(R.id.skin_maker_title)).setText("夜空");

        assertTrue(upload.findViewById(R.id.skin_maker_upload).isEnabled());
    }

    @Test
    public void signedInUploadReachesTheServerAndMyUploadsListsIt() throws Exception {
        ReplacementServer.start();
        Sessions.reset();
        Context context = RuntimeEnvironment.getApplication();
        Sessions.signIn(context, Sessions.newMobile(), "secret12");
        SkinCustomUploadActivity upload = Robolectric.buildActivity(SkinCustomUploadActivity.class, uploadIntent(context)).setup().get();
        ((EditText) upload.findViewById(R.id.skin_maker_title)).setText("夜空");

        upload.findViewById(R.id.skin_maker_upload).performClick();
        waitFor(upload::isFinishing);

        assertTrue(upload.isFinishing());
        Request sent = null;
        for (Request r : ReplacementServer.received("/passport/skin/dispatch")) {
            if ("upload".equals(r.param("action"))) {
                sent = r;
            }
        }
        assertEquals("夜空", sent.param("title"));
        assertTrue(sent.files.get("skin").length > 0);

        SkinOursMineDataProvider mine = new SkinOursMineDataProvider();
        final JSONArray[] page = new JSONArray[1];
        mine.registerDataObserver(new DataObserver<PageDataProvider.PageData<JSONArray>>() {
            @Override
            public void onDataChanged(PageDataProvider.PageData<JSONArray> data) {
                page[0] = data.data;
            }
        });
        mine.loadPage(0);
        waitFor(() -> page[0] != null);
        assertNotNull(page[0]);
        assertEquals("夜空", page[0].getJSONObject(0).getString("title"));
    }
}
