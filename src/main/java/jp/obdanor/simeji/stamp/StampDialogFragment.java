/*
 * Shows a list of stamps in a cover-flow carousel inside a dialog and, depending on an integer
 * type argument, lets the user share, download, upload, collect, vote on or report the selected
 * stamp. A caller creates it with obtainFragment and must call setAdapterAndPosition before the
 * view is created, because onViewCreated wires up the carousel only when mAdapter is already set.
 * onAttach obtains the shared StampDataManager and onDetach releases it. onResume and onPause
 * switch on mType to register and unregister the matching data observers and download listener.
 * Each carousel move passes through onItemSelected into updateView, which switches on mType again.
 * For some list keys, vote toggles are only collected in mListSelectPosition and handed to the
 * data manager when the dialog pauses; for the others they are applied at once and shown again
 * through mCollectionObserver.
 */
package jp.obdanor.simeji.stamp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.SessionManager;
import com.baidu.simeji.common.data.core.DataObserver;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.stamp.data.StampCollectionProvider;
import jp.obdanor.simeji.stamp.data.StampCustomProvider;
import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.stamp.widget.AbstractStampDialogAdapter;
import jp.obdanor.simeji.stamp.widget.StampCollectionDialogAdapter;
import jp.obdanor.simeji.stamp.widget.StampCustomDialogAdapter;
import jp.obdanor.simeji.stamp.widget.StampDetailDialogAdapter;
import jp.obdanor.simeji.usercenter.login.LoginActivity;
import jp.obdanor.simeji.util.Callback;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.UserLogIntent;
import jp.obdanor.simeji.util.Util;
import jp.obdanor.simeji.util.WordUtil;
import jp.obdanor.simeji.widget.BaseLoadingFragment;
import jp.obdanor.simeji.widget.DownloadButtonController;
import jp.obdanor.simeji.widget.FancyCoverFlow;
import jp.obdanor.simeji.widget.FancyCoverFlowIndicator;
import jp.obdanor.simeji.widget.FlowLayout;
import jp.obdanor.simeji.widget.dialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for all of its own buttons and as the selection listener for the
 * carousel, so every user action enters through onClick or onItemSelected.
 */
