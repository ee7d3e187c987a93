/*
 * Binds TopicListItemBean rows into the tweets_list_item layout, and keeps each row's views in a
 * ViewHolder stored as the view's tag. TweetsListView calls addData to append each loaded page.
 * Every bind re-creates the click handlers so they refer to that row's bean. The handlers open the
 * author's page, show the large image, copy the text on long press, or open the tweet with a
 * single debounce shared across all rows.
 */
package jp.obdanor.simeji.ad.twitter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.os.Vibrator;

import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.ad.log.AdLog;

/**
 * @description:Tweets详细列表数据适配器
 */
public class TweetsListViewAdapter extends BaseAdapter {

    /**
     * Debounce window in milliseconds; mClickedTime is one adapter field, so a tap on any row
     * blocks taps on every row for this long.
     */
    private static final long MAX_CLICK_INTERVAL = 800;
    long mClickedTime = 0;

    /**
     * Kept by reference, so addData appends to the same list object the caller passed in.
     */
    private List<TopicListItemBean> mData;
    Context mContext;

    public TweetsListViewAdapter(Context context, List<TopicListItemBean> data) {
        mContext = context;
        mData = data;
    }

    public void updateData(List<TopicListItemBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void addData(List<TopicListItemBean> data) {
        // A null list is replaced by a new empty one before appending, so the first page can be
        // added to an adapter created without data.
        if (null == mData) {
            mData = new ArrayList<TopicListItemBean>();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == mData ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and view lookups happen only for a new row view; recycled views reuse the
        // holder from their tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tweets_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.face = (ImageView) convertView.findViewById(R.id.tweets_face);
            holder.nickName = (TextView) convertView.findViewById(R.id.tweets_nick_name);
            holder.screenName = (TextView) convertView.findViewById(R.id.tweets_screen_name);
            holder.time = (TextView) convertView.findViewById(R.id.tweets_time);
            holder.content = (TextView) convertView.findViewById(R.id.tweets_content);
            holder.pic = (ImageView) convertView.findViewById(R.id.tweets_image);
            holder.reply = (ImageView) convertView.findViewById(R.id.tweets_icon_1);
            holder.forward = (ImageView) convertView.findViewById(R.id.tweets_icon_2);
            holder.collect = (ImageView) convertView.findViewById(R.id.tweets_icon_3);
            holder.rt = (TextView) convertView.findViewById(R.id.tweets_rt);
            convertView.setTag(holder);
        }

        // Listeners are set again on each bind so they capture this position's bean rather than
        // the bean that was shown before the view was recycled.
        final TopicListItemBean bean = mData.get(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Picasso.with(mContext).load(bean.face).into(holder.face);
        holder.face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwitterTopicUtils.openPersonalHomePage(mContext, bean.callWho);
                AdLog.getInstance().addCount(184);
            }
        });
        holder.nickName.setText(bean.name);
        holder.nickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwitterTopicUtils.openPersonalHomePage(mContext, bean.callWho);
                AdLog.getInstance().addCount(184);
            }
        });
        holder.screenName.setText("@" + bean.callWho);
        holder.time.setText(TwitterTopicUtils.getTweetTimeStr(bean.time));
        holder.content.setText(bean.content);
        holder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Vibrates for 30 ms and shows a toast only if the copy succeeded; returning false
                // leaves the long press unconsumed.
                if (TwitterTopicUtils.copyToClipboard(((TextView) v).getText().toString(), mContext)) {
                    Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(30);
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.twitter_topic_clip_toast), Toast.LENGTH_SHORT).show();
                    AdLog.getInstance().addCount(172);
                }
                return false;
            }
        });
        // Visibility is set in both branches, so a recycled view that showed an image hides it for
        // a row without one.
        if (!TextUtils.isEmpty(bean.pic)) {
            holder.pic.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(bean.pic).fit().into(holder.pic);
            holder.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof ImageView) {
                        Drawable drawable = ((ImageView) v).getDrawable();
                        // The large-picture message is sent only once Picasso has placed a
                        // drawable, i.e. after the image has loaded.
                        if (null != drawable) {
                            TwitterTopicManager.getInstance(mContext).sendMessage(TwitterTopicManager.MESSAGE_SHOW_BIG_PIC, -1, bean.pic);
                            AdLog.getInstance().addCount(168);
                        }
                    }

                }
            });
        } else
            holder.pic.setVisibility(View.GONE);

        // 防止短时间内重复点击
        final View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: taps at 1000 ms and 1500 ms are 500 ms apart, which is not above 800,
                // so the second tap is ignored.
                if (System.currentTimeMillis() - mClickedTime > MAX_CLICK_INTERVAL) {
                    mClickedTime = System.currentTimeMillis();
                    // If openTweetsWindow returns false, the browser is opened with the button's
                    // Integer tag (102, 101 or 100); a missing or non-Integer tag leaves id at -1,
                    // and nothing is opened.
                    if (!TwitterTopicUtils.openTweetsWindow(mContext, bean.tweetId)) {
                        int id = -1;
                        try {
                            id = (Integer) v.getTag();
                        } catch (Exception e) {
                        }
                        if (-1 != id)
                            TwitterTopicUtils.openTweetsBrowser(mContext, bean.tweetId, id);
                    }
                    AdLog.getInstance().addCount(189);
                }
            }
        };

        holder.reply.setOnClickListener(o);
        // The tags are set on every bind, and the shared listener reads them to tell the three
        // buttons apart.
        holder.reply.setTag(102);

        holder.forward.setOnClickListener(o);
        holder.forward.setTag(101);

        holder.collect.setOnClickListener(o);
        holder.collect.setTag(100);

        holder.rt.setText(bean.count + "RT");

        return convertView;
    }

    /**
     * @description:用于gc和缓存优化的容器
     */
    class ViewHolder {
        public ImageView face;
        public TextView nickName;
        public TextView screenName;
        public TextView time;

        public ImageView reply;
        public ImageView forward;
        public ImageView collect;
        public TextView rt;

        public TextView content;
        public ImageView pic;

    }

}
