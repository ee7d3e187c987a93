/*
 * Runs one Social IME lookup as an AsyncTask. A cancelable progress dialog is attached to the
 * keyboard window, SocialIMEParser fetches candidates in the background, and they are wrapped as
 * online WnnWord entries for the listener. If nothing comes back or the request fails, the
 * background thread dismisses the dialog and posts an ErrorToastRunnable with the reason.
 * Cancelling the dialog sets mInterrupt, and onPostExecute then drops the result.
 */
package com.talrabex.android.input.simeji.mashup;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.Logging;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.IOException;
import java.util.ArrayList;

import jp.co.cymera.openwnn.WnnWord;

/**
 * Asynchronous task for loading Social IME candidates.
 *
 */
public class SocialIMETask extends AsyncTask<String, Integer, ArrayList<WnnWord>> {

    private static final String SOCIAL_IME_BLOCK_WORDS_STROKE = "でぶ";
    private static final String SOCIAL_IME_BLOCK_WORDS_RESULT = "@example_user";

    public interface ResultListener {
        public void result(ArrayList<WnnWord> list);
    }

    final OpenWnnSimeji mWnn;
    /**
     * Created when the task is constructed, so it posts to that thread's looper; this is where the
     * error toast runs.
     */
    private final Handler mHandler = new Handler();
    private String mMessage;
    private String mTitle;
    private ProgressDialog mDialog;
    private String mStroke;
    /**
     * Set only by the dialog's cancel listener and checked in onPostExecute to drop results the
     * user no longer waits for.
     */
    volatile boolean mInterrupt;
    private ResultListener mOnPostExecute;

    public SocialIMETask(OpenWnnSimeji wnn, ResultListener ref) {
        this(wnn, "Social IME", "Connecting...", ref);
    }

    public SocialIMETask(OpenWnnSimeji wnn, String title, String message, ResultListener onPostExecute) {
        mWnn = wnn;
        mTitle = title;
        mMessage = message;
        mOnPostExecute = onPostExecute;
    }

    @Override
    protected void onPreExecute() {
        mInterrupt = false;
        mDialog = new ProgressDialog(mWnn);
        mDialog.setTitle(mTitle);
        mDialog.setMessage(mMessage);
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
               mInterrupt = true;
            }});

        // The dialog's window takes the keyboard frame's token and the attached-dialog type, so it
        // is shown over the keyboard's window.
        Window w = mDialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.token = mWnn.getKeyboardFrame().getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        w.setAttributes(lp);

        mDialog.show();
    }

    @Override
    protected ArrayList<WnnWord> doInBackground(String... word) {
        Logging.I(SocialIMETask.class, "doInBackground:" + word);
        
        // Defaults to the no-candidate message; it switches to the error message only when the
        // request throws.
        int reason = R.string.no_candidate_on_social_ime;

        if (word != null && word[0].length() > 0) {
            mStroke = word[0];
            try {
                ArrayList<String> candidateList = SocialIMEParser.parse(mStroke);
                int len = candidateList.size();
                if (len > 0) {
                    ArrayList<WnnWord> wnnWordList = new ArrayList<WnnWord>(len);
                    for (int i = 0; i < len ; i++) {
                        String candidate = candidateList.get(i);
                        // Both checks are substring tests, so a stroke that is any part of the
                        // blocked stroke, such as "で", also filters a candidate that appears
                        // within the blocked result.
                        if ((SOCIAL_IME_BLOCK_WORDS_STROKE.contains(mStroke)) && (SOCIAL_IME_BLOCK_WORDS_RESULT.contains(candidate))) {
                            continue;
                        }
                        WnnWord wnnWord = new WnnWord(candidate, mStroke);
                        wnnWord.attribute = 0;
                        wnnWord.stroke = mStroke;
                        wnnWord.onlineime = true;
                        wnnWordList.add(wnnWord);
                        Logging.D("-- Web WnnWord[" + i + "]=" + wnnWord.candidate);
                    }
                    // Can be an empty list if every candidate was blocked; the listener then
                    // receives no words rather than an error toast.
                    return wnnWordList;
                }
            } catch (IOException wen) {
                wen.printStackTrace();
                reason = R.string.error_in_social_ime;
            }
        }

        // The dialog is dismissed here, so onPostExecute finds it not showing and never calls the
        // listener for a lookup that produced nothing.
        mDialog.dismiss();
        mHandler.post(new ErrorToastRunnable(SocialIMETask.this, reason));
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<WnnWord> result) {
        // Returns without calling the listener when the user cancelled or the dialog was already
        // dismissed by a failed lookup.
        if (mInterrupt || mDialog == null || !mDialog.isShowing()) return;
        mDialog.dismiss();
        if (mOnPostExecute != null) {
            mOnPostExecute.result(result);
        }
    }
}
