/*
 * Full-screen popup that lists the fixed phrases for one pronunciation. It opens with a progress
 * view showing and the main content invisible. display() sets the tag text and starts a background
 * task that fetches the cloud data and merges in the user's own phrases. refreshView() then hides
 * the progress view and fills the list. Button clicks lead to exit, the billing screen, a
 * custom-phrase screen or a "never show" dialog. Clicking a word commits it for paid users and
 * sends unpaid users to billing. setWindowParent must be called before the never-show button is
 * used, and dismiss() cancels any pending load.
 */
package jp.obdanor.simeji.cloudservices.fixedphrase;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.cloudservices.CloudFixwordActivity;
import jp.obdanor.simeji.cloudservices.CloudServiceGuide;
import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.obdanor.simeji.cloudservices.fixedphrase.data.FixedPhraseDataOperator;
import jp.obdanor.simeji.skin.data.SkinScreenTypeHelper;
import jp.obdanor.simeji.widget.dialog.MaterialDialog;
import jp.co.cymera.openwnn.OpenWnnEvent;

public class CloudFixedPhrasePopWindow extends PopupWindow {

    View mParent;
    View mainView;
    TextView tagView;
    TextView dictView;
    TextView openView;
    ImageView exitView;
    View progressView;
    ListView mListView;
    FixedPhraseListAdapter mAdapter;
    Context mContext;
    AsyncTask<String, Void, CloudFixedPhraseData> task;
    MaterialDialog mNeverShowWin;
    /**
     * Read once at construction. It decides whether the upgrade link shows, what a word click does
     * and whether user phrases are merged into the list.
     */
    boolean mIsPayed = false;
    FixedPhraseDataOperator dataOperator;

