/*
 * Shows the settings screen for downloadable extension dictionaries: one row per stored
 * dictionary, a trailing untagged row that opens DictDetailActivity, and a settings list with
 * auto-update, update-now and guide entries. initDictsList first builds the rows from locally
 * stored data. It builds them again whenever an ExtDictCheckAsyncTask queued through
 * AsyncTaskManager finishes. Downloads run as ExtDictUpdateAsyncTask jobs bound to one row's
 * progress views, and their finish callbacks re-read the stored dictionary by key to decide
 * success. The isUpdating flag and countUpdate counter are shared by onClickUpdate and
 * setClickEnble so that only one batch update runs at a time and a single toast reports its end.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.AsyncTaskManager;
import jp.obdanor.simeji.AsyncTaskManager.IAsyncTaskExecute;
import jp.obdanor.simeji.cloudservices.DictDetailActivity;
import jp.obdanor.simeji.extdic.ExtDictCheckAsyncTask;
import jp.obdanor.simeji.extdic.ExtDictCheckAsyncTask.IExtDictCheckFinish;
import jp.obdanor.simeji.extdic.ExtDictUpdateAsyncTask;
import jp.obdanor.simeji.extdic.ExtDictUpdateAsyncTask.ICloudDictFinish;
import jp.obdanor.simeji.extdic.ExtendDictUtils;
import jp.obdanor.simeji.extdic.ExtendDictionary;
import jp.obdanor.simeji.newsetting.SettingTopView;
import jp.obdanor.simeji.newsetting.SimejiPreferenceActivity;

/**
 * Each row's View tag holds its ExtendDictionary. getListPosition, refreshDictList and
 * onClickUpdate read state back from those tags rather than from a separate list.
 */
public class SettingExtDictActivity extends SimejiPreferenceActivity {

    /**
     * Holds the dictionary rows in list order and always ends with the one untagged high-level
     * dictionary item that initDictsList adds last.
     */
    LinearLayout lldicts;
    private LinearLayout llsetting;
    /**
     * Set only when the high-level item shows its new badge, so the click handler's null check
     * decides whether the badge preference is dismissed.
     */
    View newBadge;
    /**
     * Chooses between Japanese and English dictionary names; it is refreshed in onResume but takes
     * effect only when rows are rebuilt.
     */
    private boolean isJpLang = true;

    public static final String KEY_AUTO_UPDATE = "opt_extdict_autoupdate";
    public static final String KEY_UPDATE_ACTION = "opt_extdict_actionupdate";

