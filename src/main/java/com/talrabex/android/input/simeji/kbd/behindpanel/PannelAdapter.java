package com.talrabex.android.input.simeji.kbd.behindpanel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Binds the panel items to the grid of KeyboardBehindPannelLayout; each item makes its own view.
 * The list is shared, so notifyDataSetChanged shows the items the layout adds or removes.
 */
class PannelAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<IPannelItem> mItems;

    PannelAdapter(Context context, List<IPannelItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mItems.get(position).getView(mContext, convertView, parent);
    }
}
