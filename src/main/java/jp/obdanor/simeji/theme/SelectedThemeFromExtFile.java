/*
 * Builds a keyboard theme from a theme folder, either the app's inner skin directory or an
 * external theme directory, by reading per-variant colour arrays and image files through a shared
 * IResourcesManager singleton. The constructor picks the manager, records the live scene and music
 * paths, derives a variant index from the theme name, and then runs initBg (key, flick-up, popup
 * and keyboard backgrounds) followed by initOther (panel and preview colours computed once). Most
 * getters either return those stored values or pick one entry from a FileInfos array by
 * mThemeIndex, falling back to the AbstractTheme value. mIsvaluable turns false when the metadata
 * or any of the four key backgrounds can't be loaded.
 */
package jp.obdanor.simeji.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.obdanor.simeji.newsetting.PreferenceUtil;
import jp.obdanor.simeji.skin.SkinManager;
import jp.obdanor.simeji.util.SimejiThemeUtils;

public class SelectedThemeFromExtFile extends AbstractTheme {

    private IResourcesManager mResourcesManager;
    /**
     * Per-theme metadata. Its colour, music and lock arrays are read at index mThemeIndex - 1, or
     * at 0 when mThemeIndex is 0, so one array entry belongs to each variant.
     */
    private IResourcesManager.FileInfos mFileInfos;

    private int mKeyColor = Color.BLACK;
    private int mKeyTextColor = Color.BLACK;

    private Drawable mTenKeyBackground;
    private Drawable mFullKeyBackground;
    private Drawable mFuncitonFullKeyBackground;
    private Drawable mFuncitonTenKeyBackground;

    private Drawable mSymbolFucDelBackgroundDrawable;
    private Drawable mSymbolFucBackBackgroundDrawable;

    private int mSymbolFucDelIconColor;
    private int mSymbolFucBackIconColor;
    private int mSymbolContentColor;
    private int mPreviewClickPopupTextColor;
    private int mPreviewFlickUpTextColor;
    private int mPreviewLongPressPopupTextColor;
    private int mPreviewLongPressPopupTextSelectedColor;

    private int mQuickSettingBackgroundColor;
    private int mQuickSettingLabelColor;
    private int mQuickSettingDividerColor;
    private int mQuickSettingItemIconColor;
    private int mQuickSettingItemSelectedIconColor;
    private int mQuickSettingIndicatorColor;
    private int mQuickSettingIndicatorSelectedColor;
    private int candidateMoreBackgroundColor;
    private int candidateHeaderBackgroundColor;

    private String mKeyboardMusicDir;
    private Drawable mFlickUpBackground;
    private Drawable mPopupBackground;
    /**
     * Public and read directly by callers. When the constructor clears it before initBg, every
     * drawable field stays null and every precomputed colour stays 0. When initBg clears it,
     * initOther still runs afterwards.
     */
    public boolean mIsvaluable = true;
    /**
     * -1 means no usable variant: either it was never set, or the theme name held no digits.
     * Indexes 0 and 1 both select the first array entry, and n >= 1 selects entry n - 1. For
     * example, a name ending in 3 selects the third entry.
     */
    private int mThemeIndex = -1;

    private Drawable mEnFlickBackground[];
    private Drawable mFlickBackground[];
    private Drawable mCandidateWordBackground;

    private Drawable mKeyboardBackground;
    private Drawable mKeyboardLandBackground;
    /**
     * Points at either a "live" folder or a "live.apk" file under the theme's resource folder.
     * While it is non-null, getKeyboardBackground returns a transparent ColorDrawable instead of
     * any image.
     */
    private String mLiveScenePath = null;
    private String mDrawablePath;
    private String mThemeName;
    /**
     * The no-argument Handler binds to the looper of the thread that loads this class. It is used
     * only to start multi-frame layer animations after a delay.
     */
    private static Handler handle = new Handler();

