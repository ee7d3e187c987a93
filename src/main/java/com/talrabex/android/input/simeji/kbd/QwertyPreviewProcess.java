/*
 * Shows a popup preview above a pressed QWERTY letter or punctuation key and handles a flick
 * gesture that commits an alternate character. processActionDown records the key and touch point
 * and shows the preview. processActionMove sorts the motion with theDirection using
 * sMoveENRedundancy: direction 0 redraws the base character, direction 2 lifts and fades the
 * preview showing the mapped alternate, and any other direction dismisses it. processActionUp
 * commits the chosen character and schedules dismissal 100 ms later through RemovePreviewRunnable.
 * mDownKey, mDownX and mDownY carry state from down to move and up, so a down must come first.
 */
package com.talrabex.android.input.simeji.kbd;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrabex.android.input.simeji.kbd.AbstractKeyboardView.ReturnProcess;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.HashMap;

import jp.obdanor.simeji.keyboard.Keyboard;
import jp.obdanor.simeji.keyboard.SimejiKeyboard;
import jp.obdanor.simeji.theme.ThemeManager;

public class QwertyPreviewProcess extends AbstractEventProcessor {

    /**
     * Both tables are keyed by the key's first code as an int and are shared by every instance.
     */
    @SuppressLint("UseSparseArrays")
    private static final HashMap<Integer, Character> KEY_UP_CHAR = new KeyUpCharMap();
    @SuppressLint("UseSparseArrays")
    private static final HashMap<Integer, Character> KEY_UP_CHAR_CAPS = new KeyUpCharCapsMap();

    protected PopupWindow mQwertyPreview;
    protected TextView mQwertyPreviewText;
    protected LinearLayout mPreviewContent;
    protected int mPreviewHeight;
    /**
     * This is the movement threshold passed to theDirection. It stays 10 until setPreferences
     * replaces it.
     */
    protected int sMoveENRedundancy = 10;

    protected int mDownX;
    protected int mDownY;

    protected AbstractENKeyboardView mKeyboardView;
    protected Keyboard.Key mDownKey;
    /**
     * This is never changed in this class. When it is false, every action handler returns early.
     */
    private boolean mPreviewOn = true;
    /**
     * This is true while the preview is lifted by a flick. Direction 0 uses it to redraw the
     * preview at rest.
     */
    private boolean mIsShowedUp = false;
    /**
     * One runnable is shared by all calls: processActionUp posts it and processActionDown removes
     * it, so a new press cancels a pending dismissal.
     */
    private Runnable mRunnable = new RemovePreviewRunnable(this);

    /**
     * This is filled on the first show and reused afterwards, so it is never recomputed.
     */
    protected int[] mOffsetInWindow;
    private int mPopupPreviewX;
    private int mPopupPreviewY;

    public QwertyPreviewProcess(AbstractENKeyboardView keyboardView) {
        mKeyboardView = keyboardView;
        initQwertyPreview();
    }

    public boolean isPreviewOn() {
        return mPreviewOn;
    }

    public boolean isShowedUp() {
        return mIsShowedUp;
    }

