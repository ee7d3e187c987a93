/*
 * Shows an editing panel in place of the keyboard and turns its button presses into actions on the
 * current text field. attachLayout inflates the panel into a host FrameLayout, and viewInit wires
 * the buttons: plain clicks go through one shared listener, while arrow and delete holds go
 * through repeat callbacks. Copy, cut, paste and select-all become OpenWnnEvents handed to the
 * OpenWnn service. Arrows and delete become raw key events on its current input connection. One
 * selection flag, toggled by the centre button, makes arrow moves extend the selection by wrapping
 * them in Shift key events, and release tears the panel down.
 */
package com.talrabex.android.input.simeji.copy;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.symbol.SymbolDeleteView;
import com.talrabex.android.input.simeji.symbol.SymbolDeleteView.OnRepeatCallback;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.co.cymera.openwnn.OpenWnn;
import jp.co.cymera.openwnn.OpenWnnEvent;

public final class CopyAndPasteManager {

    /**
     * Shared instance, created lazily by getInstance and set back to null by release on its full
     * teardown path.
     */
    private static CopyAndPasteManager mInstance = null;

    private OpenWnn mWnn;

    private FrameLayout mContentLayout;

    private View mCopyAndPasteLayout;

    /**
     * True while selection mode is on; postArrowEvent reads it to decide whether to hold Shift
     * around each arrow key.
     */
    boolean mIsStartSelected = false;

    /**
     * The centre toggle button, kept so resetSelectedView can restore its look and label after an
     * action.
     */
    TextView mSelectedView;

    /**
     * Set by attachLayout and cleared by release, which clears it before its early return as well.
     */
    private boolean mAttached;

    private CopyAndPasteManager() {

    }

    /**
     * Returns the same object on every call until release nulls the field, after which the next
     * call builds a fresh one with no service or layout set.
     */
    public static CopyAndPasteManager getInstance() {
        if (mInstance == null) {
            mInstance = new CopyAndPasteManager();
        }
        return mInstance;
    }

    /**
     * Records the host and service, inflates a new panel view on every call and hands off to
     * viewInit, which replaces whatever the host currently shows.
     */
    public void attachLayout(FrameLayout parent, OpenWnn wnn) {
        mAttached = true;
        this.mContentLayout = parent;
        this.mWnn = wnn;
        mCopyAndPasteLayout = View.inflate(wnn.getApplicationContext(),
                R.layout.copy_and_past_layout, null);

        viewInit();
    }

