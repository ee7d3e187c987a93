/*
 * Handles touch input, long presses and key-face swaps for a soft keyboard view. Each down, up or
 * move event goes either to the subclass hooks (hiragana keyboard) or to mEventProcessor
 * (alphabet, full-number, or symbol mode when the symbol keyboard is not the QWERTY numeric one),
 * and is then usually passed on to the superclass. Cursor and input-state changes copy prebuilt
 * ReplaceKey values into entries of mKeys, for example space to henkan or enter to search. Flick
 * thresholds and toggle durations are static fields reloaded from shared preferences, so every
 * instance shares them. setSoftKeyboard has to run before touch handling, and setKeyboard fills
 * mKeys and mKeyboard for getKey and setKey.
 */
package com.talrabex.android.input.simeji.kbd;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.talrabex.android.input.simeji.SimejiSoftKeyboard;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.kbd.correct.KbdCorrectManager;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;
import java.util.TreeSet;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.keyboard.Keyboard;
import jp.obdanor.simeji.keyboard.Keyboard.Key;
import jp.obdanor.simeji.keyboard.SimejiKeyboard;
import jp.obdanor.simeji.keyboard.SimejiKeyboardView;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.co.cymera.openwnn.DefaultSoftKeyboard;
import jp.co.cymera.openwnn.JAJP.Romkan;
import jp.co.cymera.openwnn.OpenWnnEvent;

/**
 * Base class of the keyboard views of Simeji.
 * This class provides methods to process flick operations.
 *
 * @hide
 */
public abstract class AbstractKeyboardView extends SimejiKeyboardView {
	 private static final String TAG = "AbstractKeyboardView";
		
	/** offset added to the y-coordinate of a touch. */
    protected static final int OFFSET = 0;

    /** Threshold(pixels) of flick */
    protected static int sMoveRedundancy = 10;
    /** Threshold(pixels) of flick on the English keyboard */
    protected static int sMoveENRedundancy = 10;
    /**
     * setPreferences overwrites this with the smaller of the two flick thresholds. For example, 12
     * and 20 give 12.
     */
    protected static int sMoveSmallRedundancy = 15;
    
    /** Toggle Duration (msec) */
    protected static int sToggleDuration = 1000;
    /**
     * Used when the "key_flicktoggleduration" preference is absent.
     */
    public static final int DEF_FLICKTOGGLE_DURATION=480;
    protected static int sFlickToggleDuration = DEF_FLICKTOGGLE_DURATION;
    
    /** Event for input characters */
    protected static final OpenWnnEvent INPUT_CHAR_EVENT   = DefaultSoftKeyboard.INPUT_CHAR_EVENT;
    /** Event for toggle characters */
    protected static final OpenWnnEvent TOGGLE_CHAR_EVENT  = DefaultSoftKeyboard.TOGGLE_CHAR_EVENT;
    
    /** Preference keys */
    private static final String KATAKANA_KEY_ON = "katakana_key";
    private static final String CANDY_KEY_ON    = "candy_key";
    /** Use the katakana key / candy key? */
    private static boolean sKatakanaKeyOn = true;
    /**
     * setCandyKey and setNonCandyKey return without changes while this is false.
     */
    protected static boolean sCandyKeyOn      = false;
    
    /** Use flick toggle? */
    protected static boolean sFlickToggleOn = false;
    
    /**
     * Sorted set of lowercase romaji spellings that isSafe(String) accepts by exact membership
     * only. It holds the romkanTable keys plus extra in-progress spellings.
     */
    private static final TreeSet<String> ROMKAN_SET = new TreeSet<String>();
    static {
        // The static block runs once, when the class loads, so Romkan.romkanTable must already be
        // filled at that point.
        ROMKAN_SET.addAll( Romkan.romkanTable.keySet() );
        // Each string added here is a partial spelling that is accepted while typing. For example,
        // "tt" lets a second 't' follow 't' before a vowel is typed. Duplicate adds have no effect
        // in a set.
        ROMKAN_SET.add("ry");   ROMKAN_SET.add("rr");   ROMKAN_SET.add("rry");
        ROMKAN_SET.add("tt");   ROMKAN_SET.add("th");   ROMKAN_SET.add("ts");   ROMKAN_SET.add("ty");
        ROMKAN_SET.add("tth");  ROMKAN_SET.add("tts");  ROMKAN_SET.add("tty");
        ROMKAN_SET.add("pp");   ROMKAN_SET.add("ph");   ROMKAN_SET.add("py");
        ROMKAN_SET.add("pph");  ROMKAN_SET.add("ppy");
        ROMKAN_SET.add("ss");   ROMKAN_SET.add("sh");   ROMKAN_SET.add("sy");
        ROMKAN_SET.add("ssh");  ROMKAN_SET.add("ssy");
        ROMKAN_SET.add("dd");   ROMKAN_SET.add("dh");   ROMKAN_SET.add("dy");
        ROMKAN_SET.add("ddh");  ROMKAN_SET.add("ddy");
        ROMKAN_SET.add("ff");   ROMKAN_SET.add("fy");   ROMKAN_SET.add("ffy");
        ROMKAN_SET.add("gg");   ROMKAN_SET.add("gh");   ROMKAN_SET.add("gy");
        ROMKAN_SET.add("ggh");  ROMKAN_SET.add("ggy");
        ROMKAN_SET.add("hh");   ROMKAN_SET.add("hy");   ROMKAN_SET.add("hhy");
        ROMKAN_SET.add("jj");   ROMKAN_SET.add("jy");   ROMKAN_SET.add("jjy");
        ROMKAN_SET.add("kk");   ROMKAN_SET.add("kh");   ROMKAN_SET.add("ky");
        ROMKAN_SET.add("kkh");  ROMKAN_SET.add("kky");
        ROMKAN_SET.add("ll");   ROMKAN_SET.add("ly");   ROMKAN_SET.add("lly");
        ROMKAN_SET.add("zz");   ROMKAN_SET.add("zh");   ROMKAN_SET.add("zy");
        ROMKAN_SET.add("zzh");  ROMKAN_SET.add("zzy");
        ROMKAN_SET.add("xx");   ROMKAN_SET.add("xy");   ROMKAN_SET.add("xt");
        ROMKAN_SET.add("xk");   ROMKAN_SET.add("xw");   ROMKAN_SET.add("xxy");
        ROMKAN_SET.add("xxt");  ROMKAN_SET.add("xxk");  ROMKAN_SET.add("xxy"); 
        ROMKAN_SET.add("cc");   ROMKAN_SET.add("ch");   ROMKAN_SET.add("cy");
        ROMKAN_SET.add("cch");  ROMKAN_SET.add("ccy");
        ROMKAN_SET.add("vv");   ROMKAN_SET.add("vy");   ROMKAN_SET.add("vvy");
        ROMKAN_SET.add("bb");   ROMKAN_SET.add("bh");   ROMKAN_SET.add("by");
        ROMKAN_SET.add("bbh");  ROMKAN_SET.add("bby");
        ROMKAN_SET.add("ny");
        ROMKAN_SET.add("nn");   ROMKAN_SET.add("nny");
        ROMKAN_SET.add("mm");   ROMKAN_SET.add("mh");  ROMKAN_SET.add("my");
        ROMKAN_SET.add("mmh");  ROMKAN_SET.add("mmy");
    }

    /**
     * The constructor's context cast to the IME class. It receives every event sent through
     * onEvent and answers the mode queries.
     */
    protected final OpenWnnSimeji mWnn;
    
    /**
     * Assigned by setSoftKeyboard. Touch handling reads it without a null check on down and up, so
     * it has to be set before touches arrive.
     */
    public SimejiSoftKeyboard mSoftKeyboard;
    
    /** to display popup. */
    protected PopupWindow mPreview;
    /**
     * Its tag holds the key whose preview is showing, or null when none is shown. showPreview and
     * removePreview keep the tag in step with the popup.
     */
    protected TextView mPreviewText;
    
    /** offset of this view in its window. */
    protected int[] mOffsetInWindow;
    
    /** Keys */
    protected Keyboard.Key[] mKeys;
    
    /**
     * The keyboard last given to setKeyboard. setKeyboard compares against this reference to skip
     * rebuilding mKeys, and getKey asks it for nearest keys.
     */
    protected SimejiKeyboard mKeyboard;
    
