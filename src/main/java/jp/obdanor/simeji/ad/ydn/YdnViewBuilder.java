/*
 * Builds an ad view from a YdnAdData record. buildView picks one of three layouts from data.src
 * and whether a feedback link exists, then fills it through inflate or inflateDownload and records
 * the height in pixels and the screen width. It may also pin a close button on top through
 * fitAndAddRemove. The built view is held in mView, so getView, getHeight and getWidth reflect
 * only the most recent build, and the size getters return 0 until buildView runs. isPredict is
 * static and shared by every builder, and it only affects logging when the close button is tapped.
 */
package jp.obdanor.simeji.ad.ydn;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.GoogleSearchAdPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.OtherSearchAdPlus;
import com.talrabex.android.input.simeji.util.UserLog;
import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.ad.AdFilterHelper;
import jp.obdanor.simeji.ad.log.AdLog;
import jp.obdanor.simeji.ad.utils.AdPreference;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.Util;
import jp.obdanor.simeji.widget.gif.GifAnimationDrawable;

public class YdnViewBuilder {
    /**
     * The constructor replaces a null context with App.instance.
     */
    Context mContext = null;
    View mView;
    private int mHeight = 0;
    private int mWidth = 0;
    /**
     * Static, so setting it on one builder changes close-button logging for all of them.
     */
    public static boolean isPredict = false;

    public YdnViewBuilder(Context context) {
        mContext = context;
        if (mContext == null) {
            mContext = App.instance;
        }
    }

    public View getView() {
        return mView;
    }

