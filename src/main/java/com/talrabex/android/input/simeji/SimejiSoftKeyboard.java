/*
 * Builds and drives a Japanese/alphabet soft keyboard on top of DefaultSoftKeyboardJAJP.
 * createKeyboards reads the stored layout styles and fills the inherited six-level table
 * mKeyboardResId with XML layout ids for the current orientation. The readers that fill it also
 * set mKeyboardTypeJa, mKeyboardTypeEn and mCurrentKeyboardType, which later index the table.
 * initView and switchKeyboard then wrap the view, apply the theme or a saved background image, and
 * build the current keyboard from that table. onKey turns custom key codes into OpenWnnEvent calls
 * on mWnn, and the show and hide methods manage popups around the keyboard view.
 */
package com.talrabex.android.input.simeji;

import android.app.Service;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrabex.android.input.simeji.copy.CopyAndPasteManager;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.kbd.AbstractKeyboardView;
import com.talrabex.android.input.simeji.kbd.BellKeyboardView;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.talrabex.android.input.simeji.util.XmlLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.util.ArrayList;

import jp.obdanor.simeji.FeedbackManager.FeedbackEvent;
import jp.obdanor.simeji.ViewEventListener;
import jp.obdanor.simeji.ad.SceneFacade;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.cloudinput.translation.CloudTranslationText;
import jp.obdanor.simeji.image.ImageManager;
import jp.obdanor.simeji.kdb.adjust.AlignAdjustLayout;
import jp.obdanor.simeji.kdb.adjust.HeightAdjustPopupWindow;
import jp.obdanor.simeji.kdb.adjust.HeightAdjustView;
import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.keyboard.SimejiKeyboard;
import jp.obdanor.simeji.logsession.GlobalValueUtils;
import jp.obdanor.simeji.operationhint.MusicHintPopupWindow;
import jp.obdanor.simeji.operationhint.NewOperationHintJa2EnPopupWindow;
import jp.obdanor.simeji.operationhint.OperationHintArrowPopupWindow;
import jp.obdanor.simeji.operationhint.OperationHintEnPopupWindow;
import jp.obdanor.simeji.operationhint.OperationHintEnSpaceKeyPopupWindow;
import jp.obdanor.simeji.operationhint.OperationHintInputSoundPopupWindow;
import jp.obdanor.simeji.operationhint.WidthAdjustHintPopupWindow;
import jp.obdanor.simeji.redmark.MainProcessRedPointManager;
import jp.obdanor.simeji.redmark.RedPointData;
import jp.obdanor.simeji.theme.ITheme;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.obdanor.simeji.userlog.UserLogFacade;
import jp.co.cymera.openwnn.DefaultSoftKeyboard.KeyboardType;
import jp.co.cymera.openwnn.JAJP.DefaultSoftKeyboardJAJP;
import jp.co.cymera.openwnn.OpenWnn;
import jp.co.cymera.openwnn.OpenWnnEvent;
import jp.co.cymera.openwnn.SymbolList;
import jp.co.cymera.openwnn.OpenWnnJAJP;

/**
 * Relies on inherited state: mKeyboardResId, mWnn, mKeyboardView, mCurrentKeyboard,
 * mCurrentKeyMode, mPreservedKeyMode and mDisableKeyInput. Every shown method reads or writes
 * these fields directly.
 */
public class SimejiSoftKeyboard extends DefaultSoftKeyboardJAJP {

    // 符号表情键
    public static final int KEYCODE_SIMEJI_SYMBOL = 3000;

    // 快速跳转输入键 上
    public static final int KEYCODE_JP12_UP = 3002;

    // 快速跳转输入键 下
    public static final int KEYCODE_JP12_DOWN = 3003;

    public static final int KEYCODE_SIMEJI_JA_MASK = 0xFFFFFC18; // -1000
    /**
     * The eleven JA codes (1000 to 1010) and the eleven EN codes below (2000 to 2010) are listed
     * in onKey only to be swallowed: that case breaks without any action, so these keys never
     * reach super.onKey.
     */
    public static final int KEYCODE_SIMEJI_JA0 = 1000 + 0;
    public static final int KEYCODE_SIMEJI_JA1 = 1000 + 1;
    public static final int KEYCODE_SIMEJI_JA2 = 1000 + 2;
    public static final int KEYCODE_SIMEJI_JA3 = 1000 + 3;
    public static final int KEYCODE_SIMEJI_JA4 = 1000 + 4;
    public static final int KEYCODE_SIMEJI_JA5 = 1000 + 5;
    public static final int KEYCODE_SIMEJI_JA6 = 1000 + 6;
    public static final int KEYCODE_SIMEJI_JA7 = 1000 + 7;
    public static final int KEYCODE_SIMEJI_JA8 = 1000 + 8;
    public static final int KEYCODE_SIMEJI_JA9 = 1000 + 9;
    public static final int KEYCODE_SIMEJI_JA10 = 1000 + 10;

    public static final int KEYCODE_SIMEJI_EN_MASK = 0xFFFFF830; // -2000
    public static final int KEYCODE_SIMEJI_EN0 = 2000 + 0;
    public static final int KEYCODE_SIMEJI_EN1 = 2000 + 1;
    public static final int KEYCODE_SIMEJI_EN2 = 2000 + 2;
    public static final int KEYCODE_SIMEJI_EN3 = 2000 + 3;
    public static final int KEYCODE_SIMEJI_EN4 = 2000 + 4;
    public static final int KEYCODE_SIMEJI_EN5 = 2000 + 5;
    public static final int KEYCODE_SIMEJI_EN6 = 2000 + 6;
    public static final int KEYCODE_SIMEJI_EN7 = 2000 + 7;
    public static final int KEYCODE_SIMEJI_EN8 = 2000 + 8;
    public static final int KEYCODE_SIMEJI_EN9 = 2000 + 9;
    public static final int KEYCODE_SIMEJI_EN10 = 2000 + 10;

    /**
     * In onKey this code only records two usage counts, while the direct variant below sends
     * INVOKE_MUSHROOM to the engine.
     */
    public static final int KEYCODE_SIMEJI_MUSHROOM = 5000 + 0; // 蘑菇键
    public static final int KEYCODE_SIMEJI_MUSHROOM_DIRECT = 5000 + 1;

    public static final int KEYCODE_SIMEJI_KATAKANA = 1100; // 片假名
    public static final int KEYCODE_SIMEJI_CANDY = 5000 + 100; // 糖果键

    /**
     * want to play sound effect
     */
    private boolean mKeySoundEffectOn = false;

    private String mPreviousKeySoundItem = "";

    /**
     * Holds the raw preference string last read by getJaFullHiraganaPort or getJaFullHiraganaLand,
     * so it reflects the last orientation built. isJaFlick and isAllFullKeyboard compare it
     * against the style-name constants.
     */
    private String mKeyboardJaStyle;
    /**
     * Set the same way by the two alphabet readers. isEnFlick, isEnToggle, isQwerty and
     * isAllFullKeyboard test it, and the English hints require isQwerty.
     */
    private String mKeyboardEnStyle;
    private String mKeyboardNumStyle;

    /**
     * Non-null only after initView or switchKeyboard found an AbstractKeyboardView.
     * onClosingKeyboard and onChangingKeyboard check for null, but setCursorKeyboard dereferences
     * it directly, so it must run after one of those two.
     */
    private AbstractKeyboardView mAbstractKeyboardView;
    /**
     * A single slot shared by every operation-hint popup. Each show method first checks
     * isOperationHintShowed, so a new hint never replaces one that is still on screen.
     */
    private PopupWindow mOperationHintPopupWindow;
    /**
     * Mirrors the "popup_preview" preference, which defaults to true. It is refreshed in
     * setPreferences and switchKeyboard, and only switchKeyboard pushes it into the view.
     */
    private boolean mPreviewEnabled;

    public static final int KEYCODE_SIMEJI_REVERSE_CHAR = 3001;

    // 笑脸键的位置
    public static final int KEYCODE_SIMEJI_SYMBOL_IN_CANDIDATES_FACE = 4000;

    // 日文键盘的位置
    public static final int KEYCODE_SIMEJI_SYMBOL_IN_CANDIDATES_JA = 4001;

    // emoji键的位置
    public static final int KEYCODE_SIMEJI_SYMBOL_IN_CANDIDATES_EMOJI = 4002;

    // 英文键的位置
    public static final int KEYCODE_SIMEJI_SYMBOL_IN_CANDIDATES_EN = 4003;

    // 数字键
    public static final int KEYCODE_SIMEJI_SYMBOL_IN_CANDIDATES_NUM = 4004;

    // 复制按键
    public static final int KEYCODE_SIMEJI_COPY = 5000 + 3;

    // 复制框选模式按键
    public static final int KEYCODE_SIMEJI_SELECTION = 5000 + 2;

    // 剪切按键
    public static final int KEYCODE_SIMEJI_CUT = 5000 + 4;

    // 粘贴按键
    public static final int KEYCODE_SIMEJI_PASTE = 5000 + 5;

    // 背景文件名字
    public static final String PORT_CONTROLLER_BG = "controller_port_bg";
    /**
     * Used as file names, not paths. For example, SAVED_PORT_BG_IMG_NAME_CACHE joins "c" and
     * "port_bg.png" into "cport_bg.png". setKeyboardBG picks the portrait or landscape name, and
     * loadBgImage resolves it in the app's private files directory.
     */
    public static final String LAND_CONTROLLER_BG = "controller_land_bg";

    public static final String SAVED_PORT_BG_IMG_NAME = "port_bg.png";
    public static final String SAVED_PORT_BG_IMG_NAME_CACHE = "c"
            + SAVED_PORT_BG_IMG_NAME;
    public static final String SAVED_LAND_BG_IMG_NAME = "land_bg.png";
    public static final String SAVED_LAND_BG_IMG_NAME_CACHE = "c"
            + SAVED_LAND_BG_IMG_NAME;

