/*
 * Acts on the close-guide dialog: cancel only dismisses it, while confirm dismisses it, may open
 * the skin screen, and finishes the guide.
 */
package jp.obdanor.simeji.guiding;

import jp.obdanor.simeji.widget.dialog.MaterialDialog;

class GuidingDialogClickListener implements MaterialDialog.ClickListener {

    final GuidingActivity activity;

    final MaterialDialog dialog;

    final boolean gotoSkin;

    GuidingDialogClickListener(GuidingActivity activity, MaterialDialog dialog, boolean gotoSkin) {
        this.activity = activity;
        this.dialog = dialog;
        this.gotoSkin = gotoSkin;
    }

    @Override
    public void onConfirmClick() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (gotoSkin) {
            activity.gotoCustomSkin();
        }
        // When the guide was opened from the keyboard's input view and has not passed the cloud
        // step, the user is switched to another enabled keyboard before it closes.
        if (activity.mCurrentPage <= GuidingActivity.STEP3 && activity.mIsFromOnStartinputView) {
            activity.changeInputMethod();
        }
        activity.finish();
    }

    @Override
    public void onCancelClick() {
        dialog.dismiss();
    }

}