    public SelectedThemeFromExtFile(Context context, String absThemeName, String themeName, boolean isInnerSkin) {
        if (isInnerSkin) {
            this.mResourcesManager = ThemeFromInnerResManager.getInstance();
            // These fields are written on the instance that getInstance() returns. Flick and
            // control panel lookups later in this class use copies of the path and name taken in
            // this constructor.
            this.mResourcesManager.mDrawablePath = "/data/data/" + App.instance.getPackageName() + "/" + "inner" + "/";
            this.mFileInfos = this.mResourcesManager.getFileInfo(absThemeName);
        } else {
            this.mResourcesManager = ThemeFromFileResManager.getInstance();
            this.mResourcesManager.mDrawablePath = this.mResourcesManager.mMainFileStr + "/" + absThemeName + "/" + "resource" + "/res/drawable-xhdpi/";
            this.mFileInfos = this.mResourcesManager.getFileInfo(absThemeName);
        }

        // The "live" folder is checked first, so it wins over "live.apk". If neither exists,
        // mLiveScenePath stays null.
        String livePath = this.mResourcesManager.mMainFileStr + "/" + absThemeName + "/" + "resource" + "/" + "live";
        if (this.mResourcesManager.isFileExist(livePath)) {
            mLiveScenePath = livePath;
        } else {
            String liveApkPath = this.mResourcesManager.mMainFileStr + "/" + absThemeName + "/" + "resource" + "/" + "live.apk";
            if (this.mResourcesManager.isFileExist(liveApkPath)) {
                mLiveScenePath = liveApkPath;
            }
        }

        this.mResourcesManager.mThemeName = themeName;
        this.mDrawablePath = this.mResourcesManager.mDrawablePath;
        this.mThemeName = themeName;
        this.mKeyboardMusicDir = this.mResourcesManager.mMainFileStr + "/" + absThemeName + "/" + "resource" + "/" + "music";
        // A missing music folder leaves the path null, and getKeyboardMusicResDirPath then returns
        // null.
        if (!this.mResourcesManager.isFileExist(mKeyboardMusicDir)) {
            this.mKeyboardMusicDir = null;
        }

        // Without theme ids the constructor returns before initBg and initOther. mThemeIndex then
        // stays -1, and all drawables stay null.
        if (this.mFileInfos == null || this.mFileInfos.getThemeIds() == null) {
            this.mIsvaluable = false;
            return;
        } else {
            int length = this.mFileInfos.getThemeIds().length;
            if (length < 1) {
                this.mIsvaluable = false;
                return;
            }
            // A single id means the folder holds one variant, so the index is 0. Otherwise the
            // digits in themeName decide: "blue12" gives "12" and then 12. A name without digits
            // gives "", which fails parsing and leaves -1.
            if (length == 1) {
                this.mThemeIndex = 0;
            } else {
                this.mThemeIndex = getIntFromStringByHex(getThemeIndex(themeName), 10);
            }

            // The path passed here is built from mMainFile rather than mMainFileStr.
            // initKeyboradBackground uses it for the keyboard background image files, while key,
            // flick-up and popup images go through the manager's mDrawablePath.
            initBg(context, this.mResourcesManager.mMainFile + "/" + absThemeName + "/" + "resource" + "/res/drawable-xhdpi/");
            // Runs even if initBg cleared mIsvaluable, so the panel colours are still resolved in
            // that case.
            initOther(context);
        }
    }

    /**
     * Resolves each symbol panel, quick setting, preview and candidate colour once, each falling
     * back to the AbstractTheme default when the theme has no valid entry. The matching getters
     * return these stored values, so later calls don't re-read the defaults. The one exception is
     * getCandidateHeaderBackgroundColor, which recomputes.
     */
    private void initOther(Context context) {
        // 符号面板
        mSymbolFucDelIconColor = getElementColor(mFileInfos.getThemeSymbolCategoryFunctionItemDelColors(),
                super.getSymbolCategoryFunctionItemDelColor(context));
        mSymbolFucBackIconColor = getElementColor(mFileInfos.getThemeSymbolCategoryFunctionItemBackColors(),
                super.getSymbolCategoryFunctionItemBackColor(context));
        // The KEY_TYPE ordinal tells the manager which colour set to build a state list from. A
        // null result means the theme defines none, and the super drawable is used instead.
        mSymbolFucBackBackgroundDrawable = mResourcesManager.getStateListDrawableFromColors(context,
                KEY_TYPE.SYMBOL_CATEGORY_FUC_BACK_BACKGROUND.ordinal(), mFileInfos, mThemeIndex);
        if (mSymbolFucBackBackgroundDrawable == null) {
            mSymbolFucBackBackgroundDrawable = super.getSymbolCategoryFunctionItemBackBackground(context);
        }
        mSymbolFucDelBackgroundDrawable = mResourcesManager.getStateListDrawableFromColors(context,
                KEY_TYPE.SYMBOL_CATEGORY_FUC_DEL_BACKGROUND.ordinal(), mFileInfos, mThemeIndex);
        if (mSymbolFucDelBackgroundDrawable == null) {
            mSymbolFucDelBackgroundDrawable = super.getSymbolCategoryFunctionItemDelBackground(context);
        }

        // 快捷设置面板
        mQuickSettingBackgroundColor = getElementColor(mFileInfos.getThemeQuickSettingBackgroundColor(),
                super.getQuickSettingBackgroundColor(context));
        mQuickSettingLabelColor = getElementColor(mFileInfos.getThemeQuickSettingItemLabelColor(),
                super.getQuickSettingItemLabelColor(context));
        mQuickSettingDividerColor = getElementColor(mFileInfos.getThemeQuickSettingKeyboardDividerColor(),
                super.getQuickSettingKeyboardDividerColor(context));
        mQuickSettingItemIconColor = getElementColor(mFileInfos.getThemeQuickSettingItemIconColor(),
                super.getQuickSettingItemIconColor(context));
        mQuickSettingItemSelectedIconColor = getElementColor(mFileInfos.getThemeQuickSettingItemSelectedIconColor(),
                super.getQuickSettingItemIconSelectedColor(context));
        mQuickSettingIndicatorColor = getElementColor(mFileInfos.getThemeQuickSettingIndicatorColor(),
                super.getQuickSettingIndicatorColor(context));
        mQuickSettingIndicatorSelectedColor = getElementColor(mFileInfos.getThemeQuickSettingIndicatorSelectedColor(),
                super.getQuickSettingIndicatorSelectedColor(context));

        mSymbolContentColor = getElementColor(mFileInfos.getThemeSymbolContentColor(),
                super.getSymbolContentTextColor(context));

        mPreviewClickPopupTextColor = getElementColor(mFileInfos.getThemePreviewClickPopupTextColor(),
                super.getClickPopupTextColor(context));

        mPreviewLongPressPopupTextColor = getElementColor(mFileInfos.getThemePreviewLongPressPopupTextColor(),
                super.getLongPressPopupTextColor(context));

        mPreviewLongPressPopupTextSelectedColor = getElementColor(mFileInfos.getThemePreviewLongPressPopupTextSelectedColor(),
                super.getLongPressPopupTextSelectedColor(context));

        mPreviewFlickUpTextColor = getElementColor(mFileInfos.getThemePreviewFlickUpTextColor(),
                super.getFlickUpTextColor(context));

        candidateHeaderBackgroundColor = getElementColor(mFileInfos.getThemeCandidateHeaderBackgroundColor(),
                super.getCandidateHeaderBackgroundColor(context));

        candidateMoreBackgroundColor = getElementColor(mFileInfos.getThemeCandidateMoreBackgroundColor(),
                super.getCandidateMoreButtonBackgroundColor(context));
    }

