/*
 * Handles touch input for the English flick-and-toggle keys, which use codes -201..-211 and
 * 2000..2010. processActionDown records the pressed key and its down point, then schedules
 * FlickShowTask for 200 ms later. processActionMove works out the flick direction and shows that
 * direction's popup. processActionUp either commits DIC_EN_TOGGLE[row][direction] or, on a plain
 * tap of a toggle key, highlights the key and schedules ToggleBreakTask. Both Runnables read this
 * object's mDownKey, mFlickState and popup settings. setKeyboard builds mFlicksEN and positions
 * the popups from key geometry, and setPreferences loads the switches, flick range and toggle
 * timeout.
 */
package com.talrabex.android.input.simeji.kbd;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.keyboard.Keyboard;
import jp.obdanor.simeji.keyboard.SimejiKeyboard;

public class EnToggleEventProcessor extends AbstractEventProcessor {
    /**
     * Time in ms before a tapped toggle key is released by ToggleBreakTask. The field is static,
     * so every instance shares the value most recently set by setPreferences, which defaults to
     * 800 rather than this 1000.
     */
    private static int sToggleENDuration = 1000;

    /**
     * One row per key, indexed by maskedCodeEN, for example code -203 gives row 2. The column is
     * the flick direction: 0 is a tap, 1 left, 2 up, 3 right and 4 down. A blank marks a direction
     * with no character, and updateEnFlick disables that popup.
     */
    private static final char[][] DIC_EN_TOGGLE = {
            {'@', '/', ':', '_', '1'},
            {'a', 'b', 'c', ' ', '2'},
            {'d', 'e', 'f', ' ', '3'},
            {'g', 'h', 'i', ' ', '4'},
            {'j', 'k', 'l', ' ', '5'},
            {'m', 'n', 'o', ' ', '6'},
            {'p', 'q', 'r', 's', '7'},
            {'t', 'u', 'v', ' ', '8'},
            {'w', 'x', 'y', 'z', '9'},
            {'\'', '\"', '&', '-', '0'},
            {',', '.', '?', '!', ';'},
    };
    /**
     * The characters a tap on the key -201..-211 cycles through: the row of DIC_EN_TOGGLE without its blanks, in
     * upper case when shifted (except rows 0, 9 and 10, as for flicks).
     */
    public static String[] toggleTable(int code, boolean shifted) {
        // Maps code to row, for example -203 gives row 2, which yields "d","e","f","3" with the
        // blank dropped, or "D","E","F","3" when shifted. A code outside -211..-201 gives an index
        // outside the table.
        int row = -201 - code;
        java.util.List<String> table = new java.util.ArrayList<String>();
        for (char c : DIC_EN_TOGGLE[row]) {
            if (c != ' ') {
                table.add(String.valueOf(shifted && row != 0 && row != 9 && row != 10 ? Character.toUpperCase(c) : c));
            }
        }
        return table.toArray(new String[0]);
    }

    boolean mPopupAllFlicksEnOn;
    boolean mPopupFlicksEnOn;
    AbstractENKeyboardView.FlickPopupWindowInfo[][] mFlicksEN;
    boolean mShowFlickEnOn = true;
    /**
     * Shared with ToggleBreakTask and FlickShowTask as single instances, so removeCallbacks on the
     * view cancels any pending run.
     */
    protected final Runnable mPostDelay = new ToggleBreakTask(this);
    private final Runnable mLongPressTaskEN = new FlickShowTask(this);
    /**
     * The key last highlighted by doPressEvent. It is not cleared after reset, so resetToggleEnKey
     * may un-highlight it again harmlessly.
     */
    private Keyboard.Key mToggleKey;

    public EnToggleEventProcessor(AbstractENKeyboardView view) {
        mKeyboardView = view;
    }

