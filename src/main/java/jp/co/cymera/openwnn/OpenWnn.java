package jp.co.cymera.openwnn;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;

import com.talrabex.android.input.simeji.framework.IPlusConnector;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;
import com.talrabex.android.input.simeji.util.XmlLog;

import jp.obdanor.simeji.logsession.AppLog;
import jp.obdanor.simeji.logsession.InputData;
import jp.obdanor.simeji.logsession.InputLog;
import jp.obdanor.simeji.logsession.OnScreenInputData;
import jp.obdanor.simeji.logsession.OnScreenInputLog;
import jp.obdanor.simeji.logsession.WordLog;
import jp.obdanor.simeji.logsession.WordLogData;

/**
 * The input method service: it joins the soft keyboard (InputViewManager), the candidate bar
 * (SuggestionViewManager), the text being composed and the conversion engines, and hands the
 * service's callbacks to the plus framework (PlusManager). Key and candidate events reach it
 * through onEvent.
 */
public abstract class OpenWnn extends InputMethodService {
    /** Stage timers of the input, set while measuring (null otherwise) */
    public static XmlLog tXmlLog = null;

    /** The soft keyboard */
    public InputViewManager mInputViewManager = null;
    /** The candidate bar */
    public SuggestionViewManager mCandidatesViewManager = null;
    /** The current engine */
    public WnnEngine mConverter = null;
    /** The text being composed */
    public ComposingText mComposingText = null;
    /** The connection to the editor */
    protected InputConnection mInputConnection = null;
    /** The orientation the views were made for */
    protected int mOrientation = Configuration.ORIENTATION_UNDEFINED;

    public AppLog mAppLog;
    public WordLog mWordLog;
    public WordLogData mWordLogData;
    public InputLog inputLog;
    public InputData inputData;
    public OnScreenInputData mOnScreenInputData;
    public OnScreenInputLog mOnScreenInputLog;

    /** Hands the editor's operations to the plug-ins. */
    private final IPlusConnector mPlusConnector = new IPlusConnector() {
        @Override
        public void commit(CharSequence text) {
            commitTextThroughInputConnection(text.toString(), false);
        }

        @Override
        public void delete(int count) {
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.deleteSurroundingText(count, 0);
            }
        }

        @Override
        public void moveCursorLeft(int count) {
            for (int i = 0; i < count; i++) {
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
            }
        }

        @Override
        public void moveCursorRight(int count) {
            for (int i = 0; i < count; i++) {
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
            }
        }

        @Override
        public OpenWnn getOpenWnn() {
            return OpenWnn.this;
        }

        @Override
        public SuggestionViewManager getCandidatesManager() {
            return mCandidatesViewManager;
        }

        @Override
        public InputViewManager getInputViewManager() {
            return mInputViewManager;
        }

