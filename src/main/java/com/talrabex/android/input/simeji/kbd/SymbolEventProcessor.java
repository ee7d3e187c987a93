/*
 * Handles touch gestures on keys that are not function keys and carry edge flag 8, and turns a tap
 * or a flick into one character from DIC_SYMBOL. On touch-down it records the start point, enters
 * the single-popup state and schedules a 200 ms long-press task. On move it derives a direction
 * from the start point and shows that direction's popup. On release it derives the direction
 * again, hides the popups and commits the character. setKeyboard must run before any gesture: it
 * builds the popup table once and lays the popups out from the key list, and updateFlick and
 * onChangingKeyboard redo that layout.
 */
package com.talrabex.android.input.simeji.kbd;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.talrabex.android.input.simeji.kbd.AbstractENKeyboardView.FlickPopupWindowInfo;
import com.talrabex.android.input.simeji.kbd.AbstractENKeyboardView.FlickState;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.keyboard.Keyboard.Key;
import jp.obdanor.simeji.keyboard.SimejiKeyboard;

/**
 * 記号のEventProcessor
 *
 */
public class SymbolEventProcessor extends AbstractEventProcessor {

	private static final String TAG = "SymbolEventProcessor";

	/**
	 * The row comes from getFlickIndex and the column is the flick direction: 0 centre, 1 left, 2
	 * top, 3 right, 4 bottom, matching the popup slots made in createSymbolNumFlick. A space means
	 * no character, so a bottom flick commits nothing and its popup is disabled.
	 */
	private static final char[][] DIC_SYMBOL = {
			{'@','&','~','…',' '},
			{'0','+','=','%',' '},
			{'#','.','^',',',' '}
	};
	/**
	 * Popup info per row and direction. Slot 0 is never filled, so a centre touch has no popup.
	 * The table stays null until the first setKeyboard call.
	 */
	AbstractENKeyboardView.FlickPopupWindowInfo[][] mFlicksSymbolNum;

	private boolean mPopupFlicksSymbolNumOn = false;
	boolean mPopupAllFlicksSymbolNumOn = false;
	/**
	 * With these defaults the long-press task shows every popup of the row, because neither
	 * all-popup flag is set and this one is.
	 */
	boolean mShowFlickNumOn = true;
	boolean mPopupAllFlicksNumOn = false;
	/**
	 * コンストラクタ
	 */
	public SymbolEventProcessor(AbstractENKeyboardView view){
		super();
		mKeyboardView = view;
	}

	@Override
	public AbstractKeyboardView.ReturnProcess processActionDown(int x, int y, Key key) {
		// デフォルトの動作
		AbstractKeyboardView.ReturnProcess ret = AbstractKeyboardView.ReturnProcess.NONE;

		Logging.D(TAG, "processActionDown");
		mDownKey = key;
		mDirection = 0;

		mFlickState = AbstractENKeyboardView.FlickState.NONE;
		// キーがnullの場合は元の処理にさせる
		if (isSymbolNumFlickKey(key)) {
			mFlickState = AbstractENKeyboardView.FlickState.ONE;
			// The start point is what theDirection measures against on every move and on release.
			// Returning BREAK stops any further handling of this touch-down.
			mDownX = x;
			mDownY = y;
			if (mPopupFlicksSymbolNumOn) {
				mKeyboardView.showPreview(key);
			}
			// 長押し用のタイマーを動作させる
			mKeyboardView.postDelayed(mLongPressTaskSymbolNum, 200);
			ret = AbstractKeyboardView.ReturnProcess.BREAK;
		}

		return ret;
	}

