/*
 * A quick-setting item that opens an external contact-picker app from the keyboard, or sends the
 * user to its store listing when the app is not installed. On a click where the picker's version
 * code is 3 or higher, the tips flag is unset and no contact import has been recorded, it shows a
 * one-time dialog offering contact sync instead of launching the picker. While that dialog is up,
 * an inner plus is registered for finish-input-view events, so closing the keyboard dismisses it.
 * The dialog's dismiss listener unregisters the plus again.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider.setting;

import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.framework.AbstractPlus;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.mashup.PopupSyncContactsActivity;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.keyboard.SimejiKeyboardView;
import jp.obdanor.simeji.widget.dialog.MaterialDialog;
import jp.co.cymera.openwnn.InputViewManager;

public class ContactPickerSettingItem extends SettingItem {
    /**
     * This preference flag is written right after the tips are requested, so they are offered at
     * most once.
     */
    static String KEY_HAS_SHOW_SYNC_CONTACT_TIPS = "key_has_show_sync_contact_tips";
    static String packageName = "jp.simeji.mushroom.contactpicker";
    static String className = "jp.simeji.mushroom.contactpicker.ContactsMushroomActivity";
    OpenWnnSimeji simeji;
    final Context mContext;
    /**
     * Created once per item and reused for every tips dialog this item shows.
     */
    SyncContactTipDialogDismissPlus plus;

    public ContactPickerSettingItem(Context context, OpenWnnSimeji simeji, int iconRes, int labelRes, boolean enabled) {
        super(iconRes, labelRes, enabled, null);
        mContext = context;
        setOnClickListener(mClickListener);
        this.simeji = simeji;
        plus = new SyncContactTipDialogDismissPlus(this, PlusManager.getInstance());
    }

    /**
     * Holds the most recent tips dialog. It stays null until showContactsSyncTips runs, which is
     * why the inner plus checks for null.
     */
    MaterialDialog dialog;

    // Dismisses the sync tips dialog when the input view is closed
    class SyncContactTipDialogDismissPlus extends AbstractPlus {
        private final ContactPickerSettingItem item;

        public SyncContactTipDialogDismissPlus(ContactPickerSettingItem item, IPlusManager plusManager) {
            super(plusManager);
            this.item = item;
        }

        @Override
        public void onFinishInputView() {
            super.onFinishInputView();
            // The check also covers a dialog that is already dismissed, so dismiss is called only
            // on a visible one.
            if (item.dialog != null && item.dialog.isShowing()) {
                item.dialog.dismiss();
            }
        }
    }
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            UserLog.addCount(660);
            PackageInfo packageInfo = null;
            try {
                // Flags of 0 only check that the package exists. NameNotFoundException means the
                // app is missing, and the store listing is opened instead.
                packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                String scheme = "market://details?id=" + packageName;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(scheme));
                // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a Context
                // that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                return;
            }
            // All four conditions must hold for the tips to show. For example, a picker with
            // versionCode 2, or a stored import time other than the default -1, skips the tips and
            // launches the picker directly.
            if (packageInfo != null
                    && packageInfo.versionCode >= 3
                    && !PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(KEY_HAS_SHOW_SYNC_CONTACT_TIPS, false)
                    && PreferenceManager.getDefaultSharedPreferences(mContext).getLong("key_last_import_contacts_time", -1) == -1
                    ) {
                showContactsSyncTips();
                // The flag is set even when showContactsSyncTips returned early for lack of a
                // keyboard view, so later clicks go straight to the picker.
                PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(KEY_HAS_SHOW_SYNC_CONTACT_TIPS, true).commit();
            } else {
                // The current provider is closed before the picker activity is invoked.
                PlusManager.getInstance().closeCurrentProvider();
                simeji.invokeMushroomDirect(className, packageName);
            }
        }
    };

    protected void showContactsSyncTips() {
        // The dialog field is replaced here, before the keyboard checks, so it may hold a dialog
        // that is never shown.
        dialog = new MaterialDialog.Builder(mContext, R.string.sync_contacts_tips_title, R.string.sync_contacts_tips_import)
                .content(mContext.getString(R.string.sync_contacts_tips_content))
                .negativeText(R.string.sync_contacts_tips_cancel)
                .build();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        InputViewManager inputViewManager = PlusManager.getInstance().getPlusConnector().getInputViewManager();
        if (inputViewManager == null) {
            return;
        }
        SimejiKeyboardView keyBoardView = inputViewManager.getKeyboardView();
        if (keyBoardView == null) {
            return;
        }
        // A dialog from an input method has no activity window. Borrowing the keyboard view's
        // window token with the attached-dialog type lets it appear over the keyboard.
        lp.token = keyBoardView.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setClickListener(new MaterialDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                Intent intent = PopupSyncContactsActivity.newIntent(mContext);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                UserLog.addCount(863);
            }
            @Override
            public void onCancelClick() {
                UserLog.addCount(864);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Unregistering on every dismiss path (either button, back, or onFinishInputView)
                // stops the plus from receiving events once no dialog is visible.
                PlusManager.getInstance().unregister(plus);
            }
        });
        UserLog.addCount(862);
        // Registration happens only after every early return has passed, so each register is
        // matched by the unregister in the dismiss listener.
        PlusManager.getInstance().register(plus, IPlusManager.EVENT_FILTER_ON_FINISH_INPUT_VIEW);
        dialog.show();
    }


}
