/*
 * Hint popup about music settings: the OK button asks the setting plugin to open a music setting
 * page and then closes the popup. A tap anywhere else on the hint just closes it. The window type
 * is switched to an attached dialog through reflection; if that fails, the error is printed and
 * the popup keeps its default type.
 */
package jp.obdanor.simeji.operationhint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.talrabex.android.input.simeji.framework.IPlus;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.setting.SettingProvider;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.lang.reflect.Method;

public class MusicHintPopupWindow extends PopupWindow implements View.OnClickListener {

    public MusicHintPopupWindow(Context context) {
        super(context);
        try {
            // setWindowLayoutType is not public, so it is called through reflection
            Method sWindowLayoutType = PopupWindow.class.getDeclaredMethod("setWindowLayoutType", int.class);
            sWindowLayoutType.setAccessible(true);
            sWindowLayoutType.invoke(this, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View popupView = LayoutInflater.from(context).inflate(R.layout.view_music_hint, null);
        popupView.setOnClickListener(this);
        popupView.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the setting plugin is not registered or is not a SettingProvider, OK does
                // nothing and the popup stays open.
                IPlus mSetting = PlusManager.getInstance().getPlus("com.talrabex.android.input.simeji.plus.provider.setting");
                if (mSetting != null && mSetting instanceof SettingProvider) {
                    ((SettingProvider) mSetting).openSetting("pendding_task_open_setting_music");
                    dismiss();
                }
            }
        });
        // No background drawable is set, so only the inflated layout is drawn.
        setBackgroundDrawable(null);
        setContentView(popupView);
    }

    /**
     * Handles taps on the root view, closing the popup if it is showing.
     */
    @Override
    public void onClick(View v) {
        if (isShowing()) {
            dismiss();
        }
    }
}
