/*
 * Learns a per-user tap offset for keyboard keys and supplies each key's shifted hit rectangle.
 * recordDelta adds up how far taps land from the center of the current correction rectangle. After
 * mMaxNum taps it weights that sum, clamps it, adds it into the stored offset and bounds the total
 * by a fraction of the key size. It then notifies the listener so response areas can be rebuilt.
 * init must run first to load the switches, orientation, stored offset and tuning values, and
 * saveData persists the offset and reports it to UserLog. Learning runs only in portrait, with the
 * main switch on and align mode 0.
 */
package com.talrabex.android.input.simeji.kbd.correct;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.keyboard.Keyboard.Key;
import jp.obdanor.simeji.util.Util;

/**
 * 键盘误触修复管理类.
 * 
 *
 */
public class KbdCorrectManager {
    public static final String TAG = KbdCorrectManager.class.getSimpleName();
    /**
     * These are defaults: taps per batch, the per-batch step clamp in pixels, the batch weight,
     * and the offset limit as a fraction of key size. The matching pref keys below can override
     * the last three of these.
     */
    public static final int MAX_CLICK_NUM = 10;
    public static final int MAX_X = 10;
    public static final int MAX_Y = 10;
    public static final float WEIGHT_VALUE = 0.2f;
    public static final float OFFSET_RATIO = 1.0f / 6.0f;
    public static final String KEY_CORRECT_KBD = "key_correct_kbd";
    public static final String KEY_KBD_CORRECT_MAIN_SWITCH = "key_kbd_correct_main_switch";
    public static final String KEY_KBD_CORRECT_DeltaX = "key_kbd_correct_delta_x";
    public static final String KEY_KBD_CORRECT_DeltaY = "key_kbd_correct_delta_y";
    public static final String KEY_KBD_CORRECT_CLICK_NUM = "key_kbd_correct_click_num";
    public static final String KEY_KBD_CORRECT_WEIGHT_VALUE = "key_kbd_correct_click_weight_value";
    public static final String KEY_KBD_CORRECT_OFFSET_RATIO = "key_kbd_correct_offset_ratio_float";

    public static final String KEY_KBD_SIZE_AJUST = "key_kbd_size_ajust";

    /** pref name */
    public static final String NAME_PREF = "name_pref_correct_kbd";
    private static KbdCorrectManager sInstance = null;
    /**
     * Set from KEY_CORRECT_KBD (default false). It decides whether canCorrect can return true and
     * whether logged positions include the offset.
     */
    private boolean mNeedCorrect;
    private boolean mMainSwitch;
    private boolean mIsPortMode;
    private boolean mIsKbdSizeAdjust;
    private int mDeltaX;
    private int mDeltaY;
    /**
     * These hold the running sums of tap offsets for the current batch and are cleared after every
     * batch.
     */
    private int mCorrectingDeltaX;
    private int mCorrectingDeltaY;
    private int mNum;

    /**
     * Size of the last key passed to recordDelta. canCorrect uses it as its bound, and it stays 0
     * until the first tap is recorded.
     */
    private int mWidth;
    private int mHeigh;

    /**
     * These tuning values are loaded by init, and they stay zero until init gets past its
     * orientation and switch checks.
     */
    public int mMaxNum;
    public float mWeightValue;
    public float mOffsetRatio;
    /**
     * The stored offset is read from prefs only once. Later init calls keep the in-memory offset,
     * which may hold unsaved progress.
     */
    private boolean mHasInit = false;
    private KbdResponedAreaUpdateListener mListener;

    /**
     * Creates the shared instance on first use, so offsets and batch sums persist across keyboard
     * views.
     */
    public static KbdCorrectManager getInstance() {
        if (sInstance == null) {
            synchronized (KbdCorrectManager.class) {
                sInstance = new KbdCorrectManager();
            }
        }
        return sInstance;
    }

    private KbdCorrectManager() {
    }

