/*
 * Intercepts horizontal drags on a sliding keyboard. A press left of mMaxX plus the keyboard's
 * horizontal shift is not consumed and passes through. A press at or beyond it starts a drag that
 * scrolls the SlidableKeyboardBase, and release decides whether to open or close it. Later events
 * are consumed only while a drag is active.
 */
package com.talrabex.android.input.simeji.kbd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;

public class KeyboardOverlayView extends View {
    private final static float TAP_RANGE = 3f;
    /**
     * 親となるキーボードが動き出したかどうかの判定フラグ
     */
    private boolean isDispatching = false;
    /**
     * 親となるキーボード
     */
    private SlidableKeyboardBase mKeyboardBase;
    private float mDownX;
    private float mOldX;
    /**
     * 前ひとつ前のイベントとの差分
     */
    private float mOldDiff;
    /**
     * 移動できる最大距離
     */
    private int mMaxX;
    
    public KeyboardOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setKeyboardBase(SlidableKeyboardBase base) {
        mKeyboardBase = base;
    }
    
    public void setMaxMoveX(int x) {
        mMaxX = x;
    }
    
    /**
     * 分岐条件にあてはまった場合は、自インスタンスのイベントとなり、伝播しない
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        
        int action = event.getAction();
        float x = event.getX();
        // The change is positive when the finger moves left, for example from 300 to 290 gives 10.
        float diff = -(x - mOldX);
        
        if (action == MotionEvent.ACTION_DOWN) {
            if (x < (mMaxX + KbdSizeAdjustUtils.getInstance().getKbdShiftX())) {
                isDispatching = false;
            } else {
                isDispatching = true;
                mOldX = x;
                mDownX = x;
                ret = true;
            }
        } else {
            if (isDispatching) {
                if (action == MotionEvent.ACTION_MOVE) {
                    //移動イベント。スクロールする
                    int newScrollX = (int)(mKeyboardBase.getScrollX() + diff);
                    // The scroll is applied only while the result stays strictly between -mMaxX
                    // and 0. A move that would reach either bound is dropped.
                    if (0 > newScrollX && newScrollX > -mMaxX) {
                        mKeyboardBase.scrollBy((int)diff, 0);
                    } 
                    // The last movement is stored even when no scroll happened, because release
                    // decides open or close from it.
                    mOldDiff = diff;
                    mOldX = x;
                    
                } else if (action == MotionEvent.ACTION_UP) {
                    // A release more than 3 px left of the down point counts as a drag, and its
                    // last movement picks the result. A leftward or zero last step closes, and a
                    // rightward step opens. Any other release, including a rightward drag, closes.
                    if (mDownX - x > TAP_RANGE) {
                        if (0f <= mOldDiff) {
                            mKeyboardBase.close();
                        } else {
                            mKeyboardBase.open();
                        }
                    } else {
                        //移動していないため、タップイベントと判断して閉じる
                        mKeyboardBase.close();
                    }
                    
                    //初期化処理.DOWNに戻って来るため開始位置へ
                    mOldX = mDownX = 0f;
                    isDispatching = false;
                    
                }
                ret = true;
            }
        }
        return ret;
    }
}
