/*
 * Shows the translation confirmation layout as a dialog with the setting_dialog style, and closes
 * it when its single confirm button is pressed.
 */
package jp.obdanor.simeji.cloudservices;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class TranslateConfirmDialog extends Dialog {
    Button mBtnOk;
	public TranslateConfirmDialog(Context context) {
		super(context, R.style.setting_dialog);
        setContentView(R.layout.cloudservices_translate_dialog);
        mBtnOk = (Button)findViewById(R.id.csbtnconfirm);
        mBtnOk.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
	}
}
