/*
 * Shows one conversion candidate in the candidate bar as a RelativeLayout: the word's text
 * centered, with optional marks in the form of a small gray or red label at the top right, an
 * image on the right and an image on the left. setWnnWord drives each update. It swaps in either a
 * marquee text view for a first cloud word or the reused normal text view, and swaps some
 * candidates for an icon span. It then calls setRightTopImageView and, only if that reports no
 * mark, setRightTopText; both narrow the text view to a width the caller computed in advance. The
 * static measureText gives callers the extra width those marks take. Child views are created
 * lazily and kept across words, so the branches hide or reset what an earlier word left behind.
 */
package com.talrabex.android.input.simeji.suggestion;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.suggestion.cloud.CloudWordManager;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.music.MusicManager;
import jp.obdanor.simeji.theme.ITheme;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.obdanor.simeji.util.ImageUtils;
import jp.obdanor.simeji.widget.SimejiMaqueeTextView;
import jp.co.cymera.openwnn.WnnWord;

public class CandidateWordView extends RelativeLayout {
    private Context mContext;
    public ImageView mLeftIv;
    public ImageView mRightIv;
    public TextView  mWordTv;
    public TextView mRightTopTv;
    private WnnWord mCandWord;
    private TextView mNormalTv;
    /**
     * Set true when the last word was drawn as an icon span, so the next plain word gets a fresh
     * text view from createCandidateView instead of reusing mNormalTv with the span still in it.
     */
    private boolean mNeedInit = false;

    /**
     * Text size for every text view swapped in, in TextView's default unit for setTextSize(float).
     * It is filled by createCandidateView and setTextSize, and refilled by getPaint if zero.
     */
    private int mFont;

    /**
     * Built once and handed to children as they are created or swapped in. setCandidatWordSize
     * changes the width on whichever params the text view holds, so a width set for one word lasts
     * until the next call resets it.
     */
    private RelativeLayout.LayoutParams mCandidateWordTvParams;
    private RelativeLayout.LayoutParams mRightTopParams;
    private RelativeLayout.LayoutParams mRightIvParams;
    private RelativeLayout.LayoutParams mLeftCenterParams;

