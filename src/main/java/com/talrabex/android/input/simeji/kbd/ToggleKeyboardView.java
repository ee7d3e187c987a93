/*
 * Keeps a toggle key selected for sToggleDuration after it is released, then sends a break-toggle
 * event to mWnn and deselects the key. Releasing a toggle key selects it and posts mPostDelay. The
 * next touch-down cancels that post and deselects the key; if the key is still selected and the
 * new key's first code is -217, breakToggleEvent runs first.
 */
package com.talrabex.android.input.simeji.kbd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.talrabex.android.input.simeji.SimejiSoftKeyboard;

import jp.obdanor.simeji.keyboard.Keyboard.Key;

/**
 * シフトキーを押してから一定時間内に別のキーを押すとシフトキーがはずれるもの
 *
 *
 */
public class ToggleKeyboardView extends AbstractENKeyboardView {

	/** 解除用のイベント */
	static final OpenWnnSimejiEvent BREAK_TOGGLE_MODE_EVENT = new OpenWnnSimejiEvent(
			OpenWnnSimejiEvent.BREAK_TOGGLE_MODE);

	/**
	 * ToggleのBreak用のHandler
	 */
	protected final Runnable mPostDelay = new Runnable() {
		public void run() {
			mWnn.onEvent(BREAK_TOGGLE_MODE_EVENT);
			resetToggleKey();
		}
	};

	private Key mToggleKey;

	@Override
	protected ReturnProcess processActionDown(int x, int y, Key key) {
		// Selection is checked here, before removeToggleEvent clears it.
		if (mToggleKey != null) {
			// If other toggle key is already pressed.
			if (mToggleKey.selected) {
				if (key.codes != null && key.codes[0] == -217) {
					breakToggleEvent();
					setKeyInputStatus(true);
				}
			}
		}
		removeToggleEvent();
		return ReturnProcess.NONE;
	}

	@Override
	protected boolean processActionMove(final MotionEvent me) {
		return false;
	}

	@Override
	protected ReturnProcess processActionUp(final int x, final int y, final Key key) {
		// Any earlier toggle key is deselected before a new one can be selected, so at most one
		// stays marked.
		if (mToggleKey != null ) {
			mToggleKey.onSelected(false);
			mToggleKey = null;
		}
		if (isToggleKey(key)) {
			doPressEvent(key);
			postToggleEvent(key);
		}
		return ReturnProcess.NONE;
	}

	public ToggleKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * トグルキーのイベントの際に動作させる処理
	 *
	 * @param key 処理を行う対象のKey
	 */
	private void doPressEvent(Key key) {
		mToggleKey = key;
		mToggleKey.onSelected(true);
		invalidateKey(mToggleKey);
	}

	/**
	 * トグルイベントの解除
	 */
	private void removeToggleEvent() {
		// Cancelling the pending post stops an old break event from reaching mWnn after a new
		// touch.
		removeCallbacks(mPostDelay);
		resetToggleKey();
	}

	/**
	 * トグルキーの選択状態の解除処理
	 */
	final void resetToggleKey() {
		if (mToggleKey != null) {
			mToggleKey.onSelected(false);
			invalidateKey(mToggleKey);
		}
	}

	/**
	 * トグルイベントの解除を遅延実行する
	 */
	private void postToggleEvent(Key key) {
		postDelayed(mPostDelay, sToggleDuration);
	}

	@Override
	public void setSoftKeyboard(SimejiSoftKeyboard soft, boolean candidatesViewStatus, boolean subtypeChanged) {
		super.setSoftKeyboard(soft, candidatesViewStatus, subtypeChanged);
		// 置換キーを有効にする
		mWnn.enableReplaceKey(true);
	}

}
