package jp.obdanor.simeji.imagepicker;

import android.widget.Toast;

import com.talrabex.android.input.simeji.App;

/**
 * Toasts of the picker.
 */
public class ToastMaker {

    public static void showToastLong(String text) {
        Toast.makeText(App.instance, text, Toast.LENGTH_LONG).show();
    }
}
