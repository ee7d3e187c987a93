package com.talrabex.android.input.simeji.suggestion;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.co.cymera.openwnn.OpenWnn;
import jp.co.cymera.openwnn.OpenWnnEvent;
import jp.co.cymera.openwnn.WnnWord;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;

/**
 * Holds one enlarged-candidate view for the whole process. The view is reused across calls, so its
 * buttons and click listener are wired only once.
 */
public class CandidateScaleViewManager {
    private static CandidateScaleViewManager sInstance;
    OpenWnn mWnn;
    private View mScaleView;
    WnnWord mWord;
    private TextView mTv;

    public static CandidateScaleViewManager getInstance() {
        if (sInstance == null) {
            synchronized(CandidateScaleViewManager.class) {
                sInstance =  new CandidateScaleViewManager();
            }
        }
        return sInstance;
    }

    private CandidateScaleViewManager() {
    }

    /**
     * Returns the single shared view. If it is still attached to a LinearLayout it is detached
     * first, because a View can have only one parent and adding it to a new one would throw.
     * Parents of other types are left as they are. The view is inflated and wired only on the
     * first call for each service instance.
     */
    public View getScaleView(OpenWnn wnn) {
        if (mScaleView != null && mWnn == wnn) {
            if (mScaleView.getParent() instanceof LinearLayout) {
                LinearLayout parent = (LinearLayout)mScaleView.getParent();
                parent.removeView(mScaleView);
            }
        } else {
            mScaleView = LayoutInflater.from(wnn).inflate(R.layout.candidate_scale_up, null);
            init();
        }
        mWnn = wnn;
        return mScaleView;
    }

    /**
     * mWord is always stored so the buttons act on it. The text is set only once getScaleView has
     * run (mWnn set), since mTv is looked up only during inflation.
     */
    public void initTv(WnnWord word) {
        mWord = word;
        if (mWnn != null) {
            mTv.setText(word.candidate);
        }
    }

    private void init() {
        Button select = (Button)mScaleView.findViewById(R.id.candidate_select);
        select.setOnClickListener(mOnClickListener);
        Button cancel = (Button)mScaleView.findViewById(R.id.candidate_cancel);
        cancel.setOnClickListener(mOnClickListener);
        Button delete = (Button)mScaleView.findViewById(R.id.candidate_delete);
        delete.setOnClickListener(mOnClickListener);
        mTv = (TextView)mScaleView.findViewById(R.id.candidate_scale_up_text);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.candidate_select:
                SuggestionViewManager.getsInstance().selectCandidate(mWord);
                break;
            case R.id.candidate_cancel:
                SuggestionViewManager.getsInstance().displayCandidates(false, true);
                break;
            case R.id.candidate_delete:
                // Delete sends two events to the engine in this order: first one carrying the
                // shown word, then one with no word attached.
                OpenWnnEvent event = new OpenWnnEvent(OpenWnnSimejiEvent.DELETE_LEARN_WORD);
                event.word = mWord;
                mWnn.onEvent(event);
                event = new OpenWnnEvent(OpenWnnEvent.UPDATE_CANDIDATE);
                mWnn.onEvent(event);
                break;
            default:

            }
        }
    };
}
