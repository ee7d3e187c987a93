/*
 * Declares one no-argument callback, onChangeTheme, for implementers to supply.
 */
package jp.obdanor.simeji.theme;

public interface IThemeListener {
    void onChangeTheme();
}
