/*
 * Lists report reasons from a JSONArray, showing each entry's name and keeping at most one
 * selected. The selected index lives on the adapter. select toggles the selected state on the
 * holders currently shown, and bindView reapplies it whenever a row is bound, so rows off screen
 * get the right state later.
 */
package jp.obdanor.simeji.skin.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.widget.AbstractHolderAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkinOursReportAdapter extends AbstractHolderAdapter<SkinOursReportAdapter.ReportViewHolder> {
   private Context mContext;
   private JSONArray mData;
   /**
    * -1 means nothing is selected.
    */
   private int mSelectPosition = -1;

   public SkinOursReportAdapter(Context context) {
      mContext = context;
   }

   public void select(int position) {
      // The holder lookup can return null for rows not currently shown; those are skipped here and
      // corrected by bindView when next bound.
      ReportViewHolder lastViewHolder = getViewHolderAtPosition(mSelectPosition);
      if (lastViewHolder != null) {
         lastViewHolder.mTypeView.setSelected(false);
      }
      mSelectPosition = position;
      ReportViewHolder currentViewHolder = getViewHolderAtPosition(mSelectPosition);
      if (currentViewHolder != null) {
         currentViewHolder.mTypeView.setSelected(true);
      }
   }

   public int getSelectedPosition() {
      return mSelectPosition;
   }

   public void setData(JSONArray data) {
      mData = data;
      // Clears the selection, since an old index would point into the new list.
      mSelectPosition = -1;
      notifyDataSetChanged();
   }

   @Override
   public int getCount() {
      return mData != null ? mData.length() : 0;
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
   protected ReportViewHolder createViewHolder(int position, ViewGroup parent) {
      View view = LayoutInflater.from(mContext).inflate(R.layout.item_skin_report, parent, false);
      return new ReportViewHolder(this, view);
   }

   @Override
   protected void bindView(ReportViewHolder holder, int position) {
      try {
         JSONObject data = mData.getJSONObject(position);
         holder.mTypeView.setText(data.optString("name"));
         // Recycled rows need the state set both ways, not only turned on.
         holder.mTypeView.setSelected(position == mSelectPosition);
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   public static class ReportViewHolder extends AbstractHolderAdapter.ViewHolder {
      final SkinOursReportAdapter mAdapter;
      public TextView mTypeView;

      public ReportViewHolder(SkinOursReportAdapter adapter, View view) {
         super(view);
         mAdapter = adapter;
         mTypeView = (TextView) view.findViewById(R.id.skin_report);
      }
   }
}
