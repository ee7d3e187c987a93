/*
 * Shows a dialog with three checkboxes (ids en, zh, kor) that work as a single choice. Tapping any
 * box clears all three, checks the tapped one, logs a usage count and closes the dialog. The
 * layout is inflated and the listeners are attached in the constructor, so the boxes exist before
 * show() or getSelectedItem is called. Callers read the choice afterwards through getSelectedItem,
 * which returns 0, 1 or 2.
 */
package jp.obdanor.simeji.cloudservices;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class TranslateSelectDialog extends Dialog{
    private Context mContext;
    CheckBox mcheckboxEN;
    CheckBox mcheckboxZH;
    CheckBox mcheckboxKOR;

    /**
     * initDialog runs here, so the three checkbox fields are non-null before any click or
     * getSelectedItem call.
     */
    public TranslateSelectDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initDialog();
    }


    @Override
    public void show() {
        super.show();
    }

    private void initDialog() {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.translate_select, null);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mcheckboxEN = (CheckBox) view.findViewById(R.id.checkbox_select_en);
        mcheckboxEN.setOnClickListener(mSelectBtn);
        mcheckboxZH = (CheckBox) view.findViewById(R.id.checkbox_select_zh);
        mcheckboxZH.setOnClickListener(mSelectBtn);
        mcheckboxKOR = (CheckBox) view.findViewById(R.id.checkbox_select_kor);
        mcheckboxKOR.setOnClickListener(mSelectBtn);
    }

    private View.OnClickListener mBtnListener = new View.OnClickListener() {

        public void onClick(View v) {
            v.getId();
        }
    };
    private View.OnClickListener mSelectBtn = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // All three boxes are cleared first, so at most one stays checked after a tap. An id
            // that matches no case leaves none checked, which getSelectedItem then reports as 0.
            // The dialog is dismissed in every case.
            int viewId = view.getId();
            mcheckboxEN.setChecked(false);
            mcheckboxZH.setChecked(false);
            mcheckboxKOR.setChecked(false);
            switch (viewId){
                case R.id.checkbox_select_en:
                    UserLog.addCount(App.instance, 1373);
                    mcheckboxEN.setChecked(true);
                    break;
                case R.id.checkbox_select_zh:
                    UserLog.addCount(App.instance, 1374);
                    mcheckboxZH.setChecked(true);
                    break;
                case R.id.checkbox_select_kor:
                    UserLog.addCount(App.instance, 1375);
                    mcheckboxKOR.setChecked(true);
                    break;
                default:
                    break;
            }
            TranslateSelectDialog.this.dismiss();
        }
    };

    /**
     * ZH checked gives 1 and KOR checked gives 2. Anything else gives 0, whether EN is checked or
     * nothing is. ZH is tested first, so it wins if both were somehow checked.
     */
    public int getSelectedItem(){
        int ret = 0;
        if(mcheckboxZH.isChecked()){
            ret = 1;
        }else if(mcheckboxKOR.isChecked()){
            ret = 2;
        }else {
            ret = 0;
        }
        return ret;
    }

}
