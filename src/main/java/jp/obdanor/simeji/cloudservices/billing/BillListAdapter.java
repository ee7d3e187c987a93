/*
 * Backs a list of purchasable items in which each row shows a period text, a price text and a
 * checkbox, and the checkboxes act as one radio group. Each row's checkbox carries its position as
 * a tag. The shared click listener uses that tag to uncheck every item, mark the clicked one,
 * refresh the list and notify the registered OnItemCheckListener. Checked state lives in the
 * BillingListItem objects rather than in the views, so recycled rows are redrawn from the list.
 * The constructor keeps a reference to the caller's list, so later changes to it appear on the
 * next refresh.
 */
package jp.obdanor.simeji.cloudservices.billing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

public class BillListAdapter extends BaseAdapter {

	List<BillingListItem> mBillingList;
	private Context mContext;
	OnItemCheckListener mOnItemCheckListener;

	public BillListAdapter(Context mContext, List<BillingListItem> mbList) {
		this.mContext = mContext;
		this.mBillingList = mbList;

	}

	public void setOnItemCheckListener(OnItemCheckListener l) {
		mOnItemCheckListener = l;
	}

	private View.OnClickListener mCheckListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A missing tag or a position outside the list is ignored, so nothing changes and no
			// listener is called.
			if (v.getTag() == null) {
				return;
			}
			Integer position = (Integer) v.getTag();
			if (position < 0 || position >= mBillingList.size()) {
				return;
			}
			for (BillingListItem item : mBillingList) {
				item.checked = false;
			}
			BillingListItem item = mBillingList.get(position);
			item.checked = true;
			// A refresh is needed because other visible rows still show their old checkbox state
			// until getView runs again.
			notifyDataSetChanged();

			if (mOnItemCheckListener != null) {
				mOnItemCheckListener.onCheck(item);
			}
		}
	};

	@Override
	public int getCount() {
		return mBillingList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBillingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated once and its ViewHolder is stored as the row's tag. The checkbox's own
		// tag holds the position, which is a separate tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gpsubs_billing_item, null);
			holder = new ViewHolder();
			holder.periodTv = (TextView) convertView.findViewById(R.id.period);
			holder.priceTv = (TextView) convertView.findViewById(R.id.price);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.radio);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BillingListItem item = mBillingList.get(position);
		
		// INVISIBLE keeps the space, so rows stay aligned. Both branches must set visibility
		// because a recycled row keeps whatever the previous item left.
		if(item.periodText!=null){
			holder.periodTv.setVisibility(View.VISIBLE);
			holder.periodTv.setText(item.periodText);
		}else{
			holder.periodTv.setVisibility(View.INVISIBLE);
		}
			
		if(item.priceText!=null){
			holder.priceTv.setVisibility(View.VISIBLE);
			holder.priceTv.setText(item.priceText);
			}else{
				holder.priceTv.setVisibility(View.INVISIBLE);
			}
		// Checked state, position tag and listener are reset on every bind because the view may
		// last have shown another position.
		holder.checkBox.setChecked(item.checked);
		holder.checkBox.setTag(position);
		holder.checkBox.setOnClickListener(mCheckListener);
		
		return convertView;
	}

	/**
	 * Data for one row: the item to buy, whether it is the selected row, and the display texts. A
	 * null text hides its view.
	 */
	public static class BillingListItem {
		public BillingItem billingItem;
		public boolean checked = false;
		public int userLogIndexBuy = -1;
		public int userLogIndexRebuy = -1;
		public String periodText;
		public String priceText;
	}

	public interface OnItemCheckListener {
		public void onCheck(BillingListItem item);
	}

	public static class ViewHolder {
		TextView periodTv;
		TextView priceTv;
		CheckBox checkBox;
	}
}
