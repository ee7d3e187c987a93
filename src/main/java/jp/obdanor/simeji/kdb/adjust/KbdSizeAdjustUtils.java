/*
 * Computes, caches and persists the soft keyboard's size and horizontal alignment. A single
 * eagerly created instance is rebuilt by getInstance(Context). That call reads display metrics and
 * SharedPreferences for the current orientation and takes width and height factors either from
 * stored values or, when aligned left or right in portrait, from the align level. It then caches
 * rounded total sizes and four-element padding arrays for the candidates row, the behind menu and
 * the aligned layout. The static mutators for height scaling, align-level stepping and
 * alignLeft/Right/Full mostly write preferences, and cached sizes change only when init runs
 * again. Size getters that go through isValid throw IllegalArgumentException while their value is
 * still 0, so init must run first.
 */
package jp.obdanor.simeji.kdb.adjust;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.talrabex.android.input.simeji.kbd.correct.KbdCorrectManager;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.co.cymera.openwnn.OpenWnn;
import jp.co.cymera.openwnn.OpenWnnEvent;

public class KbdSizeAdjustUtils {
    private final static String TAG = "KbdSizeAdjustUtils";

    /**
     * Fractions of the default width and height, loaded per orientation in init and replaced by
     * align-level values when checkAlignModeAvailable is true.
     */
    private float mKbdSizeFactorInWidth;
    private float mKbdSizeFactorInHeight;
    /**
     * Bounds set by init from the orientation constants; they are used only to derive
     * mKbdAvailableHeightMin/Max.
     */
    private float mKbdSizeFactorHeightMin = 1.0F;
    private float mKbdSizeFactorHeightMax = 1.0F;

    /**
     * Step that scaleHeightUp and scaleHeightDown apply to the stored height factor.
     */
    private static final float KBD_SIZE_FACTOR_HEIGHT_UNIT = 0.1F;

    public static final float KBD_SIZE_FACTOR_HEIGHT_MIN_PORT = 0.8F;
    public static final float KBD_SIZE_FACTOR_HEIGHT_MAX_PORT = 1.15F;
    public static final float KBD_SIZE_FACTOR_HEIGHT_MIN_LAND = 0.8F;
    public static final float KBD_SIZE_FACTOR_HEIGHT_MAX_LAND = 1.1F;

    /**
     * Align levels stepped by scaleUpAlignedKbd and scaleDownAlignedKbd; the size each level maps
     * to is fixed in getAlignFactorHeight and getAlginFactorWidth.
     */
    public final static int ALIGN_LEVEL_0_80_80 = 0;
    public final static int ALIGN_LEVEL_1_85_85 = 1;
    public final static int ALIGN_LEVEL_2_100_85 = 2;
    public final static int ALIGN_LEVEL_3_100_100 = 3;

    public final static int ALIGN_CENTER = 0;
    public final static int ALIGN_LEFT = 1;
    public final static int ALIGN_RIGHT = 2;

    /**
     * Each init refreshes only the width for the orientation it sees; the other keeps whatever an
     * earlier init stored, or 0.
     */
    private int mDisplayWidth_Port = 0;
    private int mDisplayWidth_Land = 0;

    private int mKbdAlignMode;
    private int mKbdAlignLevel;
    /**
     * Init rebuilds these arrays in place and the getters return the live arrays, so a caller
     * holding a reference sees the values of later inits.
     */
    private int[] mCandidatesLayoutPadding = new int[4];
    private int mCandidatesPadding;
    private int mKeyboardShiftX;
    private int[] mBehindMenuLayoutPadding = new int[4];
    private int[] mAlignKbdLayoutPadding = new int[4];

    /**
     * A value of 0 means no explicit size, and getKbdTotalWidth/Height then fall back to the Safe
     * values computed by init.
     */
    private int mKbdTotalWidth = 0;
    private int mKbdTotalHeight = 0;

    private int mKbdTotalWidthSafe = 0;
    private int mKbdTotalHeightSafe = 0;

    private float mDensity = 1.0F;

    public final static boolean ONLY_ADJUST_HEIGHT = true;

    public static boolean s_IsKbdAdjustShowing = false;

    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Height range in pixels for height adjustment, each bound rounded down to a multiple of 4;
     * adjustHeightByAbsValue clamps to the maximum.
     */
    private int mKbdAvailableHeightMin = 0;
    private int mKbdAvailableHeightMax = 0;

