/*
 * Builds a themed dialog showing one CloudDataListItem's title, word count, description and
 * example, plus a single button whose label and clickability depend on the pay state from
 * UserInfoHelper. The button click is forwarded unchanged to whatever DetailDialogListener was
 * passed to setListener.
 */
package jp.obdanor.simeji.cloudservices;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class DictDetailDialog extends Dialog implements View.OnClickListener {
    private CloudDataListItem mItem;
    private TextView mTitle;
    private TextView mWordCount;
    private TextView mDesc;
    private TextView mExample;
    private Button btnConfirm;
    private DetailDialogListener listener;

    public DictDetailDialog(Context context, int theme, CloudDataListItem item) {
        super(context, theme);
        mItem = item;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View body = inflater.inflate(R.layout.dialog_dictdetail, null);
        btnConfirm = (Button) body.findViewById(R.id.detailbutton);
        mTitle = (TextView) body.findViewById(R.id.cs_detailtitle);
        mTitle.setText(mItem.getTitle());
        mWordCount = (TextView) body.findViewById(R.id.cs_wordcount);
        // Converted to a string because setText with an int would be read as a resource id.
        mWordCount.setText(String.valueOf(mItem.getWord_count()));
        mDesc = (TextView) body.findViewById(R.id.cs_desc);
        mDesc.setText(mItem.getDesc());
        mExample = (TextView) body.findViewById(R.id.cs_example);
        mExample.setText(mItem.getExample());

        // When paid, the button shows the status3 label, is disabled and gets no click listener.
        // Otherwise it is clickable and labelled by pay status: -2 or -1 give status1, 1 gives
        // status2, and any other value keeps the layout's own text.
        if (UserInfoHelper.isPayed(getContext())) {
            btnConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setText(R.string.cs_detail_dict_status3);
            btnConfirm.setEnabled(false);
        } else {
            btnConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setOnClickListener(this);
            if (UserInfoHelper.getPayStatus(getContext()) == -2 || UserInfoHelper.getPayStatus(getContext()) == -1) {
                btnConfirm.setText(R.string.cs_detail_dict_status1);
            } else if (UserInfoHelper.getPayStatus(getContext()) == 1) {
                btnConfirm.setText(R.string.cs_detail_dict_status2);
            }
        }
        addContentView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setCancelable(true);
    }

    public void setListener(DetailDialogListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        // setListener must have been called before the button can be pressed, since the listener
        // field is used without a check.
        listener.onClick(v);
    }

    public interface DetailDialogListener {
        public void onClick(View v);
    }
}
