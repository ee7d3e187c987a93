/*
 * Runs the user dictionary screen: words come from a UserDictionaryOperation,
 * DictionaryListViewAdapter shows them 25 per page, and the five buttons share one
 * ButtonClickListener. The listeners in this package reach mAdapter and mOperation directly. They
 * call statusChange after each change so the button bar matches the checked words and the page.
 * Mina dialogs opened from here report back through onDismiss, which may upload the checked words
 * with MinaUploadTask.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.MinaUploadTask;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.Arrays;
import java.util.List;

import jp.obdanor.ime.engine.UserDictionaryOperation;
import jp.obdanor.simeji.newsetting.SimejiPreferenceActivity;
import jp.co.cymera.openwnn.WnnWord;

public class SettingDictionaryActivity extends SimejiPreferenceActivity
        implements DialogDismissListener {

    public static final String JAPANESE = "dictionary_jp";

    /**
     * Holds an array copy of the last fetched words, sorted by stroke, and is rebuilt on each
     * getWords call.
     */
    protected WnnWord[] mSortData;

    protected ImageButton mLeftBtn;
    protected ImageButton mRightBtn;
    protected ImageButton mNewBtn;
    protected ImageButton mDelBtn;
    protected ImageButton mMinaBtn;

    protected ListView mListView;

    protected DictionaryListViewAdapter mAdapter;
    protected UserDictionaryOperation mOperation;

    /**
     * Passed to UserDictionaryOperation and decides whether the title bar is set up; being static,
     * it is shared by all instances.
     */
    private static boolean mIsJp = true;
    private final int MAX_WORD_COUNT = 10000;

    private int mIndex;

    public int getShownIndex() {
        return mIndex;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_dictionary);
        // mOperation must exist before initValueAndAction, because the adapter constructor reads
        // the words through getWords.
        mOperation = new UserDictionaryOperation(mIsJp);
        initValueAndAction();
        if (mIsJp) {
            initTop(R.string.preference_dictionary_menu_ja,
                    R.drawable.setting_icon_dictionary26);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Reloads the words on return, so the list reflects dictionary changes made while this
            // screen was in the background.
            mAdapter.refreshData();
        }
    }

    /**
     * Field initializers run during construction, so this listener exists before onCreate wires
     * the buttons to it.
     */
    private final View.OnClickListener mClick = new ButtonClickListener(this);

    protected void initValueAndAction() {
        mLeftBtn = (ImageButton) findViewById(R.id.setting_user_dic_btn_left);
        mLeftBtn.setOnClickListener(mClick);
        mRightBtn = (ImageButton) findViewById(R.id.setting_user_dic_btn_right);
        mRightBtn.setOnClickListener(mClick);
        mNewBtn = (ImageButton) findViewById(R.id.setting_user_dic_btn_new);
        mNewBtn.setOnClickListener(mClick);
        mDelBtn = (ImageButton) findViewById(R.id.setting_user_dic_btn_del);
        mDelBtn.setOnClickListener(mClick);

        mMinaBtn = (ImageButton) findViewById(R.id.setting_user_dic_btn_mina);
        mMinaBtn.setOnClickListener(mClick);

        mListView = (ListView) findViewById(R.id.dictionary_listview);

        Context mContext = getApplicationContext();
        // The adapter and the first statusChange run only with a context; statusChange reads
        // mAdapter, so it must follow the adapter's creation.
        if (mContext != null) {
            mAdapter = new DictionaryListViewAdapter(this, mContext);
            mListView.setAdapter(mAdapter);
            statusChange();
        }
    }

    void statusChange() {
        // With no word checked only New is shown; any check swaps in Delete and Mina.
        if (mAdapter.isDeleteListEmpty()) {
            mNewBtn.setVisibility(View.VISIBLE);
            mDelBtn.setVisibility(View.INVISIBLE);
            mMinaBtn.setVisibility(View.INVISIBLE);
        } else {
            mNewBtn.setVisibility(View.INVISIBLE);
            mDelBtn.setVisibility(View.VISIBLE);
            mMinaBtn.setVisibility(View.VISIBLE);
        }
        if (mAdapter.isFirstPage()) {
            // On the first page the right button shows only with more than 25 words, so 25 words
            // make one page and hide it; this fetches the words again.
            if (getWords().size() <= 25) {
                // one page
                mRightBtn.setVisibility(View.INVISIBLE);
            } else {
                mRightBtn.setVisibility(View.VISIBLE);
            }
            mLeftBtn.setVisibility(View.INVISIBLE);
        } else if (mAdapter.isLastPage()) {
            mRightBtn.setVisibility(View.INVISIBLE);
            mLeftBtn.setVisibility(View.VISIBLE);
        } else {
            mRightBtn.setVisibility(View.VISIBLE);
            mLeftBtn.setVisibility(View.VISIBLE);
        }
    }

    final List<WnnWord> getWords() {
        List<WnnWord> words = mOperation.getWords();
        compareTo(words);
        return words;
    }

    /**
     * Copies the words into mSortData and sorts that copy by stroke; the list passed in keeps its
     * order.
     */
    protected void compareTo(List<WnnWord> words) {
        mSortData = new WnnWord[words.size()];
        words.toArray(mSortData);
        Arrays.sort(mSortData, new ListComparator(this));
    }

    /**
     * Redraws the rows without reloading the words, then updates the buttons.
     */
    public void updateList() {
        mAdapter.notifyDataSetChanged();
        statusChange();
    }

    public void delWord(String stroke, String candidate) {
        // Each change goes to storage first, then the adapter reloads and the buttons are updated
        // to the new count.
        mOperation.delWord(stroke, candidate);
        mAdapter.refreshData();
        statusChange();
    }

    public void addWord(String stroke, String candidate) {
        mOperation.addWord(stroke, candidate);
        mAdapter.refreshData();
        statusChange();
    }

    final void showAgreement() {
        DialogMinaAgreement agreement = new DialogMinaAgreement(this);
        agreement.setOnDialogDismissListener(this);
        agreement.show();
    }

    final void showCloud() {
        DialogMinaCloud cloud = new DialogMinaCloud(this);
        cloud.setOnDialogDismissListener(this);
        cloud.show();
    }

    @Override
    public void onDismiss(int result) {
        // The result is the id of the button that closed the dialog; ids not listed below do
        // nothing.
        Context ctx = getApplicationContext();
        if (ctx == null) {
            return;
        }
        if (result == R.id.mina_upload_suru) {
            // Both upload answers send the checked words, and toArray fills the exact-size array
            // in place.
            WnnWord[] array = new WnnWord[mAdapter.getDeleteList().size()];
            new MinaUploadTask(getApplicationContext(), true)
                    .execute(mAdapter.getDeleteList().toArray(array));
        } else if (result == R.id.mina_agree_agree) {
            // After agreeing, the same cloud test as the Mina button picks the multi-upload or the
            // cloud dialog.
            if (SimejiPreference.getIsCloud(ctx)) {
                DialogMinaMutliUpload multi = new DialogMinaMutliUpload(
                        getApplicationContext());
                multi.setOnDialogDismissListener(this);
                try {
                    multi.show();
                } catch (Exception e) {
                }
            } else {
                showCloud();
            }
        } else if (result == R.id.cloud_yes) {
            WnnWord[] array = new WnnWord[mAdapter.getDeleteList().size()];
            new MinaUploadTask(getApplicationContext(), true)
                    .execute(mAdapter.getDeleteList().toArray(array));
        } else if (result == R.id.cloud_no) {
            Toast.makeText(ctx, R.string.mina_toast_mutli_fail,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
