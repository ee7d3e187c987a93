/*
 * Supplies theme values by delegating most queries to a fallback theme, which is created on first
 * use as a DefaultTheme built with "l_white" and initialized with App.instance. Subclasses
 * override only the values they change, and everything they leave alone falls through to that
 * fallback. A few methods do not delegate: the popup text colors come from fixed app color
 * resources, the music and live-scene queries return "none" constants, and the candidate header
 * color is sampled from the current theme's candidate word background. init sets only the toggle
 * highlight color, so that value stays 0 until init has run.
 */
package jp.obdanor.simeji.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.ImageUtil;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.util.ColorFilterUtil;

public abstract class AbstractTheme implements ITheme{
    /**
     * Package-private, so code in this package may assign it before first use; once it is
     * non-null, the default fallback is never built.
     */
    ITheme baseTheme;
    /**
     * Holds 0, a fully transparent color, until init runs; a subclass that overrides init must
     * call super.init to set it.
     */
    private int mToggleHighLightColor;

    @Override
    public void init(Context context) {
        mToggleHighLightColor = Color.parseColor("#1ce8b5");
    }

    /**
     * Every delegating method calls this first, so the fallback is built on the first query
     * whichever one comes first; later calls reuse the same instance.
     */
    private void initBaseThemeIfNeed(){
        if(baseTheme == null){
            // The fallback is initialized with the application instance rather than the caller's
            // Context, so it works even when called before any view exists.
            baseTheme = new DefaultTheme("l_white");
            baseTheme.init(App.instance);
        }
    }

    @Override
    public boolean hasSkin() {
        initBaseThemeIfNeed();
        return baseTheme.showKeyFrame();
    }

    @Override
    public boolean showKeyFrame() {
        initBaseThemeIfNeed();
        return baseTheme.showKeyFrame();
    }

    @Override
    public Drawable getKeyboardBackground(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getKeyboardBackground(context);
    }

    @Override
    public Drawable getKeyboardBackground(Context context, boolean land) {
        initBaseThemeIfNeed();
        return baseTheme.getKeyboardBackground(context, land);
    }

    @Override
    public Drawable getKeyBackground(Context context, boolean pressed, boolean symbol) {
        initBaseThemeIfNeed();
        return baseTheme.getKeyBackground(context, pressed, symbol);
    }

