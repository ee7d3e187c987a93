/*
 * Shows a one-time cloud translation tip over the keyboard when the user starts typing in one of
 * three social apps. A single shared instance keeps the feature switch and the not-yet-shown flag,
 * both loaded by initPreference. initPreference must run before showCloudServiceGuide, because
 * that method uses the stored context. When all conditions pass, the flag is cleared and persisted
 * before the dialog is built, so the tip is offered at most once.
 */
package jp.obdanor.simeji.cloudservices;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;

import jp.obdanor.simeji.keyboard.SimejiKeyboardView;
import jp.obdanor.simeji.logsession.GlobalValueUtils;
import jp.co.cymera.openwnn.InputViewManager;

public class GuideToTranslate {
    private static GuideToTranslate _instance = new GuideToTranslate();
    /**
     * True while the tip has not yet been offered; it reads as true when the preference has never
     * been saved.
     */
    private boolean mShow = false;
    /**
     * Gate for the whole feature; off by default and persisted by setServiceSwitch.
     */
    private boolean mServiceSwitchOn = false;

    Context mContext = null;

    private GuideToTranslate() {
    }

    public static GuideToTranslate getInstance() {
        return _instance;
    }

    public void initPreference(final Context context) {
        mContext = context;
        mShow = SimejiPreference.getBooleanPreference(context, "key_cloud_service_guide_dialog", true);
        mServiceSwitchOn = SimejiPreference.getBooleanPreference(context, "key_cloud_service_keyboard_dialog_switch", false);
    }

    public void setServiceSwitch(Context context, boolean on){
        mServiceSwitchOn = on;
        SimejiPreference.save(context, "key_cloud_service_keyboard_dialog_switch", mServiceSwitchOn);
    }

    public void showCloudServiceGuide(boolean isComposingSpell, boolean inputStarted) {
        // The tip is considered only after input has started and while nothing is being composed.
        if (mServiceSwitchOn && mShow && !isComposingSpell && inputStarted) {
            if ("com.facebook.katana".equals(GlobalValueUtils.gApp) ||
                    "jp.naver.line.android".equals(GlobalValueUtils.gApp) ||
                    "com.twitter.android".equals(GlobalValueUtils.gApp)) {
                // 横屏时不弹
                if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    // The flag is used up here even if showTips then finds no keyboard view and
                    // shows nothing.
                    mShow = false;
                    SimejiPreference.save(mContext, "key_cloud_service_guide_dialog", false);
                    showTips();
                }
            }
        }
    }

    private void showTips() {
        CloudTranslationTipsDialog tipsDialog = new CloudTranslationTipsDialog(mContext);
        Window win = tipsDialog.getWindow();
        WindowManager.LayoutParams layoutParams = win.getAttributes();
        InputViewManager inputViewManager = PlusManager.getInstance().getPlusConnector().getInputViewManager();
        if (inputViewManager != null) {
            SimejiKeyboardView keyboardView = inputViewManager.getKeyboardView();
            if (keyboardView != null) {
                // Taking the keyboard view's window token attaches the dialog to the input
                // method's window; without an input view manager or keyboard view, no dialog is
                // shown at all.
                layoutParams.token = keyboardView.getWindowToken();
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                win.setAttributes(layoutParams);
                win.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                tipsDialog.setOnSetClickedListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserLog.addCount(1042);
                        CloudServiceGuide.goToBill(mContext);
                    }
                });
                tipsDialog.show();
                UserLog.addCount(1041);
            }
        }
    }
}