    private static final String CACHE_IMG_PREFIX = "c";

    /**
     * Built once and shared by every press. The JP12 up and down keys send these as soft DPAD
     * key-down events, so the engine handles them like hardware arrow keys.
     */
    protected static final OpenWnnEvent INPUT_SOFT_KEY_DOWN_DPAD_UP = new OpenWnnEvent(OpenWnnEvent.INPUT_SOFT_KEY,
            new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
    protected static final OpenWnnEvent INPUT_SOFT_KEY_DOWN_DPAD_DOWN = new OpenWnnEvent(OpenWnnEvent.INPUT_SOFT_KEY,
            new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));

    /**
     * Constructor
     */
    public SimejiSoftKeyboard() {
        // The superclass must be set up first, since the fields assigned below are inherited. The
        // defaults are language 1, portrait, keyboard type 0, shift off and key mode 0. These
        // values are the same indices used into mKeyboardResId.
        super();

        mCurrentLanguage = LANGS[1];
        mDisplayMode = ORIENTATIONS[0];
        mCurrentKeyboardType = KEYBOARD_TYPES[0];
        mShiftOn = KEYBOARD_SHIFTS[0];
        mCurrentKeyMode = KEYMODES_JA[0];

        mIsSelected = false;
    }

    /**
     * The four getters expose the current table coordinates. showOperationHintArrow uses
     * getkeyboardmode to require key mode 0.
     */
    public int getlanguage() {
        return mCurrentLanguage;
    }

    public int getdisplaymode() {
        return mDisplayMode;
    }

    public int getkeyboardtype() {
        return mCurrentKeyboardType;
    }

    public int getkeyboardmode() {
        return mCurrentKeyMode;
    }

    /**
     * These strings are the style names stored in preferences. The style-check methods compare
     * mKeyboardJaStyle and mKeyboardEnStyle against them, not against resource ids.
     */
    private static final String KEYBOARD_JA_SIMEJI_QWERTY = "keyboard_simeji_qwerty_ja";
    private static final String KEYBOARD_JA_SIMEJI_QWERTY_EX = "keyboard_simeji_qwerty_ja_ex";
    private static final String KEYBOARD_JA_SIMEJI_AZERTY = "keyboard_simeji_azerty_ja";
    private static final String KEYBOARD_SIMEJI_FLICK = "keyboard_simeji_flick";
    private static final String KEYBOARD_ALPHABET_SIMEJI_QWERTY = "keyboard_simeji_alphabet_qwerty";
    private static final String KEYBOARD_ALPHABET_SIMEJI_QWERTY_EX = "keyboard_simeji_alphabet_qwerty_ex";
    private static final String KEYBOARD_ALPHABET_SIMEJI_AZERTY = "keyboard_simeji_alphabet_azerty";
    private static final String KEYBOARD_ALPHABET_SIMEJI_FLICK = "keyboard_simeji_alphabet_flick";
    private static final String KEYBOARD_ALPHABET_SIMEJI_TOGGLE = "keyboard_simeji_alphabet_toggle";

    /**
     * In each of these index arrays every value equals its position, so LANGS[1] is 1. Their
     * lengths size the table in createKeyboards: 2 languages, 2 orientations, 2 keyboard types, 3
     * shift states, 9 key modes and 2 variants.
     */
    private static final int[] LANGS = {
            0,
            1,
    };

    private static final int[] ORIENTATIONS = {
    0, // Portrait
    1, // Landscape
    };

    // 键盘类型选择
    private static final int[] KEYBOARD_TYPES = {
    0,
    1,
    };

    private static final int[] KEYBOARD_SHIFTS = {
    0, // Shift off
    1,
    2,
    };

    /**
     * Nine key modes. The layout builders fill only rows 0 (hiragana), 1 (symbols), 2 (cursor) and
     * 4 (alphabet), and the other rows stay 0 from allocation.
     */
    private static final int[] KEYMODES_JA = {
            0,
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
    };

    /**
     * Created on the constructing thread, so posted runnables run on that thread's looper.
     * nextKeyMode uses it to run showOperationHintEn 200 ms after the mode change.
     */
    private final Handler mHandler = new Handler();

    /**
     * Set through setViewEventListener. onPress(int) uses it to fire KEY_DOWN feedback, and
     * presses are silently ignored while it is null.
     */
    private ViewEventListener mViewEventListener;

    /** 是否是复制框选模式 */
    private boolean mIsSelected;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createKeyboards(OpenWnn wnn) {
        // Call order is: allocate the table if needed, fill it for the current orientation, then
        // tell the engine which input style applies.
        Logging.I(SimejiSoftKeyboard.class, "createKeyboard");

        // Allocated once and reused. The dimensions 2x2x2x3x9x2 give 432 ints, indexed
        // [language][orientation][keyboard type][shift][key mode][variant], and later calls only
        // overwrite entries.
        if (mKeyboardResId == null) {
            // Create a keyboard holder
            int[] temp = { LANGS.length, ORIENTATIONS.length,
                    KEYBOARD_TYPES.length, KEYBOARD_SHIFTS.length,
                    KEYMODES_JA.length, 2 };

            mKeyboardResId = new int[temp[0]][temp[1]][temp[2]][temp[3]][temp[4]][temp[5]];
        }

        // With a hardware keyboard showing, no layouts are rebuilt and the table keeps its
        // previous contents. The engine is then always put in QWERTY mode.
        if (mHardKeyboardHidden) {
            // choose the keyboard resources
            if (mDisplayMode == 0) { // Portrait
                initKeyboardResIdsPortrait(wnn);
            } else { // Landscape
                initKeyboardResIdsLandscape(wnn);
            }

            // mCurrentKeyboardType was just set by the style readers inside the init call. For
            // example, a flick or toggle style leaves it at 1, which selects the 12-key engine
            // mode, and a QWERTY, AZERTY or QWERTY-EX style selects QWERTY mode.
            if (mCurrentKeyboardType == 1) {
                mWnn.onEvent(new OpenWnnEvent(OpenWnnEvent.CHANGE_MODE, OpenWnnJAJP.ENGINE_MODE_OPT_TYPE_12KEY));
            } else {
                mWnn.onEvent(new OpenWnnEvent(OpenWnnEvent.CHANGE_MODE, OpenWnnJAJP.ENGINE_MODE_OPT_TYPE_QWERTY));
            }
        } else {
            mWnn.onEvent(new OpenWnnEvent(OpenWnnEvent.CHANGE_MODE, OpenWnnJAJP.ENGINE_MODE_OPT_TYPE_QWERTY));
        }
    }

    /**
     * Initialize definitions of Software keyboard(In case of "portrait" mode)
     */
    private void initKeyboardResIdsPortrait(OpenWnn wnn) {
        // All three readers must run before any table write, because getJaFullHiraganaPort updates
        // the keyboard-type fields and the alphabet id decides the shift layout below.
        int ja_full_hiragana_res = getJaFullHiraganaPort(wnn);

        int en_half_alphabet_res = getJaHalfAlphabetPort(wnn);

        int symbol_res = getSymbolPort(wnn);

        // row子表 竖屏
        int[][] ja_full_hiragana = mKeyboardResId[1][0][1][0];
        // Column [variant 0] of key-mode rows 0, 1, 2 and 4 is filled. Rows 3 and 5 to 8 are left
        // as allocated.
        ja_full_hiragana[0][0] = ja_full_hiragana_res;
        ja_full_hiragana[1][0] = symbol_res;
        ja_full_hiragana[2][0] = R.xml.keyboard_simeji_cursor;

        ja_full_hiragana[4][0] = en_half_alphabet_res;

        // shift子表 竖屏
        int[][] ja_full_hiragana_shift = mKeyboardResId[1][0][1][1];
        // This copies array references, not values. The shifted table then shares the hiragana and
        // cursor row arrays with the unshifted one, so a later write to either row changes both.
        ja_full_hiragana_shift[0] = ja_full_hiragana[0];
        ja_full_hiragana_shift[1][0] = R.xml.keyboard_qwerty_simeji_symbols_shift;
        ja_full_hiragana_shift[2] = ja_full_hiragana[2];

        // Only alphabet layouts with a distinct shift layout get one. Example:
        // keyboard_simeji_alphabet_toggle falls to the else branch, so shift shows the same layout
        // as unshifted.
        if (en_half_alphabet_res == R.xml.keyboard_simeji_alphabet_qwerty) {
            // qwerty键盘的 shift键
            ja_full_hiragana_shift[4][0] = R.xml.keyboard_simeji_alphabet_qwerty_shift;
        } else if (en_half_alphabet_res == R.xml.keyboard_simeji_alphabet_qwerty_ex) {
            // 10键区分离式qwerty键盘的 shift键
            ja_full_hiragana_shift[4][0] = R.xml.keyboard_simeji_alphabet_qwerty_ex_shift;
        } else if (en_half_alphabet_res == R.xml.keyboard_simeji_alphabet_azerty) {
            // 法语
            ja_full_hiragana_shift[4][0] = R.xml.keyboard_simeji_alphabet_azerty_shift;
        } else if (en_half_alphabet_res == R.xml.keyboard_simeji_alphabet_flick_complex) {
            ja_full_hiragana_shift[4][0] = R.xml.keyboard_simeji_alphabet_flick_complex_shift;
        } else {
            ja_full_hiragana_shift[4][0] = ja_full_hiragana[4][0];
        }

        // Keyboard type 0 reuses type 1's row arrays for rows 0, 1, 2 and 4. In portrait both
        // types therefore resolve to the same layouts, and mCurrentKeyboardType matters here
        // mostly for the engine mode.
        int[][] ja_toggle = mKeyboardResId[1][0][0][0];
        ja_toggle[0] = ja_full_hiragana[0];
        ja_toggle[1] = ja_full_hiragana[1];
        ja_toggle[2] = ja_full_hiragana[2];
        ja_toggle[4] = ja_full_hiragana[4];

        int[][] ja_toggle_shift = mKeyboardResId[1][0][0][1];
        ja_toggle_shift[0] = ja_full_hiragana_shift[0];
        ja_toggle_shift[1] = ja_full_hiragana_shift[1];
        ja_toggle_shift[2] = ja_full_hiragana_shift[2];

        ja_toggle_shift[4] = ja_full_hiragana_shift[4];

        // Language 0 now points at the whole language-1 subtree, including both orientations. Any
        // later fill through index 1 is also seen through index 0.
        mKeyboardResId[0] = mKeyboardResId[1];
    }

