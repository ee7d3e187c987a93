/*
 * Keeps the catalogue of extension dictionaries and drives their download, verification and
 * loading into the native input engine. Each dictionary is stored in the preference store under
 * its own key, and a separate key list lets getExtDictList rebuild the catalogue, falling back to
 * built-in defaults when no list exists. A JSON list from the server is merged into the stored
 * entries, and md5 changes are noted in a static map. loadExtDict first unloads every id recorded
 * in the loading-ids preference, then loads each downloaded, selected dictionary and records the
 * new ids. A type 1 dictionary is offered only on devices that pass a model check, is cached in a
 * static field, and is loaded through a separate engine call after an md5 check.
 */
package jp.obdanor.simeji.extdic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import jp.obdanor.ime.engine.BaiduImeEngine;
import jp.obdanor.ime.engine.BaiduImeEngineJni;
import jp.obdanor.simeji.AsyncTaskManager;
import jp.obdanor.simeji.notification.PushNotificationManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendDictUtils {
    /**
     * Default data directory; init replaces it with the app's real data directory plus a trailing
     * slash. Every file path here is built by appending a dictionary's file path to this string.
     */
    public static String DICT_DIR = "/data/data/com.talrabex.android.input.simeji/";
    /**
     * Preference key holding the List of dictionary keys; while it is absent, getExtDictList falls
     * back to getDefaultDicts.
     */
    public static final String KEY_EXTDICT_DICTKEYS = "key_extdict_dictkeys";
    /**
     * Preference key holding the semicolon-separated ids from the last load, which releaseExtDict
     * reads back to unload them.
     */
    public static final String KEY_EXTDICT_LOADING_IDS = "key_extdict_loading_ids";
    /**
     * Prefix for per-dictionary entries, so a dictionary keyed "acg.dat" is stored under
     * "key_extdict_acg.dat".
     */
    public static final String KEY_EXTDDICT = "key_extdict_";

    /**
     * Maps a key to true when the last parsed server list carried an md5 that differs from a
     * non-empty stored one, and to false in every other case.
     */
    public static HashMap<String, Boolean> mHashMap = new HashMap<String, Boolean>();
    /**
     * Cached type 1 dictionary. It starts as an empty object, so callers check its type before
     * use; getExtDictList and get3WordDicStruct(Context) replace it when they find a type 1 entry.
     */
    public static ExtendDictionary mDiementionCD = new ExtendDictionary();
    /**
     * Whether this device may use the type 1 dictionary; only init sets it, and getDefaultDicts
     * and parserExtDictString read it.
     */
    public static boolean mDeivceFit = false;

    /**
     * Must run before the other methods, because it rewrites DICT_DIR and sets the device-fit flag
     * they depend on.
     */
    static public void init(final Context context) {
        DICT_DIR = context.getApplicationInfo().dataDir + "/";
        // A saved positive result wins. Otherwise the model check runs only if no earlier check
        // was recorded, so a device that failed once stays unfit without checking again.
        if (SimejiPreference.load(context, "key_device_fit_for_dimen_dic", false)) {
            mDeivceFit = true;
        } else if (!SimejiPreference.load(context, "key_has_check_device_fit_for", false)
                && isDeviceFitFor3dWordDic()) {
            mDeivceFit = true;
        }

        // When the device fits but no type 1 entry is cached yet, a check task runs with an empty
        // callback, only for what the task itself does.
        if (mDeivceFit && mDiementionCD.getType() != 1) {
            new ExtDictCheckAsyncTask(context, new ExtDictCheckAsyncTask.IExtDictCheckFinish() {
                @Override
                public void finish() {
                }
            }).execute();

        }
    }

    /**
     * Returns a fresh empty dictionary when nothing of the right type is stored; callers treat its
     * empty key as "absent". The download flag is refreshed from the disk on every read.
     */
    static public ExtendDictionary getExtDictionary(Context context, String key) {
        ExtendDictionary extDictionery = new ExtendDictionary();
        Object obj = SimejiPreference.getObject(context, KEY_EXTDDICT + key);
        if (obj instanceof ExtendDictionary) {
            extDictionery = (ExtendDictionary) obj;
            extDictionery.setDownload(isDownload(extDictionery));
        }
        return extDictionery;
    }

    /**
     * Builds the built-in catalogue: the type 1 dictionary first when the device fits, then three
     * fixed entries. With isSave each entry is persisted, so later getExtDictList calls read from
     * preferences and do not come back here.
     */
    static public List<ExtendDictionary> getDefaultDicts(Context context, boolean isSave) {
        List<ExtendDictionary> list = new ArrayList<ExtendDictionary>();
        List<String> keyList = new ArrayList<String>();

        ExtendDictionary dimen = new ExtendDictionary();
        if (mDeivceFit) {
            // The helper fills the fixed fields but not the type, so the type is set right after.
            get3WordDicStruct(dimen);
            dimen.setType(1);
            list.add(dimen);
            keyList.add(dimen.getKey());
            if (isSave) {
                saveExtDict(context, dimen);
            }
        }

        ExtendDictionary funny = new ExtendDictionary();
        funny.setEnName("The Funny Dictionary");
        funny.setExample("きらい …本当は好き");
        funny.setFilepath("funny.dat");
        funny.setJpName("面白変換辞書");
        funny.setMd5("1c04437e8cadb5946187ddbaf038ff74");
        funny.setNum("499");
        funny.setSize("28");
        funny.setTime("2014-03-06 18:13:19");
        funny.setReleaseTime("2014-03-06 18:13:19");
        funny.setVersion("14030618");
        funny.setKey("funny.dat");
        list.add(funny);
        keyList.add(funny.getKey());
        if (isSave) {
            saveExtDict(context, funny);
        }

        ExtendDictionary acg = new ExtendDictionary();
        acg.setEnName("Animation/Character/Game Dictionary");
        acg.setExample("わんぴーす 海賊なら!!!信じるものはてめェで決めろォ!!!!");
        acg.setFilepath("acg.dat");
        acg.setJpName("アニメ、キャラクター、ゲーム辞書");
        acg.setMd5("6af52fdfad0ef23b2ea5f364c3a6d906");
        acg.setNum("379");
        acg.setSize("23");
        acg.setTime("2014-03-07 15:57:07");
        acg.setReleaseTime("2014-03-06 18:13:19");
        acg.setVersion("14030715");
        acg.setKey("acg.dat");
        list.add(acg);
        keyList.add(acg.getKey());
        if (isSave) {
            saveExtDict(context, acg);
        }

        ExtendDictionary kaomoji = new ExtendDictionary();
        kaomoji.setEnName("Kaomoji Dictionary");
        kaomoji.setExample("くろえーるめーる (^q^)くおえうえーーーるえうおおおｗｗｗ");
        kaomoji.setFilepath("kaomoji.dat");
        kaomoji.setJpName("顔文字辞書");
        kaomoji.setMd5("d9df5fc7e32fcc5b842e89327139494b");
        kaomoji.setNum("389");
        kaomoji.setSize("23");
        kaomoji.setTime("2014-03-06 18:33:01");
        kaomoji.setReleaseTime("2014-03-06 18:13:19");
        kaomoji.setVersion("14030618");
        kaomoji.setKey("kaomoji.dat");
        list.add(kaomoji);
        keyList.add(kaomoji.getKey());
        if (isSave) {
            saveExtDict(context, kaomoji);

            // The key list is written only after every entry is saved, so each key in it has a
            // stored entry.
            SimejiPreference.setObject(context, KEY_EXTDICT_DICTKEYS, keyList);
        }

        return list;
    }

    /**
     * Saves at once so the flag survives a restart.
     */
    public static void setNeedDown(Context context, ExtendDictionary extDictionery, boolean down) {
        extDictionery.setNeedDown(down);
        saveExtDict(context, extDictionery);
    }

    public static void setNeedDown(Context context, List<ExtendDictionary> list, boolean down) {
        for (ExtendDictionary e : list) {
            setNeedDown(context, e, down);
        }
    }

    /**
     * Unicode escapes are decoded before parsing. An element is skipped when its "file" is empty
     * or resolves outside DICT_DIR, or when it is type 1 on an unfit device. A JSONException stops
     * the loop, but entries saved before it stay saved and the key list is not rewritten.
     */
    public static void parserExtDictString(Context context, String extDictList) {
        if (context == null || TextUtils.isEmpty(extDictList)) {
            return;
        }
        extDictList = decode(extDictList);

        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(extDictList);
            List<String> keysList = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String key = jsonObject.getString("file");
                // Rejecting names that resolve outside the data directory keeps the later DICT_DIR
                // + key file operations inside it; for example "../x.dat" is dropped.
                if (TextUtils.isEmpty(key) || !isInsideDir(DICT_DIR, key)) {
                    continue;
                }
                // Starts from the stored entry, so fields the JSON does not carry, such as
                // selection, keep their values.
                ExtendDictionary ed = getExtDictionary(context, key);
                int type = jsonObject.optInt("type", 0);
                if (type == 1 && !mDeivceFit) {
                    continue;
                }
                ed.setReleaseTime(jsonObject.optString("time", "--"));
                // The comparison must run before setMd5 overwrites the stored value. Stored "a"
                // and server "b" give true; either value empty, or both equal, gives false.
                String md5 = jsonObject.optString("md5", "");
                if (ed.getMd5().equals("") || md5.equals("")) {
                    mHashMap.put(ed.getKey(), false);
                } else if (!ed.getMd5().equals(md5)) {
                    mHashMap.put(ed.getKey(), true);
                } else {
                    mHashMap.put(ed.getKey(), false);
                }
                ed.setMd5(md5);
                ed.setVersion(jsonObject.optString("version", ""));
                ed.setEnName(jsonObject.optString("en", ""));
                ed.setJpName(jsonObject.optString("jp", ""));
                ed.setExample(jsonObject.optString("example", "--"));
                ed.setNum(jsonObject.optString("num", "0"));
                ed.setSize(jsonObject.optString("size", "0"));
                ed.setFilepath(key);
                ed.setKey(key);
                ed.setType(jsonObject.optInt("type", 0));
                ed.setDicUrl(jsonObject.optString("url", ""));

                // The list holds only accepted keys. It is written only when at least one entry
                // was accepted, so an empty or fully filtered list leaves the previous key list in
                // place.
                keysList.add(key);

                saveExtDict(context, ed);
            }
            if (keysList.size() > 0) {
                SimejiPreference.setObject(context, KEY_EXTDICT_DICTKEYS, keysList);
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Canonical paths resolve ".." and links, so real locations are compared. The separator
     * appended to base stops "/data/app" from matching a sibling "/data/appx". Any IOException
     * counts as outside.
     */
    private static boolean isInsideDir(String dirPath, String fileName) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            String target = new File(dirPath, fileName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Keys whose stored entry is missing or has an empty key are skipped. As a side effect this
     * refreshes the cached type 1 entry, and without a key list it creates and saves the defaults.
     */
    static public List<ExtendDictionary> getExtDictList(Context context) {
        List<ExtendDictionary> list = new ArrayList<ExtendDictionary>();
        Object obj = SimejiPreference.getObject(context, KEY_EXTDICT_DICTKEYS);
        if (obj != null) {
            // Unchecked cast; the stored value is expected to be the List<String> written by this
            // class.
            List<String> keyList = (List<String>) obj;
            for (String key : keyList) {
                ExtendDictionary ed = getExtDictionary(context, key);
                if (!TextUtils.isEmpty(ed.getKey())) {
                    ed.setDownload(isDownload(ed));
                    if (ed.getType() == 1) {
                        mDiementionCD = ed;
                    }
                    list.add(ed);
                }
            }
        } else {
            list = getDefaultDicts(context, true);
        }
        return list;
    }

    /**
     * Download state means only that the file exists under DICT_DIR; a null dictionary gives
     * false.
     */
    static public boolean isDownload(ExtendDictionary ed) {
        boolean flag = false;
        if (ed != null) {
            final String path = DICT_DIR + ed.getFilepath();
            File file = new File(path);
            flag = file.exists();
        }

        return flag;
    }

    /**
     * Entries with an empty key are not stored, because the key forms their preference name.
     */
    static public void saveExtDict(Context context, ExtendDictionary ed) {
        if (ed != null && !TextUtils.isEmpty(ed.getKey())) {
            SimejiPreference.setObject(context, KEY_EXTDDICT + ed.getKey(), ed);
        }
    }

    /**
     * Unloads each id recorded by the last loadExtDict, then all extra dictionaries, then clears
     * the record, so a second call unloads nothing by id. Ids that fail to parse or unload are
     * passed over silently.
     */
    static public void releaseExtDict(Context context) {
        String preloadLoading = SimejiPreference.getPreference(context, KEY_EXTDICT_LOADING_IDS, "");
        if (!TextUtils.isEmpty(preloadLoading)) {
            String loadingids[] = preloadLoading.split(";");
            for (String str : loadingids) {
                if (!TextUtils.isEmpty(preloadLoading)) {
                    try {
                        BaiduImeEngineJni.UnloadSubDictionary(Integer.parseInt(str));
                    } catch (Exception e) {
                    }
                }
            }
        }
        BaiduImeEngineJni.UnloadAllExtraDictionary();
        SimejiPreference.save(context, KEY_EXTDICT_LOADING_IDS, "");
    }

    /**
     * Releases first so nothing is loaded twice. A type 1 entry takes the extra-dictionary path
     * only while the switch preference is on (default true), and only if its md5 matches. With the
     * switch off it falls to the else branch and loads as an ordinary sub dictionary. Ids are
     * joined with semicolons, so ids 3 and 5 give "3;5".
     */
    static public void loadExtDict(Context context) {
        releaseExtDict(context);
        List<ExtendDictionary> list = getExtDictList(context);
        String loadingIds = "";
        for (ExtendDictionary ed : list) {
            if (ed.isDownload() && ed.isSelected() && ed.getType() == 1 && SimejiPreference.load(context, "key_dimension_dictionry_switch", true)) {
                final String path = DICT_DIR + ed.getFilepath();
                File file = new File(path);
                if (file.exists()) {
                    if (ExtendDictUtils.checkMd5(ed.getMd5(), file.getAbsolutePath())) {
                        // The result of this call is not used; the fixed number passed to it is
                        // what gets recorded.
                        BaiduImeEngineJni.LoadExtraDictionary(path, 65535);

                        if (TextUtils.isEmpty(loadingIds)) {
                            loadingIds += 65535 + "";
                        } else {
                            loadingIds += ";" + 65535;
                        }
                    }
                }
            } else {
                if (ed.isDownload() && ed.isSelected()) {
                    // The returned id is recorded whatever its value.
                    int ret = BaiduImeEngineJni.LoadSubDictionary(DICT_DIR + ed.getFilepath());
                    if (TextUtils.isEmpty(loadingIds)) {
                        loadingIds += ret + "";
                    } else {
                        loadingIds += ";" + ret;
                    }
                }
            }
        }
        SimejiPreference.save(context, KEY_EXTDICT_LOADING_IDS, loadingIds);
    }

    /**
     * Streams the URL to dirPath + fileName and reports percent progress. The two are concatenated
     * as given, so dirPath needs a trailing separator. A missing file name is taken from after the
     * last slash, so ".../x/acg.dat" gives "acg.dat". An empty URL or directory returns at once.
     */
    static public void downFile(String downUrl, String dirPath, String fileName, ExtDictUpdateAsyncTask.ICloudDictUpdate updateProgress) throws IOException {

        if (TextUtils.isEmpty(downUrl) || TextUtils.isEmpty(dirPath)) {
            return;
        }

        if (TextUtils.isEmpty(fileName)) {
            fileName = downUrl.substring(downUrl.lastIndexOf("/") + 1);
        }

        URL url = new URL(downUrl);
        InputStream is = null;
        int fileSize = 0;

        // Only https connections get 10-second connect and read timeouts; other schemes keep the
        // connection defaults.
        if (downUrl.startsWith("https")) {
            HttpsURLConnection urlConn;
            urlConn = (HttpsURLConnection) url.openConnection();
            urlConn.setConnectTimeout(10000);
            urlConn.setReadTimeout(10000);
            urlConn.connect();
            is = urlConn.getInputStream();
            fileSize = urlConn.getContentLength();
        } else {
            URLConnection urlConn;
            urlConn = url.openConnection();
            urlConn.connect();
            is = urlConn.getInputStream();
            fileSize = urlConn.getContentLength();
        }

        // An unknown length (-1) aborts, because progress divides by it. This RuntimeException
        // lies outside the declared IOException.
        if (fileSize <= 0) {
            throw new RuntimeException("无法获知文件大小");
        }
        if (is == null) {
            throw new RuntimeException("stream is null");
        }

        try {
            FileOutputStream fos = new FileOutputStream(dirPath + fileName);
            try {
                byte[] buf = new byte[1024];

                int downLoadFileSize = 0;
                updateStatus(0, updateProgress);
                int numread;
                while ((numread = is.read(buf)) != -1) {
                    fos.write(buf, 0, numread);
                    downLoadFileSize += numread;
                    // Worked example: after 3072 of 6144 bytes the callback gets 3072 * 100 / 6144
                    // = 50.
                    updateStatus(downLoadFileSize * 100 / fileSize, updateProgress);
                }
            } finally {
                // The nested finally blocks close the output and then the input, even when a read
                // or write throws.
                fos.close();
            }
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The callback must be non-null; it gets 0 before any bytes are read, then the running
     * percentage.
     */
    public static void updateStatus(int pos, ExtDictUpdateAsyncTask.ICloudDictUpdate update) {
        update.updateStatus(pos);
    }

    /**
     * Compares the locale's country, not its language, so Japanese set with another country
     * returns false.
     */
    public static boolean isJapanLang(Context context) {
        return context.getResources().getConfiguration().locale.getCountry().equals("JP");
    }

    static public String decode(String asciiStr) {
        if (asciiStr == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, l = asciiStr.length(); i < l; i++) {
            char c = asciiStr.charAt(i);
            if (c != '\\') {
                sb.append(c);
            } else {
                // 确认是 Unicode
                if (i < l - 5 && ((c = asciiStr.charAt(i + 1)) == 'u' || c == 'U')) {
                    try {
                        sb.append((char) Integer.parseInt(asciiStr.substring(i + 2, i + 6), 16));
                        // Skips the 'u' and the four hex digits; the loop's i++ then steps past
                        // them.
                        i += 5;
                    } catch (NumberFormatException nfe) {
                        // On bad hex digits only the backslash is appended, and the characters
                        // after it are copied on later passes.
                        sb.append(asciiStr.charAt(i));
                    }
                } else {
                    sb.append(asciiStr.charAt(i));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Once the check task has refreshed the catalogue, the filter picks entries from the freshly
     * read list, and an update task runs on them. If no entry passes, no task starts.
     */
    public static void autoUpdate(final Context context, final ExtDictUpdateAsyncTask.ICloudDictFinish finish, final ExtDictUpdateAsyncTask.IExtDictFilter filter) {
        new ExtDictCheckAsyncTask(context, new ExtDictCheckAsyncTask.IExtDictCheckFinish() {
            @Override
            public void finish() {
                List<ExtendDictionary> list = getExtDictList(context);
                List<ExtendDictionary> edList = new ArrayList<ExtendDictionary>();
                for (ExtendDictionary ed : list) {
                    if (filter.isAdd(ed)) {
                        edList.add(ed);
                    }
                }
                final int len = edList.size();
                if (len > 0) {
                    ExtDictUpdateAsyncTask task = new ExtDictUpdateAsyncTask(context, null, null, finish, true);
                    task.execute(edList.toArray(new ExtendDictionary[len]));
                }
            }
        }).execute();
    }

    /**
     * Copies in 1 KB chunks. A missing source does nothing, and every exception is swallowed, so
     * the caller cannot tell a failure. The source is deleted only after both streams close and
     * only when no exception came first.
     */
    static public void copyFile(String oldPath, String newPath, boolean isdelete) {
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) {
                InputStream inStream = new FileInputStream(oldPath);
                try {
                    FileOutputStream fs = new FileOutputStream(newPath);
                    try {
                        byte[] buffer = new byte[1024];
                        while ((byteread = inStream.read(buffer)) != -1) {
                            fs.write(buffer, 0, byteread);
                        }
                    } finally {
                        fs.close();
                    }
                } finally {
                    inStream.close();
                }

                if (isdelete) {
                    oldfile.delete();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns false for an empty md5, an empty path or a missing file. Otherwise the md5 computed
     * by the engine must equal the expected string exactly, case included.
     */
    public static boolean checkMd5(String md5, String dictFilePath) {
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(dictFilePath)) {
            return false;
        }
        File file = new File(dictFilePath);
        if (file.exists()) {
            String fileMD5 = BaiduImeEngine.fileMD5(file);
            return md5.equals(fileMD5);
        }
        return false;
    }

    /**
     * True when every downloaded, selected dictionary matches its md5. Other entries are ignored,
     * so an empty catalogue gives true.
     */
    public static boolean isAllDictOK(Context context) {
        List<ExtendDictionary> list = getExtDictList(context);
        for (ExtendDictionary ed : list) {
            if (ed.isDownload() && ed.isSelected()) {
                final String filepath = DICT_DIR + ed.getFilepath();
                if (!checkMd5(ed.getMd5(), filepath)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns the first type 1 entry in the stored catalogue and caches it, or null if there is
     * none. Reading the list may create and save the defaults.
     */
    public static ExtendDictionary get3WordDicStruct(Context context) {

        List<ExtendDictionary> list = getExtDictList(context);
        if (list != null) {
            for (ExtendDictionary ed : list) {
                if (ed.getType() == 1) {
                    mDiementionCD = ed;
                    return ed;
                }
            }
        }
        return null;
    }

    /**
     * Fills the fixed fields of the type 1 dictionary and marks it selected, but leaves its type
     * for the caller to set.
     */
    static public ExtendDictionary get3WordDicStruct(ExtendDictionary dictionary) {
        dictionary.setEnName("Super extended dictionary");
        dictionary.setFilepath("tri_dim.dat");
        dictionary.setMd5("9b163b4ee63dbe4143a1aed2912084cd");
        dictionary.setVersion("1234567");
        dictionary.setKey("tri_dim.dat");
        dictionary.setSize("3000");
        dictionary.setSelected(true);
        dictionary.setExample("くろえーるめーる (^q^)くおえうえーーーるえうおおおｗｗｗ");
        dictionary.setJpName("常用拡張辞書");
        dictionary.setNum("389");
        dictionary.setTime("2014-03-06 18:33:01");
        dictionary.setReleaseTime("2014-03-06 18:13:19");
        return dictionary;
    }

    /**
     * Returns the cache when it holds a type 1 entry; otherwise it searches the store through the
     * application instance, which can yield null.
     */
    static public ExtendDictionary get3WordDicStructInstance() {
        if (mDiementionCD.getType() == 1) {
            return mDiementionCD;
        }
        return get3WordDicStruct(App.instance);
    }

    /**
     * Marks the type 1 entry selected, queues an update task named after its key, and saves the
     * selection. The save runs right after queuing, not after the task finishes. Whether the file
     * is already on disk goes in the task's last argument, where autoUpdate passes true.
     */
    static public void load3dWordDic(final Context context) {
        final ExtendDictionary ed = get3WordDicStructInstance();
        if (ed != null && ed.getType() == 1) {
            ed.setSelected(true);
            boolean download = isDownload(ed) ? true : false;
            final ExtDictUpdateAsyncTask task = new ExtDictUpdateAsyncTask(context,null,null,new ExtDictUpdateAsyncTask.ICloudDictFinish() {
                @Override
                public void finish() {
                }
            },download);
            // The manager gets a callback that executes the task with this entry.
            AsyncTaskManager.getInstance().push("DownloadExtDict" + ed.getKey(), task, new AsyncTaskManager.IAsyncTaskExecute() {
                @Override
                public void run() {
                    task.execute(ed);
                }
            });
            saveExtDict(context, ed);
        }
    }

    /**
     * Posts a notification whose text depends on isUpdate, with an empty intent. It always uses
     * the same notification id, so a later call replaces an earlier one.
     */
    public static void showDimenDicTips(Context context, boolean isUpdate) {
        String tickerText = context.getString(R.string.notify_from_simeji);
        // Vibration pattern: wait 0 ms, vibrate 100, pause 200, vibrate 300.
        long[] vi = new long[]{0, 100, 200, 300};
        Intent appIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                appIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.icon)
                .setTicker(tickerText).setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE).setVibrate(vi)
                .setContentTitle(context.getString(R.string.app_label)).setContentIntent(contentIntent)
                .setContentText(context.getString(isUpdate ? R.string.dimen_dic_notification_update_msg : R.string.dimen_dic_notification_download_msg));
        Notification notification = builder.build();
        manager.notify(R.id.notificationTitle, PushNotificationManager.withChannel(context, manager, notification));
    }

    /**
     * The device fits only when Build.MODEL exactly equals one of the listed names. A failure also
     * records that the check ran, so init does not repeat it. A success records only the fit flag,
     * which init reads first anyway.
     */
    public static boolean isDeviceFitFor3dWordDic() {
        String model = Build.MODEL;
        if (!"SO-02G".equals(model)
                && !"SO-01G".equals(model)
                && !"SC-04F".equals(model)
                && !"SO-02F".equals(model)
                && !"SC-04E".equals(model)
                && !"SOL26".equals(model)
                && !"SOL23".equals(model)
                && !"F-01F".equals(model)
                && !"SO-02E".equals(model)
                && !"SO-01F".equals(model)
                && !"SC-02F".equals(model)
                && !"SOL22".equals(model)
                && !"SH-01F".equals(model)
                && !"SOL25".equals(model)
                && !"SO-03F".equals(model)
                && !"SH-01G".equals(model)
                && !"Nexus 5".equals(model)
                && !"LGL22".equals(model)
                && !"SH-04E".equals(model)
                && !"SCL23".equals(model)
                && !"SO-03G".equals(model)
                && !"SOV31".equals(model)
                && !"SH-02G".equals(model)
                && !"SHL23".equals(model)
                && !"SH-04E".equals(model)
                && !"SHL25".equals(model)
                && !"SC-01F".equals(model)
                && !"HTL23".equals(model)
                && !"SC-05G".equals(model)
                && !"SO-04F".equals(model)
                && !"SC-01G".equals(model)
                && !"SC-02E".equals(model)
                && !"KYV31".equals(model)
                && !"F-02G".equals(model)
                && !"SO-04G".equals(model)
                && !"SH-05F".equals(model)
                && !"SH-04F".equals(model)
                && !"F-05F".equals(model)
                && !"Nexus 6".equals(model)) {
            SimejiPreference.save(App.instance, "key_device_fit_for_dimen_dic", false);
            SimejiPreference.save(App.instance, "key_has_check_device_fit_for", true);
            return false;
        }
        SimejiPreference.save(App.instance, "key_device_fit_for_dimen_dic", true);
        return true;
    }

}
