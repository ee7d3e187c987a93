/*
 * Makes the cloud translation toggle in the settings grid. The row's look comes from the
 * "key_cloud_service_translation_switch" preference, but a tap toggles the state held by
 * CloudTranslationManager, after a one-time confirm dialog on first use. Turning translation on or
 * off reconfigures the suggestion control panel and closes the current provider. On later turn-ons
 * the item acts as its own status listener and opens the translation keyword settings plus.
 * Dialogs are attached to the keyboard window so they can appear over the input method.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider.setting;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talrabex.android.input.simeji.framework.ILauncher;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.imp.BaseLauncher;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.cloudinput.translation.CloudTranslationManager;
import jp.obdanor.simeji.cloudinput.translation.CloudTranslationWndPlus;
import jp.obdanor.simeji.cloudservices.TranslateConfirmDialog;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.co.cymera.openwnn.OpenWnn;

public class TranslationSettingItem extends StatusSettingItem implements StatusSettingItem.IOnStatusChangedListener {

    public TranslationSettingItem() {
        super(R.drawable.cloud_translation_en, R.string.provider_setting_item_title_translation, true, "key_cloud_service_translation_switch", false);
        // The item listens to itself, so onStatusChanged runs whenever the click handler reports a
        // change.
        setOnStatusChangedListener(this);
    }
    @Override
    protected void setEventListener(View v, final ViewGroup menu, final ViewGroup content) {
        final Context context = v.getContext();
        value = SimejiPreference.getBooleanPreference(context, statusKey, defaulValue);
        v.setSelected(value);
        ImageView icon = (ImageView) v.findViewById(R.id.icon);
        if (value) {
            icon.setColorFilter(ThemeManager.getInstance().getCurTheme().getQuickSettingItemIconSelectedColor(context), PorterDuff.Mode.SRC_ATOP);
        } else {
            icon.setColorFilter(ThemeManager.getInstance().getCurTheme().getQuickSettingItemIconColor(context), PorterDuff.Mode.SRC_ATOP);
        }
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLog.addCount(1366);
                UserLog.addCount(891);

                final Context context = v.getContext();

                // Check dialog
                boolean showDialog = SimejiPreference.getBooleanPreference(context,
                        "key_cloud_service_translation_dialog", true);
                // Reading the same key with defaults true and false picks out the unset case. The
                // reads give true and false only when nothing is stored, so the dialog shows once,
                // and saving false sends later taps to the toggle branch.
                boolean dialog = SimejiPreference.getBooleanPreference(context,
                        "key_cloud_service_translation_dialog", false);
                if (showDialog && !dialog) {
                    SimejiPreference.save(context, "key_cloud_service_translation_dialog", false);
                    showTranslateConfirmDialog();
                } else {
                    // The new state comes from CloudTranslationManager, not from the inherited
                    // value field, which this override neither flips nor saves.
                    boolean CloudTranslationOn = !CloudTranslationManager.getInstance().getCloudTranslationOn(context);
                    CloudTranslationManager.getInstance().setCloudTranslationOn(context, CloudTranslationOn);
                    CloudTranslationManager.getInstance().updateTranslation("");

                    // The control panel's adjust layout is shown only while translation is on, and
                    // the panel category and candidates are reset to match.
                    SuggestionViewManager.getsInstance().getmControlPanelRootView().setAjustLayoutVisibility(CloudTranslationOn ? View.VISIBLE : View.GONE);
                    SuggestionViewManager.getsInstance().setControlPanelCategory(CloudTranslationOn ? 4 : 2);
                    SuggestionViewManager.getsInstance().updateCandCategoryPreference();
                    SuggestionViewManager.getsInstance().clearCandidates();

                    if(CloudTranslationOn) {
                        // The first turn-on shows the tip window instead of opening the keyword
                        // settings; the flag is saved first so the tip appears only once.
                        if (SimejiPreference.getBoolean(v.getContext(), "key_cloud_translation_show_tips", true)) {
                            SimejiPreference.save(v.getContext(), "key_cloud_translation_show_tips", false);

                            PlusManager.getInstance().closeCurrentProvider();
                            CloudTranslationWndPlus translationPop = (CloudTranslationWndPlus) PlusManager.getInstance()
                                    .getPlus("com.talrabex.android.input.simeji.plus.provider.cloud.translation.popwnd");
                            if(translationPop != null) {
                                translationPop.showTipWnd();
                            }
                        } else if(onStatusChangedListener != null) {
                            onStatusChangedListener.onStatusChanged(TranslationSettingItem.this, true);
                        }
                    } else {
                        PlusManager.getInstance().closeCurrentProvider();
                    }
                }

                // Runs on every tap, whichever branch was taken, including the one that only
                // showed the dialog.
                ILauncher launcher = PlusManager.getInstance().getLauncher();
                if(launcher instanceof BaseLauncher) {
                    ((BaseLauncher)launcher).onCloudPopup();
                }

                if (getListener() != null) {
                    getListener().onClick(v);
                }
            }
        });
    }

    final void showTranslateConfirmDialog() {
        OpenWnn wnn = PlusManager.getInstance().getPlusConnector().getOpenWnn();
        if(wnn == null) {
            return;
        }
        // Built with the application context because the input method service has no Activity; the
        // keyboard view's token lets the dialog show over the keyboard.
        TranslateConfirmDialog dialog = new TranslateConfirmDialog(wnn.getApplicationContext());

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        IBinder token = wnn.getInputViewManager().getKeyboardView().getWindowToken();
        layoutParams.token = token;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
    }
    @Override
    public void onStatusChanged(StatusSettingItem changedTo, boolean value) {
        // The value argument is not read. The click handler reports only turn-ons, and each report
        // closes the provider and runs the keyword settings plus, unless the input method service
        // is unavailable.
        if (PlusManager.getInstance().getPlusConnector().getOpenWnn() == null) {
            return;
        }
        PlusManager.getInstance().closeCurrentProvider();
        PlusManager.getInstance()
                .getPlus("com.talrabex.android.input.simeji.plus.provider.cloud.translation.setting.keywords")
                .run();
    }
}
