package jp.co.cymera.openwnn;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import com.talrabex.android.input.simeji.KeyboardRootView;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.kbd.KeyboardOverlayView;
import com.talrabex.android.input.simeji.kbd.SlidableKeyboardBase;
import com.talrabex.android.input.simeji.kbd.behindpanel.KeyboardBehindPannelLayout;
import com.talrabex.android.input.simeji.live.Player;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.ViewEventListener;
import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.keyboard.SimejiKeyboard;
import jp.obdanor.simeji.keyboard.SimejiKeyboardView;

/**
 * The soft keyboard: the keyboard view in its frame, the tool panel that slides out behind it and
 * the copy-and-paste panel, and the table of layouts chosen by
 * [language][orientation][keyboard type][shift][key mode][0].
 * <br>
 * Key modes: 0 hiragana, 1 symbol, 2 cursor, 3 katakana, 4 alphabet, 8 number (the number keyboard event sets 8).
 */
public abstract class DefaultSoftKeyboard implements InputViewManager, SimejiKeyboardView.OnKeyboardActionListener {
    /** The keyboard styles */
    public enum KeyboardType {
        TOGGLE, FLICK, QWERTY, QWERTYEX, AZERTY, BELL
    }

    public static final int KEYMODE_JA_FULL_HIRAGANA = 0;
    public static final int KEYMODE_SYMBOL = 1;
    public static final int KEYMODE_CURSOR = 2;
    public static final int KEYMODE_JA_FULL_KATAKANA = 3;
    public static final int KEYMODE_JA_HALF_ALPHABET = 4;
    public static final int KEYMODE_NUMBER = 8;

