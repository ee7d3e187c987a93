/*
 * Builds a keyboard theme from resources in another installed package, looking each one up by a
 * fixed prefix or suffix joined to the theme name. The constructor opens that package's context,
 * then init and initKeyBackground fill key backgrounds and colours into fields that most
 * overridden getters simply return. Other getters load lazily, falling back to the base theme or
 * to this app's own drawables and caching the result. getFlickBackground and the key-colour
 * getters re-read preferences on every call. mIsvaluable records whether the package opened and
 * all four key backgrounds were found.
 */
package jp.obdanor.simeji.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.newsetting.PreferenceUtil;
import jp.obdanor.simeji.util.SimejiThemeUtils;

public class SelectedThemeFromExtAPK extends AbstractTheme {
	
	private static final String TAG = "SelectedThemeFromExtAPK";

	private Drawable mKeyboardBackground;

	private Drawable mCandidateBackControllerViewBackground;
    private Context mExtContext;
	
	/**
	 * Four flick drawables for slots 0 to 3, filled and returned by getFlickBackground, so every
	 * caller shares this one array and sees it overwritten on later calls.
	 */
	private Drawable[] mFlickBackground = new Drawable[4]; 
	
	private Drawable mFuncitonFullKeyBackground;

	private Drawable mFuncitonTenKeyBackground;

	private Drawable mFullKeyBackground;

	private Drawable mTenKeyBackground;

	private Drawable mFlickUpBackground;

	private Drawable mPopupBackground;

	/**
	 * Overwritten by each getKeyColor call; the initial value only holds until then.
	 */
	private int mKeyColor = 0xFF000000;
	
	private int mKeyTextColor = 0xFF000000;

	/**
	 * Colours resolved once in initKeyBackground and returned unchanged by their getters.
	 */
	private int candidateTextColor, candidateIconColor, candidateLineDivideColor, normalDivideColor, functionDivideColor, emojiBackgroundColor, mToggleHighLightColor, mSymbolCategoryBackground, mCandidatePlusFlickColor;

	private String mThemePacakgeName;
	
	private String mThemeName;

    /**
     * Cleared when the package can't be opened or one of the four key backgrounds is missing; the
     * object is built either way, so this flag is the only signal of a broken theme.
     */
    public boolean mIsvaluable = true;

	public SelectedThemeFromExtAPK(Context context, String packageName, String themeName) {
        mThemeName = themeName;
        mThemePacakgeName = packageName;
        try {
            // The package context has to exist first, because every resource read in the following
            // calls goes through mExtContext.
            mExtContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            // For theme name "sky" this looks up "keyboard_bg_sky"; a null result is replaced
            // lazily in getKeyboardBackground.
            mKeyboardBackground = SimejiThemeUtils.getDrawableByResName(mExtContext, packageName, "keyboard_bg_" + themeName);
            init(context);
            initKeyBackground(context);
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is missing, mExtContext stays null and nothing is loaded, so fields
            // stay null apart from what getters later fill from fallbacks.
            mIsvaluable = false;
            e.printStackTrace();
        }
	}

