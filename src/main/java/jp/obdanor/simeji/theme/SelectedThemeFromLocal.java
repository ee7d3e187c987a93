/*
 * Builds a keyboard theme from drawables bundled in this app's own package, named by prefix plus
 * theme name in the same pattern as the external-package theme. The constructor loads the
 * keyboard, key and flick-up images once, and their getters return those fields with no base-theme
 * fallback. The popup image, flick colour sets and key colours are reloaded on each call. The
 * candidate controller background is taken from the base theme once and cached.
 */
package jp.obdanor.simeji.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.newsetting.PreferenceUtil;
import jp.obdanor.simeji.util.SimejiThemeUtils;

public class SelectedThemeFromLocal extends AbstractTheme {

	private Drawable mKeyboardBackground;
	
	/**
	 * Shared array returned by getFlickBackground; slots keep their previous contents when neither
	 * branch there assigns them.
	 */
	private Drawable[] mFlickBackground = new Drawable[4]; 
	
	private Drawable mFuncitonFullKeyBackground;

	private Drawable mFuncitonTenKeyBackground;

	private Drawable mFullKeyBackground;

	private Drawable mTenKeyBackground;

	private Drawable mFlickUpBackground;

	private Drawable mPopupBackground;

	private int mKeyColor = 0xFF000000;
	
	private int mKeyTextColor = 0xFF000000;

	public SelectedThemeFromLocal(Context context, String themeName) {
		// Resources come from this app's own package, so no separate package context is needed.
		final String packageName = context.getPackageName();
        mKeyboardBackground = SimejiThemeUtils.getDrawableByResName(context, packageName, "keyboard_bg_" + themeName);
        initKeyBackground(context, packageName, themeName);
	}

	/**
	 * Loads only the four key backgrounds and the flick-up image; popup and colours come from the
	 * getters or the base class.
	 */
	public void initKeyBackground(Context context, String packageName, String name) {
        mFuncitonFullKeyBackground = SimejiThemeUtils.getDrawableByResName(context, packageName, "keybg_theme_" + name + "_fuc_qwerty");
        mFuncitonTenKeyBackground = SimejiThemeUtils.getDrawableByResName(context, packageName, "keybg_theme_" + name + "_fuc_kakuto");
        mFullKeyBackground = SimejiThemeUtils.getDrawableByResName(context, packageName, "keybg_theme_" + name + "_nor_qwerty");
        mTenKeyBackground = SimejiThemeUtils.getDrawableByResName(context, packageName, "keybg_theme_" + name + "_nor_kakuto");
        mFlickUpBackground = SimejiThemeUtils.getDrawableByResName(context, packageName, "flick_up_num_" + name);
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
		// Returns the constructor's lookup directly, without a base-theme fallback.
		return mKeyboardBackground;
    }

	@Override
    public Drawable getKeyBackground(Context context, boolean bFunc, boolean bFull) {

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
		mKeyColor = context.getApplicationContext().getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR", Context.MODE_MULTI_PROCESS).getInt("keyboard_preview_keytop_color", -1);
		return mKeyColor;
	}
	
	@Override
    public Drawable getFlickUpBackground(Context context) {
		return mFlickUpBackground;
	}
	
	@Override
    public Drawable getPopupBackground(Context context) {
		// Always this app's keybg_feedback drawable, loaded afresh on each call.
		mPopupBackground  = context.getResources().getDrawable(R.drawable.keybg_feedback);
		return mPopupBackground;
	}
	
	/** 获取键盘的背景图片 */
	@Override
    public Drawable getKeyboardBackground(Context context, boolean bCandiMode) {
		return mKeyboardBackground;
	}
	
	/**
	 * 获取按键的Flick背景图片
	 */
	@Override
    public Drawable[] getFlickBackground(Context context, boolean bCandiMode) {
		Logging.D("DefaultTheme", "getFlickBackground");
		// An in-range index picks that built-in colour set; an out-of-range one falls back to set
		// 5 when it exists, e.g. index 9 with 7 sets uses sColors[5]. If neither holds, the array
		// comes back as the previous call left it, all null the first time.
		int currentColor = SimejiPreference.getIntAboutThemePreference(context, "flick_pref_color_index", 5);
		final Resources res = context.getResources();
		if (currentColor < PreferenceUtil.sColors.length) {
			for(int i = 0; i < 4; i++) {
				mFlickBackground[i] = res.getDrawable(PreferenceUtil.sColors[currentColor][i]);
			}
		} else if (5 < PreferenceUtil.sColors.length){
			for(int i = 0; i < 4; i++) {
				mFlickBackground[i] = res.getDrawable(PreferenceUtil.sColors[5][i]);
			}
		}
		return mFlickBackground;
    }
    
    private Drawable mCandidateWordBackground;
    @Override 
    public Drawable getCandidateControllerViewBackground(Context context, boolean candiMode) {
    	
    	// The base theme's drawable is fetched once and cached, so candiMode only affects the
    	// first call.
    	if(null == mCandidateWordBackground) {
    		mCandidateWordBackground = super.getCandidateControllerViewBackground(context, candiMode);
    	} 
    	return mCandidateWordBackground;
    }
    
    @Override
    public int getKeyTextColor(Context context) {
	   	// Same multi-process preference and key as getKeyColor; -1 when the key is absent.
	   	mKeyTextColor = context.getApplicationContext().getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR", Context.MODE_MULTI_PROCESS).getInt("keyboard_preview_keytop_color", -1);
		 return mKeyTextColor;
    }
    
    @Override
    public int getFlickKeyTextColor(Context context) {
		 // A fixed -1 for every local theme; as an ARGB int that is opaque white.
		 return -1;
    }

    @Override
    public boolean isKeyboardBackgroundScaled() {
        return false;
    }
}
