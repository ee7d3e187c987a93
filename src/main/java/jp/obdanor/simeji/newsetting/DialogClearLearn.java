/*
 * Shows a confirmation dialog for clearing the learning dictionary. init inflates its layout and
 * routes both the OK and Cancel buttons to one ClearLearnClickListener, which performs the
 * clearing and dismisses the dialog.
 */
package jp.obdanor.simeji.newsetting;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class DialogClearLearn extends Dialog {

    public DialogClearLearn(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public DialogClearLearn(Context context) {
        this(context, R.style.setting_dialog);
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.setting_dictionary_clear_learning_df, null);

        ((Button) view.findViewById(R.id.pref_dialog_btn_cancel)).setOnClickListener(mClick);
        ((Button) view.findViewById(R.id.pref_dialog_btn_ok)).setOnClickListener(mClick);

        addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Assigned before init runs, because field initializers execute right after the superclass
     * constructor. A null listener at attach time would leave both buttons without a handler.
     */
    private View.OnClickListener mClick = new ClearLearnClickListener(this);
}
