/*
 * Turns touch gestures on a set of English flick keys into committed characters. A key whose first
 * code is 2000 to 2010 maps to one row of DIC_EN and one row of the popup table mFlicksEN. Action
 * down stores the start point and posts a 200 ms long-press task; moves pick a direction from the
 * distance travelled and show the matching popup; action up commits DIC_EN[row][direction]. The
 * popup table is built once in setKeyboard, and its labels, backgrounds and positions are
 * recomputed from the current key list when the keyboard or flick settings change. mDownKey,
 * mFlickState and the down coordinates are shared by the touch callbacks and the long-press task,
 * so each gesture must start with processActionDown.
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

/**
 * Handles only keys with codes 2000 to 2010; for other keys the callbacks return NONE or false, so
 * the caller can process the event itself.
 */
public class EnFlickEventProcessor extends com.talrabex.android.input.simeji.kbd.AbstractEventProcessor
{
    private final static String TAG = "EnFlickEventProcessor";

    /**
     * When true, a preview is shown on press and removed once a flick direction is chosen or the
     * finger lifts. It also stops the long-press task from showing any popup.
     */
    boolean mPopupFlicksEnOn;
    /**
     * Used only by the long-press task: when mPopupFlicksEnOn is off, it shows the key preview
     * instead of all flick popups.
     */
    boolean mPopupAllFlicksEnOn;

    /**
     * Indexed as [key code minus 2000][direction], 11 rows by 5 columns. Direction 1 is left, 2
     * top, 3 right and 4 bottom; column 0 is never filled.
     */
    AbstractENKeyboardView.FlickPopupWindowInfo[][] mFlicksEN;

    /**
     * Defaults to true until setPreferences reads show_flick_en.
     */
    protected boolean mShowFlickEnOn = true;


    /**
     * The view serves previews, popups, resources, preferences and character commits, so it is
     * needed by every other method.
     */
    public EnFlickEventProcessor(AbstractENKeyboardView v)
    {
        mKeyboardView = v;
    }

    @Override
    public AbstractKeyboardView.ReturnProcess processActionDown(int x, int y, Keyboard.Key key)
    {
        Logging.I(AbstractKeyboardView.class, "processActionDownEN");
        // Resetting the direction and state keeps a previous gesture from leaking into this one.
        // State NONE makes processActionMove ignore keys outside the range.
        mDownKey = key;
        mDirection = 0;
        mFlickState = AbstractENKeyboardView.FlickState.NONE;
        if (isSimejiActionENKey(key))
        {
            mFlickState = AbstractENKeyboardView.FlickState.ONE;
            // The start point is the origin for every later direction computation in
            // processActionMove and processActionUp.
            mDownX = x;
            mDownY = y;
            if (mPopupFlicksEnOn)
            {
                Logging.D(TAG, "processActionDown");
                mKeyboardView.showPreview(key);
            }
            // Unless a move with a non-zero direction, or action up, cancels it within 200 ms, the
            // long-press task switches the state to ALL.
            mKeyboardView.postDelayed(mLongPressTaskEN, 200L);
            return AbstractKeyboardView.ReturnProcess.BREAK;
        }
        return AbstractKeyboardView.ReturnProcess.NONE;
    }

