/*
 * Keeps per-key usage counts for the main process in two layers: a map of counts not yet saved,
 * and a JSON file of totals in the app's data directory. addCount queues an operator and signals a
 * throttle. The throttle's runnable applies the queued adds and calls getUserData, which merges
 * the file into memory, writes the merged totals over the file and clears memory.
 * getUploadDataFormat merges the same way without saving and encodes the result.
 * updateDataFromFile and saveData are called only from synchronized methods, which share the map.
 */
package jp.obdanor.simeji.userlog;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.App;
import android.util.Base64;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.obdanor.simeji.cloudinput.Throttle;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLogMain {
    private static UserLogMain mLog = null;
    
    /**
     * Written by addCount and setStatus on any thread and drained only by mUserLogThread.
     */
    ConcurrentLinkedQueue<UserLogOperator> mOperatorQueue = new ConcurrentLinkedQueue<UserLogOperator>();
    
    /**
     * Holds counts since the last successful save, not the totals; the file holds the totals.
     */
    private HashMap<String, Integer> mUserData = new HashMap<String, Integer>();

    private Throttle                 mThrottle = null;
    
    // the app's own data dir (/data/data/<package> for the device owner)
    private final static String FILENAME = App.instance.getApplicationInfo().dataDir + "/newuserlog.xml";
    
    /**
     * mUserLogThread is declared further down, but as a field initializer it is set before this
     * constructor body runs, so the throttle receives a non-null runnable.
     */
    private UserLogMain() {
        if (mThrottle == null) {
            HandlerThread thread = new HandlerThread("UserLogOperator");
            thread.start();
            Handler libHandler = new Handler(thread.getLooper());
            mThrottle = new Throttle("UserLogThrottle", mUserLogThread,  libHandler, 60000, 100000);
        }
    }
    
    public static synchronized UserLogMain getInstance() {
        if (mLog == null) {
            mLog = new UserLogMain();
        }
        return mLog;
    }
    
    public void addCount(String key) {
        if (!TextUtils.isEmpty(key)) {
            mOperatorQueue.add(new UserLogOperator(UserLogOperator.OP_ADD, key));
            mThrottle.onEvent(1);
            
            Logging.D("NewLog", "add count : key = " + key + ", pending.");
        }
    }
    
    public void setStatus(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            mOperatorQueue.add(new UserLogOperator(UserLogOperator.OP_SET_STATUS, key, value));
            mThrottle.onEvent(1);

            Logging.D("NewLog", "add count : " + key + " = " + value + ", pending.");
        }
    }

    /**
     * A new key starts at 1, so three adds of "a" leave a=3.
     */
    final synchronized void add(String key) {
        if (!TextUtils.isEmpty(key)) {
            int count = 1;
            if (mUserData.containsKey(key)) {
                count = mUserData.get(key) + 1;
            }
            mUserData.put(key, count);

            Logging.D("NewLog", "add count : key = " + key + ", count = " + count);
        }
    }

    /**
     * Adds each file count onto memory; a file of {"a":3} with a=2 in memory gives a=5. A missing
     * file leaves content empty, the JSONObject constructor throws, and memory stays as it was. A
     * non-integer value stops the merge at that key, with the keys before it already added.
     */
    private void updateDataFromFile() {
        BufferedReader reader = null;
        try {
            String content = "";
            
            File file = new File(FILENAME);
            
            String filed;
            if (file.exists() && file.isFile()) {
                reader = new BufferedReader(new FileReader(file));
                StringBuffer buffer = new StringBuffer();
                while ((filed = reader.readLine()) != null) {
                    buffer.append(filed);
                }
                content = buffer.toString();
            }

            JSONObject object = new JSONObject(content);
            Iterator<String> it = object.keys();
            while(it.hasNext()) {
                String key = it.next();
                if (!TextUtils.isEmpty(key)) {
                    int count = object.getInt(key);
                    if (mUserData.containsKey(key)) {
                        count += mUserData.get(key);
                    } 
                    mUserData.put(key, count);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try
                {
                    reader.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Overwrites the file with the current map and returns the number of non-empty keys visited. A
     * negative count is set to 0 in the map and left out of the file.
     */
    private int saveData() {
        BufferedWriter writer = null;
        int count = 0;
        boolean saved = false;
        try {
            File file = new File(FILENAME);
            writer = new BufferedWriter(new FileWriter(file, false));
            JSONObject object = new JSONObject();
            for (Iterator<String> it = mUserData.keySet().iterator(); it.hasNext();) {
                String key = it.next();
                if (!TextUtils.isEmpty(key)) {
                    count++;
                    int value = mUserData.get(key);
                    if (value < 0) {
                        mUserData.put(key, 0);
                    } else {
                        object.put(key, mUserData.get(key));
                    }
                }
            }
            writer.write(object.toString());
            // Closing here flushes the data before saved is set. The close in finally only matters
            // when an exception skipped this one.
            writer.close();
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A failed write after the file was truncated keeps the totals in memory for the next
        // flush; a file that could not be opened keeps its own.
        if (saved || writer == null) {
            resetdata();
        }
        return count;
    }
    
    /**
     * Merging and then saving moves every unsaved count into the file, after which memory is
     * cleared on success. The returned map is the live field, not a copy.
     */
    public synchronized Map<String, Integer> getUserData() {
        updateDataFromFile();
        for (String key : mUserData.keySet()) {
        	if (!TextUtils.isEmpty(key)) {
        		Logging.D("NewLog", "get data : key = " + key + ", value = " + String.valueOf(mUserData.get(key)));
        	}
        }

        saveData();
        
        return mUserData;
    }
    
    /**
     * Only counts above 0 are included, but ver and uid are added whenever the map has any key.
     * The result is Base64 of the JSON bytes, or null for an empty map or an error. Because memory
     * now holds file totals plus unsaved counts, a later save writes that combined total over the
     * file.
     */
    public synchronized String getUploadDataFormat() {
        updateDataFromFile();
        try {
            JSONObject object = new JSONObject();
            Set<String> set = mUserData.keySet();
            for (String key: set) {
                if (!TextUtils.isEmpty(key)) {
                    int count = mUserData.get(key);
                    if (count > 0) {
                        object.put(key, count);
                    }
                }
            }
            if (set.size() > 0) {
                object.put("ver", App.sVersionName);
                object.put("uid", SimejiMutiPreference.getUserId(App.instance));
                String data = object.toString();
                if (!TextUtils.isEmpty(data)) {
                    return Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public synchronized void resetdata() {
        mUserData.clear();
    }
    
    /**
     * Not synchronized and leaves memory untouched; sendLog calls it right after resetdata.
     */
    public void deleteData() {
        File file = new File(FILENAME);
        if (file != null && file.exists()) {
            file.delete();
        }
    }
    
    /**
     * Only OP_ADD operators change counts in this switch. Each throttled run ends with
     * getUserData, so the applied adds are saved to the file at once.
     */
    private Runnable mUserLogThread = new Runnable() {
        @Override
        public void run() {
            UserLogOperator operator = null;
            while ((operator = mOperatorQueue.poll()) != null) {
                switch (operator.type) {
                    case UserLogOperator.OP_ADD:
                        add((String)operator.param);
                        break;
                }
            }

            getUserData();
        }
    };
}
