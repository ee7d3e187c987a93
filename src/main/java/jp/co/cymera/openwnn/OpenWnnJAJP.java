package jp.co.cymera.openwnn;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.talrabex.android.input.simeji.SimejiSoftKeyboard;
import com.talrabex.android.input.simeji.SymbolSimejiList;
import com.talrabex.android.input.simeji.kbd.AbstractKeyboardView;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.util.ArrayList;

import jp.co.cymera.openwnn.EN.OpenWnnEngineEN;
import jp.co.cymera.openwnn.JAJP.DefaultSoftKeyboardJAJP;
import jp.co.cymera.openwnn.JAJP.OpenWnnEngineJAJP;
import jp.co.cymera.openwnn.JAJP.Romkan;
import jp.obdanor.ime.engine.BaiduImeEngine;

/**
 * The Japanese IME: kana typed on the keyboard (by toggle, flick or romaji) are composed,
 * predicted and converted by the engines, and committed when a candidate is picked.
 * <br>
 * Engine modes (CHANGE_MODE): 105 QWERTY (romaji) input, 106 12-key input, 104 the engine that
 * fits the keyboard's mode.
 */
public class OpenWnnJAJP extends OpenWnn {
    public static final int ENGINE_MODE_DEFAULT = 104;
    public static final int ENGINE_MODE_OPT_TYPE_QWERTY = 105;
    public static final int ENGINE_MODE_OPT_TYPE_12KEY = 106;

    /** Status: nothing composed */
    public static final int STATUS_INIT = 0;
    /** Status: composing */
    public static final int STATUS_INPUT = 1;
    /** Status: the toggle cycle is broken; the next toggle key adds a new character */
    public static final int STATUS_TOGGLE_BREAK = 3;

    /** Symbol dictionaries by the mode of the symbol keys (0 Japanese ... 3 number) */
    public static String[] SYMBOL_LISTS = {
            "symbols_category_list0", "symbols_category_list1", "symbols_category_list2",
            "symbols_category_list3"};

    public OpenWnnEngineJAJP mConverterJAJP;
    public OpenWnnEngineEN mConverterEN;
    public SymbolList mConverterSymbolEngineBack;
    public EngineState mEngineState = new EngineState();
    public int mStatus = STATUS_INIT;
    /** The layer shown in the editor (1 reading, 2 converted) */
    public int mTargetLayer = ComposingText.LAYER1;
    public int mCurrentSymbol = 0;
    public boolean mExactMatchMode = false;
    public boolean mNeedPrediction = true;
    /** Brackets are closed as they are typed */
    public boolean mKeyEnBraceOn = false;

    private BaiduImeEngine mBaiduEngine;
    private OpenWnnJAJPHandler mHandler;
    private OpenWnnJAJPUiHandler mUiHandler;
    /** The toggle table of the last toggled character */
    private String[] mLastToggleTable;
    /** The last clauses converted */
    private WnnSentence mConvertSentence;
    private boolean mQwertyInput = false;

    public OpenWnnJAJP() {
        super();
        mInputViewManager = new SimejiSoftKeyboard();
    }

