/*
 * Shows nine keytop color buttons and keeps the chosen color in a multi-process SharedPreferences
 * file. Each button's tag holds its color int, and init marks the button matching the stored value
 * as selected. A click on a different color saves it and re-marks the selection. It then notifies
 * the OnColorChangeListener, updates the current local skin's text color, and forwards the color
 * plus a refresh flag to the ConfigChangeListener. Every click, changed or not, adds to a usage
 * count.
 */
package jp.obdanor.simeji.newsetting.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.database.LocalSkinOperator;

public class KeyboardColorView extends LinearLayout {

    public static final String KEYBOARD_PREVIEW_KEYTOP_COLOR = "keyboard_preview_keytop_color";

    /**
     * Button ids in the same order as the colors array in init, so COLOR_ID[i] gets colors[i];
     * both need nine entries to fill mColorButtons.
     */
    private static final int[] COLOR_ID = new int[]{R.id.setting_keytop_color_white,
            R.id.setting_keytop_color_gray, R.id.setting_keytop_color_black,
            R.id.setting_keytop_color_brown, R.id.setting_keytop_color_dark_blue,
            R.id.setting_keytop_color_light_red, R.id.setting_keytop_color_red,
            R.id.setting_keytop_color_blue, R.id.setting_keytop_color_orange};
    /**
     * Currently selected color, or -1 when nothing was stored.
     */
    int mColor;
    private ImageButton[] mColorButtons;

    OnColorChangeListener listener;
    ConfigChangeListener configChangeListener;

    public KeyboardColorView(Context context, ConfigChangeListener configChangeListener) {
        super(context);
        this.configChangeListener = configChangeListener;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_setting_keyboard_color,
                null);
        SharedPreferences sp = getContext().getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR", Context.MODE_MULTI_PROCESS);
        mColor = sp.getInt(KEYBOARD_PREVIEW_KEYTOP_COLOR, -1);
        mColorButtons = new ImageButton[9];
        Resources res = getResources();
        int[] colors = new int[]{res.getColor(R.color.keytop_color_white),
                res.getColor(R.color.keytop_color_gray),
                res.getColor(R.color.keytop_color_black),
                res.getColor(R.color.keytop_color_brown),
                res.getColor(R.color.keytop_color_dark_blue),
                res.getColor(R.color.keytop_color_light_red),
                res.getColor(R.color.keytop_color_red),
                res.getColor(R.color.keytop_color_blue),
                res.getColor(R.color.keytop_color_orange)};
        for (int i = 0; i < mColorButtons.length; i++) {
            initButton(view, COLOR_ID[i], colors, i);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void initButton(final View contentView, int resId, int[] colors, int index) {
        ImageButton button = contentView.findViewById(resId);
        button.setOnClickListener(mClickChangeKeytopColor);
        // The tag carries the color int that the click handler and refreshButton read back.
        button.setTag(colors[index]);
        mColorButtons[index] = button;
        // If the stored color matches no button, none starts selected.
        if (colors[index] == mColor) {
            mColorButtons[index].setSelected(true);
        }
    }

    private final View.OnClickListener mClickChangeKeytopColor = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int color = (((Integer) v.getTag()).intValue());
            SharedPreferences sharedPreference = getContext().getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR", Context.MODE_MULTI_PROCESS);
            // Clicking the color already selected skips all saving and notifying; only the count
            // at the end still runs.
            if (mColor != color && sharedPreference != null) {
                mColor = color;
                SharedPreferences.Editor editor = sharedPreference.edit();
                editor.putInt(KEYBOARD_PREVIEW_KEYTOP_COLOR, mColor);
                // commit writes synchronously, so the new value is stored before the selection and
                // listeners are updated.
                editor.commit();
                refreshButton();
                if (listener != null) {
                    listener.onColorChange();
                }
                // The current skin id defaults to null when unset and is passed as-is with the new
                // color.
                String id = SimejiMutiPreference.getString(getContext(), "key_local_skinid", null);
                new LocalSkinOperator(getContext()).updateSkinTextColor(id, mColor);

                if (configChangeListener != null) {
                    configChangeListener.updateInt(KEYBOARD_PREVIEW_KEYTOP_COLOR, mColor);
                    // A true value for key_iskeyboard_refresh is sent alongside the color.
                    configChangeListener.updateBoolean("key_iskeyboard_refresh", true);
                }
            }
            UserLog.addCount(getContext(), 2286);
        }
    };

    /**
     * Sets selected on every button whose tag equals mColor and clears it on the rest, skipping
     * null slots.
     */
    final void refreshButton() {
        for (int i = 0; i < mColorButtons.length; i++) {
            if (mColorButtons[i] == null) {
                continue;
            }
            if (((Integer) mColorButtons[i].getTag()).intValue() == mColor) {
                mColorButtons[i].setSelected(true);
            } else {
                mColorButtons[i].setSelected(false);
            }
        }
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the listener given to the constructor.
     */
    public void setConfigChangeListener(ConfigChangeListener listener) {
        configChangeListener = listener;
    }

    /**
     * Called only after a real change has been saved and the buttons refreshed.
     */
    public interface OnColorChangeListener {
        void onColorChange();
    }
}