        @Override
        public void clearComposingText() {
            initializeScreen();
        }
    };

    public OpenWnn() {
        super();
    }

    /**
     * Builds the service on another context, outside the system's binding (its views are made
     * when it is shown).
     */
    public OpenWnn(Context context) {
        super();
        attachBaseContext(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mComposingText = new ComposingText();
        if (mCandidatesViewManager == null) {
            mCandidatesViewManager = SuggestionViewManager.getsInstance();
        }
        PlusManager.getInstance().init(this, mPlusConnector);
        PlusManager.getInstance().onCreate();
    }

    @Override
    public View onCreateInputView() {
        mOrientation = getResources().getConfiguration().orientation;
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // The keyboard's size for this orientation and the stored size settings, before the views are sized.
        KbdSizeAdjustUtils.getInstance(this);
        View v = mInputViewManager.initView(this, width, height);
        PlusManager.getInstance().onCreateInputView(v);
        return v;
    }

    @Override
    public View onCreateCandidatesView() {
        int width = getResources().getDisplayMetrics().widthPixels;
        View v = mCandidatesViewManager.initView(this, width);
        PlusManager.getInstance().onCreateCandidatesView(v);
        mCandidatesView = v;
        return v;
    }

    private View mCandidatesView;

    @Override
    public void setCandidatesViewShown(boolean shown) {
        super.setCandidatesViewShown(shown);
        // The area that holds the candidates frame takes the frame's visibility, as the platform does it only
        // when it lays out the extract frame again (not after the first show).
        View frame = mCandidatesView == null ? null : (View) mCandidatesView.getParent();
        if (frame != null && frame.getParent() instanceof View && !isFullscreenMode()) {
            ((View) frame.getParent()).setVisibility(frame.getVisibility());
        }
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        mInputConnection = getCurrentInputConnection();
        PlusManager.getInstance().onStartInput(attribute, restarting);
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        mInputConnection = getCurrentInputConnection();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        if (mInputViewManager != null && attribute != null) {
            mInputViewManager.setPreferences(pref, attribute);
        }
        if (mCandidatesViewManager != null) {
            mCandidatesViewManager.setPreferences(pref);
        }
        if (mConverter != null) {
            mConverter.setPreferences(pref);
        }
        setCandidatesViewShown(true);
        PlusManager.getInstance().onStartInputView(attribute, restarting);
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        PlusManager.getInstance().onFinishInputView();
    }

    @Override
    public void onFinishInput() {
        PlusManager.getInstance().onFinishInput();
        super.onFinishInput();
        mInputConnection = null;
    }

    @Override
    public void onFinishCandidatesView(boolean finishingInput) {
        super.onFinishCandidatesView(finishingInput);
        PlusManager.getInstance().onFinishCandidatesView();
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        PlusManager.getInstance().onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlusManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PlusManager.getInstance().onKeyDown(keyCode, event);
        if (processKeyEvent(event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        PlusManager.getInstance().onKeyUp(keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDestroy() {
        PlusManager.getInstance().onDestroy();
        super.onDestroy();
    }

    /**
     * Handles an event of the keyboard or the candidate bar.
     *
     * @return true if it was used
     */
    public abstract boolean onEvent(OpenWnnEvent ev);

    /**
     * Handles a hardware key.
     *
     * @return true if it was used
     */
    protected boolean processKeyEvent(KeyEvent ev) {
        return false;
    }

    /**
     * Called when the keyboard's key mode changed, to switch the engine.
     */
    public void onKeyModeChanged(int keyMode) {
    }

    public InputViewManager getInputViewManager() {
        return mInputViewManager;
    }

    public SuggestionViewManager getCandidatesViewManager() {
        return mCandidatesViewManager;
    }

    public WnnEngine getWnnEngine() {
        return mConverter;
    }

    public FrameLayout getKeyboardFrame() {
        return mInputViewManager == null ? null : mInputViewManager.getKeyboardFrame();
    }

    /**
     * @return the reading being composed
     */
    public String getComposingString() {
        return mComposingText == null ? "" : mComposingText.toString(ComposingText.LAYER1);
    }

    public boolean isSymbolMode() {
        return mInputViewManager != null && mInputViewManager.isSymbolMode();
    }

    public boolean isHiraganaMode() {
        return mInputViewManager != null && mInputViewManager.isHiraganaMode();
    }

    public boolean isAlphabetMode() {
        return mInputViewManager != null && mInputViewManager.isEnglishMode();
    }

    /**
     * @return true while kana are being composed on the Japanese keyboard
     */
    public boolean isInputingHiragana() {
        return isHiraganaMode() && mComposingText != null && mComposingText.size(ComposingText.LAYER1) > 0;
    }

    /**
     * @return true if the head of the symbol layout (its categories) is shown
     */
    public boolean isSymbolLayoutHeadVisible() {
        return isSymbolMode();
    }

    /**
     * Writes text into the editor, bypassing the composing text.
     *
     * @param clearComposing true to drop the composing text first
     */
    public void commitTextThroughInputConnection(String text, boolean clearComposing) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null || text == null) {
            return;
        }
        if (clearComposing) {
            ic.finishComposingText();
        }
        ic.commitText(text, 1);
    }

    /**
     * Replaces the text just written (before the cursor) with another.
     */
    public void replaceCommitText(String oldText, String newText) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null || newText == null) {
            return;
        }
        if (oldText != null) {
            CharSequence before = ic.getTextBeforeCursor(oldText.length(), 0);
            if (before != null && oldText.contentEquals(before)) {
                ic.deleteSurroundingText(oldText.length(), 0);
            }
        }
        ic.commitText(newText, 1);
    }

    /**
     * Clears the composing text and the candidates.
     */
    public abstract void initializeScreen();
}
