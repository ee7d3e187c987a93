/*
 * Asks the user to agree to the wiki feature's terms, with the enable image acting as a check box
 * that decides whether the agree button works. Agree stores consent, turns opt_input_wiki on and
 * refreshes WikiPlus and HotNewsManager data. Cancel and the back key store refusal and turn the
 * option off. The terms link opens SimejiWebViewActivity, sets key_first_show_wiki and dismisses
 * without recording a choice.
 */
package com.talrabex.android.input.simeji.framework.imp.plus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.ad.news.HotNewsManager;
import jp.obdanor.simeji.skin.SimejiWebViewActivity;

public class UseWikiAgreementDialog extends Dialog {
    
    TextView mAgreeTv;
    private TextView mCancleTv;

    public UseWikiAgreementDialog(Context context) {
        super(context, R.style.dialogNoTitleDialogInstructionClose);
        // The layout must be set before initView, whose findViewById calls look up views in it.
        setContentView(R.layout.dialog_agreement_for_use_wiki);
        initView();
        setOnKeyListener(listerer);
    }

    private void initView(){
        ImageView enable = (ImageView) findViewById(R.id.enable);
        TextView uriinfo = (TextView) findViewById(R.id.uriinfo);
        mAgreeTv = (TextView) findViewById(R.id.agree);
        mCancleTv = (TextView) findViewById(R.id.cancel);

        // The box starts checked, so agree is enabled when the dialog opens.
        enable.setSelected(true);
        enable.setOnClickListener(listener);
        uriinfo.setOnClickListener(listener);
        mAgreeTv.setOnClickListener(listener);
        mCancleTv.setOnClickListener(listener);
        mIsEnable = true;
        mAgreeTv.setEnabled(mIsEnable);
        mAgreeTv.setClickable(mIsEnable);
    }

    /**
     * Mirrors the selected state of the enable image; agree is enabled and clickable only while it
     * is true.
     */
    boolean mIsEnable;
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
            case R.id.enable:
                // Each tap flips the value: true becomes false, which unselects the image and
                // disables agree, and a second tap restores both.
                mIsEnable = !mIsEnable;
                ((ImageView) v).setSelected(mIsEnable);
                mAgreeTv.setEnabled(mIsEnable);
                mAgreeTv.setClickable(mIsEnable);
                break;
            case R.id.uriinfo:
                UserLog.addCount(877);
                Intent i = new Intent(PlusManager.getInstance().getContext(), SimejiWebViewActivity.class);
                // Needed to start an activity from a context that is not an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse("http://wiki-terms.example/static/page/tou/android/wiki/"));
                PlusManager.getInstance().getContext().startActivity(i);
                SimejiPreference.save(PlusManager.getInstance().getContext(),
    					"key_first_show_wiki", true);
    			// Dismissing here leaves key_has_agree_show_wiki and opt_input_wiki as they were.
    			dismiss();
                break;
            case R.id.agree:
                UserLog.addCount(879);
                UserLog.addCount(1449);
                SimejiPreference.save(v.getContext(), "key_has_agree_show_wiki", true);
                SimejiPreference.save(v.getContext(), "opt_input_wiki", true);
                WikiPlus.getInstance(PlusManager.getInstance()).updateData();
                HotNewsManager.getInstance().updateData();
                dismiss();
                break;
            case R.id.cancel:
                UserLog.addCount(878);
                SimejiPreference.save(v.getContext(), "key_has_agree_show_wiki", false);
                SimejiPreference.save(v.getContext(), "opt_input_wiki", false);
                dismiss();
                break;
            }
        }
    };

    DialogInterface.OnKeyListener listerer=new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Runs for each back key event the dialog receives and stores refusal each time.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                SimejiPreference.save(PlusManager.getInstance().getContext(), "key_has_agree_show_wiki", false);
                SimejiPreference.save(PlusManager.getInstance().getContext(), "opt_input_wiki", false);
            }
            // Returning false leaves the key to the dialog's own handling, so after refusal is
            // stored, back still closes the dialog by default.
            return false;
        }
    };
}
