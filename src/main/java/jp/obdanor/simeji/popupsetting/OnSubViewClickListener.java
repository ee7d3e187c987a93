/*
 * Callback that receives the id of a view clicked inside a popup setting panel.
 */
package jp.obdanor.simeji.popupsetting;

public interface OnSubViewClickListener {

    void onSubViewClickListener(int viewId);
}
