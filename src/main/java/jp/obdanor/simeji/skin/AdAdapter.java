/*
 * A ViewPager adapter that shows one image page per banner and auto-advances through them. The
 * constructor builds one view per banner and caches it under its position behind a soft reference.
 * With more than one banner, it also starts the rotation by posting a delayed message to an
 * AdAdapterHandler, which reads the package-private views, viewPager and mBanners fields. Each
 * handled message schedules the next one, so the rotation continues until stopHandler removes the
 * pending message.
 */
package jp.obdanor.simeji.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.talrabex.android.input.simeji.util.Logging;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

import jp.obdanor.simeji.image.SimejiImageClient;
import jp.obdanor.simeji.skin.entity.Banner;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.Util;
import jp.obdanor.simeji.widget.AaImageView;
import jp.obdanor.simeji.widget.AaImageView.OnBannerClickListener;

public class AdAdapter extends PagerAdapter implements View.OnClickListener {

    private static final String TAG = "AdAdapter";

    ViewPager viewPager;
    private Context mContext;
    /**
     * Keyed by page position from 0 to size minus 1, and its size is the page count. Soft
     * references let the garbage collector reclaim views that are off screen.
     */
    HashMap<Integer, SoftReference<AaImageView>> views = new HashMap<Integer, SoftReference<AaImageView>>();
    private ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    List<Banner> mBanners;

    private Drawable mLoadingDrawable;

    public static final int DEFAULT_AD_DURATION = 4 * 1000;
    private static final int MSG_ADJUMP = 1;
    private OnBannerClickListener mBannerClickListener;

    /**
     * Bound to the main looper so page switches run on the UI thread. It is created during field
     * initialization, so it exists before the constructor posts to it.
     */
    private Handler handler = new AdAdapterHandler(this, Looper.getMainLooper());

    private int width;
    private int height;

    public AdAdapter(Context context, List<Banner> banners, ViewPager viewPager, OnBannerClickListener clickListener) {
        // With null banners every field stays unset and views stays empty, so getCount returns 0
        // and no rotation starts.
        if (banners != null) {
            mBanners = banners;
            this.viewPager = viewPager;
            this.mContext = context;
            mLoadingDrawable = mContext.getResources().getDrawable(R.drawable.skinsotre_image_load_big);
            mBannerClickListener = clickListener;

            for (int i = 0; i < mBanners.size(); i++) {
                Banner aa = mBanners.get(i);
                AaImageView img = new AaImageView(context, aa);
                img.setBannerClickListener(mBannerClickListener);
                views.put(i, new SoftReference<AaImageView>(img));
            }

            // A single banner is shown without rotation.
            if (mBanners.size() > 1) {
                handler.sendEmptyMessageDelayed(MSG_ADJUMP, DEFAULT_AD_DURATION);
            }
        }
    }

    @Override
    public int getCount() {
        // Counts cache entries rather than banners. The two match because each position gets one
        // entry and instantiateItem only replaces existing entries.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AaImageView view = null;

        SoftReference<AaImageView> softview = views.get(position);

        Banner aa = mBanners.get(position);

        // The reference can survive while its view has been cleared by the garbage collector. In
        // that case the view is rebuilt and cached again.
        if (softview != null && softview.get() != null) {
            view = softview.get();
        } else {
            view = new AaImageView(mContext, aa);
            view.setBannerClickListener(mBannerClickListener);
            views.put(position, new SoftReference<AaImageView>(view));
        }

        width = (int) DensityUtil.widthPixels;
        // Keeps the banner's aspect ratio at full screen width. For example, a width of 1080 and
        // an hwRatio of 0.5 give a height of 540, with any fraction truncated by the cast.
        height = (int) (width * aa.hwRatio);

        SimejiImageClient.getInstance()
                .load(aa.banner)
                .placeholder(mLoadingDrawable)
                .resize(width, height)
                .into(view);

        container.addView(view, params);
        return view;
    }

    @Override
    public void onClick(View view) {
        Object url = view.getTag();
        // Only String tags open in the browser; views with any other tag or no tag are ignored.
        if (url != null && url instanceof String) {
            Util.openBrower(view.getContext(), (String) url);
        }
    }

    public void stopHandler() {
        // Dropping the one pending message ends the rotation, because the handler only schedules
        // the next step when it runs.
        handler.removeMessages(MSG_ADJUMP);
        Logging.D(TAG, "移除消息请求");
    }
}