    /**
     * Written by processActionDown0 and reset to 0 by postTouchEvent on ACTION_UP. These values
     * are exposed through getDownX and getDownY.
     */
    protected int mDownX;
	protected int mDownY;
	protected int mUpX;
	protected int mUpY;
	/**
	 * The key under the latest press that reached processActionDown0. It is compared by reference
	 * with the release key to detect a tap.
	 */
	protected Key mDownKey;
	protected int mDownKeyIndex = -1;
	/**
	 * Set when a long press on the toggle-mode key opens settings. The next up or cancel event
	 * clears it and skips release routing, so that press types nothing.
	 */
	private boolean mLongPressed = false;
	
    /** Is the hiranana keyboard on? */
	private boolean mHiraganaKeyboardOn;
	/** Is the alphabet keyboard on? */
	private boolean mAlphabetKeyboardOn;
	/** Is the symbol keyboard on? */
	private boolean mSymbolsKeyboardOn;

    /** Is the key-replacement mode on?(in alphabet , hiragana, symbol) */
    protected boolean mKeyReplacement;
    /** Is the flick operation mode on?(for Japanese) */
    protected boolean mIsJaFlick;
    /** Is the flick operation mode on?(for English) */
    protected boolean mIsEnFlick;
    /** Is the pop-up of the flick guide shown? */
    protected boolean mPopupFlicksOn;
    /** Is the pop-up of the all flick guide shown? */
    protected boolean mPopupAllFlicksOn;
    /** Is the key shadow shown? */
    protected boolean mShowFlickOn;
    /** Is the KeyVerifire on ? */
    protected boolean mInputVerifierOn;

    
    /**
     * Loaded from "bell_switch_keytop", default true.
     */
    protected boolean mSwitchBellKeytopOn;
    
    /**
     * Set in setKeyboard to the last key whose first code is -230, -231 or -232. isToggleModeKey
     * matches against its first code.
     */
    private Key mToggleModeKey;

    /** Is Qwerty keyboard for number? */
    protected boolean mIsQwertyNumKeyboard = true;
    
    
    /**
     * Set to the last key coded -214 or -100 in the keyboard that was scanned.
     */
    private Key mBackSpaceKey;
    
    /**
     * Receives touch events for non-hiragana keyboards. Most calls check it for null, but the
     * touch routing for alphabet, full-number and symbol modes calls it directly, so it must be
     * set whenever those modes can occur.
     */
    protected AbstractEventProcessor mEventProcessor;

    /**
     * The key coded 3000. In portrait all-full layouts, setKeyboard gives it the QWERTY symbol
     * icons.
     */
    private Key mSymbolKey;

    /**
     * Built in the constructor with code -217, index 9 and repeat enabled. onLeftKeyPress copies
     * it onto position 9.
     */
    protected ReplaceKey mRightArrowKey;

    /**
     * Built in the constructor with code 1100 at index 10. replaceSymbolToKanaIcon reads it
     * without creating it.
     */
    protected ReplaceKey mKatakanaKey;

    /**
     * Created lazily in setCandyKey with label "+" and code 5100 at position 16.
     */
    protected ReplaceKey mCandyKey;

    /**
     * Code -213 at position 16. It is built lazily by setNonCandyKey or
     * replaceKaomojiToDakutenIcon, whichever runs first, and reused afterwards.
     */
    private ReplaceKey mDakutenKey;

    /**
     * Created once. Its code and index are rewritten on every use because they depend on the
     * layout size.
     */
    private ReplaceKey mKaomojiKey;

    private ReplaceKey mKanaKey;

    /**
     * Henkan face with code -200 at position 14, shown while input is in progress on the hiragana
     * keyboard.
     */
    private ReplaceKey mHankenKey;

    /**
     * Space face with code -215 at position 14. It restores the key that mHankenKey replaced.
     */
    private ReplaceKey mSpaceKey;

    /**
     * Shift face with code -1 at position 16 on the English flick layout. It is the counterpart of
     * mAlphaCapitalKey.
     */
    private ReplaceKey mAlphaShiftKey;

    private ReplaceKey mAlphaCapitalKey;

    /**
     * Symbol face with code 3000 at position 10. It restores the key that replaceSymbolToKanaIcon
     * swapped out.
     */
    private ReplaceKey mSymbolReplaceKey;

    /** Values that replace a key of the current keyboard. */
    public class ReplaceKey {
        public Drawable icon;
        public String label;
        public Drawable iconNonShadow;
        /**
         * Only codes[0] is copied by setKey; any further codes on the target key stay as they
         * were.
         */
        public int[] codes = new int[1];
        
        /**
         * The preferred logical position. setKey receives the position as an argument instead of
         * reading this field.
         */
        public int index;
        public boolean repeatable;
        /**
         * Drawable resource id copied into popupResId. It stays 0 when never assigned.
         */
        public int popup;

    }

    /** How a touch event continues after it has been processed. */
    public enum ReturnProcess {
        /**
         * NONE continues with the base down/up handling. BREAK skips that handling but still calls
         * the superclass. RETURN_TRUE and RETURN_FALSE return at once and skip the superclass.
         */
        NONE, BREAK, RETURN_TRUE, RETURN_FALSE
    }


    /**
     * Default enter face. Its index is recorded as the last key when it is built.
     */
    private ReplaceKey mEnterKey;

    private ReplaceKey mEnterGoKey;

    private ReplaceKey mEnterSearchKey;

    private ReplaceKey mEnterNextKey;

    private ReplaceKey mEnterSendKey;

    /**
     * The last IME action given to updateEnterKeyStatus. onCursorNoInput reapplies it after
     * onCursorRightEdge has forced the plain enter face.
     */
    private int mCurEnterKeyAction = 0;

    /**
     * Set to true after onCursorRightEdge swaps in the hiragana typing faces, and to false by
     * onCursorNoInput.
     */
    protected boolean mInputMode = false;
    /**
     * Asks the event processor to simulate a long press. Exceptions are printed and swallowed.
     * onLongPress runs this synchronously for the symbol key.
     */
    private final Runnable mLightLongPressAction = new Runnable() {

        @Override
        public void run() {
            try {
                if(mEventProcessor != null) {
                    mEventProcessor.simulateLongPress();
                }

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };
    

    /**
     * Constructor.
     * 
     * @param context the context (an instance of OpenWnnSimeji)
     * @param attrs	instance of AttributeSet for view and theme parameters
     */
    public AbstractKeyboardView(final Context context, final AttributeSet attrs) {
        // Only the superclass gets the application context. The context itself is cast to the IME
        // class on the next lines, so passing any other context fails with ClassCastException.
        super(context.getApplicationContext(), attrs);
        final Resources r = context.getResources();
        mWnn = (OpenWnnSimeji)context;
        mRightArrowKey = new ReplaceKey();
          mRightArrowKey.label = null;
          mRightArrowKey.icon = r.getDrawable(R.drawable.key_12key_right);
          mRightArrowKey.popup = R.drawable.key_12key_right_b;
          mRightArrowKey.codes[0] = -217;
          mRightArrowKey.index = 9;
          mRightArrowKey.repeatable = true;

        // Built eagerly because replaceSymbolToKanaIcon uses it without a lazy check.
        mKatakanaKey = new ReplaceKey();
          mKatakanaKey.label = null;
          mKatakanaKey.icon = r.getDrawable(R.drawable.key_12key_kana123);
          mKatakanaKey.iconNonShadow = r.getDrawable(R.drawable.key_12key_kana123_b);
          mKatakanaKey.codes[0] = 1100;
          mKatakanaKey.index = 10;
          mKatakanaKey.repeatable = false;
    }
    
    /**
     * Picks press feedback by the first code: backspace codes -214/-100, enter codes -216/-101, or
     * the generic press for anything else. A null key does nothing. It runs on every down over a
     * key, before the ReturnProcess is acted on.
     */
    public void onPressEffect(Key key) {
        if (key == null) {
            return;
        }
        switch (key.codes[0]) {
        // backspace keys
        case -214:
        case -100:
            mSoftKeyboard.onPressBackspace();
            break;
        // enter keys
        case -216:
        case -101:
            mSoftKeyboard.onPressEnter();
            break;
        default:
            mSoftKeyboard.onPress();
            break;
        }
    }

    /**
     * After the superclass closes, the henkan face goes back to space and the dakuten face to
     * kaomoji, so the next opening starts with the no-input faces. Then the processor is told.
     */
    @Override
    public void closing(){
    	super.closing();
        replaceHenkanToSpaceIcon();
        replacemDakutenToKaomojiIcon();
        if(mEventProcessor != null) {
            mEventProcessor.onClosingKeyboard();
        }
    }
    
    /**
     * The branches are tested in order. Toggle-mode key opens settings and returns true. Shift
     * (-1) sets caps lock but returns false. Certain letters on non-QWERTY layouts defer to the
     * superclass. The portrait all-full symbol key runs mLightLongPressAction. Everything else
     * goes to the processor, and the result is false when there is none.
     */
    @Override
    protected boolean onLongPress(Key key) {

        boolean bRet = false;
        if (isToggleModeKey(key)) {
            Logging.D(TAG, "isToggleModeKey");
            // This flag makes the following release skip all routing.
            mLongPressed = true;
            mWnn.onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.SHOW_SETTINGS));
            bRet = true;
        } else if (key.codes[0] == -1) {
            Logging.D(TAG, "KEYCODE_SHIFT");
            mSoftKeyboard.setCapsLock(true);
            mSoftKeyboard.setLongPressFlag(true);
        } else if (!mSoftKeyboard.isQwerty() && isSpecialAlphabet(key)) {
            Logging.D(TAG, "mSoftKeyboard.isQwerty()==false && isSpecialAlphabet(key)");
            return super.onLongPress(key);
        } else if (mSoftKeyboard.isPortraitMode() && mSoftKeyboard.isAllFullKeyboard() && key.codes[0] == 3000) {
            Logging.D(TAG, "mSoftKeyboard.isPortraitMode() && mSoftKeyboard.isAllFullKeyboard() && key.codes[0]");
            mLightLongPressAction.run();
            return true;

        } else {
        	Logging.D(TAG, "mEventProcessor");
            if (mEventProcessor != null) {
                bRet = mEventProcessor.onLongPress(key);
            }
        }
        return bRet;
    }
    
