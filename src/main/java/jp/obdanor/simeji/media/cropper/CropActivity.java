/*
 * Screen that loads an image, lets the user crop it and saves the cropped image to a path given in
 * the extras. onCreate reads the paths, URI, aspect ratio and output width, and init starts
 * ProcessImageTask behind a modal progress dialog. That task fills cropImageView and sets
 * isLoadFinish. The top view's right text then runs onChoose, which starts SaveImageTask to write
 * the file and finish with RESULT_OK. Both tasks read and write this activity's package-private
 * fields directly.
 */
package jp.obdanor.simeji.media.cropper;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.media.cropper.util.CropUtils;
import jp.obdanor.simeji.newsetting.SettingTopView;
import jp.obdanor.simeji.newsetting.SimejiPreferenceActivity;

public class CropActivity extends SimejiPreferenceActivity implements View.OnClickListener {
    public static final String EXTRA_PATH="path";
    public static final String EXTRA_OUTPATH="outpath";
    public static final String EXTRA_URI = "imguri";
    public static final String EXTRA_ASPECT_X = "aspect_x";
    public static final String EXTRA_ASPECT_Y = "aspect_y";
    public static final String EXTRA_SCALE_WIDTH = "scale_width";

    CropImageView cropImageView;
    String imagePath;
    String outImgPath;
    Uri imgUri;
    int mAspectX;
    int mAspectY;
    int mScaleWidth;

    boolean isChoose = false;
    boolean isLoadFinish = false;
    ProgressDialog mDialog;
    /**
     * Shorter screen side in pixels, set in init before the load task starts; the task scales the
     * image so its shorter side matches it.
     */
    int mScreenSize = 480;
    Handler handler = new Handler();

    private SaveImageTask saveImageTask;
    private SettingTopView mTopView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_crop);
        mTopView = (SettingTopView) findViewById(R.id.topview);
        imagePath = CropUtils.getExtras(savedInstanceState,this).getString(EXTRA_PATH);
        outImgPath = CropUtils.getExtras(savedInstanceState,this).getString(EXTRA_OUTPATH);
        imgUri = CropUtils.getExtras(savedInstanceState,this).getParcelable(EXTRA_URI);
        // Defaults when extras are missing: a 1:1 aspect ratio and a 1200-pixel output width.
        mAspectX = CropUtils.getExtras(savedInstanceState,this).getInt(EXTRA_ASPECT_X, 1);
        mAspectY = CropUtils.getExtras(savedInstanceState,this).getInt(EXTRA_ASPECT_Y, 1);
        mScaleWidth = CropUtils.getExtras(savedInstanceState,this).getInt(EXTRA_SCALE_WIDTH, 1200);
        init();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    private void init() {
        cropImageView = (CropImageView) findViewById(R.id.crop_image);
        mDialog = new ProgressDialog(this);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(true);
        mDialog.setOwnerActivity(this);
        mDialog.setMessage(getString(R.string.skin_crop_loading_img));
        // The buttons stay disabled until ProcessImageTask.onPostExecute enables them, whether
        // loading succeeds or fails.
        findViewById(R.id.btn_cancel).setEnabled(false);
        findViewById(R.id.btn_choose).setEnabled(false);
        mScreenSize = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        new ProcessImageTask(this, this).execute();
        // Made non-cancelable just before showing, so the user cannot dismiss it while loading
        // runs.
        mDialog.setCancelable(false);
        mDialog.show();
        mTopView.setRightText(getString(R.string.crop_ok));
        mTopView.setRightTextClickListener(this);
        mTopView.setLeftIconClickListener(this);
    }

    /**
     * 取消
     * @param view
     */
    public void onCancel(View view) {
        finish();
    }

    /**
     * 选择
     * @param view
     */
    public void onChoose(View view) {
        // isChoose blocks a second save while one is running, and isLoadFinish blocks saving
        // before an image has been loaded.
        if (isChoose) {
            return;
        }
        if (!isLoadFinish) {
            return;
        }
        isChoose = true;
        if (saveImageTask == null) {
            // Created at most once, so onChoose never runs execute on this task a second time.
            saveImageTask = new SaveImageTask(this, this);
        }
        saveImageTask.execute();
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_title_back:
                finish();
                break;
            case R.id.setting_right_text:
                // Counts the confirm tap under id 1051 before the save starts.
                UserLog.addCount(this, 1051);
                onChoose(v);
                break;
            default:
                break;
        }
    }
}
