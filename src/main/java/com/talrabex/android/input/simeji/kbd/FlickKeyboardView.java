package com.talrabex.android.input.simeji.kbd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import jp.co.cymera.openwnn.JAJP.DefaultSoftKeyboardJAJP;
import jp.obdanor.simeji.keyboard.Keyboard.Key;

/**
 * The Japanese flick pad. The keys 1000-1010 (わ, あ, か, さ, た, な, は, ま, や, ら, 、) type the kana of
 * their row: a tap toggles through the row (or types its first kana when flick toggle is off),
 * a flick left, up, right or down types the second to fifth kana.
 */
public class FlickKeyboardView extends AbstractENKeyboardView {

    /** The kana of each key by direction: centre, left, up, right, down */
    private static final String[][] FLICK_TABLE = {
            {"わ", "を", "ん", "ー", ""},
            {"あ", "い", "う", "え", "お"},
            {"か", "き", "く", "け", "こ"},
            {"さ", "し", "す", "せ", "そ"},
            {"た", "ち", "つ", "て", "と"},
            {"な", "に", "ぬ", "ね", "の"},
            {"は", "ひ", "ふ", "へ", "ほ"},
            {"ま", "み", "む", "め", "も"},
            {"や", "「", "ゆ", "」", "よ"},
            {"ら", "り", "る", "れ", "ろ"},
            {"、", "。", "？", "！", "…"},
    };

    /** The toggle row of each key, in the order of DefaultSoftKeyboardJAJP's table */
    private static final int[] TOGGLE_ROW = {9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 10};

    private int mFlickDownX;
    private int mFlickDownY;
    private Key mFlickDownKey;

    public FlickKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ReturnProcess processActionDown(int x, int y, Key key) {
        mFlickDownX = x;
        mFlickDownY = y;
        mFlickDownKey = isSimejiActionJAKey(key) ? key : null;
        return ReturnProcess.NONE;
    }

    @Override
    protected boolean processActionMove(MotionEvent me) {
        return false;
    }

    @Override
    protected ReturnProcess processActionUp(int x, int y, Key key) {
        Key down = mFlickDownKey;
        mFlickDownKey = null;
        if (down == null) {
            return ReturnProcess.NONE;
        }
        int row = maskedCodeJA(down.codes[0]);
        if (row < 0 || row >= FLICK_TABLE.length) {
            return ReturnProcess.NONE;
        }
        int dir = theDirection(mFlickDownX, mFlickDownY, x, y, sMoveRedundancy);
        if (dir == 0 && sFlickToggleOn) {
            TOGGLE_CHAR_EVENT.toggleTable = flickToggleTable(row);
            commitEvent(TOGGLE_CHAR_EVENT);
        } else {
            String kana = FLICK_TABLE[row][dir];
            if (kana.length() > 0) {
                commitInputChar(kana.charAt(0));
            }
        }
        return ReturnProcess.BREAK;
    }

    private static String[] flickToggleTable(int row) {
        return DefaultSoftKeyboardJAJP.JP_FULL_HIRAGANA_CYCLE_TABLE[TOGGLE_ROW[row]];
    }
}
