/*
 * Renders a list of CloudServicesListItem rows, each with optional title, summary, left and right
 * icons, plus either a tap target or a switch. setData swaps in the list and redraws. getView
 * reuses row views through a Holder kept in the view tag, and resets each row's text, icons,
 * switch and click handlers so a reused row keeps nothing from its old item. Switch rows write
 * their state through AdFilterHelper and, when the entrance code is 100, add a UserLog count when
 * turned on.
 */
package jp.obdanor.simeji.cloudservices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.ad.AdFilterHelper;

public class CloudServicesListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<CloudServicesListItem> mList;
    /**
     * Entrance code given at construction; the switch listener compares it with 100 to decide
     * whether to log.
     */
    int mEntrance;

    Context mContext;

    public CloudServicesListAdapter(Context context, int entrance) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mEntrance = entrance;
    }

    @Override
    public int getCount() {
        // With no data set yet the adapter reports zero rows, so the list can be attached before
        // setData is called.
        return mList == null ? 0 : mList.size();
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
    public View getView(int position, View convertView, final ViewGroup parent) {
        Holder holder = null;

        if (convertView == null) {
            // Inflated with a null parent; the five child views are looked up once here and cached
            // in the Holder for later binds.
            convertView = mInflater.inflate(R.layout.activity_cloudservices_list_item, null);
            holder = new Holder();
            holder.icon = (ImageView) convertView.findViewById(R.id.csitem_icon);
            holder.title = (TextView) convertView.findViewById(R.id.csitem_title);
            holder.summary = (TextView) convertView.findViewById(R.id.csitem_summary);
            holder.iconRight = (ImageView) convertView.findViewById(R.id.csitem_jump);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.csitem_switch);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final CloudServicesListItem item = mList.get(position);

        // Null or empty text hides the view (GONE) instead of leaving a blank line; the VISIBLE
        // branch is needed because a reused row may have been hidden for its old item.
        if (item.title == null || "".equals(item.title)) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setText(item.title);
            holder.title.setVisibility(View.VISIBLE);
        }

        if (item.summary == null || "".equals(item.summary)) {
            holder.summary.setVisibility(View.GONE);
        } else {
            holder.summary.setText(item.summary);
            holder.summary.setVisibility(View.VISIBLE);
        }

        // A resource id of 0 means no icon, since 0 is never a valid Android resource id.
        if (item.iconLeft == 0) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setImageResource(item.iconLeft);
            holder.icon.setVisibility(View.VISIBLE);
        }

        if (item.iconRight == 0) {
            holder.iconRight.setVisibility(View.GONE);
        } else {
            holder.iconRight.setImageResource(item.iconRight);
            holder.iconRight.setVisibility(View.VISIBLE);
        }

        // 开关
        if (item.type == CloudServicesListItem.CSType.Checkbox) {
            // 广告过滤开关
            holder.checkbox.setOnCheckedChangeListener(null);
            // The old listener was cleared just above so that setting a reused row's state does
            // not fire its previous listener and change the ad-filter setting. switchStatus 1
            // shows checked, -1 shows a disabled switch, and any other value (for example 0) gives
            // an enabled, unchecked switch.
            holder.checkbox.setChecked(item.switchStatus == 1 ? true : false);
            holder.checkbox.setEnabled(item.switchStatus == -1 ? false : true);
            holder.checkbox.setVisibility(View.VISIBLE);
            // The switch takes the right icon's place, so the right icon is hidden even when
            // iconRight is set.
            holder.iconRight.setVisibility(View.GONE);

            // A disabled switch gets no listener, so it stays with the null listener set above.
            if (holder.checkbox.isEnabled()) {
                holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Stores the new state as the default, then calls updateData, in that
                        // order; the count is added only when the switch turns on from entrance
                        // 100.
                        AdFilterHelper.getInstance().setDefaultOnOff(isChecked);
                        AdFilterHelper.getInstance().updateData();
                        if (isChecked && mEntrance == 100) {
                            UserLog.addCount(mContext, 770);
                        }
                    }
                });
            }
        } else {
            // A row recycled from a checkbox row hides the switch and shows the right icon view
            // again when the item has one.
            if (holder.checkbox.getVisibility() != View.GONE) {
                holder.checkbox.setVisibility(View.GONE);
                holder.iconRight.setVisibility(item.iconRight == 0 ? View.GONE : View.VISIBLE);
            }
        }

        // Cleared first so a reused row keeps no click handler from its previous item.
        convertView.setOnClickListener(null);
        if (mContext != null && item.intent != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(item.intent);
                }
            });
        }

        // When an item has both an intent and its own click listener, this call replaces the
        // intent handler, since a view holds only one click listener.
        if (item.click != null) {
            convertView.setOnClickListener(item.click);
        }

        return convertView;
    }

    /**
     * Cached child views of one row, stored in the row's tag so findViewById runs only when a row
     * is first inflated.
     */
    static class Holder {
        ImageView icon, iconRight;
        TextView title, summary;
        CheckBox checkbox;
    }

    public void setData(List<CloudServicesListItem> list) {
        // The list is held by reference, not copied; later changes to it show only after the next
        // notifyDataSetChanged.
        this.mList = list;
        this.notifyDataSetChanged();
    }
}
