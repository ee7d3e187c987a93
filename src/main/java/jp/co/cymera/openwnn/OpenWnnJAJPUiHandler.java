/*
 * Runs user-interface updates for the Japanese IME on the thread that created it. Each
 * Message.what chooses one update on mWnn: a numbered message code, the operation hint, candidate
 * display, the default candidate list, or a converted sentence.
 */
package jp.co.cymera.openwnn;

import android.os.Handler;
import android.os.Message;

import com.talrabex.android.input.simeji.SimejiSoftKeyboard;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;

/**
 * Handler of ui message for JA-JP.
 */
class OpenWnnJAJPUiHandler extends Handler {

    /** The IME this handler works for */
    private final OpenWnnJAJP mWnn;

    /**
     * Constructor.
     *
     * @param wnn the IME this handler works for
     */
    OpenWnnJAJPUiHandler(OpenWnnJAJP wnn) {
        // The no-argument Handler constructor binds to the calling thread's Looper, so this object
        // must be built on a thread that has one, or construction throws.
        super();
        mWnn = wnn;
    }
    
    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
        case 0:
            mWnn.handleMessageCode(msg.arg1);
            break;

        case 1:
            if (mWnn.mInputViewManager != null) {
                ((SimejiSoftKeyboard) mWnn.mInputViewManager).showOperationHintArrow();
            }
            break;

        case 4:
            if (mWnn.mCandidatesViewManager != null) {
                mWnn.mCandidatesViewManager.displayCandidates(true, true);
            }
            break;

        case 5:
            if (mWnn.mCandidatesViewManager != null) {
                // With no converter, the control panel is chosen before the normal candidates are
                // shown; displayNormalCandidates still receives the null converter.
                if (mWnn.mConverter == null) {
                    // no converter: fall back to the default candidate view
                    mWnn.mCandidatesViewManager.updateControlCategoryPreference();
                    mWnn.mCandidatesViewManager.decideViewShow(SuggestionViewManager.TYPE_CONTROL_PANEL);
                }
                mWnn.mCandidatesViewManager.displayNormalCandidates(mWnn.mConverter);
                mWnn.updateViewStatus(2, false, true, false, true);
            }
            break;

        case 6:
            // msg.obj must be a WnnSentence; it is passed on without a null check.
            mWnn.updateConvert((WnnSentence)msg.obj);
            break;

        default:
            break;
        }
    }
    
}
