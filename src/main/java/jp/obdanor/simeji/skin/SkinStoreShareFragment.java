/*
 * Shows a skin-sharing page whose list has a hand-built header row and is filled with latest
 * skins, either from a shared cached list or from a background fetch whose result comes back
 * through onPostRun under KEY. The skin, group id, group name and category come from fragment
 * arguments read while the view is built, and onResume works out the share image path from a
 * stored counter. Tapping an image view logs the tap, reports statistics and shares through a
 * Twitter client chooser, or through the web tweet page when no client matches. getFmt builds the
 * shared text from a string resource, the skin name and a download or store link.
 */
package jp.obdanor.simeji.skin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.UserLog;
import com.facebook.ads.AdView;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.home.skin.LocalSkinDetailActivity;
import jp.obdanor.simeji.home.skin.SkinDetailActivity;
import jp.obdanor.simeji.home.skin.SkinFragment;
import jp.obdanor.simeji.skin.entity.Category;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.statistics.Statistics;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.SimejiRunnable;
import jp.obdanor.simeji.util.ThreadManager;
import jp.obdanor.simeji.util.UserLogIntent;
import jp.obdanor.simeji.widget.SimejiSkinItemView;

/**
 * Acts as its own click listener and as the runnable listener, so taps and the background result
 * both arrive here.
 */
public class SkinStoreShareFragment extends SkinStoreFragment implements View.OnClickListener, SimejiRunnable.Listener {

    /**
     * Used both as the runnable's key and for the callback registration; onPostRun accepts only
     * results carrying this same key.
     */
    public static final String KEY = "load_fouth_skins" ;
    SimejiRunnable loadFourthSkinsRunnable = new FourthSkinsRunnable(KEY);
    private Button shareTwitterBtn;
    private Button shareAllBtn;
    private EditText editext;
    private InputMethodManager imm;
    private int shareImageNum;
    /**
     * Path of the share image file, rebuilt in each onResume and passed on when an image view is
     * tapped.
     */
    private String url;
    public static final String TAG = "SkinStoreShareFragment";
    private static final String BROWSER_URL = "https://twitter.com/intent/tweet?related=Simeji&tw_p=tweetbutton";
    private Skin mSkin;
    /**
     * 用于判断一个页面是否需要刷新
     */
    public boolean mNeedFresh ;

    private String mGroupId;
    private String mGroupName;
    private int category;
    private SkinStoreAdapter mAdapter;
    private ListView mListView;
    private View view;
    private LayoutInflater mInflater;
    private AdView mFbAdView;

    /**
     * Static, so it is shared by all instances; onDestroy resets it to false.
     */
    public static boolean mNeedFreshDetailFragment = false ;

    public SkinStoreShareFragment() {
    }


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater ;
        view = inflater.inflate(R.layout.skinstore_share_new_page, null);
        mListView = (ListView)view.findViewById(R.id.root_listview);
        if(mListView!=null){
            // The header is added before the adapter is set, the order that older Android ListView
            // releases require.
            mListView.addHeaderView(getFirstHeadLayout(App.instance));
        }
        mAdapter = new SkinStoreAdapter(App.instance,mInflater) ;
        mAdapter.setOnLisister(this);
        mListView.setAdapter(mAdapter);

        // The cached list is shared static state; creating it here lets the size check below run
        // without a null test.
        if(SkinFragment.FOURT_SKINS == null ){
            SkinFragment.FOURT_SKINS = new ArrayList<Object>() ;
        }
        // Cached data is used only when it holds exactly two entries, which go through getLastSkin
        // before reaching the adapter; any other size, including empty, starts a background fetch
        // instead.
        if(SkinFragment.FOURT_SKINS.size()>0 && SkinFragment.FOURT_SKINS.size() == 2 ){
            mAdapter.addData(SkinStoreFacade.getLastSkin(App.instance, SkinFragment.FOURT_SKINS)) ;
            mAdapter.notifyDataSetChanged();
        }else{
            // The callback is registered under KEY before the task is queued, so its result can be
            // matched back to this fragment.
            loadFourthSkinsRunnable.setKey(KEY);
            this.registerCallback(KEY,this);
            ThreadManager.runBg(loadFourthSkinsRunnable);
        }
        // The caller must supply these arguments; getFmt and the tap handler read mSkin directly,
        // so the skin argument is needed for sharing.
        mSkin = getArguments().getParcelable("skin");
        mGroupId=getArguments().getString("group_id");
        mGroupName=getArguments().getString("group_name");
        category=getArguments().getInt("group_category_type");

        setTopbar(0,
                getResources().getString(R.string.skin_share_topbar_title));