    /**
     * Set invalidate flag and make key to be redrawn.
     * 
     * Calls onSizeChanged(int w, int h, int oldw, int oldh)
     * of its super-class with the current size.
     * 
     * @param index Index of the key
     * @param key	Key you want to invalidate
     */
    public final void invalidateKey(int index, Key key) {
        // Only the key's bounding rectangle is invalidated, so the redraw covers that key alone.
        prepareInvalidation();
        invalidate(key.x, key.y, key.x+key.width, key.y+key.height);
    }
    
    private void prepareInvalidation() {
        int w = getWidth();
        int h = getHeight();
        super.onSizeChanged(w, h, w, h);
    }
    
    /**
     * Process a motion event.
     * 
     * This method processes all the touch event include a flick operation.
     * 
     * @param me		the motion event
     * @return		true if event is consumed, false if not.
     */
    @Override
    public boolean onModifiedTouchEvent(final MotionEvent me, boolean possiblePoly){
        // Starts as true, and only the superclass result replaces it. If the superclass throws,
        // the event is still reported as consumed.
        boolean consumed = true;
        if (mSoftKeyboard != null) {
            // Any touch hides the operation hint.
            mSoftKeyboard.hideOperationHint();
        }
        int action = me.getActionMasked();
        if (action==MotionEvent.ACTION_DOWN || action==MotionEvent.ACTION_UP ||
                action==MotionEvent.ACTION_POINTER_DOWN || action==MotionEvent.ACTION_POINTER_UP) {
            Log.d("test", "ab action="+action);
        }
          switch (action) {
          case MotionEvent.ACTION_DOWN:
          case MotionEvent.ACTION_POINTER_DOWN:
              // The area left of the horizontal shift is the empty margin that draw() translates
              // the keyboard past. For example, with a shift of 40 px, a press at x=25 returns
              // false.
              if (me.getX() < KbdSizeAdjustUtils.getInstance().getKbdShiftX()) {
                  return false;
              }
              // A new press clears the long-press state left by an earlier gesture.
              mLongPressed = false;
              mSoftKeyboard.setLongPressFlag(false);
              int x = (int) me.getX();
              int y = (int) me.getY() + OFFSET;
              ReturnProcess rp = ReturnProcess.NONE;
              // With two or more pointers, pointer index 1 is used instead of index 0.
              if (me.getPointerCount() > 1) {
                  x = (int) me.getX(1);
                  y = (int) me.getY(1) + OFFSET;
              }
                // Null when the point lies outside every key. In that case only the superclass
                // sees the event.
                Key key = getKey(x, y);

                if (key != null) {
                     // In portrait mode, keys coded 1001–1009 record where inside the key the
                     // touch landed, for KbdCorrectManager.
                     if (mWnn.isPortrateMode() && key.codes[0] >= 1001 && key.codes[0] <= 1009) {
                        KbdCorrectManager.getInstance().recordDelta(key, x, y);
                    }
                    PlusManager.getInstance().onKeyboardKeyDown(this, key);
                    // Hiragana goes to the subclass hook. Alphabet, full-number, or symbol with a
                    // non-QWERTY numeric symbol keyboard goes to the processor. Otherwise rp stays
                    // NONE.
                    if (mHiraganaKeyboardOn) {
                        rp = processActionDown(x, y, key);
                    } else if (mAlphabetKeyboardOn || mSoftKeyboard.isFullNumMode()
                            || (mSoftKeyboard.isSymbolMode() && !mIsQwertyNumKeyboard)) {
                        rp = mEventProcessor.processActionDown(x, y, key);
                    }

                     onPressEffect(key);
                    // A BREAK on down turns the preview off and skips processActionDown0, so
                    // mDownX, mDownY and mDownKey keep their earlier values.
                    if (rp == ReturnProcess.BREAK) {
                        if (isPreviewEnabled()) {
                            setPreviewEnabled(false);
                        }
                        // do nothing
                    } else if (rp == ReturnProcess.RETURN_FALSE) {
                        return false;
                    } else if (rp == ReturnProcess.RETURN_TRUE) {
                        return true;
                    } else {//including NONE
                        // The base version records the down state and returns false, so control
                        // falls through to the superclass.
                        if (processActionDown0(x, y, key)) {
                            return true;
                        }
                    }
                }
            break;
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A release after a toggle-key long press only clears the flag. The superclass still
            // receives the event after the switch.
            if (mLongPressed) {
            	mLongPressed = false;
                break;
            }
            // The preview setting is re-read on each release, which re-enables a preview that a
            // BREAK on down had turned off.
            if(mSoftKeyboard.isPreviewEnabled()){
            	setPreviewEnabled(true);
            }else{
            	setPreviewEnabled(false);
            }
            // A non-null tag means a preview popup is still showing.
            if(mPreviewText.getTag()!=null){
            	removePreview();
            }

            x = (int) me.getX();
            y = (int) me.getY() + OFFSET;
            if (me.getPointerCount() > 1) {
                x = (int) me.getX(1);
                y = (int) me.getY(1) + OFFSET;
            }
            key = getKey(x, y);

            // Captured before the hooks run, and compared by reference with the release key to
            // tell a tap from a slide onto another key.
            final Key downKey = mDownKey;
            if(key != null)
            {
               PlusManager.getInstance().onKeyboardKeyUp(this, key);
            }

            // Usage counters are bumped per release on the hiragana or alphabet keyboard.
            if(isHiraganaKeyboard()) {
                UserLog.addCount(468);
            } else if (isAlphabetKeyboard()) {
                UserLog.addCount(2180);
            }
            

            // Read back by getUpX and getUpY. postTouchEvent zeroes them after a primary
            // ACTION_UP.
            mUpX  = x;
            mUpY  = y;

            rp = ReturnProcess.NONE;
            if (mHiraganaKeyboardOn) {
                rp = processActionUp(x, y, key);
            } else if (mAlphabetKeyboardOn || mSoftKeyboard.isFullNumMode()
                    || (mSoftKeyboard.isSymbolMode() && !mIsQwertyNumKeyboard)) {
                rp = mEventProcessor.processActionUp(x, y, key);
            }

            // A BREAK on release recomputes the shift state from the editor info unless caps lock
            // is held.
            if (rp == ReturnProcess.BREAK) {
                if (!mSoftKeyboard.getCapsLock()) {
                    mSoftKeyboard.setShiftByEditorInfo();
                }
                break;
            } else if (rp == ReturnProcess.RETURN_TRUE) {
                return true;
            } else if (rp == ReturnProcess.RETURN_FALSE) {
                return false;
            } else {
                // Runs only when the release landed on a key. The last argument is true when the
                // down and up keys are the same object.
                if (key != null && processActionUp0(x, y, key, downKey==key)) {
                    return true;
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            boolean rv = false;
            // Hiragana moves are routed only when Japanese flick is enabled. Otherwise the
            // superclass alone handles them.
            if (mHiraganaKeyboardOn && mIsJaFlick) {
                rv = processActionMove(me);
            } else if (mAlphabetKeyboardOn || mSoftKeyboard.isFullNumMode()
                    || (mSoftKeyboard.isSymbolMode() && !mIsQwertyNumKeyboard)) {
                rv = mEventProcessor.processActionMove(me);
            }
            if(rv) {
                return true;
            }
            break;
          }
          
          // The superclass runs first, then postTouchEvent. postTouchEvent's return value does not
          // affect the result.
          try {
              boolean result = super.onModifiedTouchEvent(me, possiblePoly);
              postTouchEvent(me);
              consumed = result;
          } catch(Exception e) {
              e.printStackTrace();
          }
        return consumed;
    }
    
    /**
     * Overridable. Returning true ends touch handling with true before the superclass sees the
     * event.
     */
    protected boolean processActionDown0(int x, int y, Key key) {
        mDownX = x;
        mDownY = y;
        mDownKey = key;
        return false;
    }
    
    /**
     * test is true when the press started and ended on the same key. A tap on code 5000 runs the
     * plus registered under that id. The method returns false so the superclass still handles the
     * release.
     */
    protected boolean processActionUp0(int x, int y, Key key, boolean test) {
        
        if(test && key.codes[0] == 5000) {
              PlusManager.getInstance().getPlus("com.talrabex.android.input.simeji.plus.provider.normal").run();
        }
        return false;
    }
    
    /**
     * Acts on ACTION_UP only, using pointer 0's position. A release on backspace (-214/-100) asks
     * the soft keyboard to refresh, and the result is true only in that case.
     */
    protected boolean postTouchEvent(MotionEvent me) {
        boolean consumed = false;
        if(me.getAction() == MotionEvent.ACTION_UP) {
            consumed = true;
            int x = (int) me.getX();
            int y = (int) me.getY() + OFFSET;
            final Key key = getKey(x, y);
            // backspace keys
            if(key != null && (key.codes[0] == -214 || key.codes[0] == -100)) {
                if(mSoftKeyboard != null) {
                    mSoftKeyboard.updateKeyboard();
                }
            } else {
                consumed = false;
            }

            // All four coordinates are zeroed after each primary release, so the getters return 0
            // between gestures.
            mDownX = mDownY = mUpX = mUpY = 0;
        }


        return consumed;
    }
    
    /**
     * Get the instance of Keyboard.Key corresponding (x,y) 
     * 
     * @param x	x-coordinates for a target point
     * @param y	y-coordinates for a target point
     * @return		the instance of key. (if not found, null)
     */
    protected final Key getKey(int x, int y) {
        // Checks the candidate indices from getNearestKeys in order and returns the first key
        // whose bounds contain the point, so that order settles overlaps. Returns null when mKeys
        // is null or no candidate contains the point.
        if (mKeys != null) {
			int[] nearestKeys = mKeyboard.getNearestKeys(x, y);
			final int length = nearestKeys.length;
			for (int i = 0; i < length; i++) {
				Key key = mKeys[nearestKeys[i]];
            	if (key.isInside(x, y)) {
            		return key;
            	}
			}
        }
        return null;
    }
    
	/**
	 * Dismisses the popup of the preview.
	 */
	protected void removePreview() {

		// The tag is cleared only when a popup was actually showing.
		if (mPreview.isShowing()) {
			mPreview.dismiss();
			mPreviewText.setTag(null);
		}
	}
    
	/**
	 * Displays a popup of a given key.
	 * 
	 * @param key
	 *            the instance for key
	 */
	protected void showPreview(Key key) {
		Logging.D(TAG, "showPreview");
		Logging.I(AbstractENKeyboardView.class,"showPrevew");
		// Showing the key that is already previewed does nothing, so repeated calls for one key
		// don't rebuild the popup.
		if(key == null || mPreviewText.getTag()==key){
			return;
		}
		Drawable prevIcon = key.iconPreview;
		removePreview();
		if (mPreview != null && prevIcon != null && mPreviewText != null) {
			// adjust the icon position
			int offset = mPreview.getHeight() - prevIcon.getIntrinsicHeight();
			int padding = offset / 2;
			mPreviewText.setPadding(0, 0, 0, padding);
		}
		// Precedence is iconPreview, then label, then icon. When all three are null, the text view
		// keeps the previous preview's content.
		if (prevIcon != null) {
			Logging.D(TAG, "if prevIcon is not null");
			mPreviewText.setCompoundDrawables(null, null, null, prevIcon);
			mPreviewText.setText(null);
		} else if (key.label != null) {
			Logging.D(TAG, "if key.label is not null");
			mPreviewText.setText(key.label);
			mPreviewText.setCompoundDrawables(null, null, null, null);
		} else if (key.icon != null) {
			Logging.D(TAG, "if key.icon is not null");
			mPreviewText.setCompoundDrawables(null, null, null, key.icon);
			mPreviewText.setText(null);
		}

		int pw = mPreview.getWidth();
		int ph = mPreview.getHeight();

		// The theme's popup background is sized to the popup window's current width and height.
		Drawable bg = ThemeManager.getInstance().getCurTheme().getPopupBackground(mPreviewText.getContext());
		bg.setBounds(0, 0, pw, ph);
		mPreviewText.setBackgroundDrawable(bg);
		mPreview.setContentView(mPreviewText);
		mPreviewText.setTag(key);

		// Allocated once and then reused for every preview.
		if (mOffsetInWindow==null) {
			mOffsetInWindow = new int[2];
        }
        getLocationInWindow(mOffsetInWindow);
        int popupX = key.x;
        // The popup sits directly above the key and is centred on it. For example, key.x=100,
        // width=60 and pw=90 give x=85, and key.y=200, ph=120 and a window offset of 300 give
        // y=380.
        int y = key.y - ph + mOffsetInWindow[1];
		mPreview.showAtLocation(this, Gravity.NO_GRAVITY, popupX+(key.width-pw)/2, y);

		mPreviewText.setVisibility(VISIBLE);

	}

    /**
     * Is the key Ken/kana switching key?
     * 
     * @param key	the instance for key
     * @return		true if the key is Ken/kana switching key
     */
    protected final boolean isToggleModeKey(final Key key) {
        // Only first codes are compared, so any key that shares the toggle key's code also counts.
        // Returns false until setKeyboard has found a toggle key.
        return (key != null && mToggleModeKey != null
                && key.codes[0] == mToggleModeKey.codes[0]);
    }
    
    protected final boolean isBackSpaceKey(final Key key) {
        return (key != null && mBackSpaceKey != null
                && key.codes[0] == mBackSpaceKey.codes[0]);
    }
    
    /**
     * Codes 1000 through 1010, inclusive, count as action keys.
     */
    protected boolean isSimejiActionJAKey(Key key) {
        if (key == null || key.codes == null) {
            return false;
        }
        final int code = key.codes[0];
        return (1000 <= code && code <= 1010);
    }
    
    /**
     * Both this and isSimejiNoPopupKey test for code -213.
     */
    protected boolean isSimejiDakuonKey(Key key) {
        return key != null && key.codes != null && key.codes[0] == -213;
    }

    protected boolean isSimejiNoPopupKey(Key key){
    	return key != null && key.codes != null && key.codes[0] == -213;
    }
    /**
     * is the Hiransaga keyboard on?
     * 
     * @return		true if the Hiransaga keyboard is on.
     */
    protected final boolean isHiraganaKeyboard() {
        // Set by setKeyboardState from the soft keyboard's mode 0.
        return mHiraganaKeyboardOn;
    }

    /**
     * Is the Alphabet keyboard on?
     * 
     * @return		true if the Alphabet keyboard is on.
     */
    protected final boolean isAlphabetKeyboard() {
        return mAlphabetKeyboardOn;
    }

    protected final boolean isSymbolKeyboard() {
        return mSymbolsKeyboardOn;
    }


    /**
     * Judge a direction of a flick operation.
     * 
     * @param fromX		x-coordinates of a start position
     * @param fromY		y-coordinates of a start position
     * @param toX		x-coordinates of an end position
     * @param toY		y-coordinates of an end position
     * @param rendundency	distance(pixels) within which the operation is not a flick
     * @return			0 for center, 1 for left, 2 for up, 3 for right, 4 for down
     */
    protected final int theDirection(int fromX, int fromY, int toX, int toY, int rendundency) {
        // Example with redundancy 10, from (100,100) to (104,130): absX=4, absY=30. That is
        // outside the dead zone, and absY >= absX with deltaY > 0, so the result is 4 (down).
        // Equal absolute offsets beyond the threshold count as vertical.
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        final int absX = Math.abs(deltaX);
        final int absY = Math.abs(deltaY);
        if (absX <= rendundency && absY <= rendundency) {
            return 0;            
        } else if (absY < absX) { // to left or right
            return (deltaX > 0) ? 3 : 1; 
        } else { // to up or down
            return (deltaY > 0) ? 4 : 2;
        }
    }
    
    /**
     * is character that the parameter indicate alphabet lower or upper case.
     * 
     * @param code character code of target character
     * @return		true if the character belong to alphabet, otherwise, false.
     */
    protected final static boolean isAlphabet(final int code) {
        // Tests ASCII letters only; accented or full-width letters give false.
        return isLowerCase(code) || isUpperCase(code);
    }

    /**
     * is character that the parameter indicate alphabet lower case.
     * 
     * @param code character code of target character
     * @return		true if the character belong to alphabet, otherwise, false.
     */
    protected final static boolean isLowerCase(final int code) {
        // Covers 'a' to 'z' inclusive.
        return 0x61 /*'a'*/ <= code && code <= 0x7a /*'z'*/;
    }

    /**
     *  is character that the parameter indicate alphabet upper case.
     * 
     * @param code character code of target character
     * @return		true if the character belong to alphabet, otherwise, false.
     */
    protected final static boolean isUpperCase(final int code) {
        return 0x41 /*'A'*/ <= code && code <= 0x5a /*'Z'*/;
    }

    /**
     * Is a string data edited with the character appropriate as a romaji spelling?
     * 
     * @param editing	editing data
     * @param cahr		the inputed character
     * @return		true if the text is appropriate.
     */
    public final static boolean isSafe(final StringBuilder editing, final char cahr) {
        //editing in alphabet
        if (!isAlphabet(cahr) || !isAlphabet(editing.charAt(0))) {
            // When either the new character or the first character already being edited is not a
            // letter, the text is accepted and the builder is left untouched. editing must be
            // non-empty.
            return true;
        } else {
            // Appends to the caller's builder even when the check then fails. For example, "K"
            // plus 'y' becomes "Ky", lowercased to "ky", which is in the set, so the result is
            // true.
            editing.append(cahr);
            return isSafe(editing.toString().toLowerCase());
        }
    }
    
    /**
     * Is a string data edited with the text appropriate as a romaji spelling?
     * 
     * @param sb	editing data
     * @param s		the inputed text
     * @return		true if the text is appropriate.
     */
    public final static boolean isSafe(final StringBuilder sb, final String s) {
        // A null s, or one starting with a non-letter, is accepted without an append. Otherwise
        // the whole of s is appended and the lowercased result is checked; s must be non-empty.
        if (s != null && isAlphabet(s.charAt(0))) {
            sb.append(s);
            return isSafe(sb.toString().toLowerCase());
        }
        return true;
    }
    
    protected final static boolean isSafe(final String text) {
        // Exact membership only: a spelling missing from ROMKAN_SET is rejected even if longer
        // entries start with it.
        return ROMKAN_SET.contains(text);
    }
    
    /**
     * The public entry point always rescans the new keyboard for special keys.
     */
    @Override
    public void setKeyboard(SimejiKeyboard keyboard) {
    	Logging.D(TAG, "setKeyboard "+(count++));
        setKeyboard(keyboard, true);
    }
    
    
	protected void setKeyboard(SimejiKeyboard keyboard, boolean initKeys) {
        // The superclass receives every keyboard, but the local state below is rebuilt only when
        // the reference differs from mKeyboard.
        super.setKeyboard(keyboard);
        Logging.I(AbstractKeyboardView.class,"setKeyboard:"+ keyboard +", "+ initKeys);
        if (keyboard != null && mKeyboard != keyboard) {
            mKeyboard = keyboard;
            List<Key> keys = keyboard.getKeys();
            // The array holds the keyboard's own Key objects, so setKey's edits change the keys
            // that keyboard draws.
            mKeys = keys.toArray(new Keyboard.Key[keys.size()]);
            // Find toggle key
            if(initKeys) {
                if (mKeys != null) {
                    final int keyCount = mKeys.length;
                    final KbdCorrectManager manager = KbdCorrectManager.getInstance();
                    manager.setKbdResponedAreaUpdateListener(keyboard);
                    for (int i = 0; i < keyCount; i++) {
                        final Key key = mKeys[i];
                        // Later matches overwrite earlier ones.
                        if (key.codes[0] == -230 || key.codes[0] == -231 || key.codes[0] == -232) {
                            mToggleModeKey = key;
                        } else if (key.codes[0] == -214 || key.codes[0] == -100) {
                            mBackSpaceKey = key;
                        } else if (key.codes[0] == 3000) {
                            mSymbolKey = key;
                        }
                    }
                    // The mode flags are refreshed for each new keyboard.
                    setKeyboardState();
                }
            }
            // Key replacement is off only for the cursor keyboard's resource. It gates the swaps
            // in onLeftKeyPress and onCursorRightEdge.
            mKeyReplacement = (keyboard.mResId != mSoftKeyboard.getCursorKeyboardResId());
            if (mSoftKeyboard != null && mSoftKeyboard.isPortraitMode() && mSoftKeyboard.isAllFullKeyboard() && mSymbolKey != null) {
                mSymbolKey.icon = getContext().getResources().getDrawable(R.drawable.key_12key_pict_sym_qwerty);
                mSymbolKey.iconNonShadow = getContext().getResources().getDrawable(R.drawable.key_12key_pict_sym_qwerty_b);
                this.invalidateKey(mSymbolKey);
            }
        }
    }
	
	/**
	 * @param isJaFlick
	 *            true to enable flick operation for a ten-key.
	 * @param isEnFlick
	 *            true to enable flick operation for a QWERTY keyboard.
	 */
	public void setSoftKeyboard(SimejiSoftKeyboard softKeyboard, boolean isJaFlick, boolean isEnFlick) {
		// Stored first, so that setKeyboardState and setPreferences read the new soft keyboard and
		// flick settings.
		mSoftKeyboard = softKeyboard;
		mIsJaFlick = isJaFlick;
		mIsEnFlick = isEnFlick;

		setKeyboardState();
		setPreferences();
	}
    
    private void setKeyboardState() {
        if(mSoftKeyboard == null) {
            return;
        }
        // All three flags are cleared first, so at most one is true. Modes other than 0, 1 and 4
        // leave all three false, and touch routing then depends on the soft keyboard's own mode
        // checks.
        mHiraganaKeyboardOn = false;
        mAlphabetKeyboardOn = false;
        mSymbolsKeyboardOn = false;
        switch(mSoftKeyboard.getkeyboardmode()) {
        case 0: {
            mHiraganaKeyboardOn = true;
            break;
        }
        case 1: {
            mSymbolsKeyboardOn = true;
            break;
        }
        case 4: {
            mAlphabetKeyboardOn = true;
            break;
        }
        }
    }
    
    /**
     * For example, 1003 gives 3. This maps the 1000–1010 range accepted by isSimejiActionJAKey
     * onto 0–10.
     */
    protected int maskedCodeJA(int code) {
        return code - 1000;
    }
    
	/**
	 * Sets a preference for this object.
	 */
	public void setPreferences() {
		// Reads the IME context's default shared preferences, then lets the processor reload its
		// own settings.
		setPreferences(PreferenceManager.getDefaultSharedPreferences(mWnn));
        if(mEventProcessor != null) {
            mEventProcessor.setPreferences();
        }
	}
	
    /**
     * Sets a preference for this object.
     * 
     * @param pref
     *            a preference instance for this object.
     * 
     */
    private void setPreferences(SharedPreferences pref) {
        Logging.I(AbstractKeyboardView.class,"setPreferences");
        
        
        // The fallback flick threshold comes from a dimension resource, in pixels.
        int defaultFlickRedundancy = mWnn.getResources().getDimensionPixelSize(R.dimen.flick_redundancy);

        // Set threshold(pixels) of flick
        sMoveRedundancy = pref.getInt("flick_range", defaultFlickRedundancy);
        sMoveENRedundancy = pref.getInt("flick_range_en", defaultFlickRedundancy);
        sMoveSmallRedundancy = Math.min(sMoveRedundancy, sMoveENRedundancy);
        // Set toggle duration
        sToggleDuration = pref.getInt("toggle_duration", 1000);
        //Set short toggle duration for flick input
        sFlickToggleDuration = pref.getInt("key_flicktoggleduration", DEF_FLICKTOGGLE_DURATION);
        Logging.D("FlickToggleDuration:"+sFlickToggleDuration);
        // Use the katakana key and the candy key?
        sKatakanaKeyOn = pref.getBoolean(KATAKANA_KEY_ON, true);
        sCandyKeyOn = pref.getBoolean(CANDY_KEY_ON, false);
        sCandyKeyOn = false;
        // Use the flick toggle?
        sFlickToggleOn = pref.getBoolean("flick_toggle", true);
        // Show an popup of flick guid
        mPopupAllFlicksOn = pref.getBoolean("popup_all_flicks", false);
        mPopupFlicksOn    = pref.getBoolean("popup_flicks", false);
        // Show a key shadow
        mShowFlickOn = pref.getBoolean("show_flick", true);
        mSwitchBellKeytopOn = pref.getBoolean("bell_switch_keytop", true);
        mInputVerifierOn = pref.getBoolean("qwerty_input_verifier", false);
        Logging.D("--set advanced preferences/move_range"+ sMoveRedundancy +", show_flick:"+ mShowFlickOn +", bell_switch:"+ mSwitchBellKeytopOn +", input_verifier:"+ mInputVerifierOn);
        // Type 0 marks the symbol keyboard as non-QWERTY numeric, which routes symbol-mode touches
        // to the processor. Any other value disables that routing.
        int type = SimejiPreference.getSymbolKeyboardType(mWnn);
        if (type == 0) {
            mIsQwertyNumKeyboard = false;
        } else {
            mIsQwertyNumKeyboard = true;
        }
    }

    /**
     * index counts keys while skipping those coded -2008. Each -2008 key at or before the running
     * index moves it one place right, and the bound is re-read each pass. For example, index 2
     * with mKeys[1] coded -2008 becomes 3. If mKeys[3] is also -2008, it becomes 4. An index out
     * of range is skipped without error.
     */
    protected final void setKey(ReplaceKey replaceKey, int index) {
        //No keys
        if(replaceKey == null || mKeys == null) {
            return;
        }

        // shift the index past the keys with code -2008 before it
        for(int i = 0; i <= index; i++) {
            if(i >= mKeys.length) {
                break;
            }
            if(mKeys[i].codes[0] == -2008) {
                index++;
            }
        }
        if(index >= 0 && index < mKeys.length) {
            // Copies label, icon, shadowless icon, first code, repeat flag and popup. Position and
            // size stay untouched.
            mKeys[index].label 		= replaceKey.label;
            mKeys[index].icon 		= replaceKey.icon;
            mKeys[index].iconNonShadow = replaceKey.iconNonShadow;
            mKeys[index].codes[0] 	= replaceKey.codes[0];
            mKeys[index].repeatable = replaceKey.repeatable;
            mKeys[index].popupResId = replaceKey.popup;
        }
        try {
            // Redraw failures are ignored, so a face change without a redraw shows up at the next
            // full draw.
            invalidateKey(index);
        } catch(Exception e) {
            // ignored
        }
    }

    /**
     * Outside symbol mode, small layouts (24 keys or fewer) with replacement allowed get the
     * right-arrow face at position 9.
     */
    public void onLeftKeyPress() {
        //Current keyboard is not symbol inputview
        if(mSoftKeyboard == null || !mSoftKeyboard.isSymbolMode()) {
            if(mKeyReplacement && mKeys != null && mKeys.length <= 24) {
                setKey(mRightArrowKey, mRightArrowKey.index);
            }
        }
    }
    
    /**
     * Needs the candy preference, keys, a soft keyboard that is not in cursor mode, a small layout
     * and an enabled L2 converter. With a small layout but no converter, it falls back to the
     * dakuten face.
     */
    public void setCandyKey() {
        if(sCandyKeyOn && mKeys != null && mSoftKeyboard != null && !mSoftKeyboard.isCursorMode()) {
            if(mKeys.length <= 24 && mWnn.isEnableL2Converter()) {
                if(mCandyKey == null) {
                    mCandyKey = new ReplaceKey();
                      mCandyKey.label = "+";
                      mCandyKey.icon = null;
                      mCandyKey.codes[0] = 5100;
                      mCandyKey.index = 16;
                      mCandyKey.repeatable = false;
                }
                setKey(mCandyKey, 16);
            } else {
                setNonCandyKey();
            }
        }
    }
    
    /**
     * Places the dakuten face at position 16 on small layouts when the candy preference is on and
     * the keyboard is not in cursor mode.
     */
    public void setNonCandyKey() {
        if (sCandyKeyOn && mKeys != null && !mSoftKeyboard.isCursorMode()) {
            if (mKeys.length <= 24) {
                if (mDakutenKey == null) {
                    final Resources r = getResources();
                    mDakutenKey = new ReplaceKey();
                      mDakutenKey.label = null;
                      mDakutenKey.icon = r.getDrawable(R.drawable.key_12key_dakuten);
                      mDakutenKey.codes[0] = -213;
                      mDakutenKey.index = 16;
                      mDakutenKey.popup = R.drawable.key_12key_dakuten_b;
                      mDakutenKey.repeatable = false;
                }
                setKey(mDakutenKey, 16);
            }
        }
    }
    
    /**
     * Enter goes back to its plain face first, whatever the stored action. In hiragana this swaps
     * in the henkan, katakana and dakuten faces and sets mInputMode. Otherwise only English flick
     * with a shift status other than 1 gets the capital face; any other case returns before the
     * kana step.
     */
    public void onCursorRightEdge() {
    	Logging.I(AbstractKeyboardView.class, "onCursorRightEdge");
    	repalceEnterAticonToEnterKey();
        if(mKeyReplacement && mKeys !=null && mKeys.length <= 24) {
            if(mWnn.isHiraganaMode()) {
                replaceSpaceToHenkanIcon();
                replaceSymbolToKanaIcon();
                replaceKaomojiToDakutenIcon();
                mInputMode = true;
            } else {
                if (!mSoftKeyboard.isEnglishMode() || !mSoftKeyboard.isEnFlick() || mSoftKeyboard.getShiftStatus() == 1) {
                    return;
                }
                replaceShiftIconToCapitalIcon();
            }
        }

        replaceKaomojiToKanaIcon();
    }
    /**
     * Runs only in hiragana mode. Called from closing and onCursorNoInput to restore the no-input
     * kaomoji face.
     */
    private void replacemDakutenToKaomojiIcon() {
        if (mWnn != null && mWnn.isHiraganaMode() && mKeys != null) {
            if (mKaomojiKey == null) {
                mKaomojiKey = new ReplaceKey();
                final Resources r = getResources();
                mKaomojiKey.icon = r.getDrawable(R.drawable.key_12key_face);
                mKaomojiKey.iconNonShadow = r.getDrawable(R.drawable.key_12key_face_b);
                mKaomojiKey.codes[0] = -213;
                mKaomojiKey.index = 16;
                mKaomojiKey.popup = R.drawable.key_12key_face_b;
                mKaomojiKey.repeatable = false;
            }

            // Where the kaomoji key goes depends on the key count: 24 or fewer keys use position
            // 16 with code -213, 25 to 40 use 30, and more than 40 use 40, both with code 1100. The
            // code is rewritten each time because the object is shared across layouts.
            if(mKeys.length <= 24) {
                mKaomojiKey.codes[0] = -213;
                mKaomojiKey.index = 16;
                setKey(mKaomojiKey, 16);
            } else if(mKeys.length <= 40) {
                mKaomojiKey.codes[0] = 1100;
                mKaomojiKey.index = 30;
                setKey(mKaomojiKey, 30);
            } else {
                mKaomojiKey.codes[0] = 1100;
                mKaomojiKey.index = 40;
                setKey(mKaomojiKey, 40);
            }
        }
    }
    /**
     * Small layouts only. It is the typing-state counterpart of replacemDakutenToKaomojiIcon.
     */
    private void replaceKaomojiToDakutenIcon() {
        if (mKeys != null) {
            if (mKeys.length <= 24) {
                if (mDakutenKey == null) {
                    final Resources r = getResources();
                    mDakutenKey = new ReplaceKey();
                      mDakutenKey.label = null;
                      mDakutenKey.icon = r.getDrawable(R.drawable.key_12key_dakuten);
                      mDakutenKey.iconNonShadow = r.getDrawable(R.drawable.key_12key_dakuten_b);
                      mDakutenKey.codes[0] = -213;
                      mDakutenKey.index = 16;
                      mDakutenKey.popup = R.drawable.key_12key_dakuten_b;
                      mDakutenKey.repeatable = false;
                }
                setKey(mDakutenKey, 16);
            }
        }
    }
    /**
     * Hiragana layouts with 35 or more keys get the "カナ" label at position 30 (up to 40 keys) or
     * position 40 (more). Layouts of 25–34 keys are left unchanged.
     */
    protected void replaceKaomojiToKanaIcon() {
        if (mWnn.isHiraganaMode() && mKeys != null && mKeys.length >= 35) {
            if (mKanaKey == null) {
                mKanaKey = new ReplaceKey();
                mKanaKey.label = "カナ";
                mKanaKey.codes[0] = 1100;
                mKanaKey.index = 30;
                mKanaKey.repeatable = false;
            }
            if (mKeys.length <= 40) {
                mKanaKey.index = 30;
                setKey(mKanaKey, 30);
            } else {
                mKanaKey.index = 40;
                setKey(mKanaKey, 40);
            }
        }
    }
    /**
     * Built lazily. It is applied only on a hiragana keyboard of 24 keys or fewer, at position 14.
     */
    private final void replaceSpaceToHenkanIcon() {
        if (mHankenKey == null) {
            final Resources r = getResources();
            mHankenKey = new ReplaceKey();
              mHankenKey.icon = r.getDrawable(R.drawable.key_12key_henkan);
              mHankenKey.iconNonShadow = r.getDrawable(R.drawable.key_12key_henkan_b);
              mHankenKey.codes[0] = -200;
              mHankenKey.index = 14;
              mHankenKey.repeatable = true;
        }
        if (isHiraganaKeyboard() && mHankenKey != null && mKeys != null && mKeys.length <= 24) {
            setKey(mHankenKey, mHankenKey.index);
        }
    }

    /**
     * Mirrors replaceSpaceToHenkanIcon with the space face, under the same conditions.
     */
    private final void replaceHenkanToSpaceIcon() {
        if (mSpaceKey == null) {
            final Resources r = getResources();
            mSpaceKey = new ReplaceKey();
              mSpaceKey.icon = r.getDrawable(R.drawable.keys_space);
              mSpaceKey.iconNonShadow = r.getDrawable(R.drawable.keys_space_b);
              mSpaceKey.codes[0] = -215;
              mSpaceKey.index = 14;
              mSpaceKey.repeatable = true;
        }
        if (isHiraganaKeyboard() && mSpaceKey != null && mKeys != null && mKeys.length <= 24) {
            setKey(mSpaceKey, mSpaceKey.index);
        }
    }

    /**
     * Puts the symbol face back at position 10 on small hiragana keyboards, reversing
     * replaceSymbolToKanaIcon.
     */
    private final void replaceKanaToSymbolIcon() {
        if (mSymbolReplaceKey == null) {
            final Resources r = getResources();
            mSymbolReplaceKey = new ReplaceKey();
              mSymbolReplaceKey.label = null;
              mSymbolReplaceKey.icon = r.getDrawable(R.drawable.key_12key_pict_sym);
              mSymbolReplaceKey.iconNonShadow = r.getDrawable(R.drawable.key_12key_pict_sym_b);
              mSymbolReplaceKey.popup = R.drawable.key_12key_pict_sym_b;
              mSymbolReplaceKey.codes[0] = 3000;
              mSymbolReplaceKey.index = 10;
              mSymbolReplaceKey.repeatable = false;
        }
        if (isHiraganaKeyboard() && mSymbolReplaceKey != null && mKeys != null && mKeys.length <= 24) {
            setKey(mSymbolReplaceKey, mSymbolReplaceKey.index);
        }
    }

    /**
     * In hiragana mode with the katakana preference on, the katakana face replaces the key at its
     * stored index, 10.
     */
    private void replaceSymbolToKanaIcon() {
        ReplaceKey key = null;
        if (mSoftKeyboard.isHiraganaMode()) {
            if (!sKatakanaKeyOn) {
                return;
            }
            key = mKatakanaKey;
        } 
        setKey(key, key.index);
    }
    
    /**
     * After a recolour, the key faces are reset to the no-input set.
     */
    @Override
    public void updataKeytopColor() {
        super.updataKeytopColor();
        onCursorNoInput();
    }
    
    /**
     * Applies only to the English flick layout with 24 keys or fewer. The shift status is
     * reapplied after the swap so the new face shows it.
     */
    private final void replaceCapitalIconToShiftIcon() {
        if (mAlphaShiftKey == null) {
            final Resources r = getResources();
            mAlphaShiftKey = new ReplaceKey();
              mAlphaShiftKey.label = null;
              mAlphaShiftKey.icon = r.getDrawable(R.drawable.keys_shift);
              mAlphaShiftKey.codes[0] = -1;
              mAlphaShiftKey.index = 16;
              mAlphaShiftKey.popup =R.drawable.keys_shift_b;
              mAlphaShiftKey.repeatable = false;
        }
        if (mSoftKeyboard != null && mSoftKeyboard.isEnglishMode() && mSoftKeyboard.isEnFlick() &&
            mAlphaShiftKey != null && mKeys != null && mKeys.length <= 24) {
            setKey(mAlphaShiftKey, mAlphaShiftKey.index);
            setShifted(mSoftKeyboard.getShiftStatus());
        }
    }
    
    /**
     * Capital face with code -213 at position 16, under the same English flick conditions as the
     * shift face.
     */
    public final void replaceShiftIconToCapitalIcon() {
        if (mAlphaCapitalKey == null) {
            final Resources r = getResources();
            mAlphaCapitalKey = new ReplaceKey();
              mAlphaCapitalKey.label = null;
              mAlphaCapitalKey.icon = r.getDrawable(R.drawable.key_12key_alphashift);
              mAlphaCapitalKey.codes[0] = -213;
              mAlphaCapitalKey.index = 16;
              mAlphaCapitalKey.popup = R.drawable.key_12key_alphashift_b;
              mAlphaCapitalKey.repeatable = false;
        }
        if (mSoftKeyboard != null && mSoftKeyboard.isEnglishMode() && mSoftKeyboard.isEnFlick() &&
                mAlphaCapitalKey != null && mKeys != null && mKeys.length <= 24) {
            setKey(mAlphaCapitalKey, mAlphaCapitalKey.index);
            setShifted(mSoftKeyboard.getShiftStatus());
        }
    }

    /**
     * Overrides the value that setKeyboard computed. The next setKeyboard with a different
     * keyboard recomputes it.
     */
    public final void setKeyReplacement(boolean keyReplacement){
    	mKeyReplacement = keyReplacement;
    }
    


    public int getDownX() {
        return mDownX;
    }
    public int getDownY() {
        return mDownY;
    }
    public int getUpX() {
        return mUpX;
    }
    public int getUpY() {
        return mUpY;
    }

    /**
     * The processor updates first, then the subclass hook runs.
     */
    public void updateFlick() {
        if (mEventProcessor != null) {
            mEventProcessor.updateFlick();
        }
        updateFlickInfos();
    }

    /**
     * Pairs with the canvas.save() in draw(). Dropping either side leaves the canvas save stack
     * unbalanced.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // restore the canvas state saved in draw()
        canvas.restore();
        super.onDraw(canvas);
    }


    @Override
    /**
     * change the width of keyboard alignment (for UI settings)
     */
    public void draw(Canvas canvas) {
        KbdSizeAdjustUtils kbdSize = KbdSizeAdjustUtils.getInstance();
        float moveX = 0;

        // Matched by canvas.restore() at the start of onDraw.
        canvas.save();

        float widthRate = 1.0f;
        float heightRate = 1.0f;
        
        if (kbdSize.checkAlignModeAvailable()) {
            moveX = kbdSize.getKbdShiftX();

            canvas.translate(moveX, 0);
            if (kbdSize.getKbdAlignMode() == 2) {
                widthRate = kbdSize.getKbdSizeFactorInWidth();
                canvas.scale(widthRate, 1);
            }
        } else {
            float tranX = 0.0f, tranY = 0.0f;
            if(kbdSize.getKbdDefaultHeight() > getHeight()) {
                heightRate = kbdSize.getKbdDefaultHeight() * 1.0f / getHeight();
            } else {
                widthRate = getHeight() * 1.0f / kbdSize.getKbdDefaultHeight();
                tranX = kbdSize.getKbdDefaultWidth() * (1.0f - widthRate) / 2;
            }
            canvas.scale(widthRate, heightRate);
            canvas.translate(tranX, tranY);
        }

        super.draw(canvas);

    }

    /**
     * Lowercase a, c, e, i, n, o, s, t, u and y match; uppercase letters do not. onLongPress uses
     * this only on non-QWERTY layouts.
     */
    private boolean isSpecialAlphabet(Key key) {
        switch (key.codes[0]) {
        case 'a':
        	
        case 'e':
        case 'i':
        case 'n':
        case 'o':
        case 's':
        case 't':
        case 'u':
        case 'y':
        case 'c':
        	return true;
        default:
            return false;
        }
    }


	/**
	 * 文字を編集領域にコミットするイベントを送信する。
	 * 
	 * @param commitText
	 */
	public void commitInputChar(char commitText) {
		// Reuses the shared static INPUT_CHAR_EVENT and overwrites chars[0] on each call. Nothing
		// is sent when mWnn is null. A counter is bumped while security mode is on.
		if (mWnn != null) {
			INPUT_CHAR_EVENT.chars[0] = commitText;
			mWnn.onEvent(INPUT_CHAR_EVENT);
			if (ThemeManager.getInstance().getSecurityMode()) {
				UserLog.addCount(376);
			}
		}
	}
	
	
	/**
	 * Forwards the event unchanged, unless mWnn is null.
	 */
	public void commitEvent(OpenWnnEvent event){
		if (mWnn != null) {
			mWnn.onEvent(event);
		}
	}
	
	/**
	 * ブレイクで状態を修正する時に
	 * 英字状態の変更を通知する。
	 * @param flag
	 */
	public void setKeyInputStatus(boolean flag) {
		// Delegates directly to the soft keyboard.
		mSoftKeyboard.setKeyInputStatus(flag);
	}
	
	/**
	 * Builds a new event on each call.
	 */
	public void breakToggleEvent(){
		mWnn.onEvent(new OpenWnnSimejiEvent(OpenWnnSimejiEvent.BREAK_TOGGLE_MODE));
	}


	/**
	 * The action is stored before the face is chosen, so onCursorNoInput can reapply it later.
	 * Search, send, next and go get their own faces; any other action, DONE for example, gets
	 * plain enter.
	 */
	public void updateEnterKeyStatus(int imeOptions) {
		mCurEnterKeyAction = imeOptions;
	    if (EditorInfo.IME_ACTION_SEARCH == imeOptions) {
			replaceEnterToSearchKey();
		} else if (EditorInfo.IME_ACTION_SEND == imeOptions) {
			replaceEnterToSendKey();
		} else if (EditorInfo.IME_ACTION_NEXT == imeOptions) {
			replaceEnterToNextKey();
		} else if (EditorInfo.IME_ACTION_GO == imeOptions) {
			replaceEnterToGoKey();
		} else {
			repalceEnterAticonToEnterKey();
		}
		Logging.D("test", "mCurEnterKeyAction = "+mCurEnterKeyAction);
	}


	/**
	 * Built lazily. setEnterKey copies only icons and popup, so the enter key's code stays the
	 * same and only its appearance changes.
	 */
	private final void replaceEnterToSearchKey() {
		if (mKeys != null) {
			if (mEnterSearchKey == null) {
				final Resources r = getResources();
				mEnterSearchKey = new ReplaceKey();
				mEnterSearchKey.icon = r.getDrawable(R.drawable.keys_search);
				mEnterSearchKey.iconNonShadow = r.getDrawable(R.drawable.keys_search_b);
				mEnterSearchKey.popup = R.drawable.keys_search_b;
			}
			setEnterKey(mEnterSearchKey);
		}
	}
	
	private final void replaceEnterToSendKey() {
		if (mKeys != null) {
			if (mEnterSendKey == null) {
				final Resources r = getResources();
				mEnterSendKey = new ReplaceKey();
				mEnterSendKey.icon = r.getDrawable(R.drawable.keys_send);
				mEnterSendKey.iconNonShadow = r.getDrawable(R.drawable.keys_send_b);
				mEnterSendKey.popup = R.drawable.keys_send_b;
			}
			setEnterKey(mEnterSendKey);
		}
	}
	

	private final void replaceEnterToNextKey() {
		if (mKeys != null) {
			if (mEnterNextKey == null) {
				final Resources r = getResources();
				mEnterNextKey = new ReplaceKey();
				mEnterNextKey.icon = r.getDrawable(R.drawable.keys_next);
				mEnterNextKey.iconNonShadow = r.getDrawable(R.drawable.keys_next_b);
				mEnterNextKey.popup = R.drawable.keys_next_b;
			}
			setEnterKey(mEnterNextKey);
		}
	}
	

	private final void replaceEnterToGoKey() {
		if (mKeys != null) {
			if (mEnterGoKey == null) {
				final Resources r = getResources();
				mEnterGoKey = new ReplaceKey();
				mEnterGoKey.icon = r.getDrawable(R.drawable.keys_go);
				mEnterGoKey.iconNonShadow = r.getDrawable(R.drawable.keys_go_b);
				mEnterGoKey.popup = R.drawable.keys_go_b;
			}
			setEnterKey(mEnterGoKey);
		}
	}
	
	private final void repalceEnterAticonToEnterKey() {
		if (mKeys != null) {
			if (mEnterKey == null) {
				final Resources r = getResources();
				mEnterKey = new ReplaceKey();
				mEnterKey.icon = r.getDrawable(R.drawable.keys_enter);
				mEnterKey.iconNonShadow = r.getDrawable(R.drawable.keys_enter_b);
				mEnterKey.popup = R.drawable.keys_enter_b;
				// Recorded once when the face is built. setEnterKey uses the current last index
				// instead.
				mEnterKey.index = mKeys.length - 1;
				mEnterKey.repeatable = false;
			}
			setEnterKey(mEnterKey);
		}
	}
	  
  /**
   * The enter key is taken to be the last entry of mKeys. Its label, code and repeat flag are left
   * as they are.
   */
  protected final void setEnterKey(ReplaceKey replaceKey) {
	  	if (replaceKey == null || mKeys == null) {
	  		return;
	  	}
	  	int index = mKeys.length - 1;
	    mKeys[index].icon         = replaceKey.icon;
	    mKeys[index].iconNonShadow        = replaceKey.iconNonShadow;
	    mKeys[index].popupResId   = replaceKey.popup;

        try {
            invalidateKey(index);
        } catch(Exception e) {
            // ignored
        }
	}

    /**
     * Restores every no-input face: enter for the stored action, space, symbol, kaomoji and shift.
     * Then it clears mInputMode, undoing onCursorRightEdge.
     */
    public void onCursorNoInput() {
        if (mKeys != null) {
            updateEnterKeyStatus(mCurEnterKeyAction);
            replaceHenkanToSpaceIcon();
            replaceKanaToSymbolIcon();
            replacemDakutenToKaomojiIcon();
            replaceCapitalIconToShiftIcon();
            mInputMode = false;
        }
    }

    public abstract void onChangingKeyboard();
    
    public abstract void onClosingKeyboard();
    
    /**
     * Called only for hiragana with Japanese flick on. Returning true ends handling with true and
     * skips the superclass.
     */
    protected abstract boolean processActionMove(MotionEvent me);

    /**
     * The returned value decides whether the base down handling and the superclass run, as set out
     * for ReturnProcess.
     */
    protected abstract ReturnProcess processActionDown(int x, int y, Keyboard.Key key);


    /**
     * key is null when the release landed outside every key.
     */
    protected abstract ReturnProcess processActionUp(int x, int y, Keyboard.Key key);

    /**
     * Hook for subclasses to update their flick information.
     */
    public void updateFlickInfos() {
        
    }

}
