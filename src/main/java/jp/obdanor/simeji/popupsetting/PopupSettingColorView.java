/*
 * Keytop color picker panel with six image buttons, each tagged with a color resource value, plus
 * a close button. init reads the stored color from a multi-process shared preference file and
 * marks the matching button as selected. Tapping a different color logs a counter, saves the
 * color, leaves only that button selected and passes its id to the OnSubViewClickListener. The
 * close button only forwards its id, and nothing is forwarded until a listener is set.
 */
package jp.obdanor.simeji.popupsetting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class PopupSettingColorView extends LinearLayout {

    /**
     * Null until setOnSubViewClickListener is called; both click handlers skip notification while
     * it is null.
     */
    OnSubViewClickListener mOnSubViewClickListener;

    SharedPreferences mPref;
    /**
     * Replaced in init by the stored value, with -1 used when none is stored; -1 is also the int
     * of opaque white (0xFFFFFFFF), so a white resource of that value would match the default.
     */
    int mSelectedColor = -1;
    /**
     * Filled in init in the same order as the colors and viewIds arrays.
     */
    private ImageButton[] mKeytopColorButtons;
    private Button mBtnClose;

    private View.OnClickListener mClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mOnSubViewClickListener != null) {
                mOnSubViewClickListener.onSubViewClickListener(v.getId());
            }
        }
    };

    private final OnClickListener mClickChangeKeytopColor = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag holds the color int set in initButton, so every button using this listener
            // must have been tagged or unboxing fails.
            int color = (Integer) v.getTag();
            switch (v.getId()) {
                case R.id.setting_keytop_color_white:
                    UserLog.addCount(263);
                    break;
                case R.id.setting_keytop_color_gray:
                    UserLog.addCount(264);
                    break;
                case R.id.setting_keytop_color_black:
                    UserLog.addCount(265);
                    break;
                case R.id.setting_keytop_color_red:
                    UserLog.addCount(322);
                    break;
                case R.id.setting_keytop_color_orange:
                    UserLog.addCount(323);
                    break;
                case R.id.setting_keytop_color_blue:
                    UserLog.addCount(324);
                    break;
            }
            // Re-tapping the current color only runs the counter above; no save, reselect or
            // notification happens.
            if (mSelectedColor != color && mPref != null) {
                mSelectedColor = color;
                SharedPreferences.Editor editor = mPref.edit();
                editor.putInt("keyboard_preview_keytop_color", mSelectedColor);
                // commit writes synchronously under the same key that init reads.
                editor.commit();
                // Clearing every button first keeps exactly one selected.
                resetKeytopColorButtons();
                v.setSelected(true);
                if (mOnSubViewClickListener != null) {
                    mOnSubViewClickListener.onSubViewClickListener(v.getId());
                }
            }
        }

    };

    public PopupSettingColorView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.popupsetting_color, null);
        addView(view);
        Resources resources = getResources();
        int[] colors = new int[]{
                resources.getColor(R.color.keytop_color_white),
                resources.getColor(R.color.keytop_color_gray),
                resources.getColor(R.color.keytop_color_black),
                resources.getColor(R.color.keytop_color_red),
                resources.getColor(R.color.keytop_color_orange),
                resources.getColor(R.color.keytop_color_blue)
        };
        int[] viewIds = new int[]{
                R.id.setting_keytop_color_white,
                R.id.setting_keytop_color_gray,
                R.id.setting_keytop_color_black,
                R.id.setting_keytop_color_red,
                R.id.setting_keytop_color_orange,
                R.id.setting_keytop_color_blue
        };
        // MODE_MULTI_PROCESS makes other processes reading this file reload it rather than keep a
        // stale cached copy.
        mPref = context.getApplicationContext().getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR", Context.MODE_MULTI_PROCESS);
        mSelectedColor = mPref.getInt("keyboard_preview_keytop_color", -1);
        // The array length of 6 drives the loop, so colors and viewIds need at least six entries
        // in matching order.
        mKeytopColorButtons = new ImageButton[6];
        for (int i = 0; i < mKeytopColorButtons.length; i++) {
            // Example: i = 3 binds setting_keytop_color_red to the red resource color and stores
            // it in slot 3.
            initButton(view, viewIds[i], colors, i);
        }
        mBtnClose = (Button) view.findViewById(R.id.popupsetting_color_close);
        mBtnClose.setOnClickListener(mClick);
    }

    private void initButton(View parent, int id, int[] colors, int index) {
        ImageButton view = (ImageButton) parent.findViewById(id);
        view.setOnClickListener(mClickChangeKeytopColor);
        view.setTag(colors[index]);
        mKeytopColorButtons[index] = view;
        // Only a button whose color equals the stored value starts selected; if none match, none
        // are selected.
        if (colors[index] == mSelectedColor) {
            mKeytopColorButtons[index].setSelected(true);
        }
    }

    /**
     * Called before selecting a newly tapped button so that only one stays selected.
     */
    final void resetKeytopColorButtons() {
        for (ImageButton b : mKeytopColorButtons) {
            b.setSelected(false);
        }
    }

    public void setOnSubViewClickListener(OnSubViewClickListener listener) {
        mOnSubViewClickListener = listener;
    }

}
