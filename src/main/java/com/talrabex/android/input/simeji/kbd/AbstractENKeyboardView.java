/*
 * Base view for English keyboards that manages the directional flick popups and the key preview
 * popup, and picks an event processor for each keyboard. Flick windows live in mCurrFlicks, one
 * slot for each direction from 1 to 4. updateFlickPopupWindow creates or refreshes a slot from a
 * FlickPopupWindowInfo, and showFlick and showAllFlicks call it before showing. mShowingFlick
 * tracks the single popup shown by showFlick. setKeyboard and updateFlick replace the whole array.
 * setKeyboard dismisses the old windows first, because once the array is replaced they can no
 * longer be reached.
 */
package com.talrabex.android.input.simeji.kbd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.talrabex.android.input.simeji.util.Logging;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.keyboard.Keyboard;
import jp.obdanor.simeji.keyboard.SimejiKeyboard;
import jp.obdanor.simeji.theme.ThemeManager;

public abstract class AbstractENKeyboardView extends AbstractKeyboardView {
    private static final String TAG = "AbstractENKeyboardView";
    /**
     * Gates the parent press effect in onPressEffect; it is initialized true here.
     */
    private boolean mPressEffectOn = true;
    
    /** Long press delay(mS) */
    protected static final long LONG_PRESS_DELAY = 200L;
    /** Event when break the toggle mode */
    protected static final OpenWnnSimejiEvent BREAK_TOGGLE_MODE_EVENT = new OpenWnnSimejiEvent(OpenWnnSimejiEvent.BREAK_TOGGLE_MODE);
    /** Flick direction: none */
    protected static final int ZERO = 0;
    /**
     * The flick state constants are spaced five apart: ZERO 0, FLICKS 5, TERMINATE 10.
     */
    protected static final int FLICKS = ZERO + 5;
    /** Flick direction: terminate */
    protected static final int TERMINATE = FLICKS + 5;

    /** Horizontal length of the flick popup window */
    public int mFlickLongSide = 100;
    /** Vertical length of the flick popup window */
    public int mFlickShortSide = 54;
    
    /**
     * Current flick popup windows, indexed by the flick type.
     * The 0 index is not used.
     */
    protected FlickPopupWindow mCurrFlicks[] = new FlickPopupWindow[5];

    /**
     * Current showing flick popup window
     */
    protected FlickPopupWindow mShowingFlick;

    /**
     * Current flick state
     */
    protected FlickState mFlickState = FlickState.NONE;

    /**
     * Current flick direction
     */
    protected int mDirection = ZERO;

    protected FlickPopupWindowInfo mFlickInfos[][];

    public AbstractENKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Resource dimensions replace the field defaults of 54 and 100. This relies on mWnn having
        // been set by the super constructor.
        mFlickShortSide = (int) mWnn.getResources().getDimension(R.dimen.flick_short);
        mFlickLongSide = (int) mWnn.getResources().getDimension(R.dimen.flick_long);

