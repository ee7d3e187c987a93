/*
 * Callback through which a follow-up dialog reports the view id of its closing choice.
 */
package jp.obdanor.simeji.newsetting.dictionary;

public interface DialogDismissListener {
    void onDismiss(int result);
}
