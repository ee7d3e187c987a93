/*
 * Lays out one conversion candidate as a horizontal row: a main text view at index 0, plus an
 * optional right-hand image, an optional left image and an optional small gray annotation text,
 * each made on first need and later hidden rather than removed. setWnnWord is the entry point: it
 * places either a marquee or the normal text view, fills in the text or an icon span for spaces
 * and some word types, then calls setImageView and falls back to setWidthText only when no image
 * applies. The static measureText works through the same word categories to give the extra width
 * an annotation or icon needs, without building a view.
 */
package com.talrabex.android.input.simeji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;
import com.talrabex.android.input.simeji.suggestion.WnnWordUtil;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.theme.ITheme;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.widget.SimejiMaqueeTextView;
import jp.co.cymera.openwnn.WnnWord;

public class CandidateWordView extends LinearLayout {
    private Context mContext;
    private TextView mWord;
    private TextView mNormalTv;
    private int mHeight;
    /**
     * Small gray annotation text view shown after the word; null until a word or setWidthText
     * needs it.
     */
    private TextView mWidth;
    private ImageView mImage;
    private ImageView mLeftImage;
    private int padding = 0;
    private WnnWord mCandWord;
    /**
     * Set after a word was shown as an icon span, so the next plain word gets a freshly built
     * normal text view.
     */
    private boolean mNeedInit = false;
    /**
     * Font size applied to the main text view on each setWnnWord call; setTextSize only changes
     * this value.
     */
    private int mFont;

    public CandidateWordView(Context context) {
        this(context, null);
    }

