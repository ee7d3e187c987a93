/*
 * Confirmation dialog with cancel and confirm buttons that forwards every click, together with the
 * clicked view, to one DialogLogoutListener. The listener tells the buttons apart by view id and
 * decides what happens, because the dialog never dismisses itself.
 */
package jp.obdanor.simeji.cloudservices;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class LogoutDialog extends Dialog implements View.OnClickListener {
    private Button mBtnCancle;
    private Button mBtnConfirm;
    private DialogLogoutListener listener;

    public LogoutDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.cloudservices_logout_dialog, null);

        this.mBtnCancle = (Button) v.findViewById(R.id.csbtncancle);
        this.mBtnCancle.setOnClickListener(this);

        this.mBtnConfirm = (Button) v.findViewById(R.id.csbtnconfirm);
        this.mBtnConfirm.setOnClickListener(this);

        // addContentView with match-parent parameters stretches the inflated layout across the
        // dialog window.
        addContentView(v, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View view) {
        // setListener must be called before the buttons are pressed, since this call does not
        // check for a null listener.
        this.listener.onClick(view);
    }

    public DialogLogoutListener getListener() {
        return this.listener;
    }

    public void setListener(DialogLogoutListener listener) {
        this.listener = listener;
    }

    /**
     * Logout event listener.
     *
     */
    public interface DialogLogoutListener {
        void onClick(View view);
    }
}