    @Override
    public AbstractKeyboardView.ReturnProcess processActionDown(int x, int y, Keyboard.Key downKey) {
        Logging.I(AbstractKeyboardView.class, "processActionDownEN");
        // A new press of code -217 while a toggle key is still highlighted ends the pending toggle
        // at once instead of waiting for the timeout.
        if (mToggleKey != null && mToggleKey.selected && downKey.codes != null && downKey.codes[0] == -217) {
            mKeyboardView.breakToggleEvent();
            mKeyboardView.setKeyInputStatus(true);
        }

        // Any new press cancels the pending toggle timeout and un-highlights the previous toggle
        // key.
        removeToggleEnEvent();

        mDownKey = downKey;
        mDirection = 0;
        mFlickState = AbstractENKeyboardView.FlickState.NONE;

        AbstractKeyboardView.ReturnProcess retprcs = AbstractKeyboardView.ReturnProcess.NONE;

        if (isSimejiActionENKey(downKey)) {
            mFlickState = AbstractENKeyboardView.FlickState.ONE;
            mDownX = x;
            mDownY = y;

            if (mPopupFlicksEnOn) {
                mKeyboardView.showPreview(downKey);
            }
            // If the finger is still down after 200 ms, FlickShowTask switches the state to ALL
            // and shows every flick or the preview.
            mKeyboardView.postDelayed(mLongPressTaskEN, 200);

            retprcs = AbstractKeyboardView.ReturnProcess.BREAK;
        }

        return retprcs;
    }

    @Override
    public boolean processActionMove(MotionEvent me) {
        if (mFlickState == AbstractENKeyboardView.FlickState.NONE) return false;

        final Keyboard.Key downKey = mDownKey;
        int x = (int) me.getX();
        int y = (int) me.getY() + 0;
        // With more than one pointer, the second pointer's position is tracked.
        if (me.getPointerCount() > 1) {
            x = (int) me.getX(1);
            y = (int) me.getY(1) + 0;
        }

        // Direction 0 means the finger is still within sMoveENRedundancy pixels of the down point.
        // Values 1 to 4 index the columns of DIC_EN_TOGGLE and mFlicksEN.
        final int direction = theDirection(mDownX, mDownY, x, y, sMoveENRedundancy);
        mDirection = direction;

        if (direction == 0) {
            mKeyboardView.dismissCurrentFlick(false);

            if (mPopupFlicksEnOn) {
                if (!mKeyboardView.mPreview.isShowing()) {
                    mKeyboardView.showPreview(downKey);
                }
            }

        } else {
            // 第2候補以上が表示される
            mKeyboardView.removeCallbacks(mLongPressTaskEN);
            // Once the finger leaves the centre, the long-press popup and a pending toggle timeout
            // are both cancelled.
            mKeyboardView.removeCallbacks(mPostDelay);

            if (downKey == null || downKey.codes == null) return true;

            final int CodeEN = maskedCodeEN(downKey.codes[0]);
            // Codes 2000..2010 give negative rows, for example 2005 gives -2206, so they show no
            // flick popups.
            if (CodeEN < 0 || mFlicksEN.length <= CodeEN) return true;
            
            // After a long press has shown all flicks, the first real move calls showAllFlicks
            // with false and returns to ONE, so only the single directional popup follows.
            if (mFlickState == AbstractENKeyboardView.FlickState.ALL) {
                mKeyboardView.showAllFlicks(mFlicksEN[CodeEN], false);
                mFlickState = AbstractENKeyboardView.FlickState.ONE;
            }
            
            final AbstractENKeyboardView.FlickPopupWindowInfo infoEN;
            try {
                // A direction index beyond the five slots simply ends move handling.
                infoEN = mFlicksEN[CodeEN][direction];
            } catch (ArrayIndexOutOfBoundsException _ex) {
                return true;
            }

            // A null slot resets the direction to 0, so the popup passed to showFlick is null.
            if (infoEN == null) {
                mDirection = 0;
            }

            if (mPopupFlicksEnOn || mPopupAllFlicksEnOn) {
                mKeyboardView.removePreview();
            }

            mKeyboardView.showFlick(infoEN, mShowFlickEnOn);
        }
        return true;
    }

