/*
 * Binds cloud data items to list rows that show a title plus either a checkbox or a progress
 * spinner. For paying users an item's status drives the row: 2 shows the spinner, 1 a checked box,
 * anything else an unchecked box, and the box is wired to the listener from
 * setCheckedChangeListener. Each checkbox carries its item as tag so that listener can tell which
 * entry was tapped; callers then change state through setCloudItemLoading and setCloudItemCheck,
 * which match items by id and redraw the list.
 */
package jp.obdanor.simeji.cloudservices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.LinkedList;

public class CloudDataAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private final static String TAG = CloudDataAdapter.class.getSimpleName();
	private Context mContext = null;
	private LayoutInflater mInflater;
	/**
	 * setData stores the caller's list by reference, so edits the caller makes later show on the
	 * next redraw.
	 */
	private LinkedList<CloudDataListItem> mDataList = new LinkedList<CloudDataListItem>();
	private View.OnClickListener mCheckedClickListener;

	private boolean mShowCheck = true;

	public CloudDataAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setCheckedChangeListener(View.OnClickListener listener) {
		mCheckedClickListener = listener;
	}

	public void setData(LinkedList<CloudDataListItem> lst) {
		mDataList = lst;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list passed to setData counts as empty.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cloudservice_dictdetail_listitem, null);
			holder = new Holder();
			holder.progress = convertView.findViewById(R.id.progressBar);
			holder.title = (TextView) convertView.findViewById(R.id.cs_title);
			holder.status = (CheckBox) convertView.findViewById(R.id.cs_checkbox);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		CloudDataListItem item = mDataList.get(position);
		// The tag lets the shared click listener find this row's item.
		holder.status.setTag(item);

		// A null or empty title hides the text view entirely.
		if (item.title != null && !"".equals(item.title)) {
			holder.title.setText(item.title);
			holder.title.setVisibility(View.VISIBLE);
		} else {
			holder.title.setVisibility(View.GONE);
		}

		// Reset first because a recycled row may still show the spinner from its previous item.
		holder.progress.setVisibility(View.GONE);

		// show check or not
		if (mShowCheck) {
			holder.status.setVisibility(View.VISIBLE);
		} else {
			holder.status.setVisibility(View.GONE);
		}
		// show status: 2 = loading, 1 = loaded
		if (UserInfoHelper.isPayed(mContext)) {
			if (item.status == 2) {
				holder.status.setVisibility(View.GONE);
				holder.progress.setVisibility(View.VISIBLE);
			} else if (item.status == 1) {
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setChecked(true);
			} else {
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setChecked(false);
			}
			holder.status.setOnClickListener(mCheckedClickListener);
		} else {
			// Non-paying users may see the box but cannot toggle it.
			holder.status.setClickable(false);
		}

		return convertView;
	}

	/**
	 * Marks every item with the same id as loading.
	 */
	public void setCloudItemLoading(CloudDataListItem item) {
		for (int i = 0; i < mDataList.size(); i++) {
			// Ids are compared with equals, so each listed item needs a non-null id; every entry
			// with a matching id is updated.
			if (mDataList.get(i).id.equals(item.id)) {
				CloudDataListItem cloudItem = mDataList.get(i);
				cloudItem.status = 2;
				mDataList.set(i, cloudItem);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Takes effect when rows are next bound; no redraw is triggered here.
	 */
	public void showCheck(boolean show) {
		mShowCheck = show;
	}

	public void setCloudItemCheck(CloudDataListItem item) {
		for (int i = 0; i < mDataList.size(); i++) {
			if (mDataList.get(i).id.equals(item.id)) {
				CloudDataListItem cloudItem = mDataList.get(i);
				// Copies only the status; other fields of the argument are ignored.
				cloudItem.status = item.status;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Caches a row's child views in its tag so recycled rows skip the view lookups.
	 */
	class Holder {
		View progress;
		TextView title;
		CheckBox status;
	}

}