    @Override
    public boolean processActionMove(MotionEvent event)
    {
        boolean done = false;
        if (mFlickState != AbstractENKeyboardView.FlickState.NONE)
        {
            Keyboard.Key key = mDownKey;
            int x = (int) event.getX();
            int y = (int) event.getY() + 0;
            // While a second pointer is down, that pointer's position is followed instead of the
            // first pointer's.
            if (event.getPointerCount() > 1)
            {
                x = (int) event.getX(1);
                y = (int) event.getY(1) + 0;
            }
            // Direction 0 means the finger is still within sMoveENRedundancy pixels of the start
            // point, as judged by theDirection.
            mDirection = theDirection(mDownX, mDownY, x, y, sMoveENRedundancy);
            // Back near the centre: any single flick popup is hidden and the preview is restored,
            // but the long-press task stays pending.
            if (mDirection == 0)
            {
                mKeyboardView.dismissCurrentFlick(false);
                if (mPopupFlicksEnOn)
                {
                    if (!mKeyboardView.mPreview.isShowing())
                    {
                        mKeyboardView.showPreview(key);
                    }
                }
                return true;
            }
            // A real flick has started, so the long-press task must no longer fire.
            mKeyboardView.removeCallbacks(mLongPressTaskEN);
            if ((key == null) || (key.codes == null)) {
                return true;
            }
            int code = maskedCodeEN(key.codes[0]);
            // Rejects rows outside the table. For example, code 2011 gives 11, which is not below
            // the length of 11.
            if ((code < 0) || (this.mFlicksEN.length <= code)) {
                return true;
            }
            AbstractENKeyboardView.FlickPopupWindowInfo info = null;
            // A flick after a long press hides all the flick popups and falls back to showing only
            // the popup for the chosen direction.
            if (this.mFlickState == AbstractENKeyboardView.FlickState.ALL) {
                this.mKeyboardView.showAllFlicks(this.mFlicksEN[code], false);
                this.mFlickState = AbstractENKeyboardView.FlickState.ONE;
            }
            try
            {
                // A direction beyond column 4 is caught here, and the method returns without
                // showing a popup.
                info = this.mFlicksEN[code][this.mDirection];
            }
            catch (ArrayIndexOutOfBoundsException ex)
            {
                return done = true;
            }
            if (info == null) {
                this.mDirection = 0;
            }
            if (this.mPopupFlicksEnOn || this.mPopupAllFlicksEnOn) {
                this.mKeyboardView.removePreview();
            }
            this.mKeyboardView.showFlick(info, this.mShowFlickEnOn);
            done = true;
        }
        return done;
    }

    @Override
    public AbstractKeyboardView.ReturnProcess processActionUp(int x, int y, Keyboard.Key key)
    {
        Logging.I(AbstractKeyboardView.class, "processActionUpEN");
        // Cancels a pending long-press task so it cannot fire after the finger is lifted.
        mKeyboardView.removeCallbacks(mLongPressTaskEN);
        if (mPopupFlicksEnOn)
        {
            mKeyboardView.removePreview();
        }
        Keyboard.Key downKey = mDownKey;
        // Clearing mDownKey ends the gesture, so a long-press task that still runs finds null and
        // does nothing.
        mDownKey = null;
        AbstractENKeyboardView.FlickState flickState = mFlickState;
        if (isSimejiActionENKey(downKey))
        {
            if ((downKey == null) || (downKey.codes == null)) {
                return AbstractKeyboardView.ReturnProcess.BREAK;
            }
            // The direction is recomputed from the lift point rather than taken from mDirection. A
            // lift back near the start gives direction 0 and commits the key's first character.
            int direction = theDirection(mDownX, mDownY, x, y, sMoveENRedundancy);
            int code = maskedCodeEN(downKey.codes[0]);
            // Hides the popups that match the current state: all of them after a long press,
            // otherwise the single flick.
            if (flickState == AbstractENKeyboardView.FlickState.ALL) {
                mKeyboardView.showAllFlicks(mFlicksEN[code], false);
            } else {
                mKeyboardView.dismissCurrentFlick(true);
            }
            // isOnEvent asks isFlickEN whether the direction is allowed for the key's position
            // group. If it is not, nothing is committed, but the event is still consumed.
            if (!isOnEvent(downKey, direction)) {
                return AbstractKeyboardView.ReturnProcess.BREAK;
            }
            // Example: key 2003 gives row 3, so a flick up (direction 2) commits 'e' and a tap
            // (direction 0) commits 'd'.
            char input = DIC_EN[code][direction];
            // Rows 0, 1 and 10 hold digits and punctuation and are committed unchanged. Characters
            // from the other rows pass through shiftChar while the keyboard is shifted.
            if ((mKeyboardView.isShifted()) && (code != 0) && (code != 1) && (code != 10)) {
                input = shiftChar(input);
            }
            mKeyboardView.commitInputChar(input);
            return AbstractKeyboardView.ReturnProcess.BREAK;
        }
        // A lift on an action key where the press did not start, such as after sliding onto it, is
        // still consumed without any input.
        if (isSimejiActionENKey(key)) {
            return AbstractKeyboardView.ReturnProcess.BREAK;
        }
        return AbstractKeyboardView.ReturnProcess.NONE;
    }

