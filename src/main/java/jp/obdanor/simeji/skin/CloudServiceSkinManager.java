/*
 * Tracks which cloud skins the user has used, as a list of resource URLs kept in memory and saved
 * to a text file on external storage, one Base64 line per URL. loadSkinUrlListFromLocal fills the
 * URL list from the file, managerLocalCloudSkinGroupUsage moves a URL to the end, and
 * saveSkinUrlList2Local writes the list back. parseCloudSkins fetches each stored URL to build the
 * display list, most recently used first. One shared instance also holds a pending purchase, set
 * by setWillPurchasePremium and then acted on and cleared by processFeeSkinIfWillPurchasePremium.
 * The other static helpers apply fee and premium rules from pay status and preferences, and update
 * preview views.
 */
package jp.obdanor.simeji.skin;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.network.SimejiNetClient;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.skin.entity.SkinGroup;
import jp.obdanor.simeji.widget.SimejiSkinItemView;
import jp.obdanor.simeji.widget.ViewPagerTabs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudServiceSkinManager {

	/**
	 * Created in the static block, so every static method reads and writes the same
	 * pending-purchase fields on this one instance.
	 */
	public static CloudServiceSkinManager sInstance = null;

	static{
		sInstance = new CloudServiceSkinManager();
	}

	private static final String TAG = "CloudServiceSkinManager";

	//云皮肤列表缓存--此处是保存本地下载云皮肤的list，用做判断当前云皮肤是否已下载，不是用来做列表显示的。
	private List<String> managedSkinUrlList = new ArrayList<String>();

	//用做列表显示的云皮肤list
	private List<Skin> managedSkinList = new ArrayList<Skin>();

	/**
	 * Only when this is set and willPurchaseTheme is non-null does
	 * processFeeSkinIfWillPurchasePremium add the skin to the history.
	 */
	private boolean willPurchaseFromFeeSkin = false;

	//来自云皮肤点击
	private boolean willPurchaseFromPremiumSkin = false;

	private Skin willPurchaseTheme = null;

	/**
	 * This key is read from both the plain preference store and the multi-process store;
	 * isFirstTimePremium moves a value from the first to the second.
	 */
	public static final String PREF_KEY_IS_FIRST_PREMIUM = "PREF_KEY_IS_FIRST_PREMIUM";



	/**
	 * Returns the live field, which parseCloudSkins clears and refills, so callers see later
	 * changes.
	 */
	public List<Skin> getSkinList(){
		return managedSkinList;
	}

	/**
	 * Deletes only the saved file; the in-memory URL list keeps its entries until the next
	 * loadSkinUrlListFromLocal, which will then find no file and leave the list empty.
	 */
	public void checkPremiumOnlyHistoryValid(Context context) {

		int payStatus = UserInfoHelper.getPayStatus(context);
		if(payStatus == 1){

			// This path is built the same way in the save and load methods; all three must match
			// or the history file is missed.
			String CacheRoot = Environment.getExternalStorageDirectory() + File.separator
					+ "Simeji" + File.separator
					+ "skins";

			File skinsRoot = new File(CacheRoot);
			File cloudSkinHistory_file = new File(skinsRoot, "cloud_skins_list");

			if(cloudSkinHistory_file.exists()){
				boolean delete = cloudSkinHistory_file.delete();
				Logging.D(TAG, "cloud skin history file deleted : " + delete);
			}

		}
	}

	/**
	 * Rebuilds the display list by calling parseThemeByIdentifyUrl once for each stored URL, in
	 * stored order.
	 */
	public void parseCloudSkins(){
		//网络解析皮肤list,构成List
		managedSkinList.clear();

		Skin skin = null;
		for(String url : managedSkinUrlList){
			try {
				skin = parseThemeByIdentifyUrl(url);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				skin = null;
			} catch (IOException e) {
				e.printStackTrace();
				skin = null;
			} catch (JSONException e) {
				e.printStackTrace();
				skin = null;
			}
			// A URL that throws or returns null is skipped, and the loop goes on with the
			// remaining URLs.
			if(skin != null){
				// This is the same category value that isNormalFeeSkin excludes.
				skin.categoryType = 12;
				managedSkinList.add(skin);
			}
		}

		// Usage appends URLs to the end, so reversing puts the newest first: stored [A, B, C] is
		// displayed as [C, B, A].
		Collections.reverse(managedSkinList);
	}

	public void managerLocalCloudSkinGroupUsage(Skin targetSkin){

		// Reloads from the file first, so unsaved in-memory changes are replaced. If storage is
		// unmounted, the load returns early and the current list is kept.
		loadSkinUrlListFromLocal();

		// 检查URL -- 已存在列表中
		for(String url : managedSkinUrlList){
			if(url.equals(targetSkin.resURL)){
				// Removing the URL before appending keeps each URL once and moves it to the end:
				// [A, B, C] with target B becomes [A, C, B]. The break stops the loop right after
				// the list is changed. The file is not updated until saveSkinUrlList2Local runs.
				managedSkinUrlList.remove(targetSkin.resURL);
				break;
			}
		}
		managedSkinUrlList.add(targetSkin.resURL);
		Logging.D(TAG, "caching: " + targetSkin.resURL);
	}

	/**
	 * Overwrites the whole file. An empty list leaves an empty file, and nothing is written when
	 * storage is not mounted.
	 */
	public void saveSkinUrlList2Local(){
		if(!checkSDCardAvailable()) return;

		String CacheRoot = Environment.getExternalStorageDirectory() + File.separator
				+ "Simeji" + File.separator
				+ "skins";

		File skinsRoot = new File(CacheRoot);
		if (!skinsRoot.exists()) {
			skinsRoot.mkdirs();
		}

		File skins_list_file = new File(skinsRoot,"cloud_skins_list");
		FileOutputStream fos = null;
		FileWriter fw = null;
		// create file if not exists.
		try {
			fos = new FileOutputStream(skins_list_file);
			fw = new FileWriter(skins_list_file);
			for(int i=0;i<managedSkinUrlList.size();i++){
				//保存皮肤URL
				Logging.D(TAG, "saveing: " + managedSkinUrlList.get(i));
				// NO_WRAP keeps each encoded URL on a single line, so the load method can split
				// entries on line breaks. getBytes and new String in the load both use the default
				// charset.
				fw.write(Base64.encodeToString(managedSkinUrlList.get(i).getBytes(), Base64.NO_WRAP));
				fw.write("\n");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(fw != null){
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public void loadSkinUrlListFromLocal(){
		if(!checkSDCardAvailable()) return;

		// The list is cleared only after the storage check passes, so an unmounted card leaves the
		// old entries in place.
		managedSkinUrlList.clear();

		String CacheRoot = Environment.getExternalStorageDirectory() + File.separator
				+ "Simeji" + File.separator
				+ "skins";

		File skinsRoot = new File(CacheRoot);
		if (!skinsRoot.exists()) {
			skinsRoot.mkdirs();
		}

		File skins_list_file = new File(skinsRoot,"cloud_skins_list");
			// load file content
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(skins_list_file);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br= new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null) {
					//加载URL
					String url = new String(Base64.decode(line, Base64.NO_WRAP));
					Logging.D(TAG, "loading: " + url);
					managedSkinUrlList.add(url);

				}
			} catch (FileNotFoundException fnfe) {
				//首次无文件
				fnfe.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally{
				if(fis != null){
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
	}


	/**
	 * Uses an exact string match against the in-memory list, so it only reflects the file after
	 * loadSkinUrlListFromLocal or a usage call has run.
	 */
	public boolean isCloudSkinHistory(Skin skin){
		for(String skinIdStr : managedSkinUrlList){
			if(skinIdStr.equals(skin.resURL)){
				return true;
			}
		}
		return false;
	}

	/**
	 * The two branches below are independent, so both can run in one call. The fee-skin branch
	 * clears the first-time flag, records the skin in the history and saves it, and then opens the
	 * home screen.
	 */
	public static void processFeeSkinIfWillPurchasePremium(Context context){
		if(sInstance.willPurchaseFromFeeSkin && sInstance.willPurchaseTheme != null){
			UserLog.addCount(context, 1504);//购买流程统计
			if(context != null){
				saveFirstTimePremium(context,false);
			}
			sInstance.managerLocalCloudSkinGroupUsage(sInstance.willPurchaseTheme);
			sInstance.saveSkinUrlList2Local();
			Intent intent = HomeActivity.newIntent(context,3);
			// NEW_TASK is required by Android when the context passed in is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

		if(sInstance.willPurchaseFromPremiumSkin){
			UserLog.addCount(context, 1505);//购买流程统计
			Intent intent = HomeActivity.newIntent(context,3);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

		// Resetting afterwards means a later call does nothing until setWillPurchasePremium is
		// called again.
		initWillPurchasePremium();
	}

	public static void initWillPurchasePremium(){

		sInstance.willPurchaseFromFeeSkin = false;
		sInstance.willPurchaseFromPremiumSkin = false;
		sInstance.willPurchaseTheme = null;
	}

	/**
	 * isFeeSkin chooses which flag is written. Only the fee path stores the skin; the premium path
	 * leaves willPurchaseTheme unchanged.
	 */
	public static void setWillPurchasePremium(boolean willPurchasePremium , Skin willPurchaseTheme, boolean isFeeSkin){
		if(isFeeSkin){
			sInstance.willPurchaseFromFeeSkin = willPurchasePremium;
			sInstance.willPurchaseTheme = willPurchaseTheme;
		}else{
			sInstance.willPurchaseFromPremiumSkin = willPurchasePremium;
		}
	}

	public static boolean isFirstTimePremium(Context context){
		// Migrates once. A value in the plain store (default true) is copied into the
		// multi-process store and then removed, so later calls skip this block.
		if(SimejiPreference.findPreference(context,PREF_KEY_IS_FIRST_PREMIUM)){
			boolean value = SimejiPreference.load(context, PREF_KEY_IS_FIRST_PREMIUM, true);
			saveFirstTimePremium(context,value);
			SimejiPreference.remove(context, PREF_KEY_IS_FIRST_PREMIUM);
		}
		// Returns true when no value has ever been saved.
		return SimejiPreference.getBooleanInMulti(context, PREF_KEY_IS_FIRST_PREMIUM, true);
	}

	public static void saveFirstTimePremium(Context context,boolean isFirstTime){
		SimejiPreference.saveBooleanInMulti(context, PREF_KEY_IS_FIRST_PREMIUM, isFirstTime);
	}

	public static boolean isPayedAndTargetIsPremiumOnly(Context context, Skin theme){
		return (UserInfoHelper.isPayed(context) && theme.categoryType == 11);
	}

	public static void showPremiumSubtitle(ViewPagerTabs tabsBar){
		tabsBar.showPremiumLabel();
	}

	/**
	 * Visible only for users who have not paid.
	 */
	public static void showInviteBtnIfNotPayed(Context context,LinearLayout previewUi){
		if(UserInfoHelper.isPayed(context)){
			previewUi.setVisibility(View.GONE);
		}else{
			previewUi.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A group's price, when a group is given, decides whether the skin is a fee skin, and the
	 * skin's own price is ignored: a group price of 0 with a skin price of 100 is not a fee skin.
	 */
	public static boolean isNormalFeeSkin(Context context,Skin standaloneTheme,SkinGroup currGroup){
		boolean isFeeSkin = false;

		//付费
		if(currGroup == null){
			isFeeSkin = standaloneTheme.price > 0;
		}else{
			isFeeSkin = currGroup.price > 0;
		}

		// Because of short-circuit evaluation, isFirstTimePremium and its migration run only when
		// every earlier condition holds.
		return	(context != null // context要求不能为null
				&& isFeeSkin //购买时要求是付费皮肤
				&& standaloneTheme.categoryType != 11 // 非PREMIUM皮肤
				&& standaloneTheme.categoryType != 10
				&& standaloneTheme.categoryType != 12 // 非云皮肤
				&& CloudServiceSkinManager.isFirstTimePremium(context)); //第一次
	}

	public static void changeBtnTextForFeeSkin(Context context,LinearLayout previewUi){

		TextView upperBtnTextView = (TextView)previewUi.findViewById(R.id.skinpreview_premium_guide_btn_upper_text);
		upperBtnTextView.setText(context.getText(R.string.skinpreview_premium_btn_upper_text_once));

	}

	/**
	 * Hides the view for any pay status other than 0 and never makes it visible again; the caller
	 * controls the view otherwise.
	 */
	public static void hideInviteBtnForPurchasedSkinIfNotPayed(Context context,LinearLayout previewUi){
		int payStatus = UserInfoHelper.getPayStatus(context);
		if(payStatus != 0) {
			previewUi.setVisibility(View.GONE);
		}
	}


	public static void overwriteLeftTopLabelAsPremiumOnly(SimejiSkinItemView previewUi) {

		TextView leftTopTextView = (TextView)previewUi.findViewById(R.id.skin_top);
		leftTopTextView.setBackgroundResource(R.drawable.premium_only_label);
		// Clears the text so that only the background drawable shows.
		leftTopTextView.setText("");

	}

	/**
	 * For paid users this changes the group object itself, marking it purchased; unpaid users'
	 * groups are left unchanged.
	 */
	public static boolean tryEnableFeeSkinsForPayedUser(Context context, SkinGroup group){
		if(UserInfoHelper.isPayed(context)){
			group.purchased = true;
			return true;
		}else{
			return false;
		}

	}

	/**
	 * 从resURL获取JSON数据并解析为皮肤
	 *
	 * @param resURL
	 * @throws JSONException
	 */
	private Skin parseThemeByIdentifyUrl(String resURL)
			throws JSONException, IOException {
		Skin theme = new Skin();

		// Returns null for a null or empty response, and parseCloudSkins then skips that URL.
		String jsonString = SimejiNetClient.getInstance().doHttpGet(resURL);

		if (jsonString == null|| jsonString.length() == 0) {
			return null;
		}

		Logging.D(TAG, "cloud skin : " + jsonString);
		JSONObject jsonStrObject = new JSONObject(jsonString);
		// optInt gives 0 when errno is missing, so a response without errno is treated as success.
		int errorNo = jsonStrObject.optInt("errno");
		String errmsg = jsonStrObject.optString("errmsg");
		if (errorNo != 0) {
			Logging.D(TAG, "errno: " + errorNo + ", " + errmsg);
			return null;
		} else {
			JSONObject jsonObject = jsonStrObject.optJSONObject("data");

			// Replaces the empty Skin created above, and the URL is then stored on it so
			// isCloudSkinHistory can match it.
			theme = SkinStoreFacade.getSkin(jsonObject);
			theme.resURL = resURL;
			theme.iconURL = jsonObject.optString("banner");
			theme.type = 0;
			// skinlist is optional; when it is absent or empty, childIds keeps whatever getSkin
			// set.
			JSONArray childIds = jsonObject.optJSONArray("skinlist");
			if (childIds != null && childIds.length() > 0) {
				String[] ids = new String[childIds.length()];
				for (int i = 0; i < childIds.length(); i++) {
					ids[i] = childIds.optString(i);
				}
				theme.childIds = ids;
			}

		}

		return theme;
	}

	/**
	 * SDカードを利用可能かを検証する
	 */
	private boolean checkSDCardAvailable() {
		String sdCardStatus = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so read-only mounted storage is treated as unavailable.
		if (!sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}

}