        mPreview = new PopupWindow(context);
        // Preview text is drawn black whatever the theme.
        mPreviewText = (TextView) LayoutInflater.from(context).inflate(R.layout.keyboard_key_preview, null);
        mPreviewText.setTextColor(Color.BLACK);
        // The preview may extend past the screen edge and takes no touches, so it cannot steal
        // presses from the keys beneath it.
        mPreview.setClippingEnabled(false);
        mPreview.setTouchable(false);
        mPreview.setBackgroundDrawable(null);
        int previewWidth = 0;
        int previewHeight = 0;
        // Preview size comes from separate portrait and landscape dimension sets.
        if (mWnn.isPortrateMode()) {
            previewWidth = mWnn.getResources().getDimensionPixelSize(R.dimen.flick_preview_width);
            previewHeight = mWnn.getResources().getDimensionPixelSize(R.dimen.flick_preview_height);
        } else {
            previewWidth = mWnn.getResources().getDimensionPixelSize(R.dimen.flick_preview_width_land);
            previewHeight = mWnn.getResources().getDimensionPixelSize(R.dimen.flick_preview_height_land);
        }
        ViewGroup.LayoutParams lp = mPreviewText.getLayoutParams();
        // The preview is inflated with a null parent, so it may have no layout params; in that
        // case only the popup size set below applies.
        if (lp != null) {
            lp.width = previewWidth;
            lp.height = previewHeight;
        }
        mPreview.setWidth(previewWidth);
        mPreview.setHeight(previewHeight);
    }
 
    @Override
    public void onPressEffect(Keyboard.Key key) {
        // Both branches call the parent effect only while mPressEffectOn is true.
        if (mSoftKeyboard.isEnFlick()) {
            if (mPressEffectOn) {
                super.onPressEffect(key);
            }
        } else if (mPressEffectOn) {
            super.onPressEffect(key);
        }

    }
    
    
    /**
     * Show a flick popup window for the specified key.
     * 
     * @param flickInfo Information of the showing flick window  
     * @param keepPrevious true if the flick view had not been cleared before showing popup window
     */
    protected final void showFlick(final FlickPopupWindowInfo flickInfo, boolean keepPrevious) {
        // Returns early for null info, or when the popup for this direction is already the one
        // showing, so repeated moves in one direction do not rebuild it.
        if ((flickInfo == null)
                || (mShowingFlick != null && mShowingFlick == mCurrFlicks[flickInfo.type])) {
            return;
        }
        
        // The window for this direction is created or refreshed before anything is dismissed.
        updateFlickPopupWindow(mCurrFlicks, flickInfo);
        
        // Hides a popup for another direction so that at most one shows through this method.
        if (mShowingFlick != null && mShowingFlick != mCurrFlicks[flickInfo.type] && mShowingFlick.isShowing()) {
            mShowingFlick.dismiss();
        }
        
        if (mCurrFlicks[flickInfo.type] != null) {
            // A disabled window is refreshed but not shown, and mShowingFlick keeps its previous
            // reference.
            if (mCurrFlicks[flickInfo.type].isFlickEnabled()) {
                mShowingFlick = mCurrFlicks[flickInfo.type];
                mShowingFlick.show(this, keepPrevious);            
            }
        }
    }
    
    /**
     * Show the all flick popup window.
     * 
     * @param flickInfos Information of the showing flick windows  
     * @param keepPrevious true if the flick view had not been cleared before showing popup window
     */
    protected final void showAllFlicks(final FlickPopupWindowInfo flickInfos[], boolean keepPrevious) {
        if (flickInfos != null) {
            int sz = flickInfos.length;
            for (int i = 1; i < sz; i++) {  // the 0 index is ignored. 
                if (flickInfos[i] != null) {
                
                    // Windows are refreshed from the infos only when keepPrevious is true.
                    // Otherwise existing windows are shown as they are, and empty slots stay
                    // empty.
                    if (keepPrevious) {
                        updateFlickPopupWindow(mCurrFlicks, flickInfos[i]);
                    }
                    
                    if (mCurrFlicks[i] != null) {
                        if (mCurrFlicks[i].isFlickEnabled()) {
                            mCurrFlicks[i].show(this, keepPrevious); 
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Dismiss all of flick window which is showing. 
     * 
     * @param flickInfos Information of the dismissing flick windows  
     */
    protected final void dismissAllFlicks(final FlickPopupWindowInfo flickInfos[]) {
        // flickInfos must be non-null; only its length is used, to bound which mCurrFlicks slots
        // are dismissed.
        Logging.I(AbstractENKeyboardView.class, "dismissAllFlicks:" + flickInfos.length);

        int sz = flickInfos.length;
        FlickPopupWindow flickWindow;
        for (int i = 1; i < sz; i++) {  // the 0 index is ignored. 
            flickWindow = mCurrFlicks[i];
            // An IllegalStateException from one dismiss is printed and ignored, so the remaining
            // windows are still dismissed.
            if ((flickWindow != null) && flickWindow.isShowing()) {
                try {
                    flickWindow.dismiss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        removePreview();
    }
    
     /**
     * Dismiss the flick window which is showing. 
     * 
     * @param delay true to delay dismissing 
     */  
    protected final void dismissCurrentFlick(boolean delay) {
        if (mShowingFlick != null) {
            if (mShowingFlick.isShowing()) {
                // Delayed dismissal is left to the window itself. In every case mShowingFlick is
                // cleared below, so the view stops tracking the window at once.
                if (delay) {
                    mShowingFlick.dismissDelay();
                } else {
                    if (mShowingFlick.isShowing()) {
                        try {
                            mShowingFlick.dismiss();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        
        // Cleared even when nothing was showing, so the next showFlick is not skipped because of
        // an old match.
        mShowingFlick = null;
    }

    /**
     * Change the current keyboard.
     * <br>
     * After setting the keyboard, the event processor for it is chosen.
     * 
     * @param newKeyboard Current keyboard
     * @param isReCreate true if re-create the keyboard
     */
    @Override
    protected void setKeyboard(SimejiKeyboard newKeyboard, boolean isReCreate) {
        Logging.D(TAG, "setKeyboard " + count++);
        // The old processor is told about the change before it is replaced.
        if (mEventProcessor != null) {
            mEventProcessor.onChangingKeyboard();
        }
        // While mSoftKeyboard is null, nothing is set, not even the parent keyboard.
        if (mSoftKeyboard != null) {
            if (mCurrFlicks != null) {
                // The old windows must be dismissed before the array is replaced; otherwise they
                // would stay on screen with nothing left to dismiss them.
                dismissAllFlicks();
            }
            mCurrFlicks = new FlickPopupWindow[5];
            super.setKeyboard(newKeyboard, isReCreate);
            // Checks run in order and the first match wins: symbol mode unless it is a numeric
            // QWERTY keyboard, then full number, English flick, English toggle, the four QWERTY
            // alphabet layouts matched by resource id, and otherwise the default. A numeric QWERTY
            // keyboard in symbol mode therefore falls through to the later checks.
            if (mSoftKeyboard.isSymbolMode() && !mIsQwertyNumKeyboard) {
                mEventProcessor = new SymbolEventProcessor(this);
            } else if (mSoftKeyboard.isFullNumMode()) {
                mEventProcessor = new NumKeyboardEventProcessor(this);
            } else if (mSoftKeyboard.isEnFlick()) {
                mEventProcessor = new EnFlickEventProcessor(this);
            } else if (mSoftKeyboard.isEnToggle()) {
                mEventProcessor = new EnToggleEventProcessor(this);
            } else if (newKeyboard.mResId == R.xml.keyboard_simeji_alphabet_qwerty
                    || newKeyboard.mResId == R.xml.keyboard_simeji_alphabet_qwerty_shift
                    || newKeyboard.mResId == R.xml.keyboard_land_qwerty_simeji_alphabet
                    || newKeyboard.mResId == R.xml.keyboard_land_qwerty_simeji_alphabet_shift) {
                mEventProcessor = new EnQwertyEventProcessor(this);
            } else {
                mEventProcessor = new DefaultEventProcessor(this);
            }
            // The new processor gets the keyboard and loads its preferences only after
            // super.setKeyboard has run.
            mEventProcessor.setKeyboard(newKeyboard, isReCreate);
            mEventProcessor.setPreferences();
        }
    }

    /**
     * Called when the soft keyboard is being changed.
     */
    @Override
    public void onChangingKeyboard() {
        // Returns quietly if called before the service or the soft keyboard is attached.
        if (mWnn == null || mSoftKeyboard == null) {
            return;
        }

        mSoftKeyboard.setSelectStata(false);
        if (mEventProcessor != null) {
            mEventProcessor.onChangingKeyboard();
        }
    }

    @Override
    public void onClosingKeyboard() {
        // Unlike onChangingKeyboard there is no null check here, so mSoftKeyboard must already be
        // set.
        mSoftKeyboard.setSelectStata(false);
    }

    /**
     * The parameter shadows the field of the same name; every caller in this class passes the
     * field itself.
     */
    public void updateFlickPopupWindow(FlickPopupWindow[] mCurrFlicks, FlickPopupWindowInfo flickInfo) {
        int id = flickInfo.type;
        int popWindow_layoutID = 0;
        int mFlickLong = 0;
        int mFlickShort = 0;
        // Types 1 to 4 are left, up, right and down. Horizontal flicks pass the long side first
        // and vertical ones pass the short side first. With the defaults 100 and 54, left gets
        // (100, 54) and up gets (54, 100).
        switch (id) {
        case 0: // none
            return;
        case 1: // left
            popWindow_layoutID = R.layout.flick_popup_left;
            mFlickLong = mFlickLongSide;
            mFlickShort = mFlickShortSide;
            break;
        case 2: // up
            popWindow_layoutID = R.layout.flick_popup_up;
            mFlickLong = mFlickShortSide;
            mFlickShort = mFlickLongSide;
            break;
        case 3: // right
            popWindow_layoutID = R.layout.flick_popup_right;
            mFlickLong = mFlickLongSide;
            mFlickShort = mFlickShortSide;
            break;
        case 4: // down
            popWindow_layoutID = R.layout.flick_popup_down;
            mFlickLong = mFlickShortSide;
            mFlickShort = mFlickLongSide;
            break;
        // A type outside 0 to 4 reaches the code below with layout id 0 and both sizes 0.
        default:
            break;
        }
        if (mCurrFlicks[id] == null) {
            // The window offset is measured only when a window is created, so later refreshes
            // reuse the last measured offset.
            if (mOffsetInWindow == null) {
                mOffsetInWindow = new int[2];
            }

            getLocationInWindow(mOffsetInWindow);

            // A new window takes the current theme's flick text color; an existing window keeps
            // the color it was created with.
            int flickTextColor = ThemeManager.getInstance().getCurTheme().getFlickKeyTextColor(getContext());
            mCurrFlicks[id] = new FlickPopupWindow(mWnn, popWindow_layoutID, flickInfo.bgDrawable, flickTextColor, flickInfo.isSide);
        } else {
            // The refresh is skipped when the window already holds the same char or image. A char
            // or image id of 0 never counts as a match.
            if ((mCurrFlicks[id].getChar() > 0 && mCurrFlicks[id].getChar() == flickInfo.str)
                    || (mCurrFlicks[id].getDrawableId() > 0 && mCurrFlicks[id].getDrawableId() == flickInfo.imageId)) {
                // already showing the same content
                return;
            }
        }

        // set char relate
        if (flickInfo.imageId > 0) {
            // An image id above 0 takes precedence over the char.
            mCurrFlicks[id].setTextImage(mWnn, flickInfo.imageId);
        } else {
            mCurrFlicks[id].setChar(flickInfo.str);
        }
        // The window is hidden before it is repositioned; showFlick and showAllFlicks show it
        // again afterward when it is enabled.
        mCurrFlicks[id].dismiss();
        int yLocation = flickInfo.y;
        if (mOffsetInWindow != null) {
            // Adds the view's vertical offset in its window to y; x gets no offset. Example: y 30
            // with an offset of 400 becomes 430.
            yLocation = yLocation + mOffsetInWindow[1];
        }

        mCurrFlicks[id].update(flickInfo.x, yLocation, mFlickLong, mFlickShort);
        // This flag decides whether showFlick and showAllFlicks display the window.
        mCurrFlicks[id].setFlickEnabled(flickInfo.isEnable);
    }

    /**
     * Dismiss all of flick window which is showing. 
     */
    protected void dismissAllFlicks() {
        // Unlike the overload that takes infos, this covers every slot from 1 up plus the preview
        // popup, and does not depend on an info array.
        if (mPreview != null && mPreview.isShowing()) {
            try {
                mPreview.dismiss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        for (int i = 1; i < mCurrFlicks.length; i++) {
            FlickPopupWindow flickWindow = mCurrFlicks[i];
            if ((flickWindow != null) && flickWindow.isShowing()) {
                try {
                    flickWindow.dismiss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetachedFromWindow() {
        // Popups are dismissed before the view detaches so that no window outlives it.
        dismissCurrentFlick(false);
        dismissAllFlicks();
        super.onDetachedFromWindow();
    }

    @Override
    public void updateFlick() {
        super.updateFlick();
        // Drops every window so the next update creates new ones; windows still on screen are not
        // dismissed here.
        mCurrFlicks = new FlickPopupWindow[5];
    }

    protected boolean isToggleKey(Keyboard.Key key) {
        boolean result = false;
        if (key != null && key.codes != null) {
            // Only the first code is checked. Example: -205 is a toggle key, while -200 and -211
            // are not.
            int code = key.codes[0];
            result = -210 <= code && code <= -201;
        }
        return result;
    }

    /**
     * Describes one flick popup: its direction type, position, background, enabled flag, and
     * either a char or an image id.
     */
    public static class FlickPopupWindowInfo {
       public int bgColor;
       public int type = 0;
       public boolean isSide = false;
       public boolean isEnable = true;
       public int x;
       public int y;
       public Drawable bgDrawable;
       public char str;
       public int imageId;

       public FlickPopupWindowInfo(int x, int y, int type, Drawable bg, char str, boolean isSide) {
          this.x = x;
          this.y = y;
          this.type = type;
          this.bgDrawable = bg;
          this.str = str;
          this.isSide = isSide;
       }

       public FlickPopupWindowInfo(int x, int y, int type, Drawable bg, int imageId, boolean isSide) {
          this.x = x;
          this.y = y;
          this.type = type;
          this.bgDrawable = bg;
          this.imageId = imageId;
          this.isSide = isSide;
       }

       /**
        * Leaves the position, char and image id at 0, so updateFlickPopupWindow will set the char
        * 0 on the window.
        */
       public FlickPopupWindowInfo(int type, Drawable bg, boolean isSide) {
          this.type = type;
          this.bgDrawable = bg;
          this.isSide = isSide;
       }
    }

    public enum FlickState {
       NONE,
       ONE,
       ALL
    }

    public enum KeyPositionEN {
       LUD,
       LUR,
       FULL,
       NONE
    }
}
