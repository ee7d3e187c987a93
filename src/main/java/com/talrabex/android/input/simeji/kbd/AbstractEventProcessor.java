package com.talrabex.android.input.simeji.kbd;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.talrabex.android.input.simeji.util.Logging;

import java.util.List;

import jp.obdanor.simeji.keyboard.Keyboard.Key;
import jp.obdanor.simeji.keyboard.SimejiKeyboard;
import jp.obdanor.simeji.theme.ThemeManager;

/**
 * タッチイベント処理用抽象クラス。
 */
public abstract class AbstractEventProcessor {

    private static final String TAG = AbstractEventProcessor.class.getSimpleName();
    /**
     * KeyData.codeにつける係数
     */
    protected static final int OFFSET = 0;
    /**
     * ロングプレス発行までの時間
     */
    protected static final long LONG_PRESS_DELAY = 200;
    /**
     * 大文字小文字変換係数
     */
    private final static int TO_UPPER_CASE_SHIFT = -32;

    /**
     * 単文字英字を交換
     * @param originalChar データ
     * @return 小文字入力時：大文字を返します。<br>それ以外：引数を返します。
     */
    protected final char shiftChar(char originalChar) {
        char ret = originalChar;

        if (isLowerCase(ret)) {
            // Shifts ASCII lowercase up to uppercase by subtracting 32, so 'a' (0x61) becomes 'A'
            // (0x41). Any other char, including full-width letters, is returned unchanged.
            ret = (char)(ret + TO_UPPER_CASE_SHIFT);
        }

        return ret;
    }

    /** 単文字英字小文字チェック */
    protected static final boolean isLowerCase(int code) {
        // The range 0x61..0x7a is ASCII 'a'..'z' only. Full-width and accented letters do not
        // count.
        return (0x61 <= code && code <= 0x7a);
    }

    /**
     * フリック文字があるキー上の方向を定義します。
     */
    protected enum KeyPositionEN {
        LUD, // フリック文字がある左、上、下
        LUR, // フリック文字がある左、上、右
        FULL, // " 上、下、左、右
        NONE; // なし

    };

    /**
     * 先頭で各フリック可否を決めるためのWIDTH
     */
    protected int sMoveENRedundancy = 10;
    /**
     * キー分割中心点のオフセットX
     */
    protected int mDownX;
    /**
     * キー分割中心点のオフセットY
     */
    protected int mDownY;
    /**
     * 選択方向
     */
    protected int mDirection = 0;
    /**
     * フリック状態。
     */
    protected AbstractENKeyboardView.FlickState mFlickState = AbstractENKeyboardView.FlickState.NONE;

    /**
     * 現在のダウン中のキー。
     */
    protected Key mDownKey;

    /** 現在のキーボードのキー一覧 */
    protected List<Key> mKeyList;

    /** 処理対象のキーボードビュー */
    protected AbstractENKeyboardView mKeyboardView;

    /**
     * フリック用
     * Returns the compass direction of the vector defined by the start and end points.
     * @param x1 Start x coordinate
     * @param y1 Start y coordinate
     * @param x2 End x coordinate
     * @param y2 End y coordinate
     * @param sensitivity Sensitivity of the direction axis
     * @return 0 if the direction of change is below the sensitivity threshold, one of 1 - 4 depending on the direction (W, N, E, S)
     */
    protected int theDirection(int x1, int y1, int x2, int y2, int sensitivity) {
        final int deltaX = x2 - x1;
        final int deltaY = y2 - y1;
        final int distanceX = Math.abs(deltaX);
        final int distanceY = Math.abs(deltaY);

        int direction;
        // A move counts only when one axis goes strictly past the sensitivity. A move of exactly
        // the sensitivity still gives 0.
        if (distanceX > sensitivity || distanceY > sensitivity) {
            // When both distances are equal the vertical axis wins, so dx=20, dy=-20 gives 2 (N).
            // Screen y grows downward, so a positive deltaY is S (4).
            if (distanceY < distanceX) {
                direction = deltaX > 0 ? 3 : 1;
            } else {
                direction = deltaY > 0 ? 4 : 2;
            }
        } else {
            direction = 0;
        }
        return direction;
    }

