/*
 * Shows the user's custom stamps, collected stamps, or both merged into one grid; a tap opens a
 * preview and a long press enters a delete mode with per-item selection. The launch intent's type
 * picks the data key. onResume registers observers on the shared stamp data manager for that key,
 * or for both keys in the combined mode, and onPause removes them and drops the merged list. Each
 * observer callback rebuilds mStampData as custom items followed by collection items and hands it
 * to the adapter. In delete mode, the footer's select all, unselect all and delete buttons act on
 * the adapter's selection flags, and deletion is routed to the manager by type.
 */
package jp.obdanor.simeji.stamp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.talrabex.android.input.simeji.App;
import com.baidu.simeji.common.data.core.DataObserver;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.stamp.data.StampCollectionProvider;
import jp.obdanor.simeji.stamp.data.StampCustomProvider;
import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.stamp.data.StampImageHelper;
import jp.obdanor.simeji.stamp.widget.StampCollectionDialogAdapter;
import jp.obdanor.simeji.stamp.widget.StampCustomDialogAdapter;
import jp.obdanor.simeji.util.UserLogIntent;
import jp.obdanor.simeji.widget.AbstractHolderAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class StampCustomActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * These are the values of EXTRA_TYPE; an absent extra defaults to TYPE_CUSTOM.
	 */
	public static final int TYPE_CUSTOM = 0;
	public static final int TYPE_COLLECTION = 1;
	public static final int TYPE_CUSTOM_OR_COLLECTION = 2;
    public static final String EXTRA_TYPE = "extra_type";

	StampCustomAdapter mAdapter;

	private View mFooterView;
	private GridView mCustomGridView;
    private StampDataManager mManager;
	/**
	 * While true, the footer and check marks are shown, and a tap toggles selection instead of
	 * opening a preview.
	 */
	private boolean mIsDeleteMode;
	/**
	 * Preview dialogs and their adapters are built lazily on the first tap, with separate
	 * instances for custom and collection previews.
	 */
	private StampDialogFragment mPreviewDialogFragment;
	private StampDialogFragment mPreviewCollectionDialogFragment;
	private StampCollectionDialogAdapter mCollectionDialogAdapter;
	private StampCustomDialogAdapter mDialogAdapter;
	private int mType;
	/**
	 * These hold the latest arrays from the two observers and their concatenation, which is shown
	 * in the grid. Previews also index into mStampData, so grid positions and preview positions
	 * line up.
	 */
	JSONArray mCustomData, mCollectionData, mStampData;
	private String mKey;

	public void resetData() {
		mStampData = null;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stamp_custom);
		if(mManager == null) {
			// Obtained from the global provider registry by key and released in onDestroy, so the
			// obtain and release must stay paired.
			mManager = (StampDataManager)GlobalDataProviderManager.getInstance().obtainProvider("key_stamp_data");
		}

        Intent intent = getIntent();
        // With no intent, or with a type outside the three listed, mKey stays null and onResume
        // registers no observer, so the grid stays empty.
        if (intent != null) {
            mType = intent.getIntExtra(EXTRA_TYPE, TYPE_CUSTOM);
	        switch (mType) {
	            case TYPE_CUSTOM:
		            mKey = StampCustomProvider.CUSTOM_KEY;
			        break;
		        case TYPE_COLLECTION:
		            mKey = StampCollectionProvider.KEY;
			        break;
		        case TYPE_CUSTOM_OR_COLLECTION:
		            // The combined type has no single provider key. Its own number as a string
		            // serves as a marker that onResume and onPause test in order to use both keys.
		            mKey = String.valueOf(TYPE_CUSTOM_OR_COLLECTION);
			        break;
	        }
        }

	    initTop();
        initGridView();
        initFooterView();
    }

	@Override
	protected void onDestroy() {
		if(mManager != null) {
			GlobalDataProviderManager.getInstance().releaseProvider("key_stamp_data");
			mManager = null;
		}
		super.onDestroy();
	}

	private void initFooterView() {
        findViewById(R.id.footer_stamp_select_all).setOnClickListener(this);
        findViewById(R.id.footer_stamp_unselect_all).setOnClickListener(this);
        findViewById(R.id.footer_stamp_delete).setOnClickListener(this);
    }

    private void initGridView() {
        mCustomGridView = (GridView) findViewById(R.id.stamp_custom_grid);
        mAdapter = new StampCustomAdapter(this);
        mCustomGridView.setAdapter(mAdapter);
        mCustomGridView.setOnItemClickListener(this);
        mCustomGridView.setOnItemLongClickListener(this);
        mFooterView = findViewById(R.id.stamp_custom_footer);
    }

	private void initTop() {
		View title_back = findViewById(R.id.setting_title_left);
		if (title_back != null) {
			title_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
	    // The combined mode needs both observers, because each one merges in the other's last
	    // array. The other modes use only mCustomObserver, whose merge then just copies one list,
	    // since mCollectionData stays null.
	    if (String.valueOf(TYPE_CUSTOM_OR_COLLECTION).equals(mKey)) {
		    mManager.registerDataObserver(StampCustomProvider.CUSTOM_KEY, mCustomObserver);
		    mManager.registerDataObserver(StampCollectionProvider.KEY, mCollectionObserver);
	    } else if (mKey != null) {
		    mManager.registerDataObserver(mKey, mCustomObserver);
	    }
		// Every resume leaves delete mode and hides the footer.
		switchToNormalMode();
    }

	/**
	 * Copies element by element, custom items first and then collection items. For example, 3
	 * custom and 2 collected stamps give positions 0 to 2 for custom and 3 to 4 for collected.
	 * Passing a new array to setData also resets the adapter's selection flags to the new length.
	 */
	private final DataObserver<JSONArray> mCustomObserver = new DataObserver<JSONArray>() {
		@Override
		public void onDataChanged(JSONArray data) {
			mCustomData = data;
			mStampData = new JSONArray();
			if(mCustomData!=null) {
				for(int i=0; i<mCustomData.length(); i++) {
					try {
						mStampData.put(mCustomData.get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if(mCollectionData!=null) {
				for(int i=0; i<mCollectionData.length(); i++) {
					try {
						mStampData.put(mCollectionData.get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if(mAdapter != null) {
				mAdapter.setData(mStampData);
			}
		}
	};

	/**
	 * Performs the same merge as mCustomObserver but stores the collection half. The two must keep
	 * the same order so that either callback produces identical positions.
	 */
	private final DataObserver<JSONArray> mCollectionObserver = new DataObserver<JSONArray>() {
		@Override
		public void onDataChanged(JSONArray data) {
			mCollectionData = data;
			mStampData = new JSONArray();
			if(mCustomData!=null) {
				for(int i=0; i<mCustomData.length(); i++) {
					try {
						mStampData.put(mCustomData.get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if(mCollectionData!=null) {
				for(int i=0; i<mCollectionData.length(); i++) {
					try {
						mStampData.put(mCollectionData.get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if(mAdapter != null) {
				mAdapter.setData(mStampData);
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Back first leaves delete mode; only in normal mode does it close the activity.
		if(!backToNormalMode()) {
			super.onBackPressed();
		}
	}

	public boolean backToNormalMode(){
		if(mIsDeleteMode) {
			switchToNormalMode();
			return true;
		}else{
			return false;
		}
	}

	@Override
	protected void onPause() {
		if (String.valueOf(TYPE_CUSTOM_OR_COLLECTION).equals(mKey)) {
			mManager.unregisterDataObserver(StampCustomProvider.CUSTOM_KEY, mCustomObserver);
			mManager.unregisterDataObserver(StampCollectionProvider.KEY, mCollectionObserver);
		} else if (mKey != null) {
			mManager.unregisterDataObserver(mKey, mCustomObserver);
		}
		// Clears the merged list while the observers are not registered.
		resetData();
		super.onPause();
	}

	/**
	 * Holds the merged stamp array plus one boolean selection flag per position, kept in a
	 * parallel array.
	 */
	public static class StampCustomAdapter extends AbstractHolderAdapter<StampCustomAdapter.StampCustomViewHolder> {
		private Context mContext;
		private JSONArray mData;
		private boolean[] mSelected;
		private boolean mIsDeleteMode;

		public StampCustomAdapter(Context context) {
			mContext = context;
		}

		/**
		 * Replacing the data discards every selection, because the flag array is recreated at the
		 * new length.
		 */
		public void setData(JSONArray data) {
			mData = data;
			mSelected = new boolean[data.length()];
			notifyDataSetChanged();
		}

		/**
		 * Returns the selected stamp objects, or null when no data has been set. Positions whose
		 * element is not a JSON object are skipped.
		 */
		public JSONArray getSelectedItemIds() {
			JSONArray array = new JSONArray();
			if (mSelected != null) {
				for (int i = 0; i < mSelected.length; i++) {
					if (mSelected[i]) {
						JSONObject itemObj = getItem(i);
						if (itemObj != null) {
							array.put(itemObj);
						}
					}
				}
			} else {
				array = null;
			}
			return array;
		}

		//type: 0:custom 1:collection
		public JSONArray getSelectedNewItemIds(int type) {
			JSONArray array = new JSONArray();
			if (mSelected != null) {
				for (int i = 0; i < mSelected.length; i++) {
					if (mSelected[i]) {
						JSONObject itemObj = getItem(i);
						if (itemObj != null) {
							String vote = itemObj.optString("vote");
							//type0: custom stamp
							if (type == 0 && TextUtils.isEmpty(vote)) {
								array.put(itemObj);
							}
							//type1: collection stamp
							if (type == 1 && !TextUtils.isEmpty(vote)) {
								array.put(itemObj);
							}
						}
					}
				}
			} else {
				array = null;
			}
			return array;
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.length();
		}

		@Override
		public JSONObject getItem(int position) {
			if (mData != null) {
				try {
					return mData.getJSONObject(position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used; the click handlers work by position.
			return 0;
		}

		/**
		 * This toggles the flag rather than setting it, and updates only the check mark of the
		 * holder returned for that position instead of redrawing the grid. Positions past the flag
		 * array leave the flags unchanged.
		 */
		public void select(int position) {
			if (mSelected != null && mSelected.length > position) {
				mSelected[position] = !mSelected[position];
			}
			StampCustomViewHolder holder = getViewHolderAtPosition(position);
			holder.select.setSelected(isItemSelected(position));
		}

		public void clearSelect() {
			if (mSelected != null) {
				Arrays.fill(mSelected, false);
			}
			notifyDataSetChanged();
		}

		public void selectAll(boolean selected) {
			if (mSelected != null) {
				Arrays.fill(mSelected, selected);
			}
			notifyDataSetChanged();
		}

		/**
		 * Positions past the flag array, or any position before data is set, read as unselected.
		 */
		public boolean isItemSelected(int position) {
			return mSelected != null && mSelected.length > position ? mSelected[position] : false;
		}

		public void setDeleteMode(boolean isDelete) {
			mIsDeleteMode = isDelete;
			notifyDataSetChanged();
		}

		@Override
		protected StampCustomViewHolder createViewHolder(int viewType, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_stmap_custom, parent, false);
			return new StampCustomViewHolder(view);
		}

		@Override
		protected void bindView(StampCustomViewHolder holder, int position) {
			JSONObject jsonObject = getItem(position);
			StampImageHelper.loadCustomStamp(mContext, jsonObject, holder.preview);
			// The check mark is visible only in delete mode, but its selected state is bound
			// either way.
			if (mIsDeleteMode) {
				holder.select.setVisibility(View.VISIBLE);
			} else {
				holder.select.setVisibility(View.GONE);
			}
			holder.select.setSelected(isItemSelected(position));
		}

		public class StampCustomViewHolder extends AbstractHolderAdapter.ViewHolder {
			ImageView preview;
			ImageView select;

			public StampCustomViewHolder(View view) {
				super(view);

				preview = (ImageView) view.findViewById(R.id.item_stamp_preview);
				select = (ImageView) view.findViewById(R.id.item_stamp_select);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.footer_stamp_select_all:
			if (mAdapter != null) {
				UserLogIntent.sendUserLogItentByBroadcast(App.instance,1104);
				mAdapter.selectAll(true);
				// Swaps the footer button to unselect all, so the pair behaves as a toggle.
				findViewById(R.id.footer_stamp_select_all).setVisibility(View.GONE);
				findViewById(R.id.footer_stamp_unselect_all).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.footer_stamp_unselect_all:
			if (mAdapter != null) {
				mAdapter.selectAll(false);
			}
			findViewById(R.id.footer_stamp_select_all).setVisibility(View.VISIBLE);
			findViewById(R.id.footer_stamp_unselect_all).setVisibility(View.GONE);
			break;
		case R.id.footer_stamp_delete:
			UserLogIntent.sendUserLogItentByBroadcast(App.instance,1105);
			if (mAdapter != null) {
				// Single-type screens delete every selected item from their own store. The
				// combined screen splits the selection by the vote field and issues both deletes.
				switch (mType) {
					case TYPE_CUSTOM:
						mManager.deleteCustomStamp(mAdapter.getSelectedItemIds());
						break;
					case TYPE_COLLECTION:
						mManager.deleteCollectionStamp(mAdapter.getSelectedItemIds());
						break;
					case TYPE_CUSTOM_OR_COLLECTION:
						mManager.deleteCustomStamp(mAdapter.getSelectedNewItemIds(0));
						mManager.deleteCollectionStamp(mAdapter.getSelectedNewItemIds(1));
						break;
				}
			}
			// Deleting ends delete mode whether or not anything was selected.
			switchToNormalMode();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(mIsDeleteMode) {
			if(mAdapter != null) {
				mAdapter.select(position);
			}
		} else {
			// In combined mode, the custom preview dialog is used even for collected stamps.
			switch (mType) {
				case TYPE_CUSTOM:
				case TYPE_CUSTOM_OR_COLLECTION:
					showCustomPreview(mStampData, position);
					break;
				case TYPE_COLLECTION:
					showCollectionPreview(mStampData, position);
					break;
			}
        }
    }

	private void showCustomPreview(JSONArray data, int position) {
		// The fragment and dialog adapter are created once and reused, and the data is set again
		// on every open.
		if (mPreviewDialogFragment == null) {
			mPreviewDialogFragment = StampDialogFragment.obtainFragment(5);
		}
		if (mDialogAdapter == null) {
			mDialogAdapter = new StampCustomDialogAdapter(this, mManager, 5);
		}
		mDialogAdapter.setData(data);
		mPreviewDialogFragment.setAdapterAndPosition(mDialogAdapter, position, 3);
		// Flushes queued fragment transactions so that isAdded accounts for a show still pending.
		// This keeps the same dialog from being shown twice on quick taps.
		getSupportFragmentManager().executePendingTransactions();
		if (!mPreviewDialogFragment.isAdded()) {
			mPreviewDialogFragment.show(getSupportFragmentManager(), "");
		}
	}

	private void showCollectionPreview(JSONArray data, int position) {
		if (mPreviewCollectionDialogFragment == null) {
			mPreviewCollectionDialogFragment = StampDialogFragment.obtainFragment(4);
		}
		if (mCollectionDialogAdapter == null) {
			mCollectionDialogAdapter = new StampCollectionDialogAdapter(this, mManager, 4);
		}
		mCollectionDialogAdapter.setData(data);
		mPreviewCollectionDialogFragment.setAdapterAndPosition(mCollectionDialogAdapter, position, 10);
        getSupportFragmentManager().executePendingTransactions();
        if (!mPreviewCollectionDialogFragment.isAdded()) {
			mPreviewCollectionDialogFragment.show(getSupportFragmentManager(), "");
        }
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Entering delete mode clears earlier selections, then the pressed item is toggled on.
		// Returning true consumes the press so a normal click does not also fire.
		switchToDeleteMode();
		if(mAdapter != null) {
			mAdapter.select(position);
		}
		return true;
	}

	private void switchToDeleteMode() {
		mIsDeleteMode = true;
		mAdapter.setDeleteMode(mIsDeleteMode);
		mAdapter.clearSelect();
		mFooterView.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaving delete mode keeps the flags; switchToDeleteMode clears them on the next entry. The
	 * footer is reset so select all is the visible button.
	 */
	private void switchToNormalMode() {
		mIsDeleteMode = false;
		mAdapter.setDeleteMode(mIsDeleteMode);
		mFooterView.setVisibility(View.GONE);
		findViewById(R.id.footer_stamp_select_all).setVisibility(View.VISIBLE);
		findViewById(R.id.footer_stamp_unselect_all).setVisibility(View.GONE);
	}
}
