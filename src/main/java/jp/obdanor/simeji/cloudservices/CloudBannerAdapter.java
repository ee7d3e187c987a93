/*
 * Supplies pages for a banner pager, drawing each page either from four bundled drawables or from
 * a list of image sources loaded with Picasso; the String-list constructor and setBannerSrc choose
 * the second mode. Every page is a screen-width image whose height is 0.375 of that width.
 * Inflated pages are kept per position behind soft references, so a page can be reused after the
 * pager destroys it unless memory pressure has cleared it. setBannerSrc empties that cache so
 * pages built from old sources are not reused, but it does not call notifyDataSetChanged.
 */
package jp.obdanor.simeji.cloudservices;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.ImageUtils;

public class CloudBannerAdapter extends PagerAdapter {
    private Context mContext;
    private boolean mUseBannerSrc = false;
    private List<Integer> mBannerId;
    private List<String> mBannerSrc;
    public static final int DEFAULT_AD_DURATION = 5000;
    /**
     * Height-to-width ratio of each page: on a 1080-pixel-wide screen a page is 1080 by 405
     * pixels.
     */
    private final float banner_ratio = 0.375f;
    /**
     * Page cache keyed by position; soft references let the garbage collector drop cached pages
     * under memory pressure.
     */
    private HashMap<Integer, SoftReference<View>> views = new HashMap<Integer, SoftReference<View>>();

    public CloudBannerAdapter(Context context) {
        mContext = context;
        initBannerId();
    }

    public CloudBannerAdapter(Context context, List<String> bannerSrc) {
        mContext = context;
        mBannerSrc = bannerSrc;
        mUseBannerSrc = true;
    }

    public void setBannerSrc(List<String> bannerSrc, boolean useBannerSrc) {
        mBannerSrc = bannerSrc;
        mUseBannerSrc = useBannerSrc;
        views.clear();
    }

    private void initBannerId() {
        mBannerId = new ArrayList<Integer>();
        mBannerId.add(new Integer(R.drawable.cloud_banner_1));
        mBannerId.add(new Integer(R.drawable.cloud_banner_2));
        mBannerId.add(new Integer(R.drawable.cloud_banner_3));
        mBannerId.add(new Integer(R.drawable.cloud_banner_4));
    }

    @Override
    public int getCount() {
        // Counts whichever list the current mode renders.
        return mUseBannerSrc ? mBannerSrc.size() : mBannerId.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; its cache entry stays, so instantiateItem can attach the same
        // view again for this position.
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        final SoftReference<View> soft = views.get(position);
        if(soft != null && soft.get() != null){
            view = soft.get();
        }  else {
            // Inflated without a parent; the page size is set afterwards on the image's own layout
            // params.
            view = LayoutInflater.from(mContext).inflate(R.layout.cloudservice_banner_view, null);
            ImageView iv = (ImageView) view.findViewById(R.id.image);
            ViewGroup.LayoutParams lp = iv.getLayoutParams();
            lp.width = (int) DensityUtil.widthPixels;
            lp.height = (int) (DensityUtil.widthPixels * banner_ratio);
            if (mUseBannerSrc) {
                String src = mBannerSrc.get(position);
                // Picasso scales the image to fit inside the page size and shows the placeholder
                // until it arrives.
                Picasso.with(mContext).load(src).resize(lp.width, lp.height).centerInside() .placeholder(R.drawable.skinsotre_image_load_big).into(iv);
            } else {
                // Bundled banners are decoded through ImageUtils with the page size passed as the
                // target dimensions.
                Bitmap bm = ImageUtils.decodeImageRes(mContext.getResources(), mBannerId.get(position), lp.width, lp.height);
                iv.setImageBitmap(bm);
            }
            // FIT_XY stretches the image to the exact frame, so its aspect ratio is not kept.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            views.put(position, new SoftReference<View>(view));
        }
        container.addView(view);
        return view;
    }
}
