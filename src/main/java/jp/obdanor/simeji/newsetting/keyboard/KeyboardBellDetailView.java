/*
 * Builds a settings panel with two checkbox rows bound to the boolean keys "bell_simple_keytop"
 * and "bell_switch_keytop" through a ConfigChangeListener. The constructor creates the click and
 * check listeners first, then inflates the layout and calls init. init reads each key (default
 * true) and wires the rows. Tapping a row toggles its checkbox, and that checkbox change is what
 * sends the new value to updateBoolean.
 */
package jp.obdanor.simeji.newsetting.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class KeyboardBellDetailView extends LinearLayout {
    private LinearLayout mDetail;

    private Animation mShow;

    private View.OnClickListener mClick;

    private CheckBox.OnCheckedChangeListener mChecked;

    ConfigChangeListener listener;

    public KeyboardBellDetailView(Context context, ConfigChangeListener listener) {
        super(context);
        this.listener = listener;
        // Both listeners must exist before init runs, because init attaches them to the rows and
        // checkboxes.
        mClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's tag is its checkbox, set in init, so a tap anywhere on the row flips
                // that box and triggers mChecked.
                CheckBox cb = (CheckBox) v.getTag();
                cb.setChecked(!cb.isChecked());
            }
        };

        mChecked = new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // One listener serves both checkboxes, so the view id decides which settings key
                // receives the change.
                int id = compoundButton.getId();
                String key = null;
                switch (id) {
                    case R.id.setting_keyboard_jbell_simple_cb:
                        key = "bell_simple_keytop";
                        break;
                    case R.id.setting_keyboard_jbell_switch_cb:
                        key = "bell_switch_keytop";
                        break;
                    default:
                        break;
                }
                if (KeyboardBellDetailView.this.listener != null) {
                    KeyboardBellDetailView.this.listener.updateBoolean(key, isChecked);
                }
            }
        };
        View view = LayoutInflater.from(context).inflate(R.layout.setting_keyboard_bell_detail,
                null);
        mShow = AnimationUtils.loadAnimation(context, R.anim.content_show);
        mShow.setFillAfter(true);
        init(view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void init(View contentView) {
        Resources res = getResources();
        res.getString(R.string.preference_keyboard_simeji_ja_bell);
        res.getString(R.string.keyboard_setting_detail);
        mDetail = contentView
                .findViewById(R.id.setting_keybaord_bell_detail_container);
        View sv = contentView.findViewById(R.id.setting_keyboard_jbell_simple);
        sv.setOnClickListener(mClick);
        CheckBox cb = contentView.findViewById(R.id.setting_keyboard_jbell_simple_cb);
        // The saved state is applied before the change listener is attached, so this initial
        // setChecked is not written back through updateBoolean. init reads listener without a null
        // check, so the constructor needs a non-null listener.
        cb.setChecked(listener.getBoolean("bell_simple_keytop", true));
        cb.setOnCheckedChangeListener(mChecked);
        sv.setTag(cb);
        View sw = contentView.findViewById(R.id.setting_keyboard_jbell_switch);
        sw.setOnClickListener(mClick);
        cb = contentView.findViewById(R.id.setting_keyboard_jbell_switch_cb);
        cb.setChecked(listener.getBoolean("bell_switch_keytop", true));
        cb.setOnCheckedChangeListener(mChecked);
        sw.setTag(cb);
    }
}