    @Override
    public AbstractKeyboardView.ReturnProcess processActionUp(int x, int y, Keyboard.Key upKey) {
        Logging.I(AbstractKeyboardView.class, "processActionUpEN");

        AbstractKeyboardView.ReturnProcess retprcs = AbstractKeyboardView.ReturnProcess.NONE;
        removeToggleEnEvent();

        // Release always cancels the long-press popup, even if it never fired.
        mKeyboardView.removeCallbacks(mLongPressTaskEN);

        if (mPopupFlicksEnOn) {
            mKeyboardView.removePreview();
        }
        // mDownKey is cleared before use, so a late FlickShowTask run sees no key.
        Keyboard.Key downKey = mDownKey;
        mDownKey = null;
        AbstractENKeyboardView.FlickState flickState = mFlickState;

        if (isSimejiActionENKey(downKey)) {
            if (downKey != null && downKey.codes != null) {
                int direction = theDirection(mDownX, mDownY, x, y, sMoveENRedundancy);

                // As in the move handler, 2000..2010 codes fall outside the table and return BREAK
                // without committing anything.
                int CodeEN = maskedCodeEN(downKey.codes[0]);
                if (CodeEN < 0 || mFlicksEN.length <= CodeEN) {
                    return AbstractKeyboardView.ReturnProcess.BREAK;
                }

                if (flickState == AbstractENKeyboardView.FlickState.ALL) {
                    mKeyboardView.showAllFlicks(mFlicksEN[CodeEN], false);
                } else {
                    mKeyboardView.dismissCurrentFlick(true);
                }

                // isOnEvent checks whether the key's position class, FULL, LUD or LUR, allows this
                // direction. A disallowed flick commits nothing.
                if (!isOnEvent(downKey, direction)) {
                    retprcs = AbstractKeyboardView.ReturnProcess.BREAK;

                } else {
                    // A tap commits nothing here. A toggle key, -210..-201 per isToggleKey, is
                    // highlighted and the timeout is started, and any other key just returns NONE.
                    if (direction == 0) {
                        if (isToggleKey(downKey)) {
                            doPressEvent(downKey);
                            postToggleEnEvent(downKey);
                        }
                        return AbstractKeyboardView.ReturnProcess.NONE;
                    }
                    removeToggleEnEvent();
                    // A flick commits the table character directly, for example code -203 flicked
                    // up (2) commits 'f'.
                    char ret = DIC_EN_TOGGLE[CodeEN][direction];
                    // Shift is not applied to rows 0, 9 and 10.
                    if (mKeyboardView.isShifted() && CodeEN != 0 && CodeEN != 9 && CodeEN != 10) {
                        ret = shiftChar(ret);
                    }
                    mKeyboardView.commitInputChar(ret);
                    mKeyboardView.setKeyInputStatus(true);
                }

            } else {
                retprcs = AbstractKeyboardView.ReturnProcess.BREAK;
            }
        } else {
            // A release over an action key that was not the pressed key still returns BREAK.
            if (isSimejiActionENKey(upKey)) {
                retprcs = AbstractKeyboardView.ReturnProcess.BREAK;
            }
        }

        return retprcs;
    }

    /**
     * Highlights the key and redraws it. resetToggleEnKey later undoes both steps.
     */
    private void doPressEvent(Keyboard.Key toggleKey) {
        mToggleKey = toggleKey;
        toggleKey.onSelected(true);
        mKeyboardView.invalidateKey(toggleKey);
    }

    @Override
    public void onChangingKeyboard() {
        updateEnFlick();
    }

    /**
     * キーボードを構築する。
     *
     * @param keyboard　キーボード
     */
    @Override
    public void setKeyboard(SimejiKeyboard keyboard, boolean isLandscape) {
        // The popup objects are created only once and reused. Each keyboard change only
        // repositions them through updateEnFlick.
        if (mFlicksEN == null) {
            createEnFlick();
        }
        if (keyboard != null) {
            mKeyList = keyboard.getKeys();
            updateEnFlick();
        }
    }


    private void removeToggleEnEvent() {
        mKeyboardView.removeCallbacks(mPostDelay);
        resetToggleEnKey();
    }

    protected void resetToggleEnKey() {
        if (mToggleKey != null) {
            mToggleKey.onSelected(false);
            mKeyboardView.invalidateKey(mToggleKey);
        }
    }

