/*
 * Serves as the base dialog fragment for the skin screens: it logs each lifecycle step and, in
 * onCreate, applies a no-title style with the custom dialog theme. Subclasses inherit both, and
 * mRadios gives them an array slot that starts out null.
 */
package jp.obdanor.simeji.skin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;

import com.talrabex.android.input.simeji.util.Logging;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class SimejiDialogFragment extends DialogFragment {

    public static final String TAG_DIALOG = "simeji_dialog_fragment";
    protected CheckBox[] mRadios = null;

    public static SimejiDialogFragment newInstance(){
        return new SimejiDialogFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logging.D("SimejiFragment", "DialogFragment onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logging.D("SimejiFragment", "DialogFragment onDetach");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logging.D("SimejiFragment", "DialogFragment onDestroy");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logging.D("SimejiFragment", "DialogFragment onCreate");
        // setStyle only affects the dialog that DialogFragment builds by default, so a subclass
        // that overrides onCreateDialog with its own Dialog does not get this theme.
        setStyle(STYLE_NO_TITLE, R.style.Theme_SettingCustomDialog);
    }
}
