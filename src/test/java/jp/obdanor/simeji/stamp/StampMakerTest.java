package jp.obdanor.simeji.stamp;

import static jp.obdanor.simeji.stamp.StampLocalFragmentTest.views;
import static jp.obdanor.simeji.stamp.StampStoreTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import jp.obdanor.simeji.imagepicker.ImagePickerActivity;
import jp.obdanor.simeji.media.cropper.CropActivity;
import jp.obdanor.simeji.stamp.data.StampCustomProvider;
import jp.obdanor.simeji.stamp.data.StampDataManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The maker opens the picker, the picked photo goes through the cropper and is saved as a custom stamp. */
@RunWith(RobolectricTestRunner.class)
public class StampMakerTest {

    /** The device's media store, holding one photo of the camera folder. */
    public static class Photos extends ContentProvider {
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.Images.Media.DATA: row[i] = photo == null ? null : photo.getPath(); break;
                    case MediaStore.Images.Media._ID: row[i] = 7; break;
                    case MediaStore.Images.Media.DISPLAY_NAME: row[i] = photo.getName(); break;
                    case MediaStore.Images.Media.TITLE: row[i] = "p"; break;
                    case MediaStore.Images.Media.DATE_MODIFIED: row[i] = 1L; break;
                    default: row[i] = 0;
                }
            }
            c.addRow(row);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @org.junit.After
    public void closeAll() {
        new StampStoreTest().closeAll();
    }

    /** A photo given only by a uri whose provider tells no file path still loads in the cropper. */
    @Test
    public void cropperLoadsAPhotoGivenOnlyByItsUri() throws Exception {
        Uri photo = Uri.parse("content://docs.example/photo/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        Intent crop = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra(CropActivity.EXTRA_URI, photo);
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().visible().get();
        waitFor(() -> cropper.findViewById(R.id.btn_choose).isEnabled());
        assertFalse(cropper.isFinishing());
    }

    /** A photo picked from an app whose row tells no file path goes to the cropper by its uri. */
    @Test
    public void photoWithoutAFilePathGoesToTheCropper() throws Exception {
        Photos.photo = null;
        Robolectric.setupContentProvider(Photos.class, "docs.example");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), StampMakerActivity.class).putExtra("Activity_Type", "MYBOX");
        StampMakerActivity maker = StampStoreTest.open(StampMakerActivity.class, start).get();
        Intent pick = shadowOf(maker).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://docs.example/photo/1");
        shadowOf(maker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(maker).getNextStartedActivityForResult().intent;
        assertEquals(photo, crop.getParcelableExtra(CropActivity.EXTRA_URI));
    }

    @Test
    public void photoBecomesACustomStamp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        Photos.photo = new File(camera, "p1.png");
        try (FileOutputStream out = new FileOutputStream(Photos.photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Photos.class, "media");

        Intent start = new Intent(RuntimeEnvironment.getApplication(), StampMakerActivity.class).putExtra("Activity_Type", "MYBOX");
        ActivityController<StampMakerActivity> controller = StampStoreTest.open(StampMakerActivity.class, start);
        StampMakerActivity maker = controller.get();

        // the picker lists the photo; a tap returns its media uri
        Intent pick = shadowOf(maker).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().visible().get();
        ArrayList<GridView> grids = new ArrayList<>();
        waitFor(() -> {
            grids.clear();
            for (View v : views(picker.getWindow().getDecorView(), new ArrayList<>())) {
                if (v instanceof GridView && ((GridView) v).getAdapter() != null && ((GridView) v).getAdapter().getCount() == 1) {
                    grids.add((GridView) v);
                }
            }
            return !grids.isEmpty();
        });
        grids.get(0).performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("content://media/external/images/media/7", picked.getDataString());

        // the maker hands the photo to the cropper, which writes the cropped image
        controller.pause();
        shadowOf(maker).receiveResult(pick, Activity.RESULT_OK, picked);
        Intent crop = shadowOf(maker).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().visible().get();
        waitFor(() -> cropper.findViewById(R.id.btn_choose).isEnabled());
        cropper.findViewById(R.id.btn_choose).performClick();
        waitFor(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        File tmp = new File(ExternalStrageUtil.createStampDir(), "tmp");
        assertTrue(tmp.length() > 0);

        // back in the maker, save keeps the crop as a custom stamp
        shadowOf(maker).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        controller.resume();
        // with "upload" ticked and nobody signed in, save first shows the upload agreement; unticked, it saves locally
        maker.findViewById(R.id.stamp_maker_save).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof StampMarkerUploadAgreementDialog);
        ShadowDialog.getLatestDialog().dismiss();
        ((CheckBox) maker.findViewById(R.id.checkboxUpload)).setChecked(false);
        maker.findViewById(R.id.stamp_maker_save).performClick();
        StampDataManager manager = (StampDataManager) GlobalDataProviderManager.getInstance()
                .obtainProvider(StampDataManager.KEY_STAMP_DATA);
        try {
            StampCustomProvider custom = (StampCustomProvider) manager.getProvider(StampCustomProvider.CUSTOM_KEY);
            custom.refresh();
            waitFor(() -> custom.obtainData() != null && custom.obtainData().length() == 1);
            JSONArray data = custom.obtainData();
            File saved = new File(ExternalStrageUtil.createStampDir(), data.getJSONObject(0).getString("path"));
            assertTrue(saved.getName().endsWith(".png") && saved.length() > 0);
        } finally {
            GlobalDataProviderManager.getInstance().releaseProvider(StampDataManager.KEY_STAMP_DATA);
        }
    }
}
