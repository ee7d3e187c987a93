/*
 * Screen for managing the user's own phrases: it lists them through FixedPhraseAdapter and opens
 * FixedPhraseAddDialog to add, edit or remove one. The phrase list is loaded from
 * FixedPhraseDataOperator on a background task and then pushed into the adapter. After each
 * insert, update or delete, the whole list is loaded again. The add button, a tap on a listed
 * phrase, or an intent whose INTENT_SHOW_DIALOG extra is true opens the dialog.
 */
package jp.obdanor.simeji.cloudservices.fixedphrase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.cloudservices.fixedphrase.data.FixedPhraseDataOperator;
import jp.obdanor.simeji.newsetting.SettingTopView;

public class FixedPhraseCustomActivity extends Activity {
    /**
     * Boolean intent extra; when it is true, the add dialog opens as soon as the intent is
     * handled.
     */
    public static final String INTENT_SHOW_DIALOG = "intent_show_dialog";
    FixedPhraseAdapter mAdapter;
    FixedPhraseDataOperator mDataOperator;
    private ListView listView;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.cloud_fixed_phrase_custom);

        initTopView();

        findViewById(R.id.fixed_phrase_dict_add).setOnClickListener(mClickListener);

        initListView();
        processIntent();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Stores the new intent so that processIntent reads it through getIntent, instead of the
        // intent that first started the activity.
        setIntent(newIntent);
        processIntent();
    }

    private void processIntent() {
        if (getIntent() != null && getIntent().getBooleanExtra(INTENT_SHOW_DIALOG, false)) {
            addDialog(null);
        }
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.fixed_phrase_grid_view);

        View emptryView = findViewById(R.id.fixed_phrase_empty_view);
        // The empty view shows in place of the list while the adapter count is 0, which includes
        // the time before the first load finishes.
        listView.setEmptyView(emptryView);

        mAdapter = new FixedPhraseAdapter(mContext);
        mDataOperator = new FixedPhraseDataOperator(mContext);
        // Set before the adapter is attached, since each row takes the listener when its view is
        // first built.
        mAdapter.setListener(mItemClick);

        listView.setAdapter(mAdapter);

        loadData();
    }

    protected void initTopView() {
        SettingTopView topView = (SettingTopView) findViewById(R.id.top);
        View backView = topView.findViewById(R.id.setting_title_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 装载本地数据到内存中
     */
    final void loadData() {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Reads every stored phrase off the main thread.
                return mDataOperator.getAllPhrase();
            }

            @Override
            protected void onPostExecute(Object o) {
                // A null result leaves the adapter's current list in place.
                if (o != null) {
                    mAdapter.setList((List<CloudFixedWord>) o);
                }
            }
        }.execute();
    }

    public void addDialog(CloudFixedWord word) {
        FixedPhraseAddDialog dialog;

        if (word == null) {
            dialog = new FixedPhraseAddDialog(mContext);
        } else {
            dialog = new FixedPhraseAddDialog(mContext, word);
        }

        dialog.setDialogListener(new FixedPhraseAddDialog.DialogListener() {

            @Override
            public void onOk(CloudFixedWord word) {
                // The dialog sets an id of -1 for a phrase that was not being edited, so that
                // phrase is inserted; any other id updates the stored phrase with that id.
                if (word != null && word.id == -1) {
                    // Records a usage count, with a separate key for each kind of action.
                    UserLog.addCount(getApplicationContext(), 1509);
                    mDataOperator.insertFixedPhrase(word.pron, word.word);
                } else if (word != null) {
                    mDataOperator.updateFixedPhrase(word.pron, word.word, word.id);
                }

                // The write above has already run on the main thread, so the reload picks it up.
                loadData();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRemove(CloudFixedWord word) {
                // Skips phrases that were never stored; in add mode the dialog passes null.
                if (word != null && word.id != -1) {
                    UserLog.addCount(getApplicationContext(), 1511);
                    mDataOperator.deleteFixedPhrasem(word.id);
                    loadData();
                }
            }
        });
        dialog.show();
    }

    //事件侦听
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fixed_phrase_dict_add:
                    UserLog.addCount(getApplicationContext(), 1508);
                    addDialog(null);
                    break;

            }
        }
    };

    private View.OnClickListener mItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj instanceof Integer) {
                UserLog.addCount(getApplicationContext(), 1510);

                int index = (Integer) obj;
                // The tag is the flat phrase index set by FixedPhraseAdapter, so getItem returns
                // that phrase rather than a row.
                CloudFixedWord word = (CloudFixedWord) mAdapter.getItem(index);
                addDialog(word);
            }
        }
    };
}