    @Override
    public int getKeyColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getKeyColor(context);
    }

    @Override
    public int getKeyTextColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getKeyTextColor(context);
    }

    @Override
    public int getFlickKeyTextColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getFlickKeyTextColor(context);
    }

    @Override
    public Drawable getFlickUpBackground(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getFlickUpBackground(context);
    }

    @Override
    public Drawable getPopupBackground(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getPopupBackground(context);
    }

    @Override
    public Drawable[] getFlickBackground(Context context, boolean flipFlag) {
        initBaseThemeIfNeed();
        return baseTheme.getFlickBackground(context, flipFlag);
    }

    @Override
    public Drawable getCandidateControllerViewBackground(Context context, boolean forceUpdate) {
        initBaseThemeIfNeed();
        return baseTheme.getCandidateControllerViewBackground(context, forceUpdate);
    }

    @Override
    public Drawable getCandidateWordBackground(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getCandidateWordBackground(context);
    }

    @Override
    public Drawable getCandidateWordItemBackground(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getCandidateWordItemBackground(context);
    }

    @Override
    public int getCandidateIconColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getCandidateIconColor(context);
    }

    @Override
    public int getCandidateLineDivideLineColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getCandidateLineDivideLineColor(context);
    }

    @Override
    public int getNormalKeyDivideLineColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getNormalKeyDivideLineColor(context);
    }

    @Override
    public int getFlickModeFunctionKeyDivideLineColor(Context context) {
        initBaseThemeIfNeed();
        return  baseTheme.getFlickModeFunctionKeyDivideLineColor(context);
    }

    @Override
    public int getCandidateTextColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getCandidateTextColor(context);
    }

    @Override
    public int getEmojiBackgroundColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getEmojiBackgroundColor(context);
    }

    @Override
    public int getFuctionSectionDividerColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getFuctionSectionDividerColor(context);
    }

    @Override
    public boolean showFlickModeFunctionSectionDivide() {
        initBaseThemeIfNeed();
        return baseTheme.showFlickModeFunctionSectionDivide();
    }

    @Override
    public int getSymbolCategoryBackground(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getSymbolCategoryBackground(context);
    }

    @Override
    public int getCandidateHeaderBackgroundColor(Context context) {
        // Reads the candidate word background from ThemeManager's current theme, not from this
        // instance, so the header follows whichever theme is active.
        Drawable drawable = ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(context);
        // With bounds set to one pixel, the bitmap conversion has a 1x1 area to render. If the
        // theme returns a cached drawable, other users of that instance see the new bounds.
        drawable.setBounds(0,0,1,1);
        Bitmap bitmap = ImageUtil.drawableToBitmap(drawable);
        // The top-left pixel is taken as the background's color; a gradient or image yields only
        // its corner color.
        int color = bitmap.getPixel(0,0);
        color = ColorFilterUtil.getNewColorForCandidateBg(color);
        return color;
    }

    @Override
    public int getSymbolCategoryFunctionItemBackColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getSymbolCategoryFunctionItemBackColor(context);
    }

    @Override
    public int getSymbolCategoryFunctionItemDelColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getSymbolCategoryFunctionItemDelColor(context);
    }

    @Override
    public int getSymbolContentTextColor(Context context) {
        // Calls this object's getCandidateTextColor, so a subclass that overrides the candidate
        // text color changes symbol text as well.
        return getCandidateTextColor(context);
    }

    @Override
    public Drawable getSymbolCategoryItemBackground(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getSymbolCategoryItemBackground(context);
    }

    @Override
    public Drawable getSymbolCategoryFunctionItemBackBackground(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getSymbolCategoryFunctionItemBackBackground(context);
    }

    @Override
    public Drawable getSymbolCategoryFunctionItemDelBackground(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getSymbolCategoryFunctionItemDelBackground(context);
    }

    @Override
    public Drawable getSymbolCategoryFunctionItemBackground(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getSymbolCategoryFunctionItemBackground(context);
    }

    @Override
    public int getQuickSettingIndicatorSelectedColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getQuickSettingIndicatorSelectedColor(context);
    }

    @Override
    public int getQuickSettingIndicatorColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getQuickSettingIndicatorColor(context);
    }

    /**
     * Passes the given color back unchanged; a subclass can override this to adjust a
     * caller-supplied divider color.
     */
    @Override
    public int getFlickModeFunctionKeyDivideLineColor(Context context, int color) {
        return color;
    }

    @Override
    public int getNormalKeyDivideLineColor(Context context, int color) {
        return color;
    }

    @Override
    public int getCandidateIconSelectedColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getCandidateIconSelectedColor(context);
    }

    @Override
    public int getToggleHighLightColor(Context context) {
        return mToggleHighLightColor;
    }

    @Override
    public int getCandidatePlusFlickColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getCandidatePlusFlickColor(context);
    }

    @Override
    public int getQuickSettingBackgroundColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getQuickSettingBackgroundColor(context);
    }

    @Override
    public Drawable getQuickSettingItemBackgroundDrawable(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getQuickSettingItemBackgroundDrawable(context);
    }

    @Override
    public int getQuickSettingItemIconColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getQuickSettingItemIconColor(context);
    }

    @Override
    public int getQuickSettingItemIconSelectedColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getQuickSettingItemIconSelectedColor(context);
    }

    @Override
    public int getQuickSettingKeyboardDividerColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getQuickSettingKeyboardDividerColor(context);
    }

    @Override
    public int getQuickSettingItemLabelColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getQuickSettingItemLabelColor(context);
    }

    @Override
    public int getCandidateMoreButtonBackgroundColor(Context context) {
        // Always transparent, without consulting the fallback theme.
        return Color.TRANSPARENT;
    }

    @Override
    public int getStampTabIconColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getStampTabIconColor(context);
    }

    @Override
    public int getStampRecommendTitleColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getStampRecommendTitleColor(context);
    }

    @Override
    public int getStampRecommendSubtitleColor(Context context) {
        initBaseThemeIfNeed();
        return baseTheme.getStampRecommendSubtitleColor(context);
    }

    /**
     * Null means no keyboard sound directory; getKeyboardMusicId returns -1 and
     * isKeyboardMusicLocked returns false for the same default.
     */
    @Override
    public String getKeyboardMusicResDirPath(Context context) {
        return null;
    }

    @Override
    public int getLongPressPopupTextColor(Context context) {
        // The popup and flick text colors come from fixed app resources rather than from the
        // fallback theme, so they stay the same for every theme that does not override them.
        return context.getResources().getColor(R.color.keypop_color_nomal);
    }

    @Override
    public int getLongPressPopupTextSelectedColor(Context context) {
        return context.getResources().getColor(R.color.keypop_color_selected);
    }

    @Override
    public int getClickPopupTextColor(Context context) {
        return context.getResources().getColor(R.color.keytop_color_black);
    }

    @Override
    public int getFlickUpTextColor(Context context) {
        return context.getResources().getColor(R.color.keytop_color_white);
    }

    @Override
    public int getKeyboardMusicId(Context context) {
        return -1;
    }

    @Override
    public boolean isKeyboardMusicLocked(Context context) {
        return false;
    }

    /**
     * Null means the default theme has no live scene.
     */
    @Override
    public String getLiveScene() {
        return null;
    }
}
