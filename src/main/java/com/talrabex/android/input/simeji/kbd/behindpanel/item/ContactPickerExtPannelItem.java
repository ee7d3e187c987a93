/*
 * Adds a behind-panel entry that opens an external contact-picker activity, or sends the user to
 * that package's store details page when it is not installed. On a tap with a picker of
 * versionCode 3 or higher, the tips flag unset and no recorded contact import, it shows a
 * sync-contacts tip dialog instead of opening the picker. The dialog is attached to the keyboard
 * view's window. A plus object registered with PlusManager dismisses the dialog when the input
 * view finishes, and the dialog's dismiss listener unregisters that plus again.
 */
package com.talrabex.android.input.simeji.kbd.behindpanel.item;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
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

public class ContactPickerExtPannelItem extends BasePannelItem {
    OpenWnnSimeji simeji;

    /**
     * Target activity of the picker, passed to invokeMushroomDirect together with packageName; the
     * constructor also hands it to the base class as the item's badge id.
     */
    static String className = "jp.simeji.mushroom.contactpicker.ContactsMushroomActivity";
    static String packageName = "jp.simeji.mushroom.contactpicker";

    /**
     * Preference key set to true once the tip dialog has been requested, so later taps skip it.
     */
    static String KEY_HAS_SHOW_SYNC_CONTACT_TIPS="key_has_show_sync_contact_tips";
    /**
     * Built anew on each showContactsSyncTips call; the plus object reads it to close it when the
     * input view finishes.
     */
    MaterialDialog dialog;
    SyncContactTipDialogDismissPlus plus;

    public ContactPickerExtPannelItem(Context context, OpenWnnSimeji simeji) {
        super(context, context.getResources().getDrawable(R.drawable.keyboard_panel_contact),
                context.getResources().getString(R.string.mushroom_select_contact), className);
        this.simeji = simeji;
        // Created once per item and reused, so every tip dialog registers and unregisters this
        // same instance.
        plus = new SyncContactTipDialogDismissPlus(this,PlusManager.getInstance());
        setOnBasePanneItemClickListener(new OnBasePanneItemClickListener() {

            @Override
            public void onClicked(BasePannelItem item) {
                UserLog.addCount(660);

                PackageInfo packageInfo;
                // getPackageInfo throws NameNotFoundException when the package is absent. In that
                // case the store details page opens in a new task, which lets the start work from
                // a non-activity context, and the method returns without reaching the tip logic.
                try {
                    packageInfo = getContext().getPackageManager().getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    String uri = "market://details?id="+packageName;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(uri));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    return;
                }

                // All four conditions must hold. For example, versionCode 3 with the tips flag
                // unset and key_last_import_contacts_time still at its default -1 gives true. A
                // versionCode of 2, or any recorded import time, opens the picker instead.
                boolean needShowTipsDialog = packageInfo != null &&
                        packageInfo.versionCode >= 3 &&
                        ! PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(KEY_HAS_SHOW_SYNC_CONTACT_TIPS, false)&&
                        PreferenceManager.getDefaultSharedPreferences(getContext()).getLong("key_last_import_contacts_time", -1)==-1;
                if (needShowTipsDialog) {
                    showContactsSyncTips();
                    // Written synchronously right after the show request, so the next tap takes
                    // the else branch.
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(KEY_HAS_SHOW_SYNC_CONTACT_TIPS, true).commit();

                } else {
                    ContactPickerExtPannelItem.this.simeji.hideBehindMenu();
                    ContactPickerExtPannelItem.this.simeji.invokeMushroomDirect(className,packageName);

                }

            }
        });
    }

    protected void showContactsSyncTips() {
        dialog = new MaterialDialog.Builder(getContext(), R.string.sync_contacts_tips_title, R.string.sync_contacts_tips_import)
                .content(getContext().getString(R.string.sync_contacts_tips_content))
                .negativeText(R.string.sync_contacts_tips_cancel).build();
        // Window attributes are changed before show so the dialog can take the keyboard's window
        // token. If the input view manager or keyboard view is null, the method returns without
        // showing the dialog or registering plus.
        final Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams mWindowParams = mWindow.getAttributes();
        InputViewManager manager=PlusManager.getInstance().getPlusConnector().getInputViewManager();
        if(manager==null){
            return;
        }
        SimejiKeyboardView keyboardView=manager.getKeyboardView();
        if(keyboardView==null){
            return;
        }
        mWindowParams.token = keyboardView.getWindowToken();
        // The attached-dialog window type, parented by the keyboard view's token, lets the dialog
        // appear over the keyboard.
        mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        mWindow.setAttributes(mWindowParams);
        // FLAG_ALT_FOCUSABLE_IM inverts the window's input-method focusability, as defined by the
        // platform.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setClickListener(new MaterialDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                // Confirm starts the contact sync activity in a new task and logs a count; cancel
                // only logs a count.
                Intent intent = PopupSyncContactsActivity.newIntent(getContext());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                UserLog.addCount(863);

            }
            @Override
            public void onCancelClick() {
                UserLog.addCount(864);

            }
        });
        // Any dismissal unregisters plus, so it stops receiving finish-input-view events.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PlusManager.getInstance().unregister(plus);
            }
        });
        UserLog.addCount(862);
        // Registered before show and filtered to the finish-input-view event, so hiding the input
        // view while the tip is up closes it.
        PlusManager.getInstance().register(plus,IPlusManager.EVENT_FILTER_ON_FINISH_INPUT_VIEW);
        dialog.show();
    }

    /**
     * Listens for the input view finishing and closes the item's tip dialog; the outer item is
     * passed in explicitly and kept in item.
     */
    class SyncContactTipDialogDismissPlus extends AbstractPlus{
        final ContactPickerExtPannelItem item;
        public SyncContactTipDialogDismissPlus(ContactPickerExtPannelItem item,IPlusManager manager) {
            super(manager);
            this.item = item; }

        @Override
        public void onFinishInputView() {
            super.onFinishInputView();

            // dialog is null until the first tip is built and may already be closed, hence both
            // checks.
            if(item.dialog !=null&&item.dialog.isShowing()){
                item.dialog.dismiss();
            }
        }
    }
}