	@Override
	public boolean processActionMove(MotionEvent me) {
		boolean result = false;
		if (mFlickState != AbstractENKeyboardView.FlickState.NONE) {
			Key key = mDownKey;
			// 残りの処理をさせない
			result = true;

			int x = (int) me.getX();
			int y = (int) me.getY() + 0;
			if (me.getPointerCount()>1) {// マルチタッチだった場合
				// When more than one pointer is down, the second pointer's position is used
				// instead of the first.
				x = (int) me.getX(1);
				y = (int) me.getY(1) + 0;
			}

			// sMoveENRedundancy, loaded in setPreferences, is the movement tolerance. A result of
			// 0 means the finger is still within it.
			int direction = theDirection(mDownX, mDownY, x, y, sMoveENRedundancy);
			mDirection = direction;

			if (direction == 0) {
				// 今表示しているFlickをはずす
				mKeyboardView.dismissCurrentFlick(false);
				if (mPopupFlicksSymbolNumOn && !mKeyboardView.mPreview.isShowing()) {
					mKeyboardView.showPreview(key);
				}
			} else {
				// 動いたので長押し処理を取り消す
				mKeyboardView.removeCallbacks(mLongPressTaskSymbolNum);

				if (key == null || key.codes == null)
					// 安定してないため現状の保持の値を返す
					return result;

				if (!isSymbolNumFlickKey(key))
					// キーが異なっているため現状の保持の値を返す
					return result;

				int index = getFlickIndex(key.codes[0]);
				if (index < 0 || mFlicksSymbolNum.length <= index)
					// 配列値が不正なため現状の保持の値を返す
					return result;

				if (mFlickState == AbstractENKeyboardView.FlickState.ALL) {
					// 全Flickの状態から切り替わる場合は初期化する
					mKeyboardView.showAllFlicks(mFlicksSymbolNum[index], false);
					mFlickState = AbstractENKeyboardView.FlickState.ONE;
				}

				FlickPopupWindowInfo info;
				// A direction beyond the row's five slots ends the move here and leaves the
				// current popup as it is.
				try {
					info = mFlicksSymbolNum[index][direction];
				} catch (ArrayIndexOutOfBoundsException e) {
					// 範囲外の場合は現状の保持の値を返す
					return result;
				}
				// A direction whose slot is empty is recorded as no direction.
				if (info == null) {
					mDirection = 0;
				}

				if (mPopupAllFlicksSymbolNumOn) {
					mKeyboardView.removePreview();
				}

				mKeyboardView.showFlick(info, mShowFlickNumOn);
			}
		}

		return result;
	}

