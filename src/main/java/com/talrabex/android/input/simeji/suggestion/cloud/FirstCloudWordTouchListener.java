/*
 * Treats a touch on the cloud word's content area as either a tap or a drag. ACTION_DOWN records x
 * and clears the move flag, and ACTION_MOVE sets the flag once the finger travels 20 px
 * horizontally. ACTION_UP selects the tagged WnnWord only if the flag is still clear. Both values
 * live on FirstCloudWordRootView.
 */
package com.talrabex.android.input.simeji.suggestion.cloud;

import android.view.MotionEvent;
import android.view.View;

import com.talrabex.android.input.simeji.suggestion.SuggestionLogManager;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;

import jp.co.cymera.openwnn.WnnWord;

class FirstCloudWordTouchListener implements View.OnTouchListener {

    final FirstCloudWordRootView rootView;

    FirstCloudWordTouchListener(FirstCloudWordRootView rootView) {
        this.rootView = rootView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A tap is counted as a key input for SuggestionLogManager before the word is
                // selected; after a drag, neither happens.
                if(!rootView.mMoveResult){
                    SuggestionLogManager.getInstance(rootView.mWnn).updateInputKeyCount();
                    Object tag = v.getTag();
                    if(tag != null){
                        WnnWord word = (WnnWord)tag;
                        SuggestionViewManager.getsInstance().selectCandidate(word);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Any touch swaps the marquee text for the scroll view, the view setSizeParams
                // already uses when the word fits.
                if(rootView.mFirstCloudWordTv.getVisibility() == View.VISIBLE){
                    rootView.mFirstCloudWordTv.setVisibility(View.GONE);
                    rootView.mFirstCloudScrollView.setVisibility(View.VISIBLE);
                }
                // Example: down at x=100 and a move to x=125 gives 25, which is at least 20, so
                // the later ACTION_UP selects nothing.
                if(Math.abs(event.getX() - rootView.mX) >= 20){
                    rootView.mMoveResult = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                rootView.mMoveResult = false;
                rootView.mX = event.getX();
                if(rootView.mFirstCloudWordTv.getVisibility() == View.VISIBLE){
                    rootView.mFirstCloudWordTv.setVisibility(View.GONE);
                    rootView.mFirstCloudScrollView.setVisibility(View.VISIBLE);
                }
                break;
        }

        // Returning true consumes each event, so this view keeps receiving the gesture through
        // ACTION_UP.
        return true;
    }

}
