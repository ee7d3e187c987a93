/*
 * Turns flicks on number-symbol keys into single characters for an English-style keyboard view,
 * with pop-ups that show the flick choices. A press on a qualifying key records the start point,
 * sets the flick state to ONE and schedules a 200 ms long-press task that can switch the state to
 * ALL and show every choice at once. Moves compute a direction from the start point and show the
 * matching pop-up, and the release commits the character from DIC_NUM for that key row and
 * direction. setKeyboard builds the pop-up table once and then places it over the current keys,
 * and onChangingKeyboard and updateFlick re-place it.
 */
package com.talrabex.android.input.simeji.kbd;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.talrabex.android.input.simeji.util.Logging;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.lang.reflect.Array;

import jp.obdanor.simeji.keyboard.Keyboard;
import jp.obdanor.simeji.keyboard.SimejiKeyboard;

public class NumKeyboardEventProcessor extends AbstractEventProcessor {
    private static final String TAG = "NumKeyboardEventProcessor";

    /**
     * Characters by key row and direction: the row comes from getFlickIndex and the column is the
     * direction (1 left, 2 top, 3 right, 4 bottom, matching the pop-up drawables in
     * createNumFlick). Column 0 is the untouched centre and is never committed, and a blank marks
     * a direction with no character. For example, key code -213 flicked up gives row 0, column 2,
     * which is '/'.
     */
    private static final char[][] DIC_NUM = {
        {
            '*',
            '/',
            ':',
            '~',
            ' '
        },
        {
            '0',
            '+',
            '=',
            '-',
            ' '
        },
        {
            '#',
            '.',
            '@',
            ',',
            ' '
        }
    };

    /**
     * Pop-up table with the same 3 by 5 shape as DIC_NUM; slot 0 of each row is left null and only
     * slots 1 to 4 are filled.
     */
    AbstractENKeyboardView.FlickPopupWindowInfo[][] mFlicksNum;
    /**
     * These three switches choose what a press, a move and a long press show; nothing in this
     * class assigns them beyond their initial values.
     */
    boolean mPopupFlicksNumOn = false;
    boolean mPopupAllFlicksNumOn = false;
    boolean mShowFlickNumOn = true;

    public NumKeyboardEventProcessor(AbstractENKeyboardView keyboardView) {
        mKeyboardView = keyboardView;
    }

    @Override
    public AbstractKeyboardView.ReturnProcess processActionDown(int x, int y, Keyboard.Key key) {
        mDownKey = key;
        mDirection = 0;
        mFlickState = AbstractENKeyboardView.FlickState.NONE;

        // Only non-function keys with edgeFlags 8 take part; any other key returns NONE so that
        // other handling can process it.
        if (isNumFlickKey(key)) {
            mFlickState = AbstractENKeyboardView.FlickState.ONE;

            mDownX = x;
            mDownY = y;

            if (mPopupFlicksNumOn) {
                Logging.D(TAG, "processActionDown");
                mKeyboardView.showPreview(key);
            }

            // If no move or release cancels it within 200 ms, the long-press task switches to the
            // all-choices display.
            mKeyboardView.postDelayed(mLongPressTaskNum, 200L);
            return AbstractKeyboardView.ReturnProcess.BREAK;
        }
        return AbstractKeyboardView.ReturnProcess.NONE;
    }

    @Override
    public boolean processActionMove(MotionEvent me) {
        if (mFlickState != AbstractENKeyboardView.FlickState.NONE) {
            Keyboard.Key key = mDownKey;
            int moveX = (int)me.getX();
            int moveY = (int)me.getY() + 0;
            // The direction stays 0 until the finger leaves the sMoveENRedundancy margin around
            // the down point, so small jitter keeps the centre state.
            int direction = theDirection(mDownX, mDownY, moveX, moveY, sMoveENRedundancy);
            mDirection = direction;
            if (direction == 0) {
                mKeyboardView.dismissCurrentFlick(false);

                if (mPopupFlicksNumOn) {
                    if (!mKeyboardView.mPreview.isShowing()) {
                        mKeyboardView.showPreview(key);

                    }
                }
            } else {
                // A real flick has started, so the pending long press must not fire and switch to
                // the ALL display.
                mKeyboardView.removeCallbacks(mLongPressTaskNum);

                if (key == null || key.codes == null) return true;

                if (!isNumFlickKey(key)) return true;

                int flickIndex = getFlickIndex(key.codes[0]);
                // Leaving the all-choices display: the whole row is passed back with false and the
                // state drops to ONE so that only the single direction is drawn.
                if (mFlickState == AbstractENKeyboardView.FlickState.ALL) {
                    mKeyboardView.showAllFlicks(mFlicksNum[flickIndex], false);
                    mFlickState = AbstractENKeyboardView.FlickState.ONE;
                }

                AbstractENKeyboardView.FlickPopupWindowInfo popupInfo;
                try {
                    popupInfo = mFlicksNum[flickIndex][direction];
                } catch (ArrayIndexOutOfBoundsException e) {
                    // keep showing the flick pop-up of the previous direction
                    return true;
                }
                // A missing pop-up for this direction makes the stored direction count as no
                // flick.
                if (popupInfo == null) mDirection = 0;
                // ALLを消してフリックを描画
                if (mPopupFlicksNumOn || mPopupAllFlicksNumOn) {
                    mKeyboardView.removePreview();
                }

                mKeyboardView.showFlick(popupInfo, mShowFlickNumOn);
            }
            return true;
        }
        return false;
    }

