/*
 * Provides the base panel tile: an icon and label with a red-dot badge that follows
 * MainProcessRedPointManager under the item's badge key. getView inflates the tile once, keeps it
 * in a weak reference and registers the item as an observer. onPanelOpen registers again and
 * refreshes the badge, onPanelclose unregisters, and notifyRedPointChange shows or hides the
 * badge. A click first clears the red-point state and then calls the listener. The constructor
 * also reads a launch count from default preferences under a key derived from the badge key.
 */
package com.talrabex.android.input.simeji.kbd.behindpanel.item;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.kbd.behindpanel.IPannelItem;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.lang.ref.WeakReference;

import jp.obdanor.simeji.redmark.IRedPointsObserver;
import jp.obdanor.simeji.redmark.MainProcessRedPointManager;
import jp.obdanor.simeji.redmark.RedPointData;

public class BasePannelItem implements IPannelItem , IRedPointsObserver{


    /**
     * Receives the item that was clicked, so one listener can serve several items.
     */
    public interface OnBasePanneItemClickListener {
        public void onClicked(BasePannelItem mSelf);
    }

    /**
     * Subclasses fill different fields. This class sets icon, badge and label, while AdPannelItem
     * sets icon, label and btn.
     */
    public static class ViewHolder {
        public ImageView icon;
        public TextView label;
        public View badge;
        public View adview;
        public Button btn;
    }

    /**
     * Key for both the red-point data and the stored launch count. If none is given, it defaults
     * to the class name.
     */
    protected String badgeKey = null;
    private Drawable icon;
    protected String label;
    private Context context;
    /**
     * Package-private so OnItemClickListener can read it. While it is null, a click only clears
     * the badge state.
     */
    OnBasePanneItemClickListener listener = null;

    /**
     * Weak reference to the built tile. Every view update checks that it is still set before
     * touching the view.
     */
    protected WeakReference<View> viewRef = null;

    protected WeakReference<View> getViewRef() {
        return viewRef;
    }

    public BasePannelItem(Context context, Drawable icon, String label, String badgeKey,
            OnBasePanneItemClickListener listener) {
        this.icon = icon;
        this.label = label;
        this.listener = listener;
        this.context = context;
        // Example: CloudServicePannelItem passes no key, so its badge key is its fully qualified
        // class name. Its count is then read from "TAG_COUNT" followed by that name.
        this.badgeKey = (badgeKey == null ? this.getClass().getName() : badgeKey);
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        // Read once at construction and not written anywhere in this class. A missing key yields
        // 0.
        count = pre.getInt(TAG_COUNT+this.badgeKey, 0);
    }

    public BasePannelItem(Context context, Drawable icon, String label, String badgeKey) {
        this(context, icon, label, badgeKey, null);
    }

    public BasePannelItem(Context context, Drawable icon, String label) {
        this(context, icon, label, null, null);
    }

    /**
     * Returns this so the call can be chained. A listener set here replaces the one given to the
     * constructor.
     */
    public BasePannelItem setOnBasePanneItemClickListener(OnBasePanneItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public String getBadgeKey() {
        return badgeKey;
    }

    public Context getContext() {
        return context;
    }

    private int count;
    private static final String TAG_COUNT = "TAG_COUNT";

    @Override
    public int getLauchCount() {
        return count;
    }


    @Override
    public View getView(Context context, View convertView, ViewGroup parent) {
        if (viewRef == null || viewRef.get() == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.keyboard_behind_pannel_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.badge = (View) convertView.findViewById(R.id.badge);
            holder.label = (TextView) convertView.findViewById(R.id.label);
            convertView.setTag(holder);

            // Registers each time the tile is built, so a rebuilt view keeps receiving red-point
            // changes.
            MainProcessRedPointManager.getInstance().registerRedPointObserver(badgeKey, this);

            viewRef = new WeakReference<View>(convertView);

            holder.icon.setImageDrawable(icon);
            holder.label.setText(label);
            holder.badge.setBackgroundResource(R.drawable.newmark);
            // The first display uses reallyShow, while onPanelOpen uses canShow. A click clears
            // the state if either flag is set.
            RedPointData data =  MainProcessRedPointManager.getInstance().getRedPointData(badgeKey);
            if(data != null &&data.reallyShow){
                holder.badge.setVisibility(View.VISIBLE);
            }else{
                holder.badge.setVisibility(View.GONE);
            }
            // The click listener holds the item strongly, so the item stays reachable as long as
            // its view does.
            convertView.setOnClickListener(new OnItemClickListener(this));
        } else {
            convertView = viewRef.get();
        }

        return convertView;
    }

    @Override
    public void onPanelOpen() {
        // Registers again on every open, because onPanelclose removes the observer by key.
        MainProcessRedPointManager.getInstance().registerRedPointObserver(badgeKey, this);
        if (viewRef != null && viewRef.get() != null) {
            ViewHolder holder = (ViewHolder) viewRef.get().getTag();
            RedPointData data =  MainProcessRedPointManager.getInstance().getRedPointData(badgeKey);
            // If no data exists for the key, the badge is hidden, just as when canShow is false.
            if(data !=null && data.canShow){
                if (holder.badge != null && holder.badge.getVisibility() != View.VISIBLE) {
                    holder.badge.setVisibility(View.VISIBLE);
                }
            }else{
                if (holder.badge != null && holder.badge.getVisibility() == View.VISIBLE) {
                    holder.badge.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPanelclose() {
        // Unregisters by badge key only. No changes arrive until the next onPanelOpen or until
        // getView rebuilds the tile.
        MainProcessRedPointManager.getInstance().unregisterRedPointObserver(badgeKey);
    }

    @Override
    public void notifyRedPointChange(boolean show) {
        // Does nothing if the tile was never built or has been collected.
        if (viewRef != null && viewRef.get() != null) {
            ViewHolder holder = (ViewHolder) viewRef.get().getTag();
            if (show) {
                if (holder.badge != null && holder.badge.getVisibility() != View.VISIBLE) {
                    holder.badge.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.badge != null && holder.badge.getVisibility() == View.VISIBLE) {
                    holder.badge.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * A static class that holds the item explicitly instead of referring to it as an enclosing
     * instance.
     */
    public static class OnItemClickListener implements View.OnClickListener {

        final BasePannelItem item;

        public OnItemClickListener(BasePannelItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            RedPointData data = MainProcessRedPointManager.getInstance().getRedPointData(item.badgeKey);
            // The badge state is saved as cleared before the listener runs, so the listener
            // already sees the updated red-point data.
            if (data != null && (data.canShow || data.reallyShow)) {
                MainProcessRedPointManager.getInstance().saveRedPointsChange(v.getContext(), item.badgeKey, false);
            }
            if (item.listener != null) {
                item.listener.onClicked(item);
            }
        }
    }

}
