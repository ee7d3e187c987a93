/*
 * Builds a settings header bar. The LinearLayout inflates activity_setting_top into itself and
 * reads its first title and right icon from the SettingTop styled attributes. The right side shows
 * either an icon or a text: making one visible hides the other, both at construction and in the
 * setters. The TypedArray is recycled right after init, so styled attributes are read only during
 * construction.
 */
package jp.obdanor.simeji.newsetting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class SettingTopView extends LinearLayout {

    private ImageView mLeftIcon;
    private TextView mTitle;
    private View mSettingTop;
    private View mCategoryLine;
    private ImageView mRightIcon;
    private TextView mRightText;
    private LinearLayout mSettingTitleLeft;

    public SettingTopView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read once here and recycled right after init, so init must not keep the
        // TypedArray.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SettingTop);

        init(context, a);
        a.recycle();
    }

    private void init(Context context, TypedArray a) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's layout params from XML are ignored, and addView
        // gives it this LinearLayout's default params.
        mSettingTop = inflater.inflate(R.layout.activity_setting_top, null);
        addView(mSettingTop);

        mLeftIcon = (ImageView) mSettingTop
                .findViewById(R.id.setting_title_back);
        mTitle = (TextView) mSettingTop.findViewById(R.id.setting_title_text);
        // index 0: title attribute
        CharSequence title = a.getString(0);
        mTitle.setText(title);

        mCategoryLine = mSettingTop.findViewById(R.id.category_line);

        mSettingTitleLeft = (LinearLayout) mSettingTop.findViewById(R.id.setting_title_left);

        // index 2: right icon attribute
        Drawable rightIcon = a.getDrawable(2);
        mRightIcon = (ImageView) mSettingTop.findViewById(R.id.setting_right_icon);
        mRightText = (TextView) mSettingTop.findViewById(R.id.setting_right_text);
        // The right text is hidden only when an icon attribute is given; otherwise both keep their
        // XML visibility.
        if (rightIcon != null && mRightIcon != null) {
            mRightIcon.setVisibility(View.VISIBLE);
            mRightIcon.setImageDrawable(rightIcon);
            mRightText.setVisibility(GONE);
        }
    }

    public void setImageResource(int iconRes) {
        if (mLeftIcon != null) {
            mLeftIcon.setImageResource(iconRes);

        }
    }

    /**
     * Non-null text shows the text and hides the icon. Null hides and clears the text and leaves
     * the icon as it was.
     */
    public void setRightText(CharSequence text) {
        if (mRightText != null) {
            if (text != null) {
                mRightText.setVisibility(VISIBLE);
                mRightText.setText(text);
                mRightIcon.setVisibility(GONE);
            } else {
                mRightText.setVisibility(View.GONE);
                mRightText.setText(text);
            }
        }
    }

    public void setRightTextClickListener(OnClickListener listener) {
        if (mRightText != null) {
            mRightText.setOnClickListener(listener);
        }
    }

    public ImageView getRightIcon() {
        return mRightIcon;
    }

    public TextView getRightText() {
        return mRightText;
    }

    /**
     * A non-null drawable shows the icon and hides the text. Null hides and clears the icon
     * without touching the text.
     */
    public void setRightIcon(Drawable drawable) {
        if (mRightIcon != null) {
            if (drawable != null) {
                mRightIcon.setVisibility(View.VISIBLE);
                mRightIcon.setImageDrawable(drawable);
                mRightText.setVisibility(View.GONE);
            } else {
                mRightIcon.setVisibility(View.GONE);
                mRightIcon.setImageDrawable(null);
            }
        }
    }

    public void setRightIconClickListener(OnClickListener listener) {
        if (mRightIcon != null) {
            mRightIcon.setOnClickListener(listener);
        }
    }

    public void setLeftIconClickListener(OnClickListener listener) {
        if (mLeftIcon != null) {
            mLeftIcon.setOnClickListener(listener);
        }
    }

    public void setTitle(int title) {
        // Ids of zero or below are ignored, so passing 0 keeps the current title.
        if (mTitle != null && title > 0) {
            mTitle.setText(title);
        }
    }

    public void setTitle(CharSequence title) {
        // Null keeps the current title, while an empty string clears it.
        if (mTitle != null && title != null) {
            mTitle.setText(title);
        }
    }

    public void setIcon(int title) {
    }

    public void setBg(int rid) {
        mSettingTop.setBackgroundResource(rid);
    }

    public void setCategotyLineBg(int rid) {
        mCategoryLine.setBackgroundResource(rid);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }
}
