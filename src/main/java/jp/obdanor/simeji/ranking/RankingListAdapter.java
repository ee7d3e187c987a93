/*
 * Backs a ranking ListView with two lists: local DicRankingData entries shown first, then entries
 * appended from the server, which may be DicRankingData or HotNewsData. getItem maps a position
 * across both lists, and getItemViewType picks one of two row layouts from the item's class. Each
 * layout is inflated once and reused through a view holder kept in the view's tag. Rows are never
 * selectable as list items; the shared OnClickListener is attached to child views whose tag holds
 * the row's data object. Hot-news rows take the listener only when first inflated, so
 * setOnClickListener should be called before the first getView.
 */
package jp.obdanor.simeji.ranking;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.Logging;
import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class RankingListAdapter extends BaseAdapter {
	private Context mContext;

	private OnClickListener mClickListener;

	/**
	 * Server entries, shown after every local entry; a mix of DicRankingData and HotNewsData
	 * objects.
	 */
	private ArrayList<Object> mArrayList = new ArrayList<Object>();
	/**
	 * Local entries, which always occupy positions 0 to size-1.
	 */
	private LinkedList<DicRankingData> mLocalData = new LinkedList<DicRankingData>();

	private FrameLayout.LayoutParams mParams1;

	private LayoutInflater mInflater;

	public static final int TYPE_DIC_RANKING_VIEW = 0;
	public static final int TYPE_HOT_NEWS_RANKING_VIEW = 1;

	private static final String TAG = "RankingListAdapter";

	public RankingListAdapter(Context context) {
		this.mContext = context;

		mInflater  = LayoutInflater.from(mContext);

		Resources res = mContext.getResources();
		mParams1 = new FrameLayout.LayoutParams((int)res.getDimension(R.dimen.ranking_num_width), 
				(int)res.getDimension(R.dimen.ranking_num_heigh));
		mParams1.gravity = Gravity.CENTER;
	}

	public void setOnClickListener(OnClickListener listener) {
		this.mClickListener = listener;
	}

	/**
	 * Appends to the end of the server list, after whatever was already loaded.
	 */
	public void addData(ArrayList<Object> list) {
		mArrayList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Searches only the server list for the first entry with equal mId and mCandidate. On a match
	 * it clears the mark, lowers the vote count by one and stops. Local entries are never touched,
	 * and when nothing matches, nothing changes.
	 */
	public void disLike(DicRankingData data) {
		for(int i = 0; i < mArrayList.size(); i ++) {
			DicRankingData disLikeData = (DicRankingData)mArrayList.get(i);
			if(disLikeData.mId.equals(data.mId)) {
				if(disLikeData.mCandidate.equals(data.mCandidate)) {
					disLikeData.mIsMarked = false;
					disLikeData.mMarkNum--;
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Replaces, rather than extends, the local entries; null leaves them empty.
	 */
	public void addLocalToHead(LinkedList<DicRankingData> list) {
		mLocalData.clear();
		if(list != null)
		mLocalData.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Prepends, so the newest local entry takes position 0 and every other row moves down by one.
	 */
	public void addLocalDataToHead(DicRankingData data) {
		mLocalData.addFirst(data);
		notifyDataSetChanged();
	}

	public int getLocalSize() {
		return mLocalData == null || mLocalData.size() == 0 ? 0 : mLocalData.size();
	}

	@Override
	public int getCount() {
		return mArrayList.size() + mLocalData.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions below the local count come from mLocalData, and the rest from mArrayList
		// shifted by that count: with 2 local entries, position 3 returns mArrayList index 1.
		return mLocalData != null && mLocalData.size() > 0 && position < mLocalData.size() ? mLocalData.get(position)
				: (mLocalData != null ? mArrayList.get(position - mLocalData.size()) : mArrayList.get(position)) ;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemType can return, so the ListView only recycles a row
		// into a position with the same layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItemType(getItem(position));
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports disabled, so list-level item clicks never fire; all interaction goes
		// through the child-view listeners.
		return false;
	}

	public void release() {
		if (mArrayList != null) {
			mArrayList.clear();
		}
		if (mLocalData != null) {
			mLocalData.clear();
		}
		notifyDataSetChanged();
	}

	private int getItemType(Object wrapper) {
		if (wrapper instanceof HotNewsData) {
			return TYPE_HOT_NEWS_RANKING_VIEW;
		} else {
			return TYPE_DIC_RANKING_VIEW;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object wrapper = getItem(position);
		if (wrapper == null)
			return null;

		View view = convertView;
		int type = getItemType(wrapper);
		switch (type) {
		case TYPE_DIC_RANKING_VIEW:
			view = getViewForDicRanking((DicRankingData) wrapper, position, convertView, parent);
			break;
		case TYPE_HOT_NEWS_RANKING_VIEW:
			view = getViewForHotNewsRanking((HotNewsData) wrapper, convertView, parent);
			break;
		default:
			break;
		}
		return view;
	}

	private View getViewForHotNewsRanking(HotNewsData wrapper, View convertView, ViewGroup parent) {
		HotNewsViewHolder holder;
		View view;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.ranking_hot_news_layout,
					parent, false);
			holder = new HotNewsViewHolder();

			holder.imgView = (ImageView) view.findViewById(R.id.hot_news_img);
			holder.mTitleTv = (TextView) view.findViewById(R.id.news_summary);
			holder.mDateTv = (TextView) view.findViewById(R.id.news_date);

			view.setTag(holder);
			// Here the row itself is the click target, bound only on first inflation; the news
			// object travels on the title view's tag below.
			view.setOnClickListener(mClickListener);
		} else {
			view = convertView;
			holder = (HotNewsViewHolder) view.getTag();
		}
		holder.mTitleTv.setTag(wrapper);
		holder.mTitleTv.setText(wrapper.title);
		holder.mDateTv.setText(wrapper.date);
		
		// An empty image URL shows the placeholder directly instead of asking Picasso to load it.
		if("".equals(wrapper.imgURL)) {
			holder.imgView.setImageResource(R.drawable.skinsotre_image_load_small);
		} else {
			Picasso.with(mContext).load(wrapper.imgURL).placeholder(R.drawable.skinsotre_image_load_small).into(holder.imgView);
		}

		return view;
	}

	private View getViewForDicRanking(DicRankingData wrapper, int position, View convertView, ViewGroup parent) {
		DicViewHolder holder;
		View view;
		Logging.D("RankingListAdapter", "position is " + position);
		if (convertView == null) {
			view = mInflater.inflate(R.layout.dictionay_ranking_item,
					parent, false);
			holder = new DicViewHolder();

			holder.numTv = (TextView) view.findViewById(R.id.num);
			holder.strokeText = (TextView) view.findViewById(R.id.stroke_text);
			holder.candidateText = (TextView) view.findViewById(R.id.candidate_text);
			holder.exellentLayout = (LinearLayout) view.findViewById(R.id.exellent_layout);
			holder.exellentLayout.setOnClickListener(mClickListener);
			holder.exellentIv = (ImageView) view.findViewById(R.id.ranking_exellent);
			holder.exellentIv.setOnClickListener(mClickListener);
			holder.sharedTv = (TextView) view.findViewById(R.id.shared_num);
			holder.sharedView = (ImageView) view.findViewById(R.id.ranking_shared);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (DicViewHolder) view.getTag();
		}
		initView(position, view, holder);
		return view;
	}
	
	/**
	 * Local rows show their stored mRanking and a selected like button with no listener. Server
	 * rows are numbered by their place in the server list and get live listeners. Listeners and
	 * visibility are set on both branches because a recycled row may last have shown the other
	 * kind.
	 */
	private void initView(int position, View view, DicViewHolder holder) {
		if(position < getLocalSize()) {
			setRankingNum(holder, mLocalData.get(position).mRanking);
			// Integer.MAX_VALUE marks a local entry without a rank: the number is blanked and
			// replaced by a person icon. This overrides what setRankingNum just drew, so it must
			// run after that call.
			if(mLocalData.get(position).mRanking == Integer.MAX_VALUE) {
				if(mLocalData.get(position).mMarkNum <= 0) {
					holder.sharedTv.setVisibility(View.INVISIBLE);
				} else {
					holder.sharedTv.setVisibility(View.VISIBLE);
					holder.sharedTv.setText(mLocalData.get(position).mMarkNum + "");
				}
				holder.numTv.setText("");
			    holder.numTv.setBackgroundResource(R.drawable.setting_icon_person);
			} else {
				holder.sharedTv.setVisibility(View.VISIBLE);
				holder.sharedTv.setText(mLocalData.get(position).mMarkNum + "");
			}
			holder.exellentIv.setSelected(true);
			setData(mLocalData.get(position), holder);
			holder.exellentIv.setOnClickListener(null);
			holder.exellentLayout.setOnClickListener(null);
		} else {
			holder.numTv.setSelected(true);
			// With 2 local rows, position 2 is the first server entry and is shown as rank 1.
			setRankingNum(holder, position - getLocalSize() + 1);
			if(((DicRankingData)mArrayList.get(position - getLocalSize())).mMarkNum > 0) {
				holder.sharedTv.setVisibility(View.VISIBLE);
				holder.sharedTv.setText(((DicRankingData)mArrayList.get(position - getLocalSize())).mMarkNum + "");
			} else {
				// Zero or negative votes hide the count as GONE, while local rows at most go
				// INVISIBLE.
				holder.sharedTv.setVisibility(View.GONE);
				holder.sharedTv.setText("0");
			}

			if(!((DicRankingData)mArrayList.get(position - getLocalSize())).mIsMarked) {
				holder.exellentIv.setSelected(false);
			} else {
				holder.exellentIv.setSelected(true);
			}
			setData(((DicRankingData)mArrayList.get(position - getLocalSize())), holder);
			holder.exellentIv.setOnClickListener(mClickListener);
			holder.exellentLayout.setOnClickListener(mClickListener);
		}
	}
	
	/**
	 * Ranks 1 to 3 get medal backgrounds with white text. Other ranks get black text, no
	 * background, and a font that shrinks with digit count: 7 gives 20, 42 gives 19, 250 gives 17,
	 * 1200 gives 14. Zero and negative numbers get size 20.
	 */
	private void setRankingNum(DicViewHolder holder, int num) {
	    // Size and colour are reset first because a recycled view may still carry the previous
	    // row's styling.
	    holder.numTv.setTextSize(20f);
        holder.numTv.setTextColor(Color.WHITE);
        switch (num) {
        case 1:
            holder.numTv.setBackgroundResource(R.drawable.settings_ranking_medal1);
            break;
        case 2:
            holder.numTv.setBackgroundResource(R.drawable.settings_ranking_medal2);
            break;
        case 3:
            holder.numTv.setBackgroundResource(R.drawable.settings_ranking_medal3);
            break;
        default:
            holder.numTv.setTextColor(Color.BLACK);
            if(num <= 9) {
                holder.numTv.setTextSize(20f);
            } else if(num <= 99) {
                holder.numTv.setTextSize(19f);
            } else if(num > 99 && num <= 999) {
                holder.numTv.setTextSize(17f);
            } else if(num > 999) {
                holder.numTv.setTextSize(14f);
            }
            holder.numTv.setBackgroundDrawable(null);
            break;
        }
        holder.numTv.setText(num + "");
	}

	private void setData(DicRankingData wrapper, DicViewHolder holder) {
		holder.strokeText.setText(wrapper.mStroke.toString());
		holder.candidateText.setText(wrapper.mCandidate.toString());

		// The tags carry the row's data, so the shared click listener can tell which entry a share
		// or like view belongs to.
		holder.sharedView.setTag(wrapper);
		holder.sharedView.setOnClickListener(mClickListener);
		holder.exellentIv.setTag(wrapper);
		holder.exellentLayout.setTag(wrapper);
	}

	/**
	 * Cached child views of a dictionary ranking row, stored in the row's tag.
	 */
	public final class DicViewHolder {
		public TextView numTv;
		public TextView strokeText;
		public TextView candidateText;
		public ImageView exellentIv;
		public TextView sharedTv;
		public ImageView sharedView;
		public LinearLayout exellentLayout;
	}

	/**
	 * Cached child views of a hot-news row, stored in the row's tag.
	 */
	public final class HotNewsViewHolder {
		public ImageView imgView;
		public TextView mTitleTv;
		public TextView mDateTv;
	}
}
