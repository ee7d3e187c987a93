/*
 * Shows a skin store detail screen by hosting a SkinStoreDetailFragment, and prompts the user to
 * switch to this keyboard when it is not the current input method. Both newIntent overloads pack a
 * bundle under one extra, and onCreate passes that bundle, plus any notification extras, to the
 * fragment as its arguments. onResume calls showInputMethodPicker, which builds one dialog and
 * reuses it. Its positive button posts a delayed message to mHandler, which opens the system input
 * method picker. The dialog callbacks, the dismiss listener and onWindowFocusChanged share
 * mChangeToNormal and mGotoEnableSimeji to decide which usage counts are recorded.
 */
package jp.obdanor.simeji.home.skin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.BuyableActivity;
import jp.obdanor.simeji.skin.SkinStoreDetailFragment;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.util.Util;

public class SkinDetailActivity extends BuyableActivity {
    /**
     * Both newIntent overloads store their bundle under this key, and onCreate reads it back to
     * use as the fragment's arguments.
     */
    private static final String ARG_SKIN_BUNDLE = "arg_skin_bundle";

    public static Intent newIntent(Context context, Skin skin) {
        Intent intent = new Intent(context, SkinDetailActivity.class);
        Bundle bundle = new Bundle();
        // The skin goes under the key "skin", so this overload produces the same extra shape as a
        // caller-built bundle.
        bundle.putParcelable("skin", skin);
        intent.putExtra(ARG_SKIN_BUNDLE, bundle);
        return intent;
    }

    public static Intent newIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SkinDetailActivity.class);
        intent.putExtra(ARG_SKIN_BUNDLE, bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_detail);
        // The fragment is created only when the container is empty; after a recreation the
        // fragment manager restores the existing fragment, so a duplicate is avoided.
        if (getSupportFragmentManager().findFragmentById(R.id.detail_container) == null) {
            Fragment f = new SkinStoreDetailFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, f).commit();
            final Bundle bundle = getIntent().getBundleExtra(ARG_SKIN_BUNDLE);
            // Notification extras arrive on the intent itself, not inside the skin bundle, so they
            // are copied into the bundle before it becomes the fragment's arguments.
            if (getIntent().getBooleanExtra("BOOLEAN_FOM_NOTIFICATION", false)) {
                bundle.putBoolean("BOOLEAN_FOM_NOTIFICATION", true);
            }
            String idFromNotification = getIntent().getStringExtra("ID_FROM_NOTIFICATION");
            if (!TextUtils.isEmpty(idFromNotification)) {
                bundle.putString("ID_FROM_NOTIFICATION", idFromNotification);
            }
            f.setArguments(bundle);
        }
    }

    public static final int WHAT_SHOW_INPUT_METHOD_PICKER = 0;
    /**
     * The Handler is created while the activity is constructed on the main thread, so it binds to
     * the main looper.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SHOW_INPUT_METHOD_PICKER: {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showInputMethodPicker();

                    Util.showToast(getApplicationContext(), R.string.user_guide_select_simeji_default);
                    break;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The prompt is requested if any one check fails: not first use, keyboard not yet used, or
        // IME not enabled. showInputMethodPicker still returns early when this keyboard is already
        // selected.
        if (!SimejiPreference.isFirstUse(this) || !OpenWnnSimeji.isUsed(this) || !BaiduSimeji.isIMEEnable(this)) {
            showInputMethodPicker();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls see the newest extras. The fragment setup in onCreate does not run
        // again, so the existing fragment keeps its original arguments.
        setIntent(intent);
    }

    /**
     * Set just before the dialog is shown and cleared by its dismiss listener.
     */
    boolean mShowPickImeDialog = false;

    private Dialog mSelectInputDialog;
    boolean mChangeToNormal;
    boolean mGotoEnableSimeji;

    private void showInputMethodPicker() {
        boolean isSimeJIPickCurrentInput = BaiduSimeji.isSimejiInputMethod(this);
        if (!isSimeJIPickCurrentInput) {

            // The dialog is built on first need and then kept, so later resumes reuse the same
            // instance and listeners.
            if (mSelectInputDialog == null) {

                // Releases up to Gingerbread MR1 lack the themed Builder constructor, so they use
                // the plain one.
                mSelectInputDialog = ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) ? new AlertDialog.Builder(this) : new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)).setTitle(getString(R.string.method_picker_popup_title)).setMessage(getString(R.string.method_picker_popup_content))
                        .setNegativeButton(getString(R.string.method_picker_popup_nagetivebutton), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mGotoEnableSimeji = false;
                                mChangeToNormal = false;
                            }
                        }).setPositiveButton(getString(R.string.method_picker_popup_positivebutton), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mChangeToNormal = true;
                                mHandler.sendEmptyMessageDelayed(WHAT_SHOW_INPUT_METHOD_PICKER, 100);
                                UserLog.addCount(getApplicationContext(), 1162);
                            }
                        }).create();
                mSelectInputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mShowPickImeDialog = false;
                        // The negative button leaves mChangeToNormal false, so dismissing after it
                        // records the count; after the positive button it is skipped unless
                        // mGotoEnableSimeji is set.
                        if (!mChangeToNormal || mGotoEnableSimeji) {
                            UserLog.addCount(getApplicationContext(), 1161);
                        }
                    }

                });
            }

            // The isShowing check stops repeated resumes from counting or showing the same dialog
            // twice.
            if (!mSelectInputDialog.isShowing()) {
                UserLog.addCount(getApplicationContext(), 1160);
                mShowPickImeDialog = true;
                // An exception from show is printed instead of crashing the activity.
                try {
                    mSelectInputDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When focus returns and the keyboard reports being used, a pending switch request is
        // counted once and its flag is cleared.
        if (hasFocus && OpenWnnSimeji.isUsed(getApplicationContext())) {
            if (mChangeToNormal) {
                mChangeToNormal = false;
                UserLog.addCount(getApplicationContext(), 1163);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing on stop keeps the dialog from outliving the visible activity, and it fires
        // the dismiss listener, which resets mShowPickImeDialog.
        if (mSelectInputDialog != null && mSelectInputDialog.isShowing()) {
            mSelectInputDialog.dismiss();
        }
    }
}