    public CandidateWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Every main text view is 35dp tall, converted to pixels once here.
        mHeight = (int) DensityUtil.dp2px(mContext, 35);
        mWord = createCandidateView();
        addView(mWord);
        // Lets this layout's drawable state include its children's states, such as pressed.
        setAddStatesFromChildren(true);
    }

    /**
     * Creates the same 9sp gray annotation view as createmWidthView on first use, appended after
     * the existing children, then shows the given text.
     */
    public void setWidthText(String width, Context context) {
        if (mWidth == null) {
            mWidth = new TextView(mContext);
            LayoutParams params;
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0);
            params.gravity = Gravity.TOP;
            mWidth.setLayoutParams(params);
            mWidth.setTextSize(9.0f);
            mWidth.setTextColor(getResources().getColor(android.R.color.darker_gray));
            mWidth.setFocusable(false);

            addView(mWidth);
        }
        mWidth.setVisibility(View.VISIBLE);
        mWidth.setText(width);
    }

    /**
     * Only the main text color follows the theme here; icons and the annotation keep their colors.
     */
    public void updateTheme() {
        int color = ThemeManager.getInstance().getCurTheme().getCandidateTextColor(getContext());
        mWord.setTextColor(color);
    }

    /**
     * Besides returning the view, this stores the font size in mFont, points mNormalTv at the new
     * view and sets padding.
     */
    private TextView createCandidateView() {
        Context context = mContext;
        Resources res = context.getResources();
        int fontSize = KbdSizeAdjustUtils.getInstance().getCandidateFontSize(context);
        mFont = fontSize;
        int fontColor = ThemeManager.getInstance().getCurTheme().getCandidateTextColor(getContext());
        TextView candidateView = new TextView(context);
        mNormalTv = candidateView;
        candidateView.setTextSize(fontSize);
        candidateView.setTextColor(fontColor);
        candidateView.setGravity(Gravity.CENTER);
        candidateView.setSingleLine();
        int hPadding = res.getDimensionPixelSize(R.dimen.candidate_font_padding_v);
        hPadding = res.getDimensionPixelSize(R.dimen.candidate_font_padding_h);
        // padding holds twice the horizontal padding dimension; createLeftImage uses half of it as
        // a margin, so a 6px dimension gives padding 12 and a margin of 6.
        hPadding = 2 * hPadding;
        padding = hPadding;
        LayoutParams wordParam = new LayoutParams(LayoutParams.WRAP_CONTENT, mHeight);
        wordParam.gravity = Gravity.CENTER;
        candidateView.setLayoutParams(wordParam);
        return candidateView;
    }

    public void setWnnWord(final WnnWord word, boolean useMarquee) {
        // A null word leaves the view exactly as it was.
        if (word == null) {
            return;
        }
        // The current main view is removed so the chosen one can be put back at index 0, ahead of
        // any image or annotation views.
        removeView(mWord);
        int fontColor = ThemeManager.getInstance().getCurTheme().getCandidateTextColor(getContext());
        // The marquee view is used only when the caller asks for it and the word is the first
        // cloud result; CandidateListAdapter always passes false.
        if (useMarquee && word.isFirstCloud) {
            Logging.D("CloudInputTest", "setWnnWord->isFirstCloud");
            SimejiMaqueeTextView tv = (SimejiMaqueeTextView) LayoutInflater.from(mContext).
                    inflate(R.layout.wnnword_maquee_textview, null);
            tv.setIsFocused(true);
            mWord = tv;
        } else {
            if (mNeedInit) {
                mNormalTv = createCandidateView();
            }
            mWord = mNormalTv;
        }
        // Size and color are set again because the view may be newly built or inflated from the
        // marquee layout.
        mWord.setTextSize(mFont);
        mWord.setTextColor(fontColor);
        addView(mWord, 0);

        mCandWord = word;
        mWord.setText(word.candidate);
        mWord.setVisibility(View.VISIBLE);
        ImageSpan is = null;
        // A half-width or full-width space, and social, cloud-guide or hot-info words, are shown
        // as an icon in place of their text.
        if (word.candidate.equals(" ")) {
            is = new ImageSpan(mContext, R.drawable.word_half_space, ImageSpan.ALIGN_BASELINE);
        } else if (word.candidate.equals("\u3000")) {
            is = new ImageSpan(mContext, R.drawable.word_full_space, ImageSpan.ALIGN_BASELINE);
        } else if (mCandWord.attribute == WnnWordUtil.SOCIAL_IME) {
            is = new ImageSpan(mContext, R.drawable.simeji_candidate, ImageSpan.ALIGN_BASELINE);
        } else if (mCandWord.attribute == WnnWordUtil.CLOUD_IME_GUIDE) {
            is = new ImageSpan(mContext, R.drawable.cloud_candidate, ImageSpan.ALIGN_BASELINE);
        } else if (mCandWord.attribute == WnnWordUtil.SYMBOL_HOT_INFO) {
            is = new ImageSpan(mContext, R.drawable.conpane_info, ImageSpan.ALIGN_BASELINE);
        }
        if (is != null) {
            mNeedInit = true;
            // Three spaces with the icon over the middle one keep one blank character on each side
            // of the icon.
            SpannableString fmt = new SpannableString("   ");
            fmt.setSpan(is, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mWord.setText(fmt);
            // For these two attributes the word itself is attached to the text view as its tag.
            if (mCandWord.attribute == WnnWordUtil.SOCIAL_IME
                    || mCandWord.attribute == WnnWordUtil.CLOUD_IME_GUIDE) {
                mWord.setTag(mCandWord);
            }
        } else {
            mNeedInit = false;
            // Plain text words clear any tag left on the reused view by an earlier word.
            mWord.setTag(null);
        }
        mWord.setGravity(Gravity.CENTER);
        // An image wins over the annotation: setWidthText runs only when setImageView returns
        // false, e.g. a contact word never shows its description while a fixed-phrase word shows
        // both its left icon and its description.
        if (!setImageView(word)) {
            setWidthText(word);
        }
    }

    /**
     * Annotation view is appended after the existing children, top aligned, 9sp and gray.
     */
    private TextView createmWidthView() {
        TextView tView = new TextView(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0);
        params.gravity = Gravity.TOP;
        tView.setLayoutParams(params);
        tView.setTextSize(9.0f);
        tView.setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));
        tView.setFocusable(false);
        tView.setVisibility(View.VISIBLE);
        addView(tView);
        return tView;
    }

    /**
     * Returns true when an annotation is shown; the right-hand image is hidden first since the two
     * share the space after the word.
     */
    private boolean setWidthText(WnnWord word) {
        boolean ret = false;
        if (word != null) {
            if (mImage != null) {
                mImage.setVisibility(View.GONE);
            }
            // Words whose property bits, masked with 0xf00000, equal 0x200000 show a fixed string
            // resource in place of their own description.
            if ((word.prop & 0xf00000) == 0x200000) {
                ret = true;
                if (mWidth == null) {
                    mWidth = createmWidthView();
                } else {
                    // A description of exactly "New! ", trailing space included, is drawn red;
                    // anything else is gray.
                    if ("New! ".equals(word.discription)) {
                        mWidth.setTextColor(0xffff0000);
                    } else {
                        mWidth.setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));
                    }
                }
                mWidth.setText(mContext.getString(R.string.discription_tan));
                mWidth.setVisibility(View.VISIBLE);
            } else if (word.discription != null && word.discription.length() > 0) {
                ret = true;
                if (mWidth == null) {
                    mWidth = createmWidthView();
                }
                if ("New! ".equals(word.discription)) {
                    // Adds to a usage counter each time a "New! " description is bound.
                    UserLog.addCount(456);
                    mWidth.setTextColor(0xffff0000);
                } else {
                    mWidth.setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));
                }
                mWidth.setText(word.discription);
                mWidth.setVisibility(View.VISIBLE);
            } else {
                if (mWidth != null) {
                    mWidth.setVisibility(View.GONE);
                }
            }
        }
        return ret;
    }

    /**
     * Right-hand icon view, top aligned with FIT_START scaling and appended after the existing
     * children.
     */
    private ImageView createCloudView() {
        ImageView tView = new ImageView(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0);
        params.gravity = Gravity.TOP;
        tView.setLayoutParams(params);
        tView.setFocusable(false);
        tView.setScaleType(ScaleType.FIT_START);
        tView.setVisibility(View.VISIBLE);
        addView(tView);
        return tView;
    }

    /**
     * Left icon view inserted at index 0 with a left margin of half the stored padding.
     */
    private ImageView createLeftImage() {
        ImageView tView = new ImageView(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0);
        params.leftMargin = padding / 2;
        params.gravity = Gravity.RIGHT;
        tView.setLayoutParams(params);
        tView.setFocusable(false);
        tView.setScaleType(ScaleType.CENTER);
        tView.setVisibility(View.VISIBLE);
        addView(tView, 0);
        return tView;
    }

    /**
     * Only the layout params object is changed; no layout is requested here, so the new width
     * applies at the next layout pass.
     */
    public void setCandidatWordSize(int size) {
        if (mWord != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWord.getLayoutParams();
            params.width = size;
        }
    }

    /**
     * Returns true when the word's category claims the space after the text, even if the image is
     * left invisible or gone.
     */
    private boolean setImageView(final WnnWord word) {
        boolean ret = false;
        if (word != null) {
            // Annotation and left image are hidden, and the image's params, scaling and background
            // are reset, because the loading and connecting branches below change them.
            if (mWidth != null) {
                mWidth.setVisibility(View.GONE);
            }
            if (mLeftImage != null) {
                mLeftImage.setVisibility(View.GONE);
            }
            LayoutParams params = null;
            if (mImage != null) {
                params = (LayoutParams) mImage.getLayoutParams();
                params.gravity = Gravity.TOP;
                params.height = LayoutParams.MATCH_PARENT;
                mImage.setScaleType(ScaleType.FIT_START);
                mImage.setBackgroundResource(0);
            }
            if (word.attribute == WnnWordUtil.FIRST_CLOUD_IME || word.attribute == WnnWordUtil.CLOUD_FIRST_CMS_KAOMOJI) {
                ret = true;
                if (mImage == null) {
                    mImage = createCloudView();
                }
                mImage.setVisibility(View.VISIBLE);
                // A positive cell value selects a different cloud icon.
                mImage.setImageResource(word.cell > 0 ? R.drawable.cs_candidate : R.drawable.cand_cloud);
            } else if (word.attribute == WnnWordUtil.FIRST_IME) {
                if (mImage == null) {
                    mImage = createCloudView();
                }
                // INVISIBLE still takes up layout space, so the row keeps the icon's width without
                // drawing it.
                mImage.setVisibility(View.INVISIBLE);
                ret = true;
            } else if (word.attribute == WnnWordUtil.FIRST_IME_CONNECTING) {
                if (mImage == null) {
                    mImage = createCloudView();
                }
                // The image is cleared and the animation resource is set as the background.
                mImage.setImageDrawable(null);
                mImage.setBackgroundResource(R.anim.first_ime_connecting);
                mImage.setVisibility(View.VISIBLE);
                ret = true;
            } else if (word.attribute == WnnWordUtil.CLOUD_NEW_KAOMOJI_ICON) {
                ret = true;
                if (mImage == null) {
                    mImage = createCloudView();
                }
                mImage.setVisibility(View.VISIBLE);
                mImage.setImageResource(R.drawable.candidate_mark);
                // Same usage counter as the red "New! " description.
                UserLog.addCount(456);
            } else if (word.attribute == WnnWordUtil.CLOUD_TWITTER_TOPIC) {
                ret = true;
                if (mImage == null) {
                    mImage = createCloudView();
                }
                mImage.setVisibility(View.VISIBLE);
                mImage.setImageResource(R.drawable.icon_twitter_candidate);
            } else if (word.isContactDict()) {
                if (mImage == null) {
                    mImage = createCloudView();
                }
                mImage.setVisibility(View.VISIBLE);
                mImage.setImageResource(R.drawable.local_contact_icon);
                ret = true;
            } else if (word.attribute == WnnWordUtil.CLOUD_FIXED_PHRASE) {
                if (mLeftImage == null) {
                    mLeftImage = createLeftImage();
                }
                mLeftImage.setVisibility(View.VISIBLE);
                mLeftImage.setImageResource(R.drawable.cloudservice_fixed_phrase_icon);
                View cset = mLeftImage;
                removeView(cset);
                addView(cset, 0);
            } else if (word.attribute == WnnWordUtil.FIRST_CLOUD_INPUT_ATTR) {
                if (mImage == null) {
                    mImage = createCloudView();
                }
                params = (LayoutParams) mImage.getLayoutParams();
                if (params != null) {
                    params.gravity = Gravity.CENTER;
                    params.height = LayoutParams.WRAP_CONTENT;
                }
                mImage.setScaleType(ScaleType.CENTER_INSIDE);
                // An empty candidate shows a loading animation and hides the word; once text
                // arrives the image is hidden but true is still returned, so no annotation
                // appears.
                if (TextUtils.isEmpty(word.candidate)) {
                    ret = true;
                    mImage.setVisibility(View.VISIBLE);
                    mImage.setImageResource(R.anim.cloud_input_loading);
                    Drawable drawable = mImage.getDrawable();
                    if (drawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) drawable).start();
                    }
                    mWord.setVisibility(View.GONE);
                } else {
                    mImage.setVisibility(View.GONE);
                    ret = true;
                }
            } else if (word.hasDimentionWordIcon) {
                if (mImage == null) {
                    mImage = createCloudView();
                }
                mImage.setVisibility(View.VISIBLE);
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.dimension_dic_icon);
                ITheme theme = ThemeManager.getInstance().getCurTheme();
                if (theme != null) {
                    drawable.setColorFilter(theme.getCandidateIconColor(getContext()), PorterDuff.Mode.SRC_ATOP);
                } else {
                    drawable.setColorFilter(null);
                }
                mImage.setImageDrawable(drawable);
                ret = true;
            } else {
                // No matching category: a running animation is stopped and the image hidden.
                if (mImage != null) {
                    mImage.clearAnimation();
                    mImage.setVisibility(View.GONE);
                    Drawable drawable = mImage.getDrawable();
                    if (drawable != null && drawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) drawable).stop();
                    }
                }
                ret = false;
            }
        }
        return ret;
    }

    public void setText(String text) {
        mWord.setText(text);
    }

    public void setText(SpannableString spanText) {
        mWord.setText(spanText);
    }

    public void setTextColor(int color) {
        mWord.setTextColor(color);
    }

    public void setEllipsize(TextUtils.TruncateAt t) {
        mWord.setEllipsize(t);
    }

    public TextPaint getPaint() {
        return mWord.getPaint();
    }

    public int getPaddingLength() {
        return this.padding;
    }

    public TextPaint getWidthPaint() {
        if (mWidth != null) {
            return mWidth.getPaint();
        }
        return null;
    }

    public void setWordWidth(int wordWidth) {
        mWord.setWidth(wordWidth);
    }

    public TextView getTextView() {
        return mWord;
    }

    /**
     * The stored word's candidate is preferred because the text view may hold only an icon span.
     */
    public String getText() {
        if (mCandWord != null) {
            return mCandWord.candidate;
        } else if (mWord != null) {
            return mWord.getText().toString();
        }
        return null;
    }

    public WnnWord getWnnWord() {
        return mCandWord;
    }

    /**
     * Measures only the annotation and icon width, not the candidate text. For a fixed-phrase word
     * with a 40px description, a 20px icon and a 4px horizontal padding dimension, the result is
     * 40 + 20 + 4 = 64.
     */
    public static int measureText(Context context, TextPaint paint, WnnWord word) {
        int totalWidth = 0;
        if ((word.prop & 0xf00000) == 0x200000) {
            String candStr = context.getString(R.string.discription_tan);
            totalWidth = (int) paint.measureText(candStr);
        } else if (word.discription != null && word.discription.length() > 0
                && !word.isContactDict() && word.attribute != WnnWordUtil.FIRST_CLOUD_IME && word.attribute != WnnWordUtil.CLOUD_FIRST_CMS_KAOMOJI
                && word.attribute != WnnWordUtil.CLOUD_NEW_KAOMOJI_ICON && word.attribute != WnnWordUtil.CLOUD_TWITTER_TOPIC
                && word.attribute != WnnWordUtil.FIRST_IME && word.attribute != WnnWordUtil.FIRST_IME_CONNECTING) {
            totalWidth = (int) paint.measureText(word.discription);
        } else if (word.attribute == WnnWordUtil.FIRST_CLOUD_IME || word.attribute == WnnWordUtil.CLOUD_FIRST_CMS_KAOMOJI
                || word.attribute == WnnWordUtil.CLOUD_NEW_KAOMOJI_ICON || word.attribute == WnnWordUtil.CLOUD_TWITTER_TOPIC) {
            totalWidth = getFirstCloudWidth(context);
        } else if (word.attribute == WnnWordUtil.FIRST_IME || word.attribute == WnnWordUtil.FIRST_IME_CONNECTING) {
            totalWidth = getFirstWidth(context);
        }

        // A contact icon and a fixed-phrase icon exclude each other; the dimension icon below can
        // be added on top of either.
        if (word.isContactDict()) {
            totalWidth += getContactIconWidth(context);
        } else if (word.attribute == WnnWordUtil.CLOUD_FIXED_PHRASE) {
            totalWidth += getCloudFixedPhraseIconWidth(context);
        }

        if (word.hasDimentionWordIcon) {
            totalWidth += getDimentionIconWidth(context);
        }
        return totalWidth;
    }

    private static int getContactIconWidth(Context context) {
        Drawable drawImg = context.getResources().getDrawable(R.drawable.local_contact_icon);
        return drawImg != null ? drawImg.getIntrinsicWidth() : 0;
    }

    private static int getCloudFixedPhraseIconWidth(Context context) {
        Drawable drawImg = context.getResources().getDrawable(R.drawable.cloudservice_fixed_phrase_icon);
        // The fixed-phrase icon is counted with one horizontal padding dimension added; a missing
        // drawable counts as 0.
        return drawImg != null ? drawImg.getIntrinsicWidth() + App.instance.getResources().getDimensionPixelSize(R.dimen.candidate_font_padding_h) : 0;
    }

    private static int getDimentionIconWidth(Context context) {
        Drawable drawImg = context.getResources().getDrawable(R.drawable.dimension_dic_icon);
        return drawImg != null ? drawImg.getIntrinsicWidth() : 0;
    }

    /**
     * Both first-IME and first-cloud widths come from the same cloud icon, 0 if the drawable is
     * missing.
     */
    private static int getFirstWidth(Context context) {
        Drawable drawImg = context.getResources().getDrawable(R.drawable.cand_cloud);
        return drawImg != null ? drawImg.getIntrinsicWidth() : 0;
    }

    public static int getFirstCloudWidth(Context context) {
        Drawable drawImg = context.getResources().getDrawable(R.drawable.cand_cloud);
        return drawImg != null ? drawImg.getIntrinsicWidth() : 0;
    }

    /**
     * Takes effect only at the next setWnnWord call; the current text view keeps its size.
     */
    public void setTextSize(int textSize) {
        mFont = textSize;
    }
}
