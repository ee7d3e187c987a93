/*
 * Shows an info dialog in which a button and a help link share one click listener. Tapping the
 * help link opens a manual page in the app's web view activity, and tapping the button closes the
 * dialog. The layout is inflated and wired up during construction, so the dialog is ready as soon
 * as it is built.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.skin.SimejiWebViewActivity;

public class DialogMinaInfo extends Dialog {
    public DialogMinaInfo(Context context) {
        // Delegates with the settings dialog style as the theme.
        this(context, R.style.setting_dialog);
    }

    public DialogMinaInfo(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout params from XML are dropped and the
        // explicit match-parent params passed to addContentView apply instead.
        View root = inflater.inflate(R.layout.setting_mina_info_df, null);
        ((Button) root.findViewById(R.id.mina_info_button)).setOnClickListener(mClick);
        ((TextView) root.findViewById(R.id.mina_info_usehelp)).setOnClickListener(mClick);
        addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Instance initializers run after super() and before init() in the two-argument constructor,
     * so this listener already exists when init() attaches it.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context c = getContext();
            if (c == null) {
                return;
            }
            if (v.getId() == R.id.mina_info_usehelp) {
                Uri uri = Uri.parse("http://docs.example/blog/manuals/advance/use_dictionary/");
                Intent intent = new Intent();
                intent.setData(uri);
                // The new-task flag lets startActivity work when the dialog's context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(c, SimejiWebViewActivity.class);
                c.startActivity(intent);
            } else {
                // Any other view wired to this listener, which here is the button, just closes the
                // dialog.
                dismiss();
            }
        }
    };
}
