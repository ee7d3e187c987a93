/*
 * Backs an operator list screen with up to three sections (skins in rows of two, ranking entries
 * one per row, stamps in rows of three), each led by a title row. setData must run first: it
 * splits the map by the keys "skin", "ranking" and "stamp", counts rows per section and merges
 * locally saved ranking votes into the entries. getView then maps each list position to a row type
 * through getItemType and binds that row's cells. A shared click listener reads the
 * OperatorEventData tag on a cell, flips the like on ranking entries, saves those likes to
 * SharedPreferences and forwards every event to the registered listener.
 */
package jp.obdanor.simeji.operator;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;
import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import jp.obdanor.simeji.operator.data.OperatorDataBanner;
import jp.obdanor.simeji.operator.data.OperatorDataRanking;
import jp.obdanor.simeji.operator.data.OperatorDataSkin;
import jp.obdanor.simeji.operator.data.OperatorDataStamp;
import jp.obdanor.simeji.operator.data.OperatorEventData;
import jp.obdanor.simeji.ranking.SetSharedPreferencesHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row positions are derived from the section row counts rather than stored, so getItemType,
 * getView, bindViewRanking and the stamp row offset must all agree on the same layout of titles
 * and rows.
 */
public class OperatorAdapter extends BaseAdapter {
	private OperatorEventFacade mOperatorEvent;
	
	//通过分析切割数据 计算View
	private int mDataCount=0;//view总个数
	private int mStampCount=0;
	private int mSkinCount=0;
	private int mRankingCount=0;
	/**
	 * Time of the last stamp row bind, setData or ranking toggle; getView uses the gap since it to
	 * decide whether a stamp row counts toward the usage log.
	 */
	public long mOldStampTime =0;
	/**
	 * With titles on, all three title rows are counted and placed even for empty sections; with
	 * titles off, only non-empty sections get a title.
	 */
	private boolean mShowTitle = false;
	/**
	 * Filled from the first banner entry as a side effect of getBannerView; stays empty until a
	 * banner with an image is built.
	 */
	public String szBannerTitle = new String();
	private Context mContext;
	HashMap<String, ArrayList<?>> mData;
	ArrayList<OperatorDataSkin> mDataSkin;
	ArrayList<OperatorDataStamp> mDataStamp;
	ArrayList<OperatorDataRanking> mDataRanking;
	OperatorActivity.IOperatorEventListener mOperatorEventListener;
	
	/**
	 * Row type codes returned by getItemType; the three titles come before the three content
	 * types.
	 */
	public static final int POSITION_SKING_TITLE = 1;
	public static final int POSITION_RANKING_TITLE = 2;
	public static final int POSITION_STAMP_TITLE = 3;
	public static final int POSITION_SKING = 4;
	public static final int POSITION_RANKING = 5;
	public static final int POSITION_STAMP = 6;
	
	/**
	 * Cells per row, used both to size the holder arrays and to turn a row number into list
	 * indexes (index = row * columns + cell).
	 */
	public static final int COLUMN_COUNT_STAMP = 3;
	public static final int COLUMN_COUNT_SKIN = 2;
	
	public OperatorAdapter(Context context){
		mContext = context;
	}

