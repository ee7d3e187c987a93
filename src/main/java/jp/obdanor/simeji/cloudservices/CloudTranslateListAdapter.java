/*
 * Shows translation language pairs, each row with source and target language text from string
 * resources and an optional checkbox. setCheck marks the chosen language and setShowCheck shows or
 * hides the checkbox on every row; both redraw afterward. Each row's layout and checkbox share one
 * click listener and carry their LanguageItem as the view tag, so the listener reads the tapped
 * item from the clicked view.
 */
package jp.obdanor.simeji.cloudservices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

public class CloudTranslateListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<LanguageItem> mDataList = new ArrayList<LanguageItem>();
    private View.OnClickListener mClickListener;

    /**
     * srcId and desId are string resource ids passed to setText; language is the key that setCheck
     * matches on.
     */
    public static class LanguageItem {
        public String language;
        public int srcId;
        public int desId;
        public boolean showCheck;
        public boolean setCheck;

        public LanguageItem(String language, int srcId, int desId, boolean showCheck, boolean setCheck) {
            this.language = language;
            this.srcId = srcId;
            this.desId = desId;
            this.showCheck = showCheck;
            this.setCheck = setCheck;
        }

        /**
         * Checks the item only when its language equals showLang; showLang must not be null, since
         * equals is called on it.
         */
        public LanguageItem(String language, int srcId, int desId, boolean showCheck, String showLang) {
            this.language = language;
            this.srcId = srcId;
            this.desId = desId;
            this.showCheck = showCheck;
            this.setCheck = showLang.equals(language) ? true : false;
        }
    }

    public CloudTranslateListAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Unlike setCheck and setShowCheck, this does not call notifyDataSetChanged, so the caller
     * must trigger the redraw; the list must be non-null because getCount calls size on it.
     */
    public void setData(List<LanguageItem> list) {
        mDataList = list;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnLanClickListener(View.OnClickListener l) {
        mClickListener = l;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LanguageItem item = mDataList.get(position);

        Holder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cloudservice_translate_listitem, null);
            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.layout_translate_listitem);
            holder = new Holder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_translate_listitem);
            holder.layout.setId(position);
            holder.language1 = (TextView) convertView.findViewById(R.id.cs_translate_language1);
            holder.language2 = (TextView) convertView.findViewById(R.id.cs_translate_language2);
            holder.status = (CheckBox) convertView.findViewById(R.id.cs_translate_checkbox);
            // The checkbox id is set to the row position here and again on every reuse, so it
            // always matches the row now shown.
            holder.status.setId(position);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            holder.status.setId(position);
        }

        if (item != null) {
            holder.language1.setText(item.srcId);
            holder.language1.setVisibility(View.VISIBLE);
            holder.language2.setText(item.desId);
            holder.language2.setVisibility(View.VISIBLE);
            // The adapter attaches no checked-change listener, so setting the state during a bind
            // never writes back into the data.
            holder.status.setChecked(item.setCheck);
            if (item.showCheck) {
                holder.status.setVisibility(View.VISIBLE);
            } else {
                holder.status.setVisibility(View.GONE);
            }
        }

        // Tags are refreshed on every bind so a reused row reports its current item, not the one
        // it was first inflated for.
        holder.layout.setTag(item);
        holder.layout.setOnClickListener(mClickListener);
        holder.status.setTag(item);
        holder.status.setOnClickListener(mClickListener);

        return convertView;
    }

    public void setCheck(LanguageItem data) {
        // Clears every item, then checks each item whose language equals the given one. For
        // languages [ja, en] and data en, ja ends false and en true; a language that matches
        // nothing leaves all rows unchecked.
        for (int i = 0; i < mDataList.size(); ++i) {
            mDataList.get(i).setCheck = false;
            if (mDataList.get(i).language.equals(data.language)) {
                mDataList.get(i).setCheck = true;
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Applies the same visibility to every item, then redraws so all rows show or hide their
     * checkbox together.
     */
    public void setShowCheck(boolean status) {
        for (LanguageItem item : mDataList) {
            item.showCheck = status;
        }
        this.notifyDataSetChanged();
    }

    static class Holder {
        LinearLayout layout;
        TextView language1;
        TextView language2;
        CheckBox status;
    }
}
