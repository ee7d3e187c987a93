/*
 * DefaultTheme variant that draws no per-key frames and instead shows a divider around the
 * function-key section of a flick layout. The divider color is read in init from a color resource
 * named after the theme, so init must run before the color is requested.
 */
package jp.obdanor.simeji.theme;

import android.content.Context;

import jp.obdanor.simeji.util.SimejiThemeUtils;

public class MaterialDefaultTheme extends DefaultTheme {

    private int flickModeFunctionSectionDivideColor;

    public MaterialDefaultTheme(String name) {
        super(name);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // For a theme named x the resource is theme_x_flick_mode_function_section_divide. Before
        // init runs, getFuctionSectionDividerColor returns the field's default of 0.
        flickModeFunctionSectionDivideColor = SimejiThemeUtils.getColorByResName(context, context.getPackageName(), "theme_" + themeName + "_flick_mode_function_section_divide");
    }

    @Override
    public boolean showKeyFrame() {
        return false;
    }

    @Override
    public boolean showFlickModeFunctionSectionDivide() {
        return true;
    }

    @Override
    public int getFuctionSectionDividerColor(Context context) {
        return flickModeFunctionSectionDivideColor;
    }
}