    /**
     * フリック可能か評価します。<br>
     * キーの位置を判断し、現在表示されているフリック文字があるか否か比較します。
     * @param direction 方向
     * @param pos enum KeyPositionEN型
     * @return true：フリック可能
     */
    protected boolean isFlickEN(int direction, KeyPositionEN pos) {

        boolean isFlick = false;
        // 全方向にフリック文字がある場合、または移動なし
        if (pos == KeyPositionEN.FULL || direction == 0) {
            isFlick = true;
        }
        // [左][上][下]がある場合
        else if (pos == KeyPositionEN.LUD) {
            if (direction == 1 || direction == 2 || direction == 4) {
                isFlick = true;
            }
        }
        // [左][上][右]がある場合
        else if (pos == KeyPositionEN.LUR) {
            if (direction == 1 || direction == 2 || direction == 3) {
                isFlick = true;
            }
        }
        return isFlick;
    }

    /**
     * フリック方向名に応じたフリック導引表示を取得
     * @param themeRes フリック方向名
     * @return フリック背景
     */
    protected Drawable getFlickKey(String themeRes) {
        
        Drawable[] drawables = ThemeManager.getInstance().getCurTheme()
                .getFlickBackground(mKeyboardView.getContext(), true);
        Logging.D("AbstractEventProcessor", "if null " + (drawables == null ? "false" : "true"));
        Drawable drawable = null;
        // Name-to-slot mapping is bottom 0, left 1, right 2, top 3, so the array needs at least 4
        // entries. An unknown name returns null.
        if("flick_key_left_en".equals(themeRes)) {
        	drawable = drawables[1];
        }else if("flick_key_right_en".equals(themeRes)) {
        	drawable = drawables[2];
        }else if("flick_key_bottom_en".equals(themeRes)) {
        	drawable = drawables[0];
        }else if("flick_key_top_en".equals(themeRes)) {
        	drawable = drawables[3];
        }
        return drawable;
    }

    /**
     * 子キーボードビューに紐付くSimejiKeyboardを管轄下に置きます。
     * @param keyboard キーボードレイアウト情報
     * @param needsInvalidate 更新するか
     */
    public abstract void setKeyboard(SimejiKeyboard keyboard, boolean needsInvalidate);

    /**
     * アクションダウン時のイベント処理
     * @param px X軸タップ座標
     * @param py Y軸タップ座標
     * @param pressedKey シメジシステムで返されたキー。nullの場合あり。
     * @return AbstractKeyboardView.ReturnProcess.NONE／BREAK
     */
    public abstract AbstractKeyboardView.ReturnProcess processActionDown(int px, int py, Key pressedKey);

    /**
     * アクションムーブ時のイベント処理
     * @param event 元のイベント
     */
    public abstract boolean processActionMove(MotionEvent event);

    /**
     * アクションアップ時のイベント処理
     * @param px X軸タップ座標
     * @param py Y軸タップ座標
     * @param pressedKey シメジシステムで返されたキー。nullの場合あり。
     * @return AbstractKeyboardView.ReturnProcess.NONE／BREAK
     */
    public abstract AbstractKeyboardView.ReturnProcess processActionUp(int px, int py, Key pressedKey);

    /**
     * ロングプレスに関するイベント処理
     * @param pressedKey シメジシステムで返されたキー。nullの場合あり。
     */
    public abstract boolean onLongPress(Key pressedKey);

    /** Runs the long press of the key that is held down now, if any. */
    public void simulateLongPress() {
        if (mDownKey != null) {
            onLongPress(mDownKey);
        }
    }

    /**
     * フリックGUIを更新します。
     */
    public abstract void updateFlick();

    /**
     * 設定変更・キーボード変更時に使用します。
     */
    public abstract void setPreferences();

    /** キーボード変更前通知 */
    public abstract void onChangingKeyboard();

    /** キーボード終了時通知 */
    protected void onClosingKeyboard() {
    }

}
