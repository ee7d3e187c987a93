/*
 * Builds and updates a candidate-bar slot that shows one cloud-suggested word. getView inflates
 * the views and must run first. beforeWordRequest then shows a big icon while the word is fetched,
 * and afterWordRequest shows the result. afterWordRequest also stores the word as a tag on the
 * child views, so the click and touch listeners can pass it to selectCandidate. The touch listener
 * reads and writes mMoveResult, mX, mFirstCloudWordTv and mFirstCloudScrollView directly.
 */
package com.talrabex.android.input.simeji.suggestion.cloud;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;
import com.talrabex.android.input.simeji.suggestion.WnnWordUtil;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.theme.CandidateIconThemeImageView;
import jp.obdanor.simeji.theme.ITheme;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.widget.SimejiMaqueeTextView;
import jp.co.cymera.openwnn.OpenWnn;
import jp.co.cymera.openwnn.WnnWord;

public class FirstCloudWordRootView {

	/**
	 * afterWordRequest writes this into word.index for ordinary cloud words only; guide and
	 * topic-link words keep their own index.
	 */
	public static final int INDEX_FOR_WORD_LOG = 10000;

	/**
	 * The touch listener sets this once a drag passes 20 px from mX, the x recorded at
	 * ACTION_DOWN, so the following ACTION_UP selects nothing.
	 */
	boolean mMoveResult = false;
	HorizontalScrollView mFirstCloudScrollView;
	SimejiMaqueeTextView mFirstCloudWordTv;
	private TextView mFirstCloudScrollTv;
	OpenWnn mWnn;
	float mX;
	private LinearLayout mFirstCloudWordLayout;
	private LinearLayout mFirstCloudContentLayout;
	private CandidateIconThemeImageView mBigIconIv;
	private CandidateIconThemeImageView mSmallIconIv;
	private int mMinWidth;
	private int mRigthPadding;
	/**
	 * mesureWidth computes this text size and setSizeParams reuses it, so it holds a real value
	 * only after a non-null word has been measured.
	 */
	private int mFont;
	private int mSmallIconWidth;

	View.OnTouchListener mOnTouchListener = new FirstCloudWordTouchListener(this);

	View.OnClickListener  mOnClickListener  = new FirstCloudWordClickListener(this);

	private Handler mHandler = new Handler();

	/**
	 * This must run before every other method because it fills all the view fields. The slot
	 * starts GONE until beforeWordRequest shows it. The icons and scroll text receive clicks,
	 * while the content layout receives raw touches.
	 */
	public View getView(OpenWnn wnn){
		mWnn = wnn;
		View view = LayoutInflater.from(mWnn).inflate(R.layout.layout_first_cloud_word_view, null);
		mFirstCloudWordLayout = (LinearLayout)view.findViewById(R.id.firstCloudLayout);
		mBigIconIv = (CandidateIconThemeImageView)view.findViewById(R.id.bigIcon);
		mSmallIconIv = (CandidateIconThemeImageView)view.findViewById(R.id.small_icon);
		mSmallIconIv.setOnClickListener(mOnClickListener);

		mFirstCloudWordTv = (SimejiMaqueeTextView)view.findViewById(R.id.wnnwordTv);
		mFirstCloudWordTv.setIsFocused(true);
		mFirstCloudScrollTv = (TextView)view.findViewById(R.id.firstCloudScrollTv);
		mFirstCloudScrollTv.setOnClickListener(mOnClickListener);
		mFirstCloudContentLayout = (LinearLayout)view.findViewById(R.id.wnnwordLayout);
		mFirstCloudContentLayout.setOnTouchListener(mOnTouchListener);
		mFirstCloudScrollView = (HorizontalScrollView)view.findViewById(R.id.firstCloudScrollView);
		mFirstCloudScrollView.setHorizontalFadingEdgeEnabled(false);
		mFirstCloudScrollView.setClickable(true);
		initSmallIconWidth(mWnn);
		mRigthPadding = DensityUtil.dp2px(mWnn,8);
		mMinWidth = DensityUtil.dp2px(mWnn,48);
		mFirstCloudWordLayout.setVisibility(View.GONE);
		((LinearLayout)view).setAddStatesFromChildren(true);

		return view;
	}

