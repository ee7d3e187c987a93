package jp.obdanor.simeji.skin.widget;

import android.view.View;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.widget.AbstractHolderAdapter;

/**
 * Holder for one report reason. The adapter marks the choice through mTypeView's selected state.
 */
public class SkinOursReportAdapter$ReportViewHolder extends AbstractHolderAdapter.ViewHolder {
   final SkinOursReportAdapter mAdapter;
   public TextView mTypeView;

   public SkinOursReportAdapter$ReportViewHolder(SkinOursReportAdapter adapter, View view) {
      super(view);
      mAdapter = adapter;
      mTypeView = (TextView) view.findViewById(R.id.skin_report);
   }
}
