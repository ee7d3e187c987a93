/*
 * Previews skins in a cover flow with a position indicator, and shows a header for the selected
 * skin. The type read from the arguments (online, collected or mine) decides which views are
 * visible and how the header is filled. The caller passes the adapter and the start position
 * through setAdapterAndPosition before showing the dialog, and onViewCreated applies them. The
 * report, vote, share and apply buttons act on the skin at mPosition; share and apply first vote
 * for the skin when it has no vote yet. While resumed, the dialog observes the collection data on
 * the shared provider and, after a vote this dialog started, shifts the shown vote count by one
 * and notifies the online provider key.
 */
package jp.obdanor.simeji.skin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.SessionManager;
import com.baidu.passport.entity.User;
import com.baidu.simeji.common.data.core.DataObserver;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.skin.data.SkinOursCollectionProvider;
import jp.obdanor.simeji.skin.data.SkinOursDataProvider;
import jp.obdanor.simeji.skin.data.SkinOursOnlineProvider;
import jp.obdanor.simeji.skin.widget.AbstractSkinOursDialogAdapter;
import jp.obdanor.simeji.skin.widget.SkinOursOnlineDialogAdapter;
import jp.obdanor.simeji.util.WeakReferenceCallback;
import jp.obdanor.simeji.util.WordUtil;
import jp.obdanor.simeji.widget.FancyCoverFlow;
import jp.obdanor.simeji.widget.FancyCoverFlowIndicator;
import jp.obdanor.simeji.widget.SimpleLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkinOursDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Tag under which callers show this dialog, for example SkinOursCollectionFragment.
     */
    public static final String TAG = SkinOursDialogFragment.class.getName();

    public static final int TYPE_ONLINE = 0;
    public static final int TYPE_COLLECTED = 1;
    public static final int TYPE_MINE = 2;

    private static final String EXTRA_TYPE = "extra_type";
    /**
     * Stays 0, which is TYPE_ONLINE, when no arguments were set.
     */
    private int mType;

    FancyCoverFlow mCoverFlow;
    private FancyCoverFlowIndicator mIndicator;

    AbstractSkinOursDialogAdapter mAdapter;

    /**
     * mNextPosition is the start position the caller asked for; mPosition is the cover flow's
     * current selection, and it is -1 when nothing is selected.
     */
    int mNextPosition;
    int mPosition;

    private Button mApply;
    private TextView mReportTips;
    private TextView mShare;

    private View mUploaderContainer;
    private ImageView mUploaderIcon;
    private TextView mUploaderName;
    private TextView mUploaderTime;
    TextView mVote;

    SkinOursDataProvider mProvider;
    /**
     * Marks that the next collection change was caused by a vote, share or apply in this dialog,
     * so the observer adjusts the count for it only once. It is reset in onViewCreated and after
     * each adjustment.
     */
    boolean mVoteChanged = false;

    public SkinOursDialogFragment() {
        super();
        // Style 0 is DialogFragment.STYLE_NORMAL, combined with the app's dialog theme.
        setStyle(0, R.style.material_dialog);
    }

    public static SkinOursDialogFragment obtainFragment(int type) {
        SkinOursDialogFragment fragment = new SkinOursDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Obtained and released in the same way as in the collection fragment, so each attached
        // instance holds one reference to the provider.
        if(mProvider == null) {
            mProvider = (SkinOursDataProvider) GlobalDataProviderManager.getInstance().obtainProvider(SkinOursDataProvider.KEY);
        }
    }

    @Override
    public void onDetach() {
        if(mProvider != null) {
            GlobalDataProviderManager.getInstance().releaseProvider(SkinOursDataProvider.KEY);
            mProvider = null;
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_skin_ours_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null) {
            // getInt returns 0 for a missing key, so an absent type also means online.
            mType = bundle.getInt(EXTRA_TYPE);
        }

        mShare = (TextView) view.findViewById(R.id.dialog_skin_ours_share);
        mShare.setOnClickListener(this);

        mCoverFlow = (FancyCoverFlow) view.findViewById(R.id.dialog_skin_ours_cover_flow);
        mCoverFlow.setOnItemSelectedListener(this);
        mIndicator = (FancyCoverFlowIndicator) view.findViewById(R.id.dialog_skin_ours_cover_flow_indicator);

        mApply = (Button) view.findViewById(R.id.dialog_skin_ours_apply);
        mApply.setOnClickListener(this);

        mReportTips = (TextView) view.findViewById(R.id.dialog_skin_ours_tips_report);
        mReportTips.setOnClickListener(this);

        mUploaderContainer = view.findViewById(R.id.dialog_skin_ours_uploader);
        mUploaderIcon = (ImageView) mUploaderContainer.findViewById(R.id.dialog_skin_ours_author_icon);
        mUploaderName = (TextView) mUploaderContainer.findViewById(R.id.dialog_skin_ours_author_name);
        mUploaderTime = (TextView) view.findViewById(R.id.dialog_skin_ours_author_upload_time);
        mVote = (TextView) view.findViewById(R.id.dialog_skin_ours_vote);
        mVote.setOnClickListener(this);

        mVoteChanged = false;

        // The adapter and position are applied only here. A dialog rebuilt without a call to
        // setAdapterAndPosition shows an empty cover flow, and a later call does not reach a view
        // that already exists.
        if(mAdapter != null) {
            mCoverFlow.setAdapter(mAdapter);
            mCoverFlow.setSelection(mNextPosition);
            mIndicator.setCount(mAdapter.getCount());
            mIndicator.setSelection(mNextPosition);
            // Retry until the cover flow has actually settled on the requested position
            mCoverFlow.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable posts itself again every 200 ms while the selection differs,
                    // and stops as soon as the selection matches mNextPosition.
                    if(mCoverFlow.getSelectedItemPosition() != mNextPosition) {
                        mCoverFlow.setSelection(mNextPosition);
                        mCoverFlow.postDelayed(this, 200);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A type outside the three constants matches no case, so the views keep their layout
        // defaults.
        switch (mType) {
            case TYPE_ONLINE:
                resumeOnline();
                break;
            case TYPE_COLLECTED:
                resumeCollected();
                break;
            case TYPE_MINE:
                resumeMine();
                break;
        }

        // Pairs with the unregister in onPause, so the observer only runs while the dialog is
        // resumed and its views exist.
        mProvider.registerDataObserver(SkinOursCollectionProvider.KEY, mCollectionObserver);
    }

    private void resumeOnline() {
        mReportTips.setVisibility(View.VISIBLE);
        mReportTips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        mUploaderContainer.setVisibility(View.VISIBLE);
    }

    private void resumeCollected() {
        mReportTips.setVisibility(View.GONE);
        mUploaderContainer.setVisibility(View.VISIBLE);
    }

    private void resumeMine() {
        mReportTips.setVisibility(View.GONE);
        mUploaderContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        switch (mType) {
            case TYPE_ONLINE:
                pauseOnline();
                break;
            case TYPE_COLLECTED:
                pauseCollected();
                break;
            case TYPE_MINE:
                pauseMine();
                break;
        }

        mProvider.unregisterDataObserver(SkinOursCollectionProvider.KEY, mCollectionObserver);
        super.onPause();
    }

    /**
     * The three pause hooks currently do nothing; only the observer removal in onPause has an
     * effect.
     */
    private void pauseOnline() {
    }

    private void pauseCollected() {
    }

    private void pauseMine() {
    }

    public void setAdapterAndPosition(AbstractSkinOursDialogAdapter adapter, int position) {
        mAdapter = adapter;
        mNextPosition = position;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Each selection refreshes both the indicator and the header through updateView, so the
        // header always follows the centred skin.
        mPosition = position;
        mIndicator.setSelection(position);
        updateView();
    }

    final void updateView() {
        switch (mType) {
            case TYPE_ONLINE:
                updateOnline();
                break;
            case TYPE_COLLECTED:
                updateCollected();
                break;
            case TYPE_MINE:
                updateMine();
                break;
        }
    }

    private void updateOnline() {
        // The header is filled only with a provider and an online dialog adapter; otherwise the
        // previous header stays.
        if(mProvider != null && mAdapter instanceof SkinOursOnlineDialogAdapter) {
            JSONObject jsonObject = ((SkinOursOnlineDialogAdapter)mAdapter).getItem(mPosition);

            // optString returns an empty string for a missing key, so the icon load is skipped and
            // the previous image stays.
            String portrait = jsonObject.optString("portrait");
            if(!TextUtils.isEmpty(portrait)) {
                Picasso.with(getActivity()).load(portrait).into(mUploaderIcon);
            }

            mUploaderName.setText(jsonObject.optString("uploader"));
            mUploaderTime.setText(jsonObject.optString("title"));
            // optInt gives 0 when "vote" is missing. The selected state mirrors the provider's
            // voted flag for this skin.
            mVote.setText(WordUtil.getVote(jsonObject.optInt("vote")));
            mVote.setSelected(mProvider.isSkinVoted(jsonObject));
        }
    }

    private void updateCollected() {
        if(mProvider != null && mAdapter instanceof SkinOursOnlineDialogAdapter) {
            JSONObject jsonObject = ((SkinOursOnlineDialogAdapter)mAdapter).getItem(mPosition);

            String portrait = jsonObject.optString("portrait");
            if(!TextUtils.isEmpty(portrait)) {
                Picasso.with(getActivity()).load(portrait).into(mUploaderIcon);
            }

            mUploaderName.setText(jsonObject.optString("uploader"));
            mUploaderTime.setText(jsonObject.optString("title"));
            // In collected mode the vote text is cleared and the view is marked selected, whatever
            // the provider says. Because the text is then empty, the observer's digit check fails,
            // and no count change or toast happens in this mode.
            mVote.setText(null);
            mVote.setSelected(true);
        }
    }

    private void updateMine() {
        if(mProvider != null && mAdapter instanceof SkinOursOnlineDialogAdapter) {
            JSONObject jsonObject = ((SkinOursOnlineDialogAdapter)mAdapter).getItem(mPosition);
            // Mine mode shows the signed-in user's portrait and name instead of the skin's fields;
            // with no signed-in user the header is left as it was.
            User user = SessionManager.getSession(getActivity()).getUserInfo();
            if(user == null) {
                return;
            }

            String portrait = user.portrait;
            if(!TextUtils.isEmpty(portrait)) {
                Picasso.with(getActivity()).load(portrait).into(mUploaderIcon);
            }

            mUploaderName.setText(user.userName);
            mUploaderTime.setText(jsonObject.optString("title"));
            mVote.setText(WordUtil.getVote(jsonObject.optInt("vote")));
            mVote.setSelected(mProvider.isSkinVoted(jsonObject));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        mPosition = -1;
    }

    @Override
    public void onClick(View v) {
        final Activity activity = getActivity();
        // Clicks that arrive after the dialog has left its activity are ignored.
        if(activity == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.dialog_skin_ours_tips_report:
                if(mAdapter instanceof SkinOursOnlineDialogAdapter) {
                    UserLog.addCount(activity, 1310);

                    Intent intent = new Intent(activity, SkinOursReportActivity.class);
                    // The report screen receives the whole skin as a JSON string, and this dialog
                    // then closes.
                    intent.putExtra("extra_skin", ((SkinOursOnlineDialogAdapter)mAdapter).getItem(mPosition).toString());
                    activity.startActivity(intent);

                    SkinOursDialogFragment.this.dismiss();
                }
                break;
            case R.id.dialog_skin_ours_vote:
                if(mAdapter instanceof SkinOursOnlineDialogAdapter) {
                    UserLog.addCount(activity, 1309);

                    // The flag is set before the provider call, so that the collection change
                    // which follows is counted by mCollectionObserver.
                    mVoteChanged = true;
                    JSONObject skin = ((SkinOursOnlineDialogAdapter)mAdapter).getItem(mPosition);
                    // Tapping vote toggles it: a voted skin is unvoted at once, while a new vote
                    // shows a loading indicator that either callback dismisses.
                    if(mProvider.isSkinVoted(skin)) {
                        mProvider.invote(skin);
                    } else {
                        SimpleLoading.show(activity);
                        mProvider.vote(activity, skin, new WeakReferenceCallback<Activity>(activity) {
                            @Override
                            public void onSuccess() {
                                SimpleLoading.dismiss();
                            }

                            @Override
                            public void onError() {
                                SimpleLoading.dismiss();
                            }
                        });
                    }
                }
                break;
            case R.id.dialog_skin_ours_share:
                if(mAdapter instanceof SkinOursOnlineDialogAdapter) {
                    // Sharing requires a vote first. A voted skin goes straight to the share
                    // dialog; otherwise the share dialog opens only after the vote succeeds.
                    mVoteChanged = true;
                    final JSONObject item = ((SkinOursOnlineDialogAdapter)mAdapter).getItem(mPosition);
                    if(mProvider.isSkinVoted(item)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_collection_skin", item.toString());
                        DialogFragment dialog = new SkinOursShareDialogFragment();
                        dialog.setArguments(bundle);
                        dialog.show(getFragmentManager(), "Share");
                        SkinOursDialogFragment.this.dismiss();
                    } else {
                        SimpleLoading.show(activity);
                        mProvider.vote(activity, item, new WeakReferenceCallback<Activity>(activity) {
                            @Override
                            public void onSuccess() {
                                Activity activity = obtain();
                                SimpleLoading.dismiss();
                                // The callback can arrive after this dialog was dismissed; the
                                // isAdded check keeps getFragmentManager and dismiss from running
                                // on a detached fragment.
                                if (activity != null && SkinOursDialogFragment.this.isAdded()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("extra_collection_skin", item.toString());
                                    DialogFragment dialog = new SkinOursShareDialogFragment();
                                    dialog.setArguments(bundle);
                                    dialog.show(getFragmentManager(), "Share");
                                    SkinOursDialogFragment.this.dismiss();
                                }
                            }

                            @Override
                            public void onError() {
                                SimpleLoading.dismiss();
                            }
                        });
                    }
                }
                break;
            case R.id.dialog_skin_ours_apply:
                if(mAdapter instanceof SkinOursOnlineDialogAdapter) {
                    UserLog.addCount(activity, 1316);

                    final JSONObject item = ((SkinOursOnlineDialogAdapter)mAdapter).getItem(mPosition);
                    // Apply follows the same rule: a voted skin opens CustomSkinActivity at once
                    // with buildSkinPath(item) for both arguments, and an unvoted one opens it
                    // only after the vote succeeds.
                    if(mProvider.isSkinVoted(item)) {
                        CustomSkinActivity.startCustomSkin(activity, SkinOursDataProvider.buildSkinPath(item), SkinOursDataProvider.buildSkinPath(item));
                        SkinOursDialogFragment.this.dismiss();
                    } else {
                        SimpleLoading.show(activity);
                        mVoteChanged = true;
                        mProvider.vote(getActivity(), item, new WeakReferenceCallback<Activity>(activity) {
                            @Override
                            public void onSuccess() {
                                Activity activity = obtain();
                                // If the activity from the callback is gone, nothing is launched
                                // and the dialog is not dismissed.
                                if (activity != null) {
                                    CustomSkinActivity.startCustomSkin(activity, SkinOursDataProvider.buildSkinPath(item), SkinOursDataProvider.buildSkinPath(item));
                                    SimpleLoading.dismiss();
                                    SkinOursDialogFragment.this.dismiss();
                                }
                            }

                            @Override
                            public void onError() {
                                SimpleLoading.dismiss();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * On every collection change, the vote view's selected state follows the provider. The count
     * is adjusted only when mVoteChanged is set and the text is purely digits. For example, with
     * the text "12" and the skin now voted, a toast shows and 13 is stored and displayed; with the
     * skin unvoted, the result is 11. Non-digit text skips the adjustment and leaves the flag set.
     */
    private DataObserver<JSONArray> mCollectionObserver = new DataObserver<JSONArray>() {
        @Override
        public void onDataChanged(JSONArray newData) {
            Activity activity = getActivity();
            if(mVote != null && activity != null) {
                if(mAdapter instanceof SkinOursOnlineDialogAdapter) {
                    JSONObject skin = ((SkinOursOnlineDialogAdapter) mAdapter).getItem(mPosition);
                    mVote.setSelected(mProvider.isSkinVoted(skin));
                    String vote = mVote.getText().toString();
                    if(mVoteChanged && !TextUtils.isEmpty(vote) && TextUtils.isDigitsOnly(vote)) {
                        mVoteChanged = false;
                        int vt = Integer.parseInt(vote);
                        if(mProvider.isSkinVoted(skin)) {
                            Toast.makeText(activity, R.string.stamp_toast_collect_success, Toast.LENGTH_SHORT).show();
                            vt += 1;
                        } else {
                            vt -= 1;
                        }

                        try {
                            // The new count is written into the JSONObject that getItem returned
                            // for the current position.
                            skin.put("vote", vt);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        mVote.setText(WordUtil.getVote(vt));

                        // Notifying the online key lets observers of that list pick up the changed
                        // count, and updateView then redraws the header from the updated item.
                        mProvider.notifyDataChanged(SkinOursOnlineProvider.KEY);
                        updateView();
                    }
                }
            }
        }
    };
}
