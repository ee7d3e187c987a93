/*
 * Keeps at most one loading dialog open through static state. show checks the context and
 * remembers it softly, then showLoading closes any earlier dialog before building and showing a
 * new one from the simple_loading layout. dismiss closes the current dialog only while the
 * remembered context is still usable, and always clears the static dialog reference.
 */
package jp.obdanor.simeji.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.lang.ref.SoftReference;

public class SimpleLoading {
    private static SimpleLoadingDialog dialog;
    /**
     * Held softly so a remembered Activity can still be collected; dismiss reads it to decide
     * whether closing the dialog is allowed.
     */
    private static SoftReference<Context> contextRef;

    public static void show(Context context) {
        show(context, false);
    }

    public static void show(Context context, boolean cancelable) {
        if(!isContextValid(context)) {
            return;
        }
        contextRef = new SoftReference<Context>(context);
        showLoading(context, cancelable);
    }

    private static void showLoading(Context context, boolean cancelable) {
        dismiss();


        dialog = SimpleLoadingDialog.createDialog(context);
        dialog.setCancelable(cancelable);
        if(dialog != null) {
            dialog.show();
        }
    }

    public static void dismiss() {
        if(contextRef != null && contextRef.get() != null) {
            if(isContextValid(contextRef.get()) && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialog = null;
    }

    /**
     * Rejects null and any Activity that is finishing; show returns early on either, and dismiss
     * then skips closing but still drops the dialog.
     */
    private static boolean isContextValid(Context context) {
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    static class SimpleLoadingDialog extends Dialog {

        public SimpleLoadingDialog(Context context) {
            super(context);
        }

        public static SimpleLoadingDialog createDialog(Context context) {
            SimpleLoadingDialog loadingDialog = new SimpleLoadingDialog(context);
            loadingDialog.setContentView(R.layout.simple_loading);
            // A fully transparent window background leaves only the layout's own content visible,
            // centered on screen.
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
            loadingDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

            return loadingDialog;
        }
    }
}
