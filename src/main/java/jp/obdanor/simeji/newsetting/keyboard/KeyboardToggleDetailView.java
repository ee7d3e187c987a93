/*
 * Builds the settings panel for the toggle keyboard. It inflates a layout, hides or shows a
 * simple-keytop row, and binds a check box and a seek bar to values read and written through a
 * ConfigChangeListener. The constructor reads the starting values once, inside init. After that,
 * every change to the box or the bar is written back through updateBoolean or updateInt. The seek
 * bar's key depends on mLanguage: "toggle_duration" for Japanese and "toggle_en_duration" for any
 * other value.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class KeyboardToggleDetailView extends LinearLayout {

    public static final int LANGUAGE_JA = 0;
    public static final int LANGUAGE_EN = 1;

    int mLanguage;
    private int mScreenType;
    /**
     * Upper bound of the duration seek bar, so its progress runs from 0 to 2000.
     */
    private int MAX_DURATION = 2000;
    private LinearLayout mDetail;

    private Animation mShow;

    public KeyboardToggleDetailView(Context context, ConfigChangeListener listener) {
        // Defaults to Japanese with screen type 4, so the simple-keytop row stays visible.
        this(context, LANGUAGE_JA, listener, 4);
    }

    ConfigChangeListener listener;

    public KeyboardToggleDetailView(Context context, int language, ConfigChangeListener listener, int layout) {
        super(context);
        // The listener must be stored before init runs, because init calls getBoolean and getInt
        // on it without a null check.
        this.listener = listener;
        // Inflated without a parent; the constructor's addView then gives it full width and
        // wrapped height.
        View convertView = LayoutInflater.from(context).inflate(R.layout.setting_keyboard_toggle_detail, null);
        mLanguage = language;
        mScreenType = layout;

        mShow = AnimationUtils.loadAnimation(context, R.anim.content_show);
        mShow.setFillAfter(true);

        init(convertView);
        addView(convertView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void init(View convertView) {

        Resources res = getResources();

        String jaTitle = res.getString(R.string.preference_keyboard_simeji_ja_toggle);
        String enTitle = res.getString(R.string.keyboard_setting_detail);

        mDetail = (LinearLayout) convertView.findViewById(R.id.setting_keybaord_toggle_detail_container);

        LinearLayout simpleLayout = (LinearLayout) convertView.findViewById(R.id.setting_keyboard_jtoggle_simple);
        // The row is hidden for English or for screen type 0. For example, Japanese with type 4
        // keeps it, while Japanese with type 0 hides it.
        if (mLanguage == LANGUAGE_EN || mScreenType == 0) {
            simpleLayout.setVisibility(View.GONE);
        }

        // This is the same row as simpleLayout. Storing the check box in its tag lets mClick flip
        // the box when the whole row is tapped.
        View simpleView = convertView.findViewById(R.id.setting_keyboard_jtoggle_simple);
        simpleView.setOnClickListener(mClick);
        CheckBox simpleCb = (CheckBox) convertView.findViewById(R.id.setting_keyboard_jtoggle_simple_cb);
        // The saved state is applied before the change listener is attached, so setting it up does
        // not write the value back.
        simpleCb.setChecked(listener.getBoolean("toggle_simple_keytop", false));
        simpleCb.setOnCheckedChangeListener(mChecked);
        simpleView.setTag(simpleCb);

        final TextView duration = (TextView) convertView.findViewById(R.id.setting_keyboard_jtoggle_duration_time);
        SeekBar durationBar = (SeekBar) convertView.findViewById(R.id.setting_keyboard_jtoggle_duration_bar);
        durationBar.setMax(MAX_DURATION);


        String key = mLanguage == LANGUAGE_JA ?
                "toggle_duration" : "toggle_en_duration";
        // Falls back to 800 when nothing is stored. The bar and the label both start from this
        // value.
        int value = listener.getInt(key, 800);
        durationBar.setProgress(value);
        duration.setText(String.valueOf(value));

        // The listener is attached after the initial setProgress, so loading the stored value does
        // not trigger an update.
        durationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Each progress step updates the label and writes the value at once, not only when
                // the drag ends. The same language rule picks the key as in init.
                duration.setText(String.valueOf(progress));
                String key = mLanguage == LANGUAGE_JA ?
                        "toggle_duration" : "toggle_en_duration";
                if (listener != null) {
                    listener.updateInt(key, progress);
                }
            }
        });
    }

    // The row click toggles the check box stored in its tag
    private OnClickListener mClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag was set in init to the row's own check box; flipping it fires mChecked,
            // which saves the value.
            CheckBox value = (CheckBox) v.getTag();
            value.setChecked(!value.isChecked());
        }
    };

    private CompoundButton.OnCheckedChangeListener mChecked = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the simple-keytop box is mapped to a key; any other id leaves key as null when
            // it is passed to updateBoolean.
            int id = buttonView.getId();
            String key = null;
            switch (id) {

                case R.id.setting_keyboard_jtoggle_simple_cb:
                    key = "toggle_simple_keytop";
                    break;
            }
            if (listener != null) {
                listener.updateBoolean(key, isChecked);
            }
        }
    };
}
