package jp.obdanor.simeji.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain dialog with a title, a message or a custom view, and a confirm and an optional cancel
 * button. A button click closes the dialog and then tells the ClickListener.
 */
public class MaterialDialog extends Dialog implements View.OnClickListener {

    public interface ClickListener {
        void onConfirmClick();

        void onCancelClick();
    }

    private ClickListener mClickListener;
    private final FrameLayout mCustomContainer;
    private final TextView mContentView;
    private final Button mPositiveButton;
    private final Button mNegativeButton;

    MaterialDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = builder.context;
        int pad = dp(context, 20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, dp(context, 8));

        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTextColor(builder.titleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleTextSize);
        title.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        title.setPadding(0, 0, 0, dp(context, 12));
        root.addView(title);

        mContentView = new TextView(context);
        mContentView.setText(builder.content);
        mContentView.setTextColor(builder.contentColor);
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize);
        mContentView.setVisibility(TextUtils.isEmpty(builder.content) ? View.GONE : View.VISIBLE);
        root.addView(mContentView);

        mCustomContainer = new FrameLayout(context);
        root.addView(mCustomContainer);
        if (builder.contentView != null) {
            mCustomContainer.addView(builder.contentView);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, dp(context, 12), 0, 0);
        mNegativeButton = new Button(context);
        mNegativeButton.setText(builder.negativeText);
        mNegativeButton.setTextColor(builder.negativeColor);
        mNegativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.buttonTextSize);
        mNegativeButton.setVisibility(TextUtils.isEmpty(builder.negativeText) ? View.GONE : View.VISIBLE);
        mNegativeButton.setOnClickListener(this);
        buttons.addView(mNegativeButton);
        mPositiveButton = new Button(context);
        mPositiveButton.setText(builder.positiveText);
        mPositiveButton.setTextColor(builder.positiveColor);
        mPositiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.buttonTextSize);
        mPositiveButton.setOnClickListener(this);
        buttons.addView(mPositiveButton);
        root.addView(buttons);

        setContentView(root, new ViewGroup.LayoutParams(dp(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    /** Puts the view in place of the message. */
    public void setCustomView(View view) {
        mContentView.setVisibility(View.GONE);
        mCustomContainer.removeAllViews();
        mCustomContainer.addView(view);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mClickListener != null) {
            if (v == mPositiveButton) {
                mClickListener.onConfirmClick();
            } else {
                mClickListener.onCancelClick();
            }
        }
    }

    public static class Builder {
        final Context context;
        final CharSequence title;
        final CharSequence positiveText;
        CharSequence negativeText;
        CharSequence content;
        View contentView;
        int titleTextSize = 18;
        int contentTextSize = 16;
        int buttonTextSize = 15;
        int titleColor = Color.BLACK;
        int contentColor = Color.DKGRAY;
        int positiveColor = 0xFF00897B;
        int negativeColor = Color.GRAY;

        public Builder(Context context, int titleRes, int positiveRes) {
            this(context, context.getString(titleRes), context.getString(positiveRes));
        }

        public Builder(Context context, CharSequence title, CharSequence positiveText) {
            this.context = context;
            this.title = title;
            this.positiveText = positiveText;
        }

        public Builder negativeText(int res) {
            negativeText = context.getString(res);
            return this;
        }

        public Builder content(int res) {
            content = context.getString(res);
            return this;
        }

        public Builder content(CharSequence text) {
            content = text;
            return this;
        }

        public Builder contentView(View view) {
            contentView = view;
            return this;
        }

        public Builder titleTextSize(int sp) {
            titleTextSize = sp;
            return this;
        }

        public Builder contentTextSize(int sp) {
            contentTextSize = sp;
            return this;
        }

        public Builder buttonTextSize(int sp) {
            buttonTextSize = sp;
            return this;
        }

        public Builder titleColor(String color) {
            titleColor = Color.parseColor(color);
            return this;
        }

        public Builder contentColor(String color) {
            contentColor = Color.parseColor(color);
            return this;
        }

        public Builder positiveColorRes(int res) {
            positiveColor = context.getResources().getColor(res);
            return this;
        }

        public Builder negativeColorRes(int res) {
            negativeColor = context.getResources().getColor(res);
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