	/**
	 * Stores the small icon's intrinsic width plus 4 dp of spacing, or 0 if the drawable cannot be
	 * loaded.
	 */
	private void initSmallIconWidth(Context context) {
		Drawable drawable = context.getResources().getDrawable(R.drawable.first_cloud_small_icon);
		if(drawable!=null){
			mSmallIconWidth = drawable.getIntrinsicWidth() + DensityUtil.dp2px(context, 4);
		}else{
			mSmallIconWidth = 0;
		}
	}

	/**
	 * Returns the pixel width of word.candidate drawn at the candidate font size minus 2, measured
	 * with a throwaway TextView's paint and truncated to an int. A null word gives 0 and leaves
	 * mFont unchanged.
	 */
	private int mesureWidth(WnnWord word){
		int fontSize = 0;
		if(word!=null){
			mFont = KbdSizeAdjustUtils.getInstance().getCandidateFontSize(mWnn) - 2;
			TextView tv = new TextView(mWnn);
			tv.setTextSize(mFont);
			fontSize = (int)Layout.getDesiredWidth(word.candidate, 0, word.candidate.length(), tv.getPaint());
		}
		return fontSize;
	}

	/**
	 * Chooses which view shows the word and how wide it is. Example with maxWidth 200 and padding
	 * 16: width 250 keeps the marquee view at 200; width 190 (206 with padding) shows the scroll
	 * view at 190 with no padding; width 150 shows the scroll view at 166 with 16 right padding.
	 */
	public void setSizeParams(int maxWidth,WnnWord word){
		int width = mesureWidth(word);

		mFirstCloudWordTv.setTextSize(mFont);
		mFirstCloudScrollTv.setTextSize(mFont);
		if (ThemeManager.getInstance().getCurTheme() != null) {
		    int textColor = ThemeManager.getInstance().getCurTheme()
                    .getCandidateTextColor(mWnn);
		    mFirstCloudWordTv.setTextColor(textColor);
		    mFirstCloudScrollTv.setTextColor(textColor);
        }

		mFirstCloudWordTv.setVisibility(View.VISIBLE);
		mFirstCloudScrollView.setVisibility(View.GONE);
		if(width > maxWidth){
		    setTvLayoutContentParams(maxWidth,0);
        }else if (width + mRigthPadding > maxWidth) {
            mFirstCloudWordTv.setVisibility(View.GONE);
            mFirstCloudScrollView.setVisibility(View.VISIBLE);
            setTvLayoutContentParams(width,0);
        } else {
            mFirstCloudWordTv.setVisibility(View.GONE);
            mFirstCloudScrollView.setVisibility(View.VISIBLE);
            setTvLayoutContentParams(width,mRigthPadding);
        }
	}

	/**
	 * The right padding is counted inside the content width, so the text area itself keeps the
	 * given width.
	 */
	private void setTvLayoutContentParams(int width,int padding){
	    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFirstCloudContentLayout.getLayoutParams();
        params.width = width + padding;
        mFirstCloudContentLayout.setPadding(0, 0, padding, 0);
	}

	/**
	 * Loading state: the slot shows only the big cloud icon, tinted to the theme and not
	 * clickable, and its tag is cleared. The content area and small icon stay hidden until
	 * afterWordRequest runs.
	 */
	public void beforeWordRequest(){
		mFirstCloudWordLayout.setTag(null);
		mFirstCloudWordLayout.setVisibility(View.VISIBLE);
		mBigIconIv.setVisibility(View.VISIBLE);
        mBigIconIv.setImageResource(R.drawable.first_cloud_big_icon);
        mBigIconIv.setOnClickListener(null);
		mSmallIconIv.setVisibility(View.GONE);
		mFirstCloudContentLayout.setVisibility(View.GONE);
		init(mBigIconIv);
	}

	/**
	 * SRC_ATOP tints only the icon's opaque pixels with the theme's candidate text colour. With no
	 * theme, the tint is removed.
	 */
	public void init(ImageView image){
	    ITheme theme = ThemeManager.getInstance().getCurTheme();
	    if (theme != null)
	        image.setColorFilter(theme.getCandidateTextColor(mWnn),
                PorterDuff.Mode.SRC_ATOP);
	    else
	        image.setColorFilter(null);
	}