	@Override
	public AbstractKeyboardView.ReturnProcess processActionUp(int x, int y, Key key) {
		Logging.I(AbstractKeyboardView.class, "processActionUpNum");
		// デフォルトの値
		AbstractKeyboardView.ReturnProcess ret = AbstractKeyboardView.ReturnProcess.NONE;

		// The long-press task is cancelled first so that it cannot switch to the all-popup state
		// after the finger has lifted.
		mKeyboardView.removeCallbacks(mLongPressTaskSymbolNum);

		if (mPopupFlicksSymbolNumOn) {
			mKeyboardView.removePreview();
		}

		// The gesture's key and state are copied before mDownKey is cleared, so the rest of the
		// method still sees them.
		Key tmp_key = mDownKey;
		mDownKey = null;
		FlickState tmp_flickState =  mFlickState;

		if (isSymbolNumFlickKey(tmp_key)) {
			if (tmp_key == null || tmp_key.codes == null) {
				// 残りの処理をさせない
				ret = AbstractKeyboardView.ReturnProcess.BREAK;
			} else {
				int direction = theDirection(mDownX, mDownY, x, y, sMoveENRedundancy);
				int i = getFlickIndex(tmp_key.codes[0]);
				// In the all-popup state every popup of the row is hidden; otherwise only the
				// single shown popup is dismissed.
				if (tmp_flickState == AbstractENKeyboardView.FlickState.ALL) {
					mKeyboardView.showAllFlicks(mFlicksSymbolNum[i], false);
				} else {
					mKeyboardView.dismissCurrentFlick(true);
				}
				// A direction that isFlickEN does not accept for LUR ends the gesture with BREAK
				// and commits nothing.
				if (!isOnNumEvent(tmp_key, direction)) {
					ret = AbstractKeyboardView.ReturnProcess.BREAK;
				} else if (direction == 0 && tmp_key.codes[0] >= '0' && tmp_key.codes[0] <= '9') {
					// Flickで入力されなかった場合、数字は入力済のため、何もしない
				} else {
					mKeyboardView.setKeyInputStatus(true);
					// For example, a key whose first code is -2131 uses row 0; if the top flick is
					// accepted, direction 2 commits '~'.
					char ch = DIC_SYMBOL[i][direction];

					if (ch == ' ') {
						// 空の場合は何もしない
					} else {
						// Each committed character bumps counter 254, then 255 for a digit or 256
						// for anything else.
						UserLog.addCount(254);
						if (ch >= '0' && ch <= '9') {
							UserLog.addCount(255);
						} else {
							UserLog.addCount(256);
						}

						mKeyboardView.commitInputChar(ch);
						ret = AbstractKeyboardView.ReturnProcess.BREAK;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * 数字キーの範囲内かの判断
	 *
	 * @param key キーの情報
	 * @return 数字キーの範囲内の場合は"true"
	 */
	private boolean isSymbolNumFlickKey(Key key) {
		// A key takes part only if it has codes, is not a function key and has edge flag 8; a null
		// key gives false.
		return key != null &&
			key.codes != null &&
			!key.functionKey &&
			key.edgeFlags == 8;
	}

	/**
	 * -2131 maps to row 0, -2111 to row 2 and every other code to row 1, so the result is always a
	 * valid row of DIC_SYMBOL.
	 */
	final int getFlickIndex(final int keycode) {
		if (keycode == -2131) {
			return 0;
		} else if (keycode == -2111) {
			return 2;
		} else return 1;
	}

	private boolean isOnNumEvent(Key key, int direction) {
		return (isFlickEN(direction, AbstractEventProcessor.KeyPositionEN.LUR));
	}

	@Override
	public void onChangingKeyboard() {
		updateSymbolNumFlick();
	}

	@Override
	public void updateFlick() {
		updateSymbolNumFlick();
	}

	/**
	 * 数字キーボードフリックを更新します.
	 */
	private void updateSymbolNumFlick() {
		// Nothing happens until both the popup table and the key list exist; setKeyboard creates
		// them in that order.
		if (mFlicksSymbolNum != null && mKeyList != null) {
				char[][] dic = DIC_SYMBOL;
				Drawable left = getFlickKey("flick_key_left_en");
				Drawable right = getFlickKey("flick_key_right_en");
				Drawable bottom = getFlickKey("flick_key_bottom_en");
				Drawable top = getFlickKey("flick_key_top_en");
			Key[] keys = (Key[]) mKeyList.toArray(new Key[mKeyList.size()]);
			for (Key key : keys) {
				if (isSymbolNumFlickKey(key)) {
					int index = getFlickIndex(key.codes[0]);
					// Keys that map to the same row share one popup array, so the last such key in
					// the list decides the positions.
					final FlickPopupWindowInfo[] array = mFlicksSymbolNum[index];
					// 背景を更新
					array[1].bgDrawable = left;
					array[2].bgDrawable = top;
					array[3].bgDrawable = right;
					array[4].bgDrawable = bottom;

					if (dic[index][1] != ' ') {
					array[1].str = dic[index][1];
						// Example with a key at x=100, width 60, long side 80 and short side 40:
						// the centre is 130, so the left popup gets x=50, top and bottom get x=110
						// and right gets x=130. Vertically, left and right sit at centre y minus
						// 20, top at centre y minus 80, and bottom at centre y.
						int x = (key.x+key.width/2)-(mKeyboardView.mFlickLongSide);
						int y= key.y + key.height/2 - mKeyboardView.mFlickShortSide/2;
						array[1].x = x;
						array[1].y = y;
						array[1].isEnable = true;
					} else {// 表示しない
						array[1].isEnable = false;
					}

					if (dic[index][2] != ' ') {
						array[2].str = dic[index][2];
						int x = (key.x+key.width/2)-(mKeyboardView.mFlickShortSide/2);
						int y= key.y + key.height/2 - mKeyboardView.mFlickLongSide;
						array[2].x = x;
						array[2].y = y;
						array[2].isEnable = true;
					} else {// 表示しない
						array[2].isEnable = false;
					}

					if (dic[index][3] != ' ') {
						array[3].str = dic[index][3];
						int x = (key.x+key.width/2);
						int y= key.y + key.height/2 - mKeyboardView.mFlickShortSide/2;
						array[3].x = x;
						array[3].y = y;
						array[3].isEnable = true;
					} else {// 表示しない
						array[3].isEnable = false;
					}

					if (dic[index][4] != ' ') {
						array[4].str = dic[index][4];
						int x = (key.x+key.width/2)-(mKeyboardView.mFlickShortSide/2);
						int y= key.y + key.height/2;
						array[4].x = x;
						array[4].y = y;
						array[4].isEnable = true;
					} else {// 表示しない
						array[4].isEnable = false;
					}
				}
			}
		}
	}

	@Override
	public void setKeyboard(SimejiKeyboard keyboard, boolean autoFlickOn) {
		// The table is built once, even when keyboard is null, and is reused across keyboards.
		if (mFlicksSymbolNum == null) {
			createSymbolNumFlick();
		}
		if (keyboard == null) {
			return;
		}

		// キーを保持し、更新する
		mKeyList = keyboard.getKeys();

		updateSymbolNumFlick();
	}

	/**
	 * Flickの表示の生成
	 */
	private void createSymbolNumFlick() {
		final int length_i = DIC_SYMBOL.length;
		final int length_j = 5;

		mFlicksSymbolNum = new FlickPopupWindowInfo[length_i][length_j];
		Drawable left = getFlickKey("flick_key_left_en");
		Drawable right = getFlickKey("flick_key_right_en");
		Drawable bottom = getFlickKey("flick_key_bottom_en");
		Drawable top = getFlickKey("flick_key_top_en");

		for (int i=0; i < mFlicksSymbolNum.length; i++) {
			final FlickPopupWindowInfo[] array = mFlicksSymbolNum[i];
			// Slot 0 stays null. Slots 1 to 4 get the left, top, right and bottom backgrounds,
			// which updateSymbolNumFlick assigns again on each refresh.
			array[1] = new FlickPopupWindowInfo(1, left, true);
			array[2] = new FlickPopupWindowInfo(2, top, false);
			array[3] = new FlickPopupWindowInfo(3, right, true);
			array[4] = new FlickPopupWindowInfo(4, bottom, false);
		}
	}

	@Override
	public void setPreferences() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mKeyboardView.getContext());

		// The movement tolerance is a pixel setting, defaulting to the flick_redundancy dimension.
		sMoveENRedundancy = pref.getInt("flick_range_en",
				mKeyboardView.getResources().getDimensionPixelSize(R.dimen.flick_redundancy));
	}

	@Override
	public boolean onLongPress(final Key key) {
		// Long presses are handled by mLongPressTaskSymbolNum; returning false here declines the
		// callback.
		return false;
	}

	/**
	 * 数字フリック処理のLongPressHandler
	 */
	private final Runnable mLongPressTaskSymbolNum = new Runnable() {
		public void run() {
			final Key key = mDownKey;
			FlickPopupWindowInfo[][] flicks = mFlicksSymbolNum;
			// A single popup still showing in state ONE is dismissed before switching to the
			// all-popup state.
			if (mFlickState == AbstractENKeyboardView.FlickState.ONE) {
				mKeyboardView.dismissCurrentFlick(false);
			}
			if (key == null || flicks == null) return;

			// State ALL makes the next direction change during a move, and the release, hide all
			// of the row's popups. The flags below are checked in order and only the first one set
			// takes effect.
			mFlickState = AbstractENKeyboardView.FlickState.ALL;
			if (mPopupAllFlicksNumOn) {
				// 何もしない
			} else if (mPopupAllFlicksSymbolNumOn){
				mKeyboardView.showPreview(key);
			} else if (mShowFlickNumOn) {
				try {
					int index = getFlickIndex(key.codes[0]);
					if (index < 0 || flicks.length <= index) return;
					mKeyboardView.showAllFlicks(flicks[index], mShowFlickNumOn);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				return;
			}
		}
	};

}