    public OpenWnnJAJP(Context context) {
        super(context);
        mInputViewManager = new SimejiSoftKeyboard();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new OpenWnnJAJPHandler(this, Looper.getMainLooper(), this);
        mUiHandler = new OpenWnnJAJPUiHandler(this);
        mBaiduEngine = new BaiduImeEngine(getApplicationContext());
        mConverterJAJP = new OpenWnnEngineJAJP(mBaiduEngine);
        mConverterJAJP.init();
        mConverterEN = new OpenWnnEngineEN(mBaiduEngine);
        mConverterEN.init();
        mConverter = mConverterJAJP;
        mEngineState.dictionarySet = EngineState.DICTIONARYSET_JP;
        mEngineState.convertType = EngineState.CONVERT_TYPE_NONE;
        mEngineState.temporaryMode = EngineState.TEMPORARY_DICTIONARY_MODE_NONE;
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(2);
        }
        super.onDestroy();
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        mComposingText.clear();
        mStatus = STATUS_INIT;
        mEngineState.convertType = EngineState.CONVERT_TYPE_NONE;
        super.onStartInputView(attribute, restarting);
        if (mInputViewManager instanceof DefaultSoftKeyboard) {
            DefaultSoftKeyboard kbd = (DefaultSoftKeyboard) mInputViewManager;
            if (kbd.getKeyboardView() != null && kbd.getCurrentKeyboard() == null) {
                kbd.changeKeyboard(kbd.createCurrKeyboard());
            }
            kbd.applyEditorKeyMode();
        }
        onKeyModeChanged(-1);
        updateViewStatusForPrediction(true, true);
    }

    @Override
    public void onFinishInput() {
        if (mComposingText != null && mComposingText.size(ComposingText.LAYER1) > 0) {
            commitComposing();
        }
        super.onFinishInput();
    }

    public EngineState getEngineState() {
        return mEngineState;
    }

    /**
     * @return true if a second conversion (candy) engine is on
     */
    public boolean isEnableL2Converter() {
        return mConverter != null && !isSymbolMode();
    }

    @Override
    public void onKeyModeChanged(int keyMode) {
        if (mInputViewManager == null) {
            return;
        }
        mConverter = null;
        if (mInputViewManager.isSymbolMode()) {
            if (mConverterSymbolEngineBack == null) {
                mConverterSymbolEngineBack = new SymbolSimejiList(getApplicationContext(), 1);
            }
            mConverter = mConverterSymbolEngineBack;
            mEngineState.temporaryMode = EngineState.TEMPORARY_DICTIONARY_MODE_SYMBOL;
        } else {
            mEngineState.temporaryMode = EngineState.TEMPORARY_DICTIONARY_MODE_NONE;
            if (mInputViewManager.isHiraganaMode()) {
                mConverter = mConverterJAJP;
                mEngineState.dictionarySet = EngineState.DICTIONARYSET_JP;
            } else if (mInputViewManager.isEnglishMode()) {
                mConverter = mConverterEN;
                mEngineState.dictionarySet = EngineState.DICTIONARYSET_EN;
            }
        }
    }

    @Override
    public boolean onEvent(OpenWnnEvent ev) {
        switch (ev.code) {
        case OpenWnnEvent.CHANGE_MODE:
            if (ev.mode == ENGINE_MODE_OPT_TYPE_QWERTY || ev.mode == ENGINE_MODE_OPT_TYPE_12KEY) {
                mQwertyInput = ev.mode == ENGINE_MODE_OPT_TYPE_QWERTY;
                if (mBaiduEngine != null) {
                    mBaiduEngine.setKeyBoard(mQwertyInput ? BaiduImeEngine.QWERTY_KEYBOARD : 0);
                }
                mEngineState.keyboard = mQwertyInput ? EngineState.KEYBOARD_QWERTY : EngineState.KEYBOARD_12KEY;
            }
            onKeyModeChanged(-1);
            if (isSymbolMode()) {
                updateViewStatusForPrediction(true, true);
            }
            return true;

        case OpenWnnEvent.INPUT_CHAR:
        case OpenWnnEvent.INPUT_ALPHABET:
            if (ev.chars == null || ev.chars.length == 0) {
                return false;
            }
            for (char c : ev.chars) {
                inputChar(c);
            }
            return true;

        case OpenWnnEvent.TOGGLE_CHAR:
            if (ev.toggleTable == null) {
                return false;
            }
            toggleChar(ev.toggleTable);
            return true;

        case OpenWnnEvent.REPLACE_CHAR:
            replaceLastChar();
            return true;

        case OpenWnnEvent.INPUT_SOFT_KEY:
        case OpenWnnEvent.INPUT_KEY:
            if (ev.keyEvent != null && processSoftKey(ev.keyEvent)) {
                return true;
            }
            if (ev.keyEvent != null) {
                sendKeyChar(ev.keyEvent);
            }
            return true;

        case OpenWnnEvent.SPACE_CONVERT:
        case OpenWnnEvent.CONVERT:
            if (mComposingText.size(ComposingText.LAYER1) > 0 && isHiraganaMode()) {
                if (mComposingText.isConverted()) {
                    commitComposing();
                } else {
                    startConvert();
                }
            } else {
                if (mComposingText.size(ComposingText.LAYER1) > 0) {
                    commitComposing();
                }
                commitText(isHiraganaMode() ? "\u3000" : " ");
            }
            return true;

        case OpenWnnEvent.SELECT_CANDIDATE:
            if (ev.word != null) {
                selectCandidate(ev.word);
            }
            return true;

        case OpenWnnEvent.COMMIT_COMPOSING_TEXT:
        case OpenWnnEvent.COMMIT_NOPREDICT:
            commitComposing();
            return true;

        case OpenWnnEvent.LIST_CANDIDATES_NORMAL:
            if (mCandidatesViewManager != null) {
                mCandidatesViewManager.displayCandidates(false, false);
            }
            return true;

        case OpenWnnEvent.LIST_CANDIDATES_FULL:
            if (mCandidatesViewManager != null) {
                mCandidatesViewManager.displayCandidates(true, false);
            }
            return true;

        case OpenWnnEvent.UPDATE_CANDIDATE:
            updateViewStatusForPrediction(true, true);
            return true;

        case OpenWnnEvent.ADD_WORD:
            if (ev.word != null) {
                mHandler.sendMessage(mHandler.obtainMessage(7, isAlphabetMode() ? 1 : 0, 0, ev.word));
            }
            return true;

        case OpenWnnEvent.DELETE_WORD:
            if (ev.word != null) {
                mHandler.sendMessage(mHandler.obtainMessage(8, ev.word));
            }
            return true;

        case OpenWnnEvent.CLOSE_VIEW:
            requestHideSelf(0);
            return true;

        default:
            return false;
        }
    }

    private boolean isComposingMode() {
        return isHiraganaMode() || isAlphabetMode();
    }

    private void inputChar(char c) {
        mLastToggleTable = null;
        if (!isComposingMode()) {
            commitText(String.valueOf(c));
            return;
        }
        if (isAlphabetMode() && !Character.isLetter(c) && c != '\'') {
            if (mComposingText.size(ComposingText.LAYER1) > 0) {
                commitComposing();
            }
            commitText(String.valueOf(c));
            return;
        }
        if (mComposingText.isConverted()) {
            commitComposing();
        }
        mComposingText.insertStrSegment(new StrSegment(String.valueOf(c)));
        if (isHiraganaMode() && mQwertyInput) {
            Romkan.convert(mComposingText);
        }
        mStatus = STATUS_INPUT;
        updateViewStatusForPrediction(true, true);
    }

    private void toggleChar(String[] table) {
        if (!isComposingMode()) {
            commitText(table[0]);
            return;
        }
        if (mComposingText.isConverted()) {
            commitComposing();
        }
        int cursor = mComposingText.getCursor(ComposingText.LAYER1);
        StrSegment last = mComposingText.getStrSegment(ComposingText.LAYER1, cursor - 1);
        String next = null;
        if (last != null && mStatus != STATUS_TOGGLE_BREAK && java.util.Arrays.equals(mLastToggleTable, table)) {
            for (int i = 0; i < table.length; i++) {
                if (table[i].equals(last.string)) {
                    next = table[(i + 1) % table.length];
                    break;
                }
            }
        }
        if (next != null) {
            mComposingText.replaceStrSegment(1, next);
        } else {
            mComposingText.insertStrSegment(new StrSegment(table[0]));
        }
        mLastToggleTable = table;
        mStatus = STATUS_INPUT;
        updateViewStatusForPrediction(true, true);
    }

    private void replaceLastChar() {
        int cursor = mComposingText.getCursor(ComposingText.LAYER1);
        StrSegment last = mComposingText.getStrSegment(ComposingText.LAYER1, cursor - 1);
        if (last == null || last.string.length() != 1) {
            return;
        }
        String next = DefaultSoftKeyboardJAJP.nextDakutenForm(last.string);
        if (next != null) {
            mComposingText.replaceStrSegment(1, next);
            updateViewStatusForPrediction(true, true);
        }
    }

    private boolean processSoftKey(KeyEvent key) {
        boolean composing = mComposingText.size(ComposingText.LAYER1) > 0;
        switch (key.getKeyCode()) {
        case KeyEvent.KEYCODE_DEL:
            mLastToggleTable = null;
            if (!composing) {
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                return true;
            }
            if (mComposingText.isConverted()) {
                mComposingText.clearLayer2();
                mEngineState.convertType = EngineState.CONVERT_TYPE_NONE;
            } else {
                mComposingText.delete(false);
            }
            updateViewStatusForPrediction(true, true);
            return true;
        case KeyEvent.KEYCODE_ENTER:
            if (composing) {
                commitComposing();
            } else {
                EditorInfo ei = getCurrentInputEditorInfo();
                int action = ei == null ? EditorInfo.IME_ACTION_NONE : (ei.imeOptions & EditorInfo.IME_MASK_ACTION);
                InputConnection ic = getCurrentInputConnection();
                if (ic != null && action > EditorInfo.IME_ACTION_NONE
                        && (ei.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) {
                    ic.performEditorAction(action);
                } else {
                    sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
                }
            }
            return true;
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            mLastToggleTable = null;
            if (!composing) {
                sendDownUpKeyEvents(key.getKeyCode());
                return true;
            }
            mComposingText.clearLayer2();
            mComposingText.moveCursor(ComposingText.LAYER1,
                    key.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1);
            updateViewStatusForPrediction(true, true);
            return true;
        default:
            if (composing) {
                commitComposing();
            }
            sendDownUpKeyEvents(key.getKeyCode());
            return true;
        }
    }

    private void startConvert() {
        mEngineState.convertType = EngineState.CONVERT_TYPE_RENBUN;
        convertAsync(ComposingTextInfo.getConvertComposingTextInfo(mComposingText));
    }

    /**
     * Converts the reading; the sentence is shown through the UI handler.
     */
    void convertAsync(ComposingTextInfo info) {
        WnnSentence sentence = (mConverter == null) ? null : mConverter.convert(info);
        if (sentence == null) {
            mEngineState.convertType = EngineState.CONVERT_TYPE_NONE;
            return;
        }
        updateConvert(sentence);
    }

    void bunsetuConvertAsync() {
        convertAsync(ComposingTextInfo.getConvertComposingTextInfo(mComposingText));
    }

    /**
     * Shows a converted sentence as the composing text.
     */
    void updateConvert(WnnSentence sentence) {
        mConvertSentence = sentence;
        mComposingText.setClauses(sentence.elements);
        mTargetLayer = ComposingText.LAYER2;
        updateViewStatus(ComposingText.LAYER2, true, true, false);
    }

    void predictAync(ComposingTextInfo info) {
        int count = mConverter != null ? mConverter.predict(info, 0, -1) : 0;
        if (mCandidatesViewManager != null) {
            if (count == 0 && mComposingText.size(ComposingText.LAYER1) == 0 && !isSymbolMode()) {
                // nothing typed and nothing predicted: the candidate bar gives way to the control panel
                mCandidatesViewManager.clearCandidates();
            } else {
                mCandidatesViewManager.displayNormalCandidates(mConverter);
                if (!SimejiPreference.getBooleanPreference(getApplicationContext(),
                        SimejiPreference.KEY_POPUP_OPERATION_HINT_ARROW, false)) {
                    mUiHandler.removeMessages(1);
                    mUiHandler.sendEmptyMessageDelayed(1, 200);
                }
            }
        }
    }

    void predictMoreAync(ComposingTextInfo info) {
        predictAync(info);
    }

    /**
     * Shows more candidates of the last prediction.
     */
    public void updateMorePrediction() {
        if (mCandidatesViewManager != null) {
            mCandidatesViewManager.displayCandidates(true, false);
        }
    }

    void addWordAsync(int isEnglish, WnnWord word) {
        WnnEngine engine = (isEnglish == 1) ? mConverterEN : mConverterJAJP;
        if (engine != null) {
            engine.addWord(word);
        }
    }

    void deleteWordAsync(WnnWord word) {
        WnnEngine engine = isAlphabetMode() ? mConverterEN : mConverterJAJP;
        if (engine != null) {
            engine.deleteWord(word);
        }
    }

    /**
     * Removes a learned word and shows the candidates again.
     */
    public void deleteLearnWord(WnnWord word) {
        if (word == null) {
            return;
        }
        if (isAlphabetMode() && mConverterEN != null) {
            mConverterEN.deleteLearnWord(word);
        } else if (mConverterJAJP != null) {
            mConverterJAJP.deleteLearnWord(word);
        }
        updateViewStatusForPrediction(true, true);
    }

    void handleMessageCode(int code) {
        onEvent(new OpenWnnEvent(code));
    }

    /**
     * Picks a candidate: it is written, learned, and what may follow it is predicted.
     */
    private void selectCandidate(WnnWord word) {
        mLastToggleTable = null;
        if (isSymbolMode() || mConverter == null || mConverter instanceof SymbolList) {
            if (mComposingText.size(ComposingText.LAYER1) > 0) {
                commitComposing();
            }
            commitText(word.candidate);
            return;
        }
        if (mComposingText.isConverted() && mConvertSentence != null && mComposingText.size(ComposingText.LAYER2) > 1
                && word instanceof WnnClause) {
            mComposingText.setClauseCandidate(mComposingText.getCursor(ComposingText.LAYER2) - 1, word.candidate);
            updateViewStatus(ComposingText.LAYER2, false, true, false);
            return;
        }
        // a picked candidate is a hit: the English engine learns only those; learned before the
        // commit so that the prediction the commit makes follows the picked word
        mConverter.learn(word, true);
        commitText(word.candidate);
        checkAndHandleSymmetrySymbol(word);
    }

    /**
     * Writes the composing text (converted if it was) into the editor.
     */
    protected void commitComposing() {
        String text = mComposingText.isConverted()
                ? mComposingText.toString(ComposingText.LAYER2)
                : mComposingText.toString(ComposingText.LAYER1);
        if (text.length() == 0) {
            return;
        }
        if (mComposingText.isConverted() && mConverter != null) {
            mConverter.learn(new WnnWord(text, mComposingText.toString(ComposingText.LAYER1)), true);
        }
        commitText(text);
    }

    /**
     * Writes text into the editor in place of the composing text, and predicts what follows.
     */
    public void commitText(String text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(text, 1);
        }
        mComposingText.clear();
        mStatus = STATUS_INIT;
        mLastToggleTable = null;
        mConvertSentence = null;
        mEngineState.convertType = EngineState.CONVERT_TYPE_NONE;
        mTargetLayer = ComposingText.LAYER1;
        updateViewStatusForPrediction(true, true);
    }

    /**
     * Adds a segment to the composing text.
     */
    public void appendStrSegment(StrSegment str) {
        if (str == null || str.string == null) {
            return;
        }
        for (int i = 0; i < str.string.length(); i++) {
            mComposingText.insertStrSegment(new StrSegment(String.valueOf(str.string.charAt(i))));
        }
        mStatus = STATUS_INPUT;
    }

    /**
     * Drops the state of the last commit (the word prediction follows).
     */
    public void clearCommitInfo() {
        if (mConverter != null) {
            mConverter.breakSequence();
        }
    }

    @Override
    public void initializeScreen() {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null && mComposingText.size(ComposingText.LAYER1) > 0) {
            ic.setComposingText("", 0);
        }
        mComposingText.clear();
        mStatus = STATUS_INIT;
        mLastToggleTable = null;
        mEngineState.convertType = EngineState.CONVERT_TYPE_NONE;
        mTargetLayer = ComposingText.LAYER1;
        if (mCandidatesViewManager != null) {
            mCandidatesViewManager.clearCandidates();
        }
        if (mInputViewManager != null) {
            mInputViewManager.onUpdateState(this);
        }
    }

    public void updateViewStatusForPrediction(boolean updateCandidates, boolean updateEmptyText) {
        mEngineState.convertType = mComposingText.isConverted()
                ? EngineState.CONVERT_TYPE_RENBUN : EngineState.CONVERT_TYPE_NONE;
        updateViewStatus(mComposingText.isConverted() ? ComposingText.LAYER2 : ComposingText.LAYER1,
                updateCandidates, updateEmptyText, true);
    }

    public void updateViewStatus(int layer, boolean updateCandidates, boolean updateEmptyText, boolean predict) {
        updateViewStatus(layer, updateCandidates, updateEmptyText, predict, false);
    }

    /**
     * Shows the composing text of a layer in the editor and, if asked, new candidates.
     */
    public void updateViewStatus(int layer, boolean updateCandidates, boolean updateEmptyText,
            boolean predict, boolean fromUi) {
        mTargetLayer = layer;
        InputConnection ic = getCurrentInputConnection();
        String text = mComposingText.toString(layer);
        if (ic != null && (text.length() > 0 || updateEmptyText)) {
            ic.setComposingText(text, 1);
        }
        if (mInputViewManager != null) {
            mInputViewManager.onUpdateState(this);
        }
        updateKeyReplacement();
        if (!updateCandidates || mCandidatesViewManager == null) {
            return;
        }
        if (layer == ComposingText.LAYER2 && mConvertSentence != null) {
            mCandidatesViewManager.displayNormalCandidates(new SentenceEngine(mConvertSentence));
        } else if (predict && mNeedPrediction) {
            predictAync(ComposingTextInfo.getPredictComposingTextInfo(mComposingText));
        } else {
            mCandidatesViewManager.displayNormalCandidates(mConverter);
        }
    }

    /**
     * Swaps the keys that change with the input (space / convert, symbol / katakana).
     */
    private void updateKeyReplacement() {
        if (!(mInputViewManager instanceof DefaultSoftKeyboard)) {
            return;
        }
        Object view = ((DefaultSoftKeyboard) mInputViewManager).getKeyboardView();
        if (!(view instanceof AbstractKeyboardView)) {
            return;
        }
        AbstractKeyboardView kv = (AbstractKeyboardView) view;
        try {
            if (mComposingText.size(ComposingText.LAYER1) == 0) {
                kv.onCursorNoInput();
            } else if (mComposingText.getCursor(ComposingText.LAYER1) == mComposingText.size(ComposingText.LAYER1)) {
                kv.onCursorRightEdge();
            } else {
                kv.onLeftKeyPress();
            }
        } catch (RuntimeException e) {
            // the keyboard is not set up yet
        }
    }

    /**
     * Shows the candidates list again, forcing the candidates view on or off.
     */
    public void setCandidatesViewShownForce(boolean shown) {
        setCandidatesViewShown(shown);
    }

    /**
     * Called when the keyboard shows no input; the keys go back to their plain form.
     */
    public void onCoursorNoInput() {
        updateKeyReplacement();
    }

    /**
     * Sends a hardware key to the editor as it is.
     */
    public boolean directOnKeyboardDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void sendKeyChar(KeyEvent key) {
        sendDownUpKeyEvents(key.getKeyCode());
    }

    @Override
    protected boolean processKeyEvent(KeyEvent ev) {
        int code = ev.getKeyCode();
        if (ev.isPrintingKey() && isComposingMode()) {
            int c = ev.getUnicodeChar();
            if (c > 0) {
                onEvent(new OpenWnnEvent(OpenWnnEvent.INPUT_CHAR, (char) c));
                return true;
            }
        }
        if (mComposingText.size(ComposingText.LAYER1) > 0
                && (code == KeyEvent.KEYCODE_DEL || code == KeyEvent.KEYCODE_ENTER
                || code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return processSoftKey(ev);
        }
        if (code == KeyEvent.KEYCODE_SPACE && mComposingText.size(ComposingText.LAYER1) > 0) {
            return onEvent(new OpenWnnEvent(OpenWnnEvent.SPACE_CONVERT));
        }
        return false;
    }

    /**
     * Plays the effect of a word (a plug-in's animation).
     */
    protected void candidateEffect(String stroke) {
    }

    /**
     * @return true while the keys that change with the input are replaced
     */
    public boolean isReplaceKey() {
        return false;
    }

    public void replaceKeyInLeftProcess(boolean fromVoice) {
    }

    public void replaceKeyInRightEdge(boolean fromVoice) {
    }

    /**
     * Moves the cursor into a pair of brackets just written.
     */
    protected void checkAndHandleSymmetrySymbol(WnnWord word) {
    }

    /**
     * Loads the extension dictionaries into the engine.
     */
    public void loadExtDic() {
        mHandler.sendEmptyMessage(10);
    }

    public void unloadExtDic() {
        mHandler.sendEmptyMessage(9);
    }

    /**
     * The clauses of a converted sentence, given out as candidates.
     */
    private static class SentenceEngine extends SymbolList {
        SentenceEngine(WnnSentence sentence) {
            super(null);
            mSymbols = new ArrayList<WnnWord>();
            WnnWord whole = new WnnWord(sentence.candidate, sentence.stroke);
            whole.attribute = 2;
            mSymbols.add(whole);
            for (WnnClause c : sentence.elements) {
                if (sentence.elements.size() > 1) {
                    mSymbols.add(c);
                }
            }
        }
    }
}
