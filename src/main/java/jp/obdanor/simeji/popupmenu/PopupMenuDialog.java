/*
 * Shows a popup menu attached to the openWnn context with three buttons. The first opens the
 * system input method picker, the second opens HomeActivity with a feedback extra, and the third
 * sends a fixed event to openWnn. Each button click adds a UserLog counter and then closes the
 * dialog.
 */
package jp.obdanor.simeji.popupmenu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.HomeActivity;
import jp.co.cymera.openwnn.OpenWnnEvent;

public class PopupMenuDialog extends Dialog implements View.OnClickListener {

    private OpenWnnSimeji openWnn;

    /**
     * Inflates popup_menu and routes all three buttons to this dialog's onClick; each id must
     * exist in the layout, or findViewById returns null and setOnClickListener throws.
     */
    public PopupMenuDialog(OpenWnnSimeji openWnn) {
        super(openWnn, R.style.popupSettingdialogNoTitleDialog);
        this.openWnn = openWnn;

        this.setContentView(R.layout.popup_menu);

        View inputMethodBtn = this.findViewById(R.id.select_input_method);
        inputMethodBtn.setOnClickListener(this);
        View fireflyBtn = this.findViewById(R.id.feedback);
        fireflyBtn.setOnClickListener(this);
        View mushroomBtn = this.findViewById(R.id.mushroom);
        mushroomBtn.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Counts every display of the menu before delegating to Dialog.show.
        UserLog.addCount(1069);
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_input_method:
                UserLog.addCount(1071);
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showInputMethodPicker();
                break;
            case R.id.feedback:
                UserLog.addCount(1072);
                Intent intent = new Intent(openWnn, HomeActivity.class);
                intent.putExtra("extra_open_new_feedback", true);
                // NEW_TASK lets startActivity work when openWnn is not an Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openWnn.startActivity(intent);
                break;
            case R.id.mushroom:
                UserLog.addCount(1070);
                // The fixed event code is handed unchanged to openWnn.onEvent, which decides what
                // it does.
                OpenWnnEvent event = new OpenWnnEvent(-268435319);
                openWnn.onEvent(event);
                break;
            default:
                break;
        }
        // Runs after every click, including ids not matched above, so any tap closes the menu.
        this.dismiss();
    }
}