    /**
     * Resolves the "keyboard_ja_style" string to an XML resource id in the named package.
     * getIdentifier returns 0 when no such resource exists, and that case falls back to the flick
     * layout.
     */
    private int getJaFullHiraganaPort(OpenWnn wnn) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(wnn);
        SharedPreferences.Editor et = sp.edit();

        mKeyboardJaStyle = sp
                .getString("keyboard_ja_style",
                        wnn.getString(R.string.keyboard_simeji_ja_default_id));
        Logging.V(SimejiSoftKeyboard.class, "kbd_ja_style: " + mKeyboardJaStyle);

        int keyboard_id = wnn.getResources().getIdentifier(mKeyboardJaStyle,
                "xml", "com.talrabex.android.input.simeji");
        boolean simple;

        if (keyboard_id == 0) {
            keyboard_id = R.xml.keyboard_simeji_flick;
        }

        // Both variants of a family collapse to the one chosen by the keytop preference. Example:
        // a stored "keyboard_simeji_flick_complex" with "flick_simple_keytop" unset reads the
        // default true, so it resolves to keyboard_simeji_flick and writes true back.
        if (keyboard_id == R.xml.keyboard_simeji_toggle
                || keyboard_id == R.xml.keyboard_simeji_toggle_simple) {
            mKeyboardTypeJa = KeyboardType.TOGGLE;
            mCurrentKeyboardType = 1;

            simple = sp.getBoolean("toggle_simple_keytop", false);
            if (simple) {
                keyboard_id = R.xml.keyboard_simeji_toggle_simple;
            } else {
                keyboard_id = R.xml.keyboard_simeji_toggle;
            }
        } else if (keyboard_id == R.xml.keyboard_simeji_flick
                || keyboard_id == R.xml.keyboard_simeji_flick_complex) {
            mKeyboardTypeJa = KeyboardType.FLICK;
            mCurrentKeyboardType = 1;

            simple = sp.getBoolean("flick_simple_keytop", true);
            if (simple) {
                keyboard_id = R.xml.keyboard_simeji_flick;
                et.putBoolean("flick_simple_keytop", true);
            } else {
                keyboard_id = R.xml.keyboard_simeji_flick_complex;
                et.putBoolean("flick_simple_keytop", false);
            }
        } else if (keyboard_id == R.xml.keyboard_simeji_bell) {
            simple = sp.getBoolean("bell_simple_keytop", true);
            if (!simple) {
                mKeyboardTypeJa = KeyboardType.BELL;
                mCurrentKeyboardType = 1;
                keyboard_id = R.xml.keyboard_simeji_bell_complex;
            } else {
                keyboard_id = R.xml.keyboard_simeji_bell;
                mCurrentKeyboardType = 1;
            }
        } else if (keyboard_id == R.xml.keyboard_simeji_qwerty_ja) {
            mKeyboardTypeJa = KeyboardType.QWERTY;
            mCurrentKeyboardType = 0;
        } else if (keyboard_id == R.xml.keyboard_simeji_qwerty_ja_ex) {
            mKeyboardTypeJa = KeyboardType.QWERTYEX;
            mCurrentKeyboardType = 0;
        } else if (keyboard_id == R.xml.keyboard_simeji_azerty_ja) {
            // 法语
            mKeyboardTypeJa = KeyboardType.AZERTY;
            mCurrentKeyboardType = 0;
        }

        // Commits the keytop flags written above, which stores defaults explicitly. An id matching
        // no branch is returned unchanged and leaves both type fields as they were.
        et.commit();

