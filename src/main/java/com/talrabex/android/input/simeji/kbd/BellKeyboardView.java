/*
 * Implements two-tap Bell kana input on top of the English keyboard view. The first action key tap
 * picks a row (0–9) and the second tap picks a character in it. There are two modes. With keytop
 * switching on, the first tap swaps in one of ten prebuilt row layouts and the second tap takes
 * the pressed key's label. With it off, the row is remembered and the second tap looks up
 * NIKO_TOUCH_LABEL. mBaseState carries the tap phase between processActionUp calls, and
 * setKeyboard resets it.
 */
package com.talrabex.android.input.simeji.kbd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talrabex.android.input.simeji.SimejiSoftKeyboard;
import com.talrabex.android.input.simeji.util.Logging;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.keyboard.Keyboard.Key;
import jp.obdanor.simeji.keyboard.SimejiKeyboard;
import jp.co.cymera.openwnn.OpenWnnEvent;

/**
 * ベルキーボード仕様 (ひらがな入力用)
 */
public class BellKeyboardView extends AbstractENKeyboardView {

    private static final String TAG = BellKeyboardView.class.getSimpleName();

    /** キーレイアウトの種類 */
    private static final int KEYBOARD_LEN = 10;

    /**
     * Shared static event whose chars[0] is overwritten before each alphabet send.
     */
    private static final OpenWnnEvent INPUT_ALPHABET_EVENT = new OpenWnnEvent(
            OpenWnnEvent.INPUT_ALPHABET, ((char)0x0020));

    /** 「ベル」表示 日本語ストロークライン indexにより遷移先が異なるラベルは2次元配列 */
    private static final char[][] NIKO_TOUCH_LABEL = {
            {'0', 'わ', 'を', 'ん', '、', '。', 'ー', '・', '！', '？',},
            {'1', 'あ', 'い', 'う', 'え', 'お', '．', 'ー', '＠', '＿',},
            {'2', 'か', 'き', 'く', 'け', 'こ', '\u3000', 'a', 'b', 'c',},
            {'3', 'さ', 'し', 'す', 'せ', 'そ', '\u3000', 'd', 'e', 'f',},
            {'4', 'た', 'ち', 'つ', 'て', 'と', 'っ', 'g', 'h', 'i',},
            {'5', 'な', 'に', 'ぬ', 'ね', 'の', ' ', 'j', 'k', 'l',},
            {'6', 'は', 'ひ', 'ふ', 'へ', 'ほ', '\u3000', 'm', 'n', 'o',},
            {'7', 'ま', 'み', 'む', 'め', 'も', 'p', 'q', 'r', 's',},
            {'8', 'や', 'ゆ', 'よ', 'ゃ', 'ゅ', 'ょ', 't', 'u', 'v',},
            {'9', 'ら', 'り', 'る', 'れ', 'ろ', 'w', 'x', 'y', 'z',},
    };

    /**
     * True when the next action key tap is the first (row-selecting) tap; false while waiting for
     * the second.
     */
    private boolean mBaseState = true;

    /**
     * Ten row layouts built once in the constructor, indexed by the row code from the first tap.
     */
    private final SimejiKeyboard[] kbd = new SimejiKeyboard[KEYBOARD_LEN];

    private ReplaceKey mMushroomKey;

    /**
     * Row chosen by the first tap when keytop switching is off; used as the outer index into
     * NIKO_TOUCH_LABEL.
     */
    private int mIndex0;

    /**
     * Keyboard shown before the first tap swapped in a row layout; the second tap puts it back.
     */
    private SimejiKeyboard mPreservedKeyboard;

