/*
 * Shows a banner image whose size ignores its layout: it is as wide as DensityUtil.widthPixels and
 * as tall as that width times a height-to-width ratio from the Banner it was built with. A click
 * hands that Banner to the listener set through setBannerClickListener.
 */
package jp.obdanor.simeji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import jp.obdanor.simeji.skin.entity.Banner;
import jp.obdanor.simeji.util.DensityUtil;

public class AaImageView extends ImageView implements View.OnClickListener {

    private static final String TAG = AaImageView.class.getSimpleName();

    private OnBannerClickListener bannerListener;
    private Banner                banner;

    /**
     * Height-to-width ratio read by onMeasure; the Banner constructor replaces this default with
     * banner.hwRatio.
     */
    private float hwRatio = 0.3137255f;

    public AaImageView(Context context, Banner banner) {
        this(context, (AttributeSet) null);
        this.banner = banner;
        hwRatio = banner.hwRatio;
        setScaleType(ScaleType.FIT_XY);
        setOnClickListener(this);
    }

    public AaImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    ////////////////////////////////////////////////
    //                    Events                  //
    ////////////////////////////////////////////////

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored; for example, a width of 1080 and a ratio of 0.5 give a
        // 1080 by 540 pixel view.
        setMeasuredDimension((int) DensityUtil.widthPixels, (int) (DensityUtil.widthPixels * hwRatio));
    }

    @Override
    public void onClick(View v) {
        // setBannerClickListener must have been called before the first click, because
        // bannerListener is used without a null check.
        bannerListener.onClickBanner(banner);

    }

    public void setBannerClickListener(OnBannerClickListener listener) {
        bannerListener = listener;
    }

    public interface OnBannerClickListener {
        void onClickBanner(Banner banner);
    }
}
