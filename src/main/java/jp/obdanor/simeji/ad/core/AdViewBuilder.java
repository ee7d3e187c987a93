/*
 * Turns a native ad object from one of several SDKs (Facebook NativeAd, i-mobile, AdMob content or
 * app-install ads, YdnAdData, YJNativeAdData) into a filled Android view. Call from() first, then
 * any setters, then inflate(). inflate() copies each SDK's title, texts, rating, icon and image
 * into shared fields and records them with AdReport. It then inflates the given layout into an
 * AdView wrapper and binds those fields to the views it finds by id. The fit methods then reshape
 * the built view for the search bar, and getView() hands it out.
 */
package jp.obdanor.simeji.ad.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.GoogleSearchAdPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.OtherSearchAdPlus;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.ad.AdFilterHelper;
import jp.obdanor.simeji.ad.RemoveAdView;
import jp.obdanor.simeji.ad.log.AdLog;
import jp.obdanor.simeji.ad.report.AdReport;
import jp.obdanor.simeji.ad.utils.AdPreference;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.ad.ydn.YdnAdData;
import jp.obdanor.simeji.util.DensityUtil;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;
import jp.co.imobile.sdkads.android.ImobileSdkAdsNativeAdData;
import jp.co.weltalin.android.ads.data.YJNativeAdData;

public class AdViewBuilder {

    /**
     * Cover images are sized width / ratio; for a 1080 px width the height is (int)(1080 /
     * 1.9134616) = 564 px.
     */
    public static final float AD_COVER_RATIO = 1.9134616F;//宽高比按照image绘制

    private String mTitle;
    private String mSubTitle;
    private String mDesc;
    private String mActionText;
    private float mRating;
    /**
     * Holds either a Bitmap or a String URL; inflateIntoView picks how to load the icon by which
     * type it is.
     */
    private Object mIcon;
    private String mImage;
    /**
     * 0 and any value up to 10 mean unset, and the image is then sized to the screen width.
     */
    private int mImageWidth = 0;//未设置

    /**
     * Kept after inflate() so i-mobile images can be fetched from the ad object while views are
     * bound.
     */
    private Object mAdData;

    private TextView mTitleView;
    private TextView mDescView;
    private TextView mSubTitleView;
    private View mActionView;

    Animation mAnim;
    ImageView mIconView;

    ImageView mImageView;
    private RatingBar mRatingView;
    private Context mContext;

    /**
     * Must run before inflate() or getNoDataView(), which inflate layouts with mContext; a null
     * context falls back to App.instance.
     */
    public AdViewBuilder from(Context context) {
        mContext = context;
        if (mContext == null) {
            mContext = App.instance;
        }
        return this;
    }
    /**
     * Widths of 10 or less are ignored, so the field stays unset and later becomes the screen
     * width.
     */
    public AdViewBuilder setImageWidth(int width) {
        if (width > 10) {
            mImageWidth = width;
        }
        return this;
    }

    /**
     * Read by inflateIntoView, so it has to be set before inflate() to add the remove view.
     */
    private boolean hasRemoveAd = false;
    public void setHasRemoveAd(boolean hasAd) {
        hasRemoveAd = hasAd;
    }

    AdView mView;

    /**
     * The animation is only applied to the icon once an icon image is in place, never to the cover
     * image.
     */
    public AdViewBuilder setIconLoadedAnimation(Animation anim){
        mAnim = anim;
        return this;
    }

