/*
 * Toggles the radio image of a tapped extended-dictionary row between on and off. The image view's
 * tag records the drawable id now shown, and delete() later reads that tag to find the selected
 * rows.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zhineng.riyu.shurufangpsagswsb.R;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final SettingExtDictDeleteActivity activity;

    ItemClickListener(SettingExtDictDeleteActivity act) {
        activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> listview, View convertView,
            int position, long id) {
        ImageView check = (ImageView) convertView.findViewById(R.id.item_jump);
        // A row without a tag counts as off, so the first tap turns it on and tags it as on.
        int resWhere = check.getTag() == null ? R.drawable.setting_select_radio_off
                : (Integer) check.getTag();
        if (resWhere == R.drawable.setting_select_radio_off) {
            int res = R.drawable.setting_select_radio_on;
            check.setImageResource(res);
            check.setTag(res);
        } else {
            int res = R.drawable.setting_select_radio_off;
            check.setImageResource(res);
            check.setTag(res);
        }
    }

}
