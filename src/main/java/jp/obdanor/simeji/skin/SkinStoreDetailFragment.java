/*
 * Shows the store detail page for one skin group: it works out which skin was opened, fetches the
 * group description in the background, makes sure the group's skin archive is downloaded and
 * unpacked, and then pages through a keyboard preview for each skin in the group. Three background
 * runnables, keyed by KEY_LOADSKINS, KEY_LOADSKINZIP and KEY_EXPAND_URL, hand their results to
 * onPostRun, which chains them: a loaded group starts either the archive download or the gallery,
 * and also starts the link expansion for the extapk button. The main button's tag holds a STATE_
 * value that setOkBtn, changeOkButton and the billing and invitation callbacks keep current, and
 * onClick switches on it to apply, buy, invite or log in. The static width, height and colors
 * fields are shared with the inner SkinViewAdapter, so onCreateContentView and initColorKey must
 * run before the adapter is built. Applying a skin reads the pager's current page to pick both the
 * skin and its chosen key-top color.
 */
package jp.obdanor.simeji.skin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardRootView;
import com.talrabex.android.input.simeji.controlpanel.ControlPanelView;
import com.talrabex.android.input.simeji.kbd.KeyTopColorManager;
import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.obdanor.simeji.billing.util.IabHelper;
import jp.obdanor.simeji.billing.util.IabResult;
import jp.obdanor.simeji.billing.util.Purchase;
import jp.obdanor.simeji.cloudservices.CloudBuyableBaseFragment;
import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.obdanor.simeji.database.LocalSkinContent;
import jp.obdanor.simeji.database.LocalSkinOperator;
import jp.obdanor.simeji.gcm.GCMDummyActivity;
import jp.obdanor.simeji.home.skin.SkinBuyer;
import jp.obdanor.simeji.home.skin.SkinSharedActivity;
import jp.obdanor.simeji.image.ImageManager;
import jp.obdanor.simeji.image.SimejiImageClient;
import jp.obdanor.simeji.inviteuser.InviteSkinGetDialog;
import jp.obdanor.simeji.keyboard.SimejiKeyboard;
import jp.obdanor.simeji.rewardads.RewardAdActivity;
import jp.obdanor.simeji.rewardads.RewardAdsUtils;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.skin.entity.SkinGroup;
import jp.obdanor.simeji.statistics.Statistics;
import jp.obdanor.simeji.theme.AbstractTheme;
import jp.obdanor.simeji.theme.DefaultTheme;
import jp.obdanor.simeji.theme.ITheme;
import jp.obdanor.simeji.theme.KeyboardPreviewView;
import jp.obdanor.simeji.theme.SelectedThemeFromExtFile;
import jp.obdanor.simeji.theme.WallpaperTheme;
import jp.obdanor.simeji.userlog.UserLogFacade;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.FileUtil;
import jp.obdanor.simeji.util.SimejiRunnable;
import jp.obdanor.simeji.util.ThreadManager;
import jp.obdanor.simeji.util.Util;
import jp.obdanor.simeji.util.UserLogIntent;
import jp.obdanor.simeji.widget.AdViewPager;
import jp.obdanor.simeji.widget.CirclePageIndicator;

import org.json.JSONException;

/**
 * Acts as the click listener for the main button and the premium-invite button, as the billing
 * purchase-finished listener, and as a SkinBuyer inventory listener; the SkinBuyer registration
 * lasts from onCreateContentView until onDestroyView.
 */