    /**
     * Covers rows 0..9 only. Code -211 (row 10) is an action key but is not treated as a toggle on
     * tap.
     */
    protected boolean isToggleKey(Keyboard.Key key) {
        if (key != null && key.codes != null && -210 <= key.codes[0] && key.codes[0] <= -201) {
            return true;
        }
        return false;
    }

    /**
     * Action keys are 2000..2010 and -211..-201. Only the negative range maps to rows of
     * DIC_EN_TOGGLE.
     */
    private boolean isSimejiActionENKey(Keyboard.Key key) {
        if (key != null && key.codes != null && ((key.codes[0] >= 2000 && key.codes[0] <= 2010) || (key.codes[0] >= -211 && key.codes[0] <= -201))) {
            return true;
        }
        return false;
    }

    /**
     * Turns -201..-211 into rows 0..10, and any other code into a negative number or a number
     * above 10.
     */
    final int maskedCodeEN(int code) {
        return -(code + 201);
    }

    /**
     * 指定されたキーが指定された方向のフリックで動作するかどうかを返します
     *
     * @param key    指定キー
     * @param dir    方向
     * @return true:　フリック動作します
     * false：フリック動作しません
     */
    private boolean isOnEvent(Keyboard.Key key, int dir) {
        final AbstractEventProcessor.KeyPositionEN cndKP = theKeyPositionEN(key);
        final boolean flgOnF = isFlickEN(dir, cndKP);

        // 判定を実行
        return flgOnF;
    }

    /**
     * FULL, LUD and LUR name which flick directions a key accepts. isFlickEN in the base class
     * interprets them against the direction.
     */
    private final AbstractEventProcessor.KeyPositionEN theKeyPositionEN(Keyboard.Key key) {
        if (key == null || key.codes == null || !isSimejiActionENKey(key)) {
            return AbstractEventProcessor.KeyPositionEN.NONE;
        }
        switch (key.codes[0]) {
            case -211:
            case -210:
            case -209:
            case -207:
            case -201:
                return AbstractEventProcessor.KeyPositionEN.FULL;

            case -208:
            case -206:
            case -205:
            case -204:
            case -203:
            case -202:
                return AbstractEventProcessor.KeyPositionEN.LUD;

            case 2000:
            case 2010:
                return AbstractEventProcessor.KeyPositionEN.LUR;

            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 2005:
            case 2007:
            case 2008:
            case 2009:
                return AbstractEventProcessor.KeyPositionEN.FULL;

            case 2006:
                return AbstractEventProcessor.KeyPositionEN.LUD;

            default:
                return AbstractEventProcessor.KeyPositionEN.NONE;
        }
    }

    /**
     * The key argument is unused. Only the fixed ToggleBreakTask is posted, after
     * sToggleENDuration ms.
     */
    private void postToggleEnEvent(Keyboard.Key key) {
        mKeyboardView.postDelayed(mPostDelay, sToggleENDuration);
    }

