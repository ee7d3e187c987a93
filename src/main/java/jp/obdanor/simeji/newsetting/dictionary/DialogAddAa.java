/*
 * Dialog for adding, editing or removing one text stamp entry held by a TextstampManager. An index
 * of -1 opens it empty for a new entry. Any other index loads that entry into the text field and
 * shows a remove button in place of cancel. Every button click goes through one listener, which
 * applies the change, saves the manager, runs the optional callback and dismisses the dialog.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class DialogAddAa extends Dialog implements TextWatcher{
    protected String mEditCandidate;
    /**
     * -1 marks add mode; any other value is passed to the manager as the entry position.
     */
    protected int mIndex = -1;
    protected TextstampManager mTextstampManager;
    protected EditText mCandidate;
    public static final String KEY_INDEX = "key_index";
    private Button mBtnOk;
    /**
     * Optional callback set through init(Runnable); it runs after the manager is saved and before
     * dismissal.
     */
    protected Runnable mOkListener;

    public DialogAddAa(Context context, int index) {
        this(context, R.style.setting_dialog, index);
    }

    public DialogAddAa(Context context, int theme, int index) {
        super(context, theme);
        init(index);
    }

    public void init(Runnable okListener){
        mOkListener = okListener;
    }

    private void init(int index) {
        mIndex = index;
    	// Each dialog builds its own manager, so changes stay in this instance until save() runs
    	// in the click handler.
    	mTextstampManager = new TextstampManager(getContext());
    	
        if (mIndex != -1) {
        	mEditCandidate = mTextstampManager.getAa(mIndex);
        }
        
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mainView = inflater.inflate(R.layout.setting_dictionary_add_textstamp_df, null);
        
        mBtnOk = (Button)mainView.findViewById(R.id.setting_dic_addtextstamp_btn_ok);
        mBtnOk.setOnClickListener(mClick);
        // OK starts disabled, and afterTextChanged keeps it enabled only while the field holds at
        // least one character.
        mBtnOk.setEnabled(false);
        
        Button btnCancel = (Button)mainView.findViewById(R.id.setting_dic_addtextstamp_btn_cancel);
        btnCancel.setOnClickListener(mClick);
        
        Button btnRemove = (Button)mainView.findViewById(R.id.setting_dic_edittextstamp_btn_remove);
        btnRemove.setOnClickListener(mClick);
        
        if (mIndex != -1) {
            btnCancel.setVisibility(View.GONE);
            btnRemove.setVisibility(View.VISIBLE);
        }
        
        mCandidate = (EditText)mainView.findViewById(R.id.setting_dic_addtextstamp_candidate);
        mCandidate.addTextChangedListener(this);
        // The watcher is attached before this prefill, so setText fires afterTextChanged and
        // enables OK when the stored entry is non-empty.
        if (mEditCandidate != null) {
            mCandidate.setText(mEditCandidate);
        }
        
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(mainView, lp);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	if (getContext() == null) {
        		return;
        	}
            
            switch (view.getId())
            {
            case R.id.setting_dic_edittextstamp_btn_remove:
                {
                	mTextstampManager.remove(mIndex);
                }
                break;
            case R.id.setting_dic_addtextstamp_btn_ok:
                {
                    String candidate = mCandidate.getText().toString();
                    // In edit mode, empty text removes the entry instead of storing an empty
                    // string; in add mode, empty text adds nothing. Example: index 2 with its text
                    // cleared calls remove(2).
                    if (mIndex >= 0) {
                    	if (candidate != null && candidate.length() > 0) {
                    		mTextstampManager.setAa(mIndex, candidate);
                    	} else {
                    		mTextstampManager.remove(mIndex);
                    	}
                    } else {
                        if (candidate != null && candidate.length() > 0) {
                        	mTextstampManager.addAa(candidate);
                        }
                    }
                }
                break;
            // Cancel lands here but still reaches the shared save and callback below.
            default:
                break;
            }
            
            // Remove, OK and cancel all reach this line, so the callback always runs after a save.
            mTextstampManager.save();
            if (mOkListener != null) {
                mOkListener.run();
            }
            DialogAddAa.this.dismiss();
        }
    };

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
            mBtnOk.setEnabled(true);
        } else {
            mBtnOk.setEnabled(false);
        }
    }
}