public class SkinStoreDetailFragment
extends CloudBuyableBaseFragment
implements OnClickListener, IabHelper.OnIabPurchaseFinishedListener, SkinBuyer.IOnPurchaseListChangedListener {

    static final String TAG = SkinStoreDetailFragment.class.getSimpleName();
    /**
     * These keys name the background runnables, are registered as callbacks in onResume and
     * removed in onDestroyView, and are what onPostRun compares against to decide how to treat a
     * result.
     */
    private static final String KEY_LOADSKINS = "loadDetailSkins";
    private static final String KEY_LOADSKINZIP = "loadSkinZip";
    private static final String KEY_EXPAND_URL = "expandUrl";
    /**
     * The main button's tag always carries one of these values once a group is loaded; onClick
     * casts the tag to Integer and switches on it, so any new state needs a matching case there.
     */
    private static final int STATE_PURCHASED = 1;
    private static final int STATE_FEE = 2;
    private static final int STATE_FREE = 3;
    private static final int STATE_CLOUD_SERVICE = 4;
    private static final int STATE_INVITATION = 5;
    private static final int STATE_INVITATION_GOT = 6;
    private View mView;
    private ImageView icon;
    private TextView titleTv;
    private TextView descTv;
    private View copyRightLayout;
    private Button okBtn;
    private LinearLayout mPremiumInviteBtn;
    /**
     * Becomes true only after showGallery attaches an adapter with at least one page; the apply
     * path returns early while it is false, so a click cannot index a pager that has no previews.
     */
    private boolean mGalleryVisiable = false;
    /**
     * Inflated lazily into subErrorView the first time the archive download or unzip fails; later
     * failures reuse the inflated view.
     */
    private ViewStub loadZipError;
    View subErrorView;
    View subProgressview;
    private Button mRewardBtn;
    private Button mExtapkBtn;
    private TextView featuredTv;
    private TextView endDateTv;
    private TextView copyRightTv;
    private View line;
    private View detailLayout;
    private View line2;
    private TextView detailTv;
    private FrameLayout mSkinFrame;
    /**
     * Static preview size in pixels, set in onCreateContentView and read by the adapter for every
     * keyboard, flick popup and control pane it sizes.
     */
    static int width;
    static int height;
    private static int space;

    /**
     * Built in showGallery; its cached page views are also read by apply to save the current
     * preview's frame.
     */
    SkinViewAdapter mSkinViewAdapter;
    private Skin mSkin;
    SkinGroup mSkinGroup;
    AdViewPager skinViewPager;
    CirclePageIndicator pageIndicator;
    private TextView galleryDescTv;
    private TextView commercialTv;
    private SharedPreferences mColorPreferences;
    private ImageButton[] mKeytopColorButtons;
    int[] colorTags;
    /**
     * Static, page-indexed key-top colors; the adapter constructor replaces the list with a new
     * one, page changes read from it, and color clicks write into it at the current page.
     */
    static List<Integer> colors;
    /**
     * Starts as white, then is overwritten from the saved preference in initColorKey, by the
     * adapter's first page and by page or button selection.
     */
    int mSelectedColor = Color.WHITE;
    private String mSkinIdFromNotification;
    private boolean mIsFromNotification = false;
    /**
     * Copied from the opened skin; values 10, 11 and 12 send the main button through
     * changeOkButton, and 10 and 11 also update cloud-group usage in apply.
     */
    private int mCategoryType = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Density constants must be initialised first, because the width, height and space
        // calculations below read DensityUtil.widthPixels and keyboardPortRatio.
        DensityUtil.initDensityConstants(getActivity());

        mIsFromNotification = getArguments().getBoolean("BOOLEAN_FOM_NOTIFICATION", false);
        mSkinIdFromNotification = getArguments().getString("ID_FROM_NOTIFICATION");
        // A missing id is turned into an empty string, so the notification checks here and in
        // apply only need to test for emptiness.
        if (mSkinIdFromNotification == null) {
            mSkinIdFromNotification = "";
        }

        // A notification launch carries only an identifier, so a bare Skin is created whose resURL
        // is the theme query built from that identifier and the app version; every other field
        // keeps its default value.
        if (mIsFromNotification && mSkinIdFromNotification != null && !mSkinIdFromNotification.equals("")) {
            UserLogFacade.addCount("notification_skinstored_detail");
            mSkin = new Skin();
            StringBuffer sb = new StringBuffer();
            sb.append("http://skins.example/skins/android/theme?").append("identifier=")
                .append(mSkinIdFromNotification).append("&version=").append(App.sVersionName);
            mSkin.resURL = sb.toString();
            if (getContext() != null) {
                UserLog.addCount(getContext(), 874);
                UserLogFacade.addCount("notification_skinstored_click");
            }
        } else {
            // Otherwise the skin comes from the "skin" parcelable argument passed by the caller.
            mSkin = (Skin)getArguments().getParcelable("skin");
        }
        if (mSkin != null) {
            // dataUrl is the address the loadData runnable fetches the group description from.
            dataUrl = mSkin.resURL;
        }
        mCategoryType = mSkin.categoryType;
        mView = inflater.inflate(R.layout.skinstore_detail, container, false);
        mRewardBtn = (Button)mView.findViewById(R.id.reward_btn);
        mExtapkBtn = (Button)mView.findViewById(R.id.extapk_btn);
        icon = (ImageView)mView.findViewById(R.id.icon);
        titleTv = (TextView)mView.findViewById(R.id.title);
        descTv = (TextView)mView.findViewById(R.id.desc);
        okBtn = (Button)mView.findViewById(R.id.ok_btn);
        mPremiumInviteBtn = (LinearLayout) mView.findViewById(R.id.premium_invite_btn);
        loadZipError = (ViewStub)mView.findViewById(R.id.sub_error);
        subProgressview = mView.findViewById(R.id.sub_progressview);

        // The secondary progress view sits over the gallery area, so its background is cleared to
        // let the surrounding page show through.
        subProgressview.setBackgroundColor(Color.TRANSPARENT);

        featuredTv = (TextView)mView.findViewById(R.id.featured_v);
        endDateTv = (TextView)mView.findViewById(R.id.end_date_v);
        copyRightTv = (TextView)mView.findViewById(R.id.author_v);
        copyRightLayout = mView.findViewById(R.id.copy_right_layout);
        line = mView.findViewById(R.id.line3);
        detailLayout = mView.findViewById(R.id.detail_layout);
        line2 = mView.findViewById(R.id.line4);
        detailTv = (TextView)mView.findViewById(R.id.detail_v);

        // The preview is four fifths of the screen width with height from the keyboard portrait
        // ratio; for example 1080 pixels wide and a ratio of 1.5 give width 864, height 576, and
        // space 135.
        width = (int)(DensityUtil.widthPixels / 5f * 4);
        height = (int) (width / DensityUtil.keyboardPortRatio);
        space = (int)(DensityUtil.widthPixels / 8f);

        setTopbar(0, getResources().getString(R.string.skin_detail_topbar_detail));
        UserLogIntent.sendUserLogItentByBroadcast(App.instance, UserLog.SKIN_DETAIL_IN);

        galleryDescTv = (TextView)mView.findViewById(R.id.gallery_desc);
        commercialTv = (TextView) mView.findViewById(R.id.commercial_detail);
        // Underlining makes the commercial-terms text read as a link; tapping it opens the terms
        // page in a browser.
        commercialTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        commercialTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.openBrower(v.getContext(), "http://skins.example/STCL/STCL.html");
            }
        });

        // Must run before any SkinViewAdapter is built, because the adapter constructor calls
        // isCorrectColor and setSelectColorButton, which read colorTags and mKeytopColorButtons
        // set up here.
        initColorKey(mView);

        skinViewPager = (AdViewPager)mView.findViewById(R.id.skinviewpager);

        mSkinFrame = (FrameLayout) mView.findViewById(R.id.skin_frame);
        int conpanHeigh = getResources().getDimensionPixelSize(R.dimen.conpane_height);

        // The frame holds the preview plus the control pane, whose height initConpaneView halves;
        // with height 576 and a pane dimension of 96 the frame becomes 576 + 48 = 624 pixels.
        mSkinFrame.getLayoutParams().height = height + conpanHeigh / 2;

        pageIndicator = (CirclePageIndicator)mView.findViewById(R.id.cindicator);

        // Registration is paired with unregisterListener in onDestroyView so inventory changes
        // stop reaching this fragment's views once they are gone.
        SkinBuyer.getInstance().registerListener(this);

        return mView;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The group description is fetched off the main thread; the result returns through
        // onPostRun under KEY_LOADSKINS.
        ThreadManager.runBg(loadData);
    }

    @Override
    protected boolean useProgressView() {
        return true;
    }

    @Override
    protected boolean useNetErrorView() {
        return true;
    }

    @Override
    public void onResume() {
        // The three result callbacks are registered on every resume and removed in onDestroyView,
        // so results of background work started earlier still reach this fragment.
        registerCallback(KEY_LOADSKINS, this);
        registerCallback(KEY_LOADSKINZIP, this);
        registerCallback(KEY_EXPAND_URL, this);
        super.onResume();
        // Repaints the cached preview pages, which may have changed while the screen was away.
        if (mSkinViewAdapter != null) {
            mSkinViewAdapter.notifyDataSetChanged();
        }
        // Button states are recomputed on each resume from current inventory and pay status;
        // before the first group load completes mSkinGroup is null and all three setters return at
        // once.
        setOkBtn(mSkinGroup);
        setRewardBtn(mSkinGroup);
        setExtapkBtn(mSkinGroup);
        CloudServiceSkinManager.initWillPurchasePremium();
        // Categories 11 and 10 get the premium-invite button shown when the user has not paid.
        if (mSkin.categoryType == 11 && getContext() != null) {
            CloudServiceSkinManager.showInviteBtnIfNotPayed(getContext(),
                    mPremiumInviteBtn);
        }
        if (mSkin.categoryType == 10 && getContext() != null) {
            CloudServiceSkinManager.showInviteBtnIfNotPayed(getContext(),
                    mPremiumInviteBtn);
        }
        // A normal fee skin on the first premium offer also gets the invite button, with its text
        // changed for fee skins.
        if (CloudServiceSkinManager.isNormalFeeSkin(getContext(), mSkin, mSkinGroup)) {
            if (CloudServiceSkinManager.isFirstTimePremium(getContext())) {
                CloudServiceSkinManager.showInviteBtnIfNotPayed(getContext(),
                        mPremiumInviteBtn);
                CloudServiceSkinManager.changeBtnTextForFeeSkin(getContext(),
                        mPremiumInviteBtn);
            }
        }
        // When opened from a notification while a different input method is active, the user is
        // offered the system input-method picker.
        if (mIsFromNotification && !BaiduSimeji.isSimejiInputMethod(getContext())) {
            showInputMethodPicker();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinBuyer.getInstance().unregisterListener(this);

        unRegisterCallback(KEY_LOADSKINS);
        unRegisterCallback(KEY_LOADSKINZIP);
        unRegisterCallback(KEY_EXPAND_URL);

        // Pending loads are cancelled so a late group or archive result does not try to update
        // views that have been torn down.
        ThreadManager.cancelBgRun(loadData);
        ThreadManager.cancelBgRun(downloadZip);
    }

    String dataUrl;
    /**
     * Parses the group from dataUrl; a JSONException is printed and null is returned, which
     * onPostRun shows as the network error view.
     */
    public SimejiRunnable loadData = new SimejiRunnable(KEY_LOADSKINS) {

        @Override
        public Object onRunning() {
            try {
                return SkinStoreFacade.getSkinGroup(dataUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

    };

    /**
     * Downloads the group archive to the temporary skin directory as the group id plus ".zip" and
     * unpacks it, returning true only when download, existence check and unzip all succeed. The
     * finally block deletes the archive whether or not it worked, so only unpacked content stays.
     * A null group or any failure gives false, which showGallery turns into the retry view.
     */
    public SimejiRunnable downloadZip = new SimejiRunnable(KEY_LOADSKINZIP) {

        @Override
        public Object onRunning() {
            if (mSkinGroup != null) {
                File f = ExternalStrageUtil.createSkinTmpDir();
                String path = f.getAbsolutePath() + File.separator + mSkinGroup.id + ".zip";
                try {
                    if (SkinManager.downloadZipFile(mSkinGroup.themeurl, path)) {
                        File zip = new File(path);
                        if (zip != null && zip.exists() && FileUtil.unZipForSkinGroup(zip.getPath())) {
                            return true;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    FileUtil.delete(path);
                }
            }
            return false;
        }

    };

    /**
     * Applies only to detail URLs containing the extapk short-link prefix. The scheme is switched
     * to http and redirects are not followed, so the body of the redirect reply is read and the
     * first HREF="..." target is taken. Returns that target, an empty string if nothing matched,
     * or null when the URL does not qualify or the request fails.
     */
    public SimejiRunnable expandUrl = new SimejiRunnable(KEY_EXPAND_URL) {

        @Override
        public Object onRunning() {
            if (mSkinGroup.detailUrl != null && mSkinGroup.detailUrl.contains("extapk://goo.gl/")) {
                String tmpUrl = mSkinGroup.detailUrl.replace("extapk", "http");
                HttpURLConnection hurl = null;
                try {
                    URL url = new URL(tmpUrl);
                    hurl = (HttpURLConnection) url.openConnection();
                    // Without this the connection would follow the redirect and return the target
                    // page instead of the small redirect body that carries the HREF.
                    hurl.setInstanceFollowRedirects(false);
                    InputStream is = hurl.getInputStream();
                    String data;
                    try {
                        data = inputStreamToString(is, "UTF-8");
                    } finally {
                        is.close();
                    }
                    // The group is greedy, so it runs to the last "> on a line; for a body
                    // containing HREF="p/q?a=1&amp;b=2"> it yields p/q?a=1&amp;b=2, which the next
                    // step turns into p/q?a=1&b=2.
                    Pattern pattern = Pattern.compile("HREF=\"(.*)\">");
                    Matcher matcher = pattern.matcher(data);
                    if (matcher.find()) {
                        if (matcher.groupCount() >= 1) {
                            String groupUrl = matcher.group(1);
                            return groupUrl.replace("&amp;", "&");
                        }
                    }
                    return "";
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (hurl != null) {
                        hurl.disconnect();
                    }
                }
            }
            return null;
        }

    };

    /**
     * Results are routed by the key of the runnable that produced them: the group load, the
     * archive download, or the link expansion.
     */
    @Override
    public void onPostRun(String type, final Object result) {
        super.onPostRun(type, result);
        if (type == KEY_LOADSKINS) {
            if (result != null) {
                mSkinGroup = (SkinGroup)result;
                // Fills the header and buttons, hides the page-level progress and any previous
                // archive error, and leaves the secondary progress visible until showGallery
                // finishes or fails.
                initView(mSkinGroup);
                setProgressViewVisibility(View.GONE);
                subProgressview.setVisibility(View.GONE);
                if (subErrorView != null) {
                    subErrorView.setVisibility(View.GONE);
                }
                subProgressview.setVisibility(View.VISIBLE);
                if (mSkinGroup.skins != null) {
                    // Only groups whose skins are not yet downloaded trigger the archive download;
                    // otherwise each skin's path is registered with SkinManager and the gallery is
                    // shown at once with a true result.
                    if (!SkinManager.downloaded(mSkinGroup.skins)) {
                        ThreadManager.runBg(downloadZip);
                    } else {
                        for (Skin skin : mSkinGroup.skins) {
                            SkinManager.addPath(skin);
                        }
                        showGallery(true);
                    }
                    // Link expansion starts for every loaded group with a skin list; it returns
                    // null at once when the detail URL is not an extapk link.
                    ThreadManager.runBg(expandUrl);
                    // Views opened from the operator entry point (argument value 1) are not
                    // reported here; their report happens on apply instead.
                    if (getArguments().getInt("CALL_FROM_OPERATOR_TAG", 0) != 1) {
                        Statistics.reportSkin(mSkinGroup.id, mSkinGroup.googleplayid, mSkinGroup.name, mSkinGroup.name, mSkin.categoryType, mSkin.category_second, mSkin.isNew, mSkinGroup.type, 2, 1);
                    }
                }
            } else {
                setNetworkErrorViewVisibility(View.VISIBLE);
            }
        } else if (type == KEY_LOADSKINZIP) {
            showGallery(result);
        } else if (type == KEY_EXPAND_URL) {
            // Only a non-empty expanded URL configures the extapk button; null or empty hides it.
            if(result != null && !"".equals(result) && getContext() != null) {
                final String url = (String) result;
                // The package name is the path segment between the last slash before the query and
                // the query itself; for "x/y/com.a.b?id=1" that is "com.a.b", and without a "?"
                // the segment runs to the end of the string.
                final int queryIndex = url.lastIndexOf("?") < 0 ? url.length() : url.lastIndexOf("?");
                final String packageName = url.substring(url.lastIndexOf("/", queryIndex) + 1, queryIndex);
                final PackageManager pm = getContext().getPackageManager();
                try {
                    // getPackageInfo throws NameNotFoundException when the package is not
                    // installed, so success binds a launch of the installed app and the catch
                    // binds opening the expanded URL instead.
                    pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                    // The first listener bound is kept; later expansions do not replace it.
                    if (!mExtapkBtn.hasOnClickListeners()) {
                        mExtapkBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent app = pm.getLaunchIntentForPackage(packageName);
                                app.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (getContext() != null) {
                                    getContext().startActivity(app);
                                }
                            }
                        });
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    if (!mExtapkBtn.hasOnClickListeners()) {
                        mExtapkBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (getContext() != null) {
                                    getContext().startActivity(intent);
                                }
                            }
                        });
                    }
                }
            } else {
                mExtapkBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Expects a Boolean: true from the archive runnable or a direct call means the skins are
     * ready. True builds a fresh adapter over the group's skins and wires the pager, indicator and
     * buttons; false, or a null group, shows the error view, whose refresh button reruns the
     * archive download.
     */
    private void showGallery(Object object) {
        if (mSkinGroup != null && (Boolean)object) {
            subProgressview.setVisibility(View.GONE);
            if (subErrorView != null) {
                subErrorView.setVisibility(View.GONE);
            }
            if (mSkinGroup.skins != null) {
                for (Skin skin : mSkinGroup.skins) {
                    SkinManager.addPath(skin);
                }
                mSkinViewAdapter = new SkinViewAdapter(this, App.instance, mSkinGroup.skins, skinViewPager);
                // Click handling for the main and premium-invite buttons is attached only inside
                // this branch, after a gallery with at least one page exists.
                if (mSkinViewAdapter.getCount() > 0) {
                    pageIndicator.setVisibility(View.VISIBLE);
                    galleryDescTv.setVisibility(View.VISIBLE);
                    skinViewPager.setAdapter(mSkinViewAdapter);
                    // With more than one page the indicator is bound to the pager, and each page
                    // change moves the selected color button to the color stored for that page.
                    if (mSkinViewAdapter.getCount() > 1) {
                        pageIndicator.setViewPager(skinViewPager);
                        pageIndicator.setVisibility(View.VISIBLE);
                        galleryDescTv.setVisibility(View.VISIBLE);
                        skinViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageSelected(final int position) {
                                pageIndicator.onPageSelected(position);
                                int color = colors.get(position);
                                mSelectedColor = color;
                                setSelectColorButton(mSelectedColor);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });
                        skinViewPager.setCurrentItem(0);
                    } else {
                        galleryDescTv.setVisibility(View.GONE);
                        pageIndicator.setVisibility(View.GONE);
                    }
                    okBtn.setOnClickListener(this);
                    mPremiumInviteBtn.setOnClickListener(this);
                    mGalleryVisiable = true;
                }
            }
        } else {
            if (subErrorView == null) {
                // The stub can be inflated only once, so the inflated view is kept in subErrorView
                // and its refresh listener set up just that time.
                subErrorView = loadZipError.inflate();
                subErrorView.findViewById(R.id.refresh).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subProgressview.setVisibility(View.VISIBLE);
                        if (subErrorView != null) {
                            subErrorView.setVisibility(View.GONE);
                        }
                        ThreadManager.runBg(downloadZip);
                    }
                });
            }
            subProgressview.setVisibility(View.GONE);
            subErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pairs each of the nine palette buttons with the color at the same index in colorTags and
     * stores that color as the button's tag, which the click listener reads back. The starting
     * selection comes from the key-top color preference shared across processes, defaulting to
     * white.
     */
    private void initColorKey(View root) {

        final int []id = {
                R.id.setting_keytop_color_white,
                R.id.setting_keytop_color_gray,
                R.id.setting_keytop_color_black,
                R.id.setting_keytop_color_brown,
                R.id.setting_keytop_color_dark_blue,
                R.id.setting_keytop_color_light_red,
                R.id.setting_keytop_color_red,
                R.id.setting_keytop_color_blue,
                R.id.setting_keytop_color_orange
        };

        Resources resource = getResources();

        //colors
        colorTags = new int[] {
                resource.getColor(R.color.keytop_color_white),
                resource.getColor(R.color.keytop_color_gray),
                resource.getColor(R.color.keytop_color_black),
                resource.getColor(R.color.keytop_color_brown),
                resource.getColor(R.color.keytop_color_dark_blue),
                resource.getColor(R.color.keytop_color_light_red),
                resource.getColor(R.color.keytop_color_red),
                resource.getColor(R.color.keytop_color_blue),
                resource.getColor(R.color.keytop_color_orange),
        };
        int count = id.length;
        mKeytopColorButtons = new ImageButton[count];
        for (int i = 0; i < count; i++) {
            mKeytopColorButtons[i] = (ImageButton)root.findViewById(id[i]);
            mKeytopColorButtons[i].setOnClickListener(mClickChangeKeytopColor);
            //button tag is color value.
            mKeytopColorButtons[i].setTag(colorTags[i]);
        }
        mColorPreferences = getContext()
                .getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR",
                        Context.MODE_MULTI_PROCESS);
        mSelectedColor = mColorPreferences.getInt("keyboard_preview_keytop_color", Color.WHITE);
        setSelectColorButton(mSelectedColor);
    }

    /**
     * Sends a usage log and a broadcast for the tapped color, then applies the tag color to the
     * current page only. Ids without a case keep the initial white log code and add no segment
     * extra. Tapping the already selected color returns after logging, and nothing changes while
     * no adapter exists.
     */
    private View.OnClickListener mClickChangeKeytopColor = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent broadCastIntent = new Intent();
            broadCastIntent.setAction("skin_userlog_broadcast");
            int userLogCode = UserLog.SKIN_PREVIEW_COLOR_WHITE;
            switch (v.getId()) {
            case R.id.setting_keytop_color_white:
                userLogCode = UserLog.SKIN_PREVIEW_COLOR_WHITE;
                broadCastIntent.putExtra("skin_userlog_segment_key", 263);
                break;
            case R.id.setting_keytop_color_gray:
                userLogCode = UserLog.SKIN_PREVIEW_COLOR_GRAY;
                broadCastIntent.putExtra("skin_userlog_segment_key", 264);
                break;
            case R.id.setting_keytop_color_black:
                userLogCode = UserLog.SKIN_PREVIEW_COLOR_BLACK;
                broadCastIntent.putExtra("skin_userlog_segment_key", 265);
                break;
            case R.id.setting_keytop_color_red:
                userLogCode = UserLog.SKIN_PREVIEW_COLOR_RED;
                broadCastIntent.putExtra("skin_userlog_segment_key", 322);
                break;
            case R.id.setting_keytop_color_orange:
                userLogCode = UserLog.SKIN_PREVIEW_COLOR_ORANGE;
                broadCastIntent.putExtra("skin_userlog_segment_key", 323);
                break;
            case R.id.setting_keytop_color_blue:
                userLogCode = UserLog.SKIN_PREVIEW_COLOR_BLUE;
                broadCastIntent.putExtra("skin_userlog_segment_key", 324);
                break;
            default:
                break;
            }
            UserLogIntent.sendUserLogItentByBroadcast(App.instance, userLogCode);
            getContext().sendBroadcast(broadCastIntent);

            int color = Color.WHITE;
            try {
                color = (Integer)(v.getTag());
                if (mSelectedColor == color) {
                    return;
                }
                if (mSkinViewAdapter != null) {
                    mSelectedColor = color;
                    setSelectColorButton(mSelectedColor);
                    Logging.D(TAG, "color is :" + mSelectedColor);
                    int position = skinViewPager.getCurrentItem();
                    // Writing into colors at the current page also sets the text color that apply
                    // later stores on the chosen skin.
                    colors.set(position, mSelectedColor);
                    mSkinViewAdapter.changeColor(mSelectedColor, position);
                }
            } catch (OutOfMemoryError oom) {
                // do nothing
            }
        }
    };

    /**
     * Clears every button, then selects the one whose color matches; a color not in the palette
     * leaves no button selected.
     */
    final void setSelectColorButton(int color) {
        for (ImageButton btn: mKeytopColorButtons) {
            btn.setSelected(false);
        }
        int index = isCorrectColor(color);
        if (index >= 0 && index < mKeytopColorButtons.length)
            mKeytopColorButtons[index].setSelected(true);
    }

    /**
     * Returns the index of the first palette entry equal to the color, or -1 when it is not one of
     * the palette colors.
     */
    final int isCorrectColor(int color) {

        int index = -1;
        for (int i = 0; i < colorTags.length; i++) {
            if (color == colorTags[i]) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Builds every page view eagerly in the constructor, so instantiateItem and destroyItem only
     * attach and detach cached views and each preview keeps its color and state across swipes.
     * keyboardViews and colors are indexed by page; flickViews gets entries only for flick pages,
     * so its indices need not match page numbers.
     */
    public class SkinViewAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        public List<View> keyboardViews = new ArrayList<>();
        public List<Skin> skins = null;
        public List<PreviewFlickPopupView> flickViews = new ArrayList<>();

        public SkinViewAdapter(SkinStoreDetailFragment detailFragment, Context context, List list, ViewPager viewPager) {
            mContext = context;
            colors = new ArrayList<>();
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            skins = list;
            for (Skin skin : skins) {
                ITheme theme = null;
                // Type 1 skins load a theme from their extracted files and fall back to the
                // default theme when it is not usable; other skins use a wallpaper theme.
                if (skin.ptType == 1) {
                    String path = SkinManager.getSkinName(skin);
                    theme = new SelectedThemeFromExtFile(mContext, skin.id, path, false);
                    if (!((SelectedThemeFromExtFile) theme).mIsvaluable) {
                        theme = new DefaultTheme();
                    }
                } else {
                    theme = new WallpaperTheme();
                }
                int color = theme.getKeyTextColor(context);
                // A key text color outside the palette is replaced with the saved preference
                // color, so every page maps to a palette button.
                if (detailFragment.isCorrectColor(color) == -1) {
                    SharedPreferences colorPreferences = getContext()
                            .getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR",
                                    Context.MODE_MULTI_PROCESS);
                    color = colorPreferences.getInt("keyboard_preview_keytop_color", Color.WHITE);
                }
                colors.add(color);

                View keyboardView = inflater.inflate(R.layout.skinstore_detail_item, null);
                final KeyboardPreviewView keyboard = (KeyboardPreviewView) keyboardView.findViewById(R.id.kpv);
                KeyboardRootView layout = (KeyboardRootView) keyboardView.findViewById(R.id.keyboard_root);
                initKeybordView(skin, keyboard, layout);
                keyboard.setTopColor(color);
                keyboard.invalidateKeysWithNewKeytopColor();

                keyboardViews.add(keyboardView);

                // The stored keyboard style name is resolved to an xml resource id; an unknown
                // name gives 0 and falls back to the flick layout.
                String layoutStyle = SimejiPreference.load(mContext, "keyboard_ja_style", getContext().getString(R.string.keyboard_simeji_ja_default_id));
                int layoutId = getResources().getIdentifier(layoutStyle, "xml", "com.talrabex.android.input.simeji");
                boolean needFlick = false;
                if (layoutId == 0) {
                    layoutId = R.xml.keyboard_simeji_flick;
                    needFlick = true;
                }
                if (layoutId == R.xml.keyboard_simeji_flick) {
                    needFlick = true;
                }
                // Flick layouts with type 1 skins get a centred flick popup at 80 percent size;
                // with density 3 that is 100 × 3 × 0.8 = 240 by 55 × 3 × 0.8 = 132 pixels.
                if (needFlick && skin.ptType == 1) {
                    keyboard.setNeedDrawCenter(true);
                    PreviewFlickPopupView flickView = (PreviewFlickPopupView)keyboardView.findViewById(R.id.kpv_flick);
                    flickView.setTheme(theme);
                    flickView.getLayoutParams().width = width;
                    flickView.setFlickCenter(width / 2, height / 2);

                    float factor = 0.8f;
                    final int flickWidth = (int)(100 * DensityUtil.density * factor);
                    final int flickHeight = (int)(55 * DensityUtil.density * factor);

                    flickView.setFlickSize(flickWidth, flickHeight);
                    flickView.invalidate();
                    flickViews.add(flickView);
                }
                initConpaneView(keyboardView, theme, skin);
            }
            // The first page's color becomes the selected color and its palette button is
            // highlighted.
            mSelectedColor = colors.get(0);
            setSelectColorButton(mSelectedColor);
        }

        /**
         * Recolors the key tops of the preview at index, which must be a valid page, and
         * invalidates it so the new color is drawn.
         */
        public void changeColor(int color, final int index) {
            View keyboardView = keyboardViews.get(index);
            KeyboardPreviewView
                    keyboard = (KeyboardPreviewView) keyboardView.findViewById(R.id.kpv);
            keyboard.setTopColor(color);
            keyboard.invalidateKeysWithNewKeytopColor();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(keyboardViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View keyboardView = keyboardViews.get(position);
            container.addView(keyboardView, p);
            return keyboardView;
        }

        @Override
        public int getCount() {
            return skins != null ? skins.size() : 0;
        }

        /**
         * Pages are identified by the view itself, since instantiateItem returns the cached view
         * as the page object.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Sets up one preview: theme, size, background, keyboard layout and any live scene. The
         * view's tag records whether setup succeeded; an unusable type 1 theme sets it to false
         * and returns false before the preview gets a theme, size or layout. Wallpaper skins read
         * their properties first to decide between an unscaled background and one resized to the
         * keyboard ratio.
         */
        private boolean initKeybordView(Skin skin, KeyboardPreviewView keyboard, KeyboardRootView root) {

            Drawable d = null;
            AbstractTheme theme;
            String path = SkinManager.getSkinName(skin);
            keyboard.setTag(true);
            if (skin.ptType == 1) {
                SelectedThemeFromExtFile theme1 = new SelectedThemeFromExtFile(mContext, skin.id, path, false);
                theme = theme1;
                if (!theme1.mIsvaluable) {
                    new DefaultTheme();
                    keyboard.setTag(false);
                    return false;
                }
                d = theme1.getKeyboardBackground(mContext);
            } else {
                WallpaperTheme theme2 = new WallpaperTheme();
                theme = theme2;
                theme2.initFileInfos(skin.tempProperties);
                if (theme2.isKeyboardBackgroundScaled()) {
                    d = ImageManager .getDrawableOld(skin.port, false);
                } else {
                    d = ImageManager.getResizeBitmapDrawable(skin.port, DensityUtil.keyboardPortRatio);
                }
            }
            keyboard.setTheme(theme);
            keyboard.setAbsoluteWidthAndHeight(width, height);
            if (d != null) {
                // Bounds and layout params are forced to the shared preview size so every page
                // draws at the same dimensions.
                d.setBounds(0, 0, width, height);
                keyboard.setBackgroundDrawable(d);
                keyboard.setPadding(0, 0, 0, 0);
                ViewGroup.LayoutParams lp = keyboard.getLayoutParams();
                lp.width = width;
                lp.height = height;
            }

            initSkinView(keyboard);

            // A theme with a live scene gets its player sized to the preview and started.
            final String livePath = theme.getLiveScene();
            if (livePath != null) {
                root.setupLiveScenePath(livePath, true);
                ViewGroup.LayoutParams lp = root.getLivePlayer().getLayoutParams();
                lp.width = width;
                lp.height = height;

                root.getLivePlayer().start();
            }

            return true;
        }

        /**
         * Resolves the same keyboard style as the constructor, switching the flick layout to its
         * complex variant when the simple key-top preference (default true) is off.
         */
        private void initSkinView(KeyboardPreviewView keyboard) {
            String defaultLayoutId = mContext.getString(R.string.keyboard_simeji_ja_default_id);
            String layoutStyle = SimejiPreference.load(mContext, "keyboard_ja_style", defaultLayoutId);
            int layoutId = mContext.getResources().getIdentifier(layoutStyle, "xml", "com.talrabex.android.input.simeji");
            if (layoutId == 0) {
                layoutId = R.xml.keyboard_simeji_flick;
            }
            if (layoutId == R.xml.keyboard_simeji_flick
                    && (!SimejiPreference.load(mContext, "flick_simple_keytop", true))) {
                layoutId = R.xml.keyboard_simeji_flick_complex;
            }

            SimejiKeyboard skbd = new SimejiKeyboard(mContext, layoutId, R.id.keyboard_preview);
            keyboard.setKeyboard(skbd);
        }

        /**
         * Adds a half-height control pane under the preview, matching the frame height set in
         * onCreateContentView. Type 0 skins use their own controller image when present, else a
         * default white theme's background; other skins take it from their theme. The six panel
         * icons are tinted with the theme's candidate icon color.
         */
        private void initConpaneView(View root, ITheme theme, Skin skin) {
            if(mContext == null)
                return;

            final LinearLayout paneRoot = (LinearLayout) root.findViewById(R.id.kpv_conpane);
            ViewGroup.LayoutParams lp = paneRoot.getLayoutParams();
            lp.width = width;
            lp.height = lp.height / 2;
            ControlPanelView cpv = (ControlPanelView)LayoutInflater.from(mContext).
                    inflate(R.layout.preview_control_panel,null);
            paneRoot.addView(cpv, new LinearLayout.LayoutParams(lp.width, lp.height));
            cpv.findViewById(R.id.preview_control_panel_stuffer_adjustlayout).setVisibility(View.GONE);
            LinearLayout layout = (LinearLayout) cpv.findViewById(R.id.preview_control_panel_adjustlayout);
            if(skin.ptType == 0){
                if(skin.portController != null){
                    layout.setBackgroundDrawable(ImageManager.getBitmapDrawable(skin.portController));
                }
                else{
                    ITheme defaultTheme = new DefaultTheme("l_white");
                    defaultTheme.init(getActivity());
                    layout.setBackgroundDrawable(defaultTheme.getCandidateControllerViewBackground(getActivity(), true));
                }
            }
            else {
                layout.setBackgroundDrawable(theme.getCandidateControllerViewBackground(mContext, true));
            }
            ImageView[] ivs = new ImageView[]{
                    (ImageView)cpv.findViewById(R.id.preview_control_panel_iv1),
                    (ImageView)cpv.findViewById(R.id.preview_control_panel_iv2),
                    (ImageView)cpv.findViewById(R.id.preview_control_panel_iv3),
                    (ImageView)cpv.findViewById(R.id.preview_control_panel_iv4),
                    (ImageView)cpv.findViewById(R.id.preview_control_panel_iv5),
                    (ImageView)cpv.findViewById(R.id.preview_control_panel_iv6)
            };
            for(ImageView iv:ivs){
                iv.setColorFilter(theme.getCandidateIconColor(mContext));
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Main-button clicks depend entirely on the STATE_ tag; a missing tag is logged and
        // ignored.
        if (v.getId() == R.id.ok_btn) {
            if (v == null || v.getTag() == null) {
                Logging.V(TAG, "R.id.ok_btn  view is null or view.getTag() is null");
                return;
            }

            switch ((Integer) v.getTag()) {
                // Applying needs a visible gallery and a non-empty skin list, and uses the skin on
                // the pager's current page.
                case STATE_PURCHASED://use
                case STATE_FREE://use
                case STATE_INVITATION_GOT:
                    UserLogIntent.sendUserLogItentByBroadcast(App.instance, UserLog.SKIN_DETAIL_APPLY);
                    if (!mGalleryVisiable) {
                        return;
                    }
                    if (mSkinGroup == null || mSkinGroup.skins == null || mSkinGroup.skins.isEmpty()) {
                        return;
                    }

                    Skin skin = mSkinGroup.skins.get(skinViewPager.getCurrentItem());

                    if (mSkin instanceof RewardAdsUtils.RWSkin) {
                        UserLogIntent.sendUserLogItentByBroadcast(App.instance, 668);
                    }
                    // Operator-launched views log and report the apply with different codes from
                    // the normal path.
                    if (getArguments().getInt("CALL_FROM_OPERATOR_TAG", 0) == 1) {
                        UserLogIntent.sendUserLogItentByBroadcast(App.instance, 2124);
                        Statistics.reportSkin(skin.id, mSkinGroup.id, skin.name, mSkinGroup.name, mSkin.categoryType, mSkin.category_second, mSkin.isNew, mSkinGroup.type, 7, 2);
                    } else {
                        Statistics.reportSkin(skin.id, mSkinGroup.id, skin.name, mSkinGroup.name, mSkin.categoryType, mSkin.category_second, mSkin.isNew, mSkinGroup.type, 2, 2);
                    }
                    apply(skin);
                    break;

                case STATE_FEE:
                    UserLogIntent.sendUserLogItentByBroadcast(App.instance, UserLog.SKIN_DETAIL_BUY);
                    // Starts a purchase of the group's product with request code 1001 and the
                    // price as text; the result comes back to onIabPurchaseFinished.
                    SkinBuyer.getInstance().buy(getActivity(), mSkinGroup.googleplayid, 1001,
                            String.valueOf(mSkinGroup.price), this);
                    break;
                case STATE_INVITATION:
                    showInvitationDialog();
                    break;
                case STATE_CLOUD_SERVICE:
                    goToLogin();
                    break;
                default:
                    break;
            }
        }

        // Marks the premium purchase intent, with the extra flag set only for a normal fee skin on
        // the first premium offer, then shows the cloud-skin intro dialog; any exception from
        // showing it is printed and swallowed.
        if (v.getId() == R.id.premium_invite_btn) {
            Bundle reportData = new Bundle();
            reportData.putString("BUNDLE_KEY_THEME_TITLE", mSkin.name);
            if (CloudServiceSkinManager.isNormalFeeSkin(getContext(), mSkin, mSkinGroup)
                    && CloudServiceSkinManager.isFirstTimePremium(getContext())) {
                CloudServiceSkinManager.setWillPurchasePremium(true, mSkin, true);
                UserLog.addCount(getContext(), 1502);
            } else {
                CloudServiceSkinManager.setWillPurchasePremium(true, mSkin, false);
                UserLog.addCount(getContext(), 1503);
            }

            try {
                CloudSkinIntroDialog.newInstance(reportData).show(getFragmentManager(),
                        "cloud_skin_intro_dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the invitation dialog for the group's record id; its refresh callback marks the group
     * as obtained.
     */
    private void showInvitationDialog() {
        if (mSkinGroup == null)
            return;

        InviteSkinGetDialog.Listener listener = new InviteSkinGetDialog.Listener() {
            @Override
            public void doRefresh() {
                refreshInvitationSkin();
            }
        };
        InviteSkinGetDialog dlg = new InviteSkinGetDialog(getActivity(), listener,
                mSkinGroup._id);
        dlg.show();
    }

    /**
     * Marks the group as owned, switches the button to the obtained state and records each skin in
     * the local skin database with the current time, in the same form the purchase path uses.
     */
    final void refreshInvitationSkin() {
        mSkinGroup.purchased = true;
        okBtn.setTag(STATE_INVITATION_GOT);
        okBtn.setText(R.string.invitation_skinstore_skin_gotten);
        for (Skin skin : mSkinGroup.skins) {
            LocalSkinOperator op = new LocalSkinOperator(getContext());
            op.addSkin(new LocalSkinContent(skin.id, skin.name, skin.ptType, mSkinGroup.type,
                    System.currentTimeMillis(), skin.note, mSkinGroup.googleplayid,
                    skin.version, 14, -1));
        }
    }

    //use
    private void apply(Skin skin) {
        // Nothing is applied without a context. For the chosen skin this updates cloud-group
        // bookkeeping, records notification-driven applies, saves the preview frame, copies the
        // page's key-top color and group data onto the skin, applies it, and then opens the share
        // screen.
        if (getContext() == null) {
            return;
        }
        // Categories 11 and 10 record the group's usage and save the skin URL list locally.
        if (mCategoryType == 11
            || mCategoryType == 10) {
            CloudServiceSkinManager.sInstance.managerLocalCloudSkinGroupUsage(mSkin);
            CloudServiceSkinManager.sInstance.saveSkinUrlList2Local();
        }

        if (mIsFromNotification && mSkinIdFromNotification != null && !mSkinIdFromNotification.equals("")) {
            UserLogFacade.addCount("notification_skinstored_apply");
            UserLog.addCount(getContext(), 875);
            SimejiPreference.saveStringInMulti(getContext(), "key_skin_id_for_older_users", mSkinIdFromNotification);
        }

        // The current preview saves its frame before the theme is applied.
        if (mSkinViewAdapter != null) {
            View keyboardView = mSkinViewAdapter.keyboardViews.get(skinViewPager.getCurrentItem());
            if (keyboardView != null) {
                KeyboardPreviewView keyboard = (KeyboardPreviewView) keyboardView.findViewById(R.id.kpv);
                if (keyboard != null) {
                    keyboard.saveFrame();
                }
            }
        }

        // Uses the color for the current page, including any the user picked, as the applied
        // skin's text color.
        skin.textColor = colors.get(skinViewPager.getCurrentItem());
        skin.skuId = mSkinGroup.googleplayid;
        skin.type = mSkinGroup.type;
        skin.categoryType = mCategoryType;
        SkinHelper.applyByThemeId(getContext(), skin, false); // change KeyboardTheme
        // Flags the key-top color so other processes refresh it.
        KeyTopColorManager.getInstance().setNeedRefreshInterProcess(getContext(), true);

        // open the skin sharing screen
        if (getFragmentManager() != null && mSkinGroup != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("skin", skin);
            bundle.putString("group_id", mSkinGroup.id);
            bundle.putString("group_name", mSkinGroup.name);
            bundle.putInt("group_category_type", mSkinGroup.category);
            // The share fragment is told to refresh this detail fragment when it returns.
            SkinStoreShareFragment.mNeedFreshDetailFragment = true;
            Intent intent = new Intent(getContext(), SkinSharedActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        SimejiPreference.saveBooleanInMulti(getContext(), "key_applied_skin", true);
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        // Only fee groups (type 2) react to purchase results.
        if (mSkinGroup == null || mSkinGroup.type != 2) {
            return;
        }

        // A failed purchase is reported and the button returns to the fee state showing the
        // formatted price.
        if (result.isFailure()) {
            Statistics.reportSkin(null, mSkinGroup.id, null, mSkinGroup.name, mSkinGroup.category, mSkin.category_second, mSkin.isNew, mSkinGroup.type, 2, 6);
            mSkinGroup.purchased = false;
            okBtn.setTag(STATE_FEE);
            okBtn.setText(String.format(getContext()
                    .getString(R.string.skin_detail_btn_price), mSkinGroup.price));

            return;
        }

        // Success is reported, the purchased group id saved, the button switched to apply, and
        // each skin recorded in the local database.
        Statistics.reportSkin(null, mSkinGroup.id, null, mSkinGroup.name, mSkinGroup.category, mSkin.category_second, mSkin.isNew, mSkinGroup.type, 2, 5);

        //通知UI更新
        SimejiPreference.save(App.instance, "key_fee_skin_purchased_id", mSkinGroup.id);
        mSkinGroup.purchased = true;
        okBtn.setTag(STATE_PURCHASED);
        okBtn.setText(getContext().getString(R.string.skin_detail_btn_apply));

        for (Skin skin : mSkinGroup.skins) {
            LocalSkinOperator op = new LocalSkinOperator(getContext());
            op.addSkin(new LocalSkinContent(skin.id, skin.name, skin.ptType, mSkinGroup.type,
                    System.currentTimeMillis(), skin.note, mSkinGroup.googleplayid,
                    skin.version, 14, -1));
        }

        Logging.D("billing", purchase.toString());
        Logging.D(TAG, "Purchase successful.");
    }

    /**
     * Maps group type to button state: 0 is free, 2 is a fee group, 4 is an invitation group, and
     * other types leave the button unchanged. For fee groups with an inventory, an owned product
     * is marked purchased; otherwise categories 10, 11 and 12 go through changeOkButton and the
     * rest show the price. Without an inventory the same fallback runs without checking purchases.
     */
    private void setOkBtn(SkinGroup skinGroup) {
        if (skinGroup == null) {
            return;
        }
        Context context = getContext();
        Resources res = context.getResources();
        if (skinGroup.type == 0) {
            okBtn.setText(res.getString(R.string.skin_detail_btn_apply));
            okBtn.setTag(STATE_FREE);
        } else if (skinGroup.type == 2) {
            if (SkinBuyer.getInstance().getInventory() != null) {
                if (skinGroup == null) {
                    return;
                }
                if (skinGroup.type != 2) {
                    return;
                }

                if (SkinBuyer.getInstance().hasPurchase(skinGroup.googleplayid)) {
                    SimejiPreference.save(App.instance, "key_fee_skin_purchased_id", skinGroup.id);
                    skinGroup.purchased = true;
                    okBtn.setTag(STATE_PURCHASED);
                    okBtn.setText(getContext().getString(R.string.skin_detail_btn_apply));
                    if (getContext() != null) {
                        CloudServiceSkinManager.hideInviteBtnForPurchasedSkinIfNotPayed(
                                getContext(), mPremiumInviteBtn);
                    }
                } else {
                    if (mCategoryType == 11
                            || mCategoryType == 10
                            || mCategoryType == 12) {
                        changeOkButton();
                    } else {
                        skinGroup.purchased = false;
                        okBtn.setTag(STATE_FEE);
                        okBtn.setText(String.format(getContext()
                                .getString(R.string.skin_detail_btn_price), skinGroup.price));
                    }
                }
            } else {
                if (skinGroup != null && skinGroup.type == 2) {
                    if (mCategoryType == 11
                            || mCategoryType == 10
                            || mCategoryType == 12) {
                        changeOkButton();
                    } else {
                        skinGroup.purchased = false;
                        okBtn.setTag(STATE_FEE);
                        okBtn.setText(String.format(getContext()
                                .getString(R.string.skin_detail_btn_price), skinGroup.price));
                    }
                }
            }
        } else if (skinGroup.type == 4) {
            // Invitation groups show the invite label unless a locally stored invitation skin's
            // note equals this group's id, which switches to the obtained state.
            LocalSkinOperator op = new LocalSkinOperator(getContext());
            List<LocalSkinContent> skins = op.getInvitationSkin();
            okBtn.setTag(STATE_INVITATION);
            okBtn.setText(R.string.invitation_skinstore_apply);
            for (LocalSkinContent skin : skins) {
                if (skinGroup != null && skin.note != null
                        && skin.note.equals(skinGroup.id)) {
                    okBtn.setText(R.string.invitation_skinstore_skin_gotten);
                    okBtn.setTag(STATE_INVITATION_GOT);
                    break;
                }
            }
        }
    }

    /**
     * A pay status of 0 makes the group count as purchased with an apply button; any other status
     * shows the fee button with the price.
     */
    private void changeOkButton() {
        if (UserInfoHelper.getPayStatus(getContext()) == 0) {
            SimejiPreference.save(App.instance, "key_fee_skin_purchased_id", mSkinGroup.id);
            mSkinGroup.purchased = true;
            okBtn.setTag(STATE_PURCHASED);
            okBtn.setText(getContext().getString(R.string.skin_detail_btn_apply));
        } else {
            mSkinGroup.purchased = false;
            okBtn.setTag(STATE_FEE);
            okBtn.setText(String.format(getContext()
                    .getString(R.string.skin_detail_btn_price), mSkinGroup.price));
        }
    }

    @Override
    public void onBackPressed() {
        UserLogIntent.sendUserLogItentByBroadcast(App.instance, UserLog.SKIN_DETAIL_BACK);
        // Views opened from a push notification or a scheme link start the dummy activity in a new
        // task before normal back handling.
        if (getArguments().getInt("CALL_FROM_GCM_NOTIF_TAG", 0) == 1
                || getArguments().getInt("CALL_FROM_SKIN_SCHEME_LINK", 0) == 1) {
            Intent intent = new Intent(getContext(), GCMDummyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        }
        super.onBackPressed();
    }

    private void initView(SkinGroup skinGroup) {
        if (skinGroup == null) {
            return;
        }

        SimejiImageClient.getInstance().load(skinGroup.banner).into(icon);
        titleTv.setText(skinGroup.name);
        descTv.setText(skinGroup.subtitle);

        // A null, blank or "0" close date shows the no-close-date text instead.
        if (skinGroup.closeDate != null && !"0".equals(skinGroup.closeDate) && skinGroup.closeDate.trim().length() != 0) {
            endDateTv.setText(skinGroup.closeDate);
        } else {
            endDateTv.setText(getString(R.string.skin_no_closedata));
        }
        featuredTv.setText(skinGroup.detailText);
        if (skinGroup.detailUrl != null && !skinGroup.detailUrl.equals("")) {
            detailLayout.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            detailTv.setText(skinGroup.detailUrl);
            detailTv.setAutoLinkMask(Linkify.ALL);
            detailTv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            detailLayout.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }

        if (skinGroup.copyright != null && !skinGroup.copyright.equals("")) {
            copyRightLayout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            copyRightTv.setText(skinGroup.copyright);
        } else {
            copyRightLayout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        setOkBtn(skinGroup);
        setRewardBtn(skinGroup);
        setExtapkBtn(skinGroup);
        if (CloudServiceSkinManager.isNormalFeeSkin(getContext(), mSkin, skinGroup)) {
            if (CloudServiceSkinManager.isFirstTimePremium(getContext())) {
                CloudServiceSkinManager.showInviteBtnIfNotPayed(getContext(), mPremiumInviteBtn);
                CloudServiceSkinManager.changeBtnTextForFeeSkin(getContext(), mPremiumInviteBtn);
            }
        }
    }

    private static final int BUFFER_SIZE = 4096;

    /**
     * Reads the whole stream into a string in 4096-character chunks until read returns -1; an
     * empty stream gives "", and the caller closes the stream.
     */
    public static String inputStreamToString(InputStream inputStream, String charset)
            throws IOException {
        StringBuilder responseBuilder = new StringBuilder();
        InputStreamReader reader = new InputStreamReader(inputStream, charset);
        char[] buffer = new char[BUFFER_SIZE];
        int readLength;
        while ((readLength = reader.read(buffer)) != -1) {
            responseBuilder.append(buffer, 0, readLength);
        }

        return responseBuilder.toString();
    }

    /**
     * Detail URLs starting with "reward" replace the detail row with the reward button. A click
     * takes the text between the last "_" and the last "." as a campaign id and opens the reward
     * activity only when it is all digits; for "reward_123.html" the id is "123".
     */
    private void setRewardBtn(final SkinGroup skinGroup) {
        if(skinGroup == null)
            return;

        if (skinGroup.detailUrl != null && skinGroup.detailUrl.startsWith("reward")) {

            mRewardBtn.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            // hasOnClickListeners exists only from API 15, so older devices rebind the listener on
            // each call while newer ones keep the first one.
            if (Build.VERSION.SDK_INT < 15 || !mRewardBtn.hasOnClickListeners()) {
                mRewardBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index1 = skinGroup.detailUrl.lastIndexOf("_");
                        int index2 = skinGroup.detailUrl.lastIndexOf(".");
                        if (index1 != -1 && index2 != -1) {
                            String id = skinGroup.detailUrl.substring(index1 + 1, index2);
                            if (id.matches("\\d+")) {
                                Intent i = new Intent(getContext(), RewardAdActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtra("BUNDLE_KEY_SIMEJI_CAMPAIGN_ID", id);
                                startActivity(i);
                            }
                        }
                    }
                });
            }
        } else {
            mRewardBtn.setVisibility(View.GONE);
        }
    }
    /**
     * Detail URLs starting with "extapk" show the extapk button in place of the detail row;
     * onPostRun later binds its click or hides it depending on the link expansion.
     */
    private void setExtapkBtn(SkinGroup skinGroup) {
        if(skinGroup == null)
            return;

        if (skinGroup.detailUrl != null && skinGroup.detailUrl.startsWith("extapk")) {
            mExtapkBtn.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else {
            mExtapkBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the picker prompt once and caches it in mSelectInputDialog, then shows it if it is
     * not already showing. The negative button only dismisses; the positive one posts message 0 to
     * mHandler after 100 ms, which opens the system input-method picker.
     */
    private void showInputMethodPicker() {
        if (getContext() == null || BaiduSimeji.isSimejiInputMethod(getContext())) {
            return;
        }
        if (mSelectInputDialog == null) {
            if (getActivity() != null) {
                AlertDialog.Builder builder = null;
                // The two-argument builder with a theme needs API 11, so API 10 and below use the
                // plain builder.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    builder = new AlertDialog.Builder(getActivity());
                } else {
                    builder = new AlertDialog.Builder(getActivity(), 4);
                }
                mSelectInputDialog = builder.setTitle(getString(R.string.method_picker_popup_title))
                        .setMessage(getString(R.string.method_picker_popup_content))
                        .setNegativeButton(getString(R.string.method_picker_popup_nagetivebutton),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                        .setPositiveButton(getString(R.string.method_picker_popup_positivebutton),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mHandler.sendEmptyMessageDelayed(0, 100);
                                        UserLog.addCount(91);
                                    }
                                }).create();

            } else {
                return;
            }
        }
        if (!mSelectInputDialog.isShowing()) {
            UserLog.addCount(89);
            try {
                mSelectInputDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructed the fragment; message 0 opens the system input-method picker and shows a guide
     * toast.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();

                Util.showToast(getContext(), R.string.user_guide_select_simeji_default);
                break;
            default:
                break;
            }
        }
    };

    private Dialog mSelectInputDialog;

    /**
     * Called by SkinBuyer when its inventory changes; for fee groups it sets the button to
     * purchased or to the price depending on whether the product is owned.
     */
    @Override
    public void onPurchaseListChanged() {
        Logging.D(TAG, "Query inventory finished.");
        if (mSkinGroup == null || mSkinGroup.type != 2) {
            return;
        }

        if (!SkinBuyer.getInstance().hasPurchase(mSkinGroup.googleplayid)) {
            mSkinGroup.purchased = false;
            okBtn.setTag(STATE_FEE);
            okBtn.setText(String.format(getContext().getString(R.string.skin_detail_btn_price), mSkinGroup.price));
        } else {
            SimejiPreference.save(App.instance, "key_fee_skin_purchased_id", mSkinGroup.id);
            mSkinGroup.purchased = true;
            okBtn.setTag(STATE_PURCHASED);
            okBtn.setText(getContext().getString(R.string.skin_detail_btn_apply));
        }
    }
}