    private void updateEnFlick() {
        if (mFlicksEN == null || mKeyList == null) {
            return;
        }
        final char[][] dic = DIC_EN_TOGGLE;
        // Slot [0][1] being set shows that createEnFlick has run. Slot 0 of every row is never
        // created, so updates start at index 1.
        if (mFlicksEN != null && mFlicksEN[0][1] != null) {
            final Drawable dLeft = getFlickKey("flick_key_left_en");
            final Drawable dRight = getFlickKey("flick_key_right_en");
            final Drawable dBottom = getFlickKey("flick_key_bottom_en");
            final Drawable dTop = getFlickKey("flick_key_top_en");

            // Only action keys whose code maps to a row 0..10 get popup positions. Other keys keep
            // whatever values they had.
            final Keyboard.Key[] keys = (Keyboard.Key[]) mKeyList.toArray(new Keyboard.Key[mKeyList.size()]);
            for (final Keyboard.Key key : keys) {
                if (!isSimejiActionENKey(key)) {
                    continue;
                }
                final int codeEN = maskedCodeEN(key.codes[0]);
                if (codeEN < 0 || mFlicksEN.length <= codeEN) {
                    continue;
                }

                final AbstractENKeyboardView.FlickPopupWindowInfo[] infos = mFlicksEN[codeEN];
                // The drawables are reloaded on each update, so a changed theme takes effect
                // without rebuilding the popups.
                infos[1].bgDrawable = dLeft;
                infos[2].bgDrawable = dTop;
                infos[3].bgDrawable = dRight;
                infos[4].bgDrawable = dBottom;

                if (dic[codeEN][1] != ' ') {
                    infos[1].str = dic[codeEN][1];
                    // Left and right popups are offset by the long side horizontally, and up and
                    // down popups by the long side vertically. For example, a key at x=0 with
                    // width=100 and mFlickLongSide=60 puts the left popup at x=-10.
                    infos[1].x = key.x + key.width / 2 - mKeyboardView.mFlickLongSide;
                    infos[1].y = key.y + key.height / 2 - mKeyboardView.mFlickShortSide / 2;
                    infos[1].isEnable = true;
                } else {
                    infos[1].isEnable = false;
                }
                if (dic[codeEN][2] != ' ') {
                    infos[2].str = dic[codeEN][2];
                    infos[2].x = key.x + key.width / 2 - mKeyboardView.mFlickShortSide / 2;
                    infos[2].y = key.y + key.height / 2 - mKeyboardView.mFlickLongSide;
                    infos[2].isEnable = true;
                } else {
                    infos[2].isEnable = false;
                }
                if (dic[codeEN][3] != ' ') {
                    infos[3].str = dic[codeEN][3];
                    infos[3].x = key.x + key.width / 2;
                    infos[3].y = key.y + key.height / 2 - mKeyboardView.mFlickShortSide / 2;
                    infos[3].isEnable = true;
                } else {
                    infos[3].isEnable = false;
                }
                if (dic[codeEN][4] != ' ') {
                    infos[4].str = dic[codeEN][4];
                    infos[4].x = key.x + key.width / 2 - mKeyboardView.mFlickShortSide / 2;
                    infos[4].y = key.y + key.height / 2;
                    infos[4].isEnable = true;
                } else {
                    infos[4].isEnable = false;
                }
            }
        }
    }

    private void createEnFlick() {

        // Eleven rows match DIC_EN_TOGGLE, and five slots match directions 0..4. Slot 0 stays
        // null.
        mFlicksEN = new AbstractENKeyboardView.FlickPopupWindowInfo[11][5];
        Drawable dLeft = getFlickKey("flick_key_left_en");
        Drawable dRight = getFlickKey("flick_key_right_en");
        Drawable dBottom = getFlickKey("flick_key_bottom_en");
        Drawable dTop = getFlickKey("flick_key_top_en");

        for (int i = 0; i < 11; i++) {
            AbstractENKeyboardView.FlickPopupWindowInfo[] infos = mFlicksEN[i];
            infos[1] = new AbstractENKeyboardView.FlickPopupWindowInfo(1, dLeft, true);
            infos[2] = new AbstractENKeyboardView.FlickPopupWindowInfo(2, dTop, false);
            infos[3] = new AbstractENKeyboardView.FlickPopupWindowInfo(3, dRight, true);
            infos[4] = new AbstractENKeyboardView.FlickPopupWindowInfo(4, dBottom, false);
        }
    }

    @Override
    public void setPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mKeyboardView.getContext());

        // Popup switches default to showing the single flick and to no preview.
        mShowFlickEnOn = preferences.getBoolean("show_flick_en", true);
        mPopupFlicksEnOn = preferences.getBoolean("popup_flicks_en", false);
        mPopupAllFlicksEnOn = preferences.getBoolean("popup_all_flicks_en", false);

        // The flick range falls back to the flick_redundancy dimension when the preference is
        // unset.
        sMoveENRedundancy = preferences.getInt("flick_range_en", mKeyboardView.getResources().getDimensionPixelSize(R.dimen.flick_redundancy));
        sToggleENDuration = SimejiPreference.getIntPreference(mKeyboardView.getContext(), "toggle_en_duration", 800);
    }

    @Override
    public boolean onLongPress(Keyboard.Key key) {
        // Returning false means long press gets no handling here; the 200 ms FlickShowTask covers
        // it instead.
        return false;
    }

    @Override
    public void updateFlick() {
        updateEnFlick();
    }


}
