/*
 * A quick-setting translation entry that toggles nothing. Clicking it shows a tips dialog about
 * cloud translation, and that dialog's set button leads to CloudServiceGuide.goToBill. getView
 * inflates the shared setting-item layout, wires the red-point badge by badgeName and passes the
 * root to processView. showTips attaches the dialog to the keyboard view's window before showing
 * it. CloudTranslationTipsDialog plays an animation and sends both of its buttons through one
 * onClick that logs and dismisses.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.cloudservices.CloudServiceGuide;
import jp.obdanor.simeji.keyboard.SimejiKeyboardView;
import jp.obdanor.simeji.redmark.MainProcessRedPointManager;
import jp.obdanor.simeji.redmark.RedPointData;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.co.cymera.openwnn.InputViewManager;

public class FakeTranslationSettingItem extends SettingItem {
    public FakeTranslationSettingItem() {
        // Fixed icon and label, enabled, and a null listener that the constructor replaces right
        // below.
        super(R.drawable.menu_item_fake_clound_tips_icon, R.string.provider_setting_item_title_translation, true, null);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLog.addCount(891);
                showTips();
            }
        });
    }

    @Override
    public View getView(View convertView, ViewGroup parent, ViewGroup plusMaskLayer, ViewGroup buttonLayout) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.item_provider_setting, parent, false);
        ImageView icon = (ImageView) root.findViewById(R.id.icon);
        TextView label = (TextView) root.findViewById(R.id.label);
        // Stored in the inherited badge field before notifyRedPointChange may be called below.
        badge = root.findViewById(R.id.badge);

        // Set badge
        if (badgeName != null) {
            // Read the current red point state once, then observe changes
            RedPointData data = MainProcessRedPointManager.getInstance().getRedPointData(badgeName);
            // A badge is requested only when data exists and reallyShow is true. Otherwise the
            // badge keeps its inflated visibility until the observer reports a change.
            if (data != null && data.reallyShow) {
                notifyRedPointChange(true);
            }
            // Registers this item for later changes to the named red point. This happens on every
            // getView call.
            MainProcessRedPointManager.getInstance().registerRedPointObserver(badgeName, this);
        } else {
            // With no badge name there is nothing to observe, so the badge is hidden.
            badge.setVisibility(View.GONE);
        }

        // Clears any padding from the layout so the icon uses its full bounds.
        icon.setPadding(0, 0, 0, 0);
        icon.setImageResource(iconRes);
        label.setText(labelRes);
        label.setTextColor(ThemeManager.getInstance().getCurTheme().getQuickSettingItemLabelColor(parent.getContext()));
        processView(root, plusMaskLayer, buttonLayout);
        return root;
    }

    final void showTips() {
        // Uses the plus manager's context rather than a view's context, and does nothing when none
        // is available.
        final Context context = PlusManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        // The dialog is created before the keyboard checks. If either check fails, the method
        // returns and the dialog is never shown.
        CloudTranslationTipsDialog dialog = new CloudTranslationTipsDialog(context);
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
        // The keyboard view's window token with the attached-dialog type lets the input method
        // show a dialog without an activity window of its own.
        lp.token = keyBoardView.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setOnSetClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The set button leads to billing with the same context captured above.
                CloudServiceGuide.goToBill(context);
            }
        });
        dialog.show();
    }

    static class CloudTranslationTipsDialog extends Dialog implements View.OnClickListener {

        public CloudTranslationTipsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        public CloudTranslationTipsDialog(Context context, int theme) {
            super(context, theme);
        }

        public CloudTranslationTipsDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // requestWindowFeature must run before any content is set, so it comes before
            // super.onCreate and setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.dialog_cloud_translaction_tips);
            ImageView drawable = (ImageView) findViewById(R.id.drawable);
            // The cast requires the layout's image to hold an AnimationDrawable. start() begins
            // the frame animation as soon as the dialog is created.
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable.getDrawable();
            animationDrawable.start();
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            // Both buttons share this dialog as their listener, and onClick tells them apart by
            // id.
            findViewById(R.id.cancel).setOnClickListener(this);
            findViewById(R.id.set).setOnClickListener(this);
        }

        private View.OnClickListener onSetClickedListener;

        public void setOnSetClickedListener(View.OnClickListener onSetClickedListener) {
            this.onSetClickedListener = onSetClickedListener;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.set:
                    if (onSetClickedListener != null) {
                        // The view argument is null, so a listener must not rely on it. The one
                        // set in showTips ignores it.
                        onSetClickedListener.onClick(null);
                    }
                    UserLog.addCount(892);
                    break;
                case R.id.cancel:
                    UserLog.addCount(893);
                    break;
            }
            // Every click on either button ends here, after logging, and dismisses the dialog if
            // it is still showing.
            if (this.isShowing()) dismiss();
        }
    }
}
