/*
 * Drives the keyboard's stamp panel. It inflates the popup once and gets custom, downloaded,
 * collection and recommendation JSON lists from a shared stamp data manager through observer
 * objects. Whenever a list changes, it rebuilds a ViewPager of pages and a row of category icons
 * in matching order. The observers, click listeners and theme task in this package write this
 * provider's fields and call notifyDataChanged or updateTheme. getInputView obtains the manager,
 * and onFinishInputView and trimMemory release it; until the next getInputView, rebuilds do
 * nothing.
 */
package jp.obdanor.simeji.stamp.data;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.ImageView;

import com.talrabex.android.input.simeji.framework.AbstractLaunchableProvider;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.memory.IMemoryManager;
import com.talrabex.android.input.simeji.symbol.GifSymbolPage;
import com.talrabex.android.input.simeji.symbol.ISymbolPage;
import com.talrabex.android.input.simeji.symbol.SymbolContentAdapter;
import com.talrabex.android.input.simeji.symbol.SymbolDeleteView;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.net.NetService;
import com.baidu.simeji.common.data.core.DataObserver;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.redmark.MainProcessRedPointManager;
import jp.obdanor.simeji.redmark.RedPointData;
import jp.obdanor.simeji.stamp.widget.StampCustomPage;
import jp.obdanor.simeji.stamp.widget.StampDownloadedPage;
import jp.obdanor.simeji.stamp.widget.StampRecommendPage;
import jp.obdanor.simeji.theme.ITheme;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.obdanor.simeji.widget.SymbolImageCategoryView;
import jp.obdanor.simeji.widget.SymbolImageCategoryView.ImageCategoryItem;
import jp.obdanor.simeji.widget.SymbolImageCategoryView.OnCategorySelectCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StampProvider extends AbstractLaunchableProvider implements OnPageChangeListener,View.OnClickListener,IMemoryManager, OnCategorySelectCallback{

	public static final String KEY = "com.talrabex.android.input.simeji.plus.provider.stamp";

	private ImageView mBackButton;
	private SymbolDeleteView mDeleteView;
	private ViewPager mViewPager;
	private SymbolContentAdapter mContentAdapter;
	private SymbolImageCategoryView mCategoryView;
	private View mView;
	private List<ISymbolPage> mPages;
	/**
	 * Red point key used by onClicked and getBadgeCount.
	 */
	public static final String SERVER_KEY = "conpane_stamp_icon";

	/**
	 * Null until getInputView obtains it and again after release; notifyDataChanged and the page
	 * counting in onPageSelected skip their work while it is null.
	 */
	StampDataManager mManager;
	/**
	 * The observers fill these lists; the builders count a null downloaded list as having no
	 * entries.
	 */
	JSONArray mDownloadedData;
	JSONArray mCustomData;
	JSONArray mCollectionData;
	JSONArray mRecommendationData;
	private boolean isNetworkAvailable;

	/**
	 * Item taps and page selections set this and getInputView resets it; while it is false, the
	 * back button adds an extra count when closing.
	 */
	boolean hasInterup = false;
	/**
	 * Raised after a recommended stamp is saved to the collection, so the collection observer
	 * shows a one-time toast.
	 */
	boolean downloadingRecommendStamp = false;

	private final View.OnClickListener mStampClickListener = new StampItemClickListener(this);

	private DataObserver<JSONArray> mCustomObserver = new StampCustomDataObserver(this);
	private DataObserver<JSONArray> mDownloadedObserver = new StampDownloadedDataObserver(this);
	private DataObserver<JSONArray> mRecommendationObserver = new StampRecommendationDataObserver(this);
	private DataObserver<JSONArray> mCollectionObserver = new StampCollectionDataObserver(this);

	private View.OnClickListener mStampOnClickListener = new StampBackClickListener(this);


	public StampProvider(IPlusManager manager) {
		super(manager, KEY);

	}

	@Override
	public Drawable getLauncherIcon(Context context) {
		return context.getResources().getDrawable(R.drawable.compane_stamp);
	}

	@Override
	public CharSequence getLauncherLabel(Context context) {
		return null;
	}

	@Override
	public void onClicked() {
		UserLog.addCount(1087);
		RedPointData redPointData = MainProcessRedPointManager.getInstance().getRedPointData(SERVER_KEY);
		// Either red point flag is enough to save the point as cleared for this key.
		if(redPointData != null && (redPointData.canShow || redPointData.reallyShow)){
			MainProcessRedPointManager.getInstance().saveRedPointsChange(getPlusManager().getContext(), SERVER_KEY, false);
		}
	}

	@Override
	public View getInputView(Context context) {
		// Each showing starts with no interaction recorded.
		hasInterup = false;
		// The views are inflated and wired once, then reused; trimMemory nulls mView, so the next
		// call builds everything again.
		if(mView == null){
			mView = View.inflate(context, R.layout.layout_stamp_popup, null);
			mBackButton = (ImageView)mView.findViewById(R.id.symbol_foot_back);
			mBackButton .setOnClickListener(mStampOnClickListener);
			mDeleteView = (SymbolDeleteView)mView.findViewById(R.id.symbol_foot_del);
			mDeleteView.setOnRepeatCallback(new StampDeleteRepeatCallback(this));
			mViewPager = (ViewPager)mView.findViewById(R.id.stamp_popup_view_pager);
			mViewPager.setOnPageChangeListener(this);
			mCategoryView = (SymbolImageCategoryView)mView.findViewById(R.id.symbol_category_layout);
			mCategoryView.setCategorySelectCallback(this);

			mContentAdapter = new SymbolContentAdapter(context);
			mContentAdapter.setOnClickListener(mStampClickListener);
			mViewPager.setAdapter(mContentAdapter);
		}
		// Every showing opens on the first page.
		mViewPager.setCurrentItem(0,false);
		// The manager must exist before notifyDataChanged, which otherwise returns without
		// building any page.
		ensureDataFetched();
		updateTheme();
		notifyDataChanged();
		return mView;
	}

	private void ensureDataFetched(){
		// Registration happens once per obtained manager, so repeated showings add no duplicate
		// observers; releaseManager removes all four.
		if(mManager == null){
			mManager = (StampDataManager)GlobalDataProviderManager.getInstance().obtainProvider("key_stamp_data");
			mManager.registerDataObserver(StampCustomProvider.CUSTOM_KEY, mCustomObserver);
			mManager.registerDataObserver(StampDownloadedProvider.KEY, mDownloadedObserver);
			mManager.registerDataObserver(StampCollectionProvider.KEY, mCollectionObserver);
			mManager.registerDataObserver(StampRecommendationProvider.KEY, mRecommendationObserver);
		}
	}

	/**
	 * Builds pages in this order: custom, set id 7 when present, the GIF page, other downloaded
	 * sets, then other recommended sets (only when online). The order matches the icons from
	 * buildCategoryInfo. For example, downloaded ids [7, 12] and recommended [20] while online
	 * give custom, 7, GIF, 12, 20.
	 */
	private List<ISymbolPage> buildStampPages(JSONArray customData, JSONArray collectionData, JSONArray recommendationData, JSONArray downloadedData, JSONArray recommendedStamps){
		Context context = getPlusManager().getContext();
		List<ISymbolPage> pages = new ArrayList<ISymbolPage>();
		pages.add(new StampCustomPage(context, customData, collectionData, recommendationData));

		addPageBear(context, pages, downloadedData, recommendedStamps);

		int gifId = R.xml.gif_resource_bear;
		GifSymbolPage gifpage= new GifSymbolPage(context,gifId);
		pages.add(gifpage);
		// A null list counts as zero entries here, as in the other builders.
		int downloadedSize = downloadedData == null ? 0 : downloadedData.length();
		for(int i = 0;i < downloadedSize;i ++){
			try {
				JSONObject jobj = downloadedData.getJSONObject(i);
				// addPageBear already placed set 7, so it is skipped here to avoid a second page.
				if(7 == jobj.optInt("id")){
					continue;
				}
				pages.add(new StampDownloadedPage(context, jobj, mManager));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// notifyDataChanged refreshes this flag just before calling the builder.
		if(isNetworkAvailable){
			int recommendSize = recommendedStamps == null ? 0 : recommendedStamps.length();
			for(int i = 0;i < recommendSize;i ++){
				try {
					JSONObject jobj = recommendedStamps.getJSONObject(i);
					if(7 == jobj.optInt("id")){
						continue;
					}
					pages.add(new StampRecommendPage(context, mManager, jobj));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return pages;
	}

	// The bear stamp set (id 7) always comes right after the custom page.
	private void addPageBear(Context context, List<ISymbolPage> pages, JSONArray downloadedData, JSONArray recommendedStamps){
		// Searches the downloaded sets first; the recommended entry for set 7 is used only if that
		// set is not downloaded and the network is up, and at most one page is added.
		int downloadedSize = downloadedData == null ? 0 : downloadedData.length();
		boolean isBearAdded = false;
		for(int i = 0;i < downloadedSize;i ++){
			try {
				JSONObject jobj = downloadedData.getJSONObject(i);
				if(7 == jobj.optInt("id")){
					isBearAdded = true;
					pages.add(new StampDownloadedPage(context, jobj, mManager));
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if(isNetworkAvailable  && !isBearAdded){
			int recommendSize = recommendedStamps == null ? 0 : recommendedStamps.length();
			for(int i = 0;i < recommendSize;i ++){
				try {
					JSONObject jobj = recommendedStamps.getJSONObject(i);
					if(7 == jobj.optInt("id")){
						pages.add(new StampRecommendPage(context, mManager, jobj));
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public  synchronized void onFinishInputView() {
		try{
			releaseManager();
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onFinishInputView();
	}

	/**
	 * Unregisters all four observers before releasing the shared provider under its key, then
	 * clears the field so rebuilds stop until getInputView obtains a manager again.
	 */
	private synchronized void releaseManager() {
		if(mManager != null){
			mManager.unregisterDataObserver(StampDownloadedProvider.KEY, mDownloadedObserver);
			mManager.unregisterDataObserver(StampCustomProvider.CUSTOM_KEY, mCustomObserver);
			mManager.unregisterDataObserver(StampCollectionProvider.KEY, mCollectionObserver);
			mManager.unregisterDataObserver(StampRecommendationProvider.KEY, mRecommendationObserver);
			GlobalDataProviderManager.getInstance().releaseProvider("key_stamp_data");
			mManager = null;
		}
	}


	/**
	 * Builds the icon row. Slot 0 holds the like icon and slot 1 holds set 7 when found, followed
	 * by the Mashike asset icon, downloaded sets, recommended sets, then the setting and store
	 * icons. With downloaded ids [7, 12] and one recommendation, id 20, the array has 2 + 1 + 4 =
	 * 7 slots: like, 7, Mashike, 12, 20, setting, store.
	 */
	private ImageCategoryItem[] buildCategoryInfo(JSONArray downloadedData, JSONArray  recommendations){
		Context context = getPlusManager().getContext();
		Resources resources = context.getResources();
		ITheme theme = ThemeManager.getInstance().getCurTheme();

		int downloadCount = downloadedData != null ? downloadedData.length() : 0;
		// Recommendations count only while online, which matches the pages from buildStampPages.
		int recommenCount = recommendations != null && isNetworkAvailable? recommendations.length() : 0;
		// like, bear, Mashike, setting and store icons surround the stamp icons
		ImageCategoryItem[] categoryItems = new ImageCategoryItem[downloadCount + recommenCount + 4];
		Drawable drawable = resources.getDrawable(R.drawable.icon_need_like);
		drawable.setColorFilter(theme.getCandidateIconColor(context), PorterDuff.Mode.SRC_ATOP);
		categoryItems[0] = ImageCategoryItem.obtainItemByDrawable(drawable);
		boolean isBearAdded = addItemBear(categoryItems, downloadedData, recommendations);
		// The Mashike icon takes slot 1 when no set 7 was placed and slot 2 otherwise; later icons
		// follow by pre-increment.
		int index = 1 + (isBearAdded ? 1 : 0);
		String mainPath = String.format("%s%s%s", "file:///android_asset/", "stamp/Mashike/", "main_kb.png");
		categoryItems[index] = ImageCategoryItem.obtainItemByUrl(mainPath);
		for(int i = 0;i < downloadCount;i ++){
			try{
				JSONObject json = downloadedData.getJSONObject(i);
				int id = json.optInt("id");
				// Set 7 is counted in downloadCount but already sits in slot 1, so skipping it
				// here keeps the array size exact.
				if(7 == id){
					continue;
				}
				// Downloaded icons load from the stamp directory, e.g. <stampDir>/12/main_kb.png
				// for id 12, while recommended icons load from the entry's prefix URL.
				String path = String.format("%s/%d/%s", ExternalStrageUtil.createStampDir().getAbsoluteFile(), id,
						"main_kb.png");
				index ++;
				categoryItems[index] = ImageCategoryItem.obtainItemByFile(new File(path).getAbsolutePath());
			}catch(JSONException e){
				e.printStackTrace();
			}
		}

		if(isNetworkAvailable){
			for(int i = 0;i < recommenCount;i ++){
				try {
					JSONObject json = recommendations.getJSONObject(i);
					int id = json.optInt("id");
					if(7 == id){
						continue;
					}
					String prefix = json.optString("prefix");
					String icon = String.format("%s%s", prefix, "main_kb.png");
					index ++;
					categoryItems[index] = ImageCategoryItem.obtainItemByUrl(icon);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		drawable = resources.getDrawable(R.drawable.stamp_icon_setting);
		drawable.setColorFilter(theme.getCandidateIconColor(context), PorterDuff.Mode.SRC_ATOP);
		index ++;
		categoryItems[index] = ImageCategoryItem.obtainItemByDrawable(drawable);

		drawable = resources.getDrawable(R.drawable.stamp_icon_new);
		drawable.setColorFilter(theme.getCandidateIconColor(context), PorterDuff.Mode.SRC_ATOP);
		// The store icon fills the last slot without advancing index further.
		categoryItems[index + 1] = ImageCategoryItem.obtainItemByDrawable(drawable);
		return categoryItems;
	}

	/**
	 * Writes the set 7 icon into slot 1 and reports whether it did. A downloaded file is
	 * preferred, and the recommended URL is used only when online.
	 */
	private boolean addItemBear(ImageCategoryItem[] categoryItems, JSONArray downloadedData, JSONArray recommendations){
		int downloadCount = downloadedData != null ? downloadedData.length() : 0;
		int recommenCount = recommendations != null && isNetworkAvailable? recommendations.length() : 0;
		boolean isBearAdded = false;
		for(int i = 0;i < downloadCount;i ++){
			try{
				JSONObject json = downloadedData.getJSONObject(i);
				int id = json.optInt("id");
				if(7 == id){
					isBearAdded = true;
					String path = String.format("%s/%d/%s", ExternalStrageUtil.createStampDir().getAbsoluteFile(), id,
							"main_kb.png");
					categoryItems[1] = ImageCategoryItem.obtainItemByFile(new File(path).getAbsolutePath());
					break;
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}

		if(isNetworkAvailable && !isBearAdded){
			for(int i = 0;i < recommenCount;i ++){
				try {
					JSONObject json = recommendations.getJSONObject(i);
					int id = json.optInt("id");
					if(7 == id){
						isBearAdded = true;
						String prefix = json.optString("prefix");
						String icon = String.format("%s%s", prefix, "main_kb.png");
						categoryItems[1] = ImageCategoryItem.obtainItemByUrl(icon);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return isBearAdded;
	}

	@Override
	protected int getBadgeCount() {
		// Registers this provider as a red point observer on every badge query, then returns a
		// badge of 1 only when the red point data has reallyShow set.
		MainProcessRedPointManager.getInstance().registerRedPointObserver(SERVER_KEY, this);
		RedPointData redPointData = MainProcessRedPointManager.getInstance().getRedPointData(SERVER_KEY);
		if(redPointData != null && redPointData.reallyShow){
			return 1;
		}else{
			return 0;
		}
	}


	@Override
	public void onClick(View v) {

	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}


	@Override
	public void onPageScrollStateChanged(int state) {

	}


	/**
	 * Keeps the category row in step with the swiped page and counts which kind of page was
	 * reached. From position 2 on, position - 2 is compared with the downloaded count, so with
	 * three downloaded entries, positions 2 to 4 take the first counter.
	 */
	@Override public synchronized void onPageSelected(int position) {
		int itemCount = mContentAdapter.getCount();
		hasInterup = true;
		if(position == 0) {
			UserLog.addCount(1093);
		} else if(position == 1) {
			UserLog.addCount(1094);
		} else if(mManager != null && position < itemCount) {
			if(mDownloadedData != null && position - 2 < mDownloadedData.length()) {
				UserLog.addCount(1095);
			} else {
				UserLog.addCount(1096);
			}
		}
		mCategoryView.setCategorySelected(position);

	}


	@Override
	public boolean onSelected(int position) {
		int itemCount = mContentAdapter.getCount();
		if(position >= itemCount){
			if(position == itemCount) {
				UserLog.addCount(1098);
			} else {
				UserLog.addCount(1097);
			}
			Intent intent = HomeActivity.newIntent(getPlusManager().getContext(), 2);
			intent.putExtra("sub_tab_page_2", position == itemCount ? 4 : 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getPlusManager().getContext().startActivity(intent);
			return true;
		}else{
			mViewPager.setCurrentItem(position);
		}
		if(position == 0) {
			UserLog.addCount(1499);
		}
		return false;
	}

	@Override
	public void onUpdateTheme() {
		super.onUpdateTheme();
		// Theme changes are handed to PlusManager's runOnUiThread, since updateTheme touches
		// views.
		PlusManager.getInstance().runOnUiThread(new StampThemeUpdateTask(this));
	}

	/**
	 * Does nothing before the view is inflated; otherwise it applies the current theme to the
	 * category row, the back and delete keys and every current page.
	 */
	protected void updateTheme(){
		if(mView != null){
			ITheme theme = ThemeManager.getInstance().getCurTheme();
			Context context = getPlusManager().getContext();
			if(mCategoryView != null){
				mCategoryView.updateTheme();
			}
			if(mBackButton != null){
				mBackButton.setBackgroundDrawable(theme.getSymbolCategoryFunctionItemBackBackground(context));
				mBackButton.setColorFilter(theme.getSymbolCategoryFunctionItemBackColor(context), PorterDuff.Mode.SRC_ATOP);
			}
			if(mDeleteView != null){
				mDeleteView.setColorFilter(theme.getSymbolCategoryFunctionItemDelColor(context), PorterDuff.Mode.SRC_ATOP);
				mDeleteView.setBackgroundDrawable(theme.getSymbolCategoryFunctionItemDelBackground(context));
			}
			if(mPages != null){
				for(ISymbolPage page:mPages){
					page.onThemeUpdate(theme);
				}
			}
		}
	}

	/**
	 * Rebuilds the pages and icons from the stored lists and the manager's recommend list. Each
	 * observer and getInputView call it, and it does nothing while mManager is null.
	 */
	public synchronized void notifyDataChanged(){
		if(mManager != null){
			JSONArray recommendStampFileList = mManager.loadStampDataRecommend();
			JSONArray customStampFileList = mCustomData;
			JSONArray collectionStampFileList = mCollectionData;
			JSONArray downloadStampFileList = mDownloadedData;
			JSONArray recommendationStampFileList = mRecommendationData;
			// Stays null, which hides all recommended pages and icons, unless both the recommend
			// list and the downloaded list are present.
			JSONArray recommendStamps = null;

			// keep only the recommended stamps that are not downloaded yet
			if(recommendStampFileList != null && downloadStampFileList != null){
				recommendStamps = new JSONArray();
				int recommendCount = recommendStampFileList.length();
				boolean isDownloaded = false;
				for(int i = 0;i < recommendCount;i ++){
					try{
						JSONObject recomendInfo = recommendStampFileList.getJSONObject(i);
						// With nothing downloaded, every recommendation is kept.
						if (downloadStampFileList.length() == 0){
							isDownloaded = true;
						}else{
							for (int k = 0; k < downloadStampFileList.length(); k++) {
								JSONObject downloadInfo = downloadStampFileList.getJSONObject(k);
								if (downloadInfo.optInt("id") == recomendInfo.optInt("id")) {
									break;
								}
								// A recommendation is kept only when the scan reaches the last
								// downloaded entry without a matching id; a match breaks out
								// before this check. For example, downloaded [3, 5] and
								// recommended [5, 9] keep only 9.
								if (k == downloadStampFileList.length() - 1) {
									isDownloaded = true;
								}
							}
						}
						if(isDownloaded){
							recommendStamps.put(recomendInfo);
							// Reset so the next recommendation starts unmarked.
							isDownloaded = false;
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
			}
			// Checked once per rebuild; both builders read this flag.
			isNetworkAvailable = NetService.isNetworkAvailable(getPlusManager().getContext());
			mPages = buildStampPages(customStampFileList, collectionStampFileList, recommendationStampFileList, downloadStampFileList, recommendStamps);
			mContentAdapter.setData(mPages);
			mCategoryView.setCategory(buildCategoryInfo(downloadStampFileList, recommendStamps));
		}
	}


	/**
	 * Drops every view, the adapter's data, the manager and three stored lists, so the next
	 * getInputView inflates and fetches again.
	 */
	@Override
	public void trimMemory(int level) {
		mView = null;
		mCategoryView = null;
		if(mContentAdapter != null){
			mContentAdapter.clearData();
		}
		mContentAdapter = null;
		releaseManager();
		mManager = null;
		mViewPager = null;
		mBackButton = null;
		if(mPages != null){
			mPages.clear();
		}
		mPages = null;
		mDeleteView = null;

		mCustomData = null;
		mCollectionData = null;
		mDownloadedData = null;
	}

}
