/*
 * Keyboard view for a Japanese QWERTY layout; it leaves press and move events unhandled and can
 * veto the key when the touch is released. When input verification is on, a release is cancelled
 * with RETURN_TRUE if isSafe rejects the key's character against the alphabet input not yet
 * converted. On hiragana layouts with key replacement on and at most 20 keys, slot 9 switches
 * between the right-arrow key (restored by onLeftKeyPress) and a key with code 5000 (placed by
 * onCursorRightEdge). On layouts with more than 20 keys, slot 20 switches between the "+" key with
 * code 5100 and the katakana key.
 */
package com.talrabex.android.input.simeji.kbd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talrabex.android.input.simeji.SimejiSoftKeyboard;
import com.talrabex.android.input.simeji.util.Logging;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.keyboard.Keyboard.Key;

public class QwertyJaKeyboardView extends AbstractENKeyboardView {

	private ReplaceKey mMushroomKey;

	public QwertyJaKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sets the right-arrow replacement to slot 9, the same slot that the 5000-code key uses,
		// so the two replace each other.
		mRightArrowKey.index = 9;
	}

	@Override
	protected ReturnProcess processActionDown(int x, int y, Key key) {
		return ReturnProcess.NONE;
	}

	@Override
	protected boolean processActionMove(MotionEvent me) {
		return false;
	}

	@Override
	protected ReturnProcess processActionUp(int x, int y, Key key) {
		Key downKey = key;
		if (mInputVerifierOn && downKey != null) {
			StringBuilder nonAlphabets = mWnn.getNonConvertedAlphabets();
			if (nonAlphabets != null) {
				// Only the first key code is checked, cast to a char.
				if (!isSafe(nonAlphabets, (char)downKey.codes[0])) {
					return ReturnProcess.RETURN_TRUE;
				}
			}
		}
		return ReturnProcess.NONE;
	}

	@Override
	public void onLeftKeyPress() {
		// Layouts with more than 20 keys are the ones that use the candy slot, so the slot 9 swap
		// is limited to the smaller layout.
		if (!isHiraganaKeyboard() || !mKeyReplacement || (mKeys == null) || mKeys.length > 20) {
			return;
		}

		ReplaceKey rightKey = mRightArrowKey;
		Logging.I(AbstractKeyboardView.class, "onLeftKeypress");

		int index = rightKey.index;
		if (index >= 0 && index < mKeys.length) {
			mKeys[index].label = null;
			mKeys[index].icon = rightKey.icon;
			mKeys[index].popupResId = rightKey.popup;
			mKeys[index].codes[0] = rightKey.codes[0];
			mKeys[index].repeatable = rightKey.repeatable;
			try {
				// Errors from redrawing the key are caught and ignored; the key's data has already
				// been changed.
				invalidateKey(index);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onCursorRightEdge() {
		if (isHiraganaKeyboard() && mKeyReplacement && (mKeys != null) && mKeys.length <= 20) {
			if (mMushroomKey == null) {
				mMushroomKey = new ReplaceKey();
				mMushroomKey.label = null;
				mMushroomKey.icon = getResources().getDrawable(R.drawable.keys_mushroom);
				mMushroomKey.codes[0] = 5000;
				mMushroomKey.index = 9;
			}

			ReplaceKey mushroomKey = mMushroomKey;
			Logging.I(BellKeyboardView.class,
					"onCursorRightEdge:" + mushroomKey.label + ", " + mushroomKey.index + ", " + mushroomKey.codes[0]);

			int index = mushroomKey.index;
			if (index >= 0 && index < mKeys.length) {
				// mKeys is loaded again from the keyboard's current key list before slot 9 is
				// overwritten.
				List<Key> keyList = mKeyboard.getKeys();
				Key[] keys = keyList.toArray(new Key[keyList.size()]);
				mKeys = keys;
				mKeys[index].label = mushroomKey.label;
				mKeys[index].icon = mushroomKey.icon;
				mKeys[index].codes[0] = mushroomKey.codes[0];
				try {
					invalidateKey(index);
				} catch (Exception e) {
				}
			}
		}
		// Runs whether or not the slot 9 swap was applied.
		replaceKaomojiToKanaIcon();
	}

	@Override
	public void setCandyKey() {
		if (sCandyKeyOn == false) {
            return;
        }
		if (isAlphabetKeyboard()) {
            return;
        }
		if (isSymbolKeyboard()) {
            return;
        }
		if (mKeyboard == null) {
            return;
        }
		if (mKeyboard.isShifted()) {
            return;
        }
		if (mSoftKeyboard.isCursorMode()) {
            return;
        }
		if (mKeys == null) {
            return;
        }
		// More than 20 keys is needed so that index 20 exists in mKeys.
		if (20 < mKeys.length) {
			if (mCandyKey == null) {
				mCandyKey = new ReplaceKey();
				mCandyKey.label = "+";
				mCandyKey.icon = null;
				mCandyKey.codes[0] = 5100;
				mCandyKey.index = 16;
				mCandyKey.repeatable = false;
			}
			// The "+" key is built once and then reused, and it is always placed at index 20.
			setKey(mCandyKey, 20);
		}
	}

	@Override
	public void setNonCandyKey() {
		if (sCandyKeyOn == false) {
            return;
        }
		if (isAlphabetKeyboard()) {
            return;
        }
		if (isSymbolKeyboard()) {
            return;
        }
		if (mKeyboard == null) {
            return;
        }
		if (mKeyboard.isShifted()) {
            return;
        }
		if (mSoftKeyboard.isCursorMode()) {
            return;
        }
		if (mKeys == null) {
            return;
        }
		if (20 < mKeys.length) {
            // Puts the katakana key back into slot 20 under the same conditions that setCandyKey
            // checks.
            setKey(mKatakanaKey, 20);
        }
	}

	@Override
	public void setSoftKeyboard(SimejiSoftKeyboard inputMethod, boolean isSimpleKeyboard, boolean restart) {
		super.setSoftKeyboard(inputMethod, isSimpleKeyboard, restart);
        // Runs after the base setup has taken the input method, so replace keys are enabled on the
        // engine for this view.
        mWnn.enableReplaceKey(true);
	}
}