    private void initBg(Context context, String skinPath) {
        // Each of the four key backgrounds is tried in the same order: first a state list built
        // from the theme's colours, then an image state list for the same KEY_TYPE ordinal.
        mFuncitonFullKeyBackground = mResourcesManager.getStateListDrawableFromColors(context,
                KEY_TYPE.FUC_FULL_KEY.ordinal(), mFileInfos, mThemeIndex);
        if (mFuncitonFullKeyBackground == null) {
            mFuncitonFullKeyBackground = mResourcesManager.getStateListDrawable(context, KEY_TYPE.FUC_FULL_KEY.ordinal());
        }

        mFuncitonTenKeyBackground = mResourcesManager.getStateListDrawableFromColors(context,
                KEY_TYPE.FUC_TEN_KEY.ordinal(), mFileInfos, mThemeIndex);
        if (mFuncitonTenKeyBackground == null) {
            mFuncitonTenKeyBackground = mResourcesManager.getStateListDrawable(context, KEY_TYPE.FUC_TEN_KEY.ordinal());
        }

        mFullKeyBackground = mResourcesManager.getStateListDrawableFromColors(context,
                KEY_TYPE.NOR_FULL_KEY.ordinal(), mFileInfos, mThemeIndex);
        if (mFullKeyBackground == null) {
            mFullKeyBackground = mResourcesManager.getStateListDrawable(context, KEY_TYPE.NOR_FULL_KEY.ordinal());
        }

        mTenKeyBackground = mResourcesManager.getStateListDrawableFromColors(context,
                KEY_TYPE.NOR_TEN_KEY.ordinal(), mFileInfos, mThemeIndex);
        if (mTenKeyBackground == null) {
            mTenKeyBackground = mResourcesManager.getStateListDrawable(context, KEY_TYPE.NOR_TEN_KEY.ordinal());
        }

        // If any key background is still missing, initBg stops before the flick-up, popup and
        // keyboard backgrounds. getFlickUpBackground and getPopupBackground later fill in
        // defaults, but both keyboard background fields stay null.
        if (mFuncitonFullKeyBackground == null || mFuncitonTenKeyBackground == null
                || mFullKeyBackground == null || mTenKeyBackground == null) {
            this.mIsvaluable = false;
            return;
        }

        // Reads the singleton manager's mDrawablePath and mThemeName. These hold this instance's
        // values here only because the constructor has just written them.
        mFlickUpBackground = mResourcesManager.getNormalDrawable(mResourcesManager.mDrawablePath + "flick_up_num_" + mResourcesManager.mThemeName);
        mPopupBackground = mResourcesManager.getNinePatchDrawable(context, mResourcesManager.mDrawablePath + "popup_key_" + mResourcesManager.mThemeName);
        initKeyboradBackground(context, skinPath);
    }

    private void initKeyboradBackground(Context context, String skinPath) {
        // When the helper returns true, the live path is dropped. The keyboard background is then
        // loaded from images or colours, and getLiveScene returns null.
        if (AnimBackgroundHelper.initKeyboardBackgroundIfApk(mLiveScenePath, skinPath)) {
            mLiveScenePath = null;
        }

        // The portrait fallback chain is: animation from the helper, then a single
        // keyboard_background_<name> PNG, then a solid colour from the theme colours, then the
        // default resource. Landscape follows the same chain with the keyboard_land_background_
        // prefix.
        if (mLiveScenePath == null) {
            initKeyboardBackgroundIfAnimation(context, skinPath);
            if (mKeyboardBackground == null) {
                String inputBackgroundId = skinPath + "keyboard_background_" + mResourcesManager.mThemeName;
                // 单张图进行判断
                if (mResourcesManager.isFileExist(inputBackgroundId + ".png")) {
                    mKeyboardBackground = mResourcesManager.getNormalDrawable(inputBackgroundId);
                } else {
                    // setColorKeyBackground returns without setting anything when the theme has no
                    // colour list. The null check that follows then installs the default resource.
                    setColorKeyBackground(context, false);
                }

                if (mKeyboardBackground == null) {
                    mKeyboardBackground = context.getResources().getDrawable(R.drawable.keybg_simeji_def);
                }
            }

            if (mKeyboardLandBackground == null) {
                String inputBackgroundLandId = skinPath + "keyboard_land_background_" + mResourcesManager.mThemeName;
                // 单张图进行判断
                if (mResourcesManager.isFileExist(inputBackgroundLandId + ".png")) {
                    mKeyboardLandBackground = mResourcesManager.getNormalDrawable(inputBackgroundLandId);
                } else {
                    setColorKeyBackground(context, true);
                }

                if (mKeyboardLandBackground == null) {
                    mKeyboardLandBackground = context.getResources().getDrawable(R.drawable.keybg_simeji_def);
                }
            }
        }
    }

