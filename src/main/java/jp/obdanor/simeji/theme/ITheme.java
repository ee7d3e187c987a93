/*
 * Declares the contract for a keyboard theme, which also extends IMusicTheme. It covers drawables
 * and colors for keys, the keyboard background, the candidate bar, popups, flick input, symbol and
 * stamp panels and quick settings, plus a few on/off flags. Nearly every getter takes a Context,
 * which an implementation can use to look resources up.
 */
package jp.obdanor.simeji.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import jp.obdanor.simeji.music.IMusicTheme;

public interface ITheme extends IMusicTheme {
    /**
     * DefaultTheme's init only delegates to its parent, because it resolves its resources when it
     * is constructed.
     */
    void init(Context context);

    boolean hasSkin();

    boolean showKeyFrame();

    /**
     * DefaultTheme's one-argument version passes true as isLayoutShowing to the two-argument form.
     */
    Drawable getKeyboardBackground(Context context);

    Drawable getKeyboardBackground(Context context, boolean isLayoutShowing);

    Drawable getKeyBackground(Context context, boolean function, boolean fullLayout);

    int getKeyColor(Context context);

    int getKeyTextColor(Context context);

    int getFlickKeyTextColor(Context context);

    int getCandidateIconColor(Context context);

    int getCandidateLineDivideLineColor(Context context);

    int getNormalKeyDivideLineColor(Context context);

    int getFlickModeFunctionKeyDivideLineColor(Context context);

    int getCandidateTextColor(Context context);

    int getSymbolCategoryBackground(Context context);

    int getEmojiBackgroundColor(Context context);

    Drawable getSymbolCategoryItemBackground(Context context);

    Drawable getFlickUpBackground(Context context);

    boolean showFlickModeFunctionSectionDivide();

    int getFuctionSectionDividerColor(Context context);

    Drawable getPopupBackground(Context context);

    /**
     * DefaultTheme returns a four-element array from one row of PreferenceUtil.sColors, with null
     * entries when no stored index fits.
     */
    Drawable[] getFlickBackground(Context context, boolean isLeft);

    Drawable getCandidateControllerViewBackground(Context context, boolean isLayoutShowing);

    Drawable getCandidateWordBackground(Context context);

    String getLiveScene();

    int getCandidateIconSelectedColor(Context context);

    int getToggleHighLightColor(Context context);

    int getCandidatePlusFlickColor(Context context);

    boolean isKeyboardBackgroundScaled();

    int getQuickSettingBackgroundColor(Context context);

    int getQuickSettingIndicatorColor(Context context);

    int getQuickSettingIndicatorSelectedColor(Context context);

    Drawable getQuickSettingItemBackgroundDrawable(Context context);

    int getSymbolCategoryFunctionItemBackColor(Context context);

    int getSymbolCategoryFunctionItemDelColor(Context context);

    Drawable getSymbolCategoryFunctionItemDelBackground(Context context);

    Drawable getSymbolCategoryFunctionItemBackBackground(Context context);

    Drawable getSymbolCategoryFunctionItemBackground(Context context);

    int getQuickSettingItemIconColor(Context context);

    int getQuickSettingKeyboardDividerColor(Context context);

    int getQuickSettingItemLabelColor(Context context);

    int getQuickSettingItemIconSelectedColor(Context context);

    Drawable getCandidateWordItemBackground(Context context);

    int getStampTabIconColor(Context context);

    int getStampRecommendTitleColor(Context context);

    int getStampRecommendSubtitleColor(Context context);

    int getClickPopupTextColor(Context context);

    int getSymbolContentTextColor(Context context);

    /**
     * These style overloads sit beside the one-argument divide-line getters. DefaultTheme looks
     * the color up again with style on each call instead of returning a stored value.
     */
    int getFlickModeFunctionKeyDivideLineColor(Context context, int style);

    int getNormalKeyDivideLineColor(Context context, int style);

    int getLongPressPopupTextColor(Context context);

    int getLongPressPopupTextSelectedColor(Context context);

    int getFlickUpTextColor(Context context);

    int getCandidateMoreButtonBackgroundColor(Context context);

    int getCandidateHeaderBackgroundColor(Context context);
}
