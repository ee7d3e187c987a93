/*
 * Supplies up to five news pages for a ViewPager, each showing a large image and a title taken
 * from the list held by HotNewsManager. The list reference is taken once in the constructor.
 * Changes made to that same list object show up here, but a list that the manager replaces with a
 * new one is not seen. Pages are inflated once per position and cached, and their data is rebound
 * on every instantiateItem call. Each Holder is set as the tag on its title and link views, so the
 * shared click listener can tell which news item was tapped.
 */
package jp.obdanor.simeji.ad.news;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.WeakHashMap;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.ranking.HotNewsData;

public class HotNewsKeyWordPagerAdapter extends PagerAdapter {
    /**
     * Keyed by page position. A view found here skips both inflation and addView.
     */
    private WeakHashMap<Integer, View> mViewCache = new WeakHashMap<Integer, View>();
    private OnClickListener mListener;
    private ArrayList<HotNewsData> mDatas;
    /**
     * Upper bound on the page count. A list of 8 items gives 5 pages, 3 items give 3 pages, and a
     * null list gives 0.
     */
    public static final int MAX_SIZE = 5;

    public HotNewsKeyWordPagerAdapter(OnClickListener listener) {
        super();
        mListener = listener;
        mDatas = HotNewsManager.getInstance().mDatas;
    }

    /**
     * Keeps the views found once at inflation, plus the item currently bound. Click listeners read
     * it back through getTag.
     */
    static class Holder {
        RelativeLayout layout;
        ImageView newsImage;
        TextView summaryTv;
        ImageView link;
        HotNewsData data;
    }

    @Override
    public int getCount() {
        if (mDatas!=null && mDatas.size()>MAX_SIZE) {
            return MAX_SIZE;
        } else if (mDatas!=null && mDatas.size()<=MAX_SIZE) {
            return mDatas.size();
        } else {
            return 0;
        }
    }

    /**
     * instantiateItem returns the page view itself as the key object, so an identity check is
     * enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) { }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewCache.get(position);
        Holder holder = null;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.candidate_hot_news_key_words_content, null);
            holder.layout = (RelativeLayout) view.findViewById(R.id.keyWordsLayout);
            holder.newsImage = (ImageView) view.findViewById(R.id.newsImage);
            holder.summaryTv = (TextView) view.findViewById(R.id.newsSummary);
            holder.link = (ImageView) view.findViewById(R.id.link);
            // The view is added to the container only when it is first inflated. A view taken from
            // the cache is not added again.
            container.addView(view);
            view.setTag(holder);
            mViewCache.put(position, view);
        } else {
            holder = (Holder) view.getTag();
        }

        if (holder!=null) {
        holder.summaryTv.setOnClickListener(mListener);
        holder.summaryTv.setTag(holder);
        holder.link.setOnClickListener(mListener);
        holder.link.setTag(holder);
        // Rebinding happens on every call, so if the item at this position changes, the new title
        // and image are shown.
        final HotNewsData data = mDatas.get(position);
        holder.summaryTv.setText(data.title);
        holder.data = data;
        final ImageView newsImage = holder.newsImage;
        newsImage.setScaleType(ScaleType.FIT_XY);
        // Target size is the screen width minus the candidate padding, by the keyboard's total
        // height plus the landscape control-pane height. The big image is centre-cropped to this
        // size.
        int width = container.getContext().getResources().getDisplayMetrics().widthPixels
                - KbdSizeAdjustUtils.getInstance().getCandidatesPadding();
        int  height = KbdSizeAdjustUtils.getInstance().getKbdTotalHeight() + container.getContext().getResources().
                getDimensionPixelSize(R.dimen.conpane_land_height);
        Picasso.with(container.getContext()).load(data.bigImgUrl).placeholder(R.drawable.skinsotre_image_load_big).centerCrop()
            .resize(width, height).into(holder.newsImage, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    int width = container.getContext().getResources().getDisplayMetrics().widthPixels
                            - KbdSizeAdjustUtils.getInstance().getCandidatesPadding();
                    int height = KbdSizeAdjustUtils.getInstance().getKbdTotalHeight() + container.getContext().getResources().
                            getDimensionPixelSize(R.dimen.conpane_land_height);
                    Picasso.with(container.getContext()).load(data.imgURL).placeholder(R.drawable.skinsotre_image_load_big)
                            .resize(width, height).into(newsImage);
                }

            });
        }

        return view;
    }
}