    @Override
    public boolean onLongPress(Keyboard.Key key)
    {
        // Returning false reports the long press as unhandled; flick long presses are driven by
        // mLongPressTaskEN instead.
        return false;
    }

    @Override
    public void setPreferences()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mKeyboardView.getContext());
        mShowFlickEnOn = prefs.getBoolean("show_flick_en", true);
        mPopupFlicksEnOn = prefs.getBoolean("popup_flicks_en", false);
        mPopupAllFlicksEnOn = prefs.getBoolean("popup_all_flicks_en", false);
        // When flick_range_en was never saved, the flick threshold is the flick_redundancy
        // dimension in pixels.
        sMoveENRedundancy = prefs.getInt("flick_range_en", mKeyboardView.getResources().getDimensionPixelSize(R.dimen.flick_redundancy));
    }

    @Override
    public void onChangingKeyboard()
    {
        updateEnFlick();
    }

    @Override
    public void setKeyboard(SimejiKeyboard keyboard, boolean preview)
    {
        // The table is built once and reused; later calls only change its labels and positions.
        if (mFlicksEN == null) {
            createEnFlick();
        }
        if (keyboard != null)
        {
            // The key list must be stored before updateEnFlick runs, because that method returns
            // early while the list is null.
            mKeyList = keyboard.getKeys();
            updateEnFlick();
        }
    }

    @Override
    public void updateFlick()
    {
        updateEnFlick();
    }

    private boolean isSimejiActionENKey(Keyboard.Key paramKey)
    {
        // The range 2000 to 2010 inclusive covers exactly the 11 rows of DIC_EN and mFlicksEN.
        return (paramKey != null) && (paramKey.codes != null) && (2000 <= paramKey.codes[0]) && (paramKey.codes[0] <= 2010);
    }

    final int maskedCodeEN(int paramInt)
    {
        // Maps 2000 to 2010 onto 0 to 10. Other inputs yield indexes that callers must
        // range-check.
        return paramInt - 2000;
    }

    private boolean isOnEvent(Keyboard.Key paramKey, int paramInt)
    {
        boolean ret = false;
        AbstractEventProcessor.KeyPositionEN pos = theKeyPositionEN(paramKey);
        ret = isFlickEN(paramInt, pos);
        return ret;
    }

    private final AbstractEventProcessor.KeyPositionEN theKeyPositionEN(Keyboard.Key paramKey)
    {
        if ((paramKey == null) || (paramKey.codes == null) || (!isSimejiActionENKey(paramKey))) {
            return AbstractEventProcessor.KeyPositionEN.NONE;
        }
        AbstractEventProcessor.KeyPositionEN pos = null;
        // Within the accepted range, 2006 is LUD, 2000 and 2010 are LUR and the rest are FULL.
        // isFlickEN uses the group to decide which directions count.
        switch (paramKey.codes[0])
        {
            case -201:
            case -207:
            case -209:
            case -210:
            case -211:
                pos = AbstractEventProcessor.KeyPositionEN.FULL;
                break;
            case -202:
            case -203:
            case -204:
            case -205:
            case -206:
            case -208:
                pos = AbstractEventProcessor.KeyPositionEN.LUD;
                break;
            case 2006:
                pos = AbstractEventProcessor.KeyPositionEN.LUD;
                break;
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 2005:
            case 2007:
            case 2008:
            case 2009:
                pos = AbstractEventProcessor.KeyPositionEN.FULL;
                break;
            case 2000:
            case 2010:
                pos = AbstractEventProcessor.KeyPositionEN.LUR;
                break;
            default:
                pos = AbstractEventProcessor.KeyPositionEN.NONE;
        }
        return pos;
    }

    private void updateEnFlick()
    {
        // Does nothing until createEnFlick has run and a key list has been set.
        if ((mFlicksEN == null) || (mKeyList == null)) {
            return;
        }
        char[][] dic = DIC_EN;
        if ((mFlicksEN == null) || (mFlicksEN[0][1] == null)) {
            return;
        }
        Drawable leftDrawable = getFlickKey("flick_key_left_en");
        Drawable rightDrawable = getFlickKey("flick_key_right_en");
        Drawable bottomDrawable = getFlickKey("flick_key_bottom_en");
        Drawable topDrawable = getFlickKey("flick_key_top_en");
        Keyboard.Key[] keyArray = (Keyboard.Key[]) mKeyList.toArray(new Keyboard.Key[mKeyList.size()]);
        for (Keyboard.Key key : keyArray)
        {
            if (isSimejiActionENKey(key))
            {
                int code = maskedCodeEN(key.codes[0]);
                // Backgrounds for all four directions are refreshed from getFlickKey on every
                // call, even for directions that end up disabled.
                AbstractENKeyboardView.FlickPopupWindowInfo[] array = mFlicksEN[code];
                array[1].bgDrawable = leftDrawable;
                array[2].bgDrawable = topDrawable;
                array[3].bgDrawable = rightDrawable;
                array[4].bgDrawable = bottomDrawable;
                // A space in DIC_EN marks a direction with no character and disables its popup.
                // Row 6 has a space on the right, so key 2006 gets no right popup.
                if (dic[code][1] != ' ')
                {
                    array[1].str = dic[code][1];
                    // Popups are placed around the key centre. Example: with x 100, width 60 and
                    // mFlickLongSide 80, the centre is 130 and the left popup starts at x 50. It
                    // is centred vertically by subtracting half of mFlickShortSide.
                    array[1].x = (key.x + key.width / 2 - mKeyboardView.mFlickLongSide);
                    array[1].y = (key.y + key.height / 2 - mKeyboardView.mFlickShortSide / 2);
                    array[1].isEnable = true;
                }
                else
                {
                    array[1].isEnable = false;
                }
                if (dic[code][2] != ' ')
                {
                    array[2].str = dic[code][2];
                    array[2].x = (key.x + key.width / 2 - mKeyboardView.mFlickShortSide / 2);
                    // The top popup is centred horizontally and placed mFlickLongSide above the
                    // key's vertical centre.
                    array[2].y = (key.y + key.height / 2 - mKeyboardView.mFlickLongSide);
                    array[2].isEnable = true;
                }
                else
                {
                    array[2].isEnable = false;
                }
                if (dic[code][3] != ' ')
                {
                    array[3].str = dic[code][3];
                    // The right popup starts exactly at the horizontal centre, mirroring the left
                    // one.
                    array[3].x = (key.x + key.width / 2);
                    array[3].y = (key.y + key.height / 2 - mKeyboardView.mFlickShortSide / 2);
                    array[3].isEnable = true;
                }
                else
                {
                    array[3].isEnable = false;
                }
                if (dic[code][4] != ' ')
                {
                    array[4].str = dic[code][4];
                    array[4].x = (key.x + key.width / 2 - mKeyboardView.mFlickShortSide / 2);
                    // The bottom popup starts exactly at the vertical centre.
                    array[4].y = (key.y + key.height / 2);
                    array[4].isEnable = true;
                }
                else
                {
                    array[4].isEnable = false;
                }
            }
        }
    }

    private void createEnFlick()
    {
        // Array.newInstance with dimensions 11 and 5 yields an array of rows filled with nulls, so
        // the rows must be populated below.
        this.mFlicksEN = ((AbstractENKeyboardView.FlickPopupWindowInfo[][])Array.newInstance(AbstractENKeyboardView.FlickPopupWindowInfo.class, new int[] { 11, 5 }));

        Drawable leftDrawable = getFlickKey("flick_key_left_en");
        Drawable rightDrawable = getFlickKey("flick_key_right_en");
        Drawable bottomDrawable = getFlickKey("flick_key_bottom_en");
        Drawable topDrawable = getFlickKey("flick_key_top_en");
        for (AbstractENKeyboardView.FlickPopupWindowInfo[] i : mFlicksEN)
        {
            // Column 0 stays null because direction 0 never shows a popup; processActionMove
            // returns before reading that column.
            i[1] = new AbstractENKeyboardView.FlickPopupWindowInfo(1, leftDrawable, true);
            i[2] = new AbstractENKeyboardView.FlickPopupWindowInfo(2, topDrawable, false);
            i[3] = new AbstractENKeyboardView.FlickPopupWindowInfo(3, rightDrawable, true);
            i[4] = new AbstractENKeyboardView.FlickPopupWindowInfo(4, bottomDrawable, false);
        }
    }


    /**
     * The row is the key code minus 2000. Column 0 is the tap character, and columns 1 to 4 are
     * the left, top, right and bottom flicks.
     */
    static private final char[][] DIC_EN = { { '\'', '(', '0', ')', '\'' },
        { '@', '/', ':', '&', '1' },  // @/:&
        { 'a', 'b', 'c', '_', '2' },  // abc_
        { 'd', 'e', 'f', '-', '3' },  // def-
        { 'g', 'h', 'i', '#', '4' },  // ghi#
        { 'j', 'k', 'l', '\'', '5' },  // jkl'
        { 'm', 'n', 'o', ' ', '6' },  // mno
        { 'p', 'q', 'r', 's', '7' },  // pqrs
        { 't', 'u', 'v', '\"', '8' }, // tuv"
        { 'w', 'x', 'y', 'z', '9' },  // wxyz
        { ',', '.', '?', '!', ',' } }; // ,.?!,
    /**
     * Posted with a 200 ms delay by processActionDown and run by the view's handler on the UI
     * thread, unless it is removed first.
     */
    private final Runnable mLongPressTaskEN = new Runnable()
    {
        public void run()
        {
            Keyboard.Key key = mDownKey;
            AbstractENKeyboardView.FlickPopupWindowInfo[][] flicks = mFlicksEN;
            // A single flick popup shown before the long press is hidden before the state changes.
            if (mFlickState == AbstractENKeyboardView.FlickState.ONE) {
                mKeyboardView.dismissCurrentFlick(false);
            }
            if ((key != null) && (flicks != null))
            {
                // State ALL makes the next move or lift hide all flick popups instead of a single
                // one.
                EnFlickEventProcessor.this.mFlickState = AbstractENKeyboardView.FlickState.ALL;
                if (!mPopupFlicksEnOn)
                {
                    if (mPopupAllFlicksEnOn)
                    {
                        mKeyboardView.showPreview(key);
                    }
                    else if (mShowFlickEnOn)
                    {
                        try
                        {
                            int code = maskedCodeEN(key.codes[0]);
                            // The row is range-checked before reading flicks, so only codes 2000
                            // to 2010 reach showAllFlicks.
                            if ((0 <= code) && (code < flicks.length)) {
                                mKeyboardView.showAllFlicks(flicks[code], mShowFlickEnOn);
                            }
                        }
                        catch (NullPointerException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };
}