    public BellKeyboardView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        createBellKeybaords(pContext);
    }

    private void createBellKeybaords(Context pContext) {
        /** ベルセット Index:0 */
        kbd[0] = new SimejiKeyboard(pContext, R.xml.keyboard_simeji_bell_0);
        /** ベルセット Index:1 */
        kbd[1] = new SimejiKeyboard(pContext, R.xml.keyboard_simeji_bell_1);
        /** ベルセット Index:2 */
        kbd[2] = new SimejiKeyboard(pContext, R.xml.keyboard_simeji_bell_2);
        /** ベルセット Index:3 */
        kbd[3] = new SimejiKeyboard(pContext, R.xml.keyboard_simeji_bell_3);
        /** ベルセット Index:4 */
        kbd[4] = new SimejiKeyboard(pContext, R.xml.keyboard_simeji_bell_4);
        /** ベルセット Index:5 */
        kbd[5] = new SimejiKeyboard(pContext, R.xml.keyboard_simeji_bell_5);
        /** ベルセット Index:6 */
        kbd[6] = new SimejiKeyboard(pContext, R.xml.keyboard_simeji_bell_6);
        /** ベルセット Index:7 */
        kbd[7] = new SimejiKeyboard(pContext, R.xml.keyboard_simeji_bell_7);
        /** ベルセット Index:8 */
        kbd[8] = new SimejiKeyboard(pContext, R.xml.keyboard_simeji_bell_8);
        /** ベルセット Index:9 */
        kbd[9] = new SimejiKeyboard(pContext, R.xml.keyboard_simeji_bell_9);
    }

    @Override
    protected ReturnProcess processActionDown(int px, int py, Key pKey) {
        // Action keys are claimed with BREAK on down so the real work happens on up; other keys
        // pass through with NONE.
        return isSimejiActionJAKey(pKey) ? ReturnProcess.BREAK : ReturnProcess.NONE;
    }

    @Override
    protected boolean processActionMove(MotionEvent pEv) {

        return false;
    }

    /**
     * Only acts mid-sequence: in base state it returns false and changes nothing, otherwise it
     * sets the phase to newBase and returns true.
     */
    public boolean firstTap(boolean newBase) {
    	boolean ret = false;
    	if(mBaseState) {
    		ret = false;
    	}else {
    		mBaseState = newBase;
    		ret = true;
    	}
		return ret;
	}

	@Override
    protected ReturnProcess processActionUp(int px, int py, Key pKey) {
        Logging.I(BellKeyboardView.class, "processActionUp");
        ReturnProcess returnProcess = ReturnProcess.BREAK;

        if (isSimejiActionJAKey(pKey)) {
            if(mBaseState)
            {
                // 1打目：行を選択
                if(mSwitchBellKeytopOn) {
                    // The masked code indexes kbd directly, so it must fall in 0..9.
                    int code = maskedCodeJA(pKey.codes[0]);
                    mPreservedKeyboard = mSoftKeyboard.getCurrentKeyboard();
                    mSoftKeyboard.changeKeyboard(kbd[code]);
                }
                // キートップ切替なし：選択した行を記憶
                else if(isSimejiActionJAKey(pKey)) {
                    mIndex0 = maskedCodeJA(pKey.codes[0]);
                }
                mBaseState = false;
            }
            else
            {
                // 2打目：文字を確定
                char charCode ;
                if(mSwitchBellKeytopOn) {
                    mSoftKeyboard.changeKeyboard(mPreservedKeyboard);
                    if(pKey.label!=null)
                        charCode = pKey.label.charAt(0);
                    else 
                        charCode = ' ';
                } else {
                    int index1 = maskedCodeJA(pKey.codes[0]);
                    // Both indices must be 0..9; for example row 2 with column 3 yields 'く'.
                    charCode = NIKO_TOUCH_LABEL[mIndex0][index1];
                }

                // Alphabet characters go through the alphabet event and clear commit info;
                // everything else goes as a plain character event.
                if(isAlphabet((char)charCode)){
                    INPUT_ALPHABET_EVENT.chars[0] = (char)charCode;
                    mWnn.onEvent(INPUT_ALPHABET_EVENT);
                    mWnn.clearCommitInfo();
                }
                else{
                    INPUT_CHAR_EVENT.chars[0] = (char)charCode;
                    mWnn.onEvent(INPUT_CHAR_EVENT);
                }
                // Returns to the first-tap phase so the next action key selects a new row.
                mBaseState = true;
            }
        }
        // play-safe
        else {
            // A non-action key ends any row layout by returning to the hiragana keyboard, and it
            // returns NONE so the key is handled normally.
            if (mSwitchBellKeytopOn) {
                mSoftKeyboard.changeKeyboard(mSoftKeyboard.getHiraganaKeyboard());
            }
            returnProcess = ReturnProcess.NONE;
        }

        return returnProcess;
    }

    /**
     * Matches by resource id, so any keyboard loaded from one of the ten Bell layouts counts, even
     * if it is not the same instance.
     */
    private final boolean tempKeyboard(SimejiKeyboard keyboard) {
        for (int i = 0; i < kbd.length; i++) {
            if (keyboard.mResId == kbd[i].mResId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setSoftKeyboard(SimejiSoftKeyboard simejiSoftKeyboard, boolean handleRight, boolean handleLeft) {
        super.setSoftKeyboard(simejiSoftKeyboard, handleRight, handleLeft);
        mWnn.enableReplaceKey(true);
    }
    
    @Override
    public void setKeyboard(SimejiKeyboard keyboard) {
        Logging.D("BellKeyboardView", "setKeyboard " + count++);
        // Swapping to or from a row layout keeps the tap phase and skips invalidation; any other
        // keyboard redraws and restarts at the first tap.
        if (tempKeyboard(keyboard)) {
            super.setKeyboard(keyboard, false);
        } else {
            super.setKeyboard(keyboard, true);
            mBaseState = true;
        }
    }
}