    public void setKbdResponedAreaUpdateListener(KbdResponedAreaUpdateListener l) {
        mListener = l;
    }

    /**
     * The save helpers all write to the one private NAME_PREF file. They use apply, which writes
     * asynchronously, on API 14 and above, and commit otherwise.
     */
    public void saveBoolPref(Context context, String key, boolean b) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        if (pref != null) {
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean(key, b);
            if (Build.VERSION.SDK_INT >= 14) {
                edit.apply();
            } else {
                edit.commit();
            }
        }
    }

    /**
     * The load helpers return def when the key is absent.
     */
    public boolean loadBoolPref(Context context, String key, boolean def) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        boolean ret = def;
        if (pref != null) {
            ret = pref.getBoolean(key, def);
        }
        return ret;
    }

    public void saveIntPref(Context context, String key, int i) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        if (pref != null) {
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt(key, i);
            if (Build.VERSION.SDK_INT >= 14) {
                edit.apply();
            } else {
                edit.commit();
            }
        }
    }

    public int loadIntPref(Context context, String key, int def) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        int ret = def;
        if (pref != null) {
            ret = pref.getInt(key, def);
        }
        return ret;
    }

    public void saveFloatPref(Context context, String key, float f) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        if (pref != null) {
            SharedPreferences.Editor edit = pref.edit();
            edit.putFloat(key, f);
            if (Build.VERSION.SDK_INT >= 14) {
                edit.apply();
            } else {
                edit.commit();
            }
        }
    }

    public float loadFloatPref(Context context, String key, float def) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        float ret = def;
        if (pref != null) {
            ret = pref.getFloat(key, def);
        }
        return ret;
    }

    /**
     * 记录点击偏差,累计到最大点击次数后更新偏移.
     * 
     * @param key
     * @param x
     * @param y
     */
    public void recordDelta(Key key, int x, int y) {
        // This is the same gate as init, so taps are ignored outside portrait, with the main
        // switch off, or in a size-adjust align mode.
        if (!mIsPortMode || !mMainSwitch || mIsKbdSizeAdjust) {
            return;
        }

        // This is the plain key center. It is used only for the logged values, not for the
        // measurement.
        int kx = key.x + (key.width / 2);
        int ky = key.y + (key.height / 2);
        // The error is measured against the already corrected rectangle, so each batch records
        // only what remains after the current offset.
        Rect r = getCorrectRect(key);
        int cx = r.centerX();
        int cy = r.centerY();
        mCorrectingDeltaX += x - cx;
        mCorrectingDeltaY += y - cy;
        mWidth = key.width;
        mHeigh = key.height;

        mNum++;

        // Example: with mMaxNum 10 and weight 0.2, ten taps 8 px right of center sum to 80. That
        // becomes 80 × 0.2 = 16, which is clamped to 10 and added to mDeltaX. The int *= float
        // step truncates toward zero, so a sum of 7 gives 1.
        if (mNum >= mMaxNum) {
            mCorrectingDeltaX *= mWeightValue;
            mCorrectingDeltaY *= mWeightValue;
            if (mCorrectingDeltaX > MAX_X) {
                mCorrectingDeltaX = MAX_X;
            } else if (mCorrectingDeltaX < -MAX_X) {
                mCorrectingDeltaX = -MAX_X;
            }

            if (mCorrectingDeltaY > MAX_Y) {
                mCorrectingDeltaY = MAX_Y;
            } else if (mCorrectingDeltaY < -MAX_Y) {
                mCorrectingDeltaY = -MAX_Y;
            }
            mDeltaX += mCorrectingDeltaX;
            mDeltaY += mCorrectingDeltaY;

            // The total offset is bounded by the key size times the ratio, truncated. For example,
            // width 120 with ratio 1/6 gives threx 20, so mDeltaX stays within ±20.
            int threx = (int) (key.width * (mOffsetRatio));
            int threy = (int) (key.height * (mOffsetRatio));

            if (mDeltaX > threx) {
                mDeltaX = threx;
            } else if (mDeltaX < -threx) {
                mDeltaX = -threx;
            }
            if (mDeltaY > threy) {
                mDeltaY = threy;
            } else if (mDeltaY < -threy) {
                mDeltaY = -threy;
            }

            // Logged positions have 5000 added. When correction is off, the key center is logged
            // without the offset.
            if(mNeedCorrect) {
                UserLog.setStatue(18, kx + mDeltaX + 5000);
                UserLog.setStatue(19, ky + mDeltaY + 5000);
            } else {
                UserLog.setStatue(18, kx + 5000);
                UserLog.setStatue(19, ky + 5000);
            }

            // Listeners hear only once per completed batch, not on every tap.
            if (mListener != null) {
                mListener.updateResponedArea();
            }
            Logging.D(TAG, "deltax:" + mDeltaX);
            Logging.D(TAG, "deltay:" + mDeltaY);
            mNum = 0;
            mCorrectingDeltaX = 0;
            mCorrectingDeltaY = 0;
        }
    }

    public int getDeltaX() {
        return mDeltaX;
    }

    public int getDeltaY() {
        return mDeltaY;
    }

    public void init(Context context) {
        mNeedCorrect = loadBoolPref(context, KEY_CORRECT_KBD, false);
        mMainSwitch = loadBoolPref(context, KEY_KBD_CORRECT_MAIN_SWITCH, true);

        // Orientation and align mode are read again on every call, so a rotation or align change
        // takes effect at the next init.
        mIsPortMode = !Util.isLand(context);
        mIsKbdSizeAdjust = KbdSizeAdjustUtils.getInstance().getKbdAlignMode() != 0;

        if (!mIsPortMode || !mMainSwitch || mIsKbdSizeAdjust) {
            return;
        }

        if (!mHasInit) {
            mDeltaX = loadIntPref(context, KEY_KBD_CORRECT_DeltaX, 0);
            mDeltaY = loadIntPref(context, KEY_KBD_CORRECT_DeltaY, 0);
            mHasInit = true;
        }

        mMaxNum = loadIntPref(context, KEY_KBD_CORRECT_CLICK_NUM, MAX_CLICK_NUM);
        mWeightValue = loadFloatPref(context, KEY_KBD_CORRECT_WEIGHT_VALUE, WEIGHT_VALUE);
        // This reads through App.instance rather than the passed context, but it uses the same
        // pref file name.
        mOffsetRatio = loadFloatPref(App.instance, KEY_KBD_CORRECT_OFFSET_RATIO, OFFSET_RATIO);
    }

    /**
     * Persists the current offset. It logs the offset plus 5000 when correction is on, and a bare
     * 5000 when it is off.
     */
    public void saveData(Context context) {
        saveIntPref(context, KEY_KBD_CORRECT_DeltaX, mDeltaX);
        saveIntPref(context, KEY_KBD_CORRECT_DeltaY, mDeltaY);
        UserLog.setStatue(22, KbdSizeAdjustUtils.getInstance().getKbdTotalWidth());
        UserLog.setStatue(23, KbdSizeAdjustUtils.getInstance().getKbdTotalHeight());
        
        if(mNeedCorrect) {
            UserLog.setStatue(20, mDeltaX + 5000);
            UserLog.setStatue(21, mDeltaY + 5000);
        } else {
            UserLog.setStatue(20, 5000);
            UserLog.setStatue(21, 5000);
        }
    }

    /**
     * The bound uses the constant OFFSET_RATIO, not the loaded mOffsetRatio, plus 1 px of slack.
     * With width 120 the limit is 21, and before any tap is recorded (width 0) only offsets within
     * ±1 pass.
     */
    public boolean canCorrect() {
        return mMainSwitch && mNeedCorrect && mIsPortMode && (!mIsKbdSizeAdjust)
                && Math.abs(mDeltaX) <= (mWidth * OFFSET_RATIO + 1.0f)
                && Math.abs(mDeltaY) <= (mHeigh * OFFSET_RATIO + 1.0f);
    }

    /**
     * 重置保存的数据
     * 
     * @param context
     */
    public void resetData(Context context) {
        // Clears the offset both in prefs and in memory. The current batch sums are left as they
        // are.
        saveIntPref(context, KEY_KBD_CORRECT_DeltaX, 0);
        saveIntPref(context, KEY_KBD_CORRECT_DeltaY, 0);
        mDeltaX = 0;
        mDeltaY = 0;
    }

    public void resetWidthData(Context context, int alignMode) {
        // Align mode 0 restores the last saved offset. Any other mode zeroes the offset in memory
        // only and leaves prefs untouched, so returning to mode 0 brings the saved offset back.
        if (alignMode == 0) {
            mDeltaX = loadIntPref(context, KEY_KBD_CORRECT_DeltaX, 0);
            mDeltaY = loadIntPref(context, KEY_KBD_CORRECT_DeltaY, 0);
        } else {
            mDeltaX = 0;
            mDeltaY = 0;
        }
        mIsKbdSizeAdjust = alignMode != 0;
    }

    public boolean getCorrect() {
        return mNeedCorrect;
    }

    public boolean getMainSwitch() {
        return mMainSwitch;
    }

    public Rect getCorrectRect(Key key) {

        // Codes 1001, 1004 and 1007 are flagged left, and 1003, 1006 and 1009 right. Codes 1001 to
        // 1003 are flagged top, and 1007 to 1009 bottom. Any other code is shifted whole. codes
        // must hold at least one entry.
        boolean left = key.codes[0] == 1001 || key.codes[0] == 1004 || key.codes[0] == 1007;
        boolean right = key.codes[0] == 1003 || key.codes[0] == 1006 || key.codes[0] == 1009;
        boolean top = key.codes[0] == 1001 || key.codes[0] == 1002 || key.codes[0] == 1003;
        boolean bottom = key.codes[0] == 1007 || key.codes[0] == 1008 || key.codes[0] == 1009;

        // These locals shadow the batch-sum fields but hold the stored offset, read through the
        // singleton.
        int mCorrectingDeltaX = KbdCorrectManager.getInstance().getDeltaX();
        int mCorrectingDeltaY = KbdCorrectManager.getInstance().getDeltaY();

        int x0, y0, w0, h0;
        x0 = key.x + mCorrectingDeltaX;
        y0 = key.y + mCorrectingDeltaY;
        w0 = key.width;
        h0 = key.height;

        // Flagged keys keep their outer edge fixed and stretch or shrink instead. With deltaX +10,
        // a left key keeps x at key.x and grows 10 wider. A right key starts at key.x+10 and is 10
        // narrower, so its right edge stays put.
        if (left || right) {
            if (left) {
                x0 = key.x;
                w0 = key.width + mCorrectingDeltaX;
            } else {
                w0 = key.width - mCorrectingDeltaX;
            }
        }

        // The same rule applies vertically: top keys keep their top edge, and bottom keys keep
        // their bottom edge.
        if (top || bottom) {
            if (top) {
                y0 = key.y;
                h0 = key.height + mCorrectingDeltaY;
            } else {
                h0 = key.height - mCorrectingDeltaY;
            }
        }

        Rect rect = new Rect();

        // Rect.set takes left, top, right, bottom, so the width and height are added to the
        // origin.
        rect.set(x0, y0, x0 + w0, y0 + h0);
        return rect;
    }

    /**
     * Called by recordDelta at the end of each completed batch, after the new offset has been
     * clamped.
     */
    public interface KbdResponedAreaUpdateListener {
        /**
         * 更新按键的响应区域
         */
        public void updateResponedArea();
    }
}
