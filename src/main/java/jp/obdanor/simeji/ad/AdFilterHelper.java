/*
 * Decides whether ads and the remove-ad prompt apply from the user's paid state, and opens the
 * remove-ad dialog over the keyboard. One shared instance caches the paid state in flag and the
 * cloud-icon switch in cloudiconswitch; each is -1 until first read, then 0 or 1. RemoveAdView
 * calls removeAdMaterialDialog, which builds the dialog through getRemoveAdDialog, attaches it to
 * the tapped view's window and, if showing throws, retries on the keyboard view's window. The
 * dialog disables the tapped view until one of its buttons is pressed.
 */
package jp.obdanor.simeji.ad;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.cloudservices.CloudServiceGuide;
import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.obdanor.simeji.widget.dialog.MaterialDialog;

public class AdFilterHelper {

    private static final int NO_AD_TIME = 7;

    //0:付款用户 1:免费用户
    private int flag = -1;

    private int cloudiconswitch = -1;

    private static AdFilterHelper helper = null;

    private AdFilterHelper() {
        updateData();
    }

    /**
     * synchronized guards the lazy creation, so two threads calling at once cannot each build an
     * instance.
     */
    public synchronized static AdFilterHelper getInstance() {
        if (helper == null) {
            helper = new AdFilterHelper();
        }
        return helper;
    }

    /**
     * True only for a user who has not paid (flag 1). The paid state is read again only while flag
     * is still -1, so after a purchase updateData must be called to refresh it.
     */
    public boolean canShow() {
        if (flag == -1) {
            updateData();
        }
        return flag == 1;
    }

    //检查数据 并更新用户状态
    public void updateData() {
        // Read fresh on every call, so calling this after a purchase moves flag from 1 to 0 and
        // canShow turns false.
        boolean isPayed = UserInfoHelper.isPayed(App.instance);
        if (isPayed) {
            flag = 0;
        }
        else {
            flag = 1;
        }
    }

    /**
     * Stored through the InMulti preference calls under key_ad_filter; false when nothing has been
     * saved.
     */
    public boolean getDefaultOnOff() {
        return SimejiPreference.getBooleanInMulti(App.instance, "key_ad_filter", false);
    }

    public void setDefaultOnOff(boolean flag) {
        SimejiPreference.saveBooleanInMulti(App.instance, "key_ad_filter", flag);
    }

    /**
     * Hides the soft keyboard of the view's window; a null view is ignored and any error from the
     * system service is swallowed.
     */
    public void forceHideKeyboard(View view) {
        if (view != null) {
            try {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads the preference only on the first call and caches it as 1 or 0; later calls return the
     * cache.
     */
    public boolean getCloudIconSwitch(Context context) {
        if (cloudiconswitch == -1) {
            cloudiconswitch = SimejiPreference.getBooleanPreference(context, "key_cloud_service_cloud_ad_icon_swtich", false) ? 1 : 0;
        }
        return cloudiconswitch == 1;
    }

    public void saveCloudIconSwitch(Context context, boolean flag) {
        SimejiPreference.save(context, "key_cloud_service_cloud_ad_icon_swtich", flag);
        // Keeps the cache in step with the stored value so getCloudIconSwitch reflects the change
        // without another read.
        cloudiconswitch = flag ? 1 : 0;
    }

    /**
     * Shows the remove-ad dialog for the tapped view and logs one show count: 2140 for a paid
     * user, else 2138 with the new-style preference on, else 2136. A null view does nothing.
     */
    public void removeAdMaterialDialog(View removeView) {
        if (removeView == null) {
            return;
        }
        boolean isPayed = UserInfoHelper.isPayed(App.instance);
        boolean showNewStyle = SimejiPreference.getBoolean(App.instance, "key_cloud_service_removead_material_style", false);
        Dialog removeAdDialog = getRemoveAdDialog(removeView);
        // The dialog window is tied to the tapped view's window through its token and the
        // attached-dialog type, so it appears over that window.
        WindowManager.LayoutParams alp = removeAdDialog.getWindow().getAttributes();
        alp.token = removeView.getWindowToken();
        alp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        removeAdDialog.getWindow().setAttributes(alp);
        removeAdDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        try {
            removeAdDialog.show();
            UserLog.addCount(removeView.getContext(), isPayed ? 2140 : (showNewStyle ? 2138 : 2136));
        } catch (Exception e) {
            // If showing on the tapped view's window throws, a second dialog is built, which
            // disables the view again, and attached to the keyboard view's window; failures here
            // are only printed.
            e.printStackTrace();
            // Fall back to the keyboard view's window token
            try {
                // A failed cast or a null along this chain lands in the outer catch and is
                // printed.
                View inputView = ((OpenWnnSimeji)PlusManager.getInstance().getPlusConnector().getOpenWnn()).getKeyboardView();
                if (inputView != null) {
                    Dialog dialog = getRemoveAdDialog(removeView);
                    alp = dialog.getWindow().getAttributes();
                    alp.token = inputView.getWindowToken();
                    alp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                    dialog.getWindow().setAttributes(alp);
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    try {
                        dialog.show();
                        UserLog.addCount(removeView.getContext(), isPayed ? 2140 : (showNewStyle ? 2138 : 2136));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Builds the dialog without showing it, and disables removeView so further taps do nothing
     * until a button re-enables it. Paid users get the bought message and left-button text; for
     * others the material-style preference picks between two sets of title, message and buttons.
     * The title and negative text follow the style for every user.
     */
    private Dialog getRemoveAdDialog(final View removeView) {
        removeView.setEnabled(false);
        final boolean isPayed = UserInfoHelper.isPayed(App.instance);
        boolean showNewStyle = SimejiPreference.getBoolean(App.instance, "key_cloud_service_removead_material_style", false);
        final int titleId = showNewStyle ? R.string.removead_material_dialog2_title : R.string.removead_material_dialog_title;
        final int msgId = showNewStyle ? R.string.removead_material_dialog2_msg : R.string.removead_material_dialog_msg;
        final int lbutton_text_id = showNewStyle ? R.string.removead_material_dialog2_lbtn : R.string.removead_material_dialog_lbtn;
        final int rbutton_text_id = showNewStyle ? R.string.removead_material_dialog2_rbtn : R.string.removead_material_dialog_rbtn;
        // Confirm log id for an unpaid user: 2139 with the new style, 2137 otherwise.
        final int logId = showNewStyle ? 2139 : 2137;
        final Context context = removeView.getContext();
        final MaterialDialog dialog = new MaterialDialog.Builder(removeView.getContext(), titleId, isPayed ? R.string.removead_dialog_lbtn_bought : lbutton_text_id)
                                     .content(isPayed ? R.string.removead_dialog_msg_bought : msgId)
                                     .negativeText(rbutton_text_id)
                                     .build();
        dialog.setClickListener(new MaterialDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                AdFilterHelper.getInstance().forceHideKeyboard(removeView);
                // The paid state is checked again at click time: 769 if the user has paid by now,
                // else the style's logId.
                UserLog.addCount(context, UserInfoHelper.isPayed(App.instance) ? 769 : logId);
                CloudServiceGuide.goToBillFromAd(context);
                removeView.setEnabled(true);
            }

            @Override
            public void onCancelClick() {
                // Cancel only re-enables the view; nothing is logged.
                removeView.setEnabled(true);
            }
        });
        return dialog;
    }

}
