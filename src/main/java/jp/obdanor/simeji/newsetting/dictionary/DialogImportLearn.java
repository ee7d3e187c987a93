/*
 * Asks the user to confirm and then loads the dictionary file written by DialogExportLearn back
 * into the input engine's custom dictionary, showing progress. The OK button switches the dialog
 * to its progress layout and starts a worker thread. The worker reads /Simeji/simeji_user_dic.txt
 * from external storage, parses the four parallel JSON arrays, and hands the Japanese pairs and
 * then the English pairs to BaiduImeEngineJni.CustomDictAddArray in one batch each. The worker
 * never touches views; it sends messages to mHandler, which updates progress, shows toasts and
 * dismisses. The volatile mKill flag, set by cancel, dismiss or stopLoading, stops the worker at
 * its parsing-loop checks.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;

import jp.obdanor.ime.engine.BaiduImeEngineJni;
import jp.obdanor.ime.engine.CustomTerm;
import jp.obdanor.simeji.util.Util;
import jp.co.cymera.openwnn.WnnWord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogImportLearn extends Dialog {

    /**
     * Same key strings that DialogExportLearn writes.
     */
    private static final String EN_KEY = "EN_KEY";
    private static final String EN_VALUE = "EN_VALUE";
    private static final String JAJP_KEY = "JAJP_KEY";
    private static final String JAJP_VALUE = "JAJP_VALUE";

    private TextView mLocation;
    private TextView mMessage;
    private Button mOkBtn;
    private Button mCloseBtn;
    private TextView mProg;
    private ProgressBar mProgress;
    public static final String USER_DIC_PATH = "/Simeji/simeji_user_dic.txt";
    /**
     * Written on the UI thread and read by the import worker; volatile makes a cancel visible to
     * the worker's next loop check.
     */
    volatile boolean mKill;

    private final int WHAT_SHOW_TOAST = 0;
    private final int WHAT_UPDATE_PROGRESS = 1;
    private final int WHAT_HIDE_PROGRESS = 2;
    private final int WHAT_COMPLETE_LOADING = 3;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the dialog; every view change and toast from the worker goes through here.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // msg.what defaults to 0, so the JSON error paths, which never set what, also land
            // here.
            case WHAT_SHOW_TOAST:
                String str = (String) msg.obj;
                Util.showToast(getContext(), str);
                break;
            case WHAT_UPDATE_PROGRESS:
                setProgress(msg.arg1, msg.arg2);
                break;
            case WHAT_HIDE_PROGRESS:
                hideProgressVisibility();
                break;
            // Sent both on success and when the file is missing, so a missing file also ends with
            // the finished toast and a dismiss; any exception from the toast or dismiss is
            // ignored.
            case WHAT_COMPLETE_LOADING:
                try {
                    String format = getContext().getString(R.string.import_dictionary_finished);
                    Util.showToast(getContext(), format);
                    dismiss();
                } catch (Exception e) {
                }
                break;
            default:
                break;
            }
        }
    };

    public DialogImportLearn(Context context) {
        this(context, R.style.setting_dialog);
    }

    public DialogImportLearn(Context context, int theme) {
        super(context, theme);
        init();
    }

    /**
     * Also raises mKill, so the worker stops at its next check when the dialog closes by any route
     * that calls dismiss().
     */
    @Override
    public void dismiss() {
        mKill = true;
        super.dismiss();
    }

    /**
     * Runs from the constructor. The mClickToDecide and mHandler field initializers have already
     * run by then, so the listener set here is not null.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.setting_dictionary_io_df, null);

        TextView titleMessage = (TextView) root.findViewById(R.id.setting_dict_io_title);
        titleMessage.setText(R.string.preference_import_dictionary_title);
        mMessage = (TextView) root.findViewById(R.id.setting_dict_io_message);
        mMessage.setText(R.string.preference_import_dictionary_summary);

        mLocation = (TextView) root.findViewById(R.id.setting_dict_io_location);
        mProg = (TextView) root.findViewById(R.id.setting_dict_io_progress);

        mProgress = (ProgressBar) root.findViewById(R.id.setting_dict_io_progbar);
        mProgress.setProgress(0);
        mProgress.setVisibility(View.GONE);

        mOkBtn = (Button) root.findViewById(R.id.setting_dict_io_btn_ok);
        mOkBtn.setOnClickListener(mClickToDecide);

        mCloseBtn = (Button) root.findViewById(R.id.setting_dict_io_btn_cancel);
        mCloseBtn.setOnClickListener(mClickToDecide);

        addContentView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the percentage in the bar and "count/total" as text. For example, 3 of 8 gives 300/8 =
     * 37 by integer division and "3/8". total must not be 0, which addDictionaries ensures by
     * sending no progress then.
     */
    public void setProgress(int progress, int total) {
        mProgress.setProgress(progress * 100 / total);
        mProg.setText(new StringBuilder().append(progress)
                .append("/").append(total).toString());
    }

    public void setProgress(String value) {
        mProg.setText(value);
    }

    /**
     * Layout during an import: the progress bar and counter replace the message, location and OK
     * button, while the close button stays so the import can be stopped.
     */
    public void showProgressVisibility() {
        mProgress.setVisibility(View.VISIBLE);
        mProg.setVisibility(View.VISIBLE);
        mMessage.setVisibility(View.GONE);
        mLocation.setVisibility(View.GONE);
        mOkBtn.setVisibility(View.GONE);
        mCloseBtn.setVisibility(View.VISIBLE);
    }

    public void showOnlyCloseButton() {
        mOkBtn.setVisibility(View.GONE);
        mCloseBtn.setVisibility(View.VISIBLE);
    }

    public void hideProgressVisibility() {
        mProgress.setVisibility(View.GONE);
        mProg.setVisibility(View.GONE);
        mMessage.setVisibility(View.VISIBLE);
        mLocation.setVisibility(View.VISIBLE);
        mOkBtn.setVisibility(View.VISIBLE);
        mCloseBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the UI thread and clears any earlier kill flag before the worker starts, so a second
     * import after a cancel is not stopped at once.
     */
    final void startImportSimejiWithProgress(final String path) {
        mKill = false;
        showProgressVisibility();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                startImportSimejiOnAnotherThread(path);
            }
        });
        t.setName("startImportSimejiWithProgress");
        t.start();
    }

    /**
     * path is relative to the external storage root.
     */
    final void startImportSimejiOnAnotherThread(String path) {
        String rootPath = Environment.getExternalStorageDirectory().getPath();
        File sd = new File(rootPath + path);
        // A missing file is not treated as an error: the worker ends with the same completion
        // message as a successful import.
        if (!sd.isFile()) {
            mHandler.sendEmptyMessage(WHAT_COMPLETE_LOADING);
            return;
        }

        String jsonStr = null;
        // Read failures show the exception message with the default file path and return; the
        // dialog stays in its progress layout until closed.
        try {
            jsonStr = getFileString(sd);
        } catch (IOException e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = WHAT_SHOW_TOAST;
            msg.obj = e.getMessage() + ":" + rootPath + USER_DIC_PATH;
            mHandler.sendMessage(msg);
            return;
        }

        // Each language's arrays are fetched separately; a missing or non-array key for either
        // language returns before anything is added.
        JSONObject write;
        JSONArray jajpKey, jajpValu;
        try {
            write = new JSONObject(jsonStr);
            jajpKey = write.getJSONArray(JAJP_KEY);
            jajpValu = write.getJSONArray(JAJP_VALUE);
        } catch (JSONException e) {
            String errText = e.getMessage() + ":" + rootPath + USER_DIC_PATH;
            Message msg = Message.obtain();
            msg.obj = errText;
            mHandler.sendMessage(msg);
            return;
        }

        JSONArray enKey, enValu;
        try {
            enKey = write.getJSONArray(EN_KEY);
            enValu = write.getJSONArray(EN_VALUE);
        } catch (JSONException e) {
            String errText = e.getMessage() + ":" + rootPath + USER_DIC_PATH;
            Message msg = new Message();
            msg.obj = errText;
            mHandler.sendMessage(msg);
            return;
        }

        // total counts every array slot of both languages, including ones skipped below, and is
        // the progress denominator. For example, 10 Japanese and 5 English slots with 2 empty
        // Japanese entries report 8/15 after the first batch and 13/15 at the end.
        int jajpLen = jajpKey.length();
        int enLen = enKey.length();

        int total = jajpLen + enLen;
        int i = 0;
        int size = 0;

        LinkedList<WnnWord> wnnWords = new LinkedList<WnnWord>();
        // Index i of the key array pairs with index i of the value array. A slot whose getString
        // fails, for instance past the end of the value array, is skipped, as is a pair with an
        // empty reading or word.
        for (i = 0, size = jajpKey.length(); i < size; i++) {
            String left = null;
            String right = null;
            try {
                left = jajpKey.getString(i);
                right = jajpValu.getString(i);
            } catch (JSONException e) {
                continue;
            }
            if (left.length() > 0 && right.length() > 0) {
                WnnWord word = new WnnWord();
                word.stroke = left;
                word.candidate = right;
                wnnWords.add(word);
            }

            // Cancel is checked once per Japanese slot that parses; returning here sends no
            // message, so the dialog is left as the cancel made it.
            if (mKill)
                return;
        }

        // All Japanese pairs go to the engine in one call, counted from 0 in the progress.
        if (!addDictionaries(wnnWords, 0, total, true)) {
            return;
        }

        // Number of Japanese words handed over; the English batch's progress starts from here.
        int index = wnnWords.size();
        wnnWords.clear();

        for (i = 0, size = enKey.length(); i < size; i++) {
            String left = null;
            String right = null;
            try {
                left = enKey.getString(i);
                right = enValu.getString(i);
            } catch (JSONException e) {
                continue;
            }
            if (left.length() > 0 && right.length() > 0) {
                WnnWord word = new WnnWord();
                word.stroke = left;
                word.candidate = right;
                wnnWords.add(word);
            } else {
                continue;
            }

            // In this loop only kept pairs reach the check, since empty ones continue past it.
            if (mKill)
                return;
        }

        if (!addDictionaries(wnnWords, index, total, false)) {
            return;
        }

        index += wnnWords.size();
        wnnWords.clear();

        // Reached after both batches have been handed to the engine; the handler toasts and
        // dismisses.
        mHandler.sendEmptyMessage(WHAT_COMPLETE_LOADING);
    }

    public void stopLoading() {
        mKill = true;
    }

    /**
     * Lines are joined with no separator; the exporter writes its JSON on a single line, so its
     * files lose nothing here.
     */
    private String getFileString(File sd) throws IOException {
        FileReader fr = new FileReader(sd);
        BufferedReader br = new BufferedReader(fr);
        StringBuilder sb = new StringBuilder();
        String nline = null;
        while ((nline = br.readLine()) != null) {
            sb.append(nline);
        }
        br.close();
        fr.close();
        return sb.toString();
    }

    /**
     * from is the number of words already added, so the progress message reports from +
     * words.size() out of total; for example, from 8 with 5 English words gives 13. With total 0
     * it returns before the engine call and the message, which keeps setProgress from dividing by
     * zero.
     */
    private boolean addDictionaries(final LinkedList<WnnWord> words, final int from, final int total, final boolean isJaJp) {
        if (total == 0)
            return true;

        int sum = words.size();
        CustomTerm[] terms = new CustomTerm[words.size()];
        for (int i = 0; i < words.size(); ++i) {
            terms[i] = new CustomTerm();
            terms[i].reading = words.get(i).stroke;
            terms[i].word = words.get(i).candidate;

            // A null reading or word becomes an empty string before the native call.
            if (terms[i].reading == null) {
                terms[i].reading = "";
            }
            if (terms[i].word == null) {
                terms[i].word = "";
            }
        }
        // isJaJp tells the engine which language this batch belongs to.
        BaiduImeEngineJni.CustomDictAddArray(terms, isJaJp);

        Message msg = new Message();
        msg.what = WHAT_UPDATE_PROGRESS;
        msg.arg1 = from + sum;
        msg.arg2 = total;
        mHandler.sendMessage(msg);

        return true;
    }

    /**
     * OK starts the import of the fixed file path. Cancel raises mKill before dismissing, which
     * stops a running worker at its next check.
     */
    private View.OnClickListener mClickToDecide = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.setting_dict_io_btn_ok:
                startImportSimejiWithProgress(USER_DIC_PATH);
                UserLog.setUU(217);
                break;
            case R.id.setting_dict_io_btn_cancel:
                mKill = true;
                dismiss();
                break;
            }
        }
    };

}