    private void initKeyboardBackgroundIfAnimation(Context context, String skinPath) {
        // The helper is called with true for portrait and false for landscape. A null result for
        // either one sends initKeyboradBackground on to the image and colour fallbacks.
        mKeyboardBackground = AnimBackgroundHelper.initKeyboardBackgroundIfAnimation(context, skinPath, true, mResourcesManager);
        mKeyboardLandBackground = AnimBackgroundHelper.initKeyboardBackgroundIfAnimation(context, skinPath, false, mResourcesManager);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public boolean hasSkin() {
        return false;
    }

    @Override
    public boolean showKeyFrame() {
        // A key frame is shown only when the theme defines at least one normal-key divide line
        // colour. The same array also supplies the colour returned by getNormalKeyDivideLineColor.
        return mFileInfos.getThemeNormalKeyDivideLineColors() != null
                && mFileInfos.getThemeNormalKeyDivideLineColors().length > 0;
    }

    @Override
    public Drawable getKeyboardBackground(Context context) {
        return getKeyboardBackground(context, true);
    }

    @Override
    public Drawable getKeyBackground(Context context, boolean isItemInFunction, boolean isFullKeyboard) {
        if (isItemInFunction) {
            return isFullKeyboard ? mFuncitonFullKeyBackground : mFuncitonTenKeyBackground;
        } else {
            return isFullKeyboard ? mFullKeyBackground : mTenKeyBackground;
        }
    }

    @Override
    public Drawable getKeyboardBackground(Context context, boolean isPortraitScreen) {
        Drawable background = null;
        // A live scene takes priority over both orientations. The transparent drawable lets
        // whatever draws the live scene show through.
        if (mLiveScenePath != null) {
            background = new ColorDrawable(Color.TRANSPARENT);
        } else if (isPortraitScreen) {
            // Only a layered portrait background is copied per call. A plain portrait drawable and
            // the landscape drawable are returned as the shared stored instances.
            if (mKeyboardBackground instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) mKeyboardBackground;
                Drawable[] arrDrawable = new Drawable[layerDrawable.getNumberOfLayers()];
                for (int i = 0; i < arrDrawable.length; i++) {
                    // Each layer is recreated from its constant state, so each returned
                    // LayerDrawable owns its layers and animation state. The stored
                    // mKeyboardBackground layers are never started or modified.
                    Drawable drawable = layerDrawable.getDrawable(i).getConstantState().newDrawable();
                    if (drawable instanceof AnimationDrawable) {
                        final AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                        // Single-frame animations are left unstarted. Multi-frame ones are started
                        // 200 ms later on the static handle's thread, after the caller has
                        // received the drawable.
                        if (animationDrawable.getNumberOfFrames() > 1) {
                            handle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    animationDrawable.start();
                                }
                            }, 200);
                        }
                        arrDrawable[i] = animationDrawable;
                    } else {
                        arrDrawable[i] = drawable;
                    }
                }
                background = new LayerDrawable(arrDrawable);
            } else {
                background = mKeyboardBackground;
            }
        } else {
            background = mKeyboardLandBackground;
        }

        return background;
    }

    @Override
    public int getKeyColor(Context context) {
        // Read from the multi-process preference on every call, defaulting to white. The value is
        // also stored in mKeyColor, which getKeyTextColor returns when mThemeIndex is -1; if
        // getKeyColor was never called, that stored value is black.
        mKeyColor = context.getApplicationContext()
                .getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR",
                        Context.MODE_MULTI_PROCESS)
                .getInt("keyboard_preview_keytop_color", Color.WHITE);
        return mKeyColor;
    }

    @Override
    public int getKeyTextColor(Context context) {
        // The same preference value serves as the fallback text colour when the theme has no text
        // colours or its entry doesn't parse.
        mKeyTextColor = context.getApplicationContext()
                .getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR",
                        Context.MODE_MULTI_PROCESS)
                .getInt("keyboard_preview_keytop_color", Color.WHITE);

        if (mFileInfos.getThemeTextColors() == null || mFileInfos.getThemeTextColors().length <= 0) {
            return mKeyTextColor;
        }

        String _keytc = null;
        if (mThemeIndex == -1) {
            return mKeyColor;
        }

        // When mThemeIndex exceeds the array length, _keytc stays null. Concatenation then gives
        // "ffnull", which has no run of six hex digits, so the preference colour is kept.
        if (this.mThemeIndex == 0) {
            _keytc = mFileInfos.getThemeTextColors()[0];
        } else if (this.mThemeIndex > 0 && this.mThemeIndex <= mFileInfos.getThemeTextColors().length) {
            _keytc = mFileInfos.getThemeTextColors()[mThemeIndex - 1];
        }

        _keytc = "ff" + _keytc;
        // find() accepts six hex digits anywhere in the string. For example, "ff" + "3a7bd5" gives
        // "ff3a7bd5" and is decoded, and a four-digit entry "abcd" also passes because "ffabcd" is
        // six hex digits.
        if (Pattern.compile("[A-Fa-f0-9]{6}").matcher(_keytc).find()) {
            mKeyTextColor = SkinManager.getHexIntFromStringByDecode(_keytc);
        }

        return mKeyTextColor;
    }

    @Override
    public Drawable getFlickUpBackground(Context context) {
        // The default is filled lazily when the theme has no flick-up image or initBg stopped
        // early. After that, it is cached for this instance.
        if (mFlickUpBackground == null) {
            this.mFlickUpBackground = context.getResources().getDrawable(R.drawable.flick_up_num);
        }
        return this.mFlickUpBackground;
    }

    @Override
    public Drawable getPopupBackground(Context context) {
        if (mPopupBackground == null) {
            this.mPopupBackground = context.getResources().getDrawable(R.drawable.keybg_feedback);
        }
        return this.mPopupBackground;
    }

    @Override
    public Drawable[] getFlickBackground(Context context, boolean isEnglish) {
        // Each language keeps its own cache, filled on the first call. The flick colour
        // preferences read by the three-argument method are therefore not re-read by this instance
        // afterwards.
        if (isEnglish) {
            if (mEnFlickBackground == null) {
                this.mEnFlickBackground = getFlickBackground(context, isEnglish, false);
            }
            return this.mEnFlickBackground;
        }
        if (mFlickBackground == null) {
            this.mFlickBackground = getFlickBackground(context, isEnglish, false);
        }
        return this.mFlickBackground;
    }

    /**
     * Returns four flick drawables, in slots 0 to 3. They come either from a preset colour row
     * chosen by preference (default 14) or from the theme's own images, with a second preset
     * preference used when any theme image is missing.
     */
    public Drawable[] getFlickBackground(Context context, boolean isEnglish, boolean isPreview) {
        Drawable[] ret = new Drawable[4];
        int index = SimejiPreference.getIntAboutThemePreference(context, "flick_pref_color_index", 14);
        if (isPreview) {
            // Forcing the index to sColors.length puts it past the last preset row, so a preview
            // always uses the theme's own flick images.
            index = PreferenceUtil.sColors.length;
        }
        // Each sColors row holds four drawable resource ids, copied in order into slots 0 to 3.
        // For example, an index of 2 uses row 2.
        if (index < PreferenceUtil.sColors.length) {
            Resources res = context.getResources();
            for (int i = 0; i < ret.length; i += 1) {
                ret[i] = res.getDrawable(PreferenceUtil.sColors[index][i]);
            }
        } else {
            // Uses this instance's own path and name fields. The images suffixed _b, _l, _r and _t
            // fill slots 0, 1, 2 and 3 in that order.
            String path = this.mDrawablePath + "flick_key_" + this.mThemeName;
            ret[0] = this.mResourcesManager.getNormalDrawable(path + "_b");
            ret[1] = this.mResourcesManager.getNormalDrawable(path + "_l");
            ret[2] = this.mResourcesManager.getNormalDrawable(path + "_r");
            ret[3] = this.mResourcesManager.getNormalDrawable(path + "_t");
        }

        // If any slot is null, the whole array is refilled from the "flick_prev_pref_color_index"
        // preset row. If that index is also out of range, the array is returned as it stands and
        // may still contain null slots.
        if (ret[0] == null || ret[1] == null || ret[2] == null || ret[3] == null) {
            int index2 = SimejiPreference.getIntAboutThemePreference(context, "flick_prev_pref_color_index", 14);
            if (index2 < PreferenceUtil.sColors.length) {
                Resources res2 = context.getResources();
                for (int j = 0; j < ret.length; j += 1) {
                    ret[j] = res2.getDrawable(PreferenceUtil.sColors[index2][j]);
                }
            }
        }
        return ret;
    }

    @Override
    public Drawable getCandidateControllerViewBackground(Context context, boolean isLand) {
        // Resolved once and cached, so isLand only affects the super fallback on the first call.
        // Later calls return the same drawable for both orientations.
        if (this.mCandidateWordBackground == null) {
            String bg = this.mDrawablePath + "controlpanel_background_" + this.mThemeName;
            // The first attempt checks the base path without an extension. The next step looks
            // specifically for a ".9.png" file and loads it as a nine-patch.
            if (this.mResourcesManager.isFileExist(bg)) {
                this.mCandidateWordBackground = this.mResourcesManager.getNormalDrawable(bg);
            }

            bg = this.mDrawablePath + "controlpanel_background_" + this.mThemeName;
            if (mCandidateWordBackground == null && mResourcesManager.isFileExist(bg + ".9.png")) {
                this.mCandidateWordBackground = this.mResourcesManager.getNinePatchDrawable(context, bg);
            }

            // A plain load of the base path is tried even when the existence checks failed.
            if (mCandidateWordBackground == null) {
                this.mCandidateWordBackground = this.mResourcesManager.getNormalDrawable(bg);
            }
            if (mCandidateWordBackground == null) {
                // Next comes a solid colour from the control panel colour list, using the same
                // index rule as getElementColor, or else the super drawable. Only if that is still
                // null is a drawable looked up by resource name in the app's own package.
                this.mCandidateWordBackground = getElementDrawable(mFileInfos.getThemeControlPannelBackgroundColors(),
                        super.getCandidateControllerViewBackground(context, isLand));
            }
            if (mCandidateWordBackground == null) {
                this.mCandidateWordBackground = SimejiThemeUtils.getDrawableByResName(context,
                        context.getPackageName(),
                        "controlpanel_background_default");
            }
        }
        return this.mCandidateWordBackground;
    }

    // 去掉主题名中的非数字字符，得到主题序号
    private String getThemeIndex(String themename) {
        // For example, "t-07" gives "07", which getIntFromStringByHex later parses as 7.
        Matcher matcher = Pattern.compile("[^0-9]").matcher(themename);
        return matcher.replaceAll("").trim();
    }

    /**
     * Fills one keyboard background field, chosen by isLand, with a solid colour taken from the
     * theme colours at mThemeIndex. With no colour list it sets nothing. With index -1 or an
     * unparseable entry it sets the default resource.
     */
    private void setColorKeyBackground(Context mContext, boolean isLand) {
        String _keybg = null;
        if (mFileInfos.getThemeColors() == null || mFileInfos.getThemeColors().length <= 0) {
            return;
        }
        if (mThemeIndex == -1) {
            if (isLand) {
                mKeyboardLandBackground = mContext.getResources().getDrawable(R.drawable.keybg_simeji_def);
            } else {
                mKeyboardBackground = mContext.getResources().getDrawable(R.drawable.keybg_simeji_def);
            }

            return;
        }

        if (this.mThemeIndex == 0) {
            _keybg = mFileInfos.getThemeColors()[0];
        } else if (this.mThemeIndex > 0 && this.mThemeIndex <= mFileInfos.getThemeColors().length) {
            _keybg = mFileInfos.getThemeColors()[mThemeIndex - 1];
        }
        Pattern pattern = Pattern.compile("[A-Fa-f0-9]{6}");

        _keybg = "ff" + _keybg;

        Matcher matcher = pattern.matcher(_keybg);
        if (matcher.find()) {
            // A 2x2 bitmap filled with one colour becomes a BitmapDrawable, which stretches to
            // whatever bounds the keyboard gives it.
            Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(SkinManager.getHexIntFromStringByDecode(_keybg));

            if (isLand) {
                mKeyboardLandBackground = new BitmapDrawable(mContext.getResources(), bitmap);
            } else {
                mKeyboardBackground = new BitmapDrawable(mContext.getResources(), bitmap);
            }
        } else {
            if (isLand) {
                mKeyboardLandBackground = mContext.getResources().getDrawable(R.drawable.keybg_simeji_def);
            } else {
                mKeyboardBackground = mContext.getResources().getDrawable(R.drawable.keybg_simeji_def);
            }
        }
    }

    private int getIntFromStringByHex(String numString, int hex) {
        // Parses numString in the given radix (10 at the only call). Any failure, including the
        // empty string from a name without digits, returns -1, which makes every per-index lookup
        // use its fallback.
        int rezInt = -1;
        try {
            rezInt = Integer.parseInt(numString, hex);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return rezInt;
    }

    @Override
    public int getFlickKeyTextColor(Context context) {
        // White is the result when the theme has no flick text colours, when mThemeIndex is -1, or
        // when the selected entry has no six-hex-digit run. The preference lookup before the
        // checks doesn't affect the result.
        int ret = Color.WHITE;

        context.getApplicationContext()
                .getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR",
                        Context.MODE_MULTI_PROCESS);

        if (mFileInfos.getThemeFlickTextColors() == null || mFileInfos.getThemeFlickTextColors().length <= 0) {
            return ret;
        }
        String _keykc = null;
        if (mThemeIndex == -1) {
            return ret;
        }

        if (this.mThemeIndex == 0) {
            _keykc = mFileInfos.getThemeFlickTextColors()[0];
        } else if (this.mThemeIndex > 0 && this.mThemeIndex <= mFileInfos.getThemeFlickTextColors().length) {
            _keykc = mFileInfos.getThemeFlickTextColors()[mThemeIndex - 1];
        }

        _keykc = "ff" + _keykc;
        if (Pattern.compile("[A-Fa-f0-9]{6}").matcher(_keykc).find()) {
            ret = SkinManager.getHexIntFromStringByDecode(_keykc);
        }

        return ret;
    }

    /**
     * The shared index rule for colours. A null or empty array, or index -1, returns defaultValue.
     * Index 0 or 1 picks entry 0, and n picks entry n - 1. An index past the end gives "ffnull",
     * which fails the pattern, so defaultValue is returned.
     */
    private int getElementColor(String[] elementColors, int defaultValue) {
        if (elementColors == null || elementColors.length <= 0) {
            return defaultValue;
        }

        String color = null;
        if (mThemeIndex == -1) {
            return defaultValue;
        }

        if (this.mThemeIndex == 0) {
            color = elementColors[0];
        } else if (this.mThemeIndex > 0 && this.mThemeIndex <= elementColors.length) {
            color = elementColors[mThemeIndex - 1];
        }

        color = "ff" + color;
        if (Pattern.compile("[A-Fa-f0-9]{6}").matcher(color).find()) {
            defaultValue = SkinManager.getHexIntFromStringByDecode(color);
        }

        return defaultValue;
    }

    /**
     * The same selection rule as getElementColor, except that a valid entry becomes a new
     * ColorDrawable. Every other case returns the given default drawable unchanged.
     */
    private Drawable getElementDrawable(String[] elementColors, Drawable defaultValue) {
        if (elementColors == null || elementColors.length <= 0) {
            return defaultValue;
        }

        String color = null;
        if (mThemeIndex == -1) {
            return defaultValue;
        }

        if (this.mThemeIndex == 0) {
            color = elementColors[0];
        } else if (this.mThemeIndex > 0 && this.mThemeIndex <= elementColors.length) {
            color = elementColors[mThemeIndex - 1];
        }

        color = "ff" + color;
        if (Pattern.compile("[A-Fa-f0-9]{6}").matcher(color).find()) {
            defaultValue = new ColorDrawable(SkinManager.getHexIntFromStringByDecode(color));
        }

        return defaultValue;
    }

    @Override
    public int getCandidateIconColor(Context context) {
        return getElementColor(mFileInfos.getThemeCandidateIconColors(),
                super.getCandidateIconColor(context));
    }

    @Override
    public int getCandidateIconSelectedColor(Context context) {
        return getElementColor(mFileInfos.getThemeCandidateIconSelectedColors(),
                super.getCandidateIconSelectedColor(context));
    }

    @Override
    public int getCandidateLineDivideLineColor(Context context) {
        return getElementColor(mFileInfos.getThemeCandidateLineDivideLineColors(),
                super.getCandidateLineDivideLineColor(context));
    }

    @Override
    public int getCandidateTextColor(Context context) {
        return getElementColor(mFileInfos.getThemeCandidateTextColors(),
                super.getCandidateTextColor(context));
    }

    @Override
    public Drawable getCandidateWordBackground(Context context) {
        return getElementDrawable(mFileInfos.getThemeCandidateBackgroundColors(),
                super.getCandidateWordBackground(context));
    }

    @Override
    public Drawable getCandidateWordItemBackground(Context context) {
        // A colour-built state list is preferred, and the super drawable is used when the theme
        // defines no candidate item colours.
        Drawable ret = this.mResourcesManager.getStateListDrawableFromColors(context, KEY_TYPE.CANDIDATE_ITEM.ordinal(), mFileInfos, mThemeIndex);
        if (ret != null) {
            return ret;
        }
        return super.getCandidateWordItemBackground(context);
    }

    @Override
    public int getEmojiBackgroundColor(Context context) {
        return getElementColor(mFileInfos.getThemeEmojiBackgroundColors(),
                super.getEmojiBackgroundColor(context));
    }

    @Override
    public int getFlickModeFunctionKeyDivideLineColor(Context context) {
        // Unlike most colour getters, this falls back to the key text colour rather than the
        // AbstractTheme value. getNormalKeyDivideLineColor does the same.
        return getElementColor(mFileInfos.getThemeFlickModeFunctionKeyDivideLineColors(),
                getKeyTextColor(context));
    }

    @Override
    public int getFuctionSectionDividerColor(Context context) {
        return getElementColor(mFileInfos.getThemeFunctionSectionDividerColors(),
                super.getFuctionSectionDividerColor(context));
    }

    @Override
    public int getNormalKeyDivideLineColor(Context context) {
        return getElementColor(mFileInfos.getThemeNormalKeyDivideLineColors(),
                getKeyTextColor(context));
    }

    @Override
    public int getFlickModeFunctionKeyDivideLineColor(Context context, int defaultColor) {
        // This overload and the one after it let the caller supply the fallback instead of
        // deriving it from the key text colour.
        return getElementColor(mFileInfos.getThemeFlickModeFunctionKeyDivideLineColors(),
                defaultColor);
    }

    @Override
    public int getNormalKeyDivideLineColor(Context context, int defaultColor) {
        return getElementColor(mFileInfos.getThemeNormalKeyDivideLineColors(),
                defaultColor);
    }

    @Override
    public int getToggleHighLightColor(Context context) {
        return getElementColor(mFileInfos.getThemeToggleHighLightColor(),
                super.getToggleHighLightColor(context));
    }

    @Override
    public int getCandidatePlusFlickColor(Context context) {
        return getElementColor(mFileInfos.getThemeCandidatePlusFlickColor(),
                super.getCandidatePlusFlickColor(context));
    }

    @Override
    public int getSymbolCategoryBackground(Context context) {
        return getElementColor(mFileInfos.getThemeSymbolCategoryBackgroundColor(),
                super.getSymbolCategoryBackground(context));
    }

    @Override
    public Drawable getSymbolCategoryFunctionItemBackground(Context context) {
        Drawable ret = this.mResourcesManager.getStateListDrawableFromColors(context, KEY_TYPE.SYMBOL_CATEGORY_FUC_KEY.ordinal(), mFileInfos, mThemeIndex);
        if (ret != null) {
            return ret;
        }
        return super.getSymbolCategoryFunctionItemBackground(context);
    }

    @Override
    public Drawable getSymbolCategoryItemBackground(Context context) {
        Drawable ret = this.mResourcesManager.getStateListDrawableFromColors(context, KEY_TYPE.SYMBOL_CATEGORY_ITEM.ordinal(), mFileInfos, mThemeIndex);
        if (ret != null) {
            return ret;
        }
        return super.getSymbolCategoryItemBackground(context);
    }

    @Override
    public boolean showFlickModeFunctionSectionDivide() {
        // The divider is shown only when the function section divider colour list has at least one
        // entry. The same list feeds getFuctionSectionDividerColor.
        return (this.mFileInfos.getThemeFunctionSectionDividerColors() != null
                && this.mFileInfos.getThemeFunctionSectionDividerColors().length > 0);
    }

    @Override
    public boolean isKeyboardBackgroundScaled() {
        return false;
    }

    @Override
    public String getKeyboardMusicResDirPath(Context context) {
        return mKeyboardMusicDir;
    }

    @Override
    public boolean isKeyboardMusicLocked(Context context) {
        // A null lock array defers to super. Index 0 reads entry 0 if the array is non-empty, n
        // from 1 to the length reads entry n - 1, and -1 or an index past the end defers to super.
        if (mFileInfos.isMusicLocked() == null) {
            return super.isKeyboardMusicLocked(context);
        }
        if (mThemeIndex == 0 && mFileInfos.isMusicLocked().length > 0) {
            return mFileInfos.isMusicLocked()[0];
        } else if (mThemeIndex >= 1 && mThemeIndex <= mFileInfos.isMusicLocked().length) {
            return mFileInfos.isMusicLocked()[mThemeIndex - 1];
        } else {
            return super.isKeyboardMusicLocked(context);
        }
    }

    @Override
    public int getKeyboardMusicId(Context context) {
        // Music ids follow the same index rule as isKeyboardMusicLocked, falling back to the super
        // id when the array is missing or the index is out of range.
        if (mFileInfos.getMusicId() == null) {
            return super.getKeyboardMusicId(context);
        }
        if (mThemeIndex == 0 && mFileInfos.getMusicId().length > 0) {
            return mFileInfos.getMusicId()[0];
        } else if (mThemeIndex >= 1 && mThemeIndex <= mFileInfos.getMusicId().length) {
            return mFileInfos.getMusicId()[mThemeIndex - 1];
        } else {
            return super.getKeyboardMusicId(context);
        }
    }

    @Override
    public String getLiveScene() {
        return mLiveScenePath;
    }

    /**
     * These stored getters return values resolved in initOther. They return 0 or null if the
     * constructor returned before initOther ran.
     */
    @Override
    public int getSymbolCategoryFunctionItemDelColor(Context context) {
        return mSymbolFucDelIconColor;
    }

    @Override
    public int getSymbolCategoryFunctionItemBackColor(Context context) {
        return mSymbolFucBackIconColor;
    }

    @Override
    public Drawable getSymbolCategoryFunctionItemDelBackground(Context context) {
        return mSymbolFucDelBackgroundDrawable;
    }

    @Override
    public Drawable getSymbolCategoryFunctionItemBackBackground(Context context) {
        return mSymbolFucBackBackgroundDrawable;
    }

    @Override
    public int getQuickSettingBackgroundColor(Context context) {
        return mQuickSettingBackgroundColor;
    }

    @Override
    public int getQuickSettingItemIconColor(Context context) {
        return mQuickSettingItemIconColor;
    }

    @Override
    public Drawable getQuickSettingItemBackgroundDrawable(Context context) {
        Drawable ret = this.mResourcesManager.getStateListDrawableFromColors(context,
                KEY_TYPE.QUICK_SETTING_ITEM_BACKGROUND.ordinal(),
                mFileInfos,
                mThemeIndex);
        if (ret != null) {
            return ret;
        }

        return super.getQuickSettingItemBackgroundDrawable(context);
    }

    @Override
    public int getQuickSettingItemIconSelectedColor(Context context) {
        return mQuickSettingItemSelectedIconColor;
    }

    @Override
    public int getQuickSettingItemLabelColor(Context context) {
        return mQuickSettingLabelColor;
    }

    @Override
    public int getQuickSettingKeyboardDividerColor(Context context) {
        return mQuickSettingDividerColor;
    }

    @Override
    public int getSymbolContentTextColor(Context context) {
        return mSymbolContentColor;
    }

    @Override
    public int getClickPopupTextColor(Context context) {
        return mPreviewClickPopupTextColor;
    }

    @Override
    public int getFlickUpTextColor(Context context) {
        return mPreviewFlickUpTextColor;
    }

    @Override
    public int getLongPressPopupTextColor(Context context) {
        return mPreviewLongPressPopupTextColor;
    }

    @Override
    public int getLongPressPopupTextSelectedColor(Context context) {
        return mPreviewLongPressPopupTextSelectedColor;
    }

    @Override
    public int getQuickSettingIndicatorColor(Context context) {
        return mQuickSettingIndicatorColor;
    }

    @Override
    public int getQuickSettingIndicatorSelectedColor(Context context) {
        return mQuickSettingIndicatorSelectedColor;
    }

    @Override
    public int getCandidateMoreButtonBackgroundColor(Context context) {
        return candidateMoreBackgroundColor;
    }

    @Override
    public int getCandidateHeaderBackgroundColor(Context context) {
        // Recomputed on every call rather than returning the value stored by initOther. It
        // therefore always reflects the current super default when the theme has no valid entry.
        candidateHeaderBackgroundColor = getElementColor(mFileInfos.getThemeCandidateHeaderBackgroundColor(),
                super.getCandidateHeaderBackgroundColor(context));
        return candidateHeaderBackgroundColor;
    }

    /**
     * The ordinals, not the names, are passed to the resources manager to pick which colour set or
     * image state list to build. Reordering or inserting constants changes which set each call
     * receives.
     */
    public enum KEY_TYPE {
        FUC_FULL_KEY, FUC_TEN_KEY, NOR_FULL_KEY, NOR_TEN_KEY,
        CANDIDATE_ITEM,
        SYMBOL_CATEGORY_FUC_KEY,
        SYMBOL_CATEGORY_ITEM,
        SYMBOL_CATEGORY_FUC_DEL_BACKGROUND, SYMBOL_CATEGORY_FUC_BACK_BACKGROUND,
        QUICK_SETTING_ITEM_BACKGROUND
    }
}
