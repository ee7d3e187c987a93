/*
 * Handles touch gestures on the English QWERTY keyboard, turning a tap, an upward flick or a long
 * press on a character key into one committed character, and draws the floating popups that go
 * with each gesture. processActionDown records the pressed key and its origin and shows a key
 * preview. processActionMove classifies the movement with theDirection to slide that preview for a
 * flick, step through long-press candidates, or move the cursor while the space key's popup is up.
 * processActionUp then picks the character and commits it. onLongPress fills the candidate list
 * mWords and the index mCurSelected that the move and up handlers read, so the handlers depend on
 * fields set by earlier calls and expect down, move or long press, then up.
 */
package com.talrabex.android.input.simeji.kbd;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.kbd.AbstractENKeyboardView.FlickState;
import com.talrabex.android.input.simeji.kbd.AbstractKeyboardView.ReturnProcess;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.HashMap;

import jp.obdanor.simeji.keyboard.Keyboard.Key;
import jp.obdanor.simeji.keyboard.SimejiKeyboard;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.co.cymera.openwnn.DefaultSoftKeyboard;
import jp.co.cymera.openwnn.OpenWnnEvent;

/**
 * Key codes are treated as character codes: they are cast to char and committed, so one key yields
 * one character per gesture.
 */
public class EnQwertyEventProcessor extends AbstractEventProcessor {

    private static final String TAG = "EnQwertyEventProcessor";

    /**
     * Maps a key code to the character an upward flick produces while unshifted; a code missing
     * from the map yields no flick character and the gesture falls back to a blank.
     */
    @SuppressLint("UseSparseArrays")
    private static final HashMap<Integer, Character> KEY_UP_CHAR = new HashMap<Integer, Character>() {
        private static final long serialVersionUID = 1L;

        {
            put(113, '1');
            put(119, '2');
            put(101, '3');
            put(114, '4');
            put(116, '5');
            put(121, '6');
            put(117, '7');
            put(105, '8');
            put(111, '9');
            put(112, '0');
            put(97, '@');
            put(115, '#');
            put(100, '%');
            put(102, '・');
            put(103, '*');
            put(104, '+');
            put(106, '-');
            put(107, '_');
            put(108, '[');
            put(39, ']');
            put(58, ']');
            put(122, '/');
            put(120, '(');
            put(99, ')');
            put(118, ':');
            put(98, ';');
            put(110, '~');
            put(109, '^');
            put(44, '!');
            put(46, '?');
            put(47, '!');
            put(33, ',');
            put(63, '.');
        }
    };
    /**
     * Shifted counterpart of KEY_UP_CHAR, looked up with the same raw key code. It has entries for
     * 34 and 95 and none for 39; all other entries match.
     */
    @SuppressLint("UseSparseArrays")
    private static final HashMap<Integer, Character> KEY_UP_CHAR_CAPS = new HashMap<Integer, Character>() {
        private static final long serialVersionUID = 1L;

        {
            put(113, '1');
            put(119, '2');
            put(101, '3');
            put(114, '4');
            put(116, '5');
            put(121, '6');
            put(117, '7');
            put(105, '8');
            put(111, '9');
            put(112, '0');
            put(97, '@');
            put(115, '#');
            put(100, '%');
            put(102, '・');
            put(103, '*');
            put(104, '+');
            put(106, '-');
            put(107, '_');
            put(108, '[');
            put(34, ']');
            put(58, ']');
            put(95, ']');
            put(122, '/');
            put(120, '(');
            put(99, ')');
            put(118, ':');
            put(98, ';');
            put(110, '~');
            put(109, '^');
            put(44, '!');
            put(46, '?');
            put(47, '!');
            put(33, ',');
            put(63, '.');
        }
    };

    /**
     * Accented variants appended to the long-press candidate list by getSpecialAlphabet, one array
     * per key code.
     */
    private static final char[] EXA = {
            'à', 'á', 'â', 'ã', 'ä', 'å', 'æ'
    };
    private static final char[] EXC = {
            'ç'
    };
    private static final char[] EXE = {
            'è', 'é', 'ê', 'ë', 'ð'
    };
    private static final char[] EXI = {
            'ì', 'í', 'î', 'ï'
    };
    private static final char[] EXN = {
            'ñ'
    };
    private static final char[] EXO = {
            'ò', 'ó', 'ô', 'õ', 'ö', 'œ', 'ø'
    };
    private static final char[] EXS = {
            '§', 'ß'
    };
    private static final char[] EXT = {
            'þ'
    };
    private static final char[] EXU = {
            'ù', 'ú', 'û', 'ü'
    };
    private static final char[] EXY = {
            'ý', 'ÿ'
    };

