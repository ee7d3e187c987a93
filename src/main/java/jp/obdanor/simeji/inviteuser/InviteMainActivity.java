/*
 * Shows the invitation reward page: the user's invite code, a count of remaining chances, and
 * rewards (skins, flick icons, a premium item) that can be unlocked with those chances. onCreate
 * binds the views and calls loadData, which fetches invitation data in the background and, on
 * success, fills the code and count, starts loadSkins and builds the flick and premium sections.
 * The dialogs opened from the page report success through callbacks, which deduct the matching
 * cost from the shared currentChance field and redraw the count. The count is then kept up to date
 * locally rather than being fetched again.
 */
package jp.obdanor.simeji.inviteuser;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.SimejiExtPreferences;
import com.talrabex.android.input.simeji.util.UserLog;
import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.lang.reflect.Field;
import java.util.List;

import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.obdanor.simeji.newsetting.SettingTopView;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.util.ThreadManager;
import jp.obdanor.simeji.util.Util;
import jp.obdanor.simeji.widget.HorizontalListView;

public class InviteMainActivity extends Activity{
	
	/**
	 * Parallel to FLICK_PIC_ID: entry i of each array describes the same flick item, so both must
	 * keep the same length (eight) and the same order.
	 */
	protected final Integer[] FLICK_ID = {10, 11, 12, 13, 15, 16, 17, 18};
	
	protected final int[] FLICK_PIC_ID = {				
			R.drawable.invite_flick_neko_icon ,		
			R.drawable.invite_flick_candy_icon , 
			R.drawable.invite_flick_heart_icon ,
			R.drawable.invite_flick_watermelon_icon ,
			R.drawable.invite_flick_buli_icon ,
			R.drawable.invite_flick_yiqi_icon ,
			R.drawable.invite_flick_jojo_icon ,
			R.drawable.invite_flick_nekosi_icon } ;
	
	protected TextView countView , skinText , editCode ,premiumBtn ,premiumText , flickText;
	protected LinearLayout flickLayout;
	protected HorizontalListView skinListView;
	protected SkinAdapter skinAdapter;
	protected View loadingLayout , reloadLayout , mainLayout , premiumLayout;
	protected List<Skin> skinGroupList; 
	
	/**
	 * Local copy of the server's chance count, set by loadData and then adjusted by each
	 * successful unlock or code entry.
	 */
	protected int currentChance = 0;
	
