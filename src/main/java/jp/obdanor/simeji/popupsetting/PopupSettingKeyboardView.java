package jp.obdanor.simeji.popupsetting;

import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.co.cymera.openwnn.OpenWnn;

/**
 * The keyboard page of PopupSettingDialog: picks the keyboard layout of one input mode (page 0
 * Japanese, 1 English, 2 numbers) and stores it on Ok, where the dialog reloads the keyboard.
 * Cancel leaves the stored layout as it was.
 */
public class PopupSettingKeyboardView extends LinearLayout {

    private final OpenWnn mWnn;
    private final RadioGroup mGroup;
    private OnSubViewClickListener mOnSubViewClickListener;
    private int mPage;
    private String mKey;
    private String[] mStyleIds;

    private final View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.popupsetting_keyboard_ok) {
                int checked = mGroup.getCheckedRadioButtonId();
                if (mKey != null && checked >= 0 && checked < mStyleIds.length) {
                    SimejiPreference.save(mWnn, mKey, mStyleIds[checked]);
                }
            }
            if (mOnSubViewClickListener != null) {
                mOnSubViewClickListener.onSubViewClickListener(v.getId());
            }
        }
    };

    public PopupSettingKeyboardView(OpenWnn wnn) {
        super(wnn);
        mWnn = wnn;
        setOrientation(VERTICAL);
        mGroup = new RadioGroup(wnn);
        addView(mGroup);
        LinearLayout buttons = new LinearLayout(wnn);
        buttons.addView(button(R.id.popupsetting_keyboard_cancel, android.R.string.cancel),
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(R.id.popupsetting_keyboard_ok, android.R.string.ok),
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons);
    }

    private Button button(int id, int text) {
        Button b = new Button(mWnn);
        b.setId(id);
        b.setText(text);
        b.setOnClickListener(mClick);
        return b;
    }

    /** Back to the Japanese page. */
    public void initUI() {
        setPage(0);
    }

    public void setPage(int page) {
        mPage = page;
        boolean land = mWnn.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        String current;
        switch (mPage) {
            case 1:
                mKey = land ? "keyboard_en_style_land" : "keyboard_en_style";
                mStyleIds = getResources().getStringArray(R.array.keyboard_en_style_id);
                current = SimejiPreference.getString(mWnn, mKey,
                        mWnn.getString(R.string.keyboard_simeji_en_default_id));
                break;
            case 2:
                mKey = "keyboard_num_style";
                mStyleIds = new String[] {
                        mWnn.getString(R.string.keyboard_simeji_num_flick_default_id),
                        mWnn.getString(R.string.keyboard_simeji_num_qwerty_default_id)};
                current = SimejiPreference.getString(mWnn, mKey, mStyleIds[0]);
                break;
            default:
                mKey = land ? "keyboard_ja_style_land" : "keyboard_ja_style";
                mStyleIds = getResources().getStringArray(R.array.keyboard_ja_style_id);
                current = SimejiPreference.getString(mWnn, mKey, mWnn.getString(land
                        ? R.string.keyboard_simeji_ja_default_id_land
                        : R.string.keyboard_simeji_ja_default_id));
                break;
        }
        mGroup.removeAllViews();
        for (int i = 0; i < mStyleIds.length; i++) {
            RadioButton rb = new RadioButton(mWnn);
            rb.setId(i);
            rb.setText(mStyleIds[i]);
            mGroup.addView(rb);
            if (mStyleIds[i].equals(current)) {
                mGroup.check(i);
            }
        }
    }

    public void setOnSubViewClickListener(OnSubViewClickListener listener) {
        mOnSubViewClickListener = listener;
    }
}