    /**
     * The popup does not take touches, and it has no window background. The theme's popup
     * background sits on the content view instead.
     */
    private void initQwertyPreview() {
        mQwertyPreview = new PopupWindow(mKeyboardView);

        mPreviewContent = (LinearLayout) View.inflate(mKeyboardView.getContext(),
                R.layout.keyboard_qwerty_key_preview, null);
        mQwertyPreview.setContentView(mPreviewContent);

        mQwertyPreviewText = (TextView) mPreviewContent.findViewById(R.id.qwerty_preview_text1);

        mQwertyPreview.setTouchable(false);
        mQwertyPreview.setBackgroundDrawable(null);

        mPreviewHeight = mKeyboardView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.qwerty_preview_height);
        Drawable bg = ThemeManager.getInstance().getCurTheme().getPopupBackground(mPreviewContent.getContext());
        mPreviewContent.setBackgroundDrawable(bg);
    }

    /**
     * Maps the lift distance to an alpha value. rate is up divided by the popup height. Alpha
     * falls linearly from 255 at rate 0 to 100 at rate 1.3 and stays at 100 beyond that. For
     * example, rate 0.65 gives 100 + 0.65 * 155 / 1.3 = 177.5, which truncates to 177.
     */
    private int getBackgroundAlpha(int up) {
        float rate = (float) up / mQwertyPreview.getHeight();
        final double maxUp = 1.3; //upがheightの1.3倍以上になると100に固定する
        final int alphaMax = 255;

        if (rate >= maxUp) {
            return 100;
        }

        int res = (int) (100 + (maxUp - rate) * 155.0 / maxUp);
        return (res < alphaMax) ? res : alphaMax;
    }

    /**
     * Clearing the tag resets the same-key check in showQwertyPreview.
     */
    final void removeQwertyPreview() {
        if (mQwertyPreview != null && mQwertyPreview.isShowing()) {
            mQwertyPreview.dismiss();
            mQwertyPreviewText.setTag(null);
        }
    }

    public void delayedRemoveQwertyPreview() {
        mKeyboardView.postDelayed(mRunnable, 100);
    }

    /**
     * Returning false leaves long presses to other handlers.
     */
    @Override
    public boolean onLongPress(Keyboard.Key popupKey) {
        return false;
    }

    /**
     * Sizes and places the popup over the key, then shows it or moves it if it is already showing.
     */
    private void showQwertyPreview(Keyboard.Key key, char keyLabel) {
        final PopupWindow previewPopup = mQwertyPreview;

        // The method returns with nothing changed if the key is null, previews are off, or the
        // text view's tag is this key.
        if (key == null || mQwertyPreviewText.getTag() == key || !mPreviewOn) {
            return;
        }

        mQwertyPreviewText.setText(String.valueOf(keyLabel));
        // The rest state uses dark text. updatePreviewPosition switches to white text on the flick
        // background.
        int themeTextColor = mKeyboardView.getResources().getColor(R.color.keytop_color_black);
        mQwertyPreviewText.setTextColor(themeTextColor);

        // Measuring with UNSPECIFIED lets the content report its natural width.
        mPreviewContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The popup is at least as wide as the key plus the content's horizontal padding. For
        // example, a 90 px key with 10 px padding on each side gives at least 110 px.
        int popupWidth = Math.max(mPreviewContent.getMeasuredWidth(),
                key.width + mPreviewContent.getPaddingLeft() + mPreviewContent.getPaddingRight());
        final int popupHeight = mPreviewHeight;

        ViewGroup.LayoutParams lp = mPreviewContent.getLayoutParams();
        // The layout params can be null when the content has no parent yet, and then only the
        // popup size is set.
        if (lp != null) {
            lp.width = popupWidth;
            lp.height = popupHeight;
        }

        // Fetching the popup background again on each show replaces the faded flick background
        // left by updatePreviewPosition.
        Drawable bg = ThemeManager.getInstance().getCurTheme().getPopupBackground(mPreviewContent.getContext());
        bg.setBounds(0, 0, popupWidth, popupHeight);
        mPreviewContent.setBackgroundDrawable(bg);

        // Subtracting the content's left padding lines the text area up with the key. The y value
        // puts the popup's bottom edge at the key's top edge.
        mPopupPreviewX = (key.x - mPreviewContent.getPaddingLeft()) + mKeyboardView.getPaddingLeft();
        mPopupPreviewY = key.y - popupHeight;

        if (mOffsetInWindow == null) {
            mOffsetInWindow = new int[2];
            mKeyboardView.getLocationInWindow(mOffsetInWindow);
            int[] offsetInScreen = new int[2];
            mKeyboardView.getLocationOnScreen(offsetInScreen);
        }
        mPopupPreviewX += mOffsetInWindow[0];
        mPopupPreviewY += mOffsetInWindow[1];

        // update moves and resizes a popup that is already visible. A hidden popup needs its size
        // set before showAtLocation.
        if (previewPopup.isShowing()) {
            previewPopup.update(mPopupPreviewX, mPopupPreviewY, popupWidth, popupHeight);
        } else {
            previewPopup.setWidth(popupWidth);
            previewPopup.setHeight(popupHeight);
            previewPopup.showAtLocation(mKeyboardView, Gravity.NO_GRAVITY, mPopupPreviewX, mPopupPreviewY);
        }
        mQwertyPreviewText.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps in the flick-up background, with alpha from getBackgroundAlpha, and shows the
     * alternate in white. It raises the popup by up pixels from the rest position stored by
     * showQwertyPreview. Passing -1 as width and height keeps the current size.
     */
    private void updatePreviewPosition(String text, int lastKeyTime, int up) {
        Drawable bg = ThemeManager.getInstance().getCurTheme().getFlickUpBackground(mKeyboardView.getContext());
        bg.setAlpha(getBackgroundAlpha(up));
        mPreviewContent.setBackgroundDrawable(bg);

        mQwertyPreviewText.setText(text);
        int themeTextColor = mKeyboardView.getResources().getColor(R.color.keytop_color_white);
        mQwertyPreviewText.setTextColor(themeTextColor);

        final PopupWindow previewPopup = mQwertyPreview;
        previewPopup.update(mPopupPreviewX, mPopupPreviewY - up, -1, -1);
    }

    @Override
    public void setPreferences() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mKeyboardView.getContext());
        // Reads the user's "flick_range_en" setting. The flick_redundancy dimension is the
        // default.
        sMoveENRedundancy = sp.getInt("flick_range_en", mKeyboardView.getResources().getDimensionPixelSize(R.dimen.flick_redundancy));
    }

    @Override
    public void setKeyboard(SimejiKeyboard keyboard, boolean isPrevious) {

    }

    /**
     * Returns null if previews are off and BREAK for a key with no codes. A key outside the
     * handled set returns NONE. For a handled key, it shows the preview and returns BREAK.
     */
    @Override
    public ReturnProcess processActionDown(int x, int y, Keyboard.Key key) {
        if (!mPreviewOn) {
            return null;
        }
        if (key == null || key.codes == null) {
            return ReturnProcess.BREAK;
        }

        mIsShowedUp = false;
        // This cancels a dismissal still pending from the previous release, so that dismissal
        // cannot close the new preview.
        mKeyboardView.removeCallbacks(mRunnable);

        mDownKey = key;
        mDirection = 0;
        if (isQwertyActionENKey(key)) {
            ReturnProcess dRet = ReturnProcess.BREAK;
            mKeyboardView.setKeyInputStatus(true);
            char code = (char) key.codes[0];
            mDownX = x;
            mDownY = y;
            if (mKeyboardView.isShifted()) {
                // The preview shows the shifted form, the same character processActionUp would
                // commit.
                code = shiftChar(code);
            }
            showQwertyPreview(key, code);
            return dRet;
        }

        return ReturnProcess.NONE;
    }

    /**
     * The accepted codes are exactly the union of the keys in KeyUpCharMap and KeyUpCharCapsMap.
     * Only the first code of a key is checked.
     */
    private boolean isQwertyActionENKey(Keyboard.Key key) {
        if (key == null || key.codes == null) {
            return false;
        }
        int code = key.codes[0];

        if (('a' <= code && code <= 'z') || code == '"' || code == '\'' || code == ','
                || code == '.' || code == '/' || code == '@' || code == '!' || code == '?'
                || code == ':' || code == '_' || code == '-') {
            return true;
        }
        return false;
    }

    @Override
    public boolean processActionMove(MotionEvent e) {
        if (!mPreviewOn) {
            return false;
        }

        if (mDownKey == null || mDownKey.codes == null) {
            return false;
        }
        if (!isQwertyActionENKey(mDownKey)) {
            return false;
        }

        Keyboard.Key key = mDownKey;
        int downCode = key.codes[0];

        int currentX = (int) e.getX();
        int currentY = (int) e.getY();

        char keyCode = (char) downCode;
        // The direction is always measured from the down point, not from the previous move event.
        mDirection = theDirection(mDownX, mDownY, currentX, currentY, sMoveENRedundancy);
        switch (mDirection) {
            case 0:
                if (mKeyboardView.isShifted()) {
                    keyCode = shiftChar(keyCode);
                }
                // Shows the preview again if a move in another direction dismissed it or a
                // flick-up lifted it.
                if (!mQwertyPreview.isShowing() || mIsShowedUp) {
                    mIsShowedUp = false;
                    showQwertyPreview(key, keyCode);
                }
                return true;

            case 2:
                if (mKeyboardView.isShifted()) {
                    // A key with no entry shows a blank preview. processActionUp treats that space
                    // as nothing to commit.
                    Character c = KEY_UP_CHAR_CAPS.get(downCode);
                    if (c != null) {
                        keyCode = c;
                    } else {
                        keyCode = ' ';
                    }
                } else {
                    Character c = KEY_UP_CHAR.get(downCode);
                    if (c != null) {
                        keyCode = c;
                    } else {
                        keyCode = ' ';
                    }
                }

                // A move in another direction may already have dismissed the popup. If so, it is
                // shown again first so that the update below has a visible window to move.
                if (!mQwertyPreview.isShowing()) {
                    showQwertyPreview(key, keyCode);
                }

                mIsShowedUp = true;
                int lastKeyTime = Math.abs(currentX - mDownX);
                // Only the vertical distance drives the popup's lift and fade.
                int up = Math.abs(currentY - mDownY);
                updatePreviewPosition(String.valueOf(keyCode), lastKeyTime, up);
                return true;

            // Any other direction dismisses the preview at once. Returning false lets other
            // handlers process the move.
            default:
                removeQwertyPreview();
                return false;
        }
    }

    /**
     * Works from mDownKey rather than the key under the finger, so a flick commits for the key
     * where it started. It clears mDownKey, so later moves return false until the next down.
     * Example: with no shift, a direction-2 release on 'q' looks up '1' in KEY_UP_CHAR, commits it
     * and returns BREAK.
     */
    @Override
    public ReturnProcess processActionUp(int x, int y, Keyboard.Key key) {
        if (!mPreviewOn) {
            return null;
        }

        ReturnProcess dRet = ReturnProcess.NONE;
        key = mDownKey;
        mDownKey = null;
        mIsShowedUp = false;
        char keyCode = 0;

        if (!isQwertyActionENKey(key)) {
            return dRet;
        }

        // This dismissal is posted before the direction check, so it is scheduled for every
        // handled key, including releases that commit nothing.
        mKeyboardView.postDelayed(mRunnable, 100);

        int direction = theDirection(mDownX, mDownY, x, y, sMoveENRedundancy);
        // The direction is recomputed from the release point, so it can differ from the last move.
        // Directions 0 and 4 commit the key's own character.
        switch (direction) {
            case 0:
            case 4:
                if (mKeyboardView.isShifted()) {
                    keyCode = shiftChar((char) key.codes[0]);
                } else {
                    keyCode = (char) key.codes[0];
                }
                break;
            case 2:
                // This is logged before the lookup, so it counts direction-2 releases even when no
                // alternate exists.
                UserLog.addCount(365);
                if (mKeyboardView.isShifted()) {
                    Character c = KEY_UP_CHAR_CAPS.get(key.codes[0]);
                    if (c != null) {
                        keyCode = c;
                    } else {
                        keyCode = ' ';
                    }
                } else {
                    Character c = KEY_UP_CHAR.get(key.codes[0]);
                    if (c != null) {
                        keyCode = c;
                    } else {
                        keyCode = ' ';
                    }
                }
                break;
            default:
                keyCode = ' ';
                break;
        }
        
        // Base characters can never be a space, because space is not in the accepted set. So a
        // space here only means no alternate or an unhandled direction, and NONE leaves the
        // release to other handlers.
        if (keyCode == ' ') {
            return ReturnProcess.NONE;
        } else {
            mKeyboardView.commitInputChar(keyCode);
            return ReturnProcess.BREAK;
        }
    }

    @Override
    public void onChangingKeyboard() {

    }


    @Override
    public void updateFlick() {
    }
}
