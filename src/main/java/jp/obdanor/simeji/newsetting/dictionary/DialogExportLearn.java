/*
 * Writes the user's Japanese and English dictionary words to a JSON file on external storage while
 * a progress dialog is shown. Building the dialog starts the export at once on a worker thread.
 * startExportSimeji gathers each word list through its UserDictionaryOperation, stores readings
 * and candidates as parallel arrays under the four public keys, and write replaces the file.
 * Whatever the outcome, the worker then tells the caller's Handler with message what -1, so
 * closing the dialog is left to the caller. Failures also show an error toast through that
 * Handler.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import jp.obdanor.ime.engine.UserDictionaryOperation;
import jp.obdanor.simeji.util.Util;
import jp.co.cymera.openwnn.WnnWord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogExportLearn extends Dialog{

    /**
     * Supplied by the caller; it receives the error toast and the final what -1 message, so these
     * run on its thread rather than on the worker.
     */
    Handler mHandler;
    private TextView mMessageText;
    private ProgressBar mProg;
    private int mMsgId = -1;

    private final static int MAX_WORD_COUNT  = 10000;

    private WnnWord[] mSortDataEN;
    private WnnWord[] mSortDataJAJP;

    private static final String KEY_MSGID = "key_msgid";

    /**
     * Separate operations for the Japanese (true) and English (false) user dictionaries, created
     * before the export thread starts and afterwards used only on that thread.
     */
    private UserDictionaryOperation mJAOperation;
    private UserDictionaryOperation mENOperation;

    /**
     * JSON keys of the export file; index i of each _KEY array pairs with index i of the matching
     * _VALUE array, and DialogImportLearn reads the same strings.
     */
    public final static String JAJP_KEY = "JAJP_KEY";
    public final static String JAJP_VALUE = "JAJP_VALUE";
    public final static String EN_KEY = "EN_KEY";
    public final static String EN_VALUE = "EN_VALUE";

    public DialogExportLearn(Context context, Handler handler) {
        this(context, R.style.setting_dialog, handler);
    }

    public DialogExportLearn(Context context, int theme, Handler handler) {
        super(context, theme);
        mHandler = handler;
        init();
    }

    /**
     * Runs from the constructor, so the export begins as soon as the dialog object is built, even
     * before show().
     */
    private void init() {
        mJAOperation = new UserDictionaryOperation(true);
        mENOperation = new UserDictionaryOperation(false);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.setting_progress_df, null);
        mMessageText = (TextView) root.findViewById(R.id.setting_progress_message);

        mMsgId = getMsgId();
        if (mMsgId != -1) {
            mMessageText.setText(mMsgId);
        }

        mProg = (ProgressBar) root.findViewById(R.id.setting_progress_prog);

        addContentView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        startExportSimejiWithProgress();
    }

    private int getMsgId() {
        return R.string.export_simeji_dictionary_message;
    }

    /**
     * Replaces the text and hides the spinner, for showing a final message without the progress
     * indicator.
     */
    public void setMessage(int resId) {
        mMessageText.setText(resId);
        mProg.setVisibility(View.GONE);
    }

    private synchronized void startExportSimejiWithProgress() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception, including a RuntimeException from the dictionary, is caught here
                // and turned into a toast posted to mHandler, so the toast runs on the handler's
                // thread instead of this worker.
                try {
                    startExportSimeji("/Simeji/simeji_user_dic.txt");
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Util.showToast(getContext(), R.string.simeji_settings_o_error);
                        }
                    });
                } finally {
                    // Runs after success or failure: it waits 500 ms (an interrupt only ends the
                    // wait early) and then sends what -1, the one completion signal the caller
                    // gets.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                    }
                    mHandler.sendEmptyMessage(-1);
                }
            }
        });
        t.setName("startExportSimejiWithProgress");
        t.start();
    }

    /**
     * Builds {JAJP_KEY:[strokes], JAJP_VALUE:[candidates], EN_KEY:[...], EN_VALUE:[...]}. For
     * Japanese words (かな, 仮名) and (あ, 亜), the Japanese arrays become ["かな","あ"] and ["仮名","亜"].
     * Empty lists give empty arrays, not missing keys.
     */
    final void startExportSimeji(String path) throws IOException, JSONException {
        JSONObject write = new JSONObject();

        JSONArray jajpKey = new JSONArray();
        JSONArray jajpValu = new JSONArray();
        write.put(JAJP_KEY, jajpKey);
        write.put(JAJP_VALUE, jajpValu);
        List<WnnWord> wordsJAJP = getWordsJAJP();
        for(WnnWord word : wordsJAJP) {
            jajpKey.put(word.stroke);
            jajpValu.put(word.candidate);
        }

        JSONArray enKey = new JSONArray();
        JSONArray enValu = new JSONArray();
        write.put(EN_KEY, enKey);
        write.put(EN_VALUE, enValu);
        List<WnnWord> wordsEN = getWordsEN();
        for(WnnWord word : wordsEN) {
            enKey.put(word.stroke);
            enValu.put(word.candidate);
        }
        write(path, write);
    }

    /**
     * The JSON follows the order of the list returned here, which is the order getWords gave it.
     */
    private List<WnnWord> getWordsJAJP() {
        List<WnnWord> words = mJAOperation.getWords();
        compareToJAJP(words);
        return words;
    }

    /**
     * Copies the list into mSortDataJAJP and sorts only that array by stroke, leaving the list's
     * order unchanged; a word with a null stroke would make the comparator throw.
     */
    private void compareToJAJP(List<WnnWord> words) {
        mSortDataJAJP = new WnnWord[words.size()];
        words.toArray(mSortDataJAJP);
        Arrays.sort(mSortDataJAJP, getComparatorJAJP());
    }

    private Comparator<WnnWord> getComparatorJAJP() {
        return new ListComparator();
    }

    private List<WnnWord> getWordsEN() {
        List<WnnWord> words = mENOperation.getWords();
        compareToEN(words);
        return words;
    }

    /**
     * Same as the Japanese side: only mSortDataEN is sorted, and the list keeps its order.
     */
    private void compareToEN(List<WnnWord> words) {
        mSortDataEN = new WnnWord[words.size()];
        words.toArray(mSortDataEN);
        Arrays.sort(mSortDataEN, getComparatorEN());
    }

    private Comparator<WnnWord> getComparatorEN() {
        return new ListComparator();
    }

    // Sorts words by reading, ascending.
    class ListComparator implements Comparator<WnnWord> {
        @Override
        public int compare(WnnWord lhs, WnnWord rhs) {
            // String.compareTo orders by UTF-16 code units, so "B" sorts before "a" and katakana
            // readings after hiragana ones.
            return lhs.stroke.compareTo(rhs.stroke);
        }
    }

    /**
     * file is a path under the external storage root, such as "/Simeji/simeji_user_dic.txt". The
     * /Simeji folder is created first when absent, and any existing file is deleted so the new one
     * replaces it.
     */
    private void write(String file, JSONObject data) throws IOException {
        String rootPath = Environment.getExternalStorageDirectory().getPath();
        File sim = new File(rootPath + "/Simeji");
        if (!sim.isDirectory())
            sim.mkdir();
        File sd = new File(rootPath + file);
        if (sd.exists())
            sd.delete();
        sd.createNewFile();
        PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(sd)));
        // The whole JSON object goes on one line, which suits the import side, since it joins
        // lines without separators.
        pw.println(data.toString());
        pw.close();
        // PrintWriter swallows IOExceptions, so checkError after close is the only way a failed
        // write surfaces; the thrown exception sends the worker to its toast path.
        if (pw.checkError())
            throw new IOException("Failed to write " + sd.getPath());
    }
}
