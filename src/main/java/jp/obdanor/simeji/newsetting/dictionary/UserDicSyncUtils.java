/*
 * Synchronizes the engine's custom user dictionary file with a server and lists its terms.
 * autoUpdate uploads files/dict/custom.dat for a logged-in paying user. When the response carries
 * a valid dictionary, it overwrites that file through extractDict and reloads the engine's custom
 * dictionary from the directory. getUserWords reads the terms the engine currently holds, and
 * deleteExtractDict removes the file and reloads.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.content.Context;

import android.util.Base64;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.SessionManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.obdanor.ime.engine.BaiduImeEngineJni;
import jp.obdanor.ime.engine.CustomTerm;
import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.co.cymera.openwnn.WnnWord;

public class UserDicSyncUtils {

    /**
     * Does nothing without a session id or when the user is not paid. datPath is only stored in
     * preferences, and the uploaded file is custom.dat under the files directory.
     */
    public static final void autoUpdate(final Context context, final String datPath) {

        final String sessionId = SessionManager.getSession(context).getSessionId();
        if (sessionId == null
                || UserInfoHelper.isPayed(context) != true) {
            return;
        }

        SimejiPreference.save(context, "opt_dictsync_actionupdate", datPath);
        final String customDic = (new File(context.getFilesDir(), "dict")).getPath();
        final String path = customDic + File.separator + "custom.dat";
        final DicSyncHttpTask.IDicUploadManager mng = new DicSyncHttpTask.IDicUploadManager() {

            @Override
            public void onComplete(int result) {
                // A result of -1 is recorded as a UserLog count, and other results are ignored.
                if (result == -1) {
                    UserLog.addCount(context, 765);
                }
            }

            @Override
            public void onResult(String jsonString) {
                try {
                    JSONObject json = new JSONObject(jsonString);
                    int errno = json.getInt("errno");
                    if (errno != 0) {
                        return;
                    }
                    byte[] dictData = Base64.decode(json.getString("data"), Base64.DEFAULT);
                    // Rejects payloads shorter than 2 * Float.SIZE / 8 = 8 bytes or not a multiple
                    // of 4 bytes. For example, 12 bytes pass while 10 or 6 bytes are dropped,
                    // which leaves the existing file and engine state unchanged.
                    if (dictData.length < 2 * Float.SIZE / 8 || dictData.length % 4 != 0) {
                        return;
                    }
                    extractDict(context, dictData);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Reached only when errno was 0 and decoding and writing succeeded; any exception
                // returns before the reload.
                BaiduImeEngineJni.CustomDictReload(customDic);
            }

            @Override
            public void onProgress(int progress) {
            }
        };

        DicSyncHttpTask.upload(context, path, mng, sessionId);
    }

    /**
     * Overwrites custom.dat with the given bytes. A write failure is rethrown to the caller, while
     * a failure on close is ignored. FileOutputStream fails if the dict directory does not exist.
     */
    public static void extractDict(final Context context, final byte[] dictBytes) throws IOException {
        String customDictPath = (new File(context.getFilesDir(), "dict")).getPath();
        String customDictPathName = customDictPath + File.separator + "custom.dat";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(customDictPathName);
            fos.write(dictBytes);
        } catch (IOException e) {
            throw e;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Maps each engine term to a WnnWord, with the reading as stroke and the word as candidate,
     * and a null term gives an empty WnnWord in its slot. A non-empty result is a fixed-size list
     * backed by the array, so adding or removing throws, while the empty case returns a modifiable
     * ArrayList.
     */
    public static List<WnnWord> getUserWords() {
        List<WnnWord> list;
        CustomTerm[] words = BaiduImeEngineJni.GetAllCustomTerm(true);
        if (words == null || words.length == 0) {
            list = new ArrayList<WnnWord>();
        } else {
            WnnWord[] svrWords = new WnnWord[words.length];
            for (int i = 0; i < svrWords.length; i++) {
                CustomTerm term = words[i];
                svrWords[i] = new WnnWord();
                if (term != null) {
                    svrWords[i].stroke = term.reading;
                    svrWords[i].candidate = term.word;
                }
            }
            list = Arrays.asList(svrWords);
        }

        return list;
    }

    public static void deleteExtractDict(final Context context) {
        String customDictPath = (new File(context.getFilesDir(), "dict")).getPath();
        String dictPathName = customDictPath + File.separator + "custom.dat";
        File dict = new File(dictPathName);
        if (dict != null && dict.exists()) {
            dict.delete();
        }
        // Reloads even when there was no file to delete, so the engine is refreshed in both cases.
        BaiduImeEngineJni.CustomDictReload(customDictPath);
    }
}