    @Override
    public AbstractKeyboardView.ReturnProcess processActionUp(int x, int y, Keyboard.Key key) {
        Logging.I(AbstractKeyboardView.class, "processActionUpNum");

        mKeyboardView.removeCallbacks(mLongPressTaskNum);

        if (mPopupFlicksNumOn) {
            mKeyboardView.removePreview();
        }

        Keyboard.Key downKey = mDownKey;
        // The down key is cleared before any early return so that a later long-press run or move
        // has no stale key.
        mDownKey = null;
        AbstractENKeyboardView.FlickState flickState = mFlickState;

        if (isNumFlickKey(downKey)) {
            int flickIndex = getFlickIndex(downKey.codes[0]);
            if (downKey == null || downKey.codes == null) {
                return AbstractKeyboardView.ReturnProcess.BREAK;
            }

            // The direction is taken again from the release point rather than from the last move,
            // so a release back inside the margin gives 0 and commits nothing here.
            int direction = theDirection(mDownX, mDownY, x, y, sMoveENRedundancy);

            if (flickState == AbstractENKeyboardView.FlickState.ALL) {
                mKeyboardView.showAllFlicks(mFlicksNum[flickIndex], false);
            } else {
                mKeyboardView.dismissCurrentFlick(true);
            }

            if (!isOnNumEvent(downKey, direction)) {
                return AbstractKeyboardView.ReturnProcess.BREAK;
            }

            // A release without a flick returns NONE so that the key's normal tap handling runs.
            if (direction == 0) {
                return AbstractKeyboardView.ReturnProcess.NONE;
            }

            mKeyboardView.setKeyInputStatus(true);

            // Example: a key with code -211 released to the right reads DIC_NUM[2][3], which is
            // ','.
            char description = DIC_NUM[flickIndex][direction];
            if (description == ' ') {
                // blank flick
                return AbstractKeyboardView.ReturnProcess.NONE;
            }
            mKeyboardView.commitInputChar(description);
            return AbstractKeyboardView.ReturnProcess.BREAK;
        }

        return AbstractKeyboardView.ReturnProcess.NONE;
    }

    @Override
    public void onChangingKeyboard() {
        updateNumFlick();
    }

    @Override
    public void setKeyboard(SimejiKeyboard keyboard, boolean saveKeyList) {
        // The table is built only once; later keyboards reuse it and only have their positions and
        // characters refreshed.
        if (mFlicksNum == null) {
            createNumFlick();
        }
        if (keyboard != null) {
            mKeyList = keyboard.getKeys();
            updateNumFlick();
        }
    }

    /**
     * 数字フリックをサポートする記号かどうか
     */
    private boolean isNumFlickKey(Keyboard.Key key) {
        if (key != null && key.codes != null && !key.functionKey) return key.edgeFlags == 8;
        return false;
    }

    /**
     * Maps key code -213 to row 0 and -211 to row 2; every other code, including unknown ones,
     * falls into row 1.
     */
    final int getFlickIndex(int keyCode) {
        if (keyCode == -213) {
            return 0;
        } else if (keyCode == -211) {
            return 2;
        }
        return 1;
    }

    private boolean isOnNumEvent(Keyboard.Key key, int direction) {
        return isFlickEN(direction, KeyPositionEN.LUR);
    }