    /**
     * Nothing happens for a null ad or a zero layout id. The view is built only when the chosen
     * SDK branch leaves a non-empty title, so getView() stays null on a fresh builder otherwise.
     */
    public AdViewBuilder inflate(Object nativeAd, int layoutId) {
        if (nativeAd != null && layoutId != 0) {
            mAdData = nativeAd;

            if (nativeAd instanceof NativeAd) {//facebook
                NativeAd fbNativeData = (NativeAd) nativeAd;
                mTitle = fbNativeData.getAdTitle();
                mSubTitle = fbNativeData.getAdSubtitle();
                mDesc = fbNativeData.getAdSocialContext();
                mActionText = fbNativeData.getAdCallToAction();

                // Missing Facebook icon or cover images leave the URL fields null instead of
                // throwing.
                mIcon = fbNativeData.getAdIcon() == null ? null : fbNativeData.getAdIcon().getUrl();
                mImage = fbNativeData.getAdCoverImage() == null ? null : fbNativeData.getAdCoverImage().getUrl();
                try {
                    // A missing star rating throws here and is recorded as 0, which later hides
                    // the rating bar.
                    mRating = (float) fbNativeData.getAdStarRating().getValue();
                } catch (Exception ex) {
                    mRating = 0;
                }

                //icon默认必须有
                if (mIcon == null) {
                    // A Facebook ad without an icon stops here, before the report and before any
                    // view is built.
                    return this;
                }
                //record ctr report
                AdReport.getInstance().put(mTitle, mSubTitle, mDesc, mRating, AdReport.AD_TYPE.FACEBOOK);
            } else if (nativeAd instanceof ImobileSdkAdsNativeAdData) {
                ImobileSdkAdsNativeAdData adData = (ImobileSdkAdsNativeAdData) nativeAd;
                mTitle = adData.getTitle();
                mDesc = ((ImobileSdkAdsNativeAdData) nativeAd).getDescription();
                mSubTitle = ((ImobileSdkAdsNativeAdData) nativeAd).getDescription();
                // An empty icon string makes inflateIntoView fetch the icon through getAdImage
                // instead of Picasso.
                mIcon = "";
                mActionText = "詳細";
                mRating = 0;
                //record ctr report
                AdReport.getInstance().put(mTitle, mSubTitle, mDesc, mRating, AdReport.AD_TYPE.IMOBILE);
            } else if (nativeAd instanceof com.google.android.gms.ads.formats.NativeAd) {//admob
                if (nativeAd instanceof NativeContentAd) {
                    NativeContentAd adobAd = (NativeContentAd) nativeAd;
                    // Null headlines become empty strings, which leaves the title empty so no view
                    // is built.
                    mTitle = (adobAd.getHeadline() == null ? "" : adobAd.getHeadline().toString());
                    try {
                        // URI reads share one try block, so a failure on the logo skips the image
                        // as well but keeps the text fields.
                        if (adobAd.getLogo() != null) {
                            mIcon = adobAd.getLogo().getUri().toString();
                        }
                        if (adobAd.getImages() != null && adobAd.getImages().size() > 0) {
                            // Only the first image of the list is used as the cover.
                            mImage = adobAd.getImages().get(0).getUri().toString();//a list
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    mRating = 0;
                    mDesc = (adobAd.getBody() == null ? "" : adobAd.getBody().toString());
                    mSubTitle = mDesc;

                    mActionText = "インストール";
                } else if (nativeAd instanceof NativeAppInstallAd) {
                    NativeAppInstallAd customAd = (NativeAppInstallAd) nativeAd;

                    mTitle = (customAd.getHeadline() == null ? "" : customAd.getHeadline().toString());
                    try {
                        if (customAd.getIcon() != null) {
                            mIcon = customAd.getIcon().getUri().toString();
                        }
                        if (customAd.getImages() != null && customAd.getImages().size() > 0) {
                            mImage = customAd.getImages().get(0).getUri().toString();//a list
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // Throws when the ad has no star rating, and the catch then stores 0.
                        mRating = customAd.getStarRating().floatValue();
                        Logging.D("admob", "rating data normal");
                    } catch (Exception ex) {
                        mRating = 0;
                        Logging.E("admob", "Rating data NULL !");
                    }
                    mDesc = (customAd.getBody() == null ? "" : customAd.getBody().toString());
                    mSubTitle = mDesc;
                    mActionText = (customAd.getCallToAction() == null ? "" : customAd.getCallToAction().toString());//actionText
                }
                //record ctr report
                AdReport.getInstance().put(mTitle, mSubTitle, mDesc, mRating, AdReport.AD_TYPE.ADMOB);
            } else if (nativeAd instanceof YdnAdData) {//yahoo
                YdnAdData data = (YdnAdData) nativeAd;
                mTitle = data.title;
                mIcon = data.icon;//小
                mImage = data.banner;//大
                try {
                    mRating = (float) data.rating;
                } catch (Exception ex) {
                    mRating = 0;
                }
                mSubTitle = data.description;
                mDesc = data.description;

                mActionText = data.actiontext;
                // An empty or null action text from the ad falls back to a fixed label.
                if(mActionText == null || "".equals(mActionText)) {
                    mActionText = "入手";
                }else{
                    mActionText = data.actiontext;
                }
                //record ctr report
                AdReport.getInstance().put(mTitle, mSubTitle, mDesc, mRating, AdReport.AD_TYPE.YDN);
            } else if (nativeAd instanceof YJNativeAdData) {
                YJNativeAdData data = (YJNativeAdData) nativeAd;
                mTitle = data.getTitle();
                // The same URL serves as icon and cover image.
                mIcon = data.getStandardImageUrl();
                mImage = data.getStandardImageUrl();
                // The principal is preferred; the description is used only when the principal is
                // null.
                mSubTitle = (data.getPrincipal() == null ? data.getDescription() : data.getPrincipal());
                // For this design code the display URL is appended, e.g. "Shop" becomes "Shop・"
                // plus the URL.
                if("ydn_imageattached_001".equals(data.getDesignCode())){
                    mSubTitle += "・" + data.getDisplayUrl();
                }
                mDesc = mSubTitle;
                mActionText = "詳細";

                //record ctr report
                AdReport.getInstance().put(mTitle, mSubTitle, mDesc, mRating, AdReport.AD_TYPE.YAHOO);
            }

            if (!TextUtils.isEmpty(mTitle)) {
                initViewFromXML(layoutId);

                inflateIntoView();
            }
        }
        return this;
    }

    /**
     * Inflating with a null root drops the layout's root parameters; setAdView gives the root its
     * own MATCH_PARENT by WRAP_CONTENT parameters instead. Views missing from the layout stay null
     * and are skipped when binding.
     */
    private void initViewFromXML(int layoutId) {

        View rootView = LayoutInflater.from(mContext).inflate(layoutId, null);
        if (rootView == null) {
            return;
        }

        mView = new AdView(mContext);

        mTitleView = (TextView) rootView.findViewById(R.id.nativeAdTitle);
        mIconView = (ImageView) rootView.findViewById(R.id.nativeAdIcon);
        mImageView = (ImageView) rootView.findViewById(R.id.nativeAdImage);
        mRatingView = (RatingBar) rootView.findViewById(R.id.nativeAdRating);
        mDescView = (TextView) rootView.findViewById(R.id.nativeAdSocialContext);
        mSubTitleView = (TextView) rootView.findViewById(R.id.nativeAdSubTitle);
        mActionView = rootView.findViewById(R.id.nativeAdCallToAction);
        // At this point showRemove is still false, so the remove view is added later in
        // inflateIntoView rather than here.
        mView.setAdView(rootView);

    }

    /**
     * Binding only sets texts that are non-empty, so the layout's own placeholder text stays in
     * place for absent fields.
     */
    private void inflateIntoView() {
        if (TextUtils.isEmpty(mTitle)) {
            mView = null;
            return;
        }
        if (mView != null) {
            if (mTitleView != null) {
                mTitleView.setText(mTitle);
            }
            if (mDescView != null && !TextUtils.isEmpty(mDesc)) {
                mDescView.setText(mDesc);
            }

            if (mSubTitleView != null && !TextUtils.isEmpty(mSubTitle)) {
                mSubTitleView.setText(mSubTitle);
            }

            if (mActionView != null && !TextUtils.isEmpty(mActionText)) {
                if (mActionView instanceof TextView) {
                    TextView actionTextView = ((TextView) mActionView);
                    actionTextView.setText(mActionText);
                } else if (mActionView instanceof Button) {
                    ((Button) mActionView).setText(mActionText);
                }
            }

            if (mRatingView != null) {
                // Ratings outside (0, 5] hide the bar; e.g. 4.5 is shown and the title is limited
                // to one line to leave room for it.
                if (mRating <= 0 || mRating > 5) {//set 0 when data abnormal
                    mRatingView.setVisibility(View.GONE);
                } else {
                    mRatingView.setRating(mRating);
                    if (mTitle != null) {
                        mTitleView.setMaxLines(1);
                    }
                }
            }

            if (mIconView != null) {
                // A Bitmap icon is set only when an animation was given.
                if (mIcon instanceof Bitmap) {
                    if (mAnim != null) {
                        if (mIconView != null) {
                            mIconView.setImageBitmap((Bitmap) mIcon);
                            mIconView.setAnimation(mAnim);
                        }
                    }
                } else if (mIcon instanceof String) {
                    if (!TextUtils.isEmpty((String) mIcon)) {
                        // The small placeholder shows while loading; onError does nothing, so the
                        // view keeps whatever Picasso left in it.
                        Picasso.with(mContext).load((String) mIcon).placeholder(R.drawable.skinsotre_image_load_small).into(mIconView, new Callback() {
                            @Override
                            public void onSuccess() {
                                if (mAnim != null) {
                                    if (mIconView != null) {
                                        mIconView.setAnimation(mAnim);
                                    }
                                }
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    } else if (mAdData instanceof ImobileSdkAdsNativeAdData) {
                        ((ImobileSdkAdsNativeAdData) mAdData).getAdImage(new Handler(Looper.getMainLooper()), new ImobileSdkAdListener() {
                            @Override
                            public void onNativeAdImageReciveCompleted(Bitmap bitmap) {
                                if (bitmap != null) {
                                    if (mIconView != null) {
                                        mIconView.setImageBitmap(bitmap);
                                        if (mAnim != null) {
                                            mIconView.setAnimation(mAnim);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }

            if (mImageView != null) {
                int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                // Stores the screen width back into mImageWidth, so later calls reuse it.
                if (mImageWidth <= 10) {
                    mImageWidth = screenWidth;
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImageWidth, (int) (mImageWidth / AD_COVER_RATIO));
                mImageView.setLayoutParams(params);

                // i-mobile requests the same ad image again for the cover and does not use
                // Picasso.
                if (mAdData instanceof ImobileSdkAdsNativeAdData) {
                    ((ImobileSdkAdsNativeAdData) mAdData).getAdImage(new Handler(Looper.getMainLooper()), new ImobileSdkAdListener() {
                        @Override
                        public void onNativeAdImageReciveCompleted(Bitmap bitmap) {
                            if (bitmap != null) {
                                if (mImageView != null) {
                                    // Marking the bitmap as default density makes the ImageView
                                    // scale it as a 160 dpi image.
                                    bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                                    mImageView.setImageBitmap(bitmap);
                                }
                            }
                        }
                    });
                } else {

                    if (!TextUtils.isEmpty(mImage)) {
                        Picasso.with(mContext).load(mImage).placeholder(R.drawable.ad_loading).into(mImageView);
                    } else {
                        // With no cover URL the loading drawable itself is shown as the image.
                        Picasso.with(mContext).load(R.drawable.ad_loading).into(mImageView);
                    }
                }
            }

            // Saved on the AdView so any later setAdView call adds the remove view again after
            // clearing its children.
            mView.showRemove = hasRemoveAd;
            if (hasRemoveAd) {
                mView.addRemoveView();
            }
        }
    }

    /**
     * Wraps the inflated ad layout so extra overlays (remove view, mask, close button) can be
     * stacked on it.
     */
    public class AdView extends RelativeLayout {

        /**
         * Read by fitSearchScence to change the ad layout's height.
         */
        View mMainAdView;

        public AdView(Context context) {
            super(context);
            if (getParent() instanceof ViewGroup) {
                setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
            }
        }

        boolean showRemove = false;

        /**
         * Clears earlier children first, then takes the view out of any existing parent by
         * clearing that parent's children, because a view can have only one parent.
         */
        public void setAdView(View adView) {
            if (adView != null) {
                removeAllViews();
                mMainAdView = adView;
                if (mMainAdView.getParent() != null) {
                    ((ViewGroup) mMainAdView.getParent()).removeAllViews();
                }
                LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                addView(mMainAdView, params);
                if (showRemove) {
                    addRemoveView();
                }
            }
        }
        /**
         * 添加广告去掉
         */
        public void addRemoveView() {
            // Each call adds another RemoveAdView on top; nothing checks for an existing one.
            RemoveAdView remove = new RemoveAdView(getContext());
            remove.setVisibility(View.VISIBLE);
            addView(remove);
        }

    }

    /**
     * Has an effect only after inflate() built a view. A positive preference offset, in dp, adds a
     * transparent strip along the bottom that takes clicks there and only logs a count. The ad row
     * is set to a fifth of the screen width, and the icon box is sized from that width.
     */
    public AdViewBuilder fitSearchScence() {
        if (mView != null) {
            int offset = AdPreference.getInt(mContext, "opt_ad_search_noclick_height", 0);
            if (offset > 0) {
                View mask = new View(mContext);
                // Alpha 00 makes the strip invisible while it still takes touches.
                int color = Color.parseColor("#00FFFFFF");
                mask.setBackgroundColor(color);
                int height = DensityUtil.dp2px(mContext, offset);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                mask.setLayoutParams(layoutParams);
                mask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AdLog.getInstance().addCount(137);
                    }
                });
                mView.addView(mask);
            }

            if (mView.findViewById(R.id.nativeAdCallToAction) instanceof TextView) {
                TextView actionView = (TextView)mView.findViewById(R.id.nativeAdCallToAction);
                if (actionView != null) {
                    // The current action text is replaced only when AdUtils returns a non-null
                    // text for it.
                    String actionText = AdUtils.getCallToActionText(actionView.getText().toString());
                    if (actionText != null) {
                        actionView.setText(actionText);
                    }
                }
            }

            final View iconLayout = mView.findViewById(R.id.nativeAdIconLayout);
            final int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            // E.g. a 1080 px screen gives 216 px rows.
            int itemWidth = screenWidth / 5;
            int minimumWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.symbol_category_width);
            if(mView instanceof AdView){
                AdView view = (AdView)mView;
                View adView = view.mMainAdView;
                if (adView != null && adView.getLayoutParams() != null) {
                    adView.getLayoutParams().height = itemWidth;
                }
            }
            if (iconLayout.getLayoutParams() != null) {
                int space = DensityUtil.dp2px(mContext, 12 + 4);//头尾的间距
                // The category dimension is a lower bound on the row width before the 16 dp of
                // edge spacing is taken off.
                int innerSpace = Math.max(itemWidth, minimumWidth) - space;
                int firstWidth = DensityUtil.dp2px(mContext, 44);

                // Splits the difference between the fixed 44 dp size and the space left; e.g. if
                // the spacing is 48 px and 44 dp is 132 px, a 216 px row gives innerSpace 168 and
                // width (168 - 132) / 2 + 132 = 150 px.
                int width = (innerSpace - firstWidth) / 2 + firstWidth;
                iconLayout.getLayoutParams().width = width;
                iconLayout.getLayoutParams().height = width;
            }
        }
        return this;
    }
    /**
     * Adds a 25 dp close button in the top right corner with 4 dp padding, then runs
     * fitSearchScence.
     */
    public AdViewBuilder fitAndAddRemove() {
        if (mView != null) {
            final ImageView remove = new ImageView(mContext);
            int color = Color.parseColor("#00FFFFFF");
            remove.setBackgroundColor(color);
            remove.setImageResource(R.drawable.conpane_num_close_stateful);

            int height = DensityUtil.dp2px(mContext, 25);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, height);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            remove.setLayoutParams(params);
            int padding = DensityUtil.dp2px(mContext, 4);
            remove.setPadding(padding, padding, padding, padding);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mView != null) {
                        //第一次进入式具窗口
                        if(AdUtils.getGuideSwitch() && !AdPreference.getBoolean(App.instance, "opt_ad_guide_window_show10095", false)){
                            AdFilterHelper.getInstance().removeAdMaterialDialog(remove);
                            UserLog.addCount(1523);
                            AdPreference.saveBoolean(App.instance, "opt_ad_guide_window_show10095", true);
                        }
                        // Any tap on the button releases both search ad plus instances, whether or
                        // not the guide was shown.
                        GoogleSearchAdPlus.getInstance(PlusManager.getInstance()).release();
                        OtherSearchAdPlus.getInstance(PlusManager.getInstance()).release();
                    }
                    // Logged on every tap, even when mView is null.
                    UserLog.addCount(1482);
                }
            });
            mView.addView(remove);
            // Called here, so the mask and resizing come with this method as well.
            fitSearchScence();
        }
        return this;
    }

    /**
     * Inflates a fresh layout without touching mView. The cover image is sized like in inflate()
     * and shows only the loading drawable. A layout without the image id is returned as inflated.
     */
    public View getNoDataView(int layoutId) {
        View rootView = LayoutInflater.from(mContext).inflate(layoutId, null);
        if (rootView == null || rootView.findViewById(R.id.nativeAdImage) == null) {
            return rootView;
        }

        ImageView imageView = (ImageView) rootView.findViewById(R.id.nativeAdImage);

        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        if (mImageWidth <= 10) {
            mImageWidth = screenWidth;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImageWidth, (int) (mImageWidth / AD_COVER_RATIO));
        imageView.setLayoutParams(params);
        Picasso.with(mContext).load(R.drawable.ad_loading).into(imageView);
        return rootView;
    }

    /**
     * Null until inflate() builds a view, e.g. after a Facebook ad without an icon or an ad with
     * an empty title.
     */
    public AdView getView() {
        return mView;
    }

}
