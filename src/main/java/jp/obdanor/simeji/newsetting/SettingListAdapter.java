/*
 * Supplies rows for a settings list built from SettingListItem objects, with room for one optional
 * ad view inserted at a chosen row. getCount adds one to the list size when an ad position is set.
 * getView maps each visible row back to a list index by subtracting one for rows after the ad.
 * Every row uses the same layout, whose normal part and ad container are switched per position,
 * and its views are cached in an ItemHolder stored as the row's tag. setData must be called first,
 * since addSettingData and removeSettingData do nothing while the list is null.
 */
package jp.obdanor.simeji.newsetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

public class SettingListAdapter extends BaseAdapter {
    private List<SettingListItem> mList;
    Context mContext;
    private LayoutInflater mInflater;
    /**
     * -1 means there is no ad; any other value is the adapter row where the ad view appears.
     */
    private int mAdPosition = -1;
    private View mAdView;

    public SettingListAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // the ad, when present, takes one extra row
        return mList == null ? 0 : (mList.size() + (mAdPosition == -1 ? 0 : 1));
    }

    /**
     * Replaces any earlier ad and position, so the adapter holds at most one ad.
     */
    public void addAd(View adView, int position) {
        mAdView = adView;
        mAdPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Uses the position directly as a list index, without the ad shift that getView applies.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are inflated and looked up only for new rows; recycled rows already carry
        // their ItemHolder in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_setting_main_list_item, null);
            ItemHolder holder = new ItemHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.summary = (TextView) convertView.findViewById(R.id.item_summary);
            holder.iconRight = (ImageView) convertView.findViewById(R.id.item_jump);
            holder.mark = (ImageView) convertView.findViewById(R.id.item_mark);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.normal_layout);
            holder.adLayout = (RelativeLayout) convertView.findViewById(R.id.ad_container);
            holder.adLayout.setVisibility(View.GONE);
            convertView.setTag(holder);
        }
        ItemHolder holder = (ItemHolder) convertView.getTag();
        // Clearing the listener stops a recycled row from firing the previous item's action;
        // setOnClickListener below makes the row clickable again when an action exists.
        convertView.setOnClickListener(null);
        convertView.setClickable(false);

        if (mAdPosition != -1 && mAdPosition == position) {
            holder.layout.setVisibility(View.GONE);
            holder.adLayout.setVisibility(View.VISIBLE);
            // A View can have only one parent, so the ad is first removed from a RelativeLayout
            // that held it before it is added to this row.
            if (mAdView != null && mAdView.getParent() instanceof RelativeLayout) {
                    ((RelativeLayout) mAdView.getParent()).removeAllViews();
                }
            holder.adLayout.addView(mAdView);
        } else {
            final SettingListItem item;
            // Example: with the ad at row 2, row 3 shows list item 2 and row 1 shows list item 1.
            // Rows before the ad, and all rows when there is no ad, use the position directly.
            if (mAdPosition != -1 && mAdPosition < position) {
                item = mList.get(position - 1);
            } else if (mAdPosition != -1 && mAdPosition > position) {
                item = mList.get(position);
            } else {
                item = mList.get(position);
            }
            // A recycled row that last showed the ad has its container emptied and hidden before
            // the normal content is shown.
            holder.adLayout.removeAllViews();
            holder.adLayout.setVisibility(View.GONE);
            holder.layout.setVisibility(View.VISIBLE);
            // Title, summary and both icons are each hidden when empty (null or "" text, or
            // resource id 0), so a recycled row never keeps stale content.
            if (item.title != null && !"".equals(item.title)) {
                holder.title.setText(item.title);
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
            }
            if (item.summary != null && !"".equals(item.summary)) {
                holder.summary.setText(item.summary);
                holder.summary.setVisibility(View.VISIBLE);
            } else {
                holder.summary.setVisibility(View.GONE);
            }
            if (item.iconLeft != 0) {
                holder.icon.setImageResource(item.iconLeft);
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            if (item.isShowNewMark) {
                holder.mark.setVisibility(View.VISIBLE);
            } else {
                holder.mark.setVisibility(View.GONE);
            }
            if (item.iconRight != 0) {
                holder.iconRight.setImageResource(item.iconRight);
                holder.iconRight.setVisibility(View.VISIBLE);
            } else {
                holder.iconRight.setVisibility(View.GONE);
            }
            // When an item has both an intent and a click listener, item.click wins because it is
            // assigned second.
            if (mContext != null && item.intent != null) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(item.intent);
                    }
                });

            }
            if (item.click != null) {
                convertView.setOnClickListener(item.click);
            }
        }
        return convertView;
    }

    public void setData(List<SettingListItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Items already present by equals are skipped, and no change is signalled.
     */
    public void addSettingData(SettingListItem item) {
        if (mList == null) {
            return;
        }
        if (!mList.contains(item)) {
            mList.add(item);
        } else {
            return;
        }
        notifyDataSetChanged();
    }

    public void removeSettingData(SettingListItem item) {
        if (mList == null) {
            return;
        }
        // The change is signalled even when the item was not in the list.
        mList.remove(item);
        notifyDataSetChanged();
    }

}
