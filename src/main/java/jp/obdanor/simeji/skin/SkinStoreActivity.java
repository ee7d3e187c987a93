/*
 * Hosts the skin store screens as fragments stacked in one container. It picks the first fragment
 * from the launch intent and routes billing results, back presses and resumes to whichever
 * fragment is on top of the back stack. On creation it starts the in-app billing helper, empties
 * the temporary skin folder and queues two background jobs: one trims skin folders when their
 * total size passes a stored limit, the other re-downloads local skins whose server version is
 * newer. A home-key receiver, registered while the screen is visible, makes stopping finish the
 * activity and, for non-cloud launches, end the process after syncing the user log.
 */
package jp.obdanor.simeji.skin;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.billing.util.IabHelper;
import jp.obdanor.simeji.billing.util.IabResult;
import jp.obdanor.simeji.billing.util.Inventory;
import jp.obdanor.simeji.billing.util.Purchase;
import jp.obdanor.simeji.database.LocalSkinContent;
import jp.obdanor.simeji.database.LocalSkinOperator;
import jp.obdanor.simeji.home.BuyableActivity;
import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.rewardads.RewardAdsUtils;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.statistics.Statistics;
import jp.obdanor.simeji.userlog.UserLogFacade;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.FileUtil;
import jp.obdanor.simeji.util.SimejiRunnable;
import jp.obdanor.simeji.util.ThreadManager;
import jp.obdanor.simeji.util.UserLogIntent;
import jp.obdanor.simeji.util.Util;

import org.json.JSONException;