    private int mKbdDefaultWidth = 0;
    private int mKbdDefaultHeight = 0;

    public final static String PREFS_KEY_KBD_ALIGN_MODE = "PREFS_KEY_KBD_ALIGN_MODE";
    public final static String PREFS_KEY_KBD_ALIGN_LEVEL = "PREFS_KEY_KBD_ALIGN_LEVEL";
    public final static String PREFS_KEY_KBD_WIDTH_FACTOR_PORT = "PREFS_KEY_KBD_WIDTH_FACTOR_PORT";
    public final static String PREFS_KEY_KBD_WIDTH_FACTOR_LAND = "PREFS_KEY_KBD_WIDTH_FACTOR_LAND";
    public final static String PREFS_KEY_KBD_HEIGHT_FACTOR_PORT = "PREFS_KEY_KBD_HEIGHT_FACTOR_PORT";
    public final static String PREFS_KEY_KBD_HEIGHT_FACTOR_LAND = "PREFS_KEY_KBD_HEIGHT_FACTOR_LAND";
    public final static String PREFS_KEY_KBD_ADJUST_SHOWING = "PREFS_KEY_KBD_ADJUST_SHOWING";
    public final static String PREFS_KEY_IS_FIRST_ALIGN_MODE_START = "PREFS_KEY_IS_FIRST_ALIGN_MODE_START";
    public final static String PREFS_KEY_IS_SYMBOL_LAYOUT_HEAD_VISIBLE = "PREFS_KEY_IS_SYMBOL_LAYOUT_HEAD_VISIBLE";
    private static final int SOFT_BUTTON_BAR_HEIGHT_NEXUS_5 = 144;
    private static final int SOFT_BUTTON_BAR_HEIGHT_NEXUS_7_NEW_MODEL = 96;
    /**
     * Created eagerly and shared; getInstance(Context) rebuilds its state in place rather than
     * creating a new object.
     */
    private static KbdSizeAdjustUtils _instance = new KbdSizeAdjustUtils();
    private int mAlignKbdLayoutWidth;

    private KbdSizeAdjustUtils() {
    }

    /**
     * Runs init on every call, so each call rereads orientation, metrics and preferences and
     * overwrites all derived sizes and paddings.
     */
    public static KbdSizeAdjustUtils getInstance(Context context) {
        Logging.D(TAG, "init KbdSizeAdjust with context");
        return _instance.init(context);
    }

    /**
     * Returns the shared instance as is; if init has never run, the size getters that go through
     * isValid throw.
     */
    public static KbdSizeAdjustUtils getInstance() {
        return _instance;
    }

    /**
     * Order matters: display width and density come first, then stored factors, then the default
     * height and available range, then the align overrides, and only then the rounded sizes and
     * paddings that depend on all of them.
     */
    private KbdSizeAdjustUtils init(Context context) {

        Resources res = context.getResources();
        mOrientation = res.getConfiguration().orientation;
        DisplayMetrics displayMetrics = res.getDisplayMetrics();

        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mDisplayWidth_Port = displayMetrics.widthPixels;
            mKbdDefaultWidth = mDisplayWidth_Port;
        } else {
            mDisplayWidth_Land = displayMetrics.widthPixels;
            mKbdDefaultWidth = mDisplayWidth_Land;
        }

