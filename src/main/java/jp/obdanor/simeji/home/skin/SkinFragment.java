/*
 * Hosts the skin store screen: it inflates the root layout, fills the skin_contain slot with a
 * SkinStoreGalleryFragment on refreshData, and sends launches from notifications or skingallery
 * links straight to SkinDetailActivity. On activity creation it starts background work that
 * empties the skin tmp folder, trims skin folders on external storage against a size limit kept in
 * preferences, and reinstalls skins from getCostSkin whose server version is newer. The delete
 * task reports back through onPostRun under KEY_DELETE_SKINFILE, which is registered before the
 * task runs and unregistered in onDestroy. A child back stack listener finishes the activity once
 * the stack empties, and a chain of rating dialogs is offered at most once, gated by stored
 * preferences.
 */
package jp.obdanor.simeji.home.skin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import jp.obdanor.simeji.database.LocalSkinContent;
import jp.obdanor.simeji.database.LocalSkinOperator;
import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.rewardads.RewardAdsUtils;
import jp.obdanor.simeji.skin.SkinManager;
import jp.obdanor.simeji.skin.SkinStoreFacade;
import jp.obdanor.simeji.skin.SkinStoreGalleryFragment;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.statistics.Statistics;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.FileUtil;
import jp.obdanor.simeji.util.SimejiRunnable;
import jp.obdanor.simeji.util.ThreadManager;
import jp.obdanor.simeji.util.Util;
import jp.obdanor.simeji.util.UserLogIntent;
import jp.obdanor.simeji.widget.BasePagerFragment;

import org.json.JSONException;

public class SkinFragment extends BasePagerFragment implements SimejiRunnable.Listener {
    static final String TAG = SkinFragment.class.getSimpleName();
    private static final String KEY_DELETE_SKINFILE = "key_delete_skinfile";
    private static final String KEY_CHECK_SKIN_UPDATE = "key_check_skin_update";