    /** Sent with chars[0] set to the character */
    public static final OpenWnnEvent INPUT_CHAR_EVENT = new OpenWnnEvent(OpenWnnEvent.INPUT_CHAR, ' ');
    /** Sent with toggleTable set to the characters of the key */
    public static final OpenWnnEvent TOGGLE_CHAR_EVENT = new OpenWnnEvent(OpenWnnEvent.TOGGLE_CHAR, (String[]) null);
    public static final OpenWnnEvent INPUT_SOFT_KEY_DOWN_DPAD_LEFT = new OpenWnnEvent(OpenWnnEvent.INPUT_SOFT_KEY,
            new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
    public static final OpenWnnEvent INPUT_SOFT_KEY_DOWN_DPAD_RIGHT = new OpenWnnEvent(OpenWnnEvent.INPUT_SOFT_KEY,
            new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    public static final OpenWnnEvent INPUT_SOFT_KEY_DOWN_ENTER_EVENT = new OpenWnnEvent(OpenWnnEvent.INPUT_SOFT_KEY,
            new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    public static final OpenWnnEvent INPUT_SOFT_KEY_DOWN_DEL_EVENT = new OpenWnnEvent(OpenWnnEvent.INPUT_SOFT_KEY,
            new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    public static final OpenWnnEvent INPUT_SPACE_CONVERT_EVENT = new OpenWnnEvent(OpenWnnEvent.SPACE_CONVERT);

    protected OpenWnn mWnn;
    protected SimejiKeyboardView mKeyboardView;
    protected SimejiKeyboard mCurrentKeyboard;
    protected int[][][][][][] mKeyboardResId;
    protected int mCurrentLanguage;
    protected int mDisplayMode;
    protected int mCurrentKeyboardType;
    protected int mCurSymbolKeyboardType = -1;
    protected int mShiftOn = 0;
    protected int mCurrentKeyMode = KEYMODE_JA_FULL_HIRAGANA;
    /** The mode to go back to from the symbol, cursor and number keyboards */
    protected int mPreservedKeyMode = KEYMODE_JA_FULL_HIRAGANA;
    /** The mode the editor asks for, -1 for none */
    protected int mPreferenceKeyMode = -1;
    /** The only modes the editor allows, or null */
    protected int[] mLimitedKeyMode = null;
    /** The mode the user had before an editor's mode was taken, -1 while none was taken */
    private int mKeyModeBeforeEditor = -1;
    protected KeyboardType mKeyboardTypeJa = KeyboardType.FLICK;
    protected KeyboardType mKeyboardTypeEn = KeyboardType.QWERTY;
    protected boolean mDisableKeyInput = false;
    protected boolean mHardKeyboardHidden = true;
    /** true while nothing is being composed */
    protected boolean mNoInput = true;
    protected Vibrator mVibrator = null;
    /** The input mode indicator, if the layout has one */
    protected View mSubView;
    protected FrameLayout mCopyAndPasteLayout;
    protected ViewGroup mMainViewFrame;
    protected boolean mCapsLock = false;
    protected boolean mLongPress = false;

    protected KeyboardRootView mRootView;
    protected SlidableKeyboardBase mKeyboardBase;
    protected FrameLayout mKeyboardFrame;
    private KeyboardBehindPannelLayout mBehindMenu;
    private KeyboardOverlayView mOverlay;

    public DefaultSoftKeyboard() {
    }

    /**
     * Fills mKeyboardResId for the current settings.
     */
    protected abstract void createKeyboards(OpenWnn wnn);

    /**
     * Creates the keyboard view for the current keyboard type.
     */
    protected abstract SimejiKeyboardView createKeyboardView(OpenWnn wnn);

    @Override
    public View initView(OpenWnn wnn, int width, int height) {
        mWnn = wnn;
        mDisplayMode = (wnn.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? 1 : 0;
        createKeyboards(wnn);
        mRootView = new KeyboardRootView(wnn);
        mMainViewFrame = mRootView;
        mKeyboardBase = new SlidableKeyboardBase(wnn, null);
        mKeyboardFrame = new FrameLayout(wnn);
        mKeyboardView = createKeyboardView(wnn);
        mKeyboardView.setOnKeyboardActionListener(this);
        mKeyboardFrame.addView(mKeyboardView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The copy panel's container: CopyAndPasteManager.attachLayout inflates copy_and_past_layout into it.
        mCopyAndPasteLayout = new FrameLayout(wnn);
        mCopyAndPasteLayout.setId(R.id.copy_and_paste_content); // CopyPlus finds it by this id
        mCopyAndPasteLayout.setVisibility(View.GONE);
        mKeyboardFrame.addView(mCopyAndPasteLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mKeyboardBase.addView(mKeyboardFrame, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRootView.addView(mKeyboardBase, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The base asks the panel and the overlay on every draw (computeScroll), so both exist from the start.
        mBehindMenu = new KeyboardBehindPannelLayout(wnn);
        if (wnn instanceof OpenWnnSimeji) {
            mBehindMenu.init((OpenWnnSimeji) wnn);
        }
        mBehindMenu.setVisibility(View.GONE);
        mOverlay = new KeyboardOverlayView(wnn, null);
        mOverlay.setVisibility(View.GONE);
        // Over the keys; the Japanese-English hint looks it up by its id (visible: the panel is open).
        mOverlay.setId(R.id.keyboard_overlay_view);
        mKeyboardFrame.addView(mOverlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mKeyboardBase.addView(mBehindMenu, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mKeyboardBase.setViews(mBehindMenu, mOverlay);
        return mRootView;
    }

    @Override
    public View getCurrentView() {
        return mRootView;
    }

    @Override
    public FrameLayout getKeyboardFrame() {
        return mKeyboardFrame;
    }

    @Override
    public View getKeyboardBase() {
        return mKeyboardBase;
    }

    @Override
    public SimejiKeyboardView getKeyboardView() {
        return mKeyboardView;
    }

    @Override
    public Player getLivePlayer() {
        return mRootView == null ? null : mRootView.getLivePlayer();
    }

    @Override
    public void setupLiveScene(String sceneString) {
        if (mRootView != null) {
            mRootView.setupLiveScenePath(sceneString);
        }
    }

    @Override
    public void setViewEventListener(ViewEventListener listener) {
    }

    @Override
    public void onUpdateState(OpenWnn parent) {
        mNoInput = parent.mComposingText == null || parent.mComposingText.size(ComposingText.LAYER1) == 0;
    }

    @Override
    public void closing() {
        if (mKeyboardView != null) {
            mKeyboardView.closing();
        }
        mDisableKeyInput = true;
    }

    @Override
    public void resizeKbdSize() {
        if (mKeyboardView == null || mKeyboardView.getLayoutParams() == null) {
            return;
        }
        int height = KbdSizeAdjustUtils.getInstance().getKbdTotalHeight();
        if (height > 0) {
            mKeyboardView.getLayoutParams().height = height;
            mKeyboardView.requestLayout();
        }
    }

    /**
     * Scales the keyboard after its size changed.
     */
    public void resizeOnScale() {
        resizeKbdSize();
    }

    @Override
    public void slideKeyboard() {
        if (isBehindMenuShowing()) {
            hideBehindMenu();
        } else {
            showBehindMenu();
        }
    }

    private boolean isBehindMenuShowing() {
        return mBehindMenu != null && mBehindMenu.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the tool panel behind the keyboard.
     */
    public void showBehindMenu() {
        if (mBehindMenu == null || !(mWnn instanceof OpenWnnSimeji)) {
            return;
        }
        mOverlay.setVisibility(View.VISIBLE);
        mBehindMenu.onOpen();
        mKeyboardFrame.setVisibility(View.GONE);
    }

    /**
     * Hides the tool panel and shows the keyboard again.
     */
    public void hideBehindMenu() {
        if (mBehindMenu != null && mBehindMenu.getVisibility() == View.VISIBLE) {
            mOverlay.setVisibility(View.GONE);
            mBehindMenu.setCloseFlag();
            mBehindMenu.onClose();
            mBehindMenu.setVisibility(View.GONE);
        }
        if (mKeyboardFrame != null) {
            mKeyboardFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the items of the tool panel.
     */
    public void refreshBehindMenu() {
        if (mBehindMenu != null) {
            mBehindMenu.refreshList();
        }
    }

    @Override
    public void setPreferences(SharedPreferences pref, EditorInfo editor) {
        mLimitedKeyMode = null;
        mPreferenceKeyMode = -1;
        mNoInput = true;
        mDisableKeyInput = false;
        mCapsLock = false;
        mShiftOn = 0;
        if (mCopyAndPasteLayout != null) {
            mCopyAndPasteLayout.setVisibility(View.GONE);
        }
        hideBehindMenu();
    }

    /**
     * Builds the layouts again (after a setting changed) and shows the current one.
     */
    @Override
    public void switchKeyboard() {
        createKeyboards(mWnn);
        if (mKeyboardFrame != null) {
            SimejiKeyboardView view = createKeyboardView(mWnn);
            if (view.getClass() != mKeyboardView.getClass()) {
                mKeyboardFrame.removeView(mKeyboardView);
                mKeyboardView = view;
                mKeyboardView.setOnKeyboardActionListener(this);
                mKeyboardFrame.addView(mKeyboardView, 0, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        mCurrentKeyboard = null;
        changeKeyboard(createCurrKeyboard());
    }

    protected int getKeyboardResId(int shift, int keyMode) {
        if (mKeyboardResId == null) {
            return 0;
        }
        int[][] table = mKeyboardResId[mCurrentLanguage][mDisplayMode][mCurrentKeyboardType][shift];
        int res = table[keyMode][0];
        if (res == 0 && keyMode == KEYMODE_JA_FULL_KATAKANA) {
            res = table[KEYMODE_JA_FULL_HIRAGANA][0];
        }
        if (res == 0 && keyMode == KEYMODE_NUMBER) {
            res = table[KEYMODE_SYMBOL][0];
        }
        if (res == 0 && shift != 0) {
            res = mKeyboardResId[mCurrentLanguage][mDisplayMode][mCurrentKeyboardType][0][keyMode][0];
        }
        return res;
    }

    /**
     * @return the layout of the current mode and shift state, or null if there is none
     */
    public SimejiKeyboard createCurrKeyboard() {
        int res = getKeyboardResId(mShiftOn, mCurrentKeyMode);
        if (res == 0) {
            return null;
        }
        return new SimejiKeyboard(mWnn, res);
    }

    public SimejiKeyboard getCurrentKeyboard() {
        return mCurrentKeyboard;
    }

    /**
     * Shows a layout.
     */
    public void changeKeyboard(SimejiKeyboard keyboard) {
        if (keyboard == null || mKeyboardView == null) {
            return;
        }
        mCurrentKeyboard = keyboard;
        mKeyboardView.setKeyboard(keyboard);
        mKeyboardView.setShifted(mShiftOn != 0);
        mDisableKeyInput = false;
    }

    /**
     * Changes the key mode (see the KEYMODE constants).
     */
    public void changeKeyMode(int keyMode) {
        int target = filterKeyMode(keyMode);
        if (target < 0) {
            return;
        }
        mCurrentKeyMode = target;
        if (target != KEYMODE_JA_HALF_ALPHABET || !mCapsLock) {
            mShiftOn = 0;
        }
        SimejiKeyboard kbd = createCurrKeyboard();
        if (kbd != null) {
            changeKeyboard(kbd);
        }
        if (mWnn != null) {
            mWnn.onKeyModeChanged(target);
        }
    }

    /**
     * Changes the key mode; hiragana tells whether the reading is composed in kana.
     */
    public void changeKeyMode(int keyMode, boolean hiragana) {
        changeKeyMode(keyMode);
    }

    /**
     * @return the mode allowed by the editor that is nearest to keyMode, or -1
     */
    protected int filterKeyMode(int keyMode) {
        if (mLimitedKeyMode == null) {
            return keyMode;
        }
        for (int m : mLimitedKeyMode) {
            if (m == keyMode) {
                return keyMode;
            }
        }
        return mLimitedKeyMode.length > 0 ? mLimitedKeyMode[0] : -1;
    }

    /**
     * At the start of input: takes the mode the editor prefers (a URL field) or the first it allows
     * (a password or mail field); on an editor without either, goes back to the user's mode.
     */
    public void applyEditorKeyMode() {
        int mode = mPreferenceKeyMode >= 0 ? mPreferenceKeyMode : mLimitedKeyMode != null ? mLimitedKeyMode[0] : -1;
        if (mode >= 0) {
            if (mKeyModeBeforeEditor < 0) {
                mKeyModeBeforeEditor = mCurrentKeyMode;
            }
            changeKeyMode(mode);
        } else if (mKeyModeBeforeEditor >= 0) {
            changeKeyMode(mKeyModeBeforeEditor);
            mKeyModeBeforeEditor = -1;
        }
    }

    @Override
    public void nextKeyMode() {
        changeKeyMode(mCurrentKeyMode == KEYMODE_JA_FULL_HIRAGANA ? KEYMODE_JA_HALF_ALPHABET : KEYMODE_JA_FULL_HIRAGANA);
    }

    /**
     * Goes back to the mode before the symbol, cursor or number keyboard.
     */
    public void reverseKeyMode() {
        changeKeyMode(mPreservedKeyMode);
    }

    /**
     * Shows the number keyboard.
     */
    public void openNumKeyboardWithAnim() {
        if (mCurrentKeyMode == KEYMODE_JA_FULL_HIRAGANA || mCurrentKeyMode == KEYMODE_JA_HALF_ALPHABET) {
            mPreservedKeyMode = mCurrentKeyMode;
        }
        hideBehindMenu();
        changeKeyMode(KEYMODE_NUMBER);
    }

    /**
     * Shows the current layout again (after the shift state changed).
     */
    public void updateKeyboard() {
        if (mKeyboardView != null) {
            mKeyboardView.invalidateAllKeys();
        }
    }

    /**
     * Commits the text being composed.
     */
    public void commitText() {
        if (!mNoInput && mWnn != null) {
            mWnn.onEvent(new OpenWnnEvent(OpenWnnEvent.COMMIT_COMPOSING_TEXT));
        }
    }

    public boolean getCapsLock() {
        return mCapsLock;
    }

    public void setCapsLock(boolean capsLock) {
        mCapsLock = capsLock;
        setShift(capsLock ? 2 : 0);
    }

    /**
     * @return 0 shift off, 1 on, 2 locked
     */
    public int getShiftStatus() {
        return mShiftOn;
    }

    public void setLongPressFlag(boolean longPress) {
        mLongPress = longPress;
    }

    protected void setShift(int shift) {
        if (mShiftOn == shift) {
            return;
        }
        mShiftOn = shift;
        SimejiKeyboard kbd = createCurrKeyboard();
        if (kbd != null && (mCurrentKeyboard == null || kbd.mResId != mCurrentKeyboard.mResId)) {
            changeKeyboard(kbd);
        } else if (mKeyboardView != null) {
            mKeyboardView.setShifted(shift != 0);
        }
    }

    /**
     * Sets the shift state the editor asks for (capitalised sentences) unless caps lock is on.
     */
    public void setShiftByEditorInfo() {
        if (mCapsLock || mWnn == null || mCurrentKeyMode != KEYMODE_JA_HALF_ALPHABET) {
            return;
        }
        int shift = 0;
        EditorInfo ei = mWnn.getCurrentInputEditorInfo();
        if (ei != null && ei.inputType != 0 && mWnn.getCurrentInputConnection() != null
                && mWnn.getCurrentInputConnection().getCursorCapsMode(ei.inputType) != 0) {
            shift = 1;
        }
        setShift(shift);
    }

    protected void toggleShift() {
        if (mCapsLock) {
            mCapsLock = false;
            setShift(0);
        } else {
            setShift(mShiftOn == 0 ? 1 : 0);
        }
    }

    public boolean isCursorMode() {
        return mCurrentKeyMode == KEYMODE_CURSOR;
    }

    public boolean isFullNumMode() {
        return mCurrentKeyMode == KEYMODE_NUMBER;
    }

    @Override
    public boolean isEnglishMode() {
        return mCurrentKeyMode == KEYMODE_JA_HALF_ALPHABET;
    }

    @Override
    public boolean isHiraganaMode() {
        return mCurrentKeyMode == KEYMODE_JA_FULL_HIRAGANA || mCurrentKeyMode == KEYMODE_JA_FULL_KATAKANA;
    }

    @Override
    public boolean isSymbolMode() {
        return mCurrentKeyMode == KEYMODE_SYMBOL;
    }

    public boolean isPortraitMode() {
        return mDisplayMode == 0;
    }

    @Override
    public void onPress(int primaryCode) {
        if (mVibrator != null) {
            try {
                mVibrator.vibrate(30);
            } catch (Exception e) {
                // no vibrator
            }
        }
    }

    @Override
    public void onRelease(int primaryCode) {
        if (mShiftOn == 1 && !mCapsLock && primaryCode > 0 && mCurrentKeyMode == KEYMODE_JA_HALF_ALPHABET) {
            setShift(0);
        }
    }

    @Override
    public void onText(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            INPUT_CHAR_EVENT.chars[0] = text.charAt(i);
            mWnn.onEvent(INPUT_CHAR_EVENT);
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (mDisableKeyInput) {
            return;
        }
        switch (primaryCode) {
        case -214:
        case -100:
        case Keyboard_KEYCODE_DELETE:
            mWnn.onEvent(INPUT_SOFT_KEY_DOWN_DEL_EVENT);
            break;
        case -216:
        case -101:
            mWnn.onEvent(INPUT_SOFT_KEY_DOWN_ENTER_EVENT);
            break;
        case -215:
        case -200:
            mWnn.onEvent(INPUT_SPACE_CONVERT_EVENT);
            break;
        case -217:
            mWnn.onEvent(INPUT_SOFT_KEY_DOWN_DPAD_RIGHT);
            break;
        case -218:
            mWnn.onEvent(INPUT_SOFT_KEY_DOWN_DPAD_LEFT);
            break;
        case -1:
            toggleShift();
            break;
        case -230:
        case -231:
        case -232:
        case -114:
            nextKeyMode();
            break;
        default:
            if (primaryCode > 0) {
                char c = (char) primaryCode;
                if (mShiftOn != 0 && Character.isLowerCase(c)) {
                    c = Character.toUpperCase(c);
                }
                INPUT_CHAR_EVENT.chars[0] = c;
                mWnn.onEvent(INPUT_CHAR_EVENT);
            }
            break;
        }
    }

    private static final int Keyboard_KEYCODE_DELETE = -5;
}