	/**
	 * Loads the four key backgrounds plus the flick-up and popup drawables, then each colour with
	 * the base theme's value passed as the last argument. With theme "sky" the normal QWERTY key
	 * is "keybg_theme_sky_nor_qwerty".
	 */
	public void initKeyBackground(Context context) {
		mFuncitonFullKeyBackground = SimejiThemeUtils.getDrawableByResName(mExtContext, mThemePacakgeName, "keybg_theme_" + mThemeName + "_fuc_qwerty");
		mFuncitonTenKeyBackground = SimejiThemeUtils.getDrawableByResName(mExtContext, mThemePacakgeName, "keybg_theme_" + mThemeName + "_fuc_kakuto");
		mFullKeyBackground = SimejiThemeUtils.getDrawableByResName(mExtContext, mThemePacakgeName, "keybg_theme_" + mThemeName + "_nor_qwerty");
		mTenKeyBackground = SimejiThemeUtils.getDrawableByResName(mExtContext, mThemePacakgeName, "keybg_theme_" + mThemeName + "_nor_kakuto");
		mFlickUpBackground = SimejiThemeUtils.getDrawableByResName(mExtContext, mThemePacakgeName, "flick_up_num_" + mThemeName);
		mPopupBackground = SimejiThemeUtils.getDrawableByResName(mExtContext, mThemePacakgeName, "popup_key_"+mThemeName);
		//判断key背景的合法性，假如key为null，则算为不合法

		if (mFuncitonFullKeyBackground == null || mFuncitonTenKeyBackground == null ||
				mFullKeyBackground == null  || mTenKeyBackground == null) {
			// The flick-up and popup images are left out of this check because their getters
			// substitute app drawables when they are null.
			mIsvaluable = false;
		}
		// The base values are fetched through super because this class overrides those getters to
		// return the very fields being filled here.
		candidateIconColor = SimejiThemeUtils.getColorByResName(mExtContext, mThemePacakgeName, "theme_" + mThemeName + "_candidate_icon", super.getCandidateIconColor(context));
		candidateLineDivideColor = SimejiThemeUtils.getColorByResName(mExtContext, mThemePacakgeName, "theme_" + mThemeName + "_candidate_line_divide", super.getCandidateLineDivideLineColor(context));
		normalDivideColor  = SimejiThemeUtils.getColorByResName(mExtContext, mThemePacakgeName, "theme_" + mThemeName + "_normal_key_divide", super.getNormalKeyDivideLineColor(context));
		functionDivideColor  = SimejiThemeUtils.getColorByResName(mExtContext, mThemePacakgeName, "theme_" + mThemeName + "_function_key_divide", super.getFlickModeFunctionKeyDivideLineColor(context));
		candidateTextColor = SimejiThemeUtils.getColorByResName(mExtContext, mThemePacakgeName, "theme_" + mThemeName + "_candidate_text", super.getCandidateTextColor(context));
		emojiBackgroundColor = SimejiThemeUtils.getColorByResName(mExtContext, mThemePacakgeName, "theme_" + mThemeName + "_emoji_background", super.getEmojiBackgroundColor(context));
		mToggleHighLightColor = SimejiThemeUtils.getColorByResName(mExtContext, mThemePacakgeName, "theme_" + mThemeName + "_toggle_high_light", super.getToggleHighLightColor(context));
		mSymbolCategoryBackground = SimejiThemeUtils.getColorByResName(mExtContext, mThemePacakgeName, "theme_" + mThemeName + "_symbol_category_background", super.getSymbolCategoryBackground(context));
		mCandidatePlusFlickColor = SimejiThemeUtils.getColorByResName(mExtContext, mThemePacakgeName, "theme_" + mThemeName + "_candidate_plus_flick", super.getCandidatePlusFlickColor(context));
		// mflickTextColor is declared further down, but its -1 initializer runs before the
		// constructor body, so this assignment is kept.
		mflickTextColor = SimejiThemeUtils.getColorByResName(mExtContext, mThemePacakgeName, "theme_" + mThemeName + "_flick_TEXT", super.getFlickKeyTextColor(context));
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
		return false;
	}

	@Override
	public Drawable getKeyboardBackground(Context context) {
		// A missing external background is replaced by the base theme's once and then cached.
		if(null == mKeyboardBackground) {
			mKeyboardBackground = super.getKeyboardBackground(context);
		} 
		return mKeyboardBackground;
    }

	@Override
    public Drawable getKeyBackground(Context context, boolean bFunc, boolean bFull) {
		
		// bFunc chooses function or normal keys and bFull chooses the QWERTY or kakuto image; any
		// of the four can be null when mIsvaluable is false.
		if (bFunc) {
			if (bFull) {
				return mFuncitonFullKeyBackground;
			} else {
				return mFuncitonTenKeyBackground;	
			}
		} else {
			if (bFull) {
				return mFullKeyBackground;
			} else {
				return mTenKeyBackground;
			}
		}
		
	}
	
	@Override
    public int getKeyColor(Context context) {
		// Read from a multi-process preference file on every call, so a value written by another
		// process is picked up; -1 when the key is absent.
		mKeyColor = context.getApplicationContext().getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR", Context.MODE_MULTI_PROCESS).getInt("keyboard_preview_keytop_color", -1);
		return mKeyColor;
	}
	
	@Override
    public Drawable getFlickUpBackground(Context context) {
		if(null == mFlickUpBackground) {
			// Falls back to this app's flick_up_num drawable and caches it.
			mFlickUpBackground = context.getResources().getDrawable(R.drawable.flick_up_num);
		}
		return mFlickUpBackground;
	}
	
	@Override
    public Drawable getPopupBackground(Context context) {
		if(null == mPopupBackground) {
			mPopupBackground  = context.getResources().getDrawable(R.drawable.keybg_feedback);
		}
		return mPopupBackground;
	}
	
	/** 获取键盘的背景图片 */
	@Override
    public Drawable getKeyboardBackground(Context context, boolean bCandiMode) {
		// bCandiMode is ignored; both modes share one background.
		return getKeyboardBackground(context);
	}
	