    public int mCandidateWordWidth;
    public CandidateWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initNormalCandidateWordView();
    }
    public CandidateWordView(Context context) {
        super(context);
        mContext = context;
        initNormalCandidateWordView();
    }
    public CandidateWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initNormalCandidateWordView();
    }

    private void initNormalCandidateWordView() {
        // The text view spans the full width, and its height is the landscape candidate pane
        // dimension rounded from float pixels to whole pixels.
        mCandidateWordTvParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.round(mContext.getResources().getDimension(R.dimen.conpane_land_height)));
        mCandidateWordTvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        mRightTopParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The label anchors to the word text view by id, so every view that setWnnWord swaps in
        // must get the id candidate_word_tx again.
        mRightTopParams.addRule(RelativeLayout.RIGHT_OF, R.id.candidate_word_tx);
        mRightTopParams.addRule(RelativeLayout.ABOVE);

        mRightIvParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mRightIvParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The left image is as tall as the row and sits to the left of the word text, centered
        // vertically.
        mLeftCenterParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mLeftCenterParams.addRule(RelativeLayout.LEFT_OF, R.id.candidate_word_tx);
        mLeftCenterParams.addRule(RelativeLayout.CENTER_VERTICAL);

        mWordTv = createCandidateView();
        mWordTv.setId(R.id.candidate_word_tx);
        addView(mWordTv);
        // Keeps children's pressed or focused states from being merged into this layout's own
        // drawable state.
        setAddStatesFromChildren(false);
    }

    /**
     * Creates and adds the label only on the first call. Later calls just show it and change its
     * text, keeping whatever color setRightTopText last gave it.
     */
    public void setRightTopTextView(String text, Context context) {
        if (mRightTopTv == null) {
            mRightTopTv = new TextView(context);
            mRightTopTv.setLayoutParams(mRightTopParams);
            mRightTopTv.setTextSize(9.0f);
            mRightTopTv.setTextColor(getResources().getColor(android.R.color.darker_gray));
            mRightTopTv.setFocusable(false);
            addView(mRightTopTv);
        }
        mRightTopTv.setVisibility(View.VISIBLE);
        mRightTopTv.setText(text);

    }

    /**
     * Recolors only the current text view; setWnnWord reads the theme color again on every word
     * anyway.
     */
    public void updateTheme(){
        ThemeManager tm = ThemeManager.getInstance();
        ITheme theme = tm.getCurTheme();
        int color = theme.getCandidateTextColor(getContext());
        mWordTv.setTextColor(color);
    }

    private TextView createCandidateView() {
        Context ctx = mContext;
        Resources res = ctx.getResources();

        KbdSizeAdjustUtils util = KbdSizeAdjustUtils.getInstance();
        int candidateWidth = util.getCandidateFontSize(ctx);
        // Stored so that views swapped in later by setWnnWord get the same adjusted size.
        mFont = candidateWidth;

        int color = ThemeManager.getInstance().getCurTheme().getCandidateTextColor(getContext());

        TextView tv = new TextView(ctx);
        mNormalTv = tv;
        tv.setTextSize(candidateWidth);
        tv.setTextColor(color);
        tv.setGravity(android.view.Gravity.CENTER);
        tv.setSingleLine();

        res.getDimensionPixelSize(R.dimen.candidate_font_padding_v);
        int paddHoriz = res.getDimensionPixelSize(R.dimen.candidate_font_padding_h);
        // Total horizontal padding for both sides, returned by getPaddingLength to callers that
        // measure cell widths.
        padding = paddHoriz + paddHoriz;
        tv.setLayoutParams(mCandidateWordTvParams);
        return tv;
    }

    public TextView createFirstCloudCandidateTv() {
        // Inflated with no parent. When setWnnWord adds it, it gets RelativeLayout default params,
        // which setCandidatWordSize later casts and resizes.
        SimejiMaqueeTextView tv = (SimejiMaqueeTextView)LayoutInflater.from(mContext).inflate(R.layout.candidate_word_maquee_textview, null);
        tv.setIsFocused(true);
        return tv;
    }

    /**
     * Null data or a null word leaves the view unchanged, including mCandWord.
     */
    public void setWnnWord(WnnWordData wnnWordData, boolean isShowFirstCloud) {
        if (wnnWordData != null && wnnWordData.wnnWord != null) {
            WnnWord word = wnnWordData.wnnWord;
            // The current text view is detached first because the same instance may be added back
            // below, and a view can have only one parent.
            removeView(mWordTv);
            int color = ThemeManager.getInstance().getCurTheme().getCandidateTextColor(getContext());
            // A first cloud word gets a new marquee view on every call, but only when the caller
            // passes isShowFirstCloud; otherwise it uses the normal view.
            if (word.isFirstCloud && isShowFirstCloud) {
                Logging.D("CloudInputTest", "setWnnWord->isFirstCloud");
                mWordTv = createFirstCloudCandidateTv();
            } else {
                if(mNeedInit) {
                    mNormalTv = createCandidateView();
                }
                mWordTv = mNormalTv;
                // Restores the shared params in case an earlier word narrowed the width or the
                // marquee view held the slot.
                mWordTv.setLayoutParams(mCandidateWordTvParams);
            }
            mWordTv.setTextSize(mFont);
            mWordTv.setTextColor(color);
            // The id is set again so that the RIGHT_OF and LEFT_OF rules of the label and left
            // image keep pointing at the view that is now attached.
            mWordTv.setId(R.id.candidate_word_tx);
            addView(mWordTv);
            // Kept for getText, getWnnWord and the touch listener, which reads it back from this
            // view.
            mCandWord = word;
            mWordTv.setText(word.candidate);
            mWordTv.setVisibility(View.VISIBLE);
            ImageSpan icon = null;

            if (word.candidate.equals(" ")) {
                icon = new ImageSpan(mContext, R.drawable.word_half_space, DynamicDrawableSpan.ALIGN_BASELINE);
            } else if (word.candidate.equals("　")) {
                icon = new ImageSpan(mContext, R.drawable.word_full_space, DynamicDrawableSpan.ALIGN_BASELINE);
            } else if (word.attribute == WnnWordUtil.SOCIAL_IME) {
                icon = new ImageSpan(mContext, R.drawable.simeji_candidate, DynamicDrawableSpan.ALIGN_BASELINE);
            } else if (word.attribute == WnnWordUtil.SYMBOL_HOT_INFO) {
                icon = new ImageSpan(mContext, R.drawable.conpane_info, DynamicDrawableSpan.ALIGN_BASELINE);
            }

            if(icon != null) {
                mNeedInit = true;
                // The icon replaces only the middle one of three spaces (span 1 to 2), leaving a
                // space on each side, and sits on the text baseline.
                SpannableString spanStr = new SpannableString("   ");
                spanStr.setSpan(icon, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mWordTv.setText(spanStr);
                if (word.attribute == WnnWordUtil.SOCIAL_IME || word.attribute == WnnWordUtil.CLOUD_IME_GUIDE) {
                    // The tag carries the word for any code that reads it from the view. Words
                    // with no icon have their tag cleared below.
                    mWordTv.setTag(word);
                }
            } else {
                mNeedInit = false;
                mWordTv.setTag(null);
            }

            mWordTv.setGravity(Gravity.CENTER);
            // Width starts at full each time; a mark then narrows it. A plain word with no marks
            // keeps MATCH_PARENT.
            setCandidatWordSize(LayoutParams.MATCH_PARENT);
            // The image mark takes precedence. The label is tried only when setRightTopImageView
            // returns false, and if shown it narrows the text to candidateWordTextWidth.
            boolean mFlag = setRightTopImageView(wnnWordData);
            if (!mFlag) {
                boolean set = setRightTopText(word);
                if (set) {
                    setCandidatWordSize(wnnWordData.candidateWordTextWidth);
                }
            }
        }
    }

    /**
     * Builds the label, adds it to this layout at the right-top position and returns it, in 9-unit
     * gray text.
     */
    private TextView createRightTopTextView() {
        TextView tv = new TextView(mContext);
        tv.setLayoutParams(mRightTopParams);
        tv.setTextSize(9.0f);
        tv.setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));
        tv.setFocusable(false);
        tv.setVisibility(View.VISIBLE);
        addView(tv);
        return tv;
    }

    /**
     * Returns true only when the label is shown. The prop category is checked first, then the
     * description, and otherwise the label is hidden.
     */
    private boolean setRightTopText(WnnWord word) {
        boolean setFlag = false;
        if (word != null) {
            // The right image is hidden here because it shares the right-top spot with the label.
            if (mRightIv != null) {
                mRightIv.setVisibility(View.GONE);
            }
            setFlag = true;
            // The mask keeps bits 20 to 23 of prop. For example 0x2A0000 & 0xf00000 gives
            // 0x200000, which is 2097152, so discription_tan is shown.
            if ((word.prop & 0xf00000) == 2097152) {
                // A label created in this branch keeps the gray from createRightTopTextView; only
                // an existing label has its color switched.
                if (mRightTopTv == null) {
                    mRightTopTv = createRightTopTextView();
                } else {
                    if ("New! ".equals(word.discription)) {
                        mRightTopTv.setTextColor(Color.RED);
                    } else {
                        mRightTopTv.setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));

                    }
                }
                mRightTopTv.setText(mContext.getString(R.string.discription_tan));
                mRightTopTv.setVisibility(View.VISIBLE);
            } else if (word.discription != null && word.discription.length() > 0) {
                if (mRightTopTv == null) {
                    mRightTopTv = createRightTopTextView();
                }

                // Only the exact text "New! " with its trailing space turns red and adds a UserLog
                // count.
                if ("New! ".equals(word.discription)) {
                    UserLog.addCount(456);
                    mRightTopTv.setTextColor(Color.RED);
                } else {
                    mRightTopTv.setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));

                }
                mRightTopTv.setText(word.discription);
                mRightTopTv.setVisibility(View.VISIBLE);
            } else {
                if (mRightTopTv != null) {
                    mRightTopTv.setVisibility(View.GONE);
                }
                // Returning false leaves the text view at MATCH_PARENT in setWnnWord.
                setFlag = false;
            }
        }
        return setFlag;
    }

    private ImageView createRightImageView() {
        ImageView iv = new ImageView(mContext);
        // Shares the label's right-top params and anchors its image to the top left of its bounds
        // with FIT_START.
        iv.setLayoutParams(mRightTopParams);
        iv.setFocusable(false);
        iv.setScaleType(ScaleType.FIT_START);
        iv.setVisibility(View.VISIBLE);
        addView(iv);
        return iv;
    }

    private ImageView createLeftImageView() {
        ImageView iv = new ImageView(mContext);
        iv.setLayoutParams(mLeftCenterParams);
        iv.setFocusable(false);
        iv.setScaleType(ScaleType.CENTER);
        iv.setVisibility(View.VISIBLE);
        // Inserted at index 0, so it is drawn beneath children added after it. Branches that need
        // it on top remove it and add it back at the end.
        addView(iv, 0);
        return iv;
    }

    /**
     * Returns true when a mark was shown on the right, or on the left for iconUrl words. It first
     * hides the label and left image and resets the right image to top-right placement, because
     * earlier words may have centered it (FIRST_CLOUD_INPUT_ATTR and CLOUD_IME_GUIDE).
     */
    private boolean setRightTopImageView(WnnWordData wnnWordData) {
        boolean setFlag = false;
        if (wnnWordData != null && wnnWordData.wnnWord != null) {
            WnnWord wnnWord = wnnWordData.wnnWord;
            if (mRightTopTv != null) {
                mRightTopTv.setVisibility(View.GONE);
            }
            if (mLeftIv != null) {
                mLeftIv.setVisibility(View.GONE);
            }
            // Assumed true; branches that leave the right side empty set it back to false.
            setFlag = true;
            if (mRightIv != null) {
                mRightIv.setScaleType(ScaleType.FIT_START);
                mRightIv.setLayoutParams(mRightTopParams);
                mRightIv.setBackgroundResource(0);
            }
            if (wnnWord.attribute == WnnWordUtil.FIRST_CLOUD_IME ||
                    wnnWord.attribute == WnnWordUtil.CLOUD_FIRST_CMS_KAOMOJI) {
                if (mRightIv == null) {
                    mRightIv = createRightImageView();
                }
                mRightIv.setVisibility(View.VISIBLE);
                // A cell above zero picks cs_candidate; otherwise cand_cloud. For example cell 3
                // gives cs_candidate and cell 0 gives cand_cloud.
                int res = wnnWord.cell > 0? R.drawable.cs_candidate : R.drawable.cand_cloud;
                mRightIv.setImageResource(res);
                // Narrowed to the caller's width. measureText counts the cand_cloud width for this
                // attribute so the text does not run under the mark.
                setCandidatWordSize(wnnWordData.candidateWordTextWidth);

            } else if (wnnWord.attribute == WnnWordUtil.FIRST_IME_CONNECTING || wnnWord.attribute == WnnWordUtil.FIRST_IME) {
                if (mRightIv == null) {
                    mRightIv = createRightImageView();
                }
                // FIRST_IME_CONNECTING sets an animation as the background without starting it.
                // FIRST_IME keeps the slot INVISIBLE, which still takes up layout space.
                if (wnnWord.attribute == WnnWordUtil.FIRST_IME_CONNECTING) {
                    // Clearing the image keeps an earlier word's icon from drawing over the
                    // animation background.
                    mRightIv.setImageDrawable(null);
                    mRightIv.setBackgroundResource(R.anim.first_ime_connecting);
                    mRightIv.setVisibility(View.VISIBLE);
                } else {
                    mRightIv.setVisibility(View.INVISIBLE);
                }
                setCandidatWordSize(wnnWordData.candidateWordTextWidth);
            } else if (wnnWord.attribute == WnnWordUtil.CLOUD_NEW_KAOMOJI_ICON) {
                if (mRightIv == null) {
                    mRightIv = createRightImageView();
                }
                mRightIv.setVisibility(View.VISIBLE);
                mRightIv.setImageResource(R.drawable.candidate_mark);
                // Logged with the same count as the red "New! " label in setRightTopText.
                UserLog.addCount(456);
                setCandidatWordSize(wnnWordData.candidateWordTextWidth);
            } else if (wnnWord.attribute == WnnWordUtil.CLOUD_TWITTER_TOPIC) {
                if (mRightIv == null) {
                    mRightIv = createRightImageView();
                }
                mRightIv.setVisibility(View.VISIBLE);
                mRightIv.setImageResource(R.drawable.icon_twitter_candidate);
                setCandidatWordSize(wnnWordData.candidateWordTextWidth);
            } else if (wnnWord.isContactDict()){
                if (mRightIv == null) {
                    mRightIv = createRightImageView();
                }
                mRightIv.setVisibility(View.VISIBLE);
                mRightIv.setImageResource(R.drawable.local_contact_icon);
                setCandidatWordSize(wnnWordData.candidateWordTextWidth);
            } else if (wnnWord.attribute == WnnWordUtil.CLOUD_FIXED_PHRASE) {
                if (mLeftIv == null) {
                    mLeftIv = createLeftImageView();
                }
                mLeftIv.setVisibility(View.VISIBLE);
                mLeftIv.setImageResource(R.drawable.cloudservice_fixed_phrase_icon);
                // Removing and adding again moves the left image to the end of the children so it
                // draws above the text. setFlag is false, so setWnnWord may still show a label.
                removeView(mLeftIv);
                addView(mLeftIv);
                setCandidatWordSize(wnnWordData.candidateWordTextWidth);
                setFlag = false;
            } else if (wnnWord.attribute == WnnWordUtil.FIRST_CLOUD_INPUT_ATTR) {
                if (mRightIv == null) {
                    mRightIv = createRightImageView();
                }
                mRightIv.setLayoutParams(mRightIvParams);
                mRightIv.setScaleType(ScaleType.CENTER_INSIDE);
                // A word that already has text shows no image. An empty word is still loading, so
                // the loading animation starts and the text view is hidden.
                if (!TextUtils.isEmpty(wnnWord.candidate)) {
                    mRightIv.setVisibility(View.GONE);
                } else {
                    mRightIv.setVisibility(View.VISIBLE);
                    mRightIv.setImageResource(R.anim.cloud_input_loading);
                    Drawable drawable = mRightIv.getDrawable();

                    // start is called only when the resource loads as an AnimationDrawable.
                    if (drawable instanceof AnimationDrawable) {
                        ((AnimationDrawable)drawable).start();
                    }
                    // Hidden until a later setWnnWord call makes the text visible again.
                    mWordTv.setVisibility(View.GONE);
                }
                setCandidatWordSize(wnnWordData.candidateWordTextWidth);
            } else if (wnnWord.attribute == WnnWordUtil.CLOUD_IME_GUIDE) {
                // This branch does not narrow the text view: it stays at full width but hidden,
                // leaving only the centered image.
                if (mRightIv == null) {
                    mRightIv = createRightImageView();
                }
                mRightIv.setLayoutParams(mRightIvParams);
                mRightIv.setScaleType(ScaleType.CENTER_INSIDE);
                mRightIv.setVisibility(View.VISIBLE);
                mRightIv.setImageResource(R.drawable.cloud_candidate);
                mWordTv.setVisibility(View.GONE);
            } else if (wnnWord.hasDimentionWordIcon){
                if (mRightIv == null) {
                    mRightIv = createRightImageView();
                }
                mRightIv.setVisibility(View.VISIBLE);
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.dimension_dic_icon);
                ITheme theme =ThemeManager.getInstance().getCurTheme();
                if(theme != null){
                    int color = theme.getCandidateIconColor(getContext());
                    // SRC_ATOP tints the icon with the theme's icon color while keeping the icon's
                    // shape; with no theme the filter is cleared.
                    drawable.setColorFilter(
                            color, PorterDuff.Mode.SRC_ATOP);
                } else {
                    drawable.setColorFilter(null);
                }
                mRightIv.setImageDrawable(drawable);
                setCandidatWordSize(wnnWordData.candidateWordTextWidth);
            } else {
                // With no mark, any running frame animation left from a loading word is stopped
                // and the right image is hidden.
                if (mRightIv != null) {
                    mRightIv.clearAnimation();
                    mRightIv.setVisibility(View.GONE);
                    Drawable drawable = mRightIv.getDrawable();
                    if (drawable != null && drawable instanceof AnimationDrawable) {
                        ((AnimationDrawable)drawable).stop();
                    }
                }
                setFlag = false;
            }

            // Checked after the attribute branches, so a word with iconUrl always returns true and
            // never gets a label. Its cached bitmap goes on the left, moved to the end of the
            // children.
            if(!TextUtils.isEmpty(wnnWord.iconUrl)) {
                if(mLeftIv==null) {
                    mLeftIv = createLeftImageView();
                }
                mLeftIv.setVisibility(View.VISIBLE);
                Bitmap mBitmap = ImageUtils.getCacheImage(wnnWord.iconUrl);
                mLeftIv.setImageBitmap(mBitmap);
                mLeftIv.setScaleType(ScaleType.CENTER_INSIDE);
                removeView(mLeftIv);
                addView(mLeftIv);
                // With music enabled, the right image also shows surprise_voice, tinted like the
                // dimension icon.
                if (MusicManager.getInstance().isEnable()) {
                    if (mRightIv == null) {
                        mRightIv = createRightImageView();
                    }
                    mRightIv.setVisibility(View.VISIBLE);
                    Drawable drawable = getContext().getResources().getDrawable(R.drawable.surprise_voice);
                    ITheme theme =ThemeManager.getInstance().getCurTheme();
                    if (theme != null) {
                        int color = theme.getCandidateIconColor(getContext());
                        drawable.setColorFilter(
                                color, PorterDuff.Mode.SRC_ATOP);
                    } else {
                        drawable.setColorFilter(null);
                    }
                    mRightIv.setImageDrawable(drawable);
                }
                setCandidatWordSize(wnnWordData.candidateWordTextWidth);
                setFlag = true;
            }
        }
        return setFlag;
    }

    /**
     * Applies mFont to the current text view before returning its paint, so callers measure at the
     * size that is displayed. A zero font is re-read first.
     */
    public TextPaint getPaint() {
        if (mFont == 0) {
            mFont = KbdSizeAdjustUtils.getInstance().getCandidateFontSize(mContext);
        }
        mWordTv.setTextSize(mFont);
        return mWordTv.getPaint();
    }

    /**
     * Twice candidate_font_padding_h, computed in createCandidateView.
     */
    public int getPaddingLength() {
        return padding;
    }
    private int padding;
    /**
     * Null until a label has been created.
     */
    public TextPaint getRightTvPaint() {
        TextPaint paint = null;
        if (mRightTopTv != null) {
            paint = mRightTopTv.getPaint();
        }
        return paint;
    }

    public TextView getTextView() {
        return mWordTv;
    }

    /**
     * Takes pixels or MATCH_PARENT and changes the current text view's params in place; for the
     * normal view these are the shared mCandidateWordTvParams.
     */
    public void setCandidatWordSize(int width) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mWordTv.getLayoutParams();
        params.width = width;
        requestLayout();
    }

    /**
     * Prefers the word's candidate; for icon words the displayed text is only spaces with a span.
     * Falls back to the view's text only before any word is set.
     */
    public String getText() {
        String text = null;
        if (mCandWord != null) {
            text = mCandWord.candidate;
        } else {
            if (mWordTv != null) {
                text = mWordTv.getText().toString();
            }
        }
        return text;
    }

    public WnnWord getWnnWord() {
        return mCandWord;
    }

    /**
     * Returns the extra pixels a word's marks need, beyond its text. Label text is measured first;
     * image widths for cloud and first words count only when there is no label. Contact or fixed
     * phrase icons, the dimension icon and an iconUrl are then added. For example, a contact word
     * described "New! " gives the paint width of "New! " plus the contact icon's intrinsic width.
     */
    public static int measureText(Context context, TextPaint paint, WnnWord word) {
        int width = 0;
        if ((word.prop & 0xf00000) == 2097152) {
            width = (int)paint.measureText(context.getString(R.string.discription_tan));
        } else if (word.discription != null && word.discription.length() > 0) {
            width = (int)paint.measureText(word.discription);
        } else {
            if (word.attribute == WnnWordUtil.FIRST_CLOUD_IME ||
                    word.attribute == WnnWordUtil.CLOUD_FIRST_CMS_KAOMOJI ||
                    word.attribute == WnnWordUtil.CLOUD_NEW_KAOMOJI_ICON ||
                    word.attribute == WnnWordUtil.CLOUD_TWITTER_TOPIC) {
                width = getFirstCloudWidth(context);
            } else if (word.attribute == WnnWordUtil.FIRST_IME || word.attribute == WnnWordUtil.FIRST_IME_CONNECTING) {
                width = getFirstWidth(context);
            }
        }
        if (word.isContactDict()) {
            width += getContactIconWidth(context);
        }else if(word.attribute == WnnWordUtil.CLOUD_FIXED_PHRASE){
             width += getCloudFixedPhraseIconWidth(context);
        }
        if(word.hasDimentionWordIcon){
            width+=getDimentionIconWidth(context);
        }

        if (!TextUtils.isEmpty(word.iconUrl)) {
            width+=getCloudFixedPhraseIconWidth(context);
        }
        return width;
    }

    private static int getContactIconWidth(Context context) {
        int contactIconWidth = 0;
        Drawable drawable = context.getResources().getDrawable(R.drawable.local_contact_icon);
        if (drawable != null) {
            contactIconWidth = drawable.getIntrinsicWidth();
        }
        return contactIconWidth;
    }

    private static int getCloudFixedPhraseIconWidth(Context context) {
        int cloudserviceIconWidth = 0;
        Drawable drawable = context.getResources().getDrawable(R.drawable.cloudservice_fixed_phrase_icon);
        if(drawable != null) {
            // Icon width plus one horizontal padding, read through App.instance's resources rather
            // than the given context.
            cloudserviceIconWidth = drawable.getIntrinsicWidth() + App.instance.getResources().getDimensionPixelSize(R.dimen.candidate_font_padding_h);
        }
        return cloudserviceIconWidth;
    }

    private static int getDimentionIconWidth(Context context) {
        int dimensionIconWidth = 0;
        Drawable drawable = context.getResources().getDrawable(R.drawable.dimension_dic_icon);
        if(drawable != null) {
            dimensionIconWidth = drawable.getIntrinsicWidth();
        }
        return dimensionIconWidth;
    }

    /**
     * Measures the same cand_cloud drawable as getFirstCloudWidth, so first and first cloud words
     * reserve equal width.
     */
    private static int getFirstWidth(Context context) {
        int width;
        Drawable drawable = context.getResources().getDrawable(R.drawable.cand_cloud);
        if (drawable != null) {
            width = drawable.getIntrinsicWidth();
        } else {
           width = 0;
        }
        return width;
    }

    public static int getFirstCloudWidth(Context context) {
        int width;
        Drawable drawable = context.getResources().getDrawable(R.drawable.cand_cloud);
        if (drawable != null) {
            width = drawable.getIntrinsicWidth();
        } else {
           width = 0;
        }
        return width;
    }

    /**
     * Stored as well as applied, so text views swapped in later use the same size.
     */
    public void setTextSize(int font) {
        mFont = font;
        if (mWordTv != null) {
            mWordTv.setTextSize(mFont);
        }
    }

    public void setEllipsize(TextUtils.TruncateAt end) {
        mWordTv.setEllipsize(end);
    }

    /**
     * Installs a listener that records in CloudWordManager whether a real candidate is being
     * pressed. It returns false, so the touch is not consumed and clicks still reach the view.
     */
    public void processTouching() {
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (v instanceof CandidateWordView) {
                        WnnWord word = ((CandidateWordView)v).getWnnWord();
                        // Pressing a first cloud word with empty text, which shows the loading
                        // icon, does not count as touching a candidate.
                        if (word != null && word.isFirstCloud && TextUtils.isEmpty(word.candidate)) {
                            Logging.D("CandidateBug", "word cloud icon");
                            CloudWordManager.getsInstance().setmIsTouching(false);
                            break;
                        } else {
                            Logging.D("CandidateBug", "candidate word");
                            CloudWordManager.getsInstance().setmIsTouching(true);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling the touch always clears the touching flag.
                case MotionEvent.ACTION_UP:
                    CloudWordManager.getsInstance().setmIsTouching(false);
                    break;
                default:
                    break;
                }
                return false;
            }
        });
    }
}
