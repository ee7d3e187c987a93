/*
 * Downloads extension dictionaries whose installed file fails its MD5 check, or every given one
 * while the dimension-dictionary switch is off, and installs each verified download.
 * doInBackground retries each download up to three times. When the download callback reaches 100
 * percent, it unloads the extension dictionaries and runs processFile, which verifies the
 * downloaded file, copies it into place, saves the record and raises the shared mIsNeedReload
 * flag. If any dictionary was installed, onPostExecute reloads the extension dictionaries before
 * calling the finish listener.
 */
package jp.obdanor.simeji.extdic;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExtDictUpdateAsyncTask extends AsyncTask<ExtendDictionary, Integer, Boolean> {
    private static final String TEST_DOMAIN = "https://router.test.example:8443/celldict/";
    private static final String RELEASE_DOMAIN = "https://stat.dict.example/celldict/";
    private static final String DOMAIN = RELEASE_DOMAIN;
    ProgressBar progressBar;
    private ICloudDictFinish finish;
    private Context mContext;
    private boolean mIsUpdate = false;
    private TextView textView;
    /**
     * Set only by processFile after a successful install, and read by doInBackground as both the
     * per-dictionary retry stop and the overall result.
     */
    private boolean mIsNeedReload = false;

    public ExtDictUpdateAsyncTask(Context context, ProgressBar progressBar, TextView textView, ICloudDictFinish finish,
                                  boolean isUpdate) {
        this.progressBar = progressBar;
        this.textView = textView;
        this.finish = finish;
        this.mContext = context;
        this.mIsUpdate = isUpdate;
    }

    @Override
    protected Boolean doInBackground(ExtendDictionary... params) {

        mIsNeedReload = false;
        for (final ExtendDictionary dictionary : params) {
            // Both the target file name and the MD5-named download file must resolve inside
            // DICT_DIR, otherwise the dictionary is skipped.
            if (!isInsideDataDir(dictionary.getFilepath()) || !isInsideDataDir(dictionary.getMd5())) {
                continue;
            }
            if (!ExtendDictUtils.checkMd5(dictionary.getMd5(),
                    ExtendDictUtils.DICT_DIR + dictionary.getFilepath())
                    || !SimejiPreference.load(App.instance,
                    "key_dimension_dictionry_switch", true)) {
                String url = dictionary.getDicUrl();
                // Earlier installs are kept aside and the flag is cleared, so this dictionary's
                // loop runs until its own install succeeds, and the two are merged back
                // afterwards.
                boolean wasNeedReload = mIsNeedReload;
                mIsNeedReload = false;
                // For example, if the first download fails its MD5 check, processFile deletes it,
                // the flag stays false, and up to two more attempts follow.
                for (int i = 0; !mIsNeedReload && (i < 3); i++) {
                    // Exceptions from downFile are caught and ignored, so a failed attempt simply
                    // moves on to the next try.
                    try {
                        ExtendDictUtils.downFile(url, ExtendDictUtils.DICT_DIR, dictionary.getMd5(), new ICloudDictUpdate() {

                            @Override
                            public void updateStatus(int percent) {
                                // Progress is published only when there is a bar to show it.
                                if (progressBar != null) {
                                    publishProgress(percent);
                                }
                                if (percent == 100) {
                                    // The loaded extension dictionaries are unloaded before
                                    // processFile overwrites the dictionary file.
                                    if (OpenWnnSimeji.getInstance() != null) {
                                        OpenWnnSimeji.getInstance().unloadExtDic();
                                    }
                                    processFile(dictionary);
                                }
                            }
                        });
                    } catch (Exception e) {

                    }
                }
                mIsNeedReload |= wasNeedReload;
            }

        }

        if (mIsNeedReload) {
            return true;
        }

        // Returns null rather than false when nothing was installed, and onPostExecute treats null
        // as no reload.
        return null;
    }

    /**
     * Resolves DICT_DIR and DICT_DIR plus name canonically, following dot-dot segments, and
     * accepts only paths strictly below the directory. For example, the name ../x resolves to the
     * parent and returns false. An IOException also counts as outside.
     */
    private static boolean isInsideDataDir(String name) {
        try {
            File base = new File(ExtendDictUtils.DICT_DIR).getCanonicalFile();
            File target = new File(ExtendDictUtils.DICT_DIR + name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The download is stored under the MD5 name and is copied to the dictionary's file path only
     * after its checksum matches.
     */
    final void processFile(ExtendDictionary dictionary) {
        if (!isInsideDataDir(dictionary.getMd5()) || !isInsideDataDir(dictionary.getFilepath())) {
            return;
        }
        File file = new File(ExtendDictUtils.DICT_DIR + dictionary.getMd5());
        if (file.exists()) {
            if (ExtendDictUtils.checkMd5(dictionary.getMd5(), file.getAbsolutePath())) {
                if (ExtendDictUtils.mHashMap != null) {
                    ExtendDictUtils.mHashMap.put(dictionary.getKey(), false);
                }
                ExtendDictUtils.copyFile(ExtendDictUtils.DICT_DIR + dictionary.getMd5(),
                        ExtendDictUtils.DICT_DIR + dictionary.getFilepath(), true);
                dictionary.setDownload(true);
                // The dictionary is selected automatically unless device fitting is on and its
                // type is 1.
                if (!ExtendDictUtils.mDeivceFit || dictionary.getType() != 1) {
                    dictionary.setSelected(true);
                }
                dictionary.setNeedDown(true);

                dictionary
                        .setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                ExtendDictUtils.saveExtDict(mContext, dictionary);
                // Type 1 dictionaries raise a notification flag, with a separate key when this
                // task runs as an update.
                if (dictionary.getType() == 1) {
                    if (mIsUpdate) {
                        SimejiPreference.save(mContext,
                                "key_dimen_dic_can_show_notification_update", true);
                    } else {
                        SimejiPreference.save(mContext,
                                "key_dimen_dic_can_show_notification", true);
                    }
                }
                mIsNeedReload = true;
            } else {
                // Deleting a mismatching download leaves mIsNeedReload false, so the caller's loop
                // tries again.
                file.delete();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress[0]);
        }
        if (textView != null) {
            textView.setText(progress[0] + "%");
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The extension dictionaries are reloaded only when doInBackground returned true, meaning
        // at least one dictionary was installed.
        if (result != null && result && OpenWnnSimeji.getInstance() != null) {
            OpenWnnSimeji.getInstance().loadExtDic();
        }

        if (finish != null) {
            finish.finish();
        }
    }

    public static interface ICloudDictFinish {
        public void finish();
    }

    public static interface ICloudDictUpdate {
        public void updateStatus(int percent);
    }

    public static interface IExtDictFilter {
        public boolean isAdd(ExtendDictionary extDictiont);
    }

}