    /**
     * Small popup above the pressed key, showing the character a tap or flick would commit.
     */
    protected PopupWindow mQwertyPreview;
    protected TextView mQwertyPreviewText;
    protected LinearLayout mPreviewContent;
    /**
     * Shared height for the key preview and the long-click popup, and also the distance both are
     * raised above the key's top edge.
     */
    protected int mPreviewHeight;
    /**
     * Base position of the key preview in window coordinates; updatePreviewPosition offsets from
     * it while a flick slides the preview upward.
     */
    private int mPopupPreviewX;
    private int mPopupPreviewY;
    /**
     * Keyboard view's position in its window, measured once on first use and reused by all three
     * popups.
     */
    protected int[] mOffsetInWindow;
    /**
     * Read from the "popup_preview" preference; when false, taps show no preview.
     */
    private boolean mPreviewOn;
    /**
     * Enables upward flicks for alternate characters; when false, release always commits the key's
     * own character.
     */
    private boolean mIsFlickOn;
    /**
     * Long-press candidates, filled by onLongPress. mCurSelected indexes it and processActionUp
     * commits the selected entry.
     */
    private ArrayList<Character> mWords;
    private int mCurSelected;
    protected PopupWindow mLongClickPreview;
    protected LinearLayout mLongClickPreviewContent;
    protected TextView[] mTextViews;
    /**
     * Set on each down over an action key and cleared once a flick starts, so a long press after
     * flicking up opens no popup.
     */
    private boolean mEnableLongClick = false;
    /**
     * Anchor for stepping through candidates or moving the cursor; reset after each step so the
     * next step is measured from there.
     */
    private int mMoveDownX;
    private int mMoveDownY;
    /**
     * True from onLongPress until release or dismissal. While set, sideways moves change the
     * selection instead of closing the preview.
     */
    private boolean mIsLongPopShowing = false;
    private boolean mIsSpaceKeyLongPopShowing = false;
    protected PopupWindow mLongClickSpaceKeyPreview;
    private int mPopupSpacePreviewX;
    private int mPopupSpacePreviewY;
    /**
     * Set when the keyboard closes to stop new popups appearing; setPreferences clears it again.
     */
    private boolean mIsKeyboardClosing = false;

    /**
     * The view must be stored first, because initQwertyPreview builds popups from its context and
     * resources.
     */
    public EnQwertyEventProcessor(AbstractENKeyboardView keyboardView) {
        mKeyboardView = keyboardView;
        initQwertyPreview();
        mWords = new ArrayList<>();
    }

    @Override
    public ReturnProcess processActionDown(int x, int y, Key keyData) {
        // BREAK is also returned when the key is null or has no codes.
        ReturnProcess result = ReturnProcess.BREAK;
        if (keyData != null && keyData.codes != null) {
            Logging.I(AbstractKeyboardView.class, "processActionDownEN");

            mDownKey = keyData;
            mDownX = x;
            mMoveDownX = x;
            mDownY = y;
            mMoveDownY = y;
            mDirection = 0;

            mFlickState = FlickState.NONE;
            // Clears input status and any leftover long-press popup before deciding whether this
            // key is handled here.
            mKeyboardView.setKeyInputStatus(false);
            removeLongClickPreview();

            // Only character and punctuation keys are tracked; for any other key NONE is returned
            // so the press is handled elsewhere.
            if (isQwertyActionENKey(keyData)) {
                mEnableLongClick = true;
                mKeyboardView.setKeyInputStatus(true);
                mFlickState = FlickState.ONE;

                // The preview shows the shifted form when shift is on, matching what a plain tap
                // would commit.
                char ch = (char) keyData.codes[0];
                if (mKeyboardView.isShifted()) {
                    ch = shiftChar(ch);
                }
                // Cancels the delayed dismissal posted by the previous release, so the new key's
                // preview is not closed 100 ms later.
                mKeyboardView.removeCallbacks(mRunnable);
                if (mPreviewOn) {
                    showQwertyPreview(keyData, ch);
                }
            } else {
                result = ReturnProcess.NONE;
            }
        }
        return result;
    }

