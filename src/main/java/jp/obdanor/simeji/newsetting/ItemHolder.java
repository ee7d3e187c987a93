/*
 * Caches the child views of one settings-list row, so SettingListAdapter.getView finds them once
 * per inflated row and then reuses them through the row's tag.
 */
package jp.obdanor.simeji.newsetting;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ItemHolder {
    final SettingListAdapter adapter;
    ImageView icon;
    ImageView mark;
    TextView title;
    TextView summary;
    ImageView iconRight;
    LinearLayout layout;
    RelativeLayout adLayout;

    ItemHolder(SettingListAdapter adapter) {
        this.adapter = adapter;
    }
}
