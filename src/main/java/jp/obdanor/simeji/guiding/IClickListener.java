/*
 * Lets a guide page report a click by numeric type and ask for a dialog to be shown or hidden.
 */
package jp.obdanor.simeji.guiding;

public interface IClickListener {
    void clickCallback(int type);
    void showDialog(boolean isShow);
}
