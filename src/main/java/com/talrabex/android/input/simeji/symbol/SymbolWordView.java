/*
 * A text cell that shows one SymbolWord. setSymbolWord swaps some candidates for a drawable icon
 * and can add the description as a small coloured span after the text. computeWordWidth estimates
 * the width of the text plus description so that SymbolListAdapter can decide how many cells a
 * word spans. The template view from getTemplateView always has a description span; ordinary views
 * create it the first time they show a description. Text size is the keyboard's candidate font
 * size plus 2, and the text colour comes from the current theme.
 */
package com.talrabex.android.input.simeji.symbol;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.theme.ThemeManager;

public class SymbolWordView extends TextView {
    private SymbolWord mSymbolWord;
    private int padding = 0;
    private DescriptionSpan mDescriptionSpan;

    public SymbolWordView(Context context) {
        this(context, null);
    }

    public SymbolWordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SymbolWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final Resources res = context.getResources();
        // setTextSize with no unit argument treats this value as sp.
        final int size = KbdSizeAdjustUtils.getInstance().getCandidateFontSize(context) + 2;
        final int color = ThemeManager.getInstance().getCurTheme().getCandidateTextColor(context);
        Bundle bundle = getInputExtras(true);
        bundle.putBoolean("allowEmoji", false);
        bundle.putBoolean("allowDecoEmoji", false);
        setTextSize(size);
        setTextColor(color);
        setGravity(Gravity.CENTER);
        setMaxLines(1);
        final int paddingV = res.getDimensionPixelSize(R.dimen.candidate_font_padding_v);
        final int paddingH = res.getDimensionPixelSize(R.dimen.candidate_font_padding_h);
        // Holds the total horizontal padding (left plus right), which computeWordWidth adds to the
        // measured text.
        padding = paddingH + paddingH;
        setPadding(paddingH, paddingV, paddingH, paddingV);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setSymbolWord(SymbolWord word) {
        // Binding the same instance again does nothing. ViewHolder.reset does not clear
        // mSymbolWord, so a reused cell shown with the same word keeps its current text.
        if (word == null || word == mSymbolWord) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        mSymbolWord = word;
        SpannableString str = null;
        ImageSpan span = null;
        // A half-width space and the ideographic space U+3000 get space icons, and three
        // particular attribute codes get their own icons.
        if (word.candidate.equals(" ")) {
            span = new ImageSpan(context, R.drawable.word_half_space, 1);
        } else if (word.candidate.equals("\u3000")) {
            span = new ImageSpan(context, R.drawable.word_full_space, 1);
        } else if (word.attribute == 22) {
            span = new ImageSpan(context, R.drawable.conpane_info, 1);
        } else if (word.attribute == 287378) {
            span = new ImageSpan(context, R.drawable.simeji_candidate, 1);
        } else if (word.attribute == 287379) {
            span = new ImageSpan(context, R.drawable.cloud_candidate, 1);
        }
        if (span != null) {
            // The icon replaces the middle one of three spaces.
            str = new SpannableString("   ");
            str.setSpan(span, 1, 2, 0x21);
        } else {
            setText(word.candidate);
        }
        // A description is shown only when it is non-null, non-empty and does not start with
        // "emoji". When an icon is in use, str is already set, so the span is configured but not
        // placed in the text.
        if (word.discription != null && !word.discription.equals("") && !word.discription.startsWith("emoji")) {
            int color;
            // Only the exact string "New! " gets red text and a usage count; any other description
            // uses dark gray.
            if ("New! ".equals(word.discription)) {
                UserLog.addCount(456);
                color = Color.RED;
            } else {
                color = this.getResources().getColor(android.R.color.darker_gray);
            }

            if (mDescriptionSpan == null) {
                createDistributeSpan();
            }
            mDescriptionSpan.setTextColor(color);
            mDescriptionSpan.setText(word.discription);
            if (str == null) {
                // Two leading spaces, then the candidate, then three trailing spaces; the
                // description is drawn over the last space. For candidate "★" the text is "  ★   "
                // and the span covers index 5.
                str = new SpannableString("  " + word.candidate + "   ");
                str.setSpan(mDescriptionSpan, str.length() - 1, str.length(), 0);
            }
        }
        if (str != null) {
            setText(str);
        } else {
            setText(word.candidate);
        }
    }

    private void createDistributeSpan() {
        mDescriptionSpan = new DescriptionSpan();
        // Converts 9sp to pixels using the display density.
        mDescriptionSpan.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, this.getResources().getDisplayMetrics()));
    }

    public static SymbolWordView getTemplateView(Context context) {
        // Built from the application context, because the adapter keeps this view in a static
        // field.
        SymbolWordView templateView = new SymbolWordView(context.getApplicationContext());
        templateView.createDistributeSpan();
        return templateView;
    }

    /**
     * Width is the description span width plus the measured candidate text plus the horizontal
     * padding. A description starting with "emoji" is measured as null. Both discription and
     * candidate must be non-null here.
     */
    public int computeWordWidth(SymbolWord word) {
        String descript = word.discription.startsWith("emoji") ? null : word.discription;
        int baseWidth = 0;
        if (mDescriptionSpan != null) {
            baseWidth += mDescriptionSpan.getSize(null, descript, 0, 0, null);
        }
        baseWidth += (int) getPaint().measureText(word.candidate.toString());

        return baseWidth + padding;
    }
}