    public static final String DETAIL_DATA = "detail_data";
    /**
     * Request code for the detail screen. showDict passes the literal 100, which must stay equal
     * to this value so that onActivityResult recognises the result.
     */
    public static final int REQUIRE_DETAIL = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_ext_dictionary1);

        initTop(R.string.setting_clouddictionary,
                R.drawable.setting_icon_dictionary26);
        init();

        UserLog.addCount(398);
    }

    private void init() {
        // The header's right icon opens the dictionary delete screen.
        ImageView rightIcon = (ImageView) ((SettingTopView) (findViewById(R.id.top)))
                .findViewById(R.id.setting_right_icon);
        rightIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(SettingExtDictActivity.this,
                        SettingExtDictDeleteActivity.class);
                startActivity(intent);
            }
        });

        TextView title = (TextView) findViewById(R.id.title_view).findViewById(android.R.id.title);
        title.setText(R.string.setting_extdict_dicts);

        title = (TextView) findViewById(R.id.update_title_view).findViewById(android.R.id.title);
        title.setText(R.string.setting_extdict_setting);

        lldicts = (LinearLayout) findViewById(R.id.setting_extdict_list);
        llsetting = (LinearLayout) findViewById(R.id.setting_extdict_settinglist);

        // Read before initDictsList so that the first rows use the current language.
        isJpLang = ExtendDictUtils.isJapanLang(this);

        // Rows are built from stored data first, then getDictListFromNet rebuilds them once its
        // check task finishes.
        initDictsList();
        initSettingList();
        getDictListFromNet();
    }

    /**
     * True while a batch from onClickUpdate is running; a second update click is ignored until
     * setClickEnble or the no-work path clears it.
     */
    private boolean isUpdating = false;
    /**
     * Number of downloads started by the current batch that have not yet reported back through
     * setClickEnble.
     */
    private int countUpdate = 0;

    final void initDictsList() {

        // getDictionaryList also writes each dictionary's recomputed downloaded flag back to
        // storage, so every rebuild persists that state.
        List<ExtendDictionary> list = getDictionaryList();
        // All rows, including the trailing high-level item, are dropped and recreated, so Holder
        // objects and row views from before a rebuild no longer belong to the list.
        lldicts.removeAllViews();
        for (final ExtendDictionary dict : list) {
            if (dict == null) {
                continue;
            }
            View v = LayoutInflater.from(this).inflate(
                    R.layout.activity_setting_extend_dictionary_item, null);
            final Holder holder = getHolder(v);

            holder.tvName.setText(isJpLang ? dict.getJpName() : dict.getEnName());
            // Set before the change listener below is attached, so binding the stored state does
            // not call changeSelectedDict.
            holder.cbSelected.setChecked(dict.isSelected());
            String desc = getString(R.string.setting_extdict_detail_size,
                    dict.getSize());
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setText(desc);

            // Downloaded dictionaries show a selection checkbox; the others show only the download
            // button, whose click listener is attached only in this branch.
            if (dict.isDownload()) {
                holder.cbSelected.setVisibility(View.VISIBLE);
                holder.btnOperate.setVisibility(View.GONE);
            } else {
                holder.cbSelected.setVisibility(View.GONE);
                holder.btnOperate.setVisibility(View.VISIBLE);
                holder.btnOperate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dict.getType() == 1) {
                            UserLog.addCount(v.getContext(), 1175);
                        }
                        // The row switches to its progress bar while the task reports into
                        // holder.progressBar and holder.tvProgress.
                        holder.btnOperate.setVisibility(View.GONE);
                        holder.llProgress.setVisibility(View.VISIBLE);
                        // Marks the dictionary as wanted; saveExtDict below persists this flag
                        // after the task has been queued.
                        dict.setNeedDown(true);
                        final ExtDictUpdateAsyncTask task = new ExtDictUpdateAsyncTask(
                                SettingExtDictActivity.this, holder.progressBar, holder.tvProgress,
                                new ICloudDictFinish() {
                                    @Override
                                    public void finish() {
                                        // Success is judged from the stored copy fetched by key,
                                        // not from the captured dict, so whatever the task saved
                                        // decides the outcome.
                                        ExtendDictionary dictTmp = ExtendDictUtils
                                                .getExtDictionary(SettingExtDictActivity.this,
                                                        dict.getKey());
                                        holder.llProgress.setVisibility(View.GONE);
                                        if (dictTmp.isDownload()) {
                                            if (dict.getType() == 1) {
                                                // Only dictionaries of type 1 set this preference,
                                                // and only after a successful download.
                                                SimejiPreference.save(SettingExtDictActivity.this
                                                        , "key_dimen_dic_can_show_notification", true);
                                            }

                                            holder.cbSelected.setVisibility(View.VISIBLE);
                                            // The change listener is already attached at this
                                            // point, so checking a box that was unchecked calls
                                            // changeSelectedDict and selects the new dictionary.
                                            holder.cbSelected.setChecked(true);

                                        } else {
                                            holder.btnOperate.setVisibility(View.VISIBLE);
                                            Toast.makeText(SettingExtDictActivity.this,
                                                    R.string.download_fail,
                                                    Toast.LENGTH_SHORT).show();
                                            // Refetches the dictionary list; its finish callback
                                            // rebuilds every row.
                                            getDictListFromNet();
                                        }
                                    }
                                }, false);
                        // Queued under a key that includes the dictionary key, and the task only
                        // starts when the manager invokes the run callback.
                        AsyncTaskManager.getInstance().push(
                                "DownloadExtDict" + dict.getKey(), task,
                                new IAsyncTaskExecute() {
                                    @Override
                                    public void run() {
                                        task.execute(dict);
                                    }
                                });
                        // Saving here records the needDown flag set above even while the task is
                        // still waiting in the queue.
                        ExtendDictUtils.saveExtDict(SettingExtDictActivity.this,
                                dict);
                    }
                });
            }
            // Attached after the initial setChecked, so it fires only on later changes, whether
            // from the user or from the download finish callbacks.
            holder.cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton v, boolean isChecked) {

                    if (dict.getType() == 1) {
                        if (isChecked)
                        {
                            UserLog.addCount(v.getContext(), 1173);
                        }
                        else
                        {
                            UserLog.addCount(v.getContext(), 1174);
                        }
                    }
                    changeSelectedDict(dict, isChecked);
                }
            });

            // Tapping the body of the row opens the detail screen for this dictionary.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDict(dict);
                }
            });
            // The tag is how the other methods map rows back to their dictionaries.
            v.setTag(dict);
            lldicts.addView(v);
        }

        // Uses a different layout but the same Holder ids. It gets no tag, so tag-based lookups
        // skip it.
        View higeLevelDictViewItem = LayoutInflater.from(this).inflate(R.layout.view_setting_extend_dictionary_item, null);
        Holder higeLevelHolder = getHolder(higeLevelDictViewItem);
        higeLevelHolder.tvName.setText(R.string.preference_menber_dictionary_title);
        higeLevelHolder.tvTag.setText(R.string.preference_menber_dictionary_summary);
        higeLevelHolder.btnOperate.setImageResource(R.drawable.setting_icon_cloudservices_2);
        if (SimejiPreference.isShowHighLevelDictNew(this)) {
            newBadge = higeLevelDictViewItem.findViewById(R.id.news_badge);
            newBadge.setVisibility(View.VISIBLE);
        }
        higeLevelDictViewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingExtDictActivity.this, DictDetailActivity.class);
                startActivity(intent);
                // newBadge is non-null only if the badge was shown when this item was built.
                if (newBadge != null) {
                    SimejiPreference.dismissHighLevelDictNew(SettingExtDictActivity.this);
                    newBadge.setVisibility(View.GONE);
                }

            }
        });
        lldicts.addView(higeLevelDictViewItem);
    }

    /**
     * Rebuilds all rows at most once, and only when some stored dictionary has no row or its row's
     * tag differs in downloaded or selected state. Example: a dictionary removed on the delete
     * screen reports isDownload false while its tag still says true, so onResume triggers
     * initDictsList. An empty stored list leaves the rows as they are.
     */
    private void refreshDictList() {
        List<ExtendDictionary> dicList = getDictionaryList();
        for (ExtendDictionary ed : dicList) {
            // A negative position means the dictionary was added since the last build.
            int position = getListPosition(ed.getKey());
            if (position < 0) {
                initDictsList();
                break;
            }
            ExtendDictionary tag = (ExtendDictionary) lldicts.getChildAt(position).getTag();
            if (tag == null || tag.isDownload() != ed.isDownload()
                    || tag.isSelected() != ed.isSelected()) {
                initDictsList();
                break;
            }
        }
    }
    private void initSettingList() {

        // The three entries are inflated fresh and llsetting is cleared before they are added, so
        // calling this again replaces them rather than duplicating them.
        View autoUpdate = LayoutInflater.from(this).inflate(R.layout.setting_checkbox, null);
        View update = LayoutInflater.from(this).inflate(R.layout.setting_item, null);
        View help = LayoutInflater.from(this).inflate(R.layout.setting_item, null);

        TextView tvName = (TextView) autoUpdate.findViewById(android.R.id.title);
        tvName.setText(R.string.setting_extdict_autoupdate);

        TextView tvDesc = (TextView) autoUpdate.findViewById(android.R.id.summary);
        tvDesc.setText(R.string.setting_extdict_autoupdate_summary);

        final CheckBox box = (CheckBox) autoUpdate.findViewById(android.R.id.checkbox);
        // Auto-update defaults to on when no value is stored.
        boolean val = SimejiPreference.getBooleanPreference(this, KEY_AUTO_UPDATE, true);
        box.setChecked(val);

        tvName = (TextView) update.findViewById(android.R.id.title);
        tvName.setText(R.string.setting_extdict_update);

        tvDesc = (TextView) update.findViewById(android.R.id.summary);
        tvDesc.setText(R.string.setting_extdict_update_summary);

        ImageView icon = (ImageView) update.findViewById(android.R.id.icon);
        icon.setImageResource(R.drawable.activity_setting_extdictionary_renew_icon);

        tvName = (TextView) help.findViewById(android.R.id.title);
        tvName.setText(R.string.setting_extdict_guide);

        tvDesc = (TextView) help.findViewById(android.R.id.summary);
        tvDesc.setText(R.string.setting_extdict_guide_summary);
        icon = (ImageView) help.findViewById(android.R.id.icon);
        icon.setImageResource(R.drawable.setting_mark_outside);

        autoUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The row toggles from the box's current state: the negated value is saved first
                // and then shown, so the preference and the checkbox stay equal.
                boolean val = box.isChecked();
                SimejiPreference.save(SettingExtDictActivity.this, KEY_AUTO_UPDATE, !val);
                box.setChecked(!val);
            }
        });
        update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserLog.addCount(404);
                // Starts a list check whose finish callback runs the md5 batch in onClickUpdate.
                onClickCheckUpdate();
            }
        });
        help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goAboutGuideUrl();
            }
        });
        llsetting.removeAllViews();
        llsetting.addView(autoUpdate);
        llsetting.addView(update);
        llsetting.addView(help);

    }

    final void showDict(ExtendDictionary dictionary) {

        Intent intent = new Intent();
        intent.setClass(this, SettingExtDictDetailActivity.class);
        intent.putExtra("key_ext_dictname",
                dictionary.getKey());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The result comes back in onActivityResult under REQUIRE_DETAIL.
        startActivityForResult(intent, 100);
    }

    final void getDictListFromNet() {

        final ExtDictCheckAsyncTask checkTask = new ExtDictCheckAsyncTask(this,
                new IExtDictCheckFinish() {

                    @Override
                    public void finish() {
                        initDictsList();
                    }
                });
        AsyncTaskManager.getInstance().push("getDictListFromNet", checkTask,
                new IAsyncTaskExecute() {

                    @Override
                    public void run() {
                        checkTask.execute();
                    }
                });
    }

    // posts a download of the dictionary when its file fails the md5 check
    private void startDownload(String key, final ExtendDictionary dictionary) {
        // Posting defers the work to a later pass of the current thread's message queue, after
        // onActivityResult has returned.
        Handler handler = new Handler();
        final String name = key;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The row is looked up by key when the posted work runs; a dictionary with no row
                // is skipped entirely.
                int position = getListPosition(name);
                // Captured before any download so that the finish callback can tell whether the
                // dictionary was already on disk.
                final boolean download = dictionary.isDownload();
                if (position >= 0) {
                    // A file whose md5 matches needs no download, and a toast appears only if the
                    // dictionary was already downloaded.
                    boolean checkMd5 = ExtendDictUtils.checkMd5(dictionary.getMd5(),
                            ExtendDictUtils.DICT_DIR + dictionary.getFilepath());
                    if (checkMd5) {
                        if (download) {
                            toastFinish();
                        }
                        return;
                    }

                    final Holder holder = getHolder(lldicts.getChildAt(position));
                    holder.btnOperate.setVisibility(View.GONE);
                    holder.llProgress.setVisibility(View.VISIBLE);
                    dictionary.setNeedDown(true);

                    final ExtDictUpdateAsyncTask task = new ExtDictUpdateAsyncTask(SettingExtDictActivity.this,
                            holder.progressBar, holder.tvProgress, new ICloudDictFinish() {
                        @Override
                        public void finish() {
                            ExtendDictionary dictTmp = ExtendDictUtils.getExtDictionary(SettingExtDictActivity.this, dictionary.getKey());
                            holder.llProgress.setVisibility(View.GONE);
                            if (dictTmp.isDownload()) {
                                holder.cbSelected.setVisibility(View.VISIBLE);
                                holder.cbSelected.setChecked(true);

                                if (download) {
                                    toastFinish();
                                }
                            } else {
                                holder.btnOperate.setVisibility(View.VISIBLE);
                                Toast.makeText(SettingExtDictActivity.this, R.string.download_fail,
                                        Toast.LENGTH_SHORT).show();
                                getDictListFromNet();
                            }
                        }
                    }, false);
                    // Keyed separately from the row button's task for the same dictionary.
                    AsyncTaskManager.getInstance().push("startDownload" + dictionary.getKey(),
                            task, new IAsyncTaskExecute() {
                                @Override
                                public void run() {
                                    task.execute(dictionary);
                                }
                            });
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are acted on.
        if (resultCode == RESULT_OK) {
            ExtendDictionary dictionary;
            switch (requestCode) {
                case REQUIRE_DETAIL:
                    final String key = data.getStringExtra(DETAIL_DATA);
                    dictionary = ExtendDictUtils.getExtDictionary(this, key);

                    // A downloaded but unselected dictionary is simply selected. Every other case
                    // goes to startDownload, which downloads only when the md5 check fails.
                    // Example: an already selected, intact dictionary produces only the finish
                    // toast.
                    if ((!dictionary.isSelected()) && dictionary.isDownload()) {
                        changeSelectedDict(dictionary, true);
                        break;
                    }

                    startDownload(key, dictionary);

                    break;
            }
        }

    }

    final void goAboutGuideUrl() {

        // The guide address comes from a string resource.
        Uri uri = Uri.parse(getString(R.string.setting_extdict_guide_url));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Checks every downloaded and selected dictionary row against its md5, redownloads those that
     * fail, and counts them in countUpdate. Example: three selected dictionaries with two failures
     * start two tasks and set countUpdate to 2; each finish calls setClickEnble, and the second
     * call brings the count to 0, clears isUpdating and shows the toast.
     */
    final void onClickUpdate() {

        if (isUpdating)
            return;

        else
            isUpdating = true;

        ExtendDictionary dict;
        boolean result;
        int isSelected = 0;

        // Reads tags from lldicts, so the rows must reflect the latest list; onClickCheckUpdate
        // rebuilds them just before calling this method.
        for (int i = 0; i < lldicts.getChildCount(); i++) {
            dict = (ExtendDictionary) lldicts.getChildAt(i).getTag();
            if (dict != null && dict.isDownload() && dict.isSelected()) {
                // Counts the checked dictionaries; the count only decides whether a toast appears
                // when nothing needed downloading.
                isSelected++;
                result = ExtendDictUtils.checkMd5(
                        dict.getMd5(),
                        ExtendDictUtils.DICT_DIR + dict.getFilepath()
                );

                if (!result) {
                    countUpdate++;
                    final Holder holder = getHolder(lldicts.getChildAt(i));
                    holder.btnOperate.setVisibility(View.GONE);
                    holder.llProgress.setVisibility(View.VISIBLE);
                    dict.setNeedDown(true);
                    final ExtendDictionary tag = dict;
                    final ExtDictUpdateAsyncTask task = new ExtDictUpdateAsyncTask(this,
                            holder.progressBar, holder.tvProgress,
                            new ICloudDictFinish() {
                                @Override
                                public void finish() {
                                    ExtendDictionary dictTmp = ExtendDictUtils
                                            .getExtDictionary(SettingExtDictActivity.this,
                                                    tag.getKey());
                                    holder.llProgress
                                            .setVisibility(View.GONE);
                                    if (dictTmp.isDownload()) {
                                        holder.cbSelected
                                                .setVisibility(View.VISIBLE);
                                        holder.cbSelected.setChecked(true);

                                    } else {
                                        holder.btnOperate
                                                .setVisibility(View.VISIBLE);
                                        getDictListFromNet();
                                    }
                                    // Runs on both success and failure, so each started task
                                    // releases exactly one count.
                                    setClickEnble();
                                }
                            }, true);
                    AsyncTaskManager.getInstance().push(
                            "onClickUpdate" + dict.getKey(), task,
                            new IAsyncTaskExecute() {

                                @Override
                                public void run() {
                                    task.execute(tag);
                                }
                            });
                }
            }
        }
        // When no download was started, the guard is released at once, and with no selected
        // dictionaries no toast appears at all.
        if (countUpdate <= 0) {
            countUpdate = 0;
            isUpdating = false;
            if (isSelected > 0)
                toastFinish();

        }

    }

    final void toastFinish() {
        // The message depends on the internet-access check at the moment of the toast, not on how
        // the downloads ended.
        if (BaiduSimeji.enableInternetAccess(getApplicationContext())) {
            Toast.makeText(
                    SettingExtDictActivity.this,
                    R.string.setting_clouddictionary_update_finish,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(SettingExtDictActivity.this,
                    R.string.record_no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called once per task counted in onClickUpdate; clamping at zero keeps extra calls from
     * driving the counter negative.
     */
    final void setClickEnble() {

        countUpdate--;
        if (countUpdate <= 0) {
            countUpdate = 0;
            isUpdating = false;
            toastFinish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The language may have changed while paused, but refreshDictList rebuilds only on a
        // dictionary state change, so a language change alone does not rename existing rows.
        isJpLang = ExtendDictUtils.isJapanLang(this);
        refreshDictList();
    }

    final void onClickCheckUpdate() {

        final ExtDictCheckAsyncTask checkTask = new ExtDictCheckAsyncTask(
                this, new IExtDictCheckFinish() {

                    @Override
                    public void finish() {
                        // The rebuild comes first so that onClickUpdate reads tags built from the
                        // data stored after the check.
                        initDictsList();
                        onClickUpdate();
                    }
                });
        AsyncTaskManager.getInstance().push("onClickCheckUpdate", checkTask,
                new IAsyncTaskExecute() {

                    @Override
                    public void run() {
                        checkTask.execute();
                    }
                });
    }

    /**
     * Returns the index of the row whose tagged dictionary has this key, or -1 for an empty key or
     * when no row matches.
     */
    final int getListPosition(String key) {
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        int count = lldicts.getChildCount();
        for (int i = 0; i < count; i++) {
            ExtendDictionary dt = (ExtendDictionary) lldicts.getChildAt(i)
                    .getTag();
            // the trailing high-level dictionary item has no tag
            if (dt != null && key.equals(dt.getKey()))
                return i;
        }
        return -1;
    }

    /**
     * Recomputes each dictionary's downloaded flag with ExtendDictUtils.isDownload and saves it,
     * so the stored flag follows the file state before any rows are built.
     */
    private List<ExtendDictionary> getDictionaryList() {

        List<ExtendDictionary> list = ExtendDictUtils.getExtDictList(this);
        for (ExtendDictionary dict : list) {
            if (ExtendDictUtils.isDownload(dict)) {
                dict.setDownload(true);
            } else {
                dict.setDownload(false);
            }
            ExtendDictUtils.saveExtDict(this, dict);
        }
        return list;
    }

    /**
     * Sets selection and the need-download flag together and saves them. If an input method
     * instance is running, it reloads its extension dictionaries so the change applies at once.
     */
    final void changeSelectedDict(ExtendDictionary dict, boolean selected) {

        dict.setSelected(selected);
        dict.setNeedDown(selected);
        ExtendDictUtils.saveExtDict(this, dict);
        if (OpenWnnSimeji.getInstance() != null) {
            OpenWnnSimeji.getInstance().loadExtDic();
        }
    }

    public interface ICloudDictItemClick {
        public void onClick(ExtendDictionary ed);
    }

    /**
     * Holds plain view references for one row. Each getHolder call builds a new one and it is
     * never stored on the view, so holders from different calls refer to the same widgets.
     */
    class Holder {

        final SettingExtDictActivity activity;
        CheckBox cbSelected;
        TextView tvName;
        TextView tvTag;
        ImageButton btnOperate;
        ProgressBar progressBar;
        TextView tvProgress;
        LinearLayout llProgress;

        Holder(SettingExtDictActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Looks up the same ids on any row view, including the high-level item's layout; an id missing
     * from a layout leaves that field null.
     */
    public Holder getHolder(View v) {
        Holder holder = new Holder(this);
        holder.cbSelected = (CheckBox) v.findViewById(R.id.cbDicSelected);
        holder.tvName = (TextView) v.findViewById(R.id.tvDicName);
        holder.tvTag = (TextView) v.findViewById(R.id.tvDicSummary);
        holder.btnOperate = (ImageButton) v.findViewById(R.id.btnDicOperate);
        holder.progressBar = (ProgressBar) v.findViewById(R.id.download_progress);
        holder.tvProgress = (TextView) v.findViewById(R.id.tv_download_status);
        holder.llProgress = (LinearLayout) v.findViewById(R.id.download_status_bar);
        return holder;
    }
}