public class StampDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Keys of the stamp lists
     */
    public static final int OURS_KEY = 0;
    /**
     * mKey holds one of these values, but the code compares mKey against the bare numbers. For
     * example, 0 to 2 (OURS, HOT, NEW) trigger paging and extra logs, 8 and 10 defer vote changes
     * until pause, and 9 shows the uploader row in upload mode.
     */
    public static final int HOT_KEY = 1;
    public static final int NEW_KEY = 2;
    public static final int LOCAL_KEY = 3;
    public static final int CUSTOM_KEY = 4;
    public static final int DETAIL_KEY = 5;
    public static final int MORE_KEY = 6;
    public static final int USERUPLOAD_KEY = 7;
    public static final int MYBOX_COLLECTION_KEY = 8;
    public static final int MYBOX_SHARED_KEY = 9;
    public static final int MYBOX_COLLECTION_MORE = 10;

    /**
     * Dialog fragment arg type number
     */
    public static final int TYPE_CUSTOM = 0;
    /**
     * mType holds one of these values, read from the EXTRA_TYPE argument. onResume, onPause and
     * updateView each switch on it, so a value outside 0 to 5 matches no branch, and then nothing
     * is registered, unregistered or refreshed for that type.
     */
    public static final int TYPE_DOWNLOAD = 1;
    public static final int TYPE_UPLOAD = 2;
    public static final int TYPE_COLLECTION = 3;
    public static final int TYPE_COLLECTED = 4;
    public static final int TYPE_NEW_CUSTOM = 5;

    /**
     * Argument key written by obtainFragment and read back in onViewCreated.
     */
    private static final String EXTRA_TYPE = "extra_type";

    /**
     * Used twice: once for the install checks in the constructor, and again as the target package
     * passed to mAdapter.share from the matching share button.
     */
    private static final String LINE_PACKAGE_NAME = "jp.naver.line.android";
    private static final String TWITTER_PACKAGE_NAME="com.twitter.android";

    /**
     * Tips TextView show switch
     */
    private TextView mUploadTips, mDownloadTips, mReportTips;
    /**
     * Download button
     */
    private Button mDownloadButton;
    /**
     * Wraps mDownloadButton; mDownloadListener drives its start, progress, success and failure
     * states for the previewed stamp only.
     */
    DownloadButtonController mDownloadController;

    /**
     * Supplies the carousel items, tags, paths and sharing. It is set only through
     * setAdapterAndPosition, and its concrete subclass decides which update, vote and download
     * branches run.
     */
    AbstractStampDialogAdapter mAdapter;
    /**
     * Index of the item currently shown, set by onItemSelected. onNothingSelected sets it to -1,
     * and resumeNewCustom resets it to 0.
     */
    int mPosition;
    /**
     * Position requested by the caller. onViewCreated keeps calling setSelection until the
     * carousel actually reports it.
     */
    int mNextPosition;
    /**
     * List key from setAdapterAndPosition; compared with the numbers of the *_KEY constants
     * throughout.
     */
    int mKey;

    /**
     * Share button
     */
    private Button mLineShare, mTwitterShare;
    private Button mShare;
    /**
     * Computed once in the constructor, so the share buttons shown by resetButtonState reflect the
     * installed apps at the time this instance was created.
     */
    private boolean isLineExist;

    /**
     * Uploader view
     */
    private View mUploaderContainer;
    private ImageView mUploaderIcon;
    private TextView mUploaderName;
    private TextView mUploaderTime;
    /**
     * The selected state and text of this view also hold the vote state. onClick and
     * mCollectionObserver parse its text back into a number to adjust the count shown.
     */
    TextView mVote;
    /**
     * CoverFlow
     */
    FancyCoverFlow mCoverFlow;
    private FancyCoverFlowIndicator mIndicator;
    /**
     * Data manager
     */
    StampDataManager mManager;
    /**
     * Config
     */
    private int mType;
    private Handler mHandler = new Handler();
    /**
     * A single reused instance: onItemSelected cancels any pending run before reposting it, so
     * only the last selection within one second reaches run().
     */
    private ItemListener itemListener = new ItemListener();
    private boolean isTwitterExist;
    /**
     * Reset to true whenever onAttach obtains a new manager, and cleared on the first delayed
     * ItemListener run.
     */
    boolean mbfirst = true;

    /**
     * Only the type goes into the arguments. The adapter, start position and key must be supplied
     * separately through setAdapterAndPosition before the view is created.
     */
    public static StampDialogFragment obtainFragment(int type) {
        StampDialogFragment fragment = new StampDialogFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public StampDialogFragment() {
        super();
        // The style is set in the constructor so that it is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.material_dialog);
        // Checked through App.instance rather than an activity, because no activity is attached
        // while the constructor runs.
        isLineExist = Util.isPackageInstalled(App.instance, LINE_PACKAGE_NAME);
        isTwitterExist = Util.isPackageInstalled(App.instance, TWITTER_PACKAGE_NAME);
    }

    private LinearLayout mTagContainer;
    private FlowLayout mTagLayout;
    private View mCollectionGuideView;
    /**
     * Positions whose vote was toggled to unselected and not toggled back, in the deferred-vote
     * modes. pauseCollected and pauseNewCustom turn each entry into an invote or saveCollection
     * call. resumeCollected and resumeNewCustom clear it.
     */
    private List<Integer> mListSelectPosition = new ArrayList<Integer>();
    /**
     * Set just before a collection change is sent to the manager. mCollectionObserver adjusts the
     * count and shows a toast only while this is true, then clears it, so an unrelated data change
     * does not alter the count.
     */
    boolean mVoteChanged = false;
    /**
     * Time of the last carousel selection (or of view creation). onItemSelected counts a selection
     * only if more than 800 ms have passed since this time.
     */
    private long mOldStampTime;
    /**
     * When true, onClick sends additional log events for votes and shares.
     */
    private boolean bOperatorActivity;

    public void setOperatorActivity(boolean isOperatorActivity) {
        this.bOperatorActivity = isOperatorActivity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Obtains the provider only if none is held, so a repeated attach without a detach does
        // not obtain it twice. It stays held until onDetach.
        if (mManager == null) {
            mManager = (StampDataManager) GlobalDataProviderManager.getInstance().obtainProvider("key_stamp_data");
            mbfirst = true;
        }
    }

    @Override
    public void onDetach() {
        if (mManager != null) {
            // Released under the same key used in onAttach, which keeps the obtain and release
            // calls paired for each attach.
            GlobalDataProviderManager.getInstance().releaseProvider("key_stamp_data");
            mManager = null;
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_stamp_preview, container, false);
    }

    /**
     * Set by the caller to select log counters. Values 0 to 3 are recognised; the default of -1
     * logs nothing page-specific.
     */
    public int mShowPage = -1;
    /**
     * Id of the previewed detail stamp. It is filled in only when mShowPage is 3 and then picks
     * the gallery counters.
     */
    private int mGalleryItemID = -1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // With no arguments, mType keeps its default 0, which is TYPE_CUSTOM.
            mType = args.getInt(EXTRA_TYPE);
        }
        mLineShare = (Button) view.findViewById(R.id.dialog_stamp_share_line);
        mLineShare.setOnClickListener(this);
        mTwitterShare=(Button) view.findViewById(R.id.dialog_stamp_share_twitter);
        mTwitterShare.setOnClickListener(this);
        mShare = (Button) view.findViewById(R.id.dialog_stamp_share);
        mShare.setOnClickListener(this);

        mCoverFlow = (FancyCoverFlow) view.findViewById(R.id.dialog_stamp_cover_flow);
        mCoverFlow.setOnItemSelectedListener(this);
        mIndicator = (FancyCoverFlowIndicator) view.findViewById(R.id.dialog_stamp_cover_flow_indicator);
        mUploadTips = (TextView) view.findViewById(R.id.dialog_stamp_tips_upload);
        mUploadTips.setOnClickListener(this);
        mDownloadTips = (TextView) view.findViewById(R.id.dialog_stamp_tips_download);
        mDownloadTips.setOnClickListener(this);
        mReportTips = (TextView) view.findViewById(R.id.dialog_stamp_tips_report);
        mReportTips.setOnClickListener(this);

        mUploaderContainer = view.findViewById(R.id.dialog_stamp_uploader);
        mUploaderIcon = (ImageView) mUploaderContainer.findViewById(R.id.dialog_stamp_author_icon);
        mUploaderName = (TextView) mUploaderContainer.findViewById(R.id.dialog_stamp_author_name);
        mUploaderTime = (TextView) view.findViewById(R.id.dialog_stamp_author_upload_time);
        mVote = (TextView) view.findViewById(R.id.dialog_stamp_vote);
        mVote.setOnClickListener(this);
        mVoteChanged = false;

        mDownloadButton = (Button) view.findViewById(R.id.dialog_stamp_download);
        mDownloadController = new DownloadButtonController(mDownloadButton);
        mDownloadButton.setOnClickListener(this);

        mTagContainer = (LinearLayout) view.findViewById(R.id.tagContainer);
        mTagLayout = (FlowLayout) view.findViewById(R.id.tagLayout);

        // Starting the clock here means a selection callback arriving within 800 ms of view
        // creation is not counted as a user swipe by onItemSelected.
        mOldStampTime = System.currentTimeMillis();

        // Without an adapter, the carousel and indicator are left unconfigured and no open event
        // is logged.
        if (mAdapter != null) {
            mCoverFlow.setSpacing(-200);
            mCoverFlow.setMaxRotation(0);
            mCoverFlow.setUnselectedScale(0.4f);
            mCoverFlow.setUnselectedAlpha(0.1f);
            mCoverFlow.setScaleDownGravity(0.5f);
            mCoverFlow.setAdapter(mAdapter);
            mCoverFlow.setSelection(mNextPosition);

            mIndicator.setCount(mAdapter.getCount());
            // With zero or one item there is nothing to page through, so the indicator dots are
            // hidden.
            if (mAdapter.getCount() <= 1) {
                mIndicator.setVisibility(View.GONE);
            }
            mIndicator.setSelection(mNextPosition);
            // Retry until the cover flow has really moved to the requested position
            mCoverFlow.post(new Runnable() {
                @Override
                public void run() {
                    if (mCoverFlow.getSelectedItemPosition() != mNextPosition) {
                        mCoverFlow.setSelection(mNextPosition);
                        // Reposts itself every 200 ms and stops only once the carousel's selected
                        // position equals mNextPosition.
                        mCoverFlow.postDelayed(this, 200);
                    }
                }
            });

            // Logs the opening of the dialog once per view creation. Case 3 casts mAdapter to
            // StampDetailDialogAdapter and uses the stamp's id to choose the counter; ids other
            // than 3, 7 and 1 log nothing.
            switch (mShowPage) {
                case 0:
                    UserLog.addCount(App.instance, 2221);
                    break;
                case 1:
                    UserLog.addCount(App.instance, 2222);
                    break;
                case 2:
                    UserLog.addCount(App.instance, 2223);
                    break;
                case 3:
                    mGalleryItemID = ((StampDetailDialogAdapter) mAdapter).getStamp().optInt("id");
                    switch (mGalleryItemID) {
                        case 3:
                            UserLog.addCount(App.instance, 2233);
                            break;
                        case 7:
                            UserLog.addCount(App.instance, 2238);
                            break;
                        case 1:
                            UserLog.addCount(App.instance, 2228);
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Button visibility and tags are refreshed before the type-specific resume, because that
        // step may register observers that call updateView right away.
        resetButtonState();
        initTagLayout();
        switch (mType) {
            case TYPE_CUSTOM:
                resumeCustom();
                break;
            case TYPE_DOWNLOAD:
                resumeDownload();
                break;
            case TYPE_UPLOAD:
                resumeUpload();
                break;
            case TYPE_COLLECTION:
                resumeCollection();
                break;
            case TYPE_COLLECTED:
                resumeCollected();
                break;
            case TYPE_NEW_CUSTOM:
                resumeNewCustom();
                break;
        }
    }

    /**
     * Shows the share button for each target app that is installed, and shows the generic share
     * button only when neither is installed. For example, with only the Twitter package present,
     * the Twitter button is visible and the other two are hidden. For a detail stamp not yet
     * downloaded, all share buttons are hidden in favour of the download button.
     */
    public void resetButtonState() {
        if (!isLineExist) {
            mLineShare.setVisibility(View.GONE);
        } else {
            mLineShare.setVisibility(View.VISIBLE);
        }
        if (!isTwitterExist) {
            mTwitterShare.setVisibility(View.GONE);
        } else {
            mTwitterShare.setVisibility(View.VISIBLE);
        }
        if (!isLineExist && !isTwitterExist) {
            mShare.setVisibility(View.VISIBLE);
        } else {
            mShare.setVisibility(View.GONE);
        }
        // For other adapters, the download button keeps whatever visibility the layout gave it.
        if (mAdapter instanceof StampDetailDialogAdapter) {
            JSONObject stamp = ((StampDetailDialogAdapter) mAdapter).getStamp();
            // Relies on mManager, which onAttach obtains before the fragment ever resumes.
            if (!mManager.isStampDownloaded(stamp.optInt("id"))) {
                mLineShare.setVisibility(View.GONE);
                mTwitterShare.setVisibility(View.GONE);
                mShare.setVisibility(View.GONE);
                mDownloadButton.setVisibility(View.VISIBLE);
            } else {
                mDownloadButton.setVisibility(View.GONE);
            }
        }
    }

    private void resumeCustom() {
        mUploadTips.setVisibility(View.VISIBLE);
        mDownloadTips.setVisibility(View.GONE);
        mReportTips.setVisibility(View.GONE);
        mUploaderContainer.setVisibility(View.GONE);
        // While resumed, any change to the custom stamp data reruns updateView through
        // mCustomObserver.
        mManager.registerDataObserver(StampCustomProvider.CUSTOM_KEY, mCustomObserver);
    }

    private void resumeDownload() {
        mUploadTips.setVisibility(View.GONE);
        mDownloadTips.setVisibility(View.GONE);
        mReportTips.setVisibility(View.GONE);
        mUploaderContainer.setVisibility(View.VISIBLE);
        // The listener is registered only while resumed. If a download for this stamp is already
        // running, the button is switched to its downloading state here, since its start event may
        // have come while paused.
        mManager.registerStampDownloadListener(mDownloadListener);
        if (mAdapter instanceof StampDetailDialogAdapter) {
            JSONObject stamp = ((StampDetailDialogAdapter) mAdapter).getStamp();
            if (mManager.isStampDownloading(stamp)) {
                mDownloadController.onStartDownload();
            }
        }
    }

    private void resumeUpload() {
        mUploadTips.setVisibility(View.GONE);
        mDownloadTips.setVisibility(View.VISIBLE);
        mReportTips.setVisibility(View.GONE);
        mUploaderContainer.setVisibility(View.GONE);
        // Key 9 (MYBOX_SHARED_KEY) also shows the uploader row in upload mode.
        if (mKey == 9) {
            mUploaderContainer.setVisibility(View.VISIBLE);
        }
        mManager.registerDataObserver(StampCustomProvider.CUSTOM_KEY, mCustomObserver);
    }

    private void resumeCollection() {
        mUploadTips.setVisibility(View.GONE);
        mDownloadTips.setVisibility(View.GONE);
        mReportTips.setVisibility(View.VISIBLE);
        mReportTips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mUploaderContainer.setVisibility(View.VISIBLE);
        mManager.registerDataObserver(StampCollectionProvider.KEY, mCollectionObserver);
        // The guide is shown at most once: the preference defaults to true and is set to false
        // before the view is added, so later openings skip it.
        if (SimejiPreference.getBooleanInMulti(getActivity(), "key_stamp_dialog_guide", true)) {
            SimejiPreference.saveBooleanInMulti(getActivity(), "key_stamp_dialog_guide", false);
            addCollectionGuideView();
        }
    }

    private void resumeNewCustom() {
        mUploadTips.setVisibility(View.GONE);
        mDownloadTips.setVisibility(View.GONE);
        mReportTips.setVisibility(View.GONE);
        mUploaderContainer.setVisibility(View.VISIBLE);
        // Starts each resume from position 0 with no pending toggles; toggles from the previous
        // visible period were applied in pauseNewCustom.
        mPosition = 0;
        mListSelectPosition.clear();
        mManager.registerDataObserver(StampCollectionProvider.KEY, mCollectionObserver);
        mManager.registerDataObserver(StampCustomProvider.CUSTOM_KEY, mCustomObserver);
    }

    /**
     * Rebuilds the tag row for mPosition: dtags first, in the default style, then ctags. The
     * container is hidden only when both arrays are null. An empty array still shows it, with no
     * tags. For example, dtags ["a"] and ctags null give one default-style tag.
     */
    private void initTagLayout() {
        boolean showLayout = false;
        // Does nothing before onViewCreated has found mTagLayout or when no adapter is set.
        if (mAdapter != null && mTagLayout != null) {
            String[] dtags = mAdapter.getDtag(mPosition);
            mTagLayout.removeAllViews();

            if (dtags != null) {
                showLayout = true;
                for (int i = 0; i < dtags.length; i++) {
                    addTagItem(dtags[i], true);
                }
            }

            String[] ctags = mAdapter.getCtag(mPosition);
            if (ctags != null) {
                showLayout = true;
                for (int i = 0; i < ctags.length; i++) {
                    addTagItem(ctags[i], false);
                }
            }

            if (showLayout) {
                mTagContainer.setVisibility(View.VISIBLE);
            } else {
                mTagContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each tag becomes a single-line, centred TextView that is ellipsized at half of (screen width
     * minus 21 dp), with 9 dp right and bottom margins. For example, a 1080 px screen at density 3
     * gives (1080 - 63) / 2 = 508 px after integer division. Nothing is added if the fragment has
     * no activity.
     */
    private void addTagItem(String str, boolean isDtag) {
        if (getActivity() != null) {
            TextView tv = new TextView(getActivity());
            int width = ((WindowManager) (getActivity().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getWidth();
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setMaxWidth((width - DensityUtil.dp2px(getActivity(), 21.0f)) / 2);
            lp.rightMargin = DensityUtil.dp2px(getActivity(), 9.0f);
            lp.bottomMargin = DensityUtil.dp2px(getActivity(), 9.0f);
            lp.gravity = Gravity.CENTER_VERTICAL;
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setTextSize(13);
            tv.setLayoutParams(lp);
            tv.setSingleLine(true);
            tv.setGravity(Gravity.CENTER);
            if (isDtag) {
                tv.setTextColor(0xFF763B3E);
                tv.setBackgroundResource(R.drawable.stamp_default_hash_tag_bg);
            } else {
                tv.setTextColor(0xFFC0C0C0);
                tv.setBackgroundResource(R.drawable.stamp_preview_tag_bg);
                // In this branch isDtag is always false, so the tag is left unselected.
                tv.setSelected(isDtag);
            }
            tv.setText(str);
            mTagLayout.addView(tv);
        }
    }

    /**
     * Adds the one-time guide image to the content area, aligned to the right edge and to the
     * bottom of the uploader row. The ImageView is created once and reused.
     */
    private void addCollectionGuideView() {
        View curView = getView();
        if (curView != null) {
            RelativeLayout ll = (RelativeLayout) curView.findViewById(R.id.dialog_stamp_content);

            if (mCollectionGuideView == null) {
                ImageView image = new ImageView(getActivity());
                image.setImageResource(R.drawable.stamp_dialog_collection_guide);
                mCollectionGuideView = image;
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.dialog_stamp_uploader);

            ll.addView(mCollectionGuideView, lp);
        }
    }

    /**
     * The guide is removed on pause in collection mode and on a vote click, so
     * addCollectionGuideView always finds it detached on the next add.
     */
    private void removeCollectionGuideView() {
        if (mCollectionGuideView != null) {
            View curView = getView();
            if (curView != null) {
                RelativeLayout ll = (RelativeLayout) curView.findViewById(R.id.dialog_stamp_content);
                ll.removeView(mCollectionGuideView);
            }
        }
    }

    private void resumeCollected() {
        mUploadTips.setVisibility(View.GONE);
        mDownloadTips.setVisibility(View.GONE);
        mReportTips.setVisibility(View.GONE);
        mUploaderContainer.setVisibility(View.VISIBLE);
        mManager.registerDataObserver(StampCollectionProvider.KEY, mCollectionObserver);
        // Entries from the previous visible period were applied by pauseCollected, so the list
        // starts empty again.
        mListSelectPosition.clear();
    }

    @Override
    public void onPause() {
        // Mirrors onResume so that each observer or listener registered there is unregistered
        // before the fragment stops.
        switch (mType) {
            case TYPE_CUSTOM:
                pauseCustom();
                break;
            case TYPE_DOWNLOAD:
                pauseDownload();
                break;
            case TYPE_UPLOAD:
                pauseUpload();
                break;
            case TYPE_COLLECTION:
                pauseCollection();
                break;
            case TYPE_COLLECTED:
                pauseCollected();
                // In collected mode the collection observer is unregistered only after
                // pauseCollected has passed its pending toggles to the manager.
                mManager.unregisterDataObserver(StampCollectionProvider.KEY, mCollectionObserver);
                break;
            case TYPE_NEW_CUSTOM:
                pauseNewCustom();
                break;
        }
        super.onPause();
    }

    private void pauseCustom() {
        mManager.unregisterDataObserver(StampCustomProvider.CUSTOM_KEY, mCustomObserver);
    }

    private void pauseDownload() {
        mManager.unregisterStampDownloadListener(mDownloadListener);
    }

    private void pauseUpload() {
        mManager.unregisterDataObserver(StampCustomProvider.CUSTOM_KEY, mCustomObserver);
    }

    private void pauseCollection() {
        removeCollectionGuideView();
        mManager.unregisterDataObserver(StampCollectionProvider.KEY, mCollectionObserver);
    }

    /**
     * Applies deferred vote changes only when the vote on the current stamp is unselected. For
     * keys 8 and 10 it toggles every listed position: for example, [2, 5] toggles items 2 and 5,
     * and an empty list returns early. For other keys it toggles only the item at mPosition. A
     * toggle calls invote on a voted item and saveCollection on any other.
     */
    private void pauseCollected() {
        if (mVote.isSelected()) {
            // do nothing
        } else {
            switch (mKey) {
                case 8:
                    if (mListSelectPosition.isEmpty()) {
                        return;
                    }
                    break;
                case 10:
                    if (mListSelectPosition.isEmpty()) {
                        return;
                    }
                    break;
            }
            removeCollectionGuideView();
            if (mAdapter instanceof StampCollectionDialogAdapter) {
                mVoteChanged = true;
                if (mKey == 8 || mKey == 10) {
                    for (int i = 0; i < mListSelectPosition.size(); i++) {
                        JSONObject oJson = ((StampCollectionDialogAdapter) mAdapter).getItem(mListSelectPosition.get(i));
                        if (mManager.isStampVoted(oJson)) {
                            mManager.invote(oJson);
                        } else {
                            mManager.saveCollection(oJson, null);
                        }
                    }
                } else {
                    JSONObject oJson = ((StampCollectionDialogAdapter) mAdapter).getItem(mPosition);
                    if (mManager.isStampVoted(oJson)) {
                        mManager.invote(oJson);
                    } else {
                        mManager.saveCollection(oJson, null);
                    }
                }
            }
        }
    }

    /**
     * Toggles each pending position in the manager, using the same invote or saveCollection choice
     * as pauseCollected, and then unregisters both observers whether or not anything was pending.
     */
    private void pauseNewCustom() {
        if (mListSelectPosition.isEmpty()) {
            mManager.unregisterDataObserver(StampCustomProvider.CUSTOM_KEY, mCustomObserver);
            mManager.unregisterDataObserver(StampCollectionProvider.KEY, mCollectionObserver);
        } else {
            if (mAdapter instanceof StampCustomDialogAdapter) {
                mVoteChanged = true;
                for (int i = 0; i < mListSelectPosition.size(); i++) {
                    JSONObject oJson = ((StampCustomDialogAdapter) mAdapter).getItem(mListSelectPosition.get(i));
                    if (mManager.isStampVoted(oJson)) {
                        mManager.invote(oJson);
                    } else {
                        mManager.saveCollection(oJson, null);
                    }
                }
            }
            mManager.unregisterDataObserver(StampCustomProvider.CUSTOM_KEY, mCustomObserver);
            mManager.unregisterDataObserver(StampCollectionProvider.KEY, mCollectionObserver);
        }
    }

    /**
     * Sets the adapter, the position to show first and the list key
     */
    public void setAdapterAndPosition(AbstractStampDialogAdapter adapter, int position, int key) {
        // Must be called before the view is created. onViewCreated is the only place that hands
        // mAdapter to the carousel, so a later call is not shown there.
        mAdapter = adapter;
        mNextPosition = position;
        mKey = key;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Updates the current position, the indicator and the type-specific widgets before any
        // logging or paging.
        mPosition = position;
        mIndicator.setSelection(mPosition);
        updateView();
        // A selection counts only if more than 800 ms have passed since the previous one.
        // mOldStampTime is refreshed either way, so a rapid run of swipes counts nothing until the
        // user pauses for longer than 800 ms.
        if (System.currentTimeMillis() - mOldStampTime > 800) {
            UserLog.addCount(App.instance, 2111);
            switch (mShowPage) {
                case 0:
                    UserLog.addCount(App.instance, 2221);
                    break;
                case 1:
                    UserLog.addCount(App.instance, 2222);
                    break;
                case 2:
                    UserLog.addCount(App.instance, 2223);
                    break;
                case 3:
                    switch (mGalleryItemID) {
                        case 3:
                            UserLog.addCount(App.instance, 2233);
                            break;
                        case 7:
                            UserLog.addCount(App.instance, 2238);
                            break;
                        case 1:
                            UserLog.addCount(App.instance, 2228);
                            break;
                    }
                    break;
            }
        }
        mOldStampTime = System.currentTimeMillis();
        // Debounces ItemListener: cancelling first means only the last selection within one second
        // runs it.
        mHandler.removeCallbacks(itemListener);
        itemListener.position = position;
        itemListener.id = id;
        mHandler.postDelayed(itemListener, 1000);
        // Asks the parent to load more when the last or second-to-last item is selected. For
        // example, with 10 items, position 8 (8 + 1 == 9) or 9 (9 + 1 == 10) triggers it. Only
        // keys 0 to 2 page, and a parent fragment, if present, is cast to BaseLoadingFragment.
        if (mAdapter != null && ((mPosition + 1 == mAdapter.getCount() - 1) || (mPosition + 1 == mAdapter.getCount()))) {
            if (mKey == 0 || mKey == 1 || mKey == 2) {
                BaseLoadingFragment fragment = (BaseLoadingFragment) getParentFragment();
                if (fragment != null) {
                    fragment.onAddPage();
                }
            }

        }
    }

    /**
     * Holds the last selected position and id. When run, it only clears mbfirst.
     */
    public class ItemListener implements Runnable {

        public int position;
        public long id;

        @Override
        public void run() {
            if (mbfirst) {
                mbfirst = false;
            }
        }
    }

    /**
     * Refreshes the tags and the type-specific widgets for mPosition. onItemSelected and
     * mCustomObserver both call it.
     */
    final void updateView() {
        initTagLayout();
        switch (mType) {
            case TYPE_CUSTOM:
                updateCustom();
                break;
            case TYPE_DOWNLOAD:
                updateDownload();
                break;
            case TYPE_UPLOAD:
                updateUpload();
                break;
            case TYPE_COLLECTION:
                updateCollection();
                break;
            case TYPE_COLLECTED:
                updateCollected();
                break;
            case TYPE_NEW_CUSTOM:
                updateNewCustom();
                break;
        }
    }

    /**
     * Hides the upload tip once the item's path is recorded as uploaded. A missing item leaves the
     * tip visible.
     */
    private void updateCustom() {
        if (mManager != null && mAdapter instanceof StampCustomDialogAdapter) {
            JSONObject oJson = ((StampCustomDialogAdapter) mAdapter).getItem(mPosition);
            if (mManager != null && oJson != null && mManager.isStampUploaded(oJson.optString("path"))) {
                mUploadTips.setVisibility(View.GONE);
            } else {
                mUploadTips.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateDownload() {
    }

    /**
     * Hides the download tip once the manager reports this uploaded stamp as downloaded, then
     * fills the uploader row. optString returns an empty string for a missing portrait, and then
     * no image is loaded.
     */
    private void updateUpload() {
        if (mManager != null && mAdapter instanceof StampCollectionDialogAdapter) {
            JSONObject oJson = ((StampCollectionDialogAdapter) mAdapter).getItem(mPosition);
            if (mManager != null && mManager.isStampUploadDownloaded(oJson)) {
                mDownloadTips.setVisibility(View.GONE);
            } else {
                mDownloadTips.setVisibility(View.VISIBLE);
            }
            if (mKey == 9) {
                mUploaderContainer.setVisibility(View.VISIBLE);
            }
            String portrait = oJson.optString("portrait");
            if (!TextUtils.isEmpty(portrait)) {
                Picasso.with(getActivity()).load(portrait).into(mUploaderIcon);
            }
            mUploaderName.setText(oJson.optString("uploader"));
            // optLong returns 0 when the time is missing, so that case formats time 0.
            mUploaderTime.setText(WordUtil.formatDate(oJson.optLong("time")));
            mVote.setText(WordUtil.getVote(oJson.optInt("vote")));
            mVote.setSelected(mManager.isStampVoted(oJson));
        }
    }

    private void updateCollection() {
        // Returns early when the views are not yet found, when the manager has been released in
        // onDetach, or when the adapter is of another kind.
        if (mUploaderName == null || mVote == null || mManager == null || !(mAdapter instanceof StampCollectionDialogAdapter)) {
            return;
        }
        JSONObject oJson = ((StampCollectionDialogAdapter) mAdapter).getItem(mPosition);
        if (oJson != null) {
            String portrait = oJson.optString("portrait");
            if (!TextUtils.isEmpty(portrait)) {
                Picasso.with(getActivity()).load(portrait).into(mUploaderIcon);
            }
            // Falls back to the text "Name" when the item has no uploader field.
            mUploaderName.setText(oJson.optString("uploader", "Name"));
            mUploaderTime.setText(WordUtil.formatDate(oJson.optLong("time")));
            mVote.setText(WordUtil.getVote(oJson.optInt("vote")));
            mVote.setSelected(mManager.isStampVoted(oJson));
        }
    }

    private void updateCollected() {
        if (mManager != null && mAdapter instanceof StampCollectionDialogAdapter) {
            JSONObject oJson = ((StampCollectionDialogAdapter) mAdapter).getItem(mPosition);
            String portrait = oJson.optString("portrait");
            if (!TextUtils.isEmpty(portrait)) {
                Picasso.with(getActivity()).load(portrait).into(mUploaderIcon);
            }
            mUploaderName.setText(oJson.optString("uploader"));
            mUploaderTime.setText(WordUtil.formatDate(oJson.optLong("time")));
            mVote.setText(WordUtil.getVote(oJson.optInt("vote")));
            // In collected mode every item starts as voted. A position with a pending un-vote in
            // mListSelectPosition shows as unselected, so the state shown stays correct across
            // swipes before pause applies it.
            if (mListSelectPosition.indexOf(mPosition) != -1) {
                mVote.setSelected(false);
            } else {
                mVote.setSelected(true);
            }
        }
    }

    /**
     * A non-empty vote field marks an item with upload data: the uploader row and vote are shown,
     * and pending un-votes show as unselected. Otherwise the uploader widgets are hidden and the
     * upload tip depends on whether the path has been uploaded.
     */
    private void updateNewCustom() {
        if (mManager != null && mAdapter instanceof StampCustomDialogAdapter) {
            JSONObject oJson = ((StampCustomDialogAdapter) mAdapter).getItem(mPosition);
            if (!TextUtils.isEmpty(oJson.optString("vote"))) {
                mUploadTips.setVisibility(View.GONE);
                mUploaderIcon.setVisibility(View.VISIBLE);
                mUploaderName.setVisibility(View.VISIBLE);
                mUploaderTime.setVisibility(View.VISIBLE);
                mVote.setVisibility(View.VISIBLE);
                String portrait = oJson.optString("portrait");
                if (!TextUtils.isEmpty(portrait)) {
                    Picasso.with(getActivity()).load(portrait).into(mUploaderIcon);
                }
                mUploaderName.setText(oJson.optString("uploader"));
                mUploaderTime.setText(WordUtil.formatDate(oJson.optLong("time")));
                mVote.setText(WordUtil.getVote(oJson.optInt("vote")));
                if (mListSelectPosition.indexOf(mPosition) != -1) {
                    mVote.setSelected(false);
                } else {
                    mVote.setSelected(true);
                }
            } else {
                mUploaderIcon.setVisibility(View.GONE);
                mUploaderName.setVisibility(View.GONE);
                mUploaderTime.setVisibility(View.GONE);
                mVote.setVisibility(View.GONE);
                if (mManager.isStampUploaded(oJson.optString("path"))) {
                    mUploadTips.setVisibility(View.GONE);
                } else {
                    mUploadTips.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Later reads of getItem(mPosition) will then receive -1.
        mPosition = -1;
    }


    @Override
    public void onClick(final View v) {
        final FragmentActivity activity = getActivity();
        if (activity != null && mAdapter != null) {
            switch (v.getId()) {
                case R.id.dialog_stamp_tips_report:
                    UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1208);
                    popupReportDialog();
                    break;
                case R.id.dialog_stamp_tips_upload:
                    UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1214);
                    UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1498);
                    UserLog.addCount(App.instance, 2215);
                    // Opens StampMakerActivity in upload mode with the current stamp's path and
                    // both tag arrays, then closes this dialog.
                    Intent intent = new Intent(activity, StampMakerActivity.class);
                    intent.putExtra("extra_path", mAdapter.getPath(mPosition));
                    intent.putExtra("Activity_Type", "UPLOAD");
                    intent.putExtra("extra_dtag", mAdapter.getDtag(mPosition));
                    intent.putExtra("extra_ctag", mAdapter.getCtag(mPosition));
                    startActivity(intent);
                    dismiss();
                    break;
                case R.id.dialog_stamp_tips_download:
                    if (mAdapter instanceof StampCollectionDialogAdapter) {
                        JSONObject oJson = ((StampCollectionDialogAdapter) mAdapter).getItem(mPosition);
                        mManager.saveUploadStamp(oJson, null);
                    }
                    break;
                case R.id.dialog_stamp_vote:
                    // The selection is flipped first, so the branches below act on the new state.
                    mVote.setSelected(!mVote.isSelected());
                    // For keys 8, 9, 10 and 3, the count shown is adjusted locally. For example,
                    // "12" becomes 11 on un-vote and the position is added to mListSelectPosition;
                    // voting again gives 12 and removes it. Text with a non-digit character leaves
                    // the count unchanged.
                    if (mKey == 8 || mKey == 9 || mKey == 10 || mKey == 3) {
                        int vote = -1;
                        String nums = mVote.getText().toString();
                        if (TextUtils.isDigitsOnly(nums)) {
                            vote = Integer.parseInt(nums);
                        }
                        if (!mVote.isSelected()) {
                            if (vote != -1) {
                                --vote;
                            }
                            mListSelectPosition.add(mPosition);
                        } else {
                            if (vote != -1) {
                                vote++;
                            }
                            int iRet = mListSelectPosition.indexOf(mPosition);
                            if (iRet != -1) {
                                mListSelectPosition.remove(iRet);
                            }
                        }
                        if (vote != -1) {
                            mVote.setText(WordUtil.getVote(vote));
                        }
                    }
                    // For keys other than 8, 10 and 3, the change goes to the manager at once.
                    // Setting mVoteChanged lets mCollectionObserver update the count and show a
                    // toast. Key 9 therefore runs both this block and the local count adjustment
                    // above.
                    if (mKey != 8 && mKey != 10 && mKey != 3) {
                        removeCollectionGuideView();
                        boolean needLog = false;
                        if (mAdapter instanceof StampCollectionDialogAdapter) {
                            mVoteChanged = true;
                            JSONObject oJson = ((StampCollectionDialogAdapter) mAdapter).getItem(mPosition);
                            if (mManager.isStampVoted(oJson)) {
                                mManager.invote(oJson);
                                needLog = false;
                            } else {
                                mManager.saveCollection(oJson, null);
                                needLog = true;
                            }
                        }
                        // Only a new collection is logged, not a removal.
                        if (needLog) {
                            if (bOperatorActivity) {
                                UserLog.addCount(App.instance, 2112);
                            }
                            switch (mKey) {
                                case 0:
                                    UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1491);
                                    break;
                                case 1:
                                    UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1492);
                                    break;
                                case 2:
                                    UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1493);
                                    break;
                            }
                        }
                    }
                    break;
                case R.id.dialog_stamp_share_line:
                    if (bOperatorActivity) {
                        UserLogIntent.sendUserLogItentByBroadcast(App.instance, 2115);
                    }
                    if (0 == mShowPage || 1 == mShowPage || 2 == mShowPage) {
                        UserLog.addCount(App.instance, 2225);
                    } else if (3 == mShowPage) {
                        switch (mGalleryItemID) {
                            case 3:
                                UserLog.addCount(App.instance, 2230);
                                break;
                            case 7:
                                UserLog.addCount(App.instance, 2240);
                                break;
                            case 1:
                                UserLog.addCount(App.instance, 2235);
                                break;
                        }
                    }
                    UserLog.addCount(activity, 1453);
                    // Shares the current stamp to the LINE package and closes the dialog; the
                    // Twitter and generic buttons below follow the same log, share and dismiss
                    // steps.
                    mAdapter.share(activity, mPosition, LINE_PACKAGE_NAME);
                    dismiss();
                    break;
                case R.id.dialog_stamp_share_twitter:
                    if (bOperatorActivity) {
                        UserLogIntent.sendUserLogItentByBroadcast(App.instance, 2116);
                    }
                    if (0 == mShowPage || 1 == mShowPage || 2 == mShowPage) {
                        UserLog.addCount(App.instance, 2226);
                    } else if (3 == mShowPage) {
                        switch (mGalleryItemID) {
                            case 3:
                                UserLog.addCount(App.instance, 2231);
                                break;
                            case 7:
                                UserLog.addCount(App.instance, 2241);
                                break;
                            case 1:
                                UserLog.addCount(App.instance, 2236);
                                break;
                        }
                    }
                    UserLog.addCount(activity, 1454);
                    mAdapter.share(activity, mPosition, TWITTER_PACKAGE_NAME);
                    dismiss();
                    break;
                case R.id.dialog_stamp_share:
                    UserLog.addCount(activity, 1452);
                    if (bOperatorActivity) {
                        UserLogIntent.sendUserLogItentByBroadcast(App.instance, 2114);
                    }
                    if (0 == mShowPage || 1 == mShowPage || 2 == mShowPage) {
                        UserLog.addCount(App.instance, 2224);
                    } else if (3 == mShowPage) {
                        switch (mGalleryItemID) {
                            case 3:
                                UserLog.addCount(App.instance, 2229);
                                break;
                            case 7:
                                UserLog.addCount(App.instance, 2239);
                                break;
                            case 1:
                                UserLog.addCount(App.instance, 2234);
                                break;
                        }
                    }
                    // A null package leaves the choice of target to the adapter's share
                    // implementation.
                    mAdapter.share(activity, mPosition, null);
                    dismiss();
                    break;
                case R.id.dialog_stamp_download:
                    if (mAdapter instanceof StampDetailDialogAdapter) {
                        JSONObject oJson = ((StampDetailDialogAdapter) mAdapter).getStamp();
                        if (oJson != null) {
                            UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1101);
                            if (3 == mShowPage) {
                                switch (oJson.optInt("id")) {
                                    case 3:
                                        UserLog.addCount(App.instance, 2227);
                                        break;
                                    case 7:
                                        UserLog.addCount(App.instance, 2237);
                                        break;
                                    case 1:
                                        UserLog.addCount(App.instance, 2232);
                                        break;
                                }
                            }

                            // Starts the download. Progress and the final button state arrive
                            // through mDownloadListener while the fragment is resumed.
                            mManager.downloadOnlineStamp(oJson);
                        }
                    }
                    break;
            }
        } else {
            dismiss();
        }
    }

    /**
     * <pre>
     * If logined
     *   Pop up report dialog and send report request to server
     * Else
     *   Jump to #LoginActivity
     * </pre>
     */
    private void popupReportDialog() {
        // On confirm, reports the current collection item and dismisses right away. The success
        // toast uses App.instance, which stays valid after dismiss() has closed this dialog.
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            if (SessionManager.getSession(activity).isOpened()) {
                MaterialDialog dialog = new MaterialDialog.Builder(activity, R.string.stamp_report_title, R.string.stamp_report_ok).negativeText(R.string.stamp_report_cancel).build();
                dialog.setClickListener(new MaterialDialog.ClickListener() {
                    @Override
                    public void onConfirmClick() {
                        UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1209);
                        switch (mKey) {
                            case 0:
                                UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1494);
                                break;
                            case 1:
                                UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1495);
                                break;
                            case 2:
                                UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1496);
                                break;
                        }
                        if (mAdapter instanceof StampCollectionDialogAdapter) {
                            JSONObject oJson = ((StampCollectionDialogAdapter) mAdapter).getItem(mPosition);
                            mManager.reportOurStamp(oJson, new Callback() {
                                @Override
                                public void onSuccess() {
                                    Toast.makeText(App.instance, R.string.stamp_report_success, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError() {
                                }
                            });
                        }
                        dismiss();
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
                dialog.show();
            } else {
                SimejiPreference.saveUCAction(getActivity(), 3);
                startActivity(new Intent(activity, LoginActivity.class));
            }
        }
    }

    /**
     * Each callback acts only when the event's id matches the previewed stamp's id, with -1 as the
     * default when the stamp has no id, so downloads of other stamps leave this button alone. On
     * success, resetButtonState swaps the download button for the share buttons.
     */
    private final StampDataManager.StampDownloadListener mDownloadListener = new StampDataManager.StampDownloadListener() {

        @Override
        public void onDownloadFailed(int id) {
            if (mAdapter instanceof StampDetailDialogAdapter) {
                JSONObject stamp = ((StampDetailDialogAdapter) mAdapter).getStamp();
                if (stamp != null && mDownloadController != null && stamp.optInt("id", -1) == id) {
                    // failed
                    mDownloadController.onDownloadFailed();
                }
            }
        }

        @Override
        public void onDownloadSuccess(int id) {
            if (mAdapter instanceof StampDetailDialogAdapter) {
                JSONObject stamp = ((StampDetailDialogAdapter) mAdapter).getStamp();
                if (stamp != null && mDownloadController != null && stamp.optInt("id", -1) == id) {
                    // Success
                    mDownloadController.onDownloadSuccess();
                    resetButtonState();
                }
            }
        }

        @Override
        public void onDownloadUpdate(int id, int percent) {
            if (mAdapter instanceof StampDetailDialogAdapter) {
                JSONObject stamp = ((StampDetailDialogAdapter) mAdapter).getStamp();
                if (stamp != null && mDownloadController != null && stamp.optInt("id", -1) == id) {
                    mDownloadController.setDownloadPercent(percent);
                }
            }
        }

        @Override
        public void onDownloadStart(int id) {
            if (mAdapter instanceof StampDetailDialogAdapter) {
                JSONObject stamp = ((StampDetailDialogAdapter) mAdapter).getStamp();
                if (stamp != null && mDownloadController != null && stamp.optInt("id", -1) == id) {
                    mDownloadController.onStartDownload();
                }
            }
        }
    };

    /**
     * On any collection change, sets the vote selection from the manager. Only after a local
     * change (mVoteChanged) with a purely numeric count does it adjust the count by one. For
     * example, "12" becomes 13 with a toast if the item is now voted, or 11 otherwise. The new
     * count is written into the item's JSON and the ours provider is refreshed.
     */
    private DataObserver<JSONArray> mCollectionObserver = new DataObserver<JSONArray>() {

        @Override
        public void onDataChanged(JSONArray data) {
            FragmentActivity activity = getActivity();
            if (mVote != null && activity != null) {
                if (mAdapter instanceof StampCollectionDialogAdapter) {
                    JSONObject oJson = ((StampCollectionDialogAdapter) mAdapter).getItem(mPosition);
                    mVote.setSelected(mManager.isStampVoted(oJson));
                    int vote = -1;
                    String nums = mVote.getText().toString();
                    if (mVoteChanged && TextUtils.isDigitsOnly(nums)) {
                        mVoteChanged = false;
                        vote = Integer.parseInt(nums);
                        if (mManager.isStampVoted(oJson)) {
                            UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1206);
                            Toast.makeText(activity, R.string.stamp_toast_collect_success, Toast.LENGTH_SHORT).show();
                            ++vote;
                        } else {
                            UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1207);
                            --vote;
                        }
                        try {
                            oJson.put("vote", vote);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mVote.setText(WordUtil.getVote(vote));
                        mManager.updateOursProvider();
                    }
                }
            }
        }
    };

    /**
     * Any change to the custom stamp data simply refreshes the widgets for the current position.
     */
    private final DataObserver<JSONArray> mCustomObserver = new DataObserver<JSONArray>() {

        @Override
        public void onDataChanged(JSONArray data) {
            updateView();
        }
    };

    /**
     * Updates the dot count after the adapter's item count changes. It reads mAdapter, so it
     * assumes setAdapterAndPosition has already been called.
     */
    public void refreshIndicator() {
        if (mIndicator != null) {
            mIndicator.setCount(mAdapter.getCount());
        }
    }
}
