/*
 * Runs cloud translation lookups on AsyncTasks so that only the newest request does any work.
 * cloudInputExAsync stores the caller's listener in a static field, pushes a new task on the
 * shared accessStack and starts it. Each task checks whether it is still on top of the stack, once
 * before and once after taking LOCK, so older queued requests return null without parsing and at
 * most one parse runs at a time. When a task finishes it removes itself from the stack and hands
 * its result, possibly null, to whatever listener is stored at that moment.
 */
package jp.obdanor.simeji.cloudinput.translation;

import android.os.AsyncTask;

import com.talrabex.android.input.simeji.util.Logging;

import java.util.Stack;
import java.util.concurrent.RejectedExecutionException;

public class CloudTranslationParserEx {
    
    public static int LONGUAGE_EN = 0;
    public static int LONGUAGE_ZH = 1;
    public static int LONGUAGE_KOR = 2;
    public static int LONGUAGE_JP = 3;

    /**
     * Indexed by the LONGUAGE_ constants, so an id maps straight to the code passed to the parser;
     * for example, 1 gives "zh".
     */
    private static String[] mLang = new String[] {
            "en", "zh", "kor", "jp"
    };

    
    static volatile Stack<AsyncTask> accessStack = new Stack<AsyncTask>();
    
    static final Object LOCK = new Object();
    
    public static String getLonguage(int id){
        // Ids at or past the array end fall back to English, so 7 yields "en".
        if(id >= mLang.length) id = LONGUAGE_EN;
        return mLang[id];
    }
    
    /**
     * Shared by all tasks, and each new call replaces it, so results of earlier tasks still in
     * flight go to the latest listener.
     */
    static TransLateListener mListener = null;
    
    public static void cloudInputExAsync(String query, int from, int to, TransLateListener listener) {
        // Null or empty queries start nothing and leave the stored listener unchanged.
        if (query != null && query.length() > 0) {
            mListener = listener;
            final CloudTranslateExAsyncTask task = new CloudTranslateExAsyncTask(from, to);
            synchronized (accessStack) {
                accessStack.push(task);
            }
            try {
                task.execute(query);
            } catch (RejectedExecutionException e) {
                Logging.D("RejectedExecutionException!!");
            }
        }
    }

    public interface TransLateListener {
        
        public void getString(String keyword);
        
    }

    static class CloudTranslateExAsyncTask extends AsyncTask<String, Integer, String> {
        
        private final int mFrom;
        private final int mTo;

        public CloudTranslateExAsyncTask(int from, int to) {
            mFrom = from;
            mTo = to;
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the most recently queued task does the lookup
            synchronized (accessStack) {
                AsyncTask peekAsync = accessStack.peek();
      
                if (this != peekAsync) {
                    return null;
                }
            }

            // LOCK makes parses run one at a time across tasks; the top-of-stack check is repeated
            // inside it because a newer request may have been queued while this task waited.
            try {
                synchronized (LOCK) {
                    synchronized (accessStack) {
                        AsyncTask peekAsync = accessStack.peek();
                        if (this != peekAsync) {
                            return null;
                        }
                    }
         
                    if (params[0] == null) {
                        return null;
                    }
                    
                    // The numeric from/to ids become language codes here; any exception from the
                    // parse is printed and the task yields null.
                    return DataParser.parseCloudTranslate(params[0],  CloudTranslationParserEx.getLonguage(mFrom),  CloudTranslationParserEx.getLonguage(mTo));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            synchronized (accessStack) {
                // Runs on the UI thread before the callback, whether or not this task did the
                // lookup.
                accessStack.remove(this);
            }

            try {
                if (mListener != null) {
                    // Superseded or failed tasks also call back, with null.
                    mListener.getString(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