    public CloudFixedPhrasePopWindow(Context context) {
        super(context);
        mContext = context;
        dataOperator = new FixedPhraseDataOperator(context);
        mIsPayed = UserInfoHelper.isPayed(context);
        View root = LayoutInflater.from(context).inflate(R.layout.cloudservice_fixedphrase_popview, null);
        tagView = (TextView) root.findViewById(R.id.tags);
        dictView = (TextView) root.findViewById(R.id.dict);
        exitView = (ImageView) root.findViewById(R.id.exit);
        exitView.setOnClickListener(mClickListener);

        mainView = root.findViewById(R.id.main);

        openView = (TextView) root.findViewById(R.id.opendialog);
        openView.setOnClickListener(mClickListener);
        if (mIsPayed) {
            openView.setVisibility(View.GONE);
        } else {
            openView.setVisibility(View.VISIBLE);
        }

        // The progress view stays visible and the main area invisible until refreshView runs, so a
        // load that yields null keeps the progress view showing.
        progressView = root.findViewById(R.id.progressview);
        progressView.setVisibility(View.VISIBLE);

        mListView = (ListView) root.findViewById(R.id.list_view);

        mainView.setVisibility(View.INVISIBLE);

        // A null background with MATCH_PARENT width and height makes the popup cover the whole
        // parent area.
        setBackgroundDrawable(null);
        setContentView(root);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        UserLog.addCount(1434);
        // With screen type 1 the never-show button is hidden and gets no listener.
        if (SkinScreenTypeHelper.getScreenType(context) == 1) {
            root.findViewById(R.id.never_show).setVisibility(View.GONE);
        } else {
            root.findViewById(R.id.never_show).setOnClickListener(mClickListener);
        }

        root.findViewById(R.id.self_cloud_fix).setOnClickListener(mClickListener);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.opendialog:
                    UserLog.addCount(1437);
                    CloudServiceGuide.goToBill(mContext);
                    break;
                case R.id.exit:
                    UserLog.addCount(1435);
                    dismiss();
                    break;
                // Paid users go to the custom-phrase screen with a flag asking it to show its
                // dialog; others go to CloudFixwordActivity. FLAG_ACTIVITY_NEW_TASK is required
                // when mContext is not an Activity.
                case R.id.self_cloud_fix:
                    if (mIsPayed) {
                        Intent intent = new Intent(mContext, FixedPhraseCustomActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("intent_show_dialog", true);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, CloudFixwordActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                    UserLog.addCount(2248);
                    break;
                case R.id.never_show:
                    UserLog.addCount(2150);
                    mNeverShowWin = new MaterialDialog.Builder(mContext, R.string.cs_never_show_title, R.string.cs_never_show_ok)
                            .content(R.string.cs_never_show_content)
                            .negativeText(R.string.cs_never_show_cancel)
                            .build();
                    // The dialog is attached to the parent view's window as an attached dialog.
                    // mParent must be set through setWindowParent first, or getWindowToken would
                    // be called on null.
                    final WindowManager.LayoutParams lp = mNeverShowWin.getWindow().getAttributes();
                    lp.token = mParent.getWindowToken();
                    lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                    mNeverShowWin.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    mNeverShowWin.setClickListener(new MaterialDialog.ClickListener() {
                        @Override
                        public void onConfirmClick() {
                            UserLog.addCount(2151);
                            CloudFixedPhraseManager.getInstance().setSwitch(mContext, false);
                            SimejiPreference.saveBoolean(App.instance, "key_cloud_service_fixed_phrase_switch", false);
                            OpenWnnEvent e = new OpenWnnEvent(-268435316);

                            OpenWnnSimeji.getInstance(App.instance).onEvent(e);
                        }

                        @Override
                        public void onCancelClick() {
                            mNeverShowWin.dismiss();
                        }
                    });
                    // A failure to show, for example because the parent window token is no longer
                    // valid, is printed instead of crashing the click handler.
                    try {
                        mNeverShowWin.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private View.OnClickListener mClickWordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserLog.addCount(1436);
            // Only rows whose tag is the adapter's ViewHolder are handled; any other click just
            // records the count.
            if (v.getTag() != null && (v.getTag() instanceof FixedPhraseListAdapter.ViewHolder)) {
                FixedPhraseListAdapter.ViewHolder holder = (FixedPhraseListAdapter.ViewHolder) v.getTag();
                CloudFixedWord word = holder.fixedword;

                // Category header rows (TYPE_CATEGORY) are ignored. The composing text is cleared
                // before the commit so the phrase replaces it rather than being appended to it.
                if (mIsPayed) {
                    if (word != null && word.type == CloudFixedWord.TYPE_WORD) {
                        PlusManager.getInstance().getPlusConnector().clearComposingText();
                        PlusManager.getInstance().getPlusConnector().commit(word.word);
                        dismiss();
                    }
                } else {
                    CloudServiceGuide.goToBill(mContext);
                }
                // Use of user-made phrases is counted whether or not the user has paid.
                if (word != null && word.from == CloudFixedWord.FROM_CUSTOM) {
                    UserLog.addCount(1514);
                }
            }
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
        if (task != null) {
            task.cancel(true);
        }
    }

    public void display(String pron, String tag) {
        tagView.setText(tag);
        requestData(pron);
    }

    /**
     * data.tag replaces the provisional tag text that display() set.
     */
    public void refreshView(CloudFixedPhraseData data) {
        tagView.setText(data.tag);
        dictView.setText(data.dict);
        progressView.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);

        mAdapter = new FixedPhraseListAdapter(mContext, data.list);
        mAdapter.setOnClickWord(mClickWordListener);
        mListView.setAdapter(mAdapter);
    }

    private void requestData(final String pron) {
        // The task is kept in a field so that dismiss() can cancel it.
        task = new AsyncTask<String, Void, CloudFixedPhraseData>() {

            @Override
            protected CloudFixedPhraseData doInBackground(String... prons) {
                String pron = prons[0];
                CloudFixedPhraseData data = CloudFixedPhraseDataParser.getPronData(pron, mIsPayed);
                // When the user has phrases for this pronunciation, a header entry is put in front
                // of them. For example, cloud [a, b] plus custom [x] becomes [header, x, a, b]. If
                // there is no cloud data, an object with the custom labels is created. The list is
                // merged only for paid users, so an unpaid user without cloud data gets a result
                // with a null list.
                List<CloudFixedWord> custom = dataOperator.getPhraseByPron(pron);
                if (custom != null && custom.size() > 0) {
                    UserLog.addCount(1513);
                    CloudFixedWord tag = new CloudFixedWord(CloudFixedWord.CUMSTOM_PHRASE_TAG_TEXT);
                    custom.add(0, tag);
                    if (data == null) {
                        data = new CloudFixedPhraseData();
                        data.pron = pron;
                        data.tag = CloudFixedWord.CUMSTOM_PHRASE_TAG_TEXT;
                        data.dict = CloudFixedWord.CUMSTOM_PHRASE_DICT_TEXT;
                    }
                    if (mIsPayed) {
                        if (data.list == null) {
                            data.list = custom;
                        } else {
                            data.list.addAll(0, custom);
                        }
                    }
                }
                return data;
            }

            @Override
            protected void onPostExecute(CloudFixedPhraseData data) {
                // A null result leaves the progress view showing and the list empty.
                if (data != null) {
                    refreshView(data);
                }
            }
        };
        task.execute(pron);
    }

    public void setWindowParent(View source) {
        this.mParent = source;
    }

    /**
     * Only the never-show dialog is closed here; the popup itself is dismissed separately by the
     * caller.
     */
    public void releaseOtherWindow() {
        if (mNeverShowWin != null && mNeverShowWin.isShowing()) {
            mNeverShowWin.dismiss();
            mNeverShowWin = null;
        }
    }
}
