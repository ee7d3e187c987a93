/*
 * Supplies a keyboard theme's drawables and colors by building resource names from a theme name,
 * which defaults to l_black, and looking them up through SimejiThemeUtils in the app's own
 * package. The constructor resolves the four key backgrounds and most colors once, using
 * App.instance, and the plain getters then return those stored values. Other drawables are loaded
 * on first request and cached, or looked up again on every call, and a few answers are fixed
 * constants. Key and key-text colors, and the flick color set, are read from shared preferences on
 * each call.
 */
package jp.obdanor.simeji.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.newsetting.PreferenceUtil;
import jp.obdanor.simeji.util.SimejiThemeUtils;

public class DefaultTheme extends AbstractTheme {

    private Drawable mPopupBackground;
    private Drawable mCandidateControllerViewBackground;
    /**
     * Set in initRes to a solid-color bitmap drawable; getKeyboardBackground hands out this same
     * instance.
     */
    private Drawable keyboardBackground;
    private int keyboardBackgroundColor;
    private int emojiBackgroundColor;
    private Drawable mCandidateWordBackground;
    private Drawable mCandidateWordItemBackground;

    /**
     * getKeyBackground picks one of these four by whether the key is a function key and whether
     * the layout is full (qwerty names) or not (kakuto names).
     */
    private Drawable mFullKeyBackground;
    private Drawable mTenKeyBackground;
    private Drawable mFuncitonFullKeyBackground;
    private Drawable mFuncitonTenKeyBackground;

    /**
     * Hold only the last value read from preferences by getKeyColor and getKeyTextColor; both
     * start as white.
     */
    private int mKeyColor = Color.WHITE;
    private int mKeyTextColor = Color.WHITE;

    private int candidateTextColor;
    private int candidateIconColor;
    private int candidateIconSelectedColor;
    private int candidateLineDivideColor;
    private int normalDivideColor;
    private int functionDivideColor;
    private int mSymbolCategoryBackground;
    private Drawable mCategoryItemBackground;
    private int mToggleHighLightColor;

    private int mCandidatePlusFlickColor;

    private Drawable mFlickUpBackground;

    private int quickSettingBackgroundColor;
    private int quickSettingItemIconColor;
    private int quickSettingItemIconSelectedColor;
    private int quickSettingIndicatorColor;
    private int quickSettingIndicatorSelectedColor;
    private int candidateHeaderBackgroundColor;
    private int quickSettingKeyboardSettingDividerColor;
    private int candidateMoreBackgroundColor;
    private int quickSettingItemLabelColor;

    private int mStampTabIconColor;
    private int mStampRecommendTitleColor;
    private int mStampRecommendSubtitleColor;
    private int mSymbolFunctionItemBackColor;
    private int mSymbolFunctionItemDelColor;

    private static final String DEFAULT_THEME_NAME = "l_black";
    /**
     * Read while building resource names. Because initRes runs in the constructor, a later change
     * to this field reaches only names built per call or on first use, not the colors and key
     * backgrounds already stored.
     */
    protected String themeName = DEFAULT_THEME_NAME;

    public DefaultTheme() {
        this(null);
    }

    /**
     * A null themeName keeps the l_black default. Resources are resolved here through App.instance
     * rather than a caller's context, so the application instance must already exist when a theme
     * is built.
     */
    public DefaultTheme(String themeName) {
        super();
        if (themeName != null) {
            this.themeName = themeName;
        }
        initRes(App.instance);
    }

    @Override
    public void init(Context context) {
        // Adds nothing to the parent's setup; this theme's resources were already resolved in the
        // constructor.
        super.init(context);
    }