        mDensity = displayMetrics.density;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        // width and height factor
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // getFloat throws if the key holds a value of another type; the fallback rewrites the
            // key as 1.0 so later reads succeed.
            try {
                mKbdSizeFactorInWidth = sp.getFloat(PREFS_KEY_KBD_WIDTH_FACTOR_PORT, 1.0F);
            }catch (Exception e) {
                mKbdSizeFactorInWidth = 1.0F;
                save(context, PREFS_KEY_KBD_WIDTH_FACTOR_PORT, mKbdSizeFactorInWidth);
            }
            try {
                mKbdSizeFactorInHeight = sp.getFloat(PREFS_KEY_KBD_HEIGHT_FACTOR_PORT, 1.0F);
            }catch (Exception e) {
                mKbdSizeFactorInHeight = 1.0F;
                save(context, PREFS_KEY_KBD_HEIGHT_FACTOR_PORT, mKbdSizeFactorInHeight);
            }
            mKbdSizeFactorHeightMax = KBD_SIZE_FACTOR_HEIGHT_MAX_PORT;
            mKbdSizeFactorHeightMin = KBD_SIZE_FACTOR_HEIGHT_MIN_PORT;
        } else {
            try {
                mKbdSizeFactorInWidth = sp.getFloat(PREFS_KEY_KBD_WIDTH_FACTOR_LAND, 1.0F);
            }catch (Exception e) {
                mKbdSizeFactorInWidth = 1.0F;
                save(context, PREFS_KEY_KBD_WIDTH_FACTOR_LAND, mKbdSizeFactorInWidth);
            }
            try {
                mKbdSizeFactorInHeight = sp.getFloat(PREFS_KEY_KBD_HEIGHT_FACTOR_LAND, 1.0F);
            }catch (Exception e) {
                mKbdSizeFactorInHeight = 1.0F;
                save(context, PREFS_KEY_KBD_HEIGHT_FACTOR_LAND, mKbdSizeFactorInHeight);
            }
            mKbdSizeFactorHeightMax = KBD_SIZE_FACTOR_HEIGHT_MAX_LAND;
            mKbdSizeFactorHeightMin = KBD_SIZE_FACTOR_HEIGHT_MIN_LAND;
        }

        // default height and display width of the current orientation
        mDensity = res.getDisplayMetrics().density;
        int displayWidth;

        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mKbdDefaultHeight = res.getDimensionPixelSize(R.dimen.kb_height);
            displayWidth = mDisplayWidth_Port;
        } else {
            // The landscape default height is four times the landscape key height rather than a
            // single dimension.
            mKbdDefaultHeight = res.getDimensionPixelSize(R.dimen.key_height_landscape) * 4;
            displayWidth = mDisplayWidth_Land;
        }

        // Example: a default height of 602 with minimum 0.8 gives 481.6, truncated to 481, then
        // rounded down to 480.
        mKbdAvailableHeightMin = (int) (mKbdDefaultHeight * mKbdSizeFactorHeightMin);
        mKbdAvailableHeightMin = mKbdAvailableHeightMin / 4 * 4;
        mKbdAvailableHeightMax = (int) (mKbdDefaultHeight * mKbdSizeFactorHeightMax);
        mKbdAvailableHeightMax = mKbdAvailableHeightMax / 4 * 4;

        // Throws IllegalArgumentException for a stored factor outside 0.4..2.3, which aborts init
        // after the fields above have already changed.
        isHeightFactorValid(mKbdSizeFactorInHeight);

        // align setting
        try {
            mKbdAlignMode = sp.getInt(PREFS_KEY_KBD_ALIGN_MODE, ALIGN_CENTER);
            mKbdAlignLevel = sp.getInt(PREFS_KEY_KBD_ALIGN_LEVEL,
                    ALIGN_LEVEL_3_100_100);
        } catch (ClassCastException e) {
            mKbdAlignMode = ALIGN_CENTER;
            mKbdAlignLevel = ALIGN_LEVEL_3_100_100;
        }
        // Left or right alignment in portrait ignores the stored factors and uses the fixed pair
        // for the current align level.
        if (checkAlignModeAvailable()) {
            mKbdSizeFactorInWidth = getAlginFactorWidth();
            mKbdSizeFactorInHeight = getAlignFactorHeight();
            Logging.D(TAG, "keyboard align to " + mKbdAlignMode);
            Logging.D(TAG, "keyboard align level " + mKbdAlignLevel);
            Logging.D(TAG, "keyboard width changed to "
                    + mKbdSizeFactorInWidth);
            Logging.D(TAG, "keyboard height changed to "
                    + mKbdSizeFactorInHeight);
        } else {
            Logging.D(TAG, "keyboard align to center");
        }

        // Clearing the explicit sizes makes the total-size getters pick up the new Safe values;
        // any size set by setKeyboardWidthAndHeight is dropped here.
        mKbdTotalWidth = mKbdTotalHeight = 0;
        // Width rounds down to a multiple of 10, and height rounds down to a multiple of 4 and
        // then adds 4. Example: 1080 x 600 at factor 0.85 gives 918 → 910 wide and 510 → 508 + 4 =
        // 512 high.
        mKbdTotalWidthSafe = (int) (mKbdDefaultWidth * mKbdSizeFactorInWidth) / 10 * 10;
        mKbdTotalHeightSafe = (int) (mKbdDefaultHeight * mKbdSizeFactorInHeight) / 4 * 4 + 4;

        // Horizontal space freed by shrinking the width: with factor 0.85 on a 1080-pixel display
        // it is about 162 pixels, truncated, and with factor 1.0 it is 0.
        int a = (int) (displayWidth * (1.0F - mKbdSizeFactorInWidth));

        // extra padding for Amazon devices in landscape
        int b = 0;
        // Landscape-only extra gap for the manufacturer in this check: a dp value picked by
        // display width, scaled by density and rounded to pixels. It widens a for left and center
        // alignment, while right alignment puts it into candidates padding index 2 instead.
        if(Build.MANUFACTURER.equals("Amazon") && mOrientation == Configuration.ORIENTATION_LANDSCAPE){
            int lan_kindle = 0;
            if(displayWidth == 1920){
                lan_kindle = 60;
            }else if(displayWidth == 2560){
                lan_kindle = 63;
            }else{
                lan_kindle = 51;
            }
            b = (int) (lan_kindle * mDensity + 0.5f);

            if(mKbdAlignMode == ALIGN_LEFT || mKbdAlignMode == ALIGN_CENTER){
                a += b;
            }
        }
        //candidates menu
        mCandidatesPadding = a;
        // Right alignment shifts the keyboard by the whole freed width; left and center keep the
        // shift at 0.
        if(mKbdAlignMode == ALIGN_RIGHT){
            mKeyboardShiftX = mCandidatesPadding;
        }else{
            mKeyboardShiftX = 0;
        }

        //left | center | right
        if (mKbdAlignMode == ALIGN_LEFT) {
            mAlignKbdLayoutWidth = a;
            mCandidatesLayoutPadding[0] = 0;
            mCandidatesLayoutPadding[1] = 0;
            mCandidatesLayoutPadding[2] = a;
            mCandidatesLayoutPadding[3] = 0;

            mBehindMenuLayoutPadding[0] = 0;
            mBehindMenuLayoutPadding[1] = 0;
            mBehindMenuLayoutPadding[2] = 0;
            mBehindMenuLayoutPadding[3] = 0;

            mAlignKbdLayoutPadding[0] = displayWidth - a;
            mAlignKbdLayoutPadding[1] = 0;
            mAlignKbdLayoutPadding[2] = 0;
            mAlignKbdLayoutPadding[3] = 0;
        } else if (mKbdAlignMode == ALIGN_RIGHT) {
            mAlignKbdLayoutWidth = a;
            mCandidatesLayoutPadding[0] = a;
            mCandidatesLayoutPadding[1] = 0;
            mCandidatesLayoutPadding[2] = b;
            mCandidatesLayoutPadding[3] = 0;

            mBehindMenuLayoutPadding[0] = a;
            mBehindMenuLayoutPadding[1] = 0;
            mBehindMenuLayoutPadding[2] = 0;
            mBehindMenuLayoutPadding[3] = 0;

            mAlignKbdLayoutPadding[0] = 0;
            mAlignKbdLayoutPadding[1] = 0;
            mAlignKbdLayoutPadding[2] = 0;
            mAlignKbdLayoutPadding[3] = 0;
        } else {
            mAlignKbdLayoutWidth = 0;
            mCandidatesLayoutPadding[0] = 0;
            mCandidatesLayoutPadding[1] = 0;
            mCandidatesLayoutPadding[2] = a;
            mCandidatesLayoutPadding[3] = 0;

            mBehindMenuLayoutPadding[0] = 0;
            mBehindMenuLayoutPadding[1] = 0;
            mBehindMenuLayoutPadding[2] = 0;
            mBehindMenuLayoutPadding[3] = 0;
            mAlignKbdLayoutPadding[0] = 0;
            mAlignKbdLayoutPadding[1] = 0;
            mAlignKbdLayoutPadding[2] = 0;
            mAlignKbdLayoutPadding[3] = 0;
        }

        return _instance;
    }

    /* keyboard size */
    public float getKbdSizeFactorInWidth() {
        // Recomputed from the current align level on each call, so a level changed by
        // scaleUpAlignedKbd shows here before init reruns, unlike the cached total sizes.
        return checkAlignModeAvailable() ? getAlginFactorWidth()
                : mKbdSizeFactorInWidth;
    }

    public float getKbdSizeFactorInHeight() {
        return checkAlignModeAvailable() ? getAlignFactorHeight()
                : mKbdSizeFactorInHeight;
    }

    public int getKbdAlignMode() {
        return mKbdAlignMode;
    }

    /**
     * Updates only the field and the preference; paddings and sizes stay stale until init runs
     * again, as the align helpers arrange right after.
     */
    public void setKbdAlignMode(Context context, int alignMode) {
        mKbdAlignMode = alignMode;
        save(context, PREFS_KEY_KBD_ALIGN_MODE, alignMode);
        KbdCorrectManager.getInstance().resetWidthData(context, alignMode);
    }

    public int getDisplayWidth() {
        return mOrientation == Configuration.ORIENTATION_PORTRAIT ? mDisplayWidth_Port : mDisplayWidth_Land;
    }

    /**
     * Like setKbdAlignMode, this does not recompute sizes; init rereads the saved level.
     */
    public void setKbdAlignLevel(Context context, int alignLevel) {
        mKbdAlignLevel = alignLevel;
        save(context, PREFS_KEY_KBD_ALIGN_LEVEL, alignLevel);

    }

    /**
     * Unrounded counterpart of the width Safe value: 1080 at 0.85 gives 918 here versus 910 from
     * getKbdTotalWidth.
     */
    public int getCalcKbdWidth(){
        return (int)(mKbdDefaultWidth * mKbdSizeFactorInWidth);
    }

    public int getKbdShiftX(){
        return mKeyboardShiftX;
    }
    public int getCandidatesPadding(){
        return mCandidatesPadding;
    }

    public int[] getCandidatesLayoutPadding() {
        return mCandidatesLayoutPadding;
    }

    public int[] getBehindMenuLayoutPadding() {
        return mBehindMenuLayoutPadding;
    }

    /**
     * An explicit size from setKeyboardWidthAndHeight takes priority until the next init. Otherwise
     * the rounded size from init is used. If neither has been set, the call throws.
     */
    public int getKbdTotalWidth() {
        if (mKbdTotalWidth == 0) mKbdTotalWidth = mKbdTotalWidthSafe;
        isValid(mKbdTotalWidth);
        return mKbdTotalWidth;
    }

    public int getKbdTotalHeight() {
        if (mKbdTotalHeight == 0) mKbdTotalHeight = mKbdTotalHeightSafe;
        isValid(mKbdTotalHeight);
        return mKbdTotalHeight;
    }

    public int getKbdAvailableHeightMin(){
        // This getter and the next three throw through isValid until init has set their values.
        isValid(mKbdAvailableHeightMin);
        return mKbdAvailableHeightMin;
    }

    public int getKbdAvailableHeightMax(){
        isValid(mKbdAvailableHeightMax);
        return mKbdAvailableHeightMax;
    }

    public int getKbdDefaultWidth(){
        isValid(mKbdDefaultWidth);
        return mKbdDefaultWidth;
    }

    public int getKbdDefaultHeight(){
        isValid(mKbdDefaultHeight);
        return mKbdDefaultHeight;
    }

    public float getDensity() {
        return mDensity;
    }

    /**
     * Passing 0 for a dimension leaves it on its Safe fallback, since the getters treat 0 as
     * unset.
     */
    public void setKeyboardWidthAndHeight(int totalWidth, int totalHeight) {
        mKbdTotalWidth = totalWidth;
        mKbdTotalHeight = totalHeight;
        Logging.D(TAG, "current kbdsize : " + mKbdTotalWidth + ", " + mKbdTotalHeight);
    }

    public int getAlignKbdLayoutWidth() {
        return mAlignKbdLayoutWidth;
    }

    public int[] getAlignKbdLayoutPadding() {
        return mAlignKbdLayoutPadding;
    }

    /**
     * Compares the height/width ratio of the unscaled default size with that of the Safe size.
     * Example: 600/1080 ≈ 0.556 against 512/910 ≈ 0.563 returns true.
     */
    public boolean skinCropOrStretch() {
        float pngRatio = (float) mKbdDefaultHeight / mKbdDefaultWidth;
        float kbdRatio = (float) mKbdTotalHeightSafe / mKbdTotalWidthSafe;
        return pngRatio < kbdRatio;
    }

    /**
     * Ratio of the Safe aspect to the default aspect: the example above gives about 1.013. The
     * result is above 1 exactly when skinCropOrStretch is true.
     */
    public float getSkinHeightStretchFactor() {
        float pngRatio = (float) mKbdDefaultHeight / mKbdDefaultWidth;
        float kbdRatio = (float) mKbdTotalHeightSafe / mKbdTotalWidthSafe;
        return kbdRatio / pngRatio;
    }

    public boolean checkAlignModeAvailable() {
        // Reads the mode and orientation cached by init; isUnderAlignMode gives the same answer
        // from preferences and the live configuration.
        return mKbdAlignMode != ALIGN_CENTER && _instance.mOrientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void isHeightFactorValid(float factor) {
        // Accepts factors in 0.4..2.3 inclusive and throws IllegalArgumentException otherwise; it
        // has no other effect.
        if (factor > 2.3F)
            throw new IllegalArgumentException("Keyboard Height Factor " + factor + " is Too Large!");
        if (factor < 0.4F)
            throw new IllegalArgumentException("Keyboard Height Factor " + factor + " is Too Small!");
    }

    private void isValid(int size) {
        // Treats 0 as unset and throws IllegalArgumentException; negative sizes pass.
        if (size == 0)
            throw new IllegalArgumentException("keyboard size param should not be 0!");
    }

    /* adjust keyboard size */
    private static String get_PREFS_KEY_KBD_HEIGHT_FACTOR() {
        // Uses the orientation cached by the latest init, not the current configuration.
        return _instance.mOrientation == Configuration.ORIENTATION_PORTRAIT ? PREFS_KEY_KBD_HEIGHT_FACTOR_PORT : PREFS_KEY_KBD_HEIGHT_FACTOR_LAND;
    }

    /**
     * The up step is skipped when it would pass the maximum of the key's orientation. The down
     * step compares against the portrait minimum before the step.
     */
    public static void scaleHeightUp(Context context) {
        final String key = get_PREFS_KEY_KBD_HEIGHT_FACTOR();
        float curFactor = load(context, key, 1.0F);
        final float maxFactor = PREFS_KEY_KBD_HEIGHT_FACTOR_PORT.equals(key) ? KBD_SIZE_FACTOR_HEIGHT_MAX_PORT : KBD_SIZE_FACTOR_HEIGHT_MAX_LAND;
        // Only the preference changes. Example in portrait: 1.0 saves 1.1, but from 1.1 the next
        // step of 1.2 exceeds 1.15, so nothing is saved.
        if (curFactor + KBD_SIZE_FACTOR_HEIGHT_UNIT <= maxFactor) save(context, key, curFactor + KBD_SIZE_FACTOR_HEIGHT_UNIT);
    }

    public static void scaleHeightDown(Context context) {
        final String key = get_PREFS_KEY_KBD_HEIGHT_FACTOR();
        float curFactor = load(context, key, 1.0F);
        // From the default 1.0 this saves 0.9; the instance's factor fields update only on the
        // next init.
        if (curFactor > KBD_SIZE_FACTOR_HEIGHT_MIN_PORT) save(context, key, curFactor - KBD_SIZE_FACTOR_HEIGHT_UNIT);
    }

    public static void scaleUpAlignedKbd(OpenWnn wnn) {
        // Does nothing unless aligned left or right in portrait. Levels 0 and 1 step up and
        // persist. Level 2 leaves align mode for centered full size and fires an event. Level 3 is
        // left unchanged.
        if (_instance.checkAlignModeAvailable()) {
            if (_instance.mKbdAlignLevel < ALIGN_LEVEL_2_100_85) {
                _instance.mKbdAlignLevel++;
                KbdCorrectManager.getInstance().saveBoolPref(wnn, "key_kbd_size_ajust", true);
                save(wnn.getApplicationContext(), PREFS_KEY_KBD_ALIGN_LEVEL,
                        _instance.mKbdAlignLevel);
            } else if (_instance.mKbdAlignLevel == ALIGN_LEVEL_2_100_85) {
                KbdSizeAdjustUtils.alignFull(wnn.getApplicationContext());
                KbdCorrectManager.getInstance().saveBoolPref(wnn, "key_kbd_size_ajust", false);
                wnn.onEvent(new OpenWnnEvent(-268435344));
            }
        }
    }

    public static void scaleDownAlignedKbd(OpenWnn wnn) {
        // Steps down to a floor of level 0. As when scaling up, only mKbdAlignLevel and its
        // preference change, so cached sizes wait for init.
        if (_instance.checkAlignModeAvailable() && _instance.mKbdAlignLevel >= ALIGN_LEVEL_1_85_85) {
            _instance.mKbdAlignLevel--;
            save(wnn.getApplicationContext(), PREFS_KEY_KBD_ALIGN_LEVEL,
                    _instance.mKbdAlignLevel);
        }
    }

    public static void adjustHeightByAbsValue(Context context, float yNow) {
        // The pixel height is clamped to 0..available maximum, not to the minimum, so a small
        // height yields a factor below 0.4 and throws instead of saving. Example: with default
        // 600, y 540 saves 0.9, while y -5 becomes 0 and throws.
        yNow = yNow < 0.0F ? 0.0F : yNow;
        yNow = (yNow > _instance.getKbdAvailableHeightMax()) ? _instance.getKbdAvailableHeightMax() : yNow;
        float value = yNow * 1.0F / _instance.mKbdDefaultHeight;
        _instance.isHeightFactorValid(value);
        Logging.D(TAG, "adjust keyboard height to " + value + ", " +
                yNow);
        save(context, get_PREFS_KEY_KBD_HEIGHT_FACTOR(), value);
    }

    public static void adjustHeightByFactor(Context context, float factor) {
        adjustHeightByFactor(context, factor, get_PREFS_KEY_KBD_HEIGHT_FACTOR());
    }

    public static void adjustHeightByFactor(Context context, float factor, String prefKey) {
        // The computed height feeds only the log line, but calling getKbdDefaultHeight makes this
        // throw if init has not run.
        int newKbdHeight = (int) (_instance.getKbdDefaultHeight() * factor);
        _instance.isHeightFactorValid(factor);
        Logging.D(TAG, "adjust keyboard height to " + factor + ", " +
                newKbdHeight);
        save(context, prefKey, factor);
    }

    public static void setDefaultHeight(Context context) {
        // Passing the default height gives a factor of exactly 1.0, provided the available maximum
        // is not below it.
        adjustHeightByAbsValue(context, _instance.getKbdDefaultHeight());
    }

    public static void alignLeft(Context context) {
        alignLeft(context, true);
    }

    public static void alignLeft(Context context, boolean setLevel) {
        // The level is saved before the mode so that both preferences are committed when
        // getInstance(context) reruns init and rebuilds paddings for the new alignment.
        if (setLevel)getInstance().setKbdAlignLevel(context, KbdSizeAdjustUtils.ALIGN_LEVEL_1_85_85);
        getInstance().setKbdAlignMode(context, KbdSizeAdjustUtils.ALIGN_LEFT);
        getInstance(context);
    }

    public static void alignRight(Context context) {
        alignRight(context, true);
    }

    public static void alignRight(Context context, boolean setLevel) {
        if (setLevel)getInstance().setKbdAlignLevel(context, KbdSizeAdjustUtils.ALIGN_LEVEL_1_85_85);
        getInstance().setKbdAlignMode(context, KbdSizeAdjustUtils.ALIGN_RIGHT);
        getInstance(context);
    }

    public static void alignFull(Context context) {
        // Resets to level 3 and center, then rebuilds; scaleUpAlignedKbd uses this to leave align
        // mode.
        getInstance().setKbdAlignLevel(context, KbdSizeAdjustUtils.ALIGN_LEVEL_3_100_100);
        getInstance().setKbdAlignMode(context, KbdSizeAdjustUtils.ALIGN_CENTER);
        getInstance(context);
    }

    public static void refreshKbd(OpenWnn wnn) {
        // Saves the caller's symbol header visibility, reruns init, then fires two events.
        // refreshKbdSize does the same without the header save and with only the second event.
        KbdSizeAdjustUtils.setSymbolLayoutHeadVisible(
                wnn.getApplicationContext(), wnn.isSymbolLayoutHeadVisible());
        // refresh skin
        KbdSizeAdjustUtils.getInstance(wnn.getApplicationContext());
        wnn.onEvent(new OpenWnnEvent(-268435356));
        wnn.onEvent(new OpenWnnEvent(-268435353));
    }

    public static void refreshKbdSize(OpenWnn wnn) {
        KbdSizeAdjustUtils.getInstance(wnn.getApplicationContext());
        wnn.onEvent(new OpenWnnEvent(-268435353));

    }

    public static void refreshSlideMenu(OpenWnn wnn) {
        // Only fires an event; no sizes are recomputed.
        wnn.onEvent(new OpenWnnEvent(-268435342));
    }

    public static float getHeightFactor(Context context) {
        // Always reads the portrait key, whatever the current orientation.
        return load(context, PREFS_KEY_KBD_HEIGHT_FACTOR_PORT, 1.0F);
    }

    public static float getHeightFactor(Context context, String prefKey) {
        return load(context, prefKey, 1.0F);
    }

    public static float getHeightFactor(Context context, boolean landscape) {
        return landscape ? load(context, PREFS_KEY_KBD_HEIGHT_FACTOR_LAND, 1.0F) :
                load(context, PREFS_KEY_KBD_HEIGHT_FACTOR_PORT, 1.0F);
    }

    public static int getAlign(Context context) {
        // Align mode from preferences, 0 (ALIGN_CENTER) when unset; the cached field is not
        // consulted.
        return load(context, PREFS_KEY_KBD_ALIGN_MODE, 0);
    }

    public static boolean isUnderAlignMode(Context context) {
        // Uses the live configuration and preferences, so it works even if init has never run.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && getAlign(context) != ALIGN_CENTER;
    }

    public static void setIsFirstAlignModeStart(Context context, boolean isFirstStart) {
        save(context, PREFS_KEY_IS_FIRST_ALIGN_MODE_START, isFirstStart);
    }

    public static boolean getIsFirstAlignModeStart(Context context) {
        // Reads true until setIsFirstAlignModeStart stores a different value.
        return load(context, PREFS_KEY_IS_FIRST_ALIGN_MODE_START, true);
    }

    // view offsetY on special devices
    public int getViewOffsetYOnSpecialDevice(Context context) {

        // Returns 0 for every context.
        return 0;

    }

    public static boolean getSymbolLayoutHeadVisible(Context context) {
        // Defaults to true when unset.
        return load(context, PREFS_KEY_IS_SYMBOL_LAYOUT_HEAD_VISIBLE, true);
    }

    public static void setSymbolLayoutHeadVisible(Context context, boolean visible) {
        save(context, PREFS_KEY_IS_SYMBOL_LAYOUT_HEAD_VISIBLE, visible);
    }

    /* shared preference */
    private static void save(Context context, String key, float value) {
        // commit() writes synchronously, so an init that follows reads the new value; each save
        // opens the default preferences anew.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    private static void save(Context context, String key, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private static void save(Context context, String key, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private static float load(Context context, String key, float defValue) {
        // These loads do not catch type mismatches: a key stored with another type makes getFloat,
        // getInt or getBoolean throw ClassCastException.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getFloat(key, defValue);
    }

    private static int load(Context context, String key, int defValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(key, defValue);
    }

    private static boolean load(Context context, String key, boolean defValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(key, defValue);
    }

    /** size factors for the current align level */
    private float getAlignFactorHeight() {
        // Height factor is 0.8 at level 0 and 0.85 at level 1; level 2, level 3 and any other
        // value give 1.0.
        float ret = 1.0F;
        switch (mKbdAlignLevel) {
            case (ALIGN_LEVEL_0_80_80):
                ret = 0.8F;
                break;
            case (ALIGN_LEVEL_1_85_85):
                ret = 0.85F;
                break;
        }

        return ret;
    }

    private float getAlginFactorWidth() {
        // Width factor starts at 0.85, which levels 1 and 2 keep; level 0 gives 0.8, and level 3
        // or any unknown value gives 1.0.
        float ret = 0.85F;
        switch (mKbdAlignLevel) {
            case (ALIGN_LEVEL_0_80_80):
                ret = 0.8F;
                break;
            case (ALIGN_LEVEL_1_85_85):
            case (ALIGN_LEVEL_2_100_85):
                break;
            case (ALIGN_LEVEL_3_100_100):
                ret = 1.0F;
                break;
            default:
                ret = 1.0F;
                break;
        }

        return ret;
    }

    private boolean isNexus5Port(){
        // Matches a fixed model string together with the orientation cached by init.
        return Build.MODEL.equals("Nexus 5") && mOrientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private boolean isNexus7NewModel(){
        // Matches a fixed model string and either a portrait width of at least 1200 or a landscape
        // width of at least 1824, using whichever widths earlier inits cached.
        return Build.MODEL.equals("Nexus 7") && (mDisplayWidth_Port >= 1200 || mDisplayWidth_Land >= 1824);
    }

    private boolean isXperia(){
        return "SOL23".equals(Build.MODEL);
    }

    /** candidate(conpane) font size */
    public int getCandidateFontSize(Context context){
        // Converts the pixel dimension to density-independent units, truncating, and passes the
        // result as the default. Example: 48 px at density 3.0 gives 16.
        Resources res = context.getResources();
        int defaultTextSize = (int)(res.getDimensionPixelSize(R.dimen.conpane_text_size) / res.getDisplayMetrics().density);
        return SimejiPreference.getCandidateFontSize(context, defaultTextSize);
    }
}