	/**
	 * A null word hides the whole slot. Otherwise the word is stored as a tag on every view a
	 * listener reads, and word.attribute decides which of three layouts is used.
	 */
	public void afterWordRequest(WnnWord word){
		mBigIconIv.setOnClickListener(null);
		if(word == null){
			mFirstCloudWordLayout.setVisibility(View.GONE);
		}else{
			mFirstCloudContentLayout.setTag(word);
			mFirstCloudScrollView.setTag(word);
			mFirstCloudScrollTv.setTag(word);
			mSmallIconIv.setTag(word);
            final Animation fadeRightAnimation = AnimationUtils.loadAnimation(mWnn, R.anim.fade_rigth_n);

            // Guide words show the untinted cloud_candidate icon as the only clickable element.
            // They fade in only if the slot was hidden; otherwise any running animation is
            // cleared.
            if(word.attribute == WnnWordUtil.CLOUD_IME_GUIDE){
				if (mFirstCloudWordLayout.getVisibility() == View.VISIBLE) {
                    mFirstCloudWordLayout.clearAnimation();
                } else {
                    mFirstCloudWordLayout.setAnimation(fadeRightAnimation);
                    mFirstCloudWordLayout.setVisibility(View.VISIBLE);
                }
				mBigIconIv.setVisibility(View.VISIBLE);
				mBigIconIv.setOnClickListener(mOnClickListener);
	            mBigIconIv.setTag(word);
				mBigIconIv.setColorFilter(null);
				mFirstCloudContentLayout.setVisibility(View.GONE);
				mBigIconIv.setImageResource(R.drawable.cloud_candidate);
				mFirstCloudWordTv.setVisibility(View.GONE);
				mSmallIconIv.setVisibility(View.GONE);
			}else if(word.attribute == WnnWordUtil.TOPIC_LINK){
                outTopicLink(word,fadeRightAnimation);
			}else if(mFirstCloudContentLayout.getVisibility() != View.VISIBLE){
				word.index = INDEX_FOR_WORD_LOG;
                mFirstCloudWordLayout.setAnimation(fadeRightAnimation);
                mFirstCloudWordLayout.setVisibility(View.VISIBLE);

                setSizeParams(SuggestionViewManager.getsInstance().getmViewWidth() / 2, word);
                mFirstCloudContentLayout.setVisibility(View.VISIBLE);
				mSmallIconIv.setVisibility(View.VISIBLE);
                // A positive cell value gets the untinted cs_candidate icon; otherwise the small
                // cloud icon is tinted to the theme.
                mSmallIconIv.setImageResource(word.cell > 0 ? R.drawable.cs_candidate : R.drawable.first_cloud_small_icon);
                if (word.cell > 0) {
                    mSmallIconIv.setColorFilter(null);
                } else {
                    init(mSmallIconIv);
                }
                mFirstCloudWordTv.setText(word.candidate);
				mFirstCloudScrollTv.setText(word.candidate);
				mBigIconIv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Topic links use the same sizing and text as ordinary words, but without the small icon and
	 * without changing word.index. The fade is applied even if the slot is already visible.
	 */
	private void outTopicLink(WnnWord word,Animation fadeRightAnimation){
        mSmallIconIv.setVisibility(View.GONE);
        mFirstCloudWordLayout.setAnimation(fadeRightAnimation);
        mFirstCloudWordLayout.setVisibility(View.VISIBLE);
        setSizeParams(SuggestionViewManager.getsInstance().getmViewWidth() / 2, word);
        mFirstCloudContentLayout.setVisibility(View.VISIBLE);
        mFirstCloudWordTv.setText(word.candidate);
        mFirstCloudScrollTv.setText(word.candidate);
        mBigIconIv.setVisibility(View.GONE);
	}

    public void updateTheme() {

    }

	/**
	 * Only hides the slot; the tags stay in place, and the next beforeWordRequest shows it again.
	 */
	public void release(){
		mFirstCloudWordLayout.setVisibility(View.GONE);
	}
}