    private final Runnable mLongPressTaskNum = new Runnable() {
        @Override
        public void run() {
            // Fields are copied into locals because the task runs later on the view's handler,
            // after touch events may already have changed them.
            final Keyboard.Key downKey = mDownKey;
            final AbstractENKeyboardView.FlickPopupWindowInfo[][] flicksNum = mFlicksNum;


            if (mFlickState == AbstractENKeyboardView.FlickState.ONE) {
                mKeyboardView.dismissCurrentFlick(false);
            }

            if (downKey == null || flicksNum == null) return;

            // The ALL state is set even when nothing is drawn below, so that the next move or
            // release calls showAllFlicks for the row.
            mFlickState = AbstractENKeyboardView.FlickState.ALL;

            if (mPopupFlicksNumOn) return;

            if (mPopupAllFlicksNumOn) {
                mKeyboardView.showPreview(downKey);
            } else if (mShowFlickNumOn) {
                try {
                    int flickIndex = getFlickIndex(downKey.codes[0]);
                    // The range check guards against a row index that does not fit the pop-up
                    // table.
                    if (flickIndex < 0 || flickIndex >= flicksNum.length) return;
                    mKeyboardView.showAllFlicks(flicksNum[flickIndex], mShowFlickNumOn);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void createNumFlick() {
        final int[] size = {3, 5};
        // Array.newInstance with {3, 5} creates the full two-dimensional array; the element type
        // is fixed here, while the positions and characters are set later by updateNumFlick.
        mFlicksNum = (AbstractENKeyboardView.FlickPopupWindowInfo[][]) Array.newInstance(AbstractENKeyboardView.FlickPopupWindowInfo.class, size);

        Drawable flickKeyLeft = getFlickKey("flick_key_left_en"); // keyLeft
        Drawable flickKeyRight = getFlickKey("flick_key_right_en"); // keyRight
        Drawable flickKeyBottom = getFlickKey("flick_key_bottom_en"); // keyBottom
        Drawable flickKeyTop = getFlickKey("flick_key_top_en"); // keyTop

        for (int i = 0; i < 3; ++i) {
            AbstractENKeyboardView.FlickPopupWindowInfo[] info = mFlicksNum[i];
            info[1] = new AbstractENKeyboardView.FlickPopupWindowInfo(1, flickKeyLeft, true);
            info[2] = new AbstractENKeyboardView.FlickPopupWindowInfo(2, flickKeyTop, false);
            info[3] = new AbstractENKeyboardView.FlickPopupWindowInfo(3, flickKeyRight, true);
            info[4] = new AbstractENKeyboardView.FlickPopupWindowInfo(4, flickKeyBottom, false);
        }
    }

    private void updateNumFlick() {
        // Needs both the table from createNumFlick and a key list from setKeyboard; it does
        // nothing until both exist.
        if (mFlicksNum == null || mKeyList == null) return;
        char[][] dic = DIC_NUM;

        Drawable flickKeyLeft = getFlickKey("flick_key_left_en"); // keyLeft
        Drawable flickKeyRight = getFlickKey("flick_key_right_en"); // keyRight
        Drawable flickKeyBottom = getFlickKey("flick_key_bottom_en"); // keyBottom
        Drawable flickKeyTop = getFlickKey("flick_key_top_en"); // keyTop

        Keyboard.Key[] keys = (Keyboard.Key[]) mKeyList.toArray(new Keyboard.Key[mKeyList.size()]);

        for (Keyboard.Key key : keys) {
            if (!isNumFlickKey(key)) continue;
            int flickIndex = getFlickIndex(key.codes[0]);
            // The drawables are fetched again so that a theme or keyboard change takes effect
            // without rebuilding the table.
            if (flickIndex < 0) return;

            AbstractENKeyboardView.FlickPopupWindowInfo[] info = mFlicksNum[flickIndex];
            info[1].bgDrawable = flickKeyLeft;
            info[2].bgDrawable = flickKeyTop;
            info[3].bgDrawable = flickKeyRight;
            info[4].bgDrawable = flickKeyBottom;

            if (dic[flickIndex][1] != ' ') {
                info[1].str = dic[flickIndex][1];

                // Each pop-up is placed relative to the key centre. For example, with key x=100,
                // width=80, y=200, height=60, long side 60 and short side 40, the centre is
                // (140,230) and the left pop-up goes at (80,210). The other pop-ups are placed at
                // top (120,170), right (140,210) and bottom (120,230).
                int x = key.x + key.width / 2 - mKeyboardView.mFlickLongSide;
                int y = key.y + key.height / 2 - mKeyboardView.mFlickShortSide / 2;
                info[1].x = x;
                info[1].y = y;
                info[1].isEnable = true;
            } else {
                info[1].isEnable = false;
            }

            if (dic[flickIndex][2] != ' ') {
                info[2].str = dic[flickIndex][2];

                int x = key.x + key.width / 2 - mKeyboardView.mFlickShortSide / 2;
                int y = key.y + key.height / 2 - mKeyboardView.mFlickLongSide;
                info[2].x = x;
                info[2].y = y;
                info[2].isEnable = true;
            } else {
                info[2].isEnable = false;
            }

            if (dic[flickIndex][3] != ' ') {
                info[3].str = dic[flickIndex][3];

                int x = key.x + key.width / 2;
                int y = key.y + key.height / 2 - mKeyboardView.mFlickShortSide / 2;
                info[3].x = x;
                info[3].y = y;
                info[3].isEnable = true;
            } else {
                info[3].isEnable = false;
            }

            if (dic[flickIndex][4] != ' ') {
                info[4].str = dic[flickIndex][4];

                int x = key.x + key.width / 2 - mKeyboardView.mFlickShortSide / 2;
                int y = key.y + key.height / 2;
                info[4].x = x;
                info[4].y = y;
                info[4].isEnable = true;
            } else {
                info[4].isEnable = false;
            }
        }
    }

    @Override
    public boolean onLongPress(Keyboard.Key key) {
        return false;
    }

    @Override
    public void setPreferences() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mKeyboardView.getContext());
        // The flick margin used by theDirection comes from the "flick_range_en" preference, with
        // the flick_redundancy dimension in pixels as the default.
        sMoveENRedundancy = pref.getInt("flick_range_en", mKeyboardView.getResources().getDimensionPixelSize(R.dimen.flick_redundancy));
    }

    @Override
    public void updateFlick() {
        updateNumFlick();
    }
}