    /**
     * Each lookup name is a fixed prefix, the theme name and a fixed suffix. For example, with
     * themeName "l_black", the function key on the full layout uses
     * "keybg_theme_l_black_fuc_qwerty" and candidate text uses "theme_l_black_candidate_text".
     */
    private void initRes(Context context) {

        String pkgName = context.getPackageName();
        mFuncitonFullKeyBackground = SimejiThemeUtils.getDrawableByResName(context, pkgName, "keybg_theme_" + themeName + "_fuc_qwerty");
        mFuncitonTenKeyBackground = SimejiThemeUtils.getDrawableByResName(context, pkgName, "keybg_theme_" + themeName + "_fuc_kakuto");
        mFullKeyBackground = SimejiThemeUtils.getDrawableByResName(context, pkgName, "keybg_theme_" + themeName + "_nor_qwerty");
        mTenKeyBackground = SimejiThemeUtils.getDrawableByResName(context, pkgName, "keybg_theme_" + themeName + "_nor_kakuto");

        candidateIconColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_candidate_icon");
        candidateIconSelectedColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_candidate_icon_selected");
        candidateLineDivideColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_candidate_line_divide");
        normalDivideColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_normal_key_divide");
        functionDivideColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_function_key_divide");
        candidateTextColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_candidate_text");

        emojiBackgroundColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_emoji_background");
        keyboardBackgroundColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_keyboard_background");
        mSymbolCategoryBackground = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_symbol_category_background");
        mToggleHighLightColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_toggle_high_light");
        mCandidatePlusFlickColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_candidate_plus_flick");

        quickSettingBackgroundColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_quick_setting_background");
        quickSettingItemIconColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_quick_setting_item_icon");
        quickSettingItemIconSelectedColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_quick_setting_item_icon_selected");
        quickSettingKeyboardSettingDividerColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_quick_setting_keyboard_setting_divider");
        candidateHeaderBackgroundColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_candidate_header_background");
        candidateMoreBackgroundColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_candidate_more_button_background");
        quickSettingItemLabelColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_quick_setting_item_label");
        quickSettingIndicatorColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_quick_setting_indicator");
        quickSettingIndicatorSelectedColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_quick_setting_indicator_selected");

        mStampTabIconColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_stamp_tab_icon");
        mStampRecommendTitleColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_stamp_recommend_title");
        mStampRecommendSubtitleColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_stamp_recommend_subtitle");

        mSymbolFunctionItemBackColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_symbol_back");
        mSymbolFunctionItemDelColor = SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_symbol_del");

        // Solid-color keyboard background filled with the theme's background color
        Bitmap bg = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // A 2x2 bitmap is enough because BitmapDrawable stretches it to its bounds by default, and
        // with one color throughout the stretched result stays a flat fill.
        Canvas c = new Canvas(bg);
        c.drawColor(keyboardBackgroundColor);
        keyboardBackground = new BitmapDrawable(context.getResources(), bg);
    }

    @Override
    public int getFlickModeFunctionKeyDivideLineColor(Context context, int style) {
        String pkgName = context.getPackageName();
        // Unlike the one-argument overload, which returns the color stored at construction, this
        // looks the same resource name up again on every call and passes style through to the
        // lookup.
        return SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_function_key_divide", style);
    }

    @Override
    public int getNormalKeyDivideLineColor(Context context, int style) {
        String pkgName = context.getPackageName();
        // Uses the same per-call lookup with style as the function-key overload, but with the
        // normal-key divide resource name.
        return SimejiThemeUtils.getColorByResName(context, pkgName, "theme_" + themeName + "_normal_key_divide", style);
    }

    @Override
    public boolean hasSkin() {
        // Fixed answer: this theme reports no skin.
        return false;
    }

    @Override
    public boolean showKeyFrame() {
        return true;
    }

    @Override
    public Drawable getKeyboardBackground(Context context) {
        // Delegates with isLayoutShowing true. The two-argument form does not read that flag, so
        // both forms return the same drawable.
        return getKeyboardBackground(context, true);
    }

    @Override
    public Drawable getKeyBackground(Context context, boolean function, boolean fullLayout) {
        // Example: function true with fullLayout false returns the _fuc_kakuto drawable, and
        // function false with fullLayout true returns _nor_qwerty. Each branch returns the
        // instance stored at construction, so every caller shares it.
        if (function) {
            if (fullLayout) {
                return mFuncitonFullKeyBackground;
            } else {
                return mFuncitonTenKeyBackground;
            }
        } else {
            if (fullLayout) {
                return mFullKeyBackground;
            } else {
                return mTenKeyBackground;
            }
        }
    }

    @Override
    public int getKeyColor(Context context) {
        // The preferences file is opened with MODE_MULTI_PROCESS and read on every call, so a
        // key-top color saved by another process can show up here. White is used when nothing is
        // stored.
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR", Context.MODE_MULTI_PROCESS);
        mKeyColor = pref.getInt("keyboard_preview_keytop_color", Color.WHITE);
        return mKeyColor;
    }

    @Override
    public Drawable getFlickUpBackground(Context context) {
        // Loaded once from a fixed resource that does not depend on themeName; after that, every
        // caller gets the same instance.
        if (mFlickUpBackground == null) {
            mFlickUpBackground = context.getResources().getDrawable(R.drawable.flick_up_num);
        }
        return mFlickUpBackground;
    }

    @Override
    public Drawable getPopupBackground(Context context) {
        // Uses the same lazy, theme-independent caching as the flick-up background.
        if (mPopupBackground == null) {
            mPopupBackground = context.getResources().getDrawable(R.drawable.keybg_feedback);
        }
        return mPopupBackground;
    }