	/**
	 * Flick ids the user has already unlocked, read in initFlickLayout; a null value is treated as
	 * nothing unlocked.
	 */
	private List<Integer> unlockedlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.invite_flick_main_page);
		
		initTopView();
		 
		loadingLayout = findViewById(R.id.loading_layout);
		reloadLayout = findViewById(R.id.reload_layout);
		mainLayout = findViewById(R.id.main_layout);
		
		skinListView = (HorizontalListView) findViewById(R.id.skinlist);
		
		editCode = (TextView) findViewById(R.id.code_view);
		countView = (TextView) findViewById(R.id.count_view);
		
		reloadLayout.findViewById(R.id.reload_btn).setOnClickListener(clickListener);
		mainLayout.findViewById(R.id.send).setOnClickListener(clickListener);
		
		premiumLayout = findViewById(R.id.premium_layout);
		
		premiumBtn = (TextView) findViewById(R.id.premium_btn);
		premiumBtn.setOnClickListener(clickListener);
		
		skinText = (TextView) findViewById(R.id.skin_text);
		
		flickText = (TextView) findViewById(R.id.flick_text);
		
		premiumText = (TextView) findViewById(R.id.premium_text);
		
		flickLayout = (LinearLayout) findViewById(R.id.flick_layout);
		
		findViewById(R.id.link).setOnClickListener(clickListener);

		// Runs after every view is bound, because the background result handler writes into these
		// views.
		loadData();
		
		UserLog.addCount(InviteMainActivity.this, 2363);
	}
	
	/**
	 * Shows the loading view first, then swaps to the main view on success or to the reload view
	 * on any non-InvitationData result; the reload button calls this method again.
	 */
	protected void loadData(){
		showLayout(loadingLayout);
		AsyncTask task = new AsyncTask(){

			@Override
			protected Object doInBackground(Object[] params) {
				return InvitationDataParser.getInvitationData();
			}

			@Override
			protected void onPostExecute(Object result) {
				// The instanceof test already rejects null, so a failed fetch always lands in the
				// reload branch.
				if(result != null && result instanceof InvitationData){
					InvitationData data = (InvitationData) result;
					shareCode = data.inviteCode;
					editCode.setText(getString(R.string.invitation_flick_code_prefix) + shareCode);
					currentChance = data.chance;
					setCountView(countView, currentChance);
					
					// Skins are fetched only after the invitation data succeeds, in their own
					// background task, so the main view can appear before the skins arrive.
					loadSkins();

					// The flick and premium sections are either filled in or hidden along with
					// their titles, depending on what InviteUserDataManager allows.
					if(InviteUserDataManager.getInstance().canShowFlick(InviteMainActivity.this)){
						initFlickLayout();
					}else{
						flickLayout.setVisibility(View.GONE);
						flickText.setVisibility(View.GONE);
					}
					
					if(InviteUserDataManager.getInstance().canShowPremium(InviteMainActivity.this)){
						premiumLayout.setVisibility(View.VISIBLE);
						// A paid user already owns premium, so the item is shown as gotten and can
						// no longer be tapped.
						if(UserInfoHelper.isPayed(InviteMainActivity.this)){
							premiumBtn.setText(R.string.invitation_flick_gotten);
							premiumLayout.setClickable(false);
							premiumLayout.setSelected(true);
						}
					}else{
						premiumLayout.setVisibility(View.GONE);
						premiumText.setVisibility(View.GONE);
					}
					showLayout(mainLayout);
				}else{
					showLayout(reloadLayout);
				}		
			}
		};
		// From Honeycomb on, the task runs directly on the shared cached pool; older versions
		// instead set AsyncTask's static sExecutor field by reflection before execute(). If the
		// reflection throws, execute() still runs on the default executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(ThreadManager.cachedThreadPool);
		} else {
		    try {
		        Field executor = AsyncTask.class.getDeclaredField("sExecutor");
		        executor.setAccessible(true);
		        executor.set(task, ThreadManager.cachedThreadPool);
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		    task.execute();
		}
	}
	
	protected void loadSkins(){
		AsyncTask task = new AsyncTask(){
			@Override
			protected Object doInBackground(Object[] params) {
				return InvitationDataParser.getInvitationSkin();
			}

			@Override
			protected void onPostExecute(Object result) {
				// A null result leaves the skin list and its title untouched; only a non-null
				// result decides whether they are shown or hidden.
				if(result != null){
					skinGroupList = (List<Skin>) result;
					if(InviteUserDataManager.getInstance().canShowSkin(InviteMainActivity.this) && skinGroupList != null){
						skinAdapter = new SkinAdapter(InviteMainActivity.this, skinGroupList);
						skinListView.setAdapter(skinAdapter);
						skinListView.setVisibility(View.VISIBLE);
					}else{
						skinListView.setVisibility(View.GONE);
						skinText.setVisibility(View.GONE);
					}
				}	
			}
			
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(ThreadManager.cachedThreadPool);
		} else {
		    try {
		        Field executor = AsyncTask.class.getDeclaredField("sExecutor");
		        executor.setAccessible(true);
		        executor.set(task, ThreadManager.cachedThreadPool);
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		    task.execute();
		}
	}
	
	/**
	 * Writes prefix + count and enlarges and colours only the count digits; for example, a
	 * 4-character prefix with count 12 gives spans over indices 4 to 6. The text is cleared and
	 * then appended so the styled spans are kept.
	 */
	protected void setCountView(TextView view , int count){
		String prefix = getString(R.string.invitation_chance_count_prefix);
		String countString = String.valueOf(count);
		
		SpannableString ss = new SpannableString(prefix + countString);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.invitation_chance_count)), prefix.length(), prefix.length()+countString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new RelativeSizeSpan(1.5f), prefix.length(), prefix.length()+countString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		view.setText("");
		view.append(ss);
	}
	
	/**
	 * Makes exactly one of the loading, reload and main views visible; the others become
	 * INVISIBLE, so they keep their space in the layout. premiumLayout is not affected.
	 */
	protected void showLayout(View layout){
		loadingLayout.setVisibility(View.INVISIBLE);
		reloadLayout.setVisibility(View.INVISIBLE);
		mainLayout.setVisibility(View.INVISIBLE);

		layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Invite code from the latest successful loadData; it stays null until then and is what
	 * share() hands to the share dialog.
	 */
	protected String shareCode ;
	
	protected View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.reload_btn:
					loadData();
				break;
				// Both the share and send ids open the same share dialog.
				case R.id.share:
					share();
				break;
				case R.id.send:
					share();
				break;
				case R.id.premium_btn:
					showPremiumDialog();
				break;
				case R.id.link:
					UserLog.addCount(InviteMainActivity.this, 2362);
					Util.openBrower(InviteMainActivity.this, "http://invite-terms.example/page/terms/invite.html");
				break;	
			}
		}
	};

	/**
	 * doRefresh deducts the premium cost once the purchase succeeds. The dismiss listener checks
	 * paid status again, so the premium item also shows as gotten when the dialog closes without
	 * calling doRefresh.
	 */
	public void showPremiumDialog() {
		InvitePremiumDialog dlg = new InvitePremiumDialog(this, new InvitePremiumDialog.Listener() {
			@Override
			public void doRefresh() {
				premiumBtn.setSelected(true);
				premiumBtn.setText(R.string.invitation_flick_gotten);
				premiumLayout.setClickable(false);
				
				currentChance -= InviteUserDataManager.getInstance().getPremiumCost();
				setCountView(countView, currentChance);
			}
		},0);
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(UserInfoHelper.isPayed(InviteMainActivity.this)){
                    premiumBtn.setText(R.string.invitation_flick_gotten);
                    premiumLayout.setClickable(false);
                    premiumLayout.setSelected(true);
                }
            }
        });
		dlg.show();
	}
	
	protected void initTopView(){
		SettingTopView mTopView = (SettingTopView) findViewById(R.id.top);
		View left = mTopView.findViewById(R.id.setting_title_back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The write-code button appears only while this preference is true (default true).
		// writeCode's callbacks call this method again so the button follows the current value.
		if(SimejiExtPreferences.getBoolean(this, "key_invitation_show_writecode", true)){
			mTopView.getRightText().setText(R.string.invitation_main_topbar_write);
			mTopView.getRightText().setVisibility(View.VISIBLE);
			mTopView.getRightText().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					writeCode();
				}
			});
		}else{
			mTopView.getRightText().setVisibility(View.GONE);
		}
		
		mTopView.getRightText().setTextSize(16f);
	}
	
	/**
	 * Adapter for the horizontal skin list; purchases made through its dialog update the shared
	 * chance count of the outer activity.
	 */
	public class SkinAdapter extends BaseAdapter{
		
		Context mContext ;
		List<Skin> mSkinList;
		
		
		public SkinAdapter(Context context , List skins){
			mContext = context;
			mSkinList = skins;
		}
		
		@Override
		public int getCount() {
			return mSkinList.size();
		}

		@Override
		public Object getItem(int position) {
			return mSkinList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The list position doubles as the item id; rows are not looked up by any stable key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.invitation_skin_item_layout, null , false);
			}
			Skin skin = mSkinList.get(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			Picasso.with(mContext).load(skin.iconURL).into(icon);
			
			TextView text = (TextView) convertView.findViewById(R.id.text);
			
			text.setText(R.string.invitation_flick_get);
			if(skin.purchased){
				text.setText(R.string.invitation_flick_gotten);
				text.setSelected(true);
				text.setOnClickListener(null);
			}else{
				text.setSelected(false);
				text.setOnClickListener(listener);
			}
			// The skin is stored on the label so that the single shared listener can find which
			// skin was tapped.
			text.setTag(skin);
			
			return convertView;
		}
		
		private View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Skin skin = (Skin) v.getTag();
				if(skin != null){
					new InviteSkinDialog(mContext, skin , callBack).show();
				}
			}
		};
		
		/**
		 * Runs after the skin dialog reports a purchase: it marks the skin purchased, deducts the
		 * skin cost and redraws the list so the row shows as gotten. Skins not in this adapter's
		 * list are ignored.
		 */
		InviteSkinDialog.Callback callBack = new InviteSkinDialog.Callback(){

			@Override
			public void success(Skin skin) {
				if(mSkinList.contains(skin)){
					skin.purchased = true;
					currentChance -=  InviteUserDataManager.getInstance().getSkinCost();
					setCountView(countView, currentChance);
					notifyDataSetChanged();
					Toast.makeText(mContext, R.string.invitation_dialog_success, Toast.LENGTH_SHORT).show();
				}
			}
			
		};
	}
	
	
	/**
	 * Adds one item per entry of FLICK_PIC_ID to flickLayout. An item counts as gotten when its id
	 * is in the unlocked list or the user has paid; otherwise its label opens the unlock dialog
	 * for that id. Items are appended, so each call adds to what is already there.
	 */
	final void initFlickLayout(){
		unlockedlist = InviteUserDataManager.getInstance().getFlickList(this);
		final int[] images = FLICK_PIC_ID;
		final Integer[] ids = FLICK_ID;
		for(int i = 0 ; i < images.length ; i++){
			View flickView = LayoutInflater.from(this).inflate(R.layout.inviteflick_mainpage_flickitem, null);
			((ImageView) flickView.findViewById(R.id.image)).setImageResource(images[i]);
			TextView text = (TextView) flickView.findViewById(R.id.text);
			if((unlockedlist != null && unlockedlist.contains(ids[i])) || UserInfoHelper.isPayed(this)){
				text.setSelected(true);
				text.setClickable(false);
				text.setText(R.string.invitation_flick_gotten);
			}else{
				text.setSelected(false);
				text.setClickable(true);
				text.setText(R.string.invitation_flick_get);
				// Copied into a final local so that the click listener captures this item's id and
				// not the loop variable.
				final int intValue = ids[i];
				text.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					    showDialog(intValue , v);
					}
				});
			}
			flickLayout.addView(flickView);
		}
	}

	/**
	 * clickedView must be the flick label TextView, because doRefresh marks that same view as
	 * gotten and deducts the flick cost.
	 */
	public void showDialog(final int flickId , final View clickedView){
		final TextView view = (TextView) clickedView;
		InviteFlickLockDialog dialog = new InviteFlickLockDialog(this);
		dialog.showDialog(flickId ,new InviteFlickLockDialog.Listener(){
			public void doRefresh(){
				view.setSelected(true);
				view.setClickable(false);
				view.setText(R.string.invitation_flick_gotten);
				currentChance -= InviteUserDataManager.getInstance().getFlickCost();
				setCountView(countView, currentChance);
			}
		});
		dialog.show();
		UserLog.addCount(InviteMainActivity.this, 2324);
	}
	
	/**
	 * doRefresh adds one chance after a code is accepted; both callbacks call initTopView again so
	 * the top-bar button reflects the preference's current value.
	 */
	final void writeCode(){
		InviteWriteCodeDialog dlg = new InviteWriteCodeDialog(this, 1);
		dlg.setCancelable(true);
		dlg.setListener(new InviteWriteCodeDialog.Listener(){
			@Override
            public void doRefresh() {
				initTopView();
				currentChance += 1;
				setCountView(countView, currentChance);
            }
			
			@Override
			public void hadWrote() {
				initTopView();
			}
		});
		dlg.show();
		UserLog.addCount(InviteMainActivity.this, 2321);
	}
	
	/**
	 * Passes the current shareCode, which is still null if loadData has not yet succeeded.
	 */
	final void share(){
		InviteShareDialog2 dlg = new InviteShareDialog2(this, shareCode);
		dlg.setCancelable(true);
		dlg.show();
	}

}
