package jp.obdanor.simeji.cloudservices.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.passport.Sessions;
import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.ImageUtil;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.cloudservices.CloudServiceLoginActivity;

import localserver.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** OCR: a user without premium sees the introduction that leads to buying; a premium user's photo is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class OCREntryActivityTest {

    @After
    public void unpaid() {
        Sessions.unpaid();
    }

    @Test
    public void freeUserSeesIntroductionThatLeadsToBuying() {
        OCREntryActivity entry = Robolectric.buildActivity(OCREntryActivity.class).setup().get();
        assertTrue(entry.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OcrInfoFragment);
        entry.findViewById(R.id.cs_buybtn).performClick();
        assertEquals(CloudServiceLoginActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        shadowOf(from).getNextStartedActivityForResult(); // each start is listed in both
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void premiumUserPhotoIsRotatedMarkedAndUploaded() throws Exception {
        ReplacementServer.start();
        Sessions.buyPremium(App.instance);
        OCREntryActivity entry = Robolectric.buildActivity(OCREntryActivity.class).setup().get();
        assertTrue(entry.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OcrAllItemFragment);
        entry.findViewById(R.id.add_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();

        // the camera app writes the photo where it was asked to, on the mounted storage
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        OcrProcessActivity process = next(entry, OcrProcessActivity.class);
        Intent capture = shadowOf(process).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff336699);
        ImageUtil.saveImageAsJPEG(photo, ((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(process).receiveResult(capture, Activity.RESULT_OK, null);

        RotateActivity rotate = next(process, RotateActivity.class);
        rotate.findViewById(R.id.rotate).performClick();
        rotate.findViewById(R.id.ok).performClick();
        Sessions.waitFor("rotated photo saved", rotate::isFinishing);

        OcrTransActivity trans = next(rotate, OcrTransActivity.class);
        View mask = trans.findViewById(R.id.mask_view);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // laid out
        long t = SystemClock.uptimeMillis();
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 90, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t + 99, MotionEvent.ACTION_UP, 160, 110, 0));
        trans.findViewById(R.id.ok).performClick();
        Sessions.waitFor("upload", () -> !ReplacementServer.received("/passport/ocr").isEmpty());
        assertNotNull(ReplacementServer.received("/passport/ocr").get(0).files.get("image"));
        // the replacement has no recognition engine, so the result screen is not reached
        Sessions.waitFor("answer", () -> trans.getString(R.string.ocr_regconi_fail)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void strokeOnlyBelowAWideImageAsksToDrawAgain() throws Exception {
        java.io.File file = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "wide.jpg");
        Bitmap wide = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(0xff336699);
        ImageUtil.saveImageAsJPEG(wide, file.getPath());
        OcrTransActivity trans = Robolectric.buildActivity(OcrTransActivity.class,
                new Intent().putExtra(OcrTransActivity.IMAGEPATH, file.getPath())).setup().get();
        View mask = trans.findViewById(R.id.mask_view);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // laid out
        // the image fills the width, so the band near the bottom lies below it
        float y = mask.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, y, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t + 99, MotionEvent.ACTION_UP, 160, y, 0));
        trans.findViewById(R.id.ok).performClick();
        assertEquals(trans.getString(R.string.ocr_please_draw), ShadowToast.getTextOfLatestToast());
    }
}