    /**
     * A null data or a layout id of 0 returns early without touching mView, so getView then
     * returns the previous view or null. The title and description views must exist in the layout;
     * the sitehost, earth and feedback views are optional.
     */
    public YdnViewBuilder inflate(final YdnAdData data, int layout) {
        if (data == null || layout == 0) {
            return this;
        }
        View view = LayoutInflater.from(mContext).inflate(layout, null);
        TextView textView = (TextView)(view.findViewById(R.id.title));
        textView.setText(data.title);

        textView = (TextView)(view.findViewById(R.id.description));
        textView.setText(data.description);

        textView = (TextView)(view.findViewById(R.id.sitehost));
        // The host label and earth icon keep the layout's own visibility unless a non-empty host
        // is given.
        if (textView != null && data.sitehost != null && data.sitehost.length() > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(data.sitehost);
            view.findViewById(R.id.earth).setVisibility(View.VISIBLE);
        }

        ImageView icon = (ImageView)(view.findViewById(R.id.icon));
        // A null or empty icon URL shows a looping bundled GIF instead. A remote icon shows the
        // placeholder while Picasso loads it.
        if (data.icon != null && data.icon.length() > 0) {
            Picasso.with(mContext).load(data.icon).placeholder(R.drawable.skinsotre_image_load_small).into(icon);
        }
        else {
            GifAnimationDrawable gifDrawable = new GifAnimationDrawable(mContext, "ad/ydn_icon.gif");
            gifDrawable.setGifOneShot(false);
            icon.setImageDrawable(gifDrawable);
        }

        textView = (TextView)(view.findViewById(R.id.feedback));
        // The feedback link is wired only when the layout has that view and the URL is non-empty.
        if (textView != null && data.feedback != null && data.feedback.length() > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.openBrower(mContext, data.feedback);
                }
            });
        }

        // A tap anywhere on the ad opens data.url, except on the feedback label, whose own
        // listener handles its taps.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.openBrower(mContext, data.url);
            }
        });

        mView = view;

        return this;
    }

    /**
     * Used for any src other than 0. The layout is fixed, and each child view is checked for null
     * before use.
     */
    public YdnViewBuilder inflateDownload(YdnAdData data) {
        if (data == null) {
            return this;
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.ydn_ad_in_setting3, null);

        TextView titleTextView = (TextView)view.findViewById(R.id.nativeAdTitle);
        titleTextView.setText(data.title);

        TextView bodyTextView = (TextView)view.findViewById(R.id.nativeAdCallToAction);
        if (bodyTextView != null)
        {
        	// A null or empty actiontext falls back to a fixed default label.
        	bodyTextView.setText(TextUtils.isEmpty(data.actiontext)?"入手":data.actiontext);
        }

        ImageView iconImageView = (ImageView)view.findViewById(R.id.nativeAdIcon);
        if (iconImageView != null)
        {
	        if (data.icon != null && data.icon.length() > 0) {
		        Picasso.with(mContext).load(data.icon).placeholder(R.drawable.skinsotre_image_load_small).into(iconImageView);
	        }
	        else {
		        GifAnimationDrawable gifDrawable = new GifAnimationDrawable(mContext, "ad/ydn_icon.gif");
		        gifDrawable.setGifOneShot(false);
		        iconImageView.setImageDrawable(gifDrawable);
	        }
        }

        TextView socialTextView = (TextView)view.findViewById(R.id.nativeAdSocialContext);
        if ((socialTextView != null) && !TextUtils.isEmpty(data.description)) {
            socialTextView.setText(data.description);
        }

        RatingBar rating = (RatingBar)view.findViewById(R.id.nativeAdRating);
        if (rating != null) {
            rating.setRating((float)data.rating);
        }

        mView = view;

        return this;
    }

    public View buildView(YdnAdData data) {
        if (data == null) {
            return null;
        }

        // The width is always the full screen width in pixels, whichever layout is chosen.
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // When src is 0, the text layouts are used: 50dp with a feedback link, 40dp without. Any
        // other src uses the download layout at 65dp.
        if (data.src == 0) {
            if (data.feedback != null && data.feedback.length() > 0) {
                mHeight = DensityUtil.dp2px(mContext, 50);
                inflate(data, R.layout.ydn_ad_in_setting);
            }
            else {
                mHeight = DensityUtil.dp2px(mContext, 40);
                inflate(data, R.layout.ydn_ad_in_setting2);
            }

        } else {
            mHeight = DensityUtil.dp2px(mContext, 65);
            inflateDownload(data);
        }
		// The preference defaults to "on", so the close button is added unless that key holds
		// another value.
		if ("on".equals(AdPreference.getString(App.instance, "ad_test_ydn_close_button", "on"))) {
			fitAndAddRemove();
		}
        return mView;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

	/**
	 * Adds the button only when the root is a RelativeLayout; otherwise it returns unchanged. Each
	 * call adds another button.
	 */
	public YdnViewBuilder fitAndAddRemove() {
		if (null != mView && mView instanceof RelativeLayout) {
			final ImageView imageView = new ImageView(mContext);
			imageView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			imageView.setImageResource(R.drawable.conpane_num_close_stateful);
			int bitmapSize = DensityUtil.dp2px(mContext, 22);
			// A 22dp square pinned to the parent's top-right corner. Its background has alpha 00,
			// so it is fully transparent.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmapSize, bitmapSize);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			imageView.setLayoutParams(params);
			int padding = DensityUtil.dp2px(mContext, 0);
			imageView.setPadding(padding, padding, padding, padding);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null == mView) {
						return;
					}

					// When the guide switch is on, the dialog is shown at most once, because the
					// flag is saved as true after the first time.
					if (AdUtils.getGuideSwitch() && !AdPreference.getBoolean(App.instance, "opt_ad_guide_window_show10095", false)) {
						AdFilterHelper.getInstance().removeAdMaterialDialog(imageView);
						UserLog.addCount(1523);
						AdPreference.saveBoolean(App.instance, "opt_ad_guide_window_show10095", true);
					}

					// Releases the shared singleton ad helpers rather than removing this view
					// directly.
					GoogleSearchAdPlus.getInstance(PlusManager.getInstance()).release();
					OtherSearchAdPlus.getInstance(PlusManager.getInstance()).release();
					YdnAdFacade.getInstance().release();
					if (isPredict) {
						AdLog.getInstance().addCount(260);
					}

				}
			});
			((ViewGroup) mView).addView(imageView);
		}
		return this;
    }
}
