/*
 * Passes a tap on a view to SuggestionViewManager.selectCandidate, using the WnnWord stored in
 * that view's tag. If the view has no tag, the tap does nothing. FirstCloudWordRootView attaches
 * this listener to its icons and scroll text.
 */
package com.talrabex.android.input.simeji.suggestion.cloud;

import android.view.View;

import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;

import jp.co.cymera.openwnn.WnnWord;

class FirstCloudWordClickListener implements View.OnClickListener {

    final FirstCloudWordRootView rootView;

    FirstCloudWordClickListener(FirstCloudWordRootView rootView) {
        this.rootView = rootView;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if(tag != null){
            WnnWord word = (WnnWord)tag;
            SuggestionViewManager.getsInstance().selectCandidate(word);
        }
    }

}