    /**
     * Turns selection mode off and returns the centre button to its unselected state and start
     * label, so the next arrow press moves the cursor instead of extending a selection.
     */
    final void resetSelectedView() {
        mIsStartSelected = false;
        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
            mSelectedView.setText(R.string.copp_select_start);
        }
    }

    private void viewInit() {
        // Reset comes first so the flag is cleared even when the guard below returns.
        resetSelectedView();
        if (mContentLayout == null || mWnn == null || mCopyAndPasteLayout == null) {
            return;
        }
        // Empties the host so the panel becomes its only child.
        mContentLayout.removeAllViews();

        // The panel takes the keyboard's total height as KbdSizeAdjustUtils reports it, so it
        // fills the area the keyboard occupied.
        int height = KbdSizeAdjustUtils.getInstance().getKbdTotalHeight();
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height);
        mContentLayout.addView(mCopyAndPasteLayout, param);

        mCopyAndPasteLayout.findViewById(R.id.cpp_button_close).setOnClickListener(mOnClickListener);

        final SymbolDeleteView deleteView = (SymbolDeleteView) mCopyAndPasteLayout
                .findViewById(R.id.cpp_button_delete);
        // Delete keeps firing while held; the callback passes on onKeyDel's result, which is false
        // when there is no service or input connection.
        deleteView.setOnRepeatCallback(new SymbolDeleteView.OnRepeatCallback() {

            @Override
            public boolean onRepeat() {
                return onKeyDel();
            }

        });

        mSelectedView = (TextView) mCopyAndPasteLayout.findViewById(R.id.cpp_button_center);
        mSelectedView.setOnClickListener(mOnClickListener);

        ((CopyArrowView) mCopyAndPasteLayout.findViewById(R.id.cpp_button_down))
                .setOnRepeatCallback(mOnArrowRepeatCallback);
        ((CopyArrowView) mCopyAndPasteLayout.findViewById(R.id.cpp_button_left))
                .setOnRepeatCallback(mOnArrowRepeatCallback);
        ((CopyArrowView) mCopyAndPasteLayout.findViewById(R.id.cpp_button_right))
                .setOnRepeatCallback(mOnArrowRepeatCallback);
        ((CopyArrowView) mCopyAndPasteLayout.findViewById(R.id.cpp_button_up))
                .setOnRepeatCallback(mOnArrowRepeatCallback);

        mCopyAndPasteLayout.findViewById(R.id.cpp_button_copy).setOnClickListener(mOnClickListener);
        mCopyAndPasteLayout.findViewById(R.id.cpp_button_cut).setOnClickListener(mOnClickListener);
        mCopyAndPasteLayout.findViewById(R.id.cpp_button_paste)
                .setOnClickListener(mOnClickListener);
        mCopyAndPasteLayout.findViewById(R.id.cpp_button_selectall).setOnClickListener(
                mOnClickListener);
    }

    final void postEvent(OpenWnnEvent key) {
        if (mWnn != null) {
            mWnn.onEvent(key);
        }
    }

    /**
     * With selection mode on, the arrow press is placed between Shift down and Shift up, so an
     * editor that honours Shift extends the selection: turning selection on and pressing right
     * three times covers three characters instead of moving past them.
     */
    final void postArrowEvent(int key) {
        if (mWnn != null && mWnn.getCurrentInputConnection() != null) {
            if (mIsStartSelected) {
                mWnn.getCurrentInputConnection().sendKeyEvent(
                        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
            }
            if (mWnn != null) {
                mWnn.sendDownUpKeyEvents(key);
            }
            if (mIsStartSelected) {
                mWnn.getCurrentInputConnection().sendKeyEvent(
                        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
            }
        }
    }

    /**
     * Maps each arrow button's id to its D-pad key code and always returns true, so CopyArrowView
     * keeps rescheduling repeats for as long as the button is held.
     */
    private CopyArrowView.OnArrowRepeatCallback mOnArrowRepeatCallback = new CopyArrowView.OnArrowRepeatCallback() {

        @Override
        public boolean onRepeat(View target) {
            switch (target.getId()) {
                case R.id.cpp_button_up:
                    postArrowEvent(KeyEvent.KEYCODE_DPAD_UP);
                    break;
                case R.id.cpp_button_down:
                    postArrowEvent(KeyEvent.KEYCODE_DPAD_DOWN);
                    break;
                case R.id.cpp_button_left:
                    postArrowEvent(KeyEvent.KEYCODE_DPAD_LEFT);
                    break;
                case R.id.cpp_button_right:
                    postArrowEvent(KeyEvent.KEYCODE_DPAD_RIGHT);
                    break;
            }
            return true;
        }
    };

    /**
     * The teardown below runs only when host, panel and service are all set; otherwise just
     * mAttached is cleared and the shared instance stays. The full path empties and hides the host
     * and drops the instance.
     */
    public void release() {
        mAttached = false;
        if (mContentLayout == null || mCopyAndPasteLayout == null || mWnn == null) {
            return;
        }
        mContentLayout.removeAllViews();
        mCopyAndPasteLayout = null;
        mWnn = null;
        mIsStartSelected = false;
        mContentLayout.setVisibility(View.GONE);
        mInstance = null;
    }

    /**
     * One listener for all click buttons, chosen by view id; each edit action also leaves
     * selection mode, and close runs release.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cpp_button_cut:
                    postEvent(new OpenWnnEvent(OpenWnnSimejiEvent.PERFORM_CUT_ACTION));
                    resetSelectedView();
                    break;
                case R.id.cpp_button_copy:
                    postEvent(new OpenWnnEvent(OpenWnnSimejiEvent.PERFORM_COPY_ACTION));
                    resetSelectedView();
                    break;
                case R.id.cpp_button_paste:
                    postEvent(new OpenWnnEvent(OpenWnnSimejiEvent.PERFORM_PASTE_ACTION));
                    resetSelectedView();
                    break;
                case R.id.cpp_button_selectall:
                    postEvent(new OpenWnnEvent(OpenWnnSimejiEvent.PERFORM_SELECTALL_ACTION));
                    resetSelectedView();
                    break;
                // Toggles selection mode; the button's selected state and label follow the flag,
                // showing the end label while on and the start label while off.
                case R.id.cpp_button_center:
                    if (!mIsStartSelected) {
                        v.setSelected(true);
                        mIsStartSelected = true;
                        if (mSelectedView != null) {
                            mSelectedView.setText(R.string.copp_select_end);
                        }
                    } else {
                        v.setSelected(false);
                        mIsStartSelected = false;
                        if (mSelectedView != null) {
                            mSelectedView.setText(R.string.copp_select_start);
                        }
                    }
                    break;
                case R.id.cpp_button_close:
                    release();
                    break;
            }
        }
    };

    /**
     * Sends a full Delete press, down then up, and reports whether the up event was accepted.
     */
    final boolean onKeyDel() {
        boolean result = false;
        if (mWnn != null && mWnn.getCurrentInputConnection() != null) {
            mWnn.getCurrentInputConnection().sendKeyEvent(
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            result = mWnn.getCurrentInputConnection().sendKeyEvent(
                    new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
        return result;
    }

    /**
     * Gives the panel the current keyboard height after a resize; once release has nulled the
     * instance, getInstance builds an empty one whose null mWnn makes this return early.
     */
    public static void refreshWhenResizeOnTop() {
        if (CopyAndPasteManager.getInstance() == null
                || CopyAndPasteManager.getInstance().mWnn == null) {
            return;
        }
        int height = KbdSizeAdjustUtils.getInstance(
                CopyAndPasteManager.getInstance().mWnn.getApplicationContext()).getKbdTotalHeight();
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height);
        CopyAndPasteManager.getInstance().mCopyAndPasteLayout.setLayoutParams(param);
    }

    public boolean isAttached() {
        return mAttached;
    }

}