	/**
	 * Must be called before the list is shown, since getCount and getView read the counts and
	 * lists set here; calling it again recounts rows but merges the saved ranking votes into
	 * whatever ranking objects the new map holds.
	 */
	public void setData(HashMap<String, ArrayList<?>> hashMapData, OperatorEventFacade operatorEventFacade){
		mOperatorEvent = operatorEventFacade;
		mData = hashMapData;
		// On a null map the lookups below run against an empty map, so all three lists become
		// empty while mData stays null, which makes getBannerView return null and the click
		// listener ignore clicks.
		if(mData==null) hashMapData = new HashMap<String, ArrayList<?>>();
		
		mDataSkin = (ArrayList<OperatorDataSkin>) hashMapData.get("skin");
		if(mDataSkin ==null) mDataSkin = new ArrayList<OperatorDataSkin>();
		
		mDataRanking = (ArrayList<OperatorDataRanking>) hashMapData.get("ranking");
		if(mDataRanking ==null) mDataRanking = new ArrayList<OperatorDataRanking>();
		
		mDataStamp = (ArrayList<OperatorDataStamp>) hashMapData.get("stamp");
		if(mDataStamp==null) mDataStamp = new ArrayList<OperatorDataStamp>();
		
		// Both calls store their row counts in mStampCount and mSkinCount as a side effect; the
		// return values are unused here.
		getStampCount();//sum of stamp item count
		getSkinCount();//sum of skin item count
		mRankingCount = mDataRanking.size();

		// Example with titles off: 5 skins (3 rows), 2 rankings and 7 stamps (3 rows) give 3 + 2 +
		// 3 + 3 titles = 11 rows.
		if(mShowTitle) mDataCount = mSkinCount+mStampCount+mRankingCount+3; //总数量 根据个数
		else{
			mDataCount = mSkinCount+mStampCount+mRankingCount;
			mDataCount +=mSkinCount>0 ? 1 : 0; 
			mDataCount +=mStampCount>0 ? 1 : 0; 
			mDataCount +=mRankingCount>0 ? 1 : 0; 
		}
		
		// The sets are created only once, so a later setData with no saved votes keeps the sets
		// already held.
		if(mLocalRankingEmoji==null){
			mLocalRankingEmoji = new HashSet<String>();
		}
		if(mLocalRankingKaomoji==null){
			mLocalRankingKaomoji= new HashSet<String>();
		}
		// Loads saved likes and adds one vote to each matching ranking entry, so this must follow
		// the assignment of mDataRanking.
		getRankingVotesList();
		
		// Restarting the clock here keeps the first stamp rows bound right after loading from
		// being logged.
		mOldStampTime = System.currentTimeMillis();
	}
	
