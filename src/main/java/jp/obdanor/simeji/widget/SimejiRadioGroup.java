package jp.obdanor.simeji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose buttons may sit inside nested layouts: checking one button unchecks the
 * others, wherever they are in the group.
 */
public class SimejiRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SimejiRadioGroup group, int checkedId);
    }

    private final List<RadioButton> mButtons = new ArrayList<RadioButton>();
    private OnCheckedChangeListener mListener;
    private int mCheckedId = View.NO_ID;
    private boolean mChanging;

    private final CompoundButton.OnCheckedChangeListener mChildListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (mChanging || !isChecked) {
                        return;
                    }
                    check(button.getId());
                }
            };

    public SimejiRadioGroup(Context context) {
        super(context);
    }

    public SimejiRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collect(this);
    }

    private void collect(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                mButtons.add(button);
                button.setOnCheckedChangeListener(mChildListener);
                if (button.isChecked()) {
                    mCheckedId = button.getId();
                }
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    /** Checks the button with this id and unchecks the others. */
    public void check(int id) {
        mChanging = true;
        for (RadioButton button : mButtons) {
            button.setChecked(button.getId() == id);
        }
        mChanging = false;
        if (mCheckedId != id) {
            mCheckedId = id;
            if (mListener != null) {
                mListener.onCheckedChanged(this, id);
            }
        }
    }
}
