/*
 * Builds the OCR entry of the provider settings grid, with behaviour fixed by the paid flag given
 * at construction. When paid, the row comes from the shared SettingItem layout, and a tap closes
 * the current provider and starts the OCR activity. When unpaid, the row is inflated here with the
 * locked icon and a badge tied to the "key_repoint_ocr" red point. A tap then shows a purchase
 * guide dialog attached to the keyboard window and clears that red point.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.cloudservices.CloudServiceGuide;
import jp.obdanor.simeji.cloudservices.ocr.OCREntryActivity;
import jp.obdanor.simeji.keyboard.SimejiKeyboardView;
import jp.obdanor.simeji.redmark.MainProcessRedPointManager;
import jp.obdanor.simeji.redmark.RedPointData;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.co.cymera.openwnn.InputViewManager;

public class OcrSettingItem extends SettingItem {

    boolean mIsPayed = false;

    public OcrSettingItem(final Context context, final boolean isPayed) {
        // The locked icon is picked for unpaid items; the base constructor installs a null
        // listener, which the call below replaces.
        super(isPayed ? R.drawable.ocr_setting_icon : R.drawable.ocr_setting_icon_locked
                , R.string.provider_setting_item_title_ocr, true, null);
        this.mIsPayed = isPayed;
        // SettingItem wraps this listener, so a red point named by badgeName is cleared before
        // this handler runs.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPayed) {
                    PlusManager.getInstance().closeCurrentProvider();
                    gotoOcr(context);
                } else {
                    // Not paid: show the purchase guide and clear the red point
                    showTips();
                    // In the unpaid path getView assigns badge only when the red point was really
                    // showing, so the preference and red point are cleared only after a badge was
                    // attached.
                    if (badge != null) {
                        SimejiPreference.save(PlusManager.getInstance().getContext(), "key_repoint_ocr", false);
                        RedPointData data = MainProcessRedPointManager.getInstance().getRedPointData("key_repoint_ocr");
                        if (data != null && (data.canShow || data.reallyShow)) {
                            MainProcessRedPointManager.getInstance().saveRedPointsChange(v.getContext(), "key_repoint_ocr", false);
                        }
                    }
                }
            }
        });
    }

    final void gotoOcr(final Context context) {
        Intent intent = new Intent();
        intent.setClass(context, OCREntryActivity.class);
        // The context is not necessarily an Activity, and starting an activity from a non-Activity
        // context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        UserLog.addCount(2206);
    }

    @Override
    public View getView(View contentView, ViewGroup parent,
                        ViewGroup menu, ViewGroup content) {
        View view;
        if (mIsPayed) {
            view = super.getView(contentView, parent, menu, content);
        } else {
            // Unpaid rows skip the base binding, so the icon gets no theme background or tint;
            // only the label takes the theme colour.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_provider_setting, parent, false);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            RedPointData data = MainProcessRedPointManager.getInstance().getRedPointData("key_repoint_ocr");
            if (data != null && data.reallyShow) {
                // Assigned only when the red point is really showing; otherwise badge keeps its
                // earlier value, null on a fresh item, and later red point notifications have no
                // view to update.
                badge = view.findViewById(R.id.badge);
                badge.setVisibility(View.VISIBLE);
            }
            TextView label = (TextView) view.findViewById(R.id.label);
            icon.setPadding(0, 0, 0, 0);
            icon.setImageResource(iconRes);
            label.setText(labelRes);
            label.setTextColor(ThemeManager.getInstance().getCurTheme().getQuickSettingItemLabelColor(parent.getContext()));

            processView(view, menu, content);
            MainProcessRedPointManager.getInstance().registerRedPointObserver("key_repoint_ocr", this);
        }
        return view;
    }

    final void showTips() {
        final Context context = PlusManager.getInstance().getContext();
        if (context != null) {
            OcrSettingDialog dialog = new OcrSettingDialog(context);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            InputViewManager inputViewManager = PlusManager.getInstance().getPlusConnector().getInputViewManager();
            // Without an input view manager or keyboard view there is no token to attach to, so
            // the dialog is dropped unshown.
            if (inputViewManager == null) {
                return;
            }
            SimejiKeyboardView inputView = inputViewManager.getKeyboardView();
            if (inputView == null) {
                return;
            }
            // Attaching the dialog to the keyboard view's window token as an attached dialog lets
            // it appear over the input method, which has no Activity window; FLAG_ALT_FOCUSABLE_IM
            // marks the window as not needing to interact with the input method.
            IBinder token = inputView.getWindowToken();
            layoutParams.token = token;
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(layoutParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.setOnSetClickedListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CloudServiceGuide.goToBill(context);
                    UserLog.addCount(2188);
                }
            });
            dialog.show();
            UserLog.addCount(2187);
        }

    }

    public class OcrSettingDialog extends Dialog implements View.OnClickListener {

        private View.OnClickListener onSetClickedListener;

        public OcrSettingDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The window feature must be requested before any content is set, so it comes ahead of
            // setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.ocr_dialog_guide);
            findViewById(R.id.cancel).setOnClickListener(this);
            findViewById(R.id.set).setOnClickListener(this);
        }

        public void setOnSetClickedListener(View.OnClickListener listener) {
            onSetClickedListener = listener;
        }

        @Override
        public void onClick(View v) {
            // Only the set button forwards to the listener; cancel and any other id fall through,
            // and every click then dismisses the dialog.
            switch (v.getId()) {
                case R.id.set:
                    if (onSetClickedListener != null) {
                        onSetClickedListener.onClick(v);
                    }
                    break;
                default:
                    break;
            }
            if (isShowing()) {
                dismiss();
            }
        }

    }

}