    public static List<Object> FOURT_SKINS = new ArrayList<Object>();
    public static int NUM_IN = 0;
    /**
     * Static, so it is shared by every instance of the fragment; onDestroy sets it back to false.
     */
    public static boolean HAS_SHOW_AD = false;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without a parent, so any layout_ attributes on the root element of
        // skinstore_root are not applied.
        return inflater.inflate(R.layout.skinstore_root, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ExternalStrageUtil.createNomedia();
        SkinManager.getInstance().initExtApkInfo(getActivity().getApplicationContext());
        previewInit();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The screen width in pixels, read just above from the default display, is handed to
        // SkinManager for its resolution setting.
        SkinManager.getInstance().setResolution(screenWidth);
        DensityUtil.initDensityConstants(getActivity());

        // The listener finishes the activity when the child back stack drops to zero entries, so
        // any code that pops child entries must leave at least one in place while the screen
        // should stay open.
        getChildFragmentManager().addOnBackStackChangedListener(getListener());

        Intent intent = getActivity().getIntent();
        // A launch carrying this int extra set to 1 is handled only when it also carries an RWSkin
        // parcel; it logs event 678, reports the reward in the background and opens the detail
        // screen with all of the intent's extras.
        if (intent.getIntExtra("CALL_FROM_GCM_NOTIF_TAG", 0) == 1) {
            RewardAdsUtils.RWSkin rwSkin = (RewardAdsUtils.RWSkin) intent.getParcelableExtra("skin");
            if (rwSkin != null) {
                UserLogIntent.sendUserLogItentByBroadcast(App.instance, 678);
                new SendApplyRewardTask(rwSkin.campaignId, rwSkin.resURL)
                        .execute();
                startActivity(SkinDetailActivity.newIntent(getActivity(), intent.getExtras()));
            }
        } else if (intent.getBooleanExtra("BOOLEAN_FOM_NOTIFICATION", false)) {
            startActivity(SkinDetailActivity.newIntent(getActivity(), intent.getExtras()));
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                //清理掉tmp目录下所有文件
                FileUtil.delete(ExternalStrageUtil.createSkinTmpDir().getPath());
            }
        }).start();
        // The callback is registered before delSkinFileRunnable is queued, so the result of that
        // task has a listener when it reaches onPostRun.
        SimejiRunnable.registerCallback(KEY_DELETE_SKINFILE, this);
        ThreadManager.runBg(delSkinFileRunnable);
        ThreadManager.runBg(checkSkinUpdateRunnable);
    }

    @Override
    public void onPreRun(String key) {

    }

    @Override
    public void onPostRun(String key, Object arg) {
        // Only the delete task's key is handled; its runnable returns a Boolean on every path,
        // which is what makes the cast below hold.
        if (key.equals(KEY_DELETE_SKINFILE)) {
            Boolean isDelete = (Boolean) arg;
            if(isDelete){
                Logging.D(TAG, "has a delete process");
            } else {
                Logging.D(TAG, "wont delete file");
            }
        }
    }

    /**
     * Sums the sizes of skin directories other than tmp and preview, and if the sum exceeds the
     * stored limit, deletes folders that match no skin id or note known to SkinStoreFacade; it
     * returns true whenever a delete pass ran.
     */
    SimejiRunnable delSkinFileRunnable = new SimejiRunnable(KEY_DELETE_SKINFILE) {
        @Override
        public Object onRunning() {
            Boolean willDelete = false;
            File skinfiles = ExternalStrageUtil.createSkinDir();

            // With no skin folder there is nothing to measure, so the task reports false.
            if(!skinfiles.exists()){
                return willDelete;
            }

            long total = 0;

            for(File skin : skinfiles.listFiles()){
                // Plain files and null entries are left out of the total; only directories are
                // counted.
                if(skin == null || !skin.isDirectory()){
                    continue;
                }
                if(skin.getName().equals("tmp") || skin.getName().equals("preview")){
                    continue;
                }
                total += FileUtil.getFileSize(skin.getAbsolutePath());

            }

            Logging.D(TAG, "check file size:" + total);
            // The limit starts at FileUtil.MIN_THRESHOLD_VALUE and is only ever raised further
            // down, when the skins still in use exceed it.
            long maxsize = SimejiPreference.getLongPreference(App.instance, "key_sd_skinfile_total_size", FileUtil.MIN_THRESHOLD_VALUE);
            Logging.D(TAG, "at check process, maxsize is " + maxsize);
            if(total > maxsize){
                Logging.D(TAG, "need to delete skin file");
                List<Skin> skins = SkinStoreFacade.getAllSkins(App.instance);
                List<String> files  = FileUtil.getFileName(skinfiles.getAbsolutePath());
                files.remove("tmp");
                files.remove("preview");
                if(files == null){
                    return willDelete;
                }

                // Removing every known id and note leaves in files only the folder names no stored
                // skin refers to; these are the delete candidates.
                for(Skin skin : skins){
                    files.remove(skin.note);
                    files.remove(skin.id);
                    Logging.D(TAG, "in the database,skin id is " + skin.id + "skin note is " + skin.note);
                }

                int deletesize = 0;
                for(String filepath : files){
                    String path = new File(skinfiles, filepath).getAbsolutePath();
                    deletesize += FileUtil.getFileSize(path);
                }
                Logging.D(TAG, "whole deletesize is " + deletesize);

                // This is the space the referenced skins take up once every candidate is gone, and
                // it decides between deleting all candidates or only some.
                long usingSize = total - deletesize;
                Logging.D(TAG, "whole using size is " + usingSize);


                // Even deleting every candidate would leave the folder over the limit, so all of
                // them go and the limit is raised to fit the rest.
                if(usingSize > maxsize){
                    Logging.D(TAG, "the process to delete whole skin files which is not used");
                    long t1 = System.currentTimeMillis();
                    int count = 0;
                    for(String filepath : files){
                        File f = new File(skinfiles, filepath);
                        Logging.D(TAG, "time of file: " + f.lastModified());
                        String path = f.getAbsolutePath();
                        count += FileUtil.getFileSize(path);
                        Logging.D(TAG, "skin id(note):" + filepath);
                        Logging.D(TAG, "one skin file size:" + count);
                        SkinManager.deleteSkinFile(path);
                    }
                    long t2 = System.currentTimeMillis();
                    Logging.D(TAG, "time to delete is : " + (t2-t1));

                    // raise the limit by whole blocks so that the used size fits
                    long newM = FileUtil.BLOCK_SIZE * ((usingSize - maxsize) / FileUtil.BLOCK_SIZE + 1);
                    // With a block size of 10, maxsize 100 and usingSize 125, the quotient 25 / 10
                    // gives 2, plus one gives 3 blocks, so 30 is added and the stored limit
                    // becomes 130; the plus one means an overshoot that is an exact multiple of
                    // the block still gains a whole extra block.
                    SimejiPreference.setLongPreference(App.instance, "key_sd_skinfile_total_size", maxsize + newM);
                    Logging.D(TAG, "after change, size is:" + (newM + maxsize));
                    willDelete = true;

                } else {
                    // Here deleting all candidates would bring usage within the limit, so
                    // candidates are removed in list order only until the remainder drops below 80
                    // percent of it.
                    Logging.D(TAG, "the process to delete some skin files");
                    long t1 = System.currentTimeMillis();
                    int count = 0;
                    for(String filepath : files){
                        Logging.D(TAG, "to delete some like " + filepath);

                        // The check runs before each deletion against the running total removed;
                        // with total 120 and maxsize 100 the loop keeps deleting until more than
                        // 40 has been removed, that is until 120 minus count is under 80.
                        if(total - count < 0.8 * maxsize){
                            break;
                        }

                        File f = new File(skinfiles, filepath);
                        Logging.D(TAG, "time of file: " + f.lastModified());
                        String path = f.getAbsolutePath();
                        count += FileUtil.getFileSize(path);
                        Logging.D(TAG, "skin id(note):" + filepath);
                        Logging.D(TAG, "one skin file size:" + count);
                        SkinManager.deleteSkinFile(path);
                    }
                    long t2 = System.currentTimeMillis();
                    Logging.D(TAG, "time to delete is : " + (t2-t1));
                    willDelete = true;
                }
            }
            return willDelete;
        }
    };

    /**
     * Compares each skin in the server's update list with the locally stored skins from
     * getCostSkin; for a matching id with a lower local version it downloads, installs and records
     * the newer version, and it always returns null.
     */
    SimejiRunnable checkSkinUpdateRunnable = new SimejiRunnable(KEY_CHECK_SKIN_UPDATE) {
        @Override
        public Object onRunning() {
            LocalSkinOperator operator = new LocalSkinOperator(App.instance);
            List<LocalSkinContent> costSkins = operator.getCostSkin();
            try {
                List<Skin> updateSkins = SkinStoreFacade.getUpdateSkinList();

                for (int i = 0; i < updateSkins.size(); i++) {
                    Skin serverSkin = updateSkins.get(i);

                    // Every local record is checked against every server skin, so the work grows
                    // with the product of the two list sizes.
                    for (LocalSkinContent localSkinContent : costSkins) {
                        Skin localSkin = localSkinContent.toSkin();
                        if (localSkin.id.equals(serverSkin.id) && localSkin.version < serverSkin.version) {
                            // The two trailing numbers mark the step being reported: 6, 7 before
                            // the download here and 6, 8 after a successful install below.
                            Statistics.reportSkin(localSkin.id, localSkin.id, localSkin.name, localSkin.name, localSkin.categoryType, localSkin.category_second, localSkin.isNew, localSkin.type, 6, 7);
                            // The update is downloaded under "_" + id, so the installed skin is
                            // only touched by coverSkinFile. The stored record is re-added, with
                            // the server's version, only when that step succeeds.
                            SkinManager.downloadSkin(serverSkin.resURL, "_" + localSkin.id, localSkin, true);
                            boolean result = SkinManager.coverSkinFile("_" + localSkin.id, localSkin.id);

                            if (result) {
                                Statistics.reportSkin(localSkin.id, localSkin.id, localSkin.name, localSkin.name, localSkin.categoryType, localSkin.category_second, localSkin.isNew, localSkin.type, 6, 8);
                                // The new record keeps every local field except the version, which
                                // is taken from the server skin, followed by the fixed values 14
                                // and -1.
                                LocalSkinContent skinContent = new LocalSkinContent(localSkin.id, localSkin.name, localSkin.ptType,
                                        localSkin.type, localSkin.time, localSkin.note, localSkin.skuId, serverSkin.version, 14, -1);
                                operator.addSkin(skinContent);
                            }
                        }
                    }

                }

            } catch (Exception e) {
                // the facade and the skin manager pass IO and JSON failures on unchecked
                if (!(e instanceof IOException) && !(e instanceof JSONException)) {
                    throw e;
                }
                e.printStackTrace();
            }

            return null;
        }
    };


    private void previewInit() {
    }

    /**
     * Sends the reward report for a notification launch off the main thread; nothing is returned
     * or shown to the user.
     */
    class SendApplyRewardTask extends AsyncTask<Void, Void, Void> {
        /**
         * These defaults are replaced by the constructor arguments, which may be null, hence the
         * null checks before use.
         */
        String campaignId = "";
        String skinUrl = "";

        public SendApplyRewardTask(String campaignId, String skinUrl) {
            this.campaignId = campaignId;
            this.skinUrl = skinUrl;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Either value missing or empty skips the report entirely without contacting
                // anything.
                if (campaignId == null || campaignId.length() == 0) {
                    return null;
                }
                if (skinUrl == null || skinUrl.length() == 0) {
                    return null;
                }
                RewardAdsUtils adsUtils = RewardAdsUtils.getInstance();
                // Campaign information is parsed before the report is sent, so sendApplyReward
                // runs after the utility holds the parsed campaign data.
                adsUtils.parseCampaignInfo(App.instance);
                adsUtils.sendApplyReward(App.instance,
                        campaignId, skinUrl);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the screen was opened with a recognised openskin_from value, the child stack is cut
        // back to its bottom entry; the loop stops at one so the back stack listener never sees
        // zero and finishes the activity.
        if (getCurrentTabIndex() > -1) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            while (childFragmentManager.getBackStackEntryCount() > 1) {
                childFragmentManager.popBackStackImmediate();
            }
        } else {
            FragmentManager childFragmentManager = getChildFragmentManager();
            int count = childFragmentManager.getBackStackEntryCount();
            // Otherwise the top child fragment is resumed by hand, found by using the entry name
            // as the fragment tag.
            if (count > 0) {
                count--;
                FragmentManager.BackStackEntry entry = childFragmentManager
                        .getBackStackEntryAt(count);
                Fragment f = childFragmentManager.findFragmentByTag(entry
                        .getName());
                if (f != null) {
                    f.onResume();
                }
            }
        }

        // 点击皮肤链接直接调起详情
        if (getActivity().getIntent() != null
                && getActivity().getIntent().getData() != null
                && getActivity().getIntent().getData().getScheme()
                .equals("skingallery")) {
            Skin skin = new Skin();
            skin.resURL = SkinStoreFacade
                    .getThemeUrlById(getActivity().getIntent().getData()
                            .getHost());
            Bundle b = new Bundle();
            b.putParcelable("skin", skin);
            b.putInt("CALL_FROM_SKIN_SCHEME_LINK", 1);
            // The data is cleared before starting the detail screen so the same link does not
            // reopen it on the next resume.
            getActivity().getIntent().setData(null);
            startActivity(SkinDetailActivity.newIntent(getActivity(), b));
        }

        if (getUserVisibleHint()) {
        }
    }

    private int getCurrentTabIndex() {
        // Two launch values map to index 0, one to index 1, and any other value, including a
        // missing extra, yields -1.
        switch (getActivity().getIntent().getIntExtra("openskin_from", -1)) {
            case -268435383:
            case -268435339:
                return 0;
            case -268435355:
                return 1;
            default:
                return -1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the rating dialogs from staying open while the fragment is paused;
        // they are rebuilt on the next open.
        cancelDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Intent i = getActivity().getIntent();
        // The skin parcel and launch source are copied out of the activity intent so onCreate can
        // put them back after the fragment is recreated.
        outState.putParcelable("skin", (Skin) i.getParcelableExtra("skin"));
        outState.putInt("openskin_from",
                i.getIntExtra("openskin_from", -1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the two extras saved in onSaveInstanceState onto the current activity intent,
        // so later reads of the intent see the same values as before.
        if (savedInstanceState != null) {
            Skin skin = (Skin) savedInstanceState.getParcelable("skin");
            Intent i = getActivity().getIntent();
            i.putExtra("skin", skin);
            i.putExtra("openskin_from",
                    savedInstanceState.getInt("openskin_from", -1));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private FragmentManager.OnBackStackChangedListener getListener() {
        return new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                // Back stack changes during activity teardown are ignored so finish is not called
                // again.
                if (getActivity().isFinishing()) {
                    return;
                }
                FragmentManager fm = getChildFragmentManager();
                if (fm == null) {
                    return;
                }
                int count = fm.getBackStackEntryCount();
                if (count <= 0) {
                    getActivity().finish();
                } else {
                    count--;
                    FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(count);
                    // This lookup expects each child entry to be added with a name equal to its
                    // fragment's tag; otherwise nothing is resumed.
                    Fragment f = fm.findFragmentByTag(entry.getName());
                    if (f != null) {
                        f.onResume();
                    }
                    entry.getId();
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HAS_SHOW_AD = false;
        SimejiRunnable.unRegisterCallback(KEY_DELETE_SKINFILE);
        // The callback is removed and the delete task cancelled, so a late result is not delivered
        // to this destroyed fragment.
        ThreadManager.cancelBgRun(delSkinFileRunnable);
    }

    private Dialog mMarkDialog;
    private Dialog mJumpToGooglePlayDialog;
    private Dialog mJumpToFeedbackDialog;
    /**
     * Shared by all three dialogs: every click first dismisses and forgets all of them, then
     * counts the click and may open the next dialog. A click on dialog_mark_close matches no case,
     * so it only closes the dialogs.
     */
    private View.OnClickListener mDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancelDialog();
            switch (v.getId()) {
                case R.id.dialog_mark_jump_to_feedback:
                    UserLog.addCount(827);
                    jumpToFeedback();
                    break;
                case R.id.dialog_mark_jump_to_google_play:
                    UserLog.addCount(826);
                    Util.jumpToGooglePlay(getActivity().getBaseContext());
                    break;
                case R.id.dialog_mark_cancel:
                    UserLog.addCount(825);
                    // Choosing cancel on the first dialog stores the unlike flag and leads to the
                    // feedback dialog, while the main button leads to the store dialog.
                    SimejiPreference.saveBooleanInMulti(getActivity().getBaseContext(), "key_click_unlike", true);
                    openJumpToFeedbackDialog();
                    break;
                case R.id.dialog_mark_btn:
                    UserLog.addCount(824);
                    openJumpToGooglePlayDialog();
                    break;
            }
        }
    };

    /**
     * Makes showMarkDialog act only on its first call for each fragment instance, whether or not a
     * dialog was shown.
     */
    private boolean mNeverShow = true;

    private boolean needShowMarkDialog() {
        // True only when no rating dialog time has been stored yet, a skin has been applied and
        // the dialog switch is on; openMarkDialog stores the time, so this stays false afterwards.
        return SimejiPreference.getLongInMulti(getActivity(), "key_start_mark_store_dialog_time", 0L) == 0L &&
                SimejiPreference.getBooleanInMulti(getActivity(), "key_applied_skin", false) && SimejiPreference.getBooleanInMulti(getActivity(), "key_start_mark_store_dialog_switch", false);
    }

    private void openMarkDialog() {
        if (mMarkDialog == null && mJumpToFeedbackDialog == null && mJumpToFeedbackDialog == null) {
            FragmentActivity activity = getActivity();
            View layout = View.inflate(activity, R.layout.dialog_mark_store, null);
            TextView btn = (TextView) layout.findViewById(R.id.dialog_mark_btn);
            TextView cancel = (TextView) layout.findViewById(R.id.dialog_mark_cancel);
            btn.setOnClickListener(mDialogClickListener);
            cancel.setOnClickListener(mDialogClickListener);
            layout.findViewById(R.id.dialog_mark_close).setOnClickListener(mDialogClickListener);
            adjustWidth(activity, layout);
            Dialog dialog = createBaseDialog(activity);
            dialog.setContentView(layout);
            mMarkDialog = dialog;
        }
        // The dialog is built once and reused while the field is set; cancelDialog clears the
        // field, so the next open builds a fresh one.
        if (!mMarkDialog.isShowing()) {
            mMarkDialog.show();
        }
        UserLog.addCount(823);
        // Recording the current time here is what stops needShowMarkDialog from returning true
        // again.
        SimejiPreference.saveLongInMulti(getActivity(), "key_start_mark_store_dialog_time", System.currentTimeMillis());
    }

    /**
     * Builds on first use, or after cancelDialog cleared it, a dialog whose only button opens
     * feedback; its close button just dismisses through the shared listener.
     */
    void openJumpToFeedbackDialog() {
        if (mJumpToFeedbackDialog == null) {
            FragmentActivity activity = getActivity();
            View layout = View.inflate(activity, R.layout.dialog_jump_to_feedback_store, null);
            TextView btn = (TextView) layout.findViewById(R.id.dialog_mark_jump_to_feedback);
            btn.setOnClickListener(mDialogClickListener);
            layout.findViewById(R.id.dialog_mark_close).setOnClickListener(mDialogClickListener);
            adjustWidth(activity, layout);
            Dialog dialog = createBaseDialog(activity);
            dialog.setContentView(layout);
            mJumpToFeedbackDialog = dialog;
        }
        if (!mJumpToFeedbackDialog.isShowing()) {
            mJumpToFeedbackDialog.show();
        }
    }

    /**
     * Same pattern as the feedback dialog, but its button calls Util.jumpToGooglePlay and counts
     * event 826.
     */
    void openJumpToGooglePlayDialog() {
        if (mJumpToGooglePlayDialog == null) {
            FragmentActivity activity = getActivity();
            View layout = View.inflate(activity, R.layout.dialog_jump_to_google_play_store, null);
            TextView btn = (TextView) layout.findViewById(R.id.dialog_mark_jump_to_google_play);
            btn.setOnClickListener(mDialogClickListener);
            layout.findViewById(R.id.dialog_mark_close).setOnClickListener(mDialogClickListener);
            adjustWidth(activity, layout);
            Dialog dialog = createBaseDialog(activity);
            dialog.setContentView(layout);
            mJumpToGooglePlayDialog = dialog;
        }
        if (!mJumpToGooglePlayDialog.isShowing()) {
            mJumpToGooglePlayDialog.show();
        }
    }

    private Dialog createBaseDialog(Context context) {
        return new Dialog(context, R.style.dialogNoTitleDialogInstructionClose);
    }

    /**
     * Caps the width of the dialog_mark_adjust view at the screen width minus 16dp on each side;
     * with a 1080 px screen at density 3 the cap is 1080 - 96 = 984, so a width of 1200 becomes
     * 984.
     */
    private void adjustWidth(Context activity, View layout) {
        View adjust = layout.findViewById(R.id.dialog_mark_adjust);
        if (adjust != null) {
            ViewGroup.LayoutParams pm = adjust.getLayoutParams();
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            // Math.min keeps negative widths such as MATCH_PARENT or WRAP_CONTENT unchanged, so
            // only fixed pixel widths are capped.
            pm.width = (int) Math.min(pm.width, width - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, metrics) * 2);
            adjust.setLayoutParams(pm);
        }
    }

    void jumpToFeedback() {
        Context context = getActivity();
        Intent intent = new Intent(context, HomeActivity.class);
        // HomeActivity is opened in a new task with a flag asking it to show feedback.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_open_feedback", true);
        context.startActivity(intent);
    }

    /**
     * Dismisses each dialog that exists and nulls its field, so every open method rebuilds its
     * dialog from scratch next time.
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
        if (needShowMarkDialog() && mNeverShow) {
            openMarkDialog();
        }
        mNeverShow = false;
    }

    @Override
    public void refreshData() {
        // Skipped while the fragment is not attached, since the child fragment manager cannot be
        // used then.
        if (isAdded()) {
            SkinStoreGalleryFragment skinGallery = new SkinStoreGalleryFragment();
            // The gallery replaces whatever sits in skin_contain and is tagged by its class name;
            // the transaction is not added to the back stack, so it does not change the count the
            // back stack listener reacts to.
            getChildFragmentManager().beginTransaction().replace(R.id.skin_contain, skinGallery, skinGallery.getClass().getName()).commit();
            setDataLoaded();
        }
    }
}