        return keyboard_id;
    }

    /**
     * res starts as the QWERTY alphabet layout and is replaced only by a non-zero resolved id.
     * Unlike the Japanese reader, a flick alphabet style defaults to the complex keytop, because
     * "flick_simple_keytop_en" defaults to false.
     */
    private int getJaHalfAlphabetPort(OpenWnn wnn) {
        int res = R.xml.keyboard_simeji_alphabet_qwerty;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(wnn);
        SharedPreferences.Editor et = sp.edit();

        mKeyboardEnStyle = sp
                .getString("keyboard_en_style",
                        wnn.getString(R.string.keyboard_simeji_en_default_id));
        boolean simple;

        Logging.V(SimejiSoftKeyboard.class, "kbd_en_style: " + mKeyboardEnStyle);
        int keyboard_id = wnn.getResources().getIdentifier(mKeyboardEnStyle, "xml",
                "com.talrabex.android.input.simeji");
        if (keyboard_id == R.xml.keyboard_simeji_alphabet_flick
                || keyboard_id == R.xml.keyboard_simeji_alphabet_flick_complex) {
            mKeyboardTypeEn = KeyboardType.FLICK;
            simple = sp.getBoolean("flick_simple_keytop_en", false);
            if (simple) {
                keyboard_id = R.xml.keyboard_simeji_alphabet_flick;
                et.putBoolean("flick_simple_keytop_en", true);
            } else {
                keyboard_id = R.xml.keyboard_simeji_alphabet_flick_complex;
                et.putBoolean("flick_simple_keytop_en", false);
            }
        } else if (keyboard_id == R.xml.keyboard_simeji_alphabet_toggle) {
            mKeyboardTypeEn = KeyboardType.TOGGLE;
        } else if (keyboard_id == R.xml.keyboard_simeji_alphabet_qwerty) {
            mKeyboardTypeEn = KeyboardType.QWERTY;
        } else if (keyboard_id == R.xml.keyboard_simeji_alphabet_qwerty_ex) {
            // 10键分离式qwerty键盘
            mKeyboardTypeEn = KeyboardType.QWERTYEX;
        } else if (keyboard_id == R.xml.keyboard_simeji_alphabet_azerty) {
            // 法语键盘
            mKeyboardTypeEn = KeyboardType.AZERTY;
        }

        // 未找到布局时使用默认的qwerty键盘
        if (keyboard_id == 0) {
            mKeyboardTypeEn = KeyboardType.QWERTY;
        } else {
            res = keyboard_id;
        }

        //en key changed key pad;
        boolean key_pad_toggle = sp.getBoolean("flick_toggle", true);
        if (key_pad_toggle) {
            et.putBoolean("flick_toggle", true);
        } else {
            et.putBoolean("flick_toggle", false);
        }
        et.commit();

        return res;
    }

    /**
     * A mCurSymbolKeyboardType of -1 means no override, so the stored symbol preference applies. A
     * type of 0 selects the 12-key symbol layout and any other value selects the QWERTY symbol
     * layout.
     */
    private int getSymbolPort(OpenWnn wnn) {
        int symbol_ketboard_type = SimejiPreference.getSymbolKeyboardType(wnn);

        // 若设置了符号表的几列显示，以设置为准
        if (mCurSymbolKeyboardType != -1) {
            symbol_ketboard_type = mCurSymbolKeyboardType;
        }

        return symbol_ketboard_type == 0 ? R.xml.keyboard_12key_simeji_symbol_port
                : R.xml.keyboard_qwerty_simeji_symbols;
    }

    /**
     * Only keyboard type 0 of the landscape branch is filled directly. Type 1 and language 0 are
     * then made to point at the same arrays.
     */
    private void initKeyboardResIdsLandscape(OpenWnn wnn) {
        int ja_full_hiragana_res = getJaFullHiraganaLand(wnn);

        int en_half_alphabet_res = getJaHalfAlphabetLand(wnn);

        int symbol_res = getSymbolLand(wnn);

        // The QWERTY shift layout is the default. Only the AZERTY and QWERTY-EX alphabet layouts
        // have their own landscape shift layout.
        int alphebet_shift_res = R.xml.keyboard_land_qwerty_simeji_alphabet_shift;
        if (en_half_alphabet_res == R.xml.keyboard_land_azerty_simeji_alphabet) {
            alphebet_shift_res = R.xml.keyboard_land_azerty_simeji_alphabet_shift;
        } else if (en_half_alphabet_res == R.xml.keyboard_land_qwerty_simeji_alphabet_ex) {
            alphebet_shift_res = R.xml.keyboard_land_qwerty_simeji_alphabet_ex_shift;
        }

        {
            // 横屏
            int[][] ja_full_hiragana = mKeyboardResId[1][1][0][0];
            ja_full_hiragana[0][0] = ja_full_hiragana_res;
            ja_full_hiragana[1][0] = symbol_res;
            ja_full_hiragana[2][0] = R.xml.keyboard_land_simeji_cursor;

            ja_full_hiragana[4][0] = en_half_alphabet_res;

            int[][] ja_full_hiragana_shift = mKeyboardResId[1][1][0][1];
            ja_full_hiragana_shift[0] = ja_full_hiragana[0];

            ja_full_hiragana_shift[1][0] = R.xml.keyboard_land_qwerty_simeji_symbols_shift;
            ja_full_hiragana_shift[2] = ja_full_hiragana[2];

            ja_full_hiragana_shift[4][0] = alphebet_shift_res;

            // 横屏下两种键盘类型共用同一组布局
            mKeyboardResId[1][1][1] = mKeyboardResId[1][1][0];

            mKeyboardResId[0] = mKeyboardResId[1];

            // flick
            int[][] ja_flick_shift = mKeyboardResId[1][1][1][1];

            // Only flick and toggle alphabet layouts are matched here. Example: a simple left
            // flick layout sets the shift row to the unshifted left flick layout, so shift shows
            // no different keys. A complex flick layout gets its matching-side shift layout
            // instead.
            if (en_half_alphabet_res == R.xml.keyboard_land_simeji_alphabet_flick_complex_right) {
                ja_flick_shift[4][0] = R.xml.keyboard_land_simeji_alphabet_flick_complex_shift_right;
            } else if (en_half_alphabet_res == R.xml.keyboard_land_simeji_alphabet_flick_complex_left) {
                ja_flick_shift[4][0] = R.xml.keyboard_land_simeji_alphabet_flick_complex_shift_left;
            } else if (en_half_alphabet_res == R.xml.keyboard_land_simeji_alphabet_flick_left) {
                ja_flick_shift[4][0] = R.xml.keyboard_land_simeji_alphabet_flick_left;
            } else if (en_half_alphabet_res == R.xml.keyboard_land_simeji_alphabet_flick_right) {
                ja_flick_shift[4][0] = R.xml.keyboard_land_simeji_alphabet_flick_right;
            } else if (en_half_alphabet_res == R.xml.keyboard_land_simeji_alphabet_toggle_left) {
                ja_flick_shift[4][0] = R.xml.keyboard_land_simeji_alphabet_toggle_left;
            } else if (en_half_alphabet_res == R.xml.keyboard_land_simeji_alphabet_toggle_right) {
                ja_flick_shift[4][0] = R.xml.keyboard_land_simeji_alphabet_toggle_right;
            }
        }
    }

    /**
     * The landscape reader uses its own preference keys, and any unmatched id ends in the QWERTY
     * layout. Example: an unknown style gives 0, which becomes keyboard_simeji_qwerty_ja, matches
     * no branch, and ends as keyboard_land_qwerty_simeji_ja.
     */
    private int getJaFullHiraganaLand(OpenWnn wnn) {
        int keyboard_id;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(wnn);
        SharedPreferences.Editor et = sp.edit();
        boolean simple;

        mKeyboardJaStyle = sp
                .getString("keyboard_ja_style_land",
                        wnn.getString(R.string.keyboard_simeji_ja_default_id_land));

        // A side selector for split landscape layouts. -1 (unset) and 2 pick the right-hand
        // variant, and any other value picks the left-hand one.
        int type = sp.getInt("keyboard_ja_style_land_layout", -1);

        keyboard_id = wnn.getResources().getIdentifier(mKeyboardJaStyle, "xml",
                "com.talrabex.android.input.simeji");
        if (keyboard_id == 0) {
            keyboard_id = R.xml.keyboard_simeji_qwerty_ja;
        }

        if (keyboard_id == R.xml.keyboard_simeji_qwerty_ja_ex) {
            keyboard_id = R.xml.keyboard_land_qwerty_simeji_ja_ex;
            mKeyboardTypeJa = KeyboardType.QWERTYEX;
            mCurrentKeyboardType = 0;
        } else if (keyboard_id == R.xml.keyboard_simeji_toggle
                || keyboard_id == R.xml.keyboard_simeji_toggle_simple) {
            mKeyboardTypeJa = KeyboardType.TOGGLE;
            mCurrentKeyboardType = 1;

            // The toggle family has no simple or complex choice in landscape, only the side.
            if (type == -1 || type == 2) {
                keyboard_id = R.xml.keyboard_land_simeji_toggle_right;
            } else {
                keyboard_id = R.xml.keyboard_land_simeji_toggle_left;
            }
        } else if (keyboard_id == R.xml.keyboard_simeji_flick
                || keyboard_id == R.xml.keyboard_simeji_flick_complex) {

            mKeyboardTypeJa = KeyboardType.FLICK;
            mCurrentKeyboardType = 1;
            simple = sp.getBoolean("flick_simple_keytop", true);
            if (simple) {
                if (type == -1 || type == 2) {
                    keyboard_id = R.xml.keyboard_land_simeji_flick_right;
                } else {
                    keyboard_id = R.xml.keyboard_land_simeji_flick_left;
                }
                et.putBoolean("flick_simple_keytop", true);
            } else {
                if (type == -1 || type == 2) {
                    keyboard_id = R.xml.keyboard_land_simeji_flick_complex_right;
                } else {
                    keyboard_id = R.xml.keyboard_land_simeji_flick_complex_left;
                }
                et.putBoolean("flick_simple_keytop", false);
            }
        } else if (keyboard_id == R.xml.keyboard_simeji_azerty_ja) {
            // 法语
            keyboard_id = R.xml.keyboard_land_azerty_simeji_ja;
            mKeyboardTypeJa = KeyboardType.AZERTY;
            mCurrentKeyboardType = 0;
        } else {
            // 默认为qwerty键盘
            mKeyboardTypeJa = KeyboardType.QWERTY;
            mCurrentKeyboardType = 0;
            keyboard_id = R.xml.keyboard_land_qwerty_simeji_ja;
        }

        et.commit();

        return keyboard_id;
    }

    /**
     * Mirrors getJaFullHiraganaLand for the alphabet row. The fallback default string is the
     * portrait default id, read under the "_land" key.
     */
    private int getJaHalfAlphabetLand(OpenWnn wnn) {
        int keyboard_id;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(wnn);

        mKeyboardEnStyle = sp
                .getString("keyboard_en_style_land",
                        wnn.getString(R.string.keyboard_simeji_en_default_id));
        boolean simple;
        //left or right
        int type = sp.getInt("keyboard_en_style_land_layout", -1);

        keyboard_id = wnn.getResources().getIdentifier(mKeyboardEnStyle, "xml",
                "com.talrabex.android.input.simeji");

        SharedPreferences.Editor et = sp.edit();
        if (keyboard_id == R.xml.keyboard_simeji_alphabet_flick
                || keyboard_id == R.xml.keyboard_simeji_alphabet_flick_complex) {
            mKeyboardTypeEn = KeyboardType.FLICK;
            // As in portrait, the English flick keytop defaults to complex, and the choice is
            // written back before the side picks left or right.
            simple = sp.getBoolean("flick_simple_keytop_en", false);
            if (simple) {
                if (type == -1 || type == 2) {
                    keyboard_id = R.xml.keyboard_land_simeji_alphabet_flick_right;
                } else {
                    keyboard_id = R.xml.keyboard_land_simeji_alphabet_flick_left;
                }
                et.putBoolean("flick_simple_keytop_en", true);
            } else {
                if (type == -1 || type == 2) {
                    keyboard_id = R.xml.keyboard_land_simeji_alphabet_flick_complex_right;
                } else {
                    keyboard_id = R.xml.keyboard_land_simeji_alphabet_flick_complex_left;
                }
                et.putBoolean("flick_simple_keytop_en", false);
            }
        } else if (keyboard_id == R.xml.keyboard_simeji_alphabet_toggle) {
            mKeyboardTypeEn = KeyboardType.TOGGLE;
            if (type == -1 || type == 2) {
                keyboard_id = R.xml.keyboard_land_simeji_alphabet_toggle_right;
            } else {
                keyboard_id = R.xml.keyboard_land_simeji_alphabet_toggle_left;
            }
        } else if (keyboard_id == R.xml.keyboard_simeji_alphabet_qwerty_ex) {
            //10 键qwerty
            keyboard_id = R.xml.keyboard_land_qwerty_simeji_alphabet_ex;
            mKeyboardTypeEn = KeyboardType.QWERTYEX;
        } else if (keyboard_id == R.xml.keyboard_simeji_alphabet_azerty) {
            // 法语
            keyboard_id = R.xml.keyboard_land_azerty_simeji_alphabet;
            mKeyboardTypeEn = KeyboardType.AZERTY;
        } else {
            mKeyboardTypeEn = KeyboardType.QWERTY;
            keyboard_id = R.xml.keyboard_land_qwerty_simeji_alphabet;
        }

        //en key changed key pad;
        boolean key_pad_toggle = sp.getBoolean("flick_toggle", true);
        if (key_pad_toggle) {
            et.putBoolean("flick_toggle", true);
        } else {
            et.putBoolean("flick_toggle", false);
        }
        et.commit();
        return keyboard_id;
    }

    /**
     * The landscape counterpart of getSymbolPort, with the same -1 override rule and landscape
     * layout ids.
     */
    private int getSymbolLand(OpenWnn wnn) {
        int symbol_ketboard_type = SimejiPreference.getSymbolKeyboardType(wnn);

        // 若设置了符号表的几列显示，以设置为准
        if (mCurSymbolKeyboardType != -1) {
            symbol_ketboard_type = mCurSymbolKeyboardType;
        }

        return symbol_ketboard_type == 0 ? R.xml.keyboard_12key_simeji_symbol_land
                : R.xml.keyboard_land_qwerty_simeji_symbols;
    }

    /**
     * Package-private hook. It forwards closing to the view when present and always dismisses any
     * operation hint.
     */
    void onClosingKeyboard() {
        if (mAbstractKeyboardView != null) {
            mAbstractKeyboardView.onClosingKeyboard();
        }
        hideOperationHint();
    }

    void onChangingKeyboard() {
        // Clears any pending one-shot key suppression, so a keyboard change never swallows the
        // next key.
        mDisableKeyInput = false;

        if (mAbstractKeyboardView != null) {
            mAbstractKeyboardView.onChangingKeyboard();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View initView(OpenWnn wnn, int orientation, int width) {
        Logging.I(SimejiSoftKeyboard.class, "initView", String.valueOf(orientation), String.valueOf(width));
        // super.initView creates mKeyboardView. The AbstractKeyboardView wiring and background
        // only happen when it is that type.
        View v = super.initView(wnn, orientation, width);
        if (mKeyboardView instanceof AbstractKeyboardView) {
            mAbstractKeyboardView = (AbstractKeyboardView) mKeyboardView;
            mAbstractKeyboardView.setSoftKeyboard(this, isJaFlick(), isEnFlick());
            // The theme manager is initialised before getCurTheme is read. A skinned theme takes
            // the saved image path, and a plain theme takes the theme's own background for the
            // current orientation.
            ThemeManager.getInstance().init(mWnn.getApplicationContext());
            ITheme curTheme = ThemeManager.getInstance().getCurTheme();

            if (curTheme.hasSkin()) {
                // mWnn is cast to OpenWnnSimeji here, so this path throws ClassCastException for
                // any other OpenWnn.
                setKeyboardBG(((OpenWnnSimeji) mWnn).isPortrateMode());
            } else {
                mKeyboardView.setBackgroundDrawable(curTheme
                        .getKeyboardBackground(mWnn.getApplicationContext(),
                                ((OpenWnnSimeji) mWnn).isPortrateMode()));
            }
        }
        // Builds the keyboard from the table at the current coordinates, then applies the stored
        // size adjustments.
        changeKeyboard(createCurrKeyboard());

        resizeKbdSize();

        return v;
    }

    @Override
    public void switchKeyboard() {
        // Shift is reset before super.switchKeyboard, so the rebuilt keyboard always starts
        // unshifted.
        mShiftOn = KEYBOARD_SHIFTS[0]; // shift off
        super.switchKeyboard();
        if (mKeyboardView instanceof AbstractKeyboardView) {
            mAbstractKeyboardView = (AbstractKeyboardView) mKeyboardView;
            mAbstractKeyboardView.setSoftKeyboard(this, isJaFlick(), isEnFlick());
            ThemeManager.getInstance().init(mWnn.getApplicationContext());
            ITheme curTheme = ThemeManager.getInstance().getCurTheme();

            if (curTheme.hasSkin()) {
                setKeyboardBG(((OpenWnnSimeji) mWnn).isPortrateMode());
            } else {
                mKeyboardView.setBackgroundDrawable(curTheme
                        .getKeyboardBackground(mWnn.getApplicationContext(),
                                ((OpenWnnSimeji) mWnn).isPortrateMode()));
            }
        }
        changeKeyboard(createCurrKeyboard());
        // After the keyboard change, the input view's shown state is refreshed and the preview
        // preference is re-read. The key-suppression flag is cleared at the end.
        mWnn.updateInputViewShown();

        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(mWnn);
        mPreviewEnabled = pref.getBoolean("popup_preview", true);
        if (mKeyboardView != null) {
            mKeyboardView.setPreviewEnabled(mPreviewEnabled);
        }
        mDisableKeyInput = false;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPreferences(SharedPreferences pref, EditorInfo editorinfo) {
        super.setPreferences(pref, editorinfo);
        Logging.I(SimejiSoftKeyboard.class, "setPreferences");
        mPreviewEnabled = pref.getBoolean("popup_preview", true);

        // Limits are applied from the editor's input type after the superclass has read its own
        // preferences.
        setLimitKeyMode(editorinfo.inputType); // set limit key mode
        if (mKeyboardView instanceof AbstractKeyboardView) {
            ((AbstractKeyboardView) mKeyboardView).setPreferences();
        }

        // mVibrator is requested only when "key_vibration" is on. If getting the service throws,
        // the exception is logged and mVibrator keeps its previous value.
        try {
            if (pref.getBoolean("key_vibration", false)) {
                mVibrator = (Vibrator) mWnn.getSystemService(Service.VIBRATOR_SERVICE);
            } else {
                mVibrator = null;
            }
        } catch (Exception e) {
            Logging.D("NO VIBRATOR");
        }
    }

    /**
     * id is a string resource id given to setText(int). Nothing happens when mSubView is null.
     */
    public void setIndicatorJAJP(int id) {
        if (mSubView != null) {
            TextView bt = (TextView) mSubView.findViewById(R.id.ja_en);
            bt.setText(id);
            bt.setTextColor(mWnn.getResources().getColor(
                    R.color.indicator_textcolor_ja_en));
        }
    }

    /**
     * Prefers the saved image for the orientation. If loading throws or finds no file, it falls
     * back to the current theme's background.
     */
    public void setKeyboardBG(boolean portraitMode) {
        String file = portraitMode ? SAVED_PORT_BG_IMG_NAME
                : SAVED_LAND_BG_IMG_NAME;

        AbstractKeyboardView tKbdView = (AbstractKeyboardView) mKeyboardView;

        Drawable res = null;

        try {
            res = loadBgImage(file);
        } catch (Exception e) {
            e.printStackTrace();
            res = null;
        }
        if (res != null) {
            if (mKeyboardView instanceof AbstractKeyboardView) {
                tKbdView.setBackgroundDrawable(res);
            }
        } else {
            if (mKeyboardView instanceof AbstractKeyboardView) {
                ITheme curTheme = ThemeManager.getInstance().getCurTheme();
                tKbdView.setBackgroundDrawable(curTheme
                        .getKeyboardBackground(mKeyboardView.getContext(),
                                portraitMode));
            }
        }

    }

    /**
     * 从应用文件目录加载皮肤图片
     * 
     * @param file 图片文件名
     * @return 背景图片，文件不存在时为null
     */
    private Drawable loadBgImage(String file) {
        Logging.I(SimejiSoftKeyboard.class, "loadBgImage");
        Drawable res = null;

        // getFileStreamPath points into the app's private files directory, and a missing file
        // yields null.
        File f = mWnn.getFileStreamPath(file);
        if (!f.exists()) {
            res = null;
        } else {
            if (ThemeManager.getInstance().getCurTheme()
                    .isKeyboardBackgroundScaled()) {
                res = ImageManager.getDrawableOld(f.getAbsolutePath(), false);
            } else {
                // For unscaled themes the image is resized to the keyboard's aspect ratio. For
                // example, a default width of 1080 and height of 360 pass 3.0.
                float width = KbdSizeAdjustUtils.getInstance()
                        .getKbdDefaultWidth();
                float hw = width
                        / KbdSizeAdjustUtils.getInstance()
                                .getKbdDefaultHeight();
                res = ImageManager.getResizeBitmapDrawable(f.getAbsolutePath(),
                        hw);
            }
            Logging.D("-- create bg image");
        }

        return res;
    }

    /**
     * Only text-class input types are changed. A URI field prefers key mode 4. Email and both
     * password variations restrict the cycle to modes 4, 5, 1 and 0, in that order. Other
     * variations and other classes leave both fields as they are.
     */
    private void setLimitKeyMode(int inputType) {
        switch (inputType & InputType.TYPE_MASK_CLASS) {
        case InputType.TYPE_CLASS_TEXT:
            switch (inputType & InputType.TYPE_MASK_VARIATION) {
            case InputType.TYPE_TEXT_VARIATION_URI:
                mPreferenceKeyMode = 4;
                return;

            case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
                mLimitedKeyMode = new int[] { 4, 5, 1, 0 };
                return;

            case InputType.TYPE_TEXT_VARIATION_PASSWORD:
            case InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:
                mLimitedKeyMode = new int[] { 4, 5, 1, 0 };
                return;

            default:
                return;
            }

        default:
            break;
        }
    }

    public boolean isPreviewEnabled() {
        return mPreviewEnabled;
    }

    /**
     * Each of these four forwarders checks mKeyboardView for null, then casts it to
     * AbstractKeyboardView.
     */
    public void onLeftKeyPress() {
        if (mKeyboardView != null) {
            ((AbstractKeyboardView) mKeyboardView).onLeftKeyPress();
        }
    }

    public void onCursorRightEdge() {
        if (mKeyboardView != null) {
            ((AbstractKeyboardView) mKeyboardView).onCursorRightEdge();
        }
    }

    public void setCandyKey() {
        if (mKeyboardView != null) {
            ((AbstractKeyboardView) mKeyboardView).setCandyKey();
        }
    }

    public void setNonCandyKey() {
        if (mKeyboardView != null) {
            ((AbstractKeyboardView) mKeyboardView).setNonCandyKey();
        }
    }

    @Override
    public void nextKeyMode() {
        // Mode 0 goes to 4, mode 4 goes to 0, and any other mode returns to mPreservedKeyMode.
        // Example: symbol mode 1 with preserved mode 4 gives mode 4 and hiragana false. hiragana
        // is true only when the target is 0.
        int mode = 4;
        boolean hiragana = true;

        if (mCurrentKeyMode != 0) {
            if (mCurrentKeyMode == 4) {
                mode = 0;
            } else {
                mode = mPreservedKeyMode;
                // The English hint is scheduled once. It requires leaving symbol mode 1 for
                // alphabet mode 4, no hint shown before, and "keyboard_qwerty_flick_status" on.
                // The flag is saved immediately, so a hint that later fails to show is not
                // retried.
                if (mCurrentKeyMode == 1
                        && mode == 4
                        && !SimejiPreference.getBooleanPreference(mWnn
                                .getApplicationContext(),
                                "key_popup_operation_hint_en", false)
                        && SimejiPreference.getBooleanPreference(mWnn
                                .getApplicationContext(),
                                "keyboard_qwerty_flick_status", true)) {
                    // The posted runnable runs after changeKeyMode below, so showOperationHintEn
                    // sees the new mode when it checks isEnglishMode.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showOperationHintEn();

                        }
                    }, 200);
                    SimejiPreference.save(mWnn.getApplicationContext(),
                            "key_popup_operation_hint_en", true);
                }
            }
        }

        if (mode != 0) {
            hiragana = false;
        }
        changeKeyMode(mode, hiragana);
    }

    @Override
    public void onPress(int key) {
        if (mViewEventListener != null) {
            mViewEventListener.onFireFeedbackEvent(FeedbackEvent.KEY_DOWN);
        }
    }

    /**
     * These three overloads are empty hooks.
     */
    public void onPress() {
    }

    public void onPressBackspace() {
    }

    public void onPressEnter() {
    }

    @Override
    public void onKey(int key, int[] keyCodes) {
        SceneFacade.getInstance().sendSpendTime();
        SceneFacade.getInstance().setKeyPressed(true);
        AdUtils.searchInputLog(GlobalValueUtils.gAction);
        // The flag is true only for -215, -214 and -100, and every other key resets it.
        if (key == -215
                || key == -214
                || key == -100) {
            CloudTranslationText.getInstance().setExKeyPress(true);
        } else {
            CloudTranslationText.getInstance().setExKeyPress(false);
        }
        // disable key input
        if (mDisableKeyInput) {
            mDisableKeyInput = false;
            return;
        }

        switch (key) {
        case -230:
        case -114:
            super.onKey(key, keyCodes);
            break;
        case -218:
            super.onKey(key, keyCodes);
            // After the superclass handles -218, the left-process key replacement is switched off,
            // but only when mWnn is OpenWnnSimeji.
            if (mWnn instanceof OpenWnnSimeji) {
                ((OpenWnnSimeji) mWnn).replaceKeyInLeftProcess(false);
            }
            break;
        // 删除键
        case -214: {
            // On a bell keyboard, firstTap(true) returning true consumes the press, and no delete
            // event is sent.
            if (mKeyboardView instanceof BellKeyboardView) {
                if (((BellKeyboardView) mKeyboardView).firstTap(true)) {
                    break;
                }
            }
            // In security mode this records a usage count before deleting.
            if (ThemeManager.getInstance().getSecurityMode()) {
                UserLog.addCount(377);
            }
            mWnn.onEvent(INPUT_SOFT_KEY_DOWN_DEL_EVENT);

            break;
        }
        case KEYCODE_SIMEJI_JA0: // fall through
        case KEYCODE_SIMEJI_JA1: // fall through
        case KEYCODE_SIMEJI_JA2: // fall through
        case KEYCODE_SIMEJI_JA3: // fall through
        case KEYCODE_SIMEJI_JA4: // fall through
        case KEYCODE_SIMEJI_JA5: // fall through
        case KEYCODE_SIMEJI_JA6: // fall through
        case KEYCODE_SIMEJI_JA7: // fall through
        case KEYCODE_SIMEJI_JA8: // fall through
        case KEYCODE_SIMEJI_JA9: // fall through
        case KEYCODE_SIMEJI_JA10: // fall through
        case KEYCODE_SIMEJI_EN0: // fall through
        case KEYCODE_SIMEJI_EN1: // fall through
        case KEYCODE_SIMEJI_EN2: // fall through
        case KEYCODE_SIMEJI_EN3: // fall through
        case KEYCODE_SIMEJI_EN4: // fall through
        case KEYCODE_SIMEJI_EN5: // fall through
        case KEYCODE_SIMEJI_EN6: // fall through
        case KEYCODE_SIMEJI_EN7: // fall through
        case KEYCODE_SIMEJI_EN8: // fall through
        case KEYCODE_SIMEJI_EN9: // fall through
        case KEYCODE_SIMEJI_EN10:
            break;
        case KEYCODE_SIMEJI_KATAKANA: {
            // With composing input, the text is converted to katakana.
            if (!mNoInput) {
                mWnn.onEvent(new OpenWnnSimejiEvent(OpenWnnSimejiEvent.CONVERT_KANA_KATAKANA));
            } else {
                // 无输入时打开颜文字
                PlusManager.getInstance().getPlus("com.talrabex.android.input.simeji.plus.provider.face").run();
                // After opening the face plugin, the badge is cleared only if its data exists and
                // is showable or shown.
                RedPointData data = MainProcessRedPointManager.getInstance()
                        .getRedPointData("push_key_badge_face");
                if (data != null && (data.canShow || data.reallyShow)) {
                    MainProcessRedPointManager.getInstance().saveRedPointsChange(
                            App.instance, data.id, false);
                }
                UserLog.addCount(700);
            }
            break;
        }
        case KEYCODE_SIMEJI_SYMBOL: {
            XmlLog.keyboardChangeStart();
            // The symbol input start time is recorded only when the static XML log exists.
            if (OpenWnn.tXmlLog != null) {
                OpenWnn.tXmlLog.saveSymbolInputStart(System.nanoTime());
            }
            // The symbol engine, of either type, is reset so the symbol view opens without
            // leftover strokes or history.
            if (mWnn.getWnnEngine() instanceof SymbolSimejiList) {
                ((SymbolSimejiList) mWnn.getWnnEngine())
                        .resetStrokeAndHistory();
            } else if (mWnn.getWnnEngine() instanceof SymbolList) {
                ((SymbolList) mWnn.getWnnEngine()).resetStrokeAndHistory();
            }
            // Only hiragana (0) or alphabet (4) is saved as the mode to return to. Switching from
            // another mode keeps the earlier saved value, which nextKeyMode later restores.
            if (mCurrentKeyMode == 0) {
                mPreservedKeyMode = mCurrentKeyMode;
            } else if (mCurrentKeyMode == 4) {
                mPreservedKeyMode = mCurrentKeyMode;
            }
            changeKeyMode(1);
            mWnn.onEvent(new OpenWnnEvent(OpenWnnEvent.CHANGE_MODE, OpenWnnJAJP.ENGINE_MODE_DEFAULT));
            mWnn.onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.UPDATE_PLUS_ATTACH_VIEW, 1));
            XmlLog.keyboardChangeEndSB();
            break;
        }
        case KEYCODE_SIMEJI_REVERSE_CHAR:
            mWnn.onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.SIMEJI_REVERSE_CHAR));
            break;

        // 九宫格跳转
        case KEYCODE_JP12_UP:
            mWnn.onEvent(INPUT_SOFT_KEY_DOWN_DPAD_UP);
            break;

        // 九宫格跳转
        case KEYCODE_JP12_DOWN:
            mWnn.onEvent(INPUT_SOFT_KEY_DOWN_DPAD_DOWN);
            break;

        case KEYCODE_SIMEJI_SYMBOL_IN_CANDIDATES_FACE:
        case KEYCODE_SIMEJI_SYMBOL_IN_CANDIDATES_JA:
        case KEYCODE_SIMEJI_SYMBOL_IN_CANDIDATES_EN:
        case KEYCODE_SIMEJI_SYMBOL_IN_CANDIDATES_NUM:
            commitText();
            mWnn.onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.CHANGE_SYMBOL_IN_CANDIDATES,
                    key - KEYCODE_SIMEJI_SYMBOL_IN_CANDIDATES_FACE - 1));
            mWnn.onEvent(new OpenWnnEvent(OpenWnnEvent.CHANGE_MODE, OpenWnnJAJP.ENGINE_MODE_DEFAULT));
            break;
        case KEYCODE_SIMEJI_MUSHROOM: {
            // 蘑菇键
            UserLog.addCount(112);
            UserLog.addCount(2246);
            break;
        }
        case KEYCODE_SIMEJI_MUSHROOM_DIRECT: {
            mWnn.onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.INVOKE_MUSHROOM));
            break;
        }
        // 进出剪贴板框选模式
        case KEYCODE_SIMEJI_SELECTION:
            // Toggles copy-selection mode. Copy and cut below always leave it, but paste does not
            // change it.
            setSelectStata(!mIsSelected);
            break;
        // 复制
        case KEYCODE_SIMEJI_COPY:
            mWnn.onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.PERFORM_COPY_ACTION));
            // 退出剪贴板框选模式
            setSelectStata(false);
            break;
        // 剪切
        case KEYCODE_SIMEJI_CUT:
            mWnn.onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.PERFORM_CUT_ACTION));
            // 退出剪贴板框选模式
            setSelectStata(false);
            break;
        // 粘贴
        case KEYCODE_SIMEJI_PASTE:
            mWnn.onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.PERFORM_PASTE_ACTION));
            break;
        case KEYCODE_SIMEJI_CANDY: {
            mWnn.onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.INVOKE_CANDY));
            break;
        }
        // Commits any pending text, then offers the fifteen listed kana as symbol candidates. The
        // list is sized to hold them exactly.
        case 10000:
            commitText();
            mWnn.onEvent(new OpenWnnEvent(OpenWnnEvent.CHANGE_MODE, OpenWnnJAJP.ENGINE_MODE_DEFAULT));
            ArrayList<String> list = new ArrayList<String>(15);
            list.add("あ");
            list.add("い");
            list.add("う");
            list.add("え");
            list.add("お");
            list.add("か");
            list.add("き");
            list.add("く");
            list.add("け");
            list.add("こ");
            list.add("ぁ");
            list.add("ぃ");
            list.add("ぅ");
            list.add("ぇ");
            list.add("ぉ");
            mWnn.onEvent(new OpenWnnSimejiEvent(OpenWnnSimejiEvent.SET_SYMBOL_CANDIDATE, list));
            break;

        // Every code not matched above, including 4002, goes to the superclass.
        default:
            super.onKey(key, keyCodes);
            break;
        }
    }

    public void setCursorKeyboard() {
        // Saves hiragana or alphabet mode so nextKeyMode can return to it. Text replacement is
        // turned off before switching to cursor mode 2.
        if (mCurrentKeyMode == 0
                || mCurrentKeyMode == 4) {
            mPreservedKeyMode = mCurrentKeyMode;
        }
        //设置为不替换文本
        mAbstractKeyboardView.setKeyReplacement(false);
        changeKeyMode(2);
    }

    /**
     * 设置剪贴板框选状态
     * 
     * @param isSelected 是否是剪贴板框选状态
     */
    public void setSelectStata(boolean isSelected) {
        // With no mWnn, nothing changes, including mIsSelected. Otherwise the flag is updated
        // before the start or stop event is sent.
        if (mWnn == null)
            return;

        mIsSelected = isSelected;
        if (mIsSelected) {
            // 进入复制模式
            mWnn.onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.PERFORM_START_SELECTING_ACTION));
        } else {
            // 退出复制模式
            mWnn.onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.PERFORM_STOP_SELECTING_ACTION));
        }
    }

    public void changeKeyboardToSymbol() {
        // Uses a fixed symbol layout rather than a table entry.
        changeKeyboard(new SimejiKeyboard(mWnn,
                R.xml.keyboard_symbol_bottom));
    }

    public SimejiKeyboard getHiraganaKeyboard() {
        // Reads the unshifted hiragana row for the current coordinates. A 0 entry means the row
        // was never filled, so null is returned.
        int res = mKeyboardResId[mCurrentLanguage][mDisplayMode][mCurrentKeyboardType][0][0][0];
        if (res == 0) {
            return null;
        } else {
            return new SimejiKeyboard(mWnn, res);
        }
    }

    /**
     * explain：获取光标键盘
     * 
     * @return 光标键盘，无对应布局时为null
     */
    public SimejiKeyboard getCursorKeyboard() {
        // Same lookup for cursor row 2, which both builders always fill with a cursor layout.
        int res = mKeyboardResId[mCurrentLanguage][mDisplayMode][mCurrentKeyboardType][0][2][0];
        if (res == 0) {
            return null;
        } else {
            return new SimejiKeyboard(mWnn, res);
        }
    }

    public int getCursorKeyboardResId() {
        return mKeyboardResId[mCurrentLanguage][mDisplayMode][mCurrentKeyboardType][0][2][0];
    }

    /**
     * This compares style strings, so it follows whichever orientation's preference was read last.
     */
    private boolean isJaFlick() {
        return mKeyboardJaStyle != null
                && mKeyboardJaStyle.equals(KEYBOARD_SIMEJI_FLICK);
    }

    /**
     * explain：判断英文字母键盘是否是toggle键盘
     * 
     * @return
     */
    public boolean isEnToggle() {
        return mKeyboardEnStyle != null
                && mKeyboardEnStyle.equals(KEYBOARD_ALPHABET_SIMEJI_TOGGLE);
    }

    public boolean isEnFlick() {
        return mKeyboardEnStyle != null
                && mKeyboardEnStyle.equals(KEYBOARD_ALPHABET_SIMEJI_FLICK);
    }

    public boolean isQwerty() {
        return mKeyboardEnStyle != null
                && mKeyboardEnStyle.equals(KEYBOARD_ALPHABET_SIMEJI_QWERTY);
    }

    public boolean isAllFullKeyboard() {
        // The non-short-circuit & is harmless because both sides are null-guarded. The result is
        // true only when the alphabet style and the Japanese style are each QWERTY, QWERTY-EX or
        // AZERTY. Example: QWERTY alphabet with flick Japanese gives false.
        return (mKeyboardEnStyle != null && (mKeyboardEnStyle
                .equals(KEYBOARD_ALPHABET_SIMEJI_QWERTY)
                || mKeyboardEnStyle.equals(KEYBOARD_ALPHABET_SIMEJI_QWERTY_EX) || mKeyboardEnStyle
                .equals(KEYBOARD_ALPHABET_SIMEJI_AZERTY)))
                & (mKeyboardJaStyle != null && (mKeyboardJaStyle
                        .equals(KEYBOARD_JA_SIMEJI_QWERTY)
                        || mKeyboardJaStyle.equals(KEYBOARD_JA_SIMEJI_QWERTY_EX) || mKeyboardJaStyle
                            .equals(KEYBOARD_JA_SIMEJI_AZERTY)));
    }

    public boolean isHardKeyboardHidden() {
        return mHardKeyboardHidden;
    }

    /**
     * 显示剪贴板框选功能的布局
     */
    public void showCopyLayout() {
        // Pending text is committed first. Outside symbol mode, candidates are cleared and the
        // view is told there is no input before the copy layout is shown and attached.
        commitText();
        if (!mWnn.isSymbolMode()) {
            mWnn.getCandidatesViewManager().clearCandidates();
            AbstractKeyboardView keyboardView = (AbstractKeyboardView) getKeyboardView();
            if (keyboardView != null) {
                keyboardView.onCursorNoInput();
            }
        }

        CopyAndPasteManager copyAndPasteManager = CopyAndPasteManager.getInstance();
        mCopyAndPasteLayout.setVisibility(View.VISIBLE);
        copyAndPasteManager.attachLayout(mCopyAndPasteLayout, mWnn);
    }

    public void setSlideInfoStatus(boolean recieved) {
    }

    //获取日语键盘风格
    public String getJaStyle() {
        return mKeyboardJaStyle;
    }

    //获取英语键盘风格
    public String getEnStyle() {
        return mKeyboardEnStyle;
    }

    //获取数字键盘风格
    public String getNumStyle() {
        return mKeyboardNumStyle;
    }

    /**
     * 设置禁用键盘状态
     * @param disable true 禁止，false 不禁止
     */
    public void setKeyInputStatus(boolean disable) {
        // The flag is consumed by the next onKey call, and onChangingKeyboard or switchKeyboard
        // also clear it.
        mDisableKeyInput = disable;
    }

    private HeightAdjustPopupWindow mHeightAdjustPopupWindow;

    /**
     * 显示键盘高度调整窗口
     */
    public void showHeightAdjustLayout() {
        // A window is created only when the field is null. hideHeightAdjustLayout nulls it, so
        // each show after a hide builds a fresh window.
        if (mHeightAdjustPopupWindow == null) {
            int offset = KbdSizeAdjustUtils.getInstance().getViewOffsetYOnSpecialDevice(mWnn);
            mHeightAdjustPopupWindow = new HeightAdjustPopupWindow(mWnn);
            // 透明背景
            mHeightAdjustPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            HeightAdjustView view = (HeightAdjustView) mWnn.getLayoutInflater().inflate(R.layout.keyboard_height_adjust_layout, null);

            view.setOnHeightAdjustDrawListener(mHeightAdjustPopupWindow);
            mHeightAdjustPopupWindow.setOutsideTouchable(true);
            mHeightAdjustPopupWindow.setContentView(view);
            mHeightAdjustPopupWindow.setOpenWnnSimeji(mWnn);
            // The device-specific offset lifts the window. The size is applied after showing, as
            // the total keyboard width by the maximum available height plus the window's top
            // margin.
            mHeightAdjustPopupWindow.showAtLocation(mWnn.mInputViewManager
                    .getKeyboardView(), Gravity.LEFT | Gravity.BOTTOM, 0, 0 + offset);
            mHeightAdjustPopupWindow.update(KbdSizeAdjustUtils.getInstance().getKbdTotalWidth(),
                    KbdSizeAdjustUtils.getInstance().getKbdAvailableHeightMax()
                            + mHeightAdjustPopupWindow.getTopMargin());
            mHeightAdjustPopupWindow.onShow();
        }
    }

    /**
     * 隐藏键盘高度调整窗口
     */
    public void hideHeightAdjustLayout() {
        if (mHeightAdjustPopupWindow != null && mHeightAdjustPopupWindow.isShowing()) {
            mHeightAdjustPopupWindow.onHide();
            mHeightAdjustPopupWindow.dismiss();
            mHeightAdjustPopupWindow = null;
        }
    }

    /**
     * 判断键盘高度调整是否展示
     */
    public boolean isHeightAdjustLayoutShowed() {
        return mHeightAdjustPopupWindow != null
                && mHeightAdjustPopupWindow.isShowing();
    }

    private AlignAdjustLayout mAlignAdjustLayout;

    public void showAlignAdjustLayout() {
        // The view is reused when it exists. It is detached from any current parent first, because
        // addView on a view that already has a parent throws IllegalStateException.
        if (mAlignAdjustLayout == null) {
            mAlignAdjustLayout = (AlignAdjustLayout) View.inflate(mWnn.getApplicationContext(),
                    R.layout.align_adjust_layout, null);
            mAlignAdjustLayout.setOpenWnnSimeji(mWnn);
        } else {
            if (mAlignAdjustLayout.getParent() != null) {
                ((ViewGroup) mAlignAdjustLayout.getParent()).removeView(mAlignAdjustLayout);
            }
        }

        mMainViewFrame.addView(mAlignAdjustLayout);
        mAlignAdjustLayout.setVisibility(View.VISIBLE);
        mAlignAdjustLayout.onShow();
    }

    public void hideAlignAdjustLayout() {
        // Hides, notifies, detaches and drops the view, so the next show inflates a new one.
        if (mAlignAdjustLayout != null) {
            mAlignAdjustLayout.setVisibility(View.GONE);
            mAlignAdjustLayout.onHide();
            mMainViewFrame.removeView(mAlignAdjustLayout);
            mAlignAdjustLayout = null;
        }
    }

    @Override
    public void setViewEventListener(ViewEventListener viewEventListener) {
        mViewEventListener = viewEventListener;
    }

    public void showHintJa2En() {
        if (!isOperationHintShowed() && mCurrentKeyboard != null
                && getKeyboardView().getWindowVisibility() == View.VISIBLE) {
            // Half the pane height: shifting by 1 halves the dimension, for example 100 px becomes
            // 50. The popup spans the screen width and is the keyboard height plus that half pane
            // tall.
            final int paneHeight = (int) mWnn.getResources().getDimension(
                    R.dimen.conpane_height) >> 1;
            int offset = KbdSizeAdjustUtils.getInstance().getViewOffsetYOnSpecialDevice(mWnn);
            try {
                mOperationHintPopupWindow = new NewOperationHintJa2EnPopupWindow(mWnn
                        .getApplicationContext(), mCurrentKeyboard);
                mOperationHintPopupWindow.showAtLocation(getKeyboardView(), Gravity.LEFT
                        | Gravity.BOTTOM, 0, 0 + offset);
                DisplayMetrics dm = mWnn.getResources().getDisplayMetrics();
                ((NewOperationHintJa2EnPopupWindow) mOperationHintPopupWindow).initPage(dm.widthPixels, mCurrentKeyboard.getHeight() + paneHeight);

                mOperationHintPopupWindow.update(dm.widthPixels, paneHeight
                        + mCurrentKeyboard.getHeight());
                SimejiPreference.save(mWnn.getApplicationContext(),
                        "key_popup_operation_hint_ja2en", true);
                UserLog.addCount(368);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showMusicHint() {
        if (!isOperationHintShowed() && mCurrentKeyboard != null
                && getKeyboardView().getWindowVisibility() == View.VISIBLE) {
            final int paneHeight = (int) mWnn.getResources().getDimension(
                    R.dimen.conpane_height) >> 1;
            int offset = KbdSizeAdjustUtils.getInstance().getViewOffsetYOnSpecialDevice(mWnn);
            mOperationHintPopupWindow = new MusicHintPopupWindow(mWnn
                    .getApplicationContext());
            try {
                mOperationHintPopupWindow.showAtLocation(getKeyboardView(), Gravity.LEFT
                        | Gravity.BOTTOM, 0, 0 + offset);
                DisplayMetrics dm = mWnn.getResources().getDisplayMetrics();

                mOperationHintPopupWindow.update(dm.widthPixels, paneHeight
                        + mCurrentKeyboard.getHeight());
                UserLog.addCount(1549);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unlike the flag writes in the other hints, these two steps run outside the try. The
            // flag is cleared and the plugin unregistered even if showing failed.
            PreferenceManager.getDefaultSharedPreferences(mWnn).edit()
                    .putBoolean("key_need_to_show_music_hint", false).commit();
            PlusManager.getInstance().unregister(
                    PlusManager.getInstance().getPlus("com.talrabex.android.input.simeji.plus.music_hint"));
        }
    }

    public void showWidthAdjustmentHint() {
        if (!isOperationHintShowed() && mCurrentKeyboard != null
                && getKeyboardView().getWindowVisibility() == View.VISIBLE) {
            // This hint uses the full pane height, not half.
            final int paneHeight = (int) mWnn.getResources().getDimension(
                    R.dimen.conpane_height);
            int offset = KbdSizeAdjustUtils.getInstance().getViewOffsetYOnSpecialDevice(mWnn);

            mOperationHintPopupWindow = new WidthAdjustHintPopupWindow(mWnn.getApplicationContext());
            try {
                mOperationHintPopupWindow.showAtLocation(getKeyboardView(), Gravity.LEFT
                        | Gravity.BOTTOM, 0, 0 + offset);
                DisplayMetrics dm = mWnn.getResources().getDisplayMetrics();

                mOperationHintPopupWindow.update(dm.widthPixels, paneHeight
                        + mCurrentKeyboard.getHeight());
                UserLog.addCount(2130);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示键盘操作提示
     * 
     * @param hintType hint种类
     */
    public void showOperationHint(int hintType) {
        if (!isOperationHintShowed() && mCurrentKeyboard != null && getKeyboardView().getWindowVisibility() == View.VISIBLE) {
            // Only hint type 1 builds a popup here. Other types fall through to the null check
            // with whatever the field already holds.
            switch (hintType) {
                case 1:
                    mOperationHintPopupWindow = new OperationHintInputSoundPopupWindow(
                            mWnn.getApplicationContext());
                    break;
                default:
                    break;
            }
            if (mOperationHintPopupWindow != null) {
                int offset = KbdSizeAdjustUtils.getInstance().getViewOffsetYOnSpecialDevice(mWnn);
                final int paneHeight = (int) mWnn.getResources().getDimension(R.dimen.conpane_height);
                try {
                    mOperationHintPopupWindow.showAtLocation(getKeyboardView(), Gravity.LEFT
                            | Gravity.BOTTOM, 0, 0 + offset);
                    DisplayMetrics dm = mWnn.getResources().getDisplayMetrics();

                    mOperationHintPopupWindow.update(dm.widthPixels, paneHeight
                            + mKeyboardView.getHeight());
                    UserLog.addCount(2277);
                    UserLogFacade.addCount("egg_music_tips");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 显示英文键盘操作提示
     */
    public void showOperationHintEn() {
        // Shown only in English QWERTY mode and only on a visible keyboard. Its height is 1.8
        // times the keyboard view height, for example 500 px gives 900.
        if (!isOperationHintShowed() && isQwerty() && isEnglishMode() && mCurrentKeyboard != null && getKeyboardView().getWindowVisibility() == View.VISIBLE) {
            int offset = KbdSizeAdjustUtils.getInstance().getViewOffsetYOnSpecialDevice(mWnn);
            try {
                mOperationHintPopupWindow = new OperationHintEnPopupWindow(mWnn.getApplicationContext(), mCurrentKeyboard);
                mOperationHintPopupWindow.showAtLocation(getKeyboardView(), Gravity.LEFT
                        | Gravity.BOTTOM, 0, 0 + offset);
                DisplayMetrics dm = mWnn.getResources().getDisplayMetrics();

                mOperationHintPopupWindow.update(dm.widthPixels, (int) (mKeyboardView.getHeight() * 1.8));
                SimejiPreference.save(mWnn.getApplicationContext(),
                        "key_popup_operation_hint_en", true);
                SimejiPreference.save(mKeyboardView.getContext().getApplicationContext(), "key_popup_operation_hint_en_first", true);
                UserLog.addCount(370);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示英文键盘space键操作提示
     */
    public void showOperationHintEnSpaceKey() {
        if (!isOperationHintShowed() && isQwerty() && isEnglishMode() && mCurrentKeyboard != null && getKeyboardView().getWindowVisibility() == View.VISIBLE) {
            int offset = KbdSizeAdjustUtils.getInstance().getViewOffsetYOnSpecialDevice(mWnn);
            try {
                // The shown flag is saved before the popup is built, so a failure below still
                // counts as shown.
                SimejiPreference.save(mKeyboardView.getContext().getApplicationContext(),
                        "key_popup_operation_hint_en_space", true);
                mOperationHintPopupWindow = new OperationHintEnSpaceKeyPopupWindow(mWnn.getApplicationContext(),
                        mCurrentKeyboard);
                mOperationHintPopupWindow.showAtLocation(getKeyboardView(), Gravity.LEFT
                        | Gravity.BOTTOM, 0, 0 + offset);

                DisplayMetrics dm = mWnn.getResources().getDisplayMetrics();

                mOperationHintPopupWindow.update(dm.widthPixels, (int) (mKeyboardView.getHeight() * 1.8));
                UserLog.addCount(2185);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 显示上下左右键盘hint
     */
    public void showOperationHintArrow() {
        // Requires key mode 0 but does not check window visibility. It shows only when the second
        // candidate has a non-zero width, and both candidate widths position the arrows.
        if (!isOperationHintShowed() && getkeyboardmode() == 0 && mCurrentKeyboard != null) {
            int offset = KbdSizeAdjustUtils.getInstance().getViewOffsetYOnSpecialDevice(mWnn);
            final int paneHeight = (int) mWnn.getResources().getDimension(R.dimen.conpane_height);
            SuggestionViewManager mgr = SuggestionViewManager.getsInstance();
            int width1 = mgr.getCandidateWidth(0);
            int width2 = mgr.getCandidateWidth(1);
            if (width2 != 0) {
                try {
                    mOperationHintPopupWindow = new OperationHintArrowPopupWindow(mWnn
                            .getApplicationContext(), mCurrentKeyboard, width1, width2, paneHeight / 2);
                    mOperationHintPopupWindow.showAtLocation(getKeyboardView(), Gravity.LEFT
                            | Gravity.BOTTOM, 0, 0 + offset);
                    // Landscape uses half the pane height, and portrait uses all of it.
                    int tHeight = mWnn.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? paneHeight / 2
                            : paneHeight;
                    DisplayMetrics dm = mWnn.getResources().getDisplayMetrics();

                    mOperationHintPopupWindow.update(dm.widthPixels, tHeight + mKeyboardView.getHeight());
                    SimejiPreference.save(mWnn.getApplicationContext(), "key_popup_operation_hint_arrow", true);
                    UserLog.addCount(372);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 隐藏键盘操作提示
     */
    public void hideOperationHint() {
        // Dismissal errors are ignored, and the slot is always cleared, even when nothing was
        // showing.
        if (isOperationHintShowed()) {
            try {
                mOperationHintPopupWindow.dismiss();
            } catch (Exception e) {

            }
        }
        mOperationHintPopupWindow = null;
    }

    /**
     * 判断键盘操作提示是否展示
     * 
     * @return true展示中，false 未展示
     */
    public boolean isOperationHintShowed() {
        return mOperationHintPopupWindow != null && mOperationHintPopupWindow.isShowing();
    }

    @Deprecated
    public void refreshHotmark() {
    }

    public static String getDefaultEnStyle() {
        String ret;
        // Math.random returns a value in [0, 1). Values above 0.5 pick toggle and the rest pick
        // QWERTY, so each is chosen about half the time.
        double num = Math.random();
        if (num > 0.5) {
            Logging.D("test", "en_keyboard_style:" + "toggle");
            ret = KEYBOARD_ALPHABET_SIMEJI_TOGGLE;
        } else {
            Logging.D("test", "en_keyboard_style:" + "qwerty");
            ret = KEYBOARD_ALPHABET_SIMEJI_QWERTY;
        }

        return ret;
    }
}