    @Override
    public Drawable getKeyboardBackground(Context context, boolean isLayoutShowing) {
        // initRes already set keyboardBackground during construction, so this returns that
        // solid-color drawable; isLayoutShowing plays no part.
        if (keyboardBackground == null) {
            keyboardBackground = context.getResources().getDrawable(R.drawable.keybg_default_bg);
        }
        return keyboardBackground;
    }

    @Override
    public Drawable[] getFlickBackground(Context context, boolean isLeft) {
        Logging.D("DefaultTheme", "getFlickBackground");
        int currentIndex;
        // Filled with four drawables from one row of PreferenceUtil.sColors, so every row used
        // must have at least four entries. If neither stored index is in range, the array comes
        // back holding four nulls.
        Drawable[] flickBackground = new Drawable[4];
        // Both preference reads default to 5, so with nothing stored, row 5 is used when sColors
        // has more than five rows.
        currentIndex = SimejiPreference.getIntAboutThemePreference(context, "flick_pref_color_index", 5);

        Logging.D("test", "currentIndex=" + currentIndex);

        Resources res = context.getResources();
        if (currentIndex < PreferenceUtil.sColors.length) {
            for (int i = 0; i < 4; i++) {
                flickBackground[i] = res.getDrawable(PreferenceUtil.sColors[currentIndex][i]);
            }
        } else {
            // When the current index is past the end of sColors, the previous index is read and
            // written back as the current one before use. For example, a stored 9 with four rows
            // and a previous 2 stores 2 and returns row 2's drawables. The write happens even if
            // the previous index is also out of range.
            int previewOrSimpleIndex = SimejiPreference.getIntAboutThemePreference(context,
                    "flick_prev_pref_color_index", 5);
            SimejiPreference.saveIntAboutThemePreference(context,
                    "flick_pref_color_index", previewOrSimpleIndex);
            if (previewOrSimpleIndex < PreferenceUtil.sColors.length) {
                for (int i = 0; i < 4; i++) {
                    flickBackground[i] = res.getDrawable(PreferenceUtil.sColors[previewOrSimpleIndex][i]);
                }
            }
        }

        return flickBackground;
    }

    @Override
    public Drawable getCandidateControllerViewBackground(Context context, boolean isLayoutShowing) {
        // Loaded by name on the first call and then returned as the same instance each time.
        if (mCandidateControllerViewBackground == null) {
            mCandidateControllerViewBackground = SimejiThemeUtils.getDrawableByResName(context,
                    context.getPackageName(), "controlpanel_background_" + themeName);
        }
        return mCandidateControllerViewBackground;
    }

    @Override
    public Drawable getCandidateWordBackground(Context context) {
        // The first call returns the cached drawable itself. Later calls return a new Drawable
        // built from its constant state, which shares the loaded image data but keeps its own
        // bounds, so later callers don't resize one another's drawable.
        if (mCandidateWordBackground == null) {
            mCandidateWordBackground = SimejiThemeUtils.getDrawableByResName(context,
                    context.getPackageName(), "candidate_background_" + themeName);
            return mCandidateWordBackground;
        }
        return mCandidateWordBackground.getConstantState().newDrawable();
    }

    @Override
    public Drawable getCandidateWordItemBackground(Context context) {
        // Follows the same first-call-then-copy pattern as getCandidateWordBackground, using the
        // item background name.
        if (mCandidateWordItemBackground == null) {
            mCandidateWordItemBackground = SimejiThemeUtils.getDrawableByResName(context,
                    context.getPackageName(), "candidate_item_background_" + themeName);
            return mCandidateWordItemBackground;
        }
        return mCandidateWordItemBackground.getConstantState().newDrawable();
    }

