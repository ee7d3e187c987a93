/*
 * Adapts ViewEventListener to OpenWnnSimeji by forwarding each feedback event unchanged to its
 * feedbackManager, which must be set before the first event arrives.
 */
package com.talrabex.android.input.simeji;

import jp.obdanor.simeji.FeedbackManager;
import jp.obdanor.simeji.ViewEventListener;

public class SimejiEventListener implements ViewEventListener {

    public SimejiEventListener(final OpenWnnSimeji simeji) {
        this.simeji = simeji;
    }

    @Override
    public void onFireFeedbackEvent(final FeedbackManager.FeedbackEvent event) {
        simeji.feedbackManager.fireFeedback(event);
    }

    final OpenWnnSimeji simeji;
}
