/*
 * Backs a list of key-sound rows, each showing a title and an optional checkbox driven by the
 * item's flags. Callers hand in the items with setData and a single click listener with
 * setOnListClickListener. getView attaches that listener, plus the row's KeySoundItem as a tag, to
 * both the checkbox and the row layout, so the listener can read which item was tapped. setCheck
 * and setShowCheck change the items in place and then redraw the list.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider.setting;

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

import jp.obdanor.simeji.theme.ThemeManager;

public class KeySoundListAdapter extends BaseAdapter 
{

	/**
	 * Holds the list passed to setData, not a copy, so setCheck and setShowCheck also change the
	 * caller's items.
	 */
	private List<KeySoundItem> mDataList = new ArrayList<KeySoundItem>();
	private LayoutInflater mInflater;
	private View.OnClickListener mClickListener;
	/**
	 * When true, every row hides its checkbox and uses the pressed-button text color, overriding
	 * each item's showCheck.
	 */
	boolean mbLock;
	public KeySoundListAdapter( Context context ){
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setData( List<KeySoundItem> dataList,boolean block ){
		mDataList = dataList;
		mbLock = block;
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
		// The id is the position in the current list, so it changes when setData replaces the
		// list.
		return position;
	}

	public void setOnListClickListener( View.OnClickListener listener ){
		mClickListener = listener;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder viewHolder;
		KeySoundItem keySoundItem = mDataList.get(position);
		if( null == convertView ){
			convertView = mInflater.inflate(R.layout.provider_setting_key_sound_listitem, null);
			LinearLayout linearLayoutsound = (LinearLayout)convertView.findViewById(R.id.linearlayout_sound);
			viewHolder = new Holder(this);
			viewHolder.textView_title = (TextView) convertView.findViewById( R.id.textview_title );
			viewHolder.checkBox_sound = (CheckBox)convertView.findViewById( R.id.checkbox_sound );
			// The id is set again in the reuse branch below, so a recycled checkbox carries the
			// position it now shows.
			viewHolder.checkBox_sound.setId( position );
			viewHolder.linearlayout_sound = (LinearLayout)convertView.findViewById( R.id.linearlayout_sound );
			convertView.setTag(viewHolder);

		}
		else{
			viewHolder = (Holder) convertView.getTag();
			viewHolder.checkBox_sound.setId( position );
		}
		// For a null item the row keeps whatever a recycled view last showed, and the tags set
		// below become null.
		if( null != keySoundItem ){
			viewHolder.textView_title.setText(
					keySoundItem.szTitle );
			viewHolder.checkBox_sound.setChecked( keySoundItem.setCheck );
			viewHolder.textView_title.setEnabled(true);
        	
			if(keySoundItem.showCheck){
        		viewHolder.checkBox_sound.setVisibility( View.VISIBLE );
        		viewHolder.textView_title.setTextColor( ThemeManager.getInstance().getCurTheme().getQuickSettingItemLabelColor(convertView.getContext()) );
        	}else{
        		viewHolder.checkBox_sound.setVisibility( View.GONE );
        		viewHolder.textView_title.setTextColor( convertView.getResources().getColor(R.color.skinstore_button_pressed));
        	}
			if( mbLock ){
				viewHolder.checkBox_sound.setVisibility( View.GONE );
        		viewHolder.textView_title.setTextColor( convertView.getResources().getColor(R.color.skinstore_button_pressed));
			}
        	
		}
		viewHolder.checkBox_sound.setTag( keySoundItem );
		viewHolder.checkBox_sound.setOnClickListener( mClickListener );
		viewHolder.linearlayout_sound.setTag( keySoundItem );
		viewHolder.linearlayout_sound.setOnClickListener( mClickListener );
		return convertView;
	}
	
	/**
	 * Checks every item whose title equals the given item's title and clears all the others. With
	 * duplicate titles, each match ends up checked; if no title matches, nothing stays checked.
	 */
	public void setCheck(KeySoundItem check){
		for(int i=0;i<mDataList.size();i++){
			mDataList.get(i).setCheck=false;
			if(mDataList.get(i).szTitle.equals(check.szTitle)){
				mDataList.get(i).setCheck=true;;
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Applies the same flag to every item; mbLock still hides the checkboxes whatever this sets.
	 */
	public void setShowCheck(boolean showCheck){
		for(KeySoundItem item:mDataList){
			item.showCheck=showCheck;
		}
		notifyDataSetChanged();
	}

	static class Holder{
		TextView textView_title;
		CheckBox checkBox_sound;
		LinearLayout linearlayout_sound;

		final KeySoundListAdapter adapter;

		Holder(KeySoundListAdapter adapter) {
			super();
			this.adapter = adapter;
		}
	}

	/**
	 * In getView, showCheck controls whether the checkbox is visible and the text color, and
	 * setCheck sets the checkbox state.
	 */
	public static class KeySoundItem {
		public String  szTitle;
		public int  nID;
		public boolean showCheck;
		public boolean setCheck;
		public KeySoundItem( String sztitle1,int id,boolean show,boolean set ){
			szTitle = sztitle1;
			showCheck=show;
			setCheck=set;
			nID = id;
			
		}
	}
}