public class SkinStoreActivity extends BuyableActivity
		implements
			IabHelper.OnIabPurchaseFinishedListener,
			IabHelper.QueryInventoryFinishedListener, SimejiRunnable.Listener {
	static final String TAG = SkinStoreActivity.class.getSimpleName();

	/**
	 * Set in onPause and cleared in onResume; while it is true, back presses are ignored.
	 */
	private boolean isPause = false;
	/**
	 * Set by the home-key receiver and consumed in onStop, which finishes the activity when it is
	 * true.
	 */
	boolean isHomePressed = false;
	public static List<Object> FOURT_SKINS = new ArrayList<Object>();
	public static int NUM_IN = 0;

	IabHelper mHelper;
	/**
	 * Static, so the inventory from the last successful query is shared with the fragments and
	 * outlives this instance; purchases completed here are added to its map.
	 */
	public static Inventory INV;
	private static final String KEY_DELETE_SKINFILE = "key_delete_skinfile";
	private static final String KEY_CHECK_SKIN_UPDATE = "key_check_skin_update";

	/**
	 * Public static flag; onDestroy resets it to false.
	 */
	public static boolean HAS_SHOW_AD = false;
	// broadcast
	private boolean isHomeBracatRegisted = false;
	/**
	 * When true, leaving through back or home ends the whole process after syncing the user log;
	 * onCreate clears it only for launches from the cloud service.
	 */
	private boolean mExtProcess = true;

	/**
	 * deletes unused skin files when the skin folder grows beyond its size limit
	 */
	SimejiRunnable delSkinFileRunnable = new SimejiRunnable(KEY_DELETE_SKINFILE) {

		@Override
		public Object onRunning() {
			// Returns false when the folder is missing or the total is within the limit, and true
			// after either delete pass below.
			File rootDir = ExternalStrageUtil.createSkinDir();
			if (!rootDir.exists()) {
				return false;
			}
			File[] fl = rootDir.listFiles();
			long filesize = 0;
			// Plain files and the tmp and preview folders are skipped, so they never count toward
			// the limit.
			for (File folder : fl) {
				if (folder == null || !folder.isDirectory()
						|| folder.getName().equals("tmp")
						|| folder.getName().equals("preview")) {
					continue;
				}
				filesize += FileUtil.getFileSize((folder.getAbsolutePath()));
			}
			Logging.D(TAG, "check file size:" + filesize);
			// The limit comes from preferences, with FileUtil.MIN_THRESHOLD_VALUE as the default,
			// and the branch below can raise the stored value.
			long spacelimit = SimejiPreference.getLongPreference(
					App.instance, "key_sd_skinfile_total_size", FileUtil.MIN_THRESHOLD_VALUE);
			Logging.D(TAG, "at check process, maxsize is " + spacelimit);

			if (filesize > spacelimit) {
				Logging.D(TAG, "need to delete skin file");
				// Any folder named after a stored skin's note or id counts as in use and is kept;
				// the names left in the list are the unused folders that may be deleted.
				List<Skin> existSkins = SkinStoreFacade
						.getAllSkins(App.instance);
				List<String> fileNames = FileUtil.getFileName(rootDir
						.getAbsolutePath());
				fileNames.remove("tmp");
				fileNames.remove("preview");
				if (fileNames == null) {
					return false;
				}
				for (Skin skin : existSkins) {
					fileNames.remove(skin.note);
					fileNames.remove(skin.id);
					Logging.D(TAG, "in the database,skin id is " + skin.id
							+ "skin note is " + skin.note);
				}

				// deletesize is what the unused folders hold, so filesize - deletesize is the
				// space the in-use skins need on their own.
				int deletesize = 0;
				for (String fileN : fileNames) {
					deletesize += FileUtil.getFileSize(new File(rootDir, fileN)
							.getAbsolutePath());
				}
				Logging.D(TAG, "whole deletesize is " + deletesize);
				long whole_using_size = filesize - deletesize;
				Logging.D(TAG, "whole using size is " + whole_using_size);

				if (whole_using_size <= spacelimit) {
					// delete unused skins until usage drops below 80% of the limit
					Logging.D(TAG,
							"the process to delete some skin files");
					long starttime = System.currentTimeMillis();
					int sum = 0;
					for (String fileN : fileNames) {
						Logging.D(TAG, "to delete some like " + fileN);
						// Folders go in the order getFileName returned them, each only while
						// filesize - sum is still at least 80% of the limit. Example: limit 100,
						// filesize 130, unused folders of 25 each: the checks see 130, 105 and 80,
						// so three folders are deleted; a fourth would see 55 and stop the loop.
						if (filesize - sum >= spacelimit * 0.8) {
							File file = new File(rootDir, fileN);
							Logging.D(TAG,
									"time of file: " + file.lastModified());
							sum += FileUtil.getFileSize(file.getAbsolutePath());
							Logging.D(TAG, "skin id(note):" + fileN);
							Logging.D(TAG, "one skin file size:" + sum);
							SkinManager.deleteSkinFile(file.getAbsolutePath());
						} else {
							break;
						}
					}
					long endtime = System.currentTimeMillis();
					Logging.D(TAG, "time to delete is : "
							+ (endtime - starttime));
					return true;
				} else {
					// In-use skins alone exceed the limit, so every unused folder is deleted and
					// the limit is raised instead.
					Logging.D(TAG,
							"the process to delete whole skin files which is not used");
					long starttime = System.currentTimeMillis();
					int sum = 0;
					for (String fileN : fileNames) {
						File file = new File(rootDir, fileN);
						Logging.D(TAG,
								"time of file: " + file.lastModified());
						sum += FileUtil.getFileSize(file.getAbsolutePath());
						Logging.D(TAG, "skin id(note):" + fileN);
						Logging.D(TAG, "one skin file size:" + sum);
						SkinManager.deleteSkinFile(file.getAbsolutePath());
					}
					long endtime = System.currentTimeMillis();
					Logging.D(TAG, "time to delete is : "
							+ (endtime - starttime));

					// The new limit is the old one plus enough whole FileUtil.BLOCK_SIZE blocks to
					// strictly exceed the in-use size. Example with a block size of 10: limit 100
					// and in-use 125 give 25 / 10 + 1 = 3 blocks, so the stored limit becomes 130.
					long tmp = (whole_using_size - spacelimit) / FileUtil.BLOCK_SIZE + 1;
					long extraSize = FileUtil.BLOCK_SIZE * tmp;
					long newMaxValue = spacelimit + extraSize;
					SimejiPreference.setLongPreference(App.instance,
							"key_sd_skinfile_total_size", newMaxValue);
					Logging.D(TAG, "after change, size is:" + newMaxValue);
					return true;
				}

			}

			return false;
		}

	};
	/**
	 * Matches each skin from SkinStoreFacade.getUpdateSkinList with the skins from
	 * LocalSkinOperator.getCostSkin by id. For every local copy with a lower version, it downloads
	 * the new resources into a folder named with a leading underscore and then covers the existing
	 * folder with it. The job returns null.
	 */
	SimejiRunnable checkSkinUpdateRunnable = new SimejiRunnable(
			KEY_CHECK_SKIN_UPDATE) {

		@Override
		public Object onRunning() {
			LocalSkinOperator cur = new LocalSkinOperator(
					getApplicationContext());
			List<LocalSkinContent> skinLocalList = cur.getCostSkin();
			try {
				List<Skin> skinServerList = SkinStoreFacade.getUpdateSkinList();
				for (int _i = 0; _i < skinServerList.size(); _i++) {
					Skin remoteSkin = skinServerList.get(_i);
					for (LocalSkinContent localSkinContent : skinLocalList) {
						Skin local_skin = localSkinContent.toSkin();
						if (local_skin.id.equals(remoteSkin.id)) {
							if (local_skin.version < remoteSkin.version) {
								Statistics.reportSkin(local_skin.id,
										local_skin.id, local_skin.name,
										local_skin.name,
										local_skin.categoryType,
										local_skin.category_second,
										local_skin.isNew, local_skin.type, 6,
										7);
								// The download goes to "_" + id first. Only when coverSkinFile
								// succeeds is the second statistics event sent and the record
								// rewritten, so after a failed cover the old version stays
								// recorded and the next run compares it again.
								SkinManager
										.downloadSkin(
												remoteSkin.resURL,
												"_" + local_skin.id,
												local_skin,
												true);
								if (SkinManager.coverSkinFile(
										"_" + local_skin.id,
										local_skin.id)) {
									Statistics.reportSkin(local_skin.id,
											local_skin.id, local_skin.name,
											local_skin.name,
											local_skin.categoryType,
											local_skin.category_second,
											local_skin.isNew, local_skin.type,
											6, 8);
									// The record keeps every local field except the version, which
									// comes from the server skin, and it is written back through
									// addSkin.
									LocalSkinContent record = new LocalSkinContent(
											local_skin.id, local_skin.name,
											local_skin.ptType, local_skin.type,
											local_skin.time, local_skin.note,
											local_skin.skuId,
											remoteSkin.version, 14, -1);
									cur.addSkin(record);
								}
							}
						}
					}
				}

			} catch (Exception e) {
				// the facade and the skin manager pass IO and JSON failures on unchecked
				if (!(e instanceof IOException) && !(e instanceof JSONException)) {
					// Any other exception propagates out of onRunning. IO and JSON failures are
					// printed instead, and any skins not yet compared are skipped for this run.
					throw e;
				}
				e.printStackTrace();
			}
			return null;
		}

	};

	/**
	 * receiver for home key presses
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		// Values of the reason extra on ACTION_CLOSE_SYSTEM_DIALOGS that mark a home press or a
		// recent-apps press.
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Either reason only sets the flag; onStop acts on it once the activity leaves the
			// screen.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					isHomePressed = true;
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
					isHomePressed = true;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.skinstore_root);
		// Reset before the intent is read, so only the cloud-service branch below turns it off.
		mExtProcess = true;
		// initialize inappbilling
		purchaseInit();

		ExternalStrageUtil.createNomedia();

		SkinManager.getInstance().initExtApkInfo(
				getApplicationContext());

		previewInit();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		SkinManager.getInstance().setResolution(width);

		DensityUtil.initDensityConstants(this);
		getSupportFragmentManager().addOnBackStackChangedListener(getListener());
		Intent intent = getIntent();
		// The first fragment is chosen from the launch intent in this order: a reward notification
		// (CALL_FROM_GCM_NOTIF_TAG equal to 1), a notification detail, the cloud service, and
		// otherwise the main store page.
		int callfromgcm = intent.getIntExtra("CALL_FROM_GCM_NOTIF_TAG", 0);
		if (callfromgcm == 1) {
			Parcelable p = intent.getParcelableExtra("skin");
			RewardAdsUtils.RWSkin rewardSkin = (RewardAdsUtils.RWSkin) p;
			// With a reward skin present, a user-log event is sent, the applied reward is reported
			// in the background and its detail page opens; with none, no fragment is opened at
			// all.
			if (rewardSkin != null) {
				UserLogIntent.sendUserLogItentByBroadcast(App.instance, 678);
				new SendApplyRewardTask(this, rewardSkin.campaignId, rewardSkin.resURL).execute();
				Fragment fragment = new SkinStoreDetailFragment();
				fragment.setArguments(intent.getExtras());
				openFragemnt(fragment);
			}
		} else if (intent.getBooleanExtra("BOOLEAN_FOM_NOTIFICATION", false)) {
			Fragment fragment = new SkinStoreDetailFragment();
			fragment.setArguments(intent.getExtras());
			openFragemnt(fragment);
		} else if (intent.getBooleanExtra("BOOLEAN_FOM_CLOUD_SERVICE", false)) {
			mExtProcess = false;
			Fragment fragment = new SkinStoreCloudSkinFragment();
			fragment.setArguments(intent.getExtras());
			openFragemnt(fragment);
		} else {
			openFragemnt(new SkinStoreMainFragment());
		}
		// clear the temporary skin folder, then start the delete skinfile process
		new Thread(new Runnable() {
			public void run() {
				FileUtil.delete(ExternalStrageUtil.createSkinTmpDir().getPath());
			}
		}).start();
		// The callback is registered before the job is queued so that onPostRun can receive the
		// delete result.
		SimejiRunnable.registerCallback(KEY_DELETE_SKINFILE, this);
		ThreadManager.runBg(delSkinFileRunnable);
		ThreadManager.runBg(checkSkinUpdateRunnable);

	}

	@Override
	public void onPreRun(String key) {

	}

	@Override
	public void onPostRun(String key, Object result) {
		// Only the delete job's result is handled; it is cast to Boolean to match the true or
		// false that delSkinFileRunnable returns.
		if (key.equals(KEY_DELETE_SKINFILE)) {
			if ((Boolean) result) {
				Logging.D(TAG, "has a delete process");
			} else {
				Logging.D(TAG, "wont delete file");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The flag keeps the receiver from being registered twice; onStop unregisters it and
		// clears the flag.
		if (!isHomeBracatRegisted) {
			registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			isHomeBracatRegisted = true;
		}

		// When the launch intent names a tab, the back stack is popped down to its first entry;
		// with three entries, two pops leave only the first page. Only whether the index is above
		// -1 matters here. Otherwise the top fragment is told to resume directly.
		int currentTabIndex = getCurrentTabIndex();
		if (currentTabIndex > -1) {
			FragmentManager fm = getSupportFragmentManager();
			while (fm.getBackStackEntryCount() > 1) {
				fm.popBackStackImmediate();
			}
		} else {
			FragmentManager fm = getSupportFragmentManager();
			int count = fm.getBackStackEntryCount();
			if (count > 0) {

				String topStackName = fm.getBackStackEntryAt(count - 1).getName();
				Fragment frg = fm.findFragmentByTag(topStackName);
				if (frg != null) {
					frg.onResume();
				}
			}
		}

		isPause = false;

		// A skingallery URI opens a detail page whose skin carries only the resource URL looked up
		// from the URI host. Because the intent is kept (and replaced in onNewIntent), this check
		// runs on every resume, and openFragemnt then skips an existing detail page unless it is
		// flagged for refresh.
		if (getIntent() != null && getIntent().getData() != null && getIntent().getData().getScheme().equals("skingallery")) {
			Skin skin = new Skin();
			String resUrl = SkinStoreFacade.getThemeUrlById(getIntent().getData().getHost());
			skin.resURL = resUrl;
			Bundle bl = new Bundle();
			bl.putParcelable("skin", skin);
			bl.putInt("CALL_FROM_SKIN_SCHEME_LINK", 1);
			Fragment fragment = new SkinStoreDetailFragment();
			fragment.setArguments(bl);
			openFragemnt(fragment);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		isPause = true;
		cancelDialog();
	}

	/**
	 * Maps three known openskin_from values to tab 0 or 1; any other value, including a missing
	 * extra, yields -1.
	 */
	private int getCurrentTabIndex() {
		int selectedIndex = -1;
		int openskinfrom = getIntent().getIntExtra("openskin_from", -1);
		switch (openskinfrom) {
		case -268435383:
			selectedIndex = 0;
			break;
		case -268435355:
			selectedIndex = 1;
			break;
		case -268435339:
			selectedIndex = 0;
			break;
		default:
			break;
		}

		return selectedIndex;
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The skin and openskin_from extras are saved here, and onRestoreInstanceState puts them back
	 * on the intent so that onResume's tab check reads the same values after the activity is
	 * recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Intent intent = this.getIntent();
		Skin skin = intent.getParcelableExtra("skin");
		int openskinfrom = intent.getIntExtra("openskin_from", -1);
		outState.putParcelable("skin", skin);
		outState.putInt("openskin_from", openskinfrom);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		Skin skin = savedInstanceState.getParcelable("skin");
		Intent intent = this.getIntent();
		intent.putExtra("skin", skin);
		int openskinfrom = savedInstanceState.getInt("openskin_from", -1);
		intent.putExtra("openskin_from", openskinfrom);
	}


	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (isHomeBracatRegisted) {
			unregisterReceiver(mHomeKeyEventReceiver);
			isHomeBracatRegisted = false;
		}
		// After a home or recent-apps press, stopping finishes the activity unless it is already
		// finishing. For launches other than the cloud service it also syncs the user log and ends
		// the process.
		if (!isFinishing() && isHomePressed) {
			isHomePressed = false;
			finish();
			if (mExtProcess) {
				UserLogFacade.syncData();
				System.exit(0);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The top SkinStoreFragment is notified first, and then one entry is popped. When the
		// stack held one entry or none, the activity also finishes and, unless it was launched for
		// the cloud service, syncs the user log and exits the process. Example: a count of 1 pops
		// the last page and finishes; a count of 3 only pops back to the second page.
		if (!isPause) {
			Fragment fragment = getCurrentFragment();
			if (fragment != null && fragment instanceof SkinStoreFragment) {
				((SkinStoreFragment) fragment).onBackPressed();
			}
			FragmentManager fm = getSupportFragmentManager();
			int count = fm.getBackStackEntryCount();
			if (count > 0) {
				getSupportFragmentManager().popBackStack();
			}
			if (count <= 1) {
				finish();
				if (mExtProcess) {
					UserLogFacade.syncData();
					System.exit(0);
				}
			}
		}
	}

	/**
	 * Keeps the activity in step with the back stack: an empty stack finishes it. Otherwise the
	 * fragment tagged with the top entry's name has onResume called directly, because from API 11
	 * fragments are added over one another and the one uncovered by a pop gets no lifecycle resume
	 * of its own.
	 */
	private FragmentManager.OnBackStackChangedListener getListener() {
		return new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				if (!isFinishing()) {
					FragmentManager fm = getSupportFragmentManager();
					if (fm != null) {
						int count = fm.getBackStackEntryCount();
						if (count <= 0) {
							finish();
						} else {
							String topStackName = fm.getBackStackEntryAt(count - 1).getName();
							Fragment frag = fm.findFragmentByTag(topStackName);
							if (frag != null) {
								frag.onResume();
							}
							FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(count - 1);
							entry.getId();
						}
					}
				}
			}
		};
	}

	/**
	 * Adds a fragment using its class name as both tag and back-stack name, which
	 * getCurrentFragment and the back-stack listener rely on to find the top fragment. If a
	 * fragment of that class already exists, it is added again only when it is a share page
	 * flagged mNeedFresh, or a detail page while SkinStoreShareFragment.mNeedFreshDetailFragment
	 * is set. In those cases two entries are popped first; the share case pops one when fewer than
	 * two exist. Any other existing class is left as it is and nothing is added.
	 */
	public void openFragemnt(Fragment fragment) {
		if (isFinishing()) {
			return;
		}

		Fragment theFragment = getSupportFragmentManager().findFragmentByTag(fragment.getClass().getName());

		if (theFragment != null) {
			if (theFragment instanceof SkinStoreShareFragment
					&& ((SkinStoreShareFragment) theFragment).mNeedFresh) {
				final FragmentManager fm = getSupportFragmentManager();
				if (fm.getBackStackEntryCount() >= 2) {
					fm.popBackStack();
					fm.popBackStack();
				} else {
					fm.popBackStack();
				}
			} else if (theFragment instanceof SkinStoreDetailFragment
					&& SkinStoreShareFragment.mNeedFreshDetailFragment) {
				final FragmentManager fm = getSupportFragmentManager();
				if (fm.getBackStackEntryCount() >= 2) {
					fm.popBackStack();
					fm.popBackStack();
				}
			} else {
				return;
			}
		}

		// From API 11 the new fragment is added over the previous ones, which stay in the
		// container; older versions replace the container's content and request garbage
		// collection.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			transaction.add(R.id.skin_contain, fragment, fragment.getClass()
					.getName());
		} else {
			transaction.replace(R.id.skin_contain, fragment, fragment.getClass()
					.getName());
			System.gc();
		}
		transaction.addToBackStack(fragment.getClass().getName());
		transaction.commit();
	}

	/**
	 * Returns null while finishing or when the back stack is empty. Otherwise it returns the
	 * fragment tagged with the top back-stack name.
	 */
	private Fragment getCurrentFragment() {

		if (isFinishing()) {
			return null;
		}
		// according to back stack entry let's determine which is the current
		// fragment user is looking
		Fragment fragment = null;
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() <= 0) {
			return null;
		}
		// return the name of stack
		String topStackName = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
		// return fragment with the name(tag)
		fragment = fm.findFragmentByTag(topStackName);

		return fragment;

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (mHelper == null
				|| !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void previewInit() {
	}

	/**
	 * inapp purchase initialize
	 */
	public void purchaseInit() {
		// Without the store services a toast is shown and mHelper stays null, so buy only repeats
		// the toast and the billing callbacks return without acting.
		if (!Util.isGooglePlayExist(this)) {
			Toast.makeText(getApplicationContext(),
					R.string.no_google_service,
					Toast.LENGTH_LONG).show();
			return;
		}
		mHelper = new IabHelper(
				this,
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");
		mHelper.enableDebugLogging(false);
		try {
			// Setup runs asynchronously; only a successful setup leads on to the inventory query,
			// with this activity as the listener.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					Logging.D(TAG, "Setup finished.");

					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						return;
					}

					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null)
						return;

					// IAB is fully set up. Now, let's get an inventory of
					// stuff we
					// own.
					Logging.D(TAG, "Setup successful. Querying inventory.");
					try {
						mHelper.queryInventoryAsync(SkinStoreActivity.this);
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								R.string.purchase_not_available,
								Toast.LENGTH_LONG).show();
					}
				}
			});
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					R.string.purchase_not_available, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		Logging.D(TAG, "Query inventory finished.");

		if (mHelper == null)
			return;
		// Only a successful query replaces the shared INV, but the top fragment is notified either
		// way when it implements the inventory listener, so it also sees failures.
		if (result.isSuccess()) {
			INV = inventory;
		}

		Fragment fragment = getCurrentFragment();
		if (fragment != null
				&& fragment instanceof IabHelper.QueryInventoryFinishedListener) {
			((IabHelper.QueryInventoryFinishedListener) fragment)
					.onQueryInventoryFinished(result, inventory);
		}
	}

	/**
	 * start activity to buy skin
	 */
	public void buy(String skinSkuId, int RC_REQUEST_BUY, String skinServerId) {
		try {
			// With no helper, the toast appears only when the store services are missing;
			// otherwise the request is dropped without notice.
			if (mHelper == null) {
				if (!Util.isGooglePlayExist(this)) {
					Toast.makeText(getApplicationContext(),
							R.string.no_google_service,
							Toast.LENGTH_LONG).show();
				}
			} else {
				// The result arrives in onIabPurchaseFinished after onActivityResult passes the
				// returned data to mHelper, and skinServerId travels with the request.
				mHelper.launchPurchaseFlow(this, skinSkuId, RC_REQUEST_BUY,
						this, skinServerId);
			}
		} catch (Exception e) {
			Toast.makeText(this, R.string.purchase_not_available, Toast.LENGTH_LONG)
					.show();
		}

	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info) {
		if (mHelper != null) {
			if (result.isSuccess()) {
				// A successful purchase is added to the shared inventory map under its SKU, so
				// later checks see it without a new query. The top fragment is then told of the
				// result, success or not, when it implements the purchase listener.
				if (INV != null && INV.mPurchaseMap != null) {
					INV.mPurchaseMap.put(info.getSku(), info);
				}
			}
			Fragment fragment = getCurrentFragment();
			if (fragment != null
					&& fragment instanceof IabHelper.OnIabPurchaseFinishedListener) {
				((IabHelper.OnIabPurchaseFinishedListener) fragment)
						.onIabPurchaseFinished(result, info);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Resets the static ad flag and stops the delete job and its callback. The helper is
		// disposed, with any error ignored, and set to null so billing callbacks still pending
		// return early.
		HAS_SHOW_AD = false;
		SimejiRunnable.unRegisterCallback(KEY_DELETE_SKINFILE);
		ThreadManager.cancelBgRun(delSkinFileRunnable);
		if (mHelper != null) {
			try {
				mHelper.dispose();
			} catch (Exception e) {

			}
			mHelper = null;
		}

	}

	/**
	 * Each dialog field stays null until its open method builds the dialog, and cancelDialog sets
	 * it back to null.
	 */
	private Dialog mMarkDialog;
	/**
	 * Lets showMarkDialog act only on its first call for each activity instance.
	 */
	private boolean mNeverShow = true;

	private boolean needShowMarkDialog() {
		// True only when no prompt time has been stored yet (still 0), a skin has been applied,
		// and the prompt switch is on.
		boolean mustOrNeverPopup = SimejiPreference.getLongInMulti(this,"key_start_mark_store_dialog_time", 0L) == 0L;
		boolean selectSkin = SimejiPreference.getBooleanInMulti(this,"key_applied_skin", false);
		boolean dialogSwitch = SimejiPreference.getBooleanInMulti(this,"key_start_mark_store_dialog_switch", false);
		return mustOrNeverPopup && selectSkin && dialogSwitch;
	}

	private void openMarkDialog() {
		if (mMarkDialog == null && mJumpToFeedbackDialog == null && mJumpToFeedbackDialog == null) {
			View dialogView = View.inflate(this, R.layout.dialog_mark_store, null);
			TextView btn = (TextView) dialogView.findViewById(R.id.dialog_mark_btn);
			TextView btn1 = (TextView) dialogView.findViewById(R.id.dialog_mark_cancel);
			btn.setOnClickListener(mDialogClickListener);
			btn1.setOnClickListener(mDialogClickListener);
			View closeView = dialogView.findViewById(R.id.dialog_mark_close);
			closeView.setOnClickListener(mDialogClickListener);

			adjustWidth(this, dialogView);
			Dialog dialog = createBaseDialog(this);
			dialog.setContentView(dialogView);
			mMarkDialog = dialog;
		}
		if (!mMarkDialog.isShowing()) {
			mMarkDialog.show();
		}
		UserLog.addCount(823);
		// Storing the current time makes needShowMarkDialog return false from then on, so the
		// prompt appears at most once.
		SimejiPreference.saveLongInMulti(this,"key_start_mark_store_dialog_time",System.currentTimeMillis());
	}

	private Dialog mJumpToFeedbackDialog;

	void openJumpToFeedbackDialog() {
		if (mJumpToFeedbackDialog == null) {
			View dialogView = View.inflate(this, R.layout.dialog_jump_to_feedback_store, null);
			TextView btn = (TextView) dialogView.findViewById(R.id.dialog_mark_jump_to_feedback);
			btn.setOnClickListener(mDialogClickListener);
			View closeView = dialogView.findViewById(R.id.dialog_mark_close);
			closeView.setOnClickListener(mDialogClickListener);

			adjustWidth(this, dialogView);
			Dialog dialog = createBaseDialog(this);
			dialog.setContentView(dialogView);
			mJumpToFeedbackDialog = dialog;
		}
		if (!mJumpToFeedbackDialog.isShowing()) {
			mJumpToFeedbackDialog.show();
		}
	}

	private Dialog mJumpToGooglePlayDialog;

	void openJumpToGooglePlayDialog() {
		if (mJumpToGooglePlayDialog == null) {
			View dialogView = View.inflate(this, R.layout.dialog_jump_to_google_play_store, null);
			TextView btn = (TextView) dialogView.findViewById(R.id.dialog_mark_jump_to_google_play);
			btn.setOnClickListener(mDialogClickListener);
			View closeView = dialogView.findViewById(R.id.dialog_mark_close);
			closeView.setOnClickListener(mDialogClickListener);

			adjustWidth(this, dialogView);
			Dialog dialog = createBaseDialog(this);
			dialog.setContentView(dialogView);
			mJumpToGooglePlayDialog = dialog;
		}
		if (!mJumpToGooglePlayDialog.isShowing()) {
			mJumpToGooglePlayDialog.show();
		}
	}

	private View.OnClickListener mDialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every click first dismisses and forgets all three dialogs, so the next dialog in the
			// chain is built fresh. The mark button leads to the store dialog; cancel records the
			// unlike choice and leads to the feedback dialog; those two then open the store page
			// or the feedback screen.
			cancelDialog();
			switch (v.getId()) {
				case R.id.dialog_mark_btn:
					UserLog.addCount(824);
					openJumpToGooglePlayDialog();
					break;
				case R.id.dialog_mark_cancel:
					UserLog.addCount(825);
					SimejiPreference.saveBooleanInMulti(getBaseContext(),"key_click_unlike", true);
					openJumpToFeedbackDialog();
					break;
				case R.id.dialog_mark_jump_to_google_play:
					UserLog.addCount(826);
					Util.jumpToGooglePlay(getBaseContext());
					break;
				case R.id.dialog_mark_jump_to_feedback:
					UserLog.addCount(827);
					jumpToFeedback();
					break;
				default:
					break;
			}
		}
	};

	void jumpToFeedback() {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("extra_open_feedback", true);
		startActivity(intent);
	}

	private Dialog createBaseDialog(Context context) {
		return new Dialog(context, R.style.dialogNoTitleDialogInstructionClose);
	}

	private void adjustWidth(Context context, View dialogView) {
		View dialogAdjust = dialogView.findViewById(R.id.dialog_mark_adjust);
		if (dialogAdjust != null) {
			ViewGroup.LayoutParams params = dialogAdjust.getLayoutParams();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int windowWidth = dm.widthPixels;
			float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
			// Caps the width at the screen width minus 16dp on each side. Example: at 1080px wide
			// and density 3 the margin is 48px, so a 1000px width becomes 984px; negative layout
			// constants such as MATCH_PARENT are below the cap and pass unchanged.
			params.width = (int) Math.min(params.width, windowWidth - margin * 2f);
			dialogAdjust.setLayoutParams(params);
		}
	}

	/**
	 * Called from onPause and at the start of every dialog click; nulling the fields makes the
	 * open methods rebuild the dialogs the next time.
	 */
	void cancelDialog() {
		if (mMarkDialog != null) {
			mMarkDialog.dismiss();
			mMarkDialog = null;
		}
		if (mJumpToGooglePlayDialog != null) {
			mJumpToGooglePlayDialog.dismiss();
			mJumpToGooglePlayDialog = null;
		}

		if (mJumpToFeedbackDialog != null) {
			mJumpToFeedbackDialog.dismiss();
			mJumpToFeedbackDialog = null;
		}
	}

	public void showMarkDialog() {
		// mNeverShow is cleared even when the prompt is not shown, so only the first call on this
		// instance can open it.
		if (needShowMarkDialog() && mNeverShow) {
			openMarkDialog();
		}
		mNeverShow = false;
	}

}
