/*
 * Main-looper handler that carries out PlusManager's show and hide requests. To show a provider,
 * it first checks that OpenWnn and the candidates manager are both available; if so, it refreshes
 * the control category preference, clears the candidates and queues a separate commit message. It
 * then hands the provider and footer to the displayer. Off messages shut the displayer down, and
 * any other code falls back to normal Handler dispatch.
 */
package com.talrabex.android.input.simeji.framework.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talrabex.android.input.simeji.framework.IPlusConnector;
import com.talrabex.android.input.simeji.framework.IProvider;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;

import jp.co.cymera.openwnn.OpenWnn;

class UiHandler extends Handler {
    final PlusManager plusManager;

    UiHandler(PlusManager plusManager, Looper looper) {
        super(looper);
        this.plusManager = plusManager;
    }

    /**
     * dispatchMessage is overridden rather than handleMessage. Runnables posted through
     * PlusManager match none of the cases, so they reach super.dispatchMessage, which runs them.
     */
    @Override
    public void dispatchMessage(Message msg) {
        switch(msg.what) {
        case PlusManager.EVENT_KEY_DISPLAY_ON:
            IPlusConnector plusConnector = plusManager.getPlusConnector();

            if(plusConnector != null) {
                SuggestionViewManager candidatesManager = plusConnector.getCandidatesManager();

                if(plusConnector.getOpenWnn() != null && candidatesManager != null) {
                    candidatesManager.updateControlCategoryPreference();
                    candidatesManager.clearCandidates();

                    // The commit is queued behind this message rather than sent inline, so the
                    // display below happens first and the commit runs on a later turn of the loop.
                    plusManager.uiHandler.obtainMessage(PlusManager.EVENT_KEY_COMMIT).sendToTarget();
                }
            }
            // displayer is read again at dispatch time, because dettach may have cleared it after
            // the message was posted.
            if(plusManager.displayer != null) {
                plusManager.displayer.display((IProvider)msg.obj, msg.arg1);
            }
            break;
        case PlusManager.EVENT_KEY_DISPLAY_OFF:
            if(plusManager.displayer != null) {
                plusManager.displayer.shutdown();
            }
            break;
        case PlusManager.EVENT_KEY_COMMIT:
            OpenWnn openWnn = plusManager.getPlusConnector().getOpenWnn();
            if(openWnn != null) {
                openWnn.onEvent(PlusManager.COMMIT_COMPOSING_TEXT_EVENT);
            }
            break;
        default:
            super.dispatchMessage(msg);
            break;
        }
    }
}