        UserLogIntent.sendUserLogItentByBroadcast(App.instance, UserLog.SKIN_SHARE_IN);
        // Cleared once the view is built; onClickSkin sets it again when the user opens a detail
        // page.
        mNeedFresh = false ;
        return view ;
    }

    @Override
    public void onPreRun(String runnableKey) {
        super.onPreRun(runnableKey);
    }

    @Override
    public void onPostRun(String runnableKey, Object data) {
        super.onPostRun(runnableKey, data);
        // Ignores results for other keys, null data and calls that arrive before the adapter
        // exists; the data is cast to the list the background fetch returns.
        if(runnableKey !=null && runnableKey.equals(KEY) && data != null  && mAdapter != null){
            mAdapter.addData((List<Object>)data);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 第一栏
     */
    private View getFirstHeadLayout(Context context){
        RelativeLayout rootLayout = new RelativeLayout(getActivity());
        rootLayout.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        rootLayout.setBackgroundColor(0xFFF2F2F2);

        //添加按钮栏
        RelativeLayout  clickupdateTbl = new RelativeLayout(context);
        // Ids are set by hand because the text view's RIGHT_OF rule refers to the icon by its id;
        // the row is 60dp high with 12dp side margins and an 8dp top margin.
        clickupdateTbl.setId(100);
        RelativeLayout.LayoutParams clickupdateTblLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context,60));
        clickupdateTbl.setBackgroundColor(0xFFFFFFFF);
        clickupdateTblLp.setMargins(DensityUtil.dp2px(context,12),DensityUtil.dp2px(context,8),DensityUtil.dp2px(context,12),0);
        //添加图标
        ImageView img_icon = new ImageView(context);
        RelativeLayout.LayoutParams img_icon_Lp = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context,30),DensityUtil.dp2px(context,30));
        img_icon_Lp.leftMargin= DensityUtil.dp2px(context,4);
        img_icon_Lp.addRule(RelativeLayout.CENTER_VERTICAL);
        img_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.apply_icon));
        img_icon.setId(2);
        clickupdateTbl.addView(img_icon,img_icon_Lp);

        //添加文字
        TextView tv = new TextView(context);
        RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvLp.leftMargin = DensityUtil.dp2px(context,4) ;
        tvLp.addRule(RelativeLayout.RIGHT_OF, img_icon.getId());
        tvLp.addRule(RelativeLayout.CENTER_VERTICAL);
        tv.setGravity(Gravity.CENTER);
        tv.setText(R.string.skin_apply_text);
        tv.setId(1);
        tv.setTextColor(0xFF000000);
        tv.setTextSize(18);
        clickupdateTbl.addView(tv,tvLp);

        rootLayout.addView(clickupdateTbl,clickupdateTblLp);
        return rootLayout ;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The counter defaults to 0, so with no stored value the path ends in shareimage0.png; a
        // stored 3 gives shareimage3.png inside the directory from createSimejiDir.
        shareImageNum = SkinPreferences.getInt(getContext(), "key_sd_share_skin_num", 0);
        url = new String(ExternalStrageUtil.createSimejiDir().getAbsolutePath()
                + File.separator + "shareimage" + shareImageNum + ".png");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onTopbarClick() {
        super.onTopbarClick();
    }

    @Override
    public void onBackPressed() {
        UserLogIntent.sendUserLogItentByBroadcast(App.instance, UserLog.SKIN_SHARE_BACK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        // Only image views start a share and other views are ignored; the statistics call passes
        // the skin's fields with the group values from the arguments.
        if (v instanceof ImageView) {
            UserLogIntent.sendUserLogItentByBroadcast(App.instance, UserLog.SKIN_SHARE_TWITTER);
            Statistics.reportSkin(mSkin.id, mGroupId, mSkin.name, mGroupName,
                    category, mSkin.category_second, mSkin.isNew, mSkin.type, 4, 4);
            shareTwitter(url);
        }

    }

    private void shareTwitter(String url) {

        // Passes empty text, so a client intent carries only the getFmt line followed by a space.
        Intent intent = findTwitterClient(url,"");
        if (intent == null) {
            // 设备没有安装twitter直接在网页打开分享
            Uri uri = Uri.parse(BROWSER_URL + "&text=" + Uri.encode(getFmt() + " " + editext.getText()));
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        startActivity(intent);
    }

    /**
     * Returns a chooser over every ACTION_SEND activity whose package or class name contains the
     * Twitter package string, compared in lower case, or null when none match.
     */
    private Intent findTwitterClient(String imgUrl, String text) {
        String type = "image/jpeg";
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent chooserIntent = null;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        // Queries with image/jpeg, so only activities that accept image sends are considered.
        List<ResolveInfo> resInfo = getContext().getPackageManager().queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                Intent targeted = new Intent(Intent.ACTION_SEND);
                targeted.setType(type);
                if (!resolveInfo.activityInfo.packageName.toLowerCase().contains("com.twitter.android")
                        && !resolveInfo.activityInfo.name.toLowerCase().contains("com.twitter.android")) {
                    continue;
                }

                targeted.putExtra(Intent.EXTRA_TEXT, getFmt() + " " + text);

                // No image path gives a text-only send; a path to a missing file keeps the
                // image/jpeg type with no stream attached.
                if (imgUrl == null || imgUrl.equals("")) {
                    targeted.setType("text/plain");
                } else {
                    File file = new File(imgUrl);
                    if (file != null && file.exists() && file.isFile()) {
                        targeted.setType("image/jpg");
                        targeted.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                }

                // Pinning the package makes each intent open only in the app it was matched
                // against.
                targeted.setPackage(resolveInfo.activityInfo.packageName);
                targetedShareIntents.add(targeted);
            }

            // The first match becomes the chooser's main intent and the rest are shown as extra
            // choices; for example, two matching activities give a chooser for the first, with the
            // second in EXTRA_INITIAL_INTENTS.
            if (targetedShareIntents != null && targetedShareIntents.size()>0) {
                chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select twitter client to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            }
        }

        return chooserIntent;
    }

    private void shareAll(String filepath) {
        // Does nothing when no skin is set.
        if (mSkin != null) {
            Intent log_intent = new Intent();
            log_intent.setAction("skin_userlog_broadcast");
            Intent mIntent = new Intent();
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.setAction(Intent.ACTION_SEND);
            mIntent.setType("image/*");

            String shareFmt = getFmt();
            mIntent.putExtra(Intent.EXTRA_TEXT, shareFmt + " " + editext.getText());

            // A null path shares text only; otherwise the file URI is attached as given.
            if (filepath != null) {
                Uri uri = Uri.fromFile(new File(filepath));
                if (uri != null) {
                    mIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }
            }
            try {
                startActivity(Intent.createChooser(mIntent, "Share your skin"));
            } catch (ActivityNotFoundException e) {
                SettingMyskinPopupDialogFragment fragment = new SettingMyskinPopupDialogFragment();
                fragment.setStyle(0,R.style.dialogNoTitleDialogInstructionClose);
                Bundle bundle = new Bundle();
                bundle.putString("YESNO_DIALOG_FRAGMENT_TITLE", getString(R.string.preference_my_skin_no_activity_gallery_found));
                bundle.putBoolean("YESNO_DIALOG_SHOW_YES_BUTTON", true);
                bundle.putBoolean("YESNO_DIALOG_SHOW_NO_BUTTON", false);
                bundle.putString("YESNO_DIALOG_YES_BUTTON_TITLE", "ok");
                fragment.setArguments(bundle);
                FragmentTransaction ft = getChildFragmentManager()
                        .beginTransaction();
                ft.add(fragment, "simeji_dialog_fragment");
                ft.commit();
            }
        }

    }

    /**
     * Builds "desc url". The string resource's "&amp;" is turned back into "&". For example, desc
     * "Try" with skin "Blue" gives "Try Blue" followed by the URL.
     */
    private String getFmt() {
        Resources res = getContext().getResources();
        String desc = res.getString(R.string.preference_keyboard_preview_share_change_skin_text).replace("&amp;", "&");
        String url = res.getString(R.string.simeji_download_url);
        // The name and the store link are added only when displayType is not 1 and ptType is not
        // 0; otherwise the plain description and download URL are returned.
        if (mSkin.displayType != 1 && mSkin.ptType != 0) {
            // An empty description or skin name leaves desc unchanged.
            if(desc != null && desc.length() > 0 && mSkin.name != null && !mSkin.name.equals("")) {
                desc = desc + " " + mSkin.name;
            }

            // For APK skins the note field is used as the store package id, replacing the download
            // URL.
            if(mSkin.isApk()) {
                url = "https://play.google.com/store/apps/details?id="+mSkin.note;
            }

        }
        return desc + " " + url;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFbAdView != null) {
            mFbAdView.destroy();
        }

        // Drops the callback registered under KEY during view creation and clears the shared
        // static flag.
        unRegisterCallback(KEY);
        mNeedFreshDetailFragment = false ;
    }

    /**
     * jumptype 1 opens the local detail page and 0 the online one; any other value opens nothing,
     * though the count and mNeedFresh are still updated.
     */
    public void onClickSkin(Skin skin){
        UserLog.addCount(App.instance,720);
        mNeedFresh = true ;
        Bundle bd=new Bundle();
        bd.putParcelable("skin", skin);
        bd.putBoolean("from_homepage", true);
        if (skin.jumptype == 1) {
            startActivity(LocalSkinDetailActivity.newIntent(getActivity(),bd));
        }else if(skin.jumptype == 0){
            startActivity(SkinDetailActivity.newIntent(getActivity(), bd));
        }
    }

    @Override
    public void onClickMore(Category category) {
        super.onClickMore(category);
    }

    @Override
    public void onClickApply(Skin skin, SimejiSkinItemView view) {
        super.onClickApply(skin, view);
    }

}