    @Override
    public boolean processActionMove(MotionEvent event) {
        boolean result = false;
        if (mDownKey != null && mDownKey.codes != null) {
            // Code 64 (the @ key) gets no flick or long-press handling during moves, so false is
            // returned for it.
            if (mDownKey.codes[0] != 64) {
                // Once the space key's long-press popup is up, moves drive the cursor instead of
                // flick logic.
                if (mDownKey.codes[0] == 32 && mIsSpaceKeyLongPopShowing) {
                    processSpaceKeyMoveEvent(event);
                    result = true;
                } else if (mFlickState != FlickState.NONE) {
                    Key downKey = mDownKey;
                    int keyCode = downKey.codes[0];
                    int x = (int) event.getX();
                    int y = (int) event.getY() + 0;
                    // With more than one pointer down, the second pointer's position is used.
                    if (event.getPointerCount() > 1) {
                        x = (int) event.getX(1);
                        y = (int) event.getY(1) + 0;
                    }
                    // Measured from the original down point, so the outcome reflects the total
                    // displacement, not the last step.
                    int direction = theDirection(mDownX, mDownY, x, y, sMoveENRedundancy);
                    mDirection = direction;
                    // Still within the redundancy box: show the plain or shifted preview again,
                    // unless a long-press popup is open.
                    if (direction == 0) {//down
                        if (mIsLongPopShowing) {
                            Logging.D(TAG, "test");
                        } else {
                            char ch = (char) keyCode;
                            if (mKeyboardView.isShifted()) {
                                ch = shiftChar((char) keyCode);
                            }
                            if (mPreviewOn) {
                                showQwertyPreview(downKey, ch);
                            } else {
                                removeQwertyPreview();
                            }
                        }
                    } else if (direction == 2) {//up
                        // Upward flick. The preview text becomes the mapped character, or a blank
                        // when the key has none.
                        if (!mIsLongPopShowing && mIsFlickOn) {//FLICK
                            // Clearing this stops a later long-press timeout on this key from
                            // opening the candidate popup.
                            mEnableLongClick = false;
                            char preview;
                            if (mKeyboardView.isShifted()) {
                                Character mapChar = KEY_UP_CHAR_CAPS.get(keyCode);
                                if (mapChar != null) {
                                    preview = mapChar;
                                } else {
                                    preview = ' ';
                                }
                            } else {
                                Character mapChar = KEY_UP_CHAR.get(keyCode);
                                if (mapChar != null) {
                                    preview = mapChar;
                                } else {
                                    preview = ' ';
                                }
                            }
                            // The preview may have been dismissed, for example when a sideways
                            // move passed through; it is reopened before being slid up.
                            if (!mQwertyPreview.isShowing()) {
                                showQwertyPreview(downKey, preview);
                            }
                            // Raises the preview by the vertical distance moved and fades its
                            // background through getBackgroundAlpha.
                            updatePreviewPosition(String.valueOf(preview), Math.abs(x - mDownX), Math.abs(y - mDownY));
                        }
                    } else {//left right
                        // Sideways or downward movement without a long-press popup cancels the
                        // preview, and false is returned.
                        if (!mIsLongPopShowing) {
                            removeQwertyPreview();
                            return false;
                        }
                        // With the candidate popup open, direction is measured again from the last
                        // step anchor, so each step needs fresh movement past the redundancy.
                        direction = super.theDirection(mMoveDownX, mMoveDownY, x, y, sMoveENRedundancy);
                        if (direction == 1) {//left
                            mCurSelected--;
                            // Selection is clamped to the list ends; moving past an end just stays
                            // on the end entry.
                            if (mCurSelected < 0) {
                                mCurSelected = 0;
                            }
                            mMoveDownX = x;
                            mMoveDownY = y;
                        } else if (direction == 3) {//right
                            mCurSelected++;
                            if (mCurSelected > mWords.size() - 1) {
                                mCurSelected = mWords.size() - 1;
                            }
                            mMoveDownX = x;
                            mMoveDownY = y;
                        }
                        // Only colours change here; the popup's text and size were set when it was
                        // shown.
                        updatePreviewContent(mCurSelected);
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public ReturnProcess processActionUp(int x, int y, Key keyData) {
        ReturnProcess result;
        // mDownKey is cleared first so later moves see no pressed key; the old key is kept locally
        // for this release.
        Key oldDownKey = mDownKey;
        mDownKey = null;
        int direction = theDirection(mDownX, mDownY, x, y, sMoveENRedundancy);
        // Dismisses the previews shortly after release. processActionDown cancels this if another
        // key is pressed within that time.
        mKeyboardView.postDelayed(mRunnable, 100);
        if (isQwertyActionENKey(oldDownKey)) { //EN
            char ch;
            if (oldDownKey != null && oldDownKey.codes != null) {
                // A long-press popup wins over flick and tap: the highlighted candidate is
                // committed.
                if (mIsLongPopShowing) {
                    ch = mWords.get(mCurSelected);
                    mIsLongPopShowing = false;
                    mKeyboardView.setKeyInputStatus(false);
                } else if (mIsFlickOn && oldDownKey != null && oldDownKey.codes[0] != 64) {
                    // No movement (0) or a downward swipe (4) counts as a plain tap.
                    if (direction == 0 || direction == 4) {
                        if (mKeyboardView.isShifted()) {
                            ch = shiftChar((char) oldDownKey.codes[0]);
                        } else {
                            ch = (char) oldDownKey.codes[0];
                        }
                    } else if (direction == 2) {
                        //flick
                        UserLog.addCount(365);
                        if (mKeyboardView.isShifted()) {
                            Character mapChar = KEY_UP_CHAR_CAPS.get(oldDownKey.codes[0]);
                            if (mapChar != null) {
                                ch = mapChar;
                            } else {
                                ch = ' ';
                            }
                        } else {
                            Character mapChar = KEY_UP_CHAR.get(oldDownKey.codes[0]);
                            if (mapChar != null) {
                                ch = mapChar;
                            } else {
                                ch = ' ';
                            }
                        }
                        // A blank means the key has no flick mapping; the counter records which
                        // case happened.
                        if (ch == ' ') {
                            UserLog.addCount(2104);
                        } else {
                            UserLog.addCount(2103);
                            if(mKeyboardView.getKeyboard().mKeyboardMode == R.id.mode_email){
                                if(oldDownKey.codes[0] == 97){
                                    UserLog.addCount(2300);
                                }else if(oldDownKey.codes[0] == 106){
                                    UserLog.addCount(2301);
                                }
                            }
                        }
                    } else {
                        // Sideways release yields a blank, so nothing is committed and NONE is
                        // returned.
                        ch = ' ';
                    }
                } else {
                    // Flick disabled or the @ key: always the plain or shifted character, with
                    // email-mode counters for code 64 and code 45.
                    if (mKeyboardView.isShifted()) {
                        ch = shiftChar((char) oldDownKey.codes[0]);
                    } else {
                        ch = (char) oldDownKey.codes[0];
                    }
                    if (oldDownKey != null && mKeyboardView != null && mKeyboardView.getKeyboard().mKeyboardMode == R.id.mode_email) {
                        if (oldDownKey.codes[0] == 64) { // @
                            UserLog.addCount(2298);
                        } else if (oldDownKey.codes[0] == 45) { // -
                            UserLog.addCount(2299);
                        }
                    }
                }
                // A blank is never committed. NONE is returned instead, while a real character is
                // committed and BREAK stops further processing.
                if (ch == ' ') {
                    result = ReturnProcess.NONE;
                } else {
                    mKeyboardView.commitInputChar(ch);
                    result = ReturnProcess.BREAK;
                }
            } else {
                result = ReturnProcess.BREAK;
            }
        } else {//EN SYMBOL KEY
            // Releasing the space key after its cursor popup only closes the gesture; it does not
            // type a space.
            if (oldDownKey != null && oldDownKey.codes[0] == 32 && mIsSpaceKeyLongPopShowing) {
                mIsSpaceKeyLongPopShowing = false;
                mKeyboardView.setKeyInputStatus(true);
                result = ReturnProcess.BREAK;
            } else {
                if (oldDownKey != null && mKeyboardView != null && mKeyboardView.getKeyboard().mKeyboardMode == R.id.mode_email) {
                    if (oldDownKey.codes[0] == 64) { // @
                        UserLog.addCount(2298);
                    } else if (oldDownKey.codes[0] == 45) { // -
                        UserLog.addCount(2299);
                    }
                }
                result = ReturnProcess.NONE;
            }
        }
        return result;
    }

    @Override
    protected final int theDirection(int downX, int downY, int x, int y, int redundancy) {
        int diffX = x - downX;
        int diffY = y - downY;
        int distanceX = Math.abs(diffX);
        int distanceY = Math.abs(diffY);
        if (distanceX <= redundancy && distanceY <= redundancy) {
            return 0;//down
        }

        // Horizontal only when the vertical distance is under half the horizontal one, so diagonal
        // moves count as up or down.
        if (distanceY < distanceX * 0.5) {
            return (diffX > 0 ? 3 : 1);
        } else {
            return (diffY > 0 ? 4 : 2);
        }
    }

    @Override
    public void onChangingKeyboard() {
        // Previews belong to the old layout and would be left floating over the new one.
        removeQwertyPreview();
    }

    @Override
    public void setKeyboard(SimejiKeyboard keyboard, boolean restarting) {
        // The key list is refreshed only for a non-null keyboard; with null the previous list
        // stays.
        removeQwertyPreview();
        if (keyboard != null) {
            mKeyList = keyboard.getKeys();
        }

        // Posts the first English operation hint when no cloud popup is pending, the "en_first"
        // flag is unset, the "ja2en" flag is on and flick is enabled.
        if(!OpenWnnSimeji.mNeedShowCloudPopup && mKeyboardView != null && !SimejiPreference.getBooleanPreference(
                mKeyboardView.getContext().getApplicationContext(), "key_popup_operation_hint_en_first", false)
                && SimejiPreference.getBooleanPreference(mKeyboardView.getContext(), "key_popup_operation_hint_ja2en", true)
                && SimejiPreference.getBooleanPreference(mKeyboardView.getContext().getApplicationContext(), "keyboard_qwerty_flick_status",
                true)) {
            OpenWnnEvent we = new OpenWnnEvent(OpenWnnSimejiEvent.SHOW_OPERATION_HINT_EN);
            mKeyboardView.mWnn.onEvent(we);
        }

        // Posts the space-key hint once "en_first" is set and the "en_space" flag is still unset.
        // Both hints go through the input method's event handler.
        if(!OpenWnnSimeji.mNeedShowCloudPopup && mKeyboardView != null && SimejiPreference.getBooleanPreference(
                mKeyboardView.getContext().getApplicationContext(), "key_popup_operation_hint_en_first", false)
                && !SimejiPreference.getBooleanPreference(mKeyboardView.getContext(), "key_popup_operation_hint_en_space", false)){
            OpenWnnEvent we = new OpenWnnEvent(OpenWnnSimejiEvent.SHOW_OPERATION_HINT_EN_SPACE_KEY);
            mKeyboardView.mWnn.onEvent(we);
        }
    }

    @Override
    public void updateFlick() {
    }

    @Override
    public void setPreferences() {
        // Reloading preferences re-enables popups after onClosingKeyboard disabled them.
        mIsKeyboardClosing = false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mKeyboardView.getContext());

        // Flick redundancy in pixels, defaulting to the flick_redundancy dimension when the user
        // has not set a range.
        sMoveENRedundancy = sp.getInt("flick_range_en", mKeyboardView.getResources().getDimensionPixelSize(R.dimen.flick_redundancy));
        mPreviewOn = sp.getBoolean("popup_preview", true);

        mIsFlickOn = SimejiPreference.getBooleanPreference(mKeyboardView.getContext(), "keyboard_qwerty_flick_status", true);

        removeQwertyPreview();
    }

    @Override
    public boolean onLongPress(Key popupKey) {
        boolean result = true;
        // The @ key's long press is consumed (returns true) but shows nothing.
        if (mDownKey != null && mDownKey.codes[0] == 64) {
            // the @ key shows no popup but still consumes the long press
        } else if ((mDownKey != null && mDownKey.codes[0] == 32)) {
            showSpaceKeyLongClickPreview(popupKey);
        } else if (popupKey == mDownKey && mEnableLongClick && isQwertyActionENKey(popupKey)) {
            UserLog.addCount(366);
            mIsLongPopShowing = true;
            mWords.clear();
            // Candidates come from three characters: the plain key character, its shifted form and
            // its flick character (blank if unmapped). Their order and the preselected entry
            // depend on the key code.
            char upChar = (char) popupKey.codes[0];
            char flickChar;

            if (mKeyboardView.isShifted()) {
                Character mapChar = KEY_UP_CHAR_CAPS.get(popupKey.codes[0]);
                if (mapChar != null) {
                    flickChar = mapChar;
                } else {
                    flickChar = ' ';
                }
            } else {
                Character mapChar = KEY_UP_CHAR.get(popupKey.codes[0]);
                if (mapChar != null) {
                    flickChar = mapChar;
                } else {
                    flickChar = ' ';
                }
            }
            char shiftUpChar = shiftChar(upChar);
            // Codes 113 and 97: flick character first, then shifted, then plain, with the first
            // entry preselected.
            if (popupKey.codes[0] == 113 || popupKey.codes[0] == 97) {
                if (flickChar != ' ') {
                    mWords.add(flickChar);
                }
                if (shiftUpChar != upChar) {
                    mWords.add(shiftUpChar);
                }
                mWords.add(upChar);
                mCurSelected = 0;
            } else if (popupKey.codes[0] == 112 || popupKey.codes[0] == 39 || popupKey.codes[0] == 34 || popupKey.codes[0] == 44 || popupKey.codes[0] == 46 ||
                    popupKey.codes[0] == 47 || popupKey.codes[0] == 64 || popupKey.codes[0] == 33 || popupKey.codes[0] == 63 || popupKey.codes[0] == 58 || popupKey.codes[0] == 95 ||
                    popupKey.codes[0] == 45) {
                if (shiftUpChar != upChar) {
                    mWords.add(shiftUpChar);
                }
                mWords.add(upChar);
                if (flickChar != ' ') {
                    mWords.add(flickChar);
                }
                mCurSelected = mWords.size() - 1;
            } else if (popupKey.codes[0] != 111 && popupKey.codes[0] != 105 && popupKey.codes[0] != 117) {
                if (shiftUpChar != upChar) {
                    mWords.add(shiftUpChar);
                }
                if (flickChar != ' ') {
                    mWords.add(flickChar);
                }
                mWords.add(upChar);

                mCurSelected = mWords.size() > 1 ? 1 : 0;
            }

            // Accented variants go after the base entries for most keys, but before them for codes
            // 111, 105 and 117.
            char[] chars = getSpecialAlphabet(popupKey);
            if (chars != null && chars.length > 0) {
                for (char ch : chars) {
                    mWords.add(ch);
                }
            }

            // For these three codes the base entries follow the accents, and the second-to-last
            // entry is preselected. That is the flick character when both it and a distinct
            // shifted form exist.
            if (popupKey.codes[0] == 111 || popupKey.codes[0] == 105 || popupKey.codes[0] == 117) {
                if (shiftUpChar != upChar) {
                    mWords.add(shiftUpChar);
                }
                if (flickChar != ' ') {
                    mWords.add(flickChar);
                }
                mWords.add(upChar);
                mCurSelected = mWords.size() - 2;
            }
            // Entries beyond the popup's text view count are not displayed, though they stay
            // selectable through mCurSelected.
            showLongClickPreview(popupKey, this.mCurSelected, this.mWords);
        } else {
            result = false;
        }
        return result;
    }

    private boolean isQwertyActionENKey(Key keyData) {
        boolean result = false;
        if (keyData != null && keyData.codes != null) {
            int code = keyData.codes[0];
            // Accepts the code range 97 to 122 plus the listed punctuation codes; every other key
            // falls through to other processing.
            if ((97 <= code && code <= 122) ||
                    code == 34 ||//"
                    code == 39 ||//'
                    code == 44 ||//,
                    code == 46 ||//.
                    code == 47 ||///
                    code == 33 ||//!
                    code == 63 ||//?
                    code == 58 ||//:
                    code == 95 ||//_
                    code == 64) {//@
                result = true;
            }
        }
        return result;
    }

    private void initQwertyPreview() {
        // Builds the three popups once: key preview, long-press candidates and space-key cursor.
        // None takes touches, so gestures keep reaching the keyboard view.
        mQwertyPreview = new PopupWindow(mKeyboardView);
        mPreviewContent = (LinearLayout) View.inflate(mKeyboardView.getContext(), R.layout.keyboard_qwerty_key_preview, null);
        mQwertyPreview.setContentView(mPreviewContent);
        mQwertyPreviewText = (TextView) mPreviewContent.findViewById(R.id.qwerty_preview_text1);

        mQwertyPreview.setTouchable(false);
        mQwertyPreview.setBackgroundDrawable(null);
        mPreviewHeight = (int) (mKeyboardView.getContext().getResources().getDimensionPixelSize(R.dimen.qwerty_preview_height));
        mPreviewSpaceHeight = (int) (mKeyboardView.getContext().getResources().getDimensionPixelSize(R.dimen.qwerty_space_preview_height));


        mLongClickPreview = new PopupWindow(mKeyboardView);
        mLongClickPreviewContent = (LinearLayout) View.inflate(mKeyboardView.getContext(), R.layout.keyboard_qwerty_longclick_preview, null);
        mLongClickPreview.setContentView(mLongClickPreviewContent);

        // Caches the candidate text views in layout order; this assumes every child of that layout
        // is a TextView.
        int count = mLongClickPreviewContent.getChildCount();
        mTextViews = new TextView[count];
        for (int i = 0; i < count; i++) {
            mTextViews[i] = (TextView) mLongClickPreviewContent.getChildAt(i);
        }

        mLongClickPreview.setBackgroundDrawable(null);
        mLongClickPreview.setTouchable(false);
        // Initial themed background; showQwertyPreview and updatePreviewPosition replace it on
        // each use.
        Drawable bd = ThemeManager.getInstance().getCurTheme().getPopupBackground(mPreviewContent.getContext());
        mPreviewContent.setBackgroundDrawable(bd);

        mLongClickSpaceKeyPreview = new PopupWindow(mKeyboardView);
        // The space popup is square, using the space preview height for both sides.
        mLongClickSpaceKeyPreview.setWindowLayoutMode(mPreviewSpaceHeight, mPreviewSpaceHeight);
        mLongClickSpaceKeyPreview.setClippingEnabled(false);
        mLongClickSpaceKeyPreview.setTouchable(false);
        mLongClickSpaceKeyPreview.setBackgroundDrawable(null);

        View longClickSpacePreview = View.inflate(mKeyboardView.getContext(), R.layout.keyboard_qwerty_space_key_preview, null);
        mLongClickSpaceKeyPreview.setContentView(longClickSpacePreview);
    }

    final void removeQwertyPreview() {
        // The tag is cleared along with the dismissal so a later show for the same key is not
        // skipped.
        if (mQwertyPreview.isShowing()) {
            mQwertyPreview.dismiss();
            mQwertyPreviewText.setTag(null);
        }
        removeLongClickPreview();
    }

    private void removeLongClickPreview() {
        // Flags are reset only when the popup was actually showing.
        if (mLongClickPreview.isShowing()) {
            mLongClickPreview.dismiss();
            mIsLongPopShowing = false;
        }
        if (mLongClickSpaceKeyPreview.isShowing()) {
            mLongClickSpaceKeyPreview.dismiss();
            mIsSpaceKeyLongPopShowing = false;
        }
    }

    private void showQwertyPreview(Key key, char ch) {
        Logging.D(TAG, "the char to be shown: " + ch);
        // Nothing is shown while the keyboard is closing, or when the text view's tag already
        // refers to this key.
        if (key == null || mQwertyPreviewText.getTag() == key || mIsKeyboardClosing) {
            return;
        }
        PopupWindow window = mQwertyPreview;
        mQwertyPreviewText.setText(String.valueOf(ch));
        mQwertyPreviewText.setTextColor(mKeyboardView.getResources().getColor(R.color.keytop_color_white));

        // Measures unconstrained to get the content's natural width.
        mPreviewContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The preview is at least as wide as the key plus the content padding, wider if the text
        // needs more.
        int width = Math.max(mPreviewContent.getMeasuredWidth(), key.width
                + mPreviewContent.getPaddingLeft() + mPreviewContent.getPaddingRight());
        int height = mPreviewHeight;

        final ViewGroup.LayoutParams lp = mPreviewContent.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
        }

        Drawable bd = ThemeManager.getInstance().getCurTheme().getPopupBackground(mPreviewContent.getContext());
        bd.setBounds(0, 0, width, height);
        mPreviewContent.setBackgroundDrawable(bd);

        // Aligns the preview with the key's left edge and places it one preview height above the
        // key's top, before the window offset is added.
        mPopupPreviewX = key.x - mPreviewContent.getPaddingLeft() + mKeyboardView.getPaddingLeft();
        mPopupPreviewY = key.y - mPreviewHeight;

        // Cached once; a later move of the keyboard view within its window is not picked up.
        if (mOffsetInWindow == null) {
            mOffsetInWindow =
                    new int[2];
            mKeyboardView.getLocationInWindow(mOffsetInWindow);
            int[] mWindowOffset =
                    new int[2];
            mKeyboardView.getLocationOnScreen(mWindowOffset);
        }

        mPopupPreviewX += mOffsetInWindow[0];
        mPopupPreviewY += mOffsetInWindow[1];

        // A showing popup is moved and resized in place rather than dismissed and reopened, which
        // avoids flicker as the finger moves.
        if (window.isShowing()) {
            window.update(mPopupPreviewX, mPopupPreviewY, width, height);
        } else {
            window.setWidth(width);
            window.setHeight(height);
            window.showAtLocation(mKeyboardView, 0, mPopupPreviewX, mPopupPreviewY);
        }
        mQwertyPreviewText.setVisibility(View.VISIBLE);
    }

    private void updatePreviewPosition(String text, int changeX, int changeY) {
        // Each call installs a fresh flick background whose alpha follows the distance moved.
        Drawable bd = ThemeManager.getInstance().getCurTheme().getFlickUpBackground(mKeyboardView.getContext());
        bd.setAlpha(getBackgroundAlpha(changeY));
        mPreviewContent.setBackgroundDrawable(bd);
        mQwertyPreviewText.setText(text);
        mQwertyPreviewText.setTextColor(mKeyboardView.getResources().getColor(R.color.keytop_color_white));
        mQwertyPreview.update(mPopupPreviewX, mPopupPreviewY - changeY, -1, -1);
    }

    private int getBackgroundAlpha(int changeY) {
        int ret = 255;
        // The alpha falls linearly from 255 at no movement to 100 at 1.3 preview heights and stays
        // at 100 beyond. Example: moving 0.65 heights gives 155*0.5 + 100 = 177.
        float factor = (float) changeY / mQwertyPreview.getHeight();
        if (factor >= 1.3) {
            ret = 100;
        } else {
            ret = (int) (155 * (1.3 - factor) / 1.3) + 100;
            ret = ret < 255 ? ret : 255;
        }
        return ret;
    }

    private void showLongClickPreview(Key keyData, int popupPosition, ArrayList<Character> popupCharList) {
        Logging.D(TAG, "showLongClickPreview");
        if (mIsKeyboardClosing) {
            return;
        }
        // This also dismisses the long-click popup if it is already up. On a first long press it
        // is not yet showing, so the flag onLongPress just set is kept.
        removeQwertyPreview();
        PopupWindow window = mLongClickPreview;
        TextView[] textViews = mTextViews;
        // Fills one text view per candidate and hides the rest; the preselected index is drawn in
        // the selected colour.
        for (int i = 0; i < textViews.length; i++) {
            if (i < popupCharList.size()) {
                textViews[i].setVisibility(View.VISIBLE);
                textViews[i].setText(String.valueOf(popupCharList.get(i)));
                if (i == popupPosition) {
                    textViews[i].setTextColor(mKeyboardView.getResources().getColor(R.color.keypop_color_selected));
                } else {
                    textViews[i].setTextColor(mKeyboardView.getResources().getColor(R.color.keypop_color_nomal));
                }
            } else {
                textViews[i].setVisibility(View.GONE);
            }
        }

        mLongClickPreviewContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = Math.max(mLongClickPreviewContent.getMeasuredWidth(), keyData.width
                + mLongClickPreviewContent.getPaddingLeft() + mLongClickPreviewContent.getPaddingRight());
        int height = mPreviewHeight;

        final ViewGroup.LayoutParams lp = mLongClickPreviewContent.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
        }

        Drawable bd = ThemeManager.getInstance().getCurTheme().getPopupBackground(mPreviewContent.getContext());
        bd.setBounds(0, 0, width, height);
        mLongClickPreviewContent.setBackgroundDrawable(bd);
        // Placed like the key preview, one preview height above the key's top edge.
        int popupX = keyData.x - mLongClickPreviewContent.getPaddingLeft() + mKeyboardView.getPaddingLeft();
        int popupY = keyData.y - mPreviewHeight;

        // Shifted left by a quarter of its width so the candidates spread around the key; a
        // 200-pixel popup moves 50 pixels left.
        popupX -= width / 4;
        if (mOffsetInWindow == null) {
            mOffsetInWindow =
                    new int[2];
            mKeyboardView.getLocationInWindow(mOffsetInWindow);
            int[] mWindowOffset =
                    new int[2];
            mKeyboardView.getLocationOnScreen(mWindowOffset);
        }

        popupX += mOffsetInWindow[0];
        popupY += mOffsetInWindow[1];

        if (window.isShowing()) {
            window.update(popupX, popupY, width, height);
        } else {
            window.setWidth(width);
            window.setHeight(height);
            window.showAtLocation(mKeyboardView, 0, popupX, popupY);
        }
    }

    private void updatePreviewContent(int selectIndex) {
        TextView[] textViews = mTextViews;
        // An index outside the text view range leaves every entry in the normal colour.
        for (int i = 0; i < textViews.length; i++) {
            if (i == selectIndex) {
                textViews[i].setTextColor(mKeyboardView.getResources().getColor(R.color.keypop_color_selected));
            } else {
                textViews[i].setTextColor(mKeyboardView.getResources().getColor(R.color.keypop_color_nomal));
            }
        }
    }

    private char[] getSpecialAlphabet(Key keyData) {
        char[] chars = null;
        // Never returns null: keys without accented variants get an empty array.
        switch (keyData.codes[0]) {
            case 97:
                chars = EXA;
                break;
            case 99:
                chars = EXC;
                break;
            case 101:
                chars = EXE;
                break;
            case 105:
                chars = EXI;
                break;
            case 110:
                chars = EXN;
                break;
            case 111:
                chars = EXO;
                break;
            case 115:
                chars = EXS;
                break;
            case 116:
                chars = EXT;
                break;
            case 117:
                chars = EXU;
                break;
            case 121:
                chars = EXY;
                break;
            default:
                chars = new char[0];
                break;
        }
        return chars;
    }

    @Override
    protected void onClosingKeyboard() {
        // Blocks new previews until setPreferences clears the flag, then dismisses any that are
        // showing.
        mIsKeyboardClosing = true;
        removeQwertyPreview();
    }

    /**
     * Side length of the square space-key popup, loaded in initQwertyPreview.
     */
    private int mPreviewSpaceHeight;

    private void processSpaceKeyMoveEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY() + 0;
        if (event.getPointerCount() > 1) {
            x = (int) event.getX(1);
            y = (int) event.getY(1) + 0;
        }
        // The popup follows the finger by its offset from the original touch point.
        updateSpacePreviewPosition(x - mDownX, y - mDownY);
        // Uses half the flick redundancy, so the cursor moves in finer steps than a flick needs.
        // Each left or right step sends one cursor event and resets the anchor.
        int direction = super.theDirection(mMoveDownX, mMoveDownY, x, y, sMoveENRedundancy / 2);
        if (direction == 1) {//left
            mMoveDownX = x;
            mMoveDownY = y;
            mKeyboardView.commitEvent(DefaultSoftKeyboard.INPUT_SOFT_KEY_DOWN_DPAD_LEFT);
            UserLog.addCount(2184);
        } else if (direction == 3) {//right
            mMoveDownX = x;
            mMoveDownY = y;
            mKeyboardView.commitEvent(DefaultSoftKeyboard.INPUT_SOFT_KEY_DOWN_DPAD_RIGHT);
            UserLog.addCount(2184);
        }
    }

    private void showSpaceKeyLongClickPreview(Key keyData) {
        if (mLongClickSpaceKeyPreview.isShowing()) {
            mLongClickSpaceKeyPreview.dismiss();
        }
        PopupWindow window = mLongClickSpaceKeyPreview;
        int width = mPreviewSpaceHeight;
        int height = mPreviewSpaceHeight;

        // Centres the square popup on the original touch point.
        mPopupSpacePreviewX = mDownX - mPreviewSpaceHeight / 2;
        mPopupSpacePreviewY = mDownY - mPreviewSpaceHeight / 2;
        if (mOffsetInWindow == null) {
            mOffsetInWindow =
                    new int[2];
            mKeyboardView.getLocationInWindow(mOffsetInWindow);
            int[] mWindowOffset =
                    new int[2];
            mKeyboardView.getLocationOnScreen(mWindowOffset);
        }

        mPopupSpacePreviewX += mOffsetInWindow[0];
        mPopupSpacePreviewY += mOffsetInWindow[1];

        if (window.isShowing()) {
            window.update(mPopupSpacePreviewX, mPopupSpacePreviewY);
        } else {
            window.setWidth(width);
            window.setHeight(height);
            window.showAtLocation(mKeyboardView, 0, mPopupSpacePreviewX, mPopupSpacePreviewY);
        }
        // Set even when the popup was already shown, so later moves and the release take the
        // cursor path.
        mIsSpaceKeyLongPopShowing = true;
    }

    private void updateSpacePreviewPosition(int changeX, int changeY) {
        if (mLongClickSpaceKeyPreview.isShowing()) {
            // Width and height of -1 keep the current size while only the position changes.
            mLongClickSpaceKeyPreview.update(mPopupSpacePreviewX + changeX, mPopupSpacePreviewY + changeY, -1, -1);
        }
    }

    /**
     * Posted 100 ms after each release to dismiss all previews; processActionDown cancels it if
     * another key is pressed first.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mKeyboardView != null) {
                removeQwertyPreview();
            }
        }
    };


}