    @Override
    public int getKeyTextColor(Context context) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR", Context.MODE_MULTI_PROCESS);
        // Reads the same preference file and key as getKeyColor, so both methods return the same
        // stored value, white by default.
        mKeyTextColor = pref.getInt("keyboard_preview_keytop_color", Color.WHITE);
        return mKeyTextColor;
    }

    @Override
    public int getFlickKeyTextColor(Context context) {
        // Fixed white, not read from preferences or from the theme's resources.
        return Color.WHITE;
    }

    @Override
    public int getCandidateIconColor(Context context) {
        // This and the other plain color getters return values resolved once in initRes; the
        // context argument is not used.
        return candidateIconColor;
    }

    @Override
    public int getCandidateLineDivideLineColor(Context context) {
        return candidateLineDivideColor;
    }

    @Override
    public int getNormalKeyDivideLineColor(Context context) {
        return normalDivideColor;
    }

    @Override
    public int getFlickModeFunctionKeyDivideLineColor(Context context) {
        return functionDivideColor;
    }

    @Override
    public int getCandidateTextColor(Context context) {
        return candidateTextColor;
    }

    @Override
    public int getEmojiBackgroundColor(Context context) {
        return emojiBackgroundColor;
    }

    @Override
    public Drawable getSymbolCategoryFunctionItemBackground(Context context) {
        // Resolved again on every call with no caching, so each call returns the result of a fresh
        // lookup.
        return SimejiThemeUtils.getDrawableByResName(context, context.getPackageName(),
                "keybg_theme_" + themeName + "_symbol_category_function_item_background");
    }

    @Override
    public Drawable getSymbolCategoryFunctionItemDelBackground(Context context) {
        // Uses the same uncached per-call lookup, with the del background name.
        return SimejiThemeUtils.getDrawableByResName(context, context.getPackageName(),
                "keybg_theme_" + themeName + "_symbol_category_function_item_del_background");
    }

    @Override
    public Drawable getSymbolCategoryFunctionItemBackBackground(Context context) {
        return SimejiThemeUtils.getDrawableByResName(context, context.getPackageName(),
                "keybg_theme_" + themeName + "_symbol_category_function_item_back_background");
    }

    @Override
    public int getSymbolCategoryBackground(Context context) {
        return mSymbolCategoryBackground;
    }

    @Override
    public Drawable getSymbolCategoryItemBackground(Context context) {
        // Unlike the candidate backgrounds, this returns a copy from the constant state even on
        // the first call, so the cached drawable itself is never handed out.
        if (mCategoryItemBackground == null) {
            mCategoryItemBackground = SimejiThemeUtils.getDrawableByResName(context,
                    context.getPackageName(), "keybg_theme_" + themeName + "_symbol_category_item_background");
        }
        return mCategoryItemBackground.getConstantState().newDrawable();
    }

    @Override
    public boolean showFlickModeFunctionSectionDivide() {
        // This theme draws no function-section divider, and getFuctionSectionDividerColor returns
        // transparent to match.
        return false;
    }

    @Override
    public int getFuctionSectionDividerColor(Context context) {
        return Color.TRANSPARENT;
    }

    @Override
    public int getCandidateIconSelectedColor(Context context) {
        return candidateIconSelectedColor;
    }

    @Override
    public int getToggleHighLightColor(Context context) {
        return mToggleHighLightColor;
    }

    @Override
    public int getCandidatePlusFlickColor(Context context) {
        return mCandidatePlusFlickColor;
    }

    @Override
    public boolean isKeyboardBackgroundScaled() {
        return false;
    }

    @Override
    public int getQuickSettingBackgroundColor(Context context) {
        return quickSettingBackgroundColor;
    }

    @Override
    public int getQuickSettingIndicatorColor(Context context) {
        return quickSettingIndicatorColor;
    }

    @Override
    public int getQuickSettingIndicatorSelectedColor(Context context) {
        return quickSettingIndicatorSelectedColor;
    }

    @Override
    public Drawable getQuickSettingItemBackgroundDrawable(Context context) {
        // Looked up by name on every call, like the symbol-category function item backgrounds.
        return SimejiThemeUtils.getDrawableByResName(context, context.getPackageName(),
                "keybg_theme_" + themeName + "_quick_setting_item_background");
    }

    @Override
    public int getSymbolCategoryFunctionItemBackColor(Context context) {
        return mSymbolFunctionItemBackColor;
    }

    @Override
    public int getSymbolCategoryFunctionItemDelColor(Context context) {
        return mSymbolFunctionItemDelColor;
    }

    @Override
    public int getQuickSettingItemIconColor(Context context) {
        // Quick-setting colors come from names with a quick_setting infix, such as
        // theme_l_black_quick_setting_item_icon under the default theme.
        return quickSettingItemIconColor;
    }

    @Override
    public int getQuickSettingKeyboardDividerColor(Context context) {
        return quickSettingKeyboardSettingDividerColor;
    }

    @Override
    public int getQuickSettingItemLabelColor(Context context) {
        return quickSettingItemLabelColor;
    }

    @Override
    public int getQuickSettingItemIconSelectedColor(Context context) {
        return quickSettingItemIconSelectedColor;
    }

    @Override
    public int getStampTabIconColor(Context context) {
        // Stamp colors likewise come from theme_<name>_stamp_ names resolved at construction.
        return mStampTabIconColor;
    }

    @Override
    public int getStampRecommendTitleColor(Context context) {
        return mStampRecommendTitleColor;
    }

    @Override
    public int getStampRecommendSubtitleColor(Context context) {
        return mStampRecommendSubtitleColor;
    }

    @Override
    public int getCandidateMoreButtonBackgroundColor(Context context) {
        // Returns the color initRes resolved from the candidate_more_button_background name.
        return candidateMoreBackgroundColor;
    }

    @Override
    public int getCandidateHeaderBackgroundColor(Context context) {
        // Resolved in initRes from the candidate_header_background name, like the other stored
        // colors.
        return candidateHeaderBackgroundColor;
    }

}
