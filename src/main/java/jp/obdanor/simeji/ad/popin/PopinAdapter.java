/*
 * Binds a list of PopinData into grid cells that show each item's icon through Picasso and, on
 * tap, open the item's URL in PopinWebviewActivity, with the popin list page as the page to open
 * on back. Each cell keeps one ViewHolder whose click listener is pointed at the current item's
 * URL and counter id on every bind. A tap also calls PopinFacade's reset, which closes its popup
 * and sets the load status back to 0.
 */
package jp.obdanor.simeji.ad.popin;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrabex.android.input.simeji.util.UserLog;
import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

public class PopinAdapter extends BaseAdapter {

    Context mContext;
    /**
     * The constructor stores this reference as given, and getCount and getView read it directly.
     */
    private List<PopinData> mList;

    public PopinAdapter(Context context, List<PopinData> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new cell is inflated and tagged only when there is no view to recycle; a recycled view
        // already carries its holder and listener in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.popin_item_view, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView)convertView.findViewById(R.id.img);
            holder.listener = new OnPopinClickListener();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Position 0 is only bound while the grid has no children yet
        if (position > 0 || position == parent.getChildCount()) {
            PopinData info = mList.get(position);
            // The parser's optString yields an empty string for a missing icon, so both null and
            // empty fall to the clearing branch.
            if (info.icon != null && !"".equals(info.icon)) {
                Picasso.with(mContext)
                        .load(info.icon)
                        .into(holder.imageView);
            } else {
                // Cancelling stops a load still pending from the item this recycled view showed
                // before, so it cannot fill the image after it is cleared.
                Picasso.with(mContext).cancelRequest(holder.imageView);
                holder.imageView.setImageDrawable(null);
            }
            holder.listener.setUrl(info.url);
            // Only the first eight positions get a counter id: position 0 logs 941 and position 7
            // logs 948. Later positions get -1, which onClick skips.
            if (position < 8) {
                holder.listener.setId(941 + position);
            } else {
                holder.listener.setId(-1);
            }
            convertView.setOnClickListener(holder.listener);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        OnPopinClickListener listener;
    }

    /**
     * One listener belongs to one cell and is reused; each bind overwrites its URL and id.
     */
    class OnPopinClickListener implements View.OnClickListener {

        private String mUrl;
        private int mId;

        /**
         * Starting at -1 means a listener that was never given an id logs no count.
         */
        OnPopinClickListener() {
            mId = -1;
        }

        @Override
        public void onClick(View v) {
            // A null URL makes the tap do nothing; an empty string still opens the web activity.
            if (mUrl != null) {
                Intent it = new Intent(mContext.getApplicationContext(), PopinWebviewActivity.class);
                // The activity is started from the application context, which is not an activity,
                // so the new-task flag is needed.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra(PopinWebviewActivity.BUNDLE_KEY_URL, mUrl);
                // The jump extra is the popin list page with device parameters appended; the web
                // activity opens it when the user backs out.
                it.putExtra(PopinWebviewActivity.BUNDLE_KEY_JUMP, PopinDataParser.appendUrl(PopinDataParser.URL_POPIN_LIST));
                mContext.getApplicationContext().startActivity(it);
                if (mId > 0) {
                    UserLog.addCount(mId);
                }
                PopinFacade.getInstance().reset();
            }
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public void setId(int id) {
            mId = id;
        }
    }
}