	@Override
	public int getCount() {
		return mDataCount;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		int iType = getItemType(position);
		switch(iType){
		case POSITION_RANKING_TITLE:{
			view = LayoutInflater.from(mContext).inflate(R.layout.operator_listview_item_title_ranking, parent, false);
			ListViewItemTitle itemTitle = new ListViewItemTitle(view);
			bindViewTitle(position, itemTitle);
		}
			break;
		case POSITION_SKING_TITLE:{
			view = LayoutInflater.from(mContext).inflate(R.layout.operator_listview_item_title_skin, parent, false);
			ListViewItemTitle itemTitle = new ListViewItemTitle(view);
			bindViewTitle(position, itemTitle);
		}
			break;

		case POSITION_STAMP_TITLE:{
			view = LayoutInflater.from(mContext).inflate(R.layout.operator_listview_item_title_stamp, parent, false);
			ListViewItemTitle itemTitle = new ListViewItemTitle(view);
			bindViewTitle(position, itemTitle);
		}
			break;
		case POSITION_RANKING:{
			view = LayoutInflater.from(mContext).inflate(R.layout.operator_listview_item_ranking, parent, false);
			ListViewItemRanking itemRanking = new ListViewItemRanking(view);
			bindViewRanking(position, itemRanking);
			break;
		}
		case POSITION_SKING:{
			view = LayoutInflater.from(mContext).inflate(R.layout.operator_listview_item_skin, parent, false);
			ListViewItemSkin itemSkin = new ListViewItemSkin(view);
			// Assumes the skin title sits at position 0, so skin row r is at position r + 1 and
			// covers skins r*2 and r*2+1; a short last row leaves its second cell hidden.
			int iRow = position-1;
			for(int i=0;i<COLUMN_COUNT_SKIN;i++){
				int iIndex = iRow*COLUMN_COUNT_SKIN+i;
				if(iIndex < mDataSkin.size()){
					OperatorDataSkin itemDataSkin = mDataSkin.get(iIndex);
					bindViewSkin(itemDataSkin, i, itemSkin, iIndex);
				}
			}
		}
			break;
		case POSITION_STAMP:{
			//表情贴纸埋点添加一条
			if(System.currentTimeMillis() - mOldStampTime>800) UserLog.addCount(App.instance, 2113);
			// The log count is added only when more than 800 ms passed since the previous stamp
			// bind, and every bind resets the clock, so a quick burst of stamp rows while
			// scrolling is logged at most once.
			mOldStampTime = System.currentTimeMillis();
			view = LayoutInflater.from(mContext).inflate(R.layout.operator_listview_item_stamp, parent, false);
			ListViewItemStamp itemStamp = new ListViewItemStamp(view);
			// Subtracts the skin title, ranking title, stamp title and the skin and ranking rows;
			// with 3 skin rows and 2 rankings, position 8 gives row 0 and stamps 0 to 2.
			int iRow = position-(mSkinCount>0?1:0)-(mRankingCount>0?1:0)-1-mRankingCount-mSkinCount;
			// A negative row leaves the freshly inflated stamp row with all cells hidden.
			if(iRow<0) break;
			for(int i=0;i<COLUMN_COUNT_STAMP;i++){
				int iIndex = iRow*COLUMN_COUNT_STAMP+i;
				if(iIndex < mDataStamp.size()){
					OperatorDataStamp itemDataStamp = mDataStamp.get(iIndex);
					try {
						bindViewStamp(itemDataStamp, i, itemStamp, iIndex);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}	
			break;
		default: 
			break;
		}
		return view;
	}
	
	/**
	 * sum of stamp item count
	 */
	private int getStampCount(){
		mStampCount = 0;
		if(mDataStamp!=null&&mDataStamp.size()>0){
			// Ceiling division by the column count: 7 stamps give 7 / 3 = 2 plus 1 for the
			// remainder, so 3 rows; an empty list gives 0.
			mStampCount = (mDataStamp.size()%COLUMN_COUNT_STAMP>0 ? 1 : 0) + mDataStamp.size()/COLUMN_COUNT_STAMP;
		}
		return mStampCount;
	}
	
	/**
	 *  sum of skin item count
	 */
	private int getSkinCount(){
		mSkinCount = 0;
		if(mDataSkin!=null&&mDataSkin.size()>0){
			// Same ceiling division with two columns: 5 skins give 2 + 1 = 3 rows.
			mSkinCount = (mDataSkin.size()%COLUMN_COUNT_SKIN>0 ? 1 : 0) + mDataSkin.size()/COLUMN_COUNT_SKIN;
		}
		return mSkinCount;
	}
	
	/**
	 * get item view type
	 */
	private int getItemType(int position){
		// Checks run in section order and anything not matched falls through to POSITION_STAMP, so
		// stamp rows are the default.
		if(mShowTitle){
			//每个item 都显示标题
			if(position==0) return POSITION_SKING_TITLE;
			if(position<=mSkinCount&&mSkinCount>0) return POSITION_SKING;
			if(position==mSkinCount+1) return POSITION_RANKING_TITLE;
			if(position<mSkinCount+mRankingCount+2&&mRankingCount>0) return POSITION_RANKING;
			if(position==mSkinCount+mRankingCount+2) return POSITION_STAMP_TITLE;
		}else {
			//同section item 在一起 只显示一个标题
			if(mSkinCount>0){
				if(position==0) return POSITION_SKING_TITLE;
				if(position<=mSkinCount) return POSITION_SKING;
			}
			// iBase counts the title rows already placed before the current section, so each later
			// boundary shifts by one per non-empty earlier section.
			int iBase = mSkinCount>0?1:0;
			if(mRankingCount>0){
				if(position==mSkinCount+iBase) return POSITION_RANKING_TITLE;
				if(mRankingCount>0&&position<mSkinCount+mRankingCount+iBase+1) return POSITION_RANKING;
			}
			iBase += mRankingCount>0?1:0;
			if(mStampCount>0){
				// Tracing 3 skin rows and 2 rankings: skin title 0, skins 1 to 3, ranking title 4,
				// rankings 5 and 6, stamp title 7, stamps from 8.
				if(position==mSkinCount+mRankingCount+iBase) return POSITION_STAMP_TITLE;
			}
		}
		return POSITION_STAMP;
	}
	
	/**
	 * iIndex is the cell within the row (0 to 2) and iPosition is the index in mDataStamp, which
	 * goes into the tag so the click listener can look up the same stamp.
	 */
	private void bindViewStamp(OperatorDataStamp itemDataStamp, int iIndex, ListViewItemStamp itemStamp, int iPosition) throws JSONException{
		if(itemStamp!=null){
			// The holder hides every cell at creation, so only cells that receive data become
			// visible.
			itemStamp.stamps[iIndex].setVisibility(View.VISIBLE);
			itemStamp.views[iIndex].setVisibility(View.VISIBLE);
			itemStamp.votes[iIndex].setVisibility(View.VISIBLE);
			
			// Picasso loads the thumbnail image asynchronously into the cell's image view.
			Picasso.with(mContext).load(itemDataStamp.stampThumb).into(itemStamp.stamps[iIndex]);
			
			//照片
			itemStamp.stamps[iIndex].setOnClickListener(this.mOnClickListener);
			itemStamp.stamps[iIndex].setTag(new OperatorEventData(iPosition, "stamp"));
			
			//投票数
			if(mOperatorEvent!=null){
				// The stamp is rebuilt as a JSON object with these keys so the facade can check
				// whether it was voted; a put failure propagates as JSONException and getView
				// prints it and skips that cell.
				JSONObject object = new JSONObject();
				object.put("id",itemDataStamp.id);
				object.put("title",itemDataStamp.title);
				object.put("uploader",itemDataStamp.uploader);
				object.put("portrait",itemDataStamp.portrait);
				object.put("stampThumb",itemDataStamp.stampThumb);
				object.put("stamp",itemDataStamp.stamp);
				object.put("stamp_size",itemDataStamp.stampSize);
				object.put("format",itemDataStamp.format);
				object.put("vote",itemDataStamp.vote);
				object.put("time",itemDataStamp.time);
				// A voted stamp shows its count plus one and the selected state, so the local vote
				// appears without changing the stored count.
				if(mOperatorEvent.isStampVoted(object)){
					itemStamp.votes[iIndex].setSelected(true);
					itemStamp.votes[iIndex].setText(String.valueOf(itemDataStamp.vote+1));
				}else{
					itemStamp.votes[iIndex].setSelected(false);
					itemStamp.votes[iIndex].setText(String.valueOf(itemDataStamp.vote));
				}
			}
		}		
	}

	/**
	 * Each of the three title types hides the right-hand text; other types leave the title row
	 * untouched.
	 */
	private void bindViewTitle(int position,
			ListViewItemTitle listViewItemTitle) {
		getItemType(position);
		if(listViewItemTitle!=null){
			switch(getItemType(position)){
			case POSITION_RANKING_TITLE:
				listViewItemTitle.textRight.setVisibility(View.GONE);
				break;
			case POSITION_SKING_TITLE:
				listViewItemTitle.textRight.setVisibility(View.GONE);
				break;
			case POSITION_STAMP_TITLE:
				listViewItemTitle.textRight.setVisibility(View.GONE);
				break;
			default: break;
			}
			
		}
		
	}


	/**
	 * Skins show their title under the image instead of a vote count, and the tag's index points
	 * into mDataSkin.
	 */
	private void bindViewSkin(OperatorDataSkin itemDataSkin, int iIndex, ListViewItemSkin itemSkin, int iPosition) {
		
		if(itemSkin!=null){
			itemSkin.stamps[iIndex].setVisibility(View.VISIBLE);
			itemSkin.views[iIndex].setVisibility(View.VISIBLE);
			itemSkin.votes[iIndex].setVisibility(View.VISIBLE);
			itemSkin.votes[iIndex].setText(itemDataSkin.title);
			Picasso.with(mContext).load(itemDataSkin.thumb).into(itemSkin.stamps[iIndex]);
			
			itemSkin.stamps[iIndex].setOnClickListener(this.mOnClickListener);
			itemSkin.stamps[iIndex].setTag(new OperatorEventData(iPosition, "skin"));
		}				
	}
	
	/**
	 * Ranking row r sits after the skin rows, the skin title if any, and the ranking title, so
	 * iRow is the index into mDataRanking.
	 */
	private void bindViewRanking(int position,
			ListViewItemRanking listViewItemRanking) {
		int iRow = position;
		iRow=iRow-(mSkinCount>0?1:0)-1-mSkinCount;
		if(listViewItemRanking!=null&&iRow>=0&&iRow<=mRankingCount){
				OperatorDataRanking itemDataSkin = mDataRanking.get(iRow);	
				listViewItemRanking.exellentLayout.setOnClickListener(mOnClickListener);
				listViewItemRanking.candidateText.setText(itemDataSkin.word.toString());
				if(itemDataSkin.mark){
					listViewItemRanking.exellentIv.setSelected(true);
				}else{
					listViewItemRanking.exellentIv.setSelected(false);
				}
				listViewItemRanking.strokeText.setText(itemDataSkin.hira.toString());
				listViewItemRanking.sharedTv.setText(String.valueOf(itemDataSkin.votes));
				listViewItemRanking.numTv.setText(String.valueOf(iRow+1));
				listViewItemRanking.numTv.setTextColor(Color.WHITE);
				// The first three ranks get medal backgrounds with white numbers; from the fourth
				// on the number is black with no background.
				switch(iRow){
				case 0: listViewItemRanking.numTv.setBackgroundResource(R.drawable.settings_ranking_medal1); break;
				case 1: listViewItemRanking.numTv.setBackgroundResource(R.drawable.settings_ranking_medal2); break;
				case 2: listViewItemRanking.numTv.setBackgroundResource(R.drawable.settings_ranking_medal3); break;
				default: 
					listViewItemRanking.numTv.setTextColor(Color.BLACK);	
					listViewItemRanking.numTv.setBackgroundDrawable(null);
					break;
				}
				listViewItemRanking.exellentLayout.setOnClickListener(mOnClickListener);
				// Tags with the ranking index: the like area uses the two-argument form and the
				// share icon passes 1 as its event id, so only the like area toggles votes in the
				// click listener.
				listViewItemRanking.exellentLayout.setTag(new OperatorEventData(iRow, "ranking"));	
				listViewItemRanking.sharedView.setOnClickListener(mOnClickListener);
				listViewItemRanking.sharedView.setTag(new OperatorEventData(iRow, "ranking", 1));
		}
	}
	
	/**
	 * 返回头部横幅实体对象view
	 */
	public View getBannerView(){
		// Only the first banner entry is used, and a view is built only when its image URL is not
		// empty; otherwise null is returned and szBannerTitle is left as it was.
		if(mData!=null){
			ArrayList<? extends Object> dataBanner = mData.get("banner");
			if(dataBanner!=null&&dataBanner.size()>0){
				OperatorDataBanner dataBannerSimeji = (OperatorDataBanner) dataBanner.get(0);
				String szBannerImg = dataBannerSimeji.banner;//Simeji定义Banner
				String szBannerTips = dataBannerSimeji.text;
				if(!TextUtils.isEmpty(szBannerImg)){
					View headView = View.inflate(mContext, R.layout.operator_headview, null);
					ImageView headImageView = (ImageView) headView.findViewById(R.id.operator_headview);
					TextView textView = (TextView) headView.findViewById(R.id.operator_text);
					Picasso.with(mContext).load(szBannerImg).into(headImageView);//加载banner
					textView.setText(szBannerTips.toString());
					szBannerTitle = dataBannerSimeji.title;
					return headView;
				}
			}
		}	
		return null;
	}
	
	public void setOperatorEventListener(OperatorActivity.IOperatorEventListener operatorEventListener){
		mOperatorEventListener = operatorEventListener;
	}
	
	/**
	 * Shared by every clickable cell; each cell's tag names the data key and the index in that
	 * list.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mOperatorEventListener!=null && mData!=null){
				
				OperatorEventData itemOperatorEventData = (OperatorEventData) v.getTag();
				ArrayList<?> data = mData.get(itemOperatorEventData.type);
			
				// Indexes past the end of the list are ignored and the listener is not called.
				if(data!=null&&data.size()>itemOperatorEventData.position){
					// Liking toggles both the mark and the count, e.g. 12 unmarked becomes 13
					// marked, and a second click returns it to 12.
					if("ranking".equals(itemOperatorEventData.type)&&itemOperatorEventData.eventId==0){
						OperatorDataRanking dataObject = (OperatorDataRanking) data.get(itemOperatorEventData.position);
						if(dataObject.mark ==true){
							dataObject.mark =false;
							dataObject.votes--;
						}else{
							dataObject.mark =true;
							dataObject.votes++;
						}
						
						// Resetting the stamp clock before the refresh keeps the stamp rows
						// rebound by notifyDataSetChanged from being logged.
						mOldStampTime = System.currentTimeMillis();
						notifyDataSetChanged();
						
						// Saves the changed like to SharedPreferences before the listener is
						// called with the tapped event and its list.
						modifyRankingVotesList(dataObject);
					}
					//回调
					mOperatorEventListener.onEvent(itemOperatorEventData, data);
				}
			}
		}
	};

	/**
	 * Preference file and keys holding the ids of liked ranking entries: one set for emoji entries
	 * and one shared by types 0 and 2.
	 */
	private static final String DIC_RANKING_SHARED_FILE = "dic_ranking_shard_file";
	private static final String KEY_EMOJI_LIST = "key_emoji_list";
	private static final String KEY_KAOMOJI_LIST = "key_list";
	Set<String> mLocalRankingEmoji;
	Set<String> mLocalRankingKaomoji;

	/**
	 * 从本地读取已投票列表
	 */
	private void getRankingVotesList() {

		// A stored set replaces the held set only when present; a missing key keeps the current,
		// possibly empty, set.
		SharedPreferences apsPreferences = mContext.getSharedPreferences(DIC_RANKING_SHARED_FILE, Context.MODE_PRIVATE);
		Set<String> localRankingEmoji = SetSharedPreferencesHandler.getStringSet(apsPreferences, KEY_EMOJI_LIST, null);
		Set<String> localRankingKaomoji = SetSharedPreferencesHandler.getStringSet(apsPreferences, KEY_KAOMOJI_LIST, null);

		if (localRankingEmoji != null) {
			mLocalRankingEmoji = localRankingEmoji;
		}
		
		if (localRankingKaomoji != null) {
			mLocalRankingKaomoji = localRankingKaomoji;
		}

		initRankinVotes();
	}

	/**
	 * 数据刷新后保存文件
	 */
	private void saveRankingVotesList() {

		// Writes both sets with commit, so preferences are written on the calling thread on every
		// like toggle.
		SharedPreferences apsPreferences = mContext.getSharedPreferences(DIC_RANKING_SHARED_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = apsPreferences.edit();
		
		if(mLocalRankingEmoji!=null){
			SetSharedPreferencesHandler.putStringSet(editor, KEY_EMOJI_LIST, mLocalRankingEmoji);
		}
		
		if (mLocalRankingKaomoji != null) {
			SetSharedPreferencesHandler.putStringSet(editor, KEY_KAOMOJI_LIST, mLocalRankingKaomoji);
		}
		
		editor.commit();
	}

	/**
	 * 更新当前本地投票列表
	 */
	final void modifyRankingVotesList(OperatorDataRanking operatorDataRanking) {
		// Types 0 and 2 share the kaomoji set and type 1 uses the emoji set; other types change no
		// set, though the file is still saved.
		switch (operatorDataRanking.type) {
		case 0:
		case 2:
			if(mLocalRankingKaomoji!=null){
				if(operatorDataRanking.mark){
					mLocalRankingKaomoji.add(String.valueOf(operatorDataRanking.id));
				}else{
					mLocalRankingKaomoji.remove(String.valueOf(operatorDataRanking.id));
				}
			}
			break;
		case 1:
			if(mLocalRankingEmoji!=null){
				if(operatorDataRanking.mark){
					mLocalRankingEmoji.add(String.valueOf(operatorDataRanking.id));
				}else{
					mLocalRankingEmoji.remove(String.valueOf(operatorDataRanking.id));
				}
			}
			break;
		default:break;
		}
		
		saveRankingVotesList();
	}
	
	/**
	 * Each entry whose id is in its type's saved set gets marked with its vote count raised by
	 * one, matching the count a click would give.
	 */
	private void initRankinVotes(){
		for(int i=0;i<mDataRanking.size();i++){
			OperatorDataRanking operatorDataRanking = mDataRanking.get(i);
			switch(operatorDataRanking.type){
			case 0:
			case 2:
				if(mLocalRankingKaomoji.contains(String.valueOf(operatorDataRanking.id))){
					operatorDataRanking.mark = true;
					operatorDataRanking.votes += 1;
				}
				break;
			case 1:
				if(mLocalRankingEmoji.contains(String.valueOf(operatorDataRanking.id))){
					operatorDataRanking.mark = true;
					operatorDataRanking.votes += 1;
				}
				break;
			default:break;
			}
		}
	}

	/**
	 * Holds the views of one ranking row, found by id in the inflated layout.
	 */
	class ListViewItemRanking{
		public ListViewItemRanking(View view){
			numTv = (TextView) view.findViewById(R.id.num);
			strokeText = (TextView) view.findViewById(R.id.stroke_text);
			candidateText = (TextView) view.findViewById(R.id.candidate_text);
			exellentLayout = (LinearLayout) view.findViewById(R.id.exellent_layout);
			exellentIv = (ImageView) view.findViewById(R.id.ranking_exellent);
			sharedTv = (TextView) view.findViewById(R.id.shared_num);
			sharedView = (ImageView) view.findViewById(R.id.ranking_shared);
		}
		
		public TextView numTv;
	    public TextView strokeText;
	    public TextView candidateText;
	    public LinearLayout exellentLayout;
	    public ImageView exellentIv;
	    public TextView sharedTv;
	    public ImageView sharedView;
	}

	/**
	 * Holds the two cells of a skin row; the layout reuses the stamp cell ids for both cells.
	 */
	public class ListViewItemSkin {
		public ListViewItemSkin(View view){
			views = new View[COLUMN_COUNT_SKIN];//父布局
			stamps = new ImageView[COLUMN_COUNT_SKIN];//显示图片
			votes = new TextView[COLUMN_COUNT_SKIN];//底部文字
			
			views[0] = view.findViewById(R.id.item_stamp_ours_0);
			stamps[0] = (ImageView) views[0].findViewById(R.id.item_stamp_img_0);
			votes[0] =  (TextView) views[0].findViewById(R.id.item_stamp_vote_0);
			
			views[1] = view.findViewById(R.id.item_stamp_ours_1);
			stamps[1] = (ImageView) views[1].findViewById(R.id.item_stamp_img_1);
			votes[1] =  (TextView) views[1].findViewById(R.id.item_stamp_vote_1);
			
			// All cells start hidden so a last row with a single skin shows just one cell.
			stamps[0].setVisibility(View.INVISIBLE);
			stamps[1].setVisibility(View.INVISIBLE);
			votes[0].setVisibility(View.INVISIBLE);
			votes[1].setVisibility(View.INVISIBLE);
			views[0].setVisibility(View.INVISIBLE);
			views[1].setVisibility(View.INVISIBLE);
		}
		
		public ImageView[]  stamps;
		public TextView[] votes;
		public View[] views;
	}

	/**
	 * Holds the three cells of a stamp row, each with a container, an image and a vote count text.
	 */
	public class ListViewItemStamp {
		public ListViewItemStamp(View view){
			views = new View[COLUMN_COUNT_STAMP];
			stamps = new ImageView[COLUMN_COUNT_STAMP];
			votes = new TextView[COLUMN_COUNT_STAMP];
			
			views[0] = view.findViewById(R.id.item_stamp_ours_0);
			stamps[0] = (ImageView) views[0].findViewById(R.id.item_stamp_img_0);
			votes[0] =  (TextView) views[0].findViewById(R.id.item_stamp_vote_0);
			
			views[1] = view.findViewById(R.id.item_stamp_ours_1);
			stamps[1] = (ImageView) views[1].findViewById(R.id.item_stamp_img_1);
			votes[1] =  (TextView) views[1].findViewById(R.id.item_stamp_vote_1);
			
			views[2] = view.findViewById(R.id.item_stamp_ours_2);
			stamps[2] = (ImageView) views[2].findViewById(R.id.item_stamp_img_2);
			votes[2] =  (TextView) views[2].findViewById(R.id.item_stamp_vote_2);
			stamps[0].setVisibility(View.INVISIBLE);
			stamps[1].setVisibility(View.INVISIBLE);
			stamps[2].setVisibility(View.INVISIBLE);
			votes[0].setVisibility(View.INVISIBLE);
			votes[1].setVisibility(View.INVISIBLE);
			votes[2].setVisibility(View.INVISIBLE);
			views[0].setVisibility(View.INVISIBLE);
			views[1].setVisibility(View.INVISIBLE);
			views[2].setVisibility(View.INVISIBLE);
		}
		
		public ImageView[]  stamps;
		public TextView[] votes;
		public View[] views;
	}

	/**
	 * Holds the left and right texts of a section title row.
	 */
	public class ListViewItemTitle {
		public ListViewItemTitle(View view){
			textLeft = (TextView) view.findViewById(R.id.textView_left);
			textRight = (TextView) view.findViewById(R.id.textView_right);
		}
		
		public TextView textLeft;
		public TextView textRight;
	}
}