	/**
	 * 获取按键的Flick背景图片
	 */
	@Override
    public Drawable[] getFlickBackground(Context context, boolean bCandiMode) {
		// An index below the length of PreferenceUtil.sColors selects one of the app's built-in
		// colour sets; any larger index uses the theme's own images, suffixed _b, _l, _r and _t
		// for slots 0 to 3. The default index is 5.
		int currentColor = SimejiPreference.getIntAboutThemePreference(context, "flick_pref_color_index", 5);
		
		if(currentColor < PreferenceUtil.sColors.length) {
			final Resources res = context.getResources();
			for(int i = 0; i < 4; i++) {
				mFlickBackground[i] = res.getDrawable(PreferenceUtil.sColors[currentColor][i]);
			}
		} else {
			mFlickBackground[0] = SimejiThemeUtils.getDrawableByResName(mExtContext, mThemePacakgeName, "flick_key_" + mThemeName + "_b");
			mFlickBackground[1] = SimejiThemeUtils.getDrawableByResName(mExtContext, mThemePacakgeName, "flick_key_" + mThemeName + "_l");
			mFlickBackground[2] = SimejiThemeUtils.getDrawableByResName(mExtContext, mThemePacakgeName, "flick_key_" + mThemeName + "_r");
			mFlickBackground[3] = SimejiThemeUtils.getDrawableByResName(mExtContext, mThemePacakgeName, "flick_key_" + mThemeName + "_t");
		}
		//判断background是否符合要求。
		if(mFlickBackground[0] ==null || mFlickBackground[1] == null || mFlickBackground[2] == null || mFlickBackground[3] == null ) 
		{   //使用上一次选择的Flick;
			// If any slot is null, all four are reloaded from the previously chosen colour index,
			// default 5; for example theme "sky" lacking "flick_key_sky_r" uses sColors[prev] for
			// every slot.
			int prevColor = SimejiPreference.getIntAboutThemePreference(context, "flick_prev_pref_color_index", 5);
			final Resources res = context.getResources();
			for(int i = 0; i < 4; i++) {
				mFlickBackground[i] = res.getDrawable(PreferenceUtil.sColors[prevColor][i]);
			}
		}
		return mFlickBackground;
    }
    
    @Override
    public Drawable getCandidateControllerViewBackground(Context context, boolean candiMode) {
    	
    	// Lookup order is controlpanel_key_<theme>, then controlpanel_background_<theme>, then the
    	// base theme; the first non-null result is cached, so candiMode only matters on the first
    	// call.
    	if(null == mCandidateBackControllerViewBackground) {
    		mCandidateBackControllerViewBackground = SimejiThemeUtils.getDrawableByResName(mExtContext, mThemePacakgeName, "controlpanel_key_" + mThemeName);
    		if (null == mCandidateBackControllerViewBackground) {
    			mCandidateBackControllerViewBackground = SimejiThemeUtils.getDrawableByResName(mExtContext, mThemePacakgeName, "controlpanel_background_" + mThemeName);
    		}
    		if (null == mCandidateBackControllerViewBackground) {
    			mCandidateBackControllerViewBackground = super.getCandidateControllerViewBackground(context, candiMode);
    		}
    	} 
    	return mCandidateBackControllerViewBackground;
    }

    @Override
    public int getKeyTextColor(Context context) {
	   	// Reads the same preference key as getKeyColor, so key and key-text colour come from one
	   	// stored value.
	   	mKeyTextColor = context.getApplicationContext().getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR", Context.MODE_MULTI_PROCESS).getInt("keyboard_preview_keytop_color", -1);
		 return mKeyTextColor;
    }

	private int mflickTextColor = -1;

    @Override
    public int getFlickKeyTextColor(Context context) {
		 return mflickTextColor ;
    }

    @Override
    public int getCandidateIconColor(Context context) {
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
    public boolean isKeyboardBackgroundScaled() {
        return false;
    }
    
    @Override
    public Drawable getCandidateWordBackground(Context context) {
        // Not cached: every call repeats the lookup and also evaluates the base-theme drawable
        // passed as the last argument.
        return SimejiThemeUtils.getDrawableByResName(mExtContext, mThemePacakgeName, "candidate_background_" + mThemeName, super.getCandidateWordBackground(context));
    }

    @Override
    public Drawable getCandidateWordItemBackground(Context context) {
        return SimejiThemeUtils.getDrawableByResName(mExtContext, mThemePacakgeName, "candidate_item_background_" + mThemeName, super.getCandidateWordItemBackground(context));
    }
    
    @Override
    public int getFuctionSectionDividerColor(Context context){
    	return super.getFuctionSectionDividerColor(context);
    }
    @Override
    public Drawable getSymbolCategoryFunctionItemBackground(Context context){
    	// The name joins the keybg_theme_ prefix, theme name and a symbol-category suffix; also
    	// resolved afresh on each call.
    	return SimejiThemeUtils.getDrawableByResName(mExtContext, mThemePacakgeName, "keybg_theme_" + mThemeName + "_symbol_category_function_item_background", super.getSymbolCategoryFunctionItemBackground(context));
    }
    @Override
    public Drawable getSymbolCategoryItemBackground(Context context){
    	return SimejiThemeUtils.getDrawableByResName(mExtContext, mThemePacakgeName, "keybg_theme_" + mThemeName + "_symbol_category_item_background", super.getSymbolCategoryItemBackground(context));
	}
    @Override
    public boolean showFlickModeFunctionSectionDivide() {
    	return super.showFlickModeFunctionSectionDivide();
    }

    @Override
    public int getToggleHighLightColor(Context context) { return mToggleHighLightColor; }

    @Override
    public int getSymbolCategoryBackground(Context context) { return mSymbolCategoryBackground; }
    
    @Override
    public int getCandidatePlusFlickColor(Context context) { return mCandidatePlusFlickColor; }
}
