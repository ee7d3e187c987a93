/*
 * Shows a two-button popup offering to turn on input sound. The constructor sets the window type
 * through reflection, inflates the layout and routes both buttons to onClick. Each button
 * dismisses the popup; only the right one also enables MusicManager and records two usage counts.
 */
package jp.obdanor.simeji.operationhint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.lang.reflect.Method;

import jp.obdanor.simeji.music.MusicManager;
import jp.obdanor.simeji.userlog.UserLogFacade;

public class OperationHintInputSoundPopupWindow extends PopupWindow implements View.OnClickListener {
    public OperationHintInputSoundPopupWindow(Context context) {
        super(context);

        try {
            // setWindowLayoutType is not public on PopupWindow, so it is looked up and made
            // accessible; any failure is printed and the popup keeps its default window type.
            Method setWindowLayoutType = PopupWindow.class.getDeclaredMethod("setWindowLayoutType",
                    int.class);
            setWindowLayoutType.setAccessible(true);
            setWindowLayoutType.invoke(this, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final View popUpView = LayoutInflater.from(context).inflate(R.layout.operationhit_input_sound, null);
        setBackgroundDrawable(null);
        popUpView.findViewById(R.id.opt_btn_left).setOnClickListener(this);
        popUpView.findViewById(R.id.opt_btn_right).setOnClickListener(this);
        setContentView(popUpView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.opt_btn_left:
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.opt_btn_right:
                if (isShowing()) {
                    dismiss();
                }
                // Music is enabled through the MusicManager singleton after the popup closes, and
                // the click is then logged under both counters.
                MusicManager.getInstance().setEnable(true);

                UserLog.addCount(2278);
                UserLogFacade.addCount("egg_music_tips_clickon");
                break;
        }
    }

}
