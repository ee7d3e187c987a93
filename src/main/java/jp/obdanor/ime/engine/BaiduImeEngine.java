/*
 * Bridges the input method to a native conversion library reached through BaiduImeEngineJni, from
 * dictionary setup to candidate lookup. init() resolves the emoji type, then a worker thread
 * copies dictionary assets into files/dict when the stored dictionary version differs and verifies
 * them by MD5 against resource digests. It then posts message 1 to mHandler, which imports legacy
 * learned words, initialises the native engine and sets mIsInitialized. Until that flag is set,
 * every searchWord overload, searchWordEN and convert only logs a counter and returns 0 or null.
 * The searches refill the shared mResults list and reset the cursor mCurrent that getNextWord and
 * getNextWordEN walk; static setEnvironment overloads pack preference flags for the native side.
 */
package jp.obdanor.ime.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.framework.memory.MemoryManager;
import com.talrabex.android.input.simeji.symbol.data.EmojiSymbolDataManager;
import com.talrabex.android.input.simeji.symbol.data.EmojiSymbolDataManager.EmojiType;
import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.CrashExceptionHandler;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.nativecrash.QACrashHelper;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jp.obdanor.simeji.extdic.ExtendDictUtils;
import jp.obdanor.simeji.util.WorkerThreadPool;
import jp.co.cymera.openwnn.OpenWnn;
import jp.co.cymera.openwnn.TextCandidatesViewManager;
import jp.co.cymera.openwnn.WnnClause;
import jp.co.cymera.openwnn.WnnPOS;
import jp.co.cymera.openwnn.WnnSentence;
import jp.co.cymera.openwnn.WnnWord;

/**
 * 百度输入法引擎的类
 */
public class BaiduImeEngine {
    /**
     * init writes this to the preferences file under BackendVersion whenever the stored value
     * differs; the shown code only records it.
     */
    public static final String BACKEND_VERSION = "8.4.2.1.0.0.2";
    /**
     * Compared with the DictionaryVersion preference in init; any difference, including the empty
     * string of a first run, forces all dictionary assets to be extracted again.
     */
    public static final String DICTIONARY_VERSION = "2.2.8.11631";
    /**
     * mCurrentKeyboardType is only ever compared with this value, so any other type, including
     * KEY12_KEYBOARD and the default 0, selects the KanaMode native calls.
     */
    public static final int QWERTY_KEYBOARD = 1;
    public static final int KEY12_KEYBOARD = 2;
    public static final int SEARCH_EXACT = 0;	//固定
    public static final int SEARCH_PREFIX = 1;	//有下一个
    public static final int SEARCH_LINK = 2;
    public static final int ORDER_BY_FREQUENCY = 0;
    public static final int ORDER_BY_KEY = 1;
    /**
     * Private preferences file holding the DictionaryVersion and BackendVersion markers that init
     * compares.
     */
    public static final String PREFERENCES_FILE = "baiduime";
    private static final String TAG = "BaiduImeEngine";
    /**
     * Dictionary file names from R.array.dictionary; checkFile walks this list, not DICTIONARY,
     * when it verifies the extracted files.
     */
    private String[] mFileNameArray;
    /**
     * Maps each name in mFileNameArray to the digest at the same index of
     * R.array.dictionary_digest; getCorrectMd5 reads it.
     */
    private HashMap<String, String> mFileNameMd5Map = new HashMap<String, String>();
    /**
     * The operator constants double as indexes into NOP_EMOJI_DICTIONARY, so their values must
     * keep matching that array's order.
     */
    private static final int DOCOMO = 1;
    private static final int AU = 2;
    private static final int SOFTBANK = 3;
    private static final int UNICODE = 4;
    /**
     * GLOBAL is 0 and no branch in extractEmojiDict handles it, so SUB_DICTIONARY keeps whatever
     * entry it already holds.
     */
    private static final int GLOBAL = 0;
    /**
     * Index of the single slot in SUB_DICTIONARY that extractEmojiDict overwrites.
     */
    private static final int EMOJIPOS = 0;

    /**
     * Static, so it is shared by every engine instance; getnetworkoperator sets it, and
     * extractEmojiDict and the handler read it to pick the emoji sub-dictionary.
     */
    static int netoperator = 0;
    /**
     * Set by the static initializer; setEnvironment(String, boolean, boolean, int) skips the
     * native call when it is false.
     */
    public static boolean LOADSUCCESS = true;
    /**
     * Main dictionary assets: extractDict copies each from assets/dict into files/dict, and
     * clearDict deletes the same names.
     */
    private static final String[] DICTIONARY = new String[]{"dict.bin", "strategy.bin",
            "predict.bin", "kernel_dict.bin", "matrix.bin", "rules.bin",
            "englishcost.dat", "correct.dat", "errcorrect.bin", "emoji.bin"};

    /**
     * One-element array whose entry extractEmojiDict replaces with the current operator's file;
     * being static, the change persists for all instances, and checkFile compares against slot 0.
     */
    private static final String[] SUB_DICTIONARY = new String[]{"Emojiglobal.dat"};
    /**
     * Index n holds the emoji file for operator constant n, so NOP_EMOJI_DICTIONARY[netoperator]
     * names the sub-dictionary to load.
     */
    final static String[] NOP_EMOJI_DICTIONARY =
            new String[]{"Emojiglobal.dat", "Emojidocomo.dat", "Emojiau.dat", "Emojisoftbank.dat",
                "Emojiunicode.dat"};

    static {
        // An UnsatisfiedLinkError is caught, so a missing library does not stop the class from
        // loading; it only leaves LOADSUCCESS false.
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("baiducmph");
            System.loadLibrary("baiduime");
            LOADSUCCESS = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            LOADSUCCESS = false;
        }
    }
    public String mLearnkeystring = "";
    // Engine parameters
    public String mEngorigininput = "";
    Context mContext;
    /**
     * Holds the most recent native result; each search or convert overwrites it before building
     * WnnWord objects.
     */
    private CandidateList mCandidateList;
    /**
     * Shared candidate buffer filled by the search methods, emptied by clearResult and read one
     * entry at a time by getNextWord and getNextWordEN.
     */
    private List<WnnWord> mResults = new ArrayList<WnnWord>();
    /**
     * Becomes true only in the handler after the native initialise returns 0; nothing in this
     * class sets it back to false.
     */
    boolean mIsInitialized = false;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Runs before the native initialise, so learned words from the old writable
                    // dictionaries are written into the dict directory first.
                    moveAllDictionary();
                    String path = new File(mContext.getFilesDir(), "dict").getPath();
                    // Picks the sub-dictionary by operator index; for example netoperator 2
                    // selects the third name in NOP_EMOJI_DICTIONARY.
                    String tsubdictionaryPath =
                            path + File.separator + NOP_EMOJI_DICTIONARY[netoperator];
                    String temojiPath = path + File.separator + "emoji.bin";
                    // The same directory serves as both paths; only a return of 0 counts as
                    // success, and any other value leaves mIsInitialized false so searches keep
                    // returning 0.
                    int ret = BaiduImeEngineJni.JpImeShellInitialize(path, path);
                    if (ret == 0) {
                        BaiduImeEngineJni.PrefetchData();
                        BaiduImeEngineJni.LoadSubDictionary(tsubdictionaryPath);
                        // emoji.bin is loaded only on API 18 or later and only when the extracted
                        // file exists.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            if (new File(temojiPath).exists()) {
                                BaiduImeEngineJni.LoadEmojiDictionary(temojiPath);
                            }
                        }
                        ExtendDictUtils.loadExtDict(mContext);

                        // Set after every load has finished, so no search reaches the native
                        // engine before the sub-dictionaries and extension dictionary are in
                        // place.
                        mIsInitialized = true;
                        Logging.D("mIsInitialized = true");
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };
    private File mLearnAndUserDir;
    private int mCurrent;
    private int mCurrentKeyboardType;

    /**
     * Constructor of BaiduImeEngine
     *
     * @param context The application context
     */
    public BaiduImeEngine(Context context) {
        // When the key_becrash_send preference is true, construction sends a stored crash report;
        // the preference is not cleared here.
        if (SimejiPreference
                .getBooleanPreference(context, "key_becrash_send", false)) {
            QACrashHelper.sendCrash2Server(context.getApplicationContext(), "Simeji");
        }
        mContext = context;
        Resources re = mContext.getResources();
        // With no Resources, the process uid and the app's source paths are stored in
        // App.crashLogInfo, then the NullPointerException aborts construction.
        if (re == null) {
            ApplicationInfo appinfo = context.getApplicationInfo();
            App.crashLogInfo = "\nmyuid:" + android.os.Process.myUid() + ";uid:" + appinfo.uid + ";sourceDir:" +
                    appinfo.sourceDir + ";publicSourceDir:" + appinfo.publicSourceDir + "" +
                    "\n";
            throw new NullPointerException("The Resource is NULL");
        }
        // Name and digest arrays are paired by index; a digest array shorter than the name array
        // throws ArrayIndexOutOfBoundsException, and a duplicate name keeps the later digest.
        mFileNameArray = re.getStringArray(R.array.dictionary);
        String[] fileNameMd5Array = re.getStringArray(R.array.dictionary_digest);
        for (int i = 0; i < mFileNameArray.length; i++) {
            mFileNameMd5Map.put(mFileNameArray[i], fileNameMd5Array[i]);
        }
    }

    /**
     * 今のkeyboardタイプを設定する
     *
     * @param keyboardtype star key/QWERTY key
     */
    public void setKeyBoard(int keyboardtype) {
        // Only stored here; the searchWord overloads and convert read it to choose between the
        // QWERTY and kana-mode native calls.
        mCurrentKeyboardType = keyboardtype;
    }

    /**
     * Copies the current operator's emoji file from assets/dict/emojidict into files/dict. On any
     * IOException the partly written file is deleted and the exception propagates to extract.
     */
    private void extractEmojiDict() throws IOException {
        File file = null;
        InputStream is = null;
        FileOutputStream fos = null;
        File baseDir = getLearnAndUserDir();
        if (netoperator == DOCOMO) {
            SUB_DICTIONARY[EMOJIPOS] = NOP_EMOJI_DICTIONARY[DOCOMO];
        }
        if (netoperator == AU) {
            SUB_DICTIONARY[EMOJIPOS] = NOP_EMOJI_DICTIONARY[AU];
        }
        if (netoperator == SOFTBANK) {
            SUB_DICTIONARY[EMOJIPOS] = NOP_EMOJI_DICTIONARY[SOFTBANK];
        }
        if (netoperator == UNICODE) {
            SUB_DICTIONARY[EMOJIPOS] = NOP_EMOJI_DICTIONARY[UNICODE];
        }
        String baseDirPath = baseDir.getPath() + File.separator;
        Logging.D("BaiduIME", "extract emoji dictionary files to " + baseDirPath);
        // 5 KB copy buffer; the loop stops once read returns -1 at the end of the asset.
        byte[] buffer = new byte[1024 * 5];
        int readCount = 0;
        for (String subdictionnary : SUB_DICTIONARY) {
            try {
                try {
                    is = mContext.getAssets().open("dict" + File.separator + "emojidict"
                            + File.separator + subdictionnary);
                    file = new File(baseDirPath + subdictionnary);
                    fos = new FileOutputStream(file);
                    readCount = is.read(buffer);
                    while (readCount > 0) {
                        fos.write(buffer, 0, readCount);
                        readCount = is.read(buffer);
                    }
                } catch (IOException e) {
                    Logging.E("cannot extract emoji dictionary: " + subdictionnary);
                    // Rethrown so the outer catch can delete the partly written file before
                    // passing the error on.
                    throw e;
                }
                // Streams are closed here on success and again in finally; the second close is
                // wrapped so any IOException it throws is ignored.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        // Do nothing
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        // Do nothing
                    }
                }
            } catch (IOException e) {
                if (file != null) {
                    file.delete();
                }
                throw e;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        // Do nothing
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        // Do nothing
                    }
                }

            }
        }
    }

    /**
     * extract dictionnary files
     *
     * @throws IOException when cannot extract dictionnary files
     */
    private void extractDict() throws IOException {
        // Copies every DICTIONARY asset into files/dict. Below API 9 it reads entries straight
        // from the APK zip at sourceDir; otherwise it uses the AssetManager.
        ZipFile zip = null;
        ZipEntry ze = null;
        // Below API 9 the assets are read as entries named assets/dict/<name> inside the APK.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            ApplicationInfo ai = mContext.getApplicationInfo();
            zip = new ZipFile(ai.sourceDir);
        }
        File dict_file = null;
        InputStream is = null;
        FileOutputStream fos = null;
        File baseDir = getLearnAndUserDir();
        String baseDirPath = baseDir.getPath() + File.separator;
        byte[] buffer = new byte[1024 * 5];
        int readCount = 0;
        for (String dict : DICTIONARY) {
            // Reset on every pass so the catch deletes only the file being written in this
            // iteration, never one copied earlier.
            dict_file = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                // On the zip path a missing entry is skipped silently, whereas on the AssetManager
                // path a missing asset throws IOException and ends the whole extraction.
                ze = zip.getEntry("assets/dict/" + dict);
                if (ze == null) {
                    continue;
                }
            }
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                    is = zip.getInputStream(ze);
                } else {
                    is = mContext.getAssets().open("dict" + File.separator + dict);
                }
                dict_file = new File(baseDirPath + dict);
                fos = new FileOutputStream(dict_file);
                readCount = is.read(buffer);
                while (readCount > 0) {
                    fos.write(buffer, 0, readCount);
                    readCount = is.read(buffer);
                }
            } catch (IOException e) {
                if (dict_file != null) {
                    dict_file.delete();
                }
                // Files copied before the failing one stay on disk; the caller sees the exception
                // and does not record the new dictionary version.
                throw e;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        // Do nothing
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        // Do nothing
                    }
                }
            }
        }
        if (zip != null) {
            zip.close();
        }
    }

    /**
     * clear dict files
     *
     * @return clear dict count
     */
    private int clearDict() {
        Logging.D(TAG, "Begin to clear dict.");
        int ret = 0;
        File baseDir = getLearnAndUserDir();
        Logging.D(TAG, "Clear path :" + baseDir.getAbsolutePath());
        for (String dict : NOP_EMOJI_DICTIONARY) {
            File dFile = new File(baseDir, dict);
            if (dFile.exists()) {
                if (dFile.delete()) {
                    Logging.D(TAG, "delete dict:" + dFile.getName() + " success");
                } else {
                    Logging.D(TAG, "delete dict:" + dFile.getName() + " fail");
                }
            }
            ret++;
        }
        for (String dict : DICTIONARY) {
            File dFile = new File(baseDir, dict);
            if (dFile.exists()) {
                if (dFile.delete()) {
                    Logging.D(TAG, "delete dict:" + dFile.getName() + " success");
                } else {
                    Logging.D(TAG, "delete dict:" + dFile.getName() + " fail");
                }
            }
            ret++;
        }
        Logging.D(TAG, "Clear count:" + ret);
        return ret;
    }

    /**
     * Returns null for a name absent from the resource list, and checkFile then counts that file
     * as a mismatch because md5.equals(null) is false.
     */
    private String getCorrectMd5(String fileName) {

        return mFileNameMd5Map.get(fileName);
    }

    /**
     * Streams the file through a DigestInputStream in 256 KB reads and returns the digest as
     * lowercase hex, or null if MD5 is unavailable or reading fails.
     */
    public static String fileMD5(File file) {
        String md5 = null;
        DigestInputStream dis = null;
        FileInputStream fis = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            dis = new DigestInputStream(fis, md);
            byte[] buffer = new byte[1024 * 256];
            // The empty loop body is intended: each read feeds the bytes into the digest.
            while (dis.read(buffer) > 0)
                ;
            md = dis.getMessageDigest();

            // 拿到结果，也是字节数组，包含16个元素
            byte[] digest = md.digest();
            md5 = byteArrayToHex(digest);
        } catch (NoSuchAlgorithmException e) {
            // nothing to do
        } catch (IOException e) {
            // nothing to do
        } finally {
            // If opening the file failed, dis and fis are still null, and the NullPointerException
            // from each close is absorbed by the catch-all.
            try {
                dis.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return md5;
    }

    /**
     * Emits two hex digits per byte, so a 16-byte MD5 becomes 32 characters and an empty array
     * gives the empty string.
     */
    public static String byteArrayToHex(byte[] byteArray) {
        // 每个字节转换成两位小写十六进制字符
        String string = "";
        for (int i = 0; i < byteArray.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and then "ff" instead
            // of a negative value.
            String hex = Integer.toHexString(byteArray[i] & 0xFF);
            // Single-digit results are zero-padded; for example byte 10 gives "a", which is
            // written as "0a".
            if (hex.length() == 1) {
                string = string + "0" + hex;
            } else {
                string = string + hex;
            }
            if (i < byteArray.length - 1) {
                string = "" + string;
            }
        }
        return string;
    }

    /**
     * 收集版本信息和设备信息
     *
     * @param ctx
     * @return 版本信息和Build字段的键值对
     */
    private Map<String, String> collectDeviceInfo(Context ctx) {
        Map<String, String> deviceInfo = new HashMap<String, String>();
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                String uuid = SimejiMutiPreference.getUserId(ctx);
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
                deviceInfo.put("uuid", uuid);
                // Stores the string "2 ", a 2 followed by a trailing space.
                deviceInfo.put("isBe", 2+" ");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logging.E(TAG, "an error occured when collect package info", e);
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // get(null) reads static values; a field whose read or toString throws, for
                // example a null value, is logged and left out of the map.
                deviceInfo.put(field.getName(), field.get(null).toString());
                Logging.D(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Logging.E(TAG, "an error occured when collect crash info", e);
            }
        }
        return deviceInfo;

    }

    /**
     * Maps the emoji type to an operator index: global and common both become UNICODE (4), and any
     * type not listed becomes GLOBAL (0).
     */
    public void getnetworkoperator() {
        EmojiType operator = EmojiSymbolDataManager.getEmojiType(mContext);
        switch (operator) {
            case docomo:
                netoperator = DOCOMO;
                break;
            case au:
                netoperator = AU;
                break;
            case softbank:
                netoperator = SOFTBANK;
                break;
            case global:
                netoperator = UNICODE;
                break;
            case common:
                netoperator = UNICODE;
                break;
            default:
                netoperator = GLOBAL;
                break;
        }
    }

    /**
     * initialize the Baidu IME engine
     */
    public synchronized void init() {
        if (!mIsInitialized) {
            // Resolved on the calling thread before the worker starts, so netoperator is already
            // set when extractEmojiDict chooses its file.
            getnetworkoperator();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences settings = null;
                    // A NullPointerException here leaves settings null; the code then bumps
                    // user-log counter 432, sends the log and never posts message 1, so the engine
                    // stays uninitialised.
                    try {
                        settings = mContext.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
                    } catch (NullPointerException ex) {
                        //if we can't get settings, we send user log to the server
                    }
                    if(settings == null){
                        UserLog.addCount(432);
                        BaiduSimeji.sendUserLogInBackground(mContext);
                    }else {
                        String dictionaryVersion = settings.getString("DictionaryVersion", "");
                        // An empty stored value on first run never equals DICTIONARY_VERSION, so
                        // the first launch always extracts.
                        if (!dictionaryVersion.equals(DICTIONARY_VERSION)) {
                            try {
                                // If this first extraction throws, the version is not committed
                                // and the next init tries again.
                                extract();
                                SharedPreferences.Editor editor = settings.edit();
                                // Committed right after the first extraction and before the
                                // checksum check; a failed check triggers one more extraction,
                                // which is not checked again.
                                editor.putString("DictionaryVersion", DICTIONARY_VERSION);
                                editor.commit();
                                long startT = System.currentTimeMillis();
                                Logging.D(TAG, "Check start at:" + startT);
                                boolean checkSuc = checkFile();
                                if (!checkSuc) {
                                    extract();
                                }
                                long endT = System.currentTimeMillis();
                                Logging.D(TAG, "Check end at:" + endT);
                                Logging.D(TAG, "Check cost time:" + (endT - startT) + "ms");
                            } catch (IOException e) {
                                Logging.E(TAG, "cannot extract dictionary", e);
                                return;
                            }
                        }
                        // Only brings the stored marker up to date; nothing in the shown code
                        // reacts to a change.
                        String backendVersion = settings.getString("BackendVersion", "");
                        if (!backendVersion.equals(BACKEND_VERSION)) {
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("BackendVersion", BACKEND_VERSION);
                            editor.commit();
                        }
                        mHandler.sendEmptyMessage(1);
                    }
                }
            });
            thread.setName("BaiduImeEngine.init");
            thread.start();

        }

    }

    /**
     * Order matters: clearing first removes emoji files left by another operator, then the chosen
     * emoji file and the main dictionaries are copied.
     */
    final void extract() throws IOException {
        clearDict();
        extractEmojiDict();
        extractDict();
    }

    /**
     * Returns true only when no file is reported. A missing file counts unless it is an emoji
     * dictionary other than SUB_DICTIONARY[0]; an existing file counts when its MD5 differs.
     * Reports are uploaded, or saved locally if the upload fails.
     */
    final boolean checkFile() {
        boolean ret = false;
        File learnAndUserDir = getLearnAndUserDir();
        List<String> errLogList = new ArrayList<String>();
        String s = null;
        //获得自动切换表情的数据
        for (int i = 0; i < NOP_EMOJI_DICTIONARY.length; i++) {
            // Builds one comma-joined string of all emoji file names, which the check below
            // searches with contains to tell emoji files apart.
            s += NOP_EMOJI_DICTIONARY[i] + ",";
        }
        for (int i = 0; i < mFileNameArray.length; i++) {
            File dict = new File(learnAndUserDir, mFileNameArray[i]);
            if (!dict.exists()) {
                //自动切换当做例外，只判断匹配的字典是否存在
                if (s.contains(mFileNameArray[i])) {
                    if (SUB_DICTIONARY[0].equals(mFileNameArray[i])) {
                        Logging.D(TAG, "Not exist, file:" + dict.getName());
                        // length() is 0 for a missing file, so entries read like name-not exist-0.
                        errLogList.add(mFileNameArray[i] + "-not exist-" + dict.length());
                    }
                } else {
                    Logging.D(TAG, "Not exist, file:" + dict.getName());
                    errLogList.add(mFileNameArray[i] + "-not exist-" + dict.length());
                }
            } else {
                String md5 = fileMD5(dict);
                Logging.D(TAG, "Check file:" + dict.getName() + " get file MD5:" + md5);
                String correctMd5 = getCorrectMd5(mFileNameArray[i]);
                Logging.D(TAG, "correct MD5:" + correctMd5);

                // A null digest from an unreadable file is not reported.
                if (md5 != null) {
                    if (!md5.equals(correctMd5)) {
                        Logging.D(TAG, "Check Fail, file:" + dict.getName());
                        // Mismatch entries take the form name-actualMd5-byteLength.
                        errLogList.add(mFileNameArray[i] + "-" + md5 + "-" + dict.length());
                    }
                }
            }

        }
        if (!errLogList.isEmpty()) {
            String errLog;
            if (mContext == null) {
                errLog = "Context null error.";
            } else {
                errLog = getErrorInfor(mContext, errLogList);
            }
            // Saved to external storage only when postCrashString reports failure.
            boolean rSendSuc = uploadDumpInfor(errLog);
            if (!rSendSuc) {
                Logging.D(TAG, "upload fail");
                saveInfor(errLog);
            }
        } else {
            Logging.D(TAG, "init success");
            ret = true;
        }
        return ret;
    }

    /**
     * Lays out a dashed header, one key=value line per device field in HashMap iteration order,
     * which is unspecified, then ErrorMsg= followed by the list's toString, such as [a, b].
     */
    private String getErrorInfor(Context context, List<String> errList) {
        StringBuffer errLog = new StringBuffer();
        errLog.append("--------\n");
        Map<String, String> deviceInfoMap = collectDeviceInfo(context);
        if (deviceInfoMap != null) {
            for (Map.Entry<String, String> e : deviceInfoMap.entrySet()) {
                String key = e.getKey();
                String value = e.getValue();
                errLog.append(key + "=" + value + "\n");
            }
        }
        errLog.append("ErrorMsg=").append(errList.toString());
        return errLog.toString();
    }

    private boolean uploadDumpInfor(String error) {
        return CrashExceptionHandler.postCrashString(error);
    }

    /**
     * Writes the report only when external storage is mounted, to a file named initError-- plus
     * the current millis under a log folder. Bytes use the platform default charset, and every
     * exception is printed and swallowed.
     */
    private void saveInfor(String error) {
        byte[] logInforBytes = error.getBytes();
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            String sdRoot = android.os.Environment.getExternalStorageState();
            if (sdRoot.equals(android.os.Environment.MEDIA_MOUNTED)) {
                String filename = "initError--" + System.currentTimeMillis() + ".txt";
                String path = android.os.Environment.getExternalStorageDirectory().getPath()
                        + "/Simeji/log/";
                File pathDir = new File(path);
                if (!pathDir.exists()) {
                    pathDir.mkdirs();
                }
                File file = new File(path + filename);
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bos.write(logInforBytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The buffered stream is closed first so its buffer is flushed into fos before fos is
            // closed.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * close the Baidu IME engine
     */
    public void close() {
        // Flushes learned data before the extension dictionary is released; mIsInitialized stays
        // true.
        BaiduImeEngineJni.FlushLearn(true);
        ExtendDictUtils.releaseExtDict(mContext);
    }

    /**
     * set the options
     *
     * @param autocorrect            是否自动纠错
     * @param dispcorrect            是否显示纠错的词
     * @param predict                是否提供预测
     * @param dispfixedPhrase        是否显示常用词
     * @param tmixenglish            是否提供中英混写
     * @param symbolengine           是否启用符号
     * @param dispsymbolFirst        是否优先显示符号
     * @param cursug                 设置云的候选词
     * @param ncloudwait             设置等待云候选词的时间
     * @param punctuationType        设置标点类型, 0:中文标点 1:英文标点
     * @param symbolType             设置符号类型 0:日文符号，1:德文符号
     */
    public void setProperties(boolean autocorrect, boolean dispcorrect, boolean predict,
                              boolean dispfixedPhrase, boolean tmixenglish, boolean symbolengine,
                              boolean dispsymbolFirst, int cursug, int ncloudwait, int punctuationType,
                              int symbolType) {
        // Forwards all options straight to native code without checking mIsInitialized.
        BaiduImeEngineJni.SetJpImeShellProperties(autocorrect, dispcorrect, predict,
                dispfixedPhrase, tmixenglish, symbolengine,
                dispsymbolFirst, cursug, ncloudwait, punctuationType, symbolType);
    }

    /**
     * Convert the input key code to a word.
     *
     * @param keyCode    will not be used.
     * @param index      will not be used.
     * @param inputChars Input key codes to convert
     * @param inputStr   The input string
     * @return 0 The result was empty. Some candidates are obtained.
     */
    public int searchWord(int keyCode, int index, String inputChars, String inputStr) {
        if (!mIsInitialized) {
            // The failure counter 433 is raised and sent only while UserLog says this failure has
            // not been uploaded yet.
            if (!UserLog.isUploadBaiduEngineFailLog()) {
                UserLog.addCount(433);
                BaiduSimeji.sendUserLogInBackground(mContext);
            }
            return 0;
        }
        // Timing marks are recorded only when OpenWnn.tXmlLog exists.
        if (OpenWnn.tXmlLog != null) {
            OpenWnn.tXmlLog.savebeginlearntime(System.nanoTime());
        }
        clearResult();
        int ret = 0;
        if (OpenWnn.tXmlLog != null) {
            OpenWnn.tXmlLog.savebeginconverttime(System.nanoTime());
        }
        // No previous-word context: empty stroke and candidate, right POS id 0 and operation -1.
        if (QWERTY_KEYBOARD != mCurrentKeyboardType) {
            mCandidateList = BaiduImeEngineJni.GetImmediateCandidateKanaMode(inputChars, inputStr,
                    "", "", 0, -1);
        } else {
            mCandidateList = BaiduImeEngineJni.GetImmediateCandidate(inputChars, inputStr, "",
                    "", 0, -1);
        }
        CandidateList extraCandidatesList = null;
        // Extra candidates are skipped whenever TextCandidatesViewManager.mCloudEngine is true.
        if (!TextCandidatesViewManager.mCloudEngine) {
            if (QWERTY_KEYBOARD != mCurrentKeyboardType) {
                extraCandidatesList =
                        BaiduImeEngineJni.GetExtraCandidateKanaMode(inputChars, inputStr, -1);
            } else {
                extraCandidatesList = BaiduImeEngineJni.GetExtraCandidate(inputChars, inputStr, -1);
            }
        }
        if (OpenWnn.tXmlLog != null) {
            OpenWnn.tXmlLog.saveendconverttime(System.nanoTime());
        }
        // Immediate candidates are added first, so getNextWord returns them before the extras;
        // with 3 immediate and 2 extra, ret is 5 and indexes 3 and 4 carry attribute 16.
        if (mCandidateList != null) {
            for (CandidateInfo candidateinfo : mCandidateList.mCandidates) {
                WnnWord word = new WnnWord(candidateinfo.mProperty);
                word.mSubDictId = candidateinfo.mSubDictId;
                word.candidate = candidateinfo.mWord;
                word.discription = candidateinfo.mDescription;
                // When the engine gives no hiragana reading, the raw inputChars become the stroke.
                if (candidateinfo.mHiragana.length() > 0) {
                    word.stroke = candidateinfo.mHiragana;
                } else {
                    word.stroke = inputChars;
                }
                word.partOfSpeech = new WnnPOS(candidateinfo.mLid, candidateinfo.mRid);
                word.kanaWordSegments = candidateinfo.mNotaSegments;
                word.kanjiWordSegments = candidateinfo.mWordSegments;
                mResults.add(word);

            }

        }
        // Extra candidates get no sub-dictionary id and are marked with attribute 16, which sets
        // them apart from immediate ones.
        if (extraCandidatesList != null) {
            for (CandidateInfo candidateinfo : extraCandidatesList.mCandidates) {
                WnnWord word = new WnnWord(candidateinfo.mProperty);
                word.candidate = candidateinfo.mWord;
                word.discription = candidateinfo.mDescription;
                if (candidateinfo.mHiragana.length() > 0) {
                    word.stroke = candidateinfo.mHiragana;
                } else {
                    word.stroke = inputChars;
                }
                word.partOfSpeech = new WnnPOS(candidateinfo.mLid, candidateinfo.mRid);
                word.attribute = 16;
                word.kanaWordSegments = candidateinfo.mNotaSegments;
                word.kanjiWordSegments = candidateinfo.mWordSegments;
                mResults.add(word);

            }

        }
        ret = mResults.size();
        mCurrent = 0;

        return ret;
    }

    /**
     * 符号切换时使用
     *
     * @param i
     * @param j
     * @param inputChars
     * @param operator
     * @param issymbolengine
     */
    public int searchWord(int i, int j, String inputChars, int operator, WnnWord prevword,
                          String prevstr, boolean issymbolengine) {
        Logging.D(TAG, "keyOperation: " + prevstr);
        if (!mIsInitialized) {
            if (!UserLog.isUploadBaiduEngineFailLog()) {
                UserLog.addCount(433);
                BaiduSimeji.sendUserLogInBackground(mContext);
            }
            return 0;
        }
        if (OpenWnn.tXmlLog != null) {
            OpenWnn.tXmlLog.savebeginlearntime(System.nanoTime());
        }
        clearResult();
        int ret = 0;
        if (OpenWnn.tXmlLog != null) {
            OpenWnn.tXmlLog.savebeginconverttime(System.nanoTime());
        }
        if (QWERTY_KEYBOARD != mCurrentKeyboardType) {
            if (issymbolengine) {
                mCandidateList = BaiduImeEngineJni.GetImmediateCandidateKatakanaMode(inputChars,
                        inputChars, operator);
            } else {
                // A non-null prevword must carry a partOfSpeech, since its right id is read
                // unguarded.
                if (prevword != null) {
                    mCandidateList = BaiduImeEngineJni.GetImmediateCandidateKanaMode(inputChars,
                            prevstr, prevword.stroke, prevword.candidate,
                            prevword.partOfSpeech.right,
                            operator);
                } else {
                    mCandidateList = BaiduImeEngineJni.GetImmediateCandidateKanaMode(inputChars,
                            prevstr, "", "", 0,
                            operator);
                }
            }
            // On a non-QWERTY keyboard an empty result raises counter 434 and sends the log, but
            // only while that counter is still 0 or below.
            if (mCandidateList == null || mCandidateList.mCandidates == null
                    || mCandidateList.mCandidates.size() <= 0) {
                if (UserLog.getUserLogDataByIndex(434) <= 0) {
                    UserLog.addCount(434);
                    BaiduSimeji.sendUserLogInBackground(mContext);
                }
            }
        } else {
            if (prevword != null) {
                mCandidateList = BaiduImeEngineJni.GetImmediateCandidate(inputChars, prevstr,
                        prevword.stroke, prevword.candidate,
                        prevword.partOfSpeech.right,
                        operator);
            } else {
                mCandidateList =
                        BaiduImeEngineJni.GetImmediateCandidate(inputChars, prevstr, "", "", 0,
                                operator);
            }
        }

        CandidateList extraCandidatesList = null;
        // Extras use prevstr, not inputStr, as their second argument, together with the caller's
        // operation code.
        if (!TextCandidatesViewManager.mCloudEngine) {
            if (QWERTY_KEYBOARD != mCurrentKeyboardType) {
                extraCandidatesList =
                        BaiduImeEngineJni.GetExtraCandidateKanaMode(inputChars, prevstr, operator);
            } else {
                extraCandidatesList = BaiduImeEngineJni.GetExtraCandidate(inputChars, prevstr,
                        operator);
            }
        }
        if (OpenWnn.tXmlLog != null) {
            OpenWnn.tXmlLog.saveendconverttime(System.nanoTime());
        }
        if (mCandidateList != null) {
            for (CandidateInfo candidateinfo : mCandidateList.mCandidates) {
                WnnWord word = new WnnWord(candidateinfo.mProperty);
                word.mSubDictId = candidateinfo.mSubDictId;
                word.candidate = candidateinfo.mWord;
                word.discription = candidateinfo.mDescription;
                if (candidateinfo.mHiragana.length() > 0) {
                    word.stroke = candidateinfo.mHiragana;
                } else {
                    word.stroke = inputChars;
                }
                word.partOfSpeech = new WnnPOS(candidateinfo.mLid, candidateinfo.mRid);
                word.kanaWordSegments = candidateinfo.mNotaSegments;
                word.kanjiWordSegments = candidateinfo.mWordSegments;
                mResults.add(word);

            }

        }
        if (extraCandidatesList != null) {
            for (CandidateInfo candidateinfo : extraCandidatesList.mCandidates) {
                WnnWord word = new WnnWord(candidateinfo.mProperty);
                word.candidate = candidateinfo.mWord;
                word.discription = candidateinfo.mDescription;
                if (candidateinfo.mHiragana.length() > 0) {
                    word.stroke = candidateinfo.mHiragana;
                } else {
                    word.stroke = inputChars;
                }
                word.partOfSpeech = new WnnPOS(candidateinfo.mLid, candidateinfo.mRid);
                word.attribute = 16;
                word.kanaWordSegments = candidateinfo.mNotaSegments;
                word.kanjiWordSegments = candidateinfo.mWordSegments;
                mResults.add(word);

            }

        }
        ret = mResults.size();
        mCurrent = 0;

        return ret;
    }

    /**
     * 文节候选
     *
     * @param i
     * @param j
     * @param inputChars
     * @param s
     * @param keyOperation
     * @return 候选数
     */
    public int searchWord(int i, int j, String inputChars, String s, String keyOperation) {
        if (!mIsInitialized) {
            if (!UserLog.isUploadBaiduEngineFailLog()) {
                UserLog.addCount(433);
                BaiduSimeji.sendUserLogInBackground(mContext);
            }
            return 0;
        }
        if (OpenWnn.tXmlLog != null) {
            OpenWnn.tXmlLog.savebeginlearntime(System.nanoTime());
        }
        int ret = 0;
        if (OpenWnn.tXmlLog != null) {
            OpenWnn.tXmlLog.savebeginconverttime(System.nanoTime());
        }
        mCandidateList = BaiduImeEngineJni.GetBunsetsuCandidateKanaMode(inputChars, s, -1);
        if (OpenWnn.tXmlLog != null) {
            OpenWnn.tXmlLog.saveendconverttime(System.nanoTime());
        }
        // Cleared after the native call but before the null check, so a null result still empties
        // the previous candidates.
        clearResult();
        if (mCandidateList == null) {
            return 0;
        }
        for (CandidateInfo candidateinfo : mCandidateList.mCandidates) {
            WnnWord word = new WnnWord();
            word.candidate = candidateinfo.mWord;
            if (candidateinfo.mHiragana.length() > 0) {
                word.stroke = candidateinfo.mHiragana;
            } else {
                word.stroke = inputChars;
            }
            word.partOfSpeech = new WnnPOS(candidateinfo.mLid, candidateinfo.mRid);
            word.discription = candidateinfo.mDescription;
            word.prop = candidateinfo.mProperty;
            word.attribute = 6;
            word.kanaWordSegments = candidateinfo.mNotaSegments;
            word.kanjiWordSegments = candidateinfo.mWordSegments;
            mResults.add(word);
        }
        ret = mResults.size();
        mCurrent = 0;

        return ret;
    }

    /**
     * 用于用户选词的候选预测候选
     *
     * @param i
     * @param j
     * @param inputChars
     * @param word
     * @return 候选数, 没有前词时为-1
     */
    public int searchWord(int i, int j, String inputChars, WnnWord word) {
        if (!mIsInitialized) {
            if (!UserLog.isUploadBaiduEngineFailLog()) {
                UserLog.addCount(433);
                BaiduSimeji.sendUserLogInBackground(mContext);
            }
            return 0;
        }
        // -1 signals that there is no previous word or part of speech to predict from.
        if (word == null || word.partOfSpeech == null) {
            return -1;
        }
        if (OpenWnn.tXmlLog != null) {
            OpenWnn.tXmlLog.savebeginlearntime(System.nanoTime());
        }
        int ret = 0;
        if (OpenWnn.tXmlLog != null) {
            OpenWnn.tXmlLog.savebeginconverttime(System.nanoTime());
        }
        mCandidateList = BaiduImeEngineJni.GetPredictCandidateKanaMode(word.stroke,
                word.candidate, word.partOfSpeech.right,
                -1);

        if (OpenWnn.tXmlLog != null) {
            OpenWnn.tXmlLog.saveendconverttime(System.nanoTime());
        }
        clearResult();
        if (mCandidateList == null) {
            return 0;
        }
        for (CandidateInfo candidateinfo : mCandidateList.mCandidates) {

            WnnWord wnnword = new WnnWord(candidateinfo.mProperty);
            wnnword.candidate = candidateinfo.mWord;
            // Strokes come from the hiragana reading with no fallback to the input, and each
            // prediction is flagged isOnScreenPredict.
            wnnword.stroke = candidateinfo.mHiragana;
            wnnword.discription = candidateinfo.mDescription;
            wnnword.isOnScreenPredict = true;
            wnnword.partOfSpeech = new WnnPOS(candidateinfo.mLid, candidateinfo.mRid);
            wnnword.kanaWordSegments = candidateinfo.mNotaSegments;
            wnnword.kanjiWordSegments = candidateinfo.mWordSegments;
            mResults.add(wnnword);
        }
        ret = mResults.size();
        mCurrent = 0;

        return ret;
    }

    /**
     * @param i
     * @param j
     * @param inputChars
     */
    public int searchWordEN(int i, int j, String inputChars) {
        if (!mIsInitialized) {
            if (!UserLog.isUploadBaiduEngineFailLog()) {
                UserLog.addCount(433);
                BaiduSimeji.sendUserLogInBackground(mContext);
            }
            return 0;
        }
        if (OpenWnn.tXmlLog != null) {
            OpenWnn.tXmlLog.savebeginlearntime(System.nanoTime());
        }
        int ret = 0;
        if (OpenWnn.tXmlLog != null) {
            OpenWnn.tXmlLog.savebeginconverttime(System.nanoTime());
        }
        mCandidateList =
                BaiduImeEngineJni.GetEngCandidateList(inputChars, inputChars.length(), -1);
        if (OpenWnn.tXmlLog != null) {
            OpenWnn.tXmlLog.saveendconverttime(System.nanoTime());
            OpenWnn.tXmlLog.setEnglishflag();
        }
        clearResult();
        if (mCandidateList == null) {
            return 0;
        }

        for (CandidateInfo candidateinfo : mCandidateList.mCandidates) {
            WnnWord word = new WnnWord(candidateinfo.mProperty);
            word.candidate = candidateinfo.mWord;
            word.stroke = candidateinfo.mWord;
            // A candidate whose description is exactly this literal marker takes the typed input,
            // lower-cased, as its stroke; every other candidate uses its own lower-cased word.
            if ("[全]".equals(candidateinfo.mDescription)) {
                word.stroke = toLower(inputChars);
            } else {
                word.stroke = toLower(candidateinfo.mWord);
            }
            word.frequency = candidateinfo.mCost;
            word.discription = candidateinfo.mDescription;
            word.partOfSpeech = new WnnPOS(candidateinfo.mLid, candidateinfo.mRid);
            mResults.add(word);
        }

        ret = mResults.size();
        mCurrent = 0;

        return ret;
    }

    /**
     * Lower-cases in the default locale and passes null through unchanged.
     */
    private String toLower(String word) {
        return word != null ? word.toLowerCase() : word;
    }

    /**
     * 获取一个单词
     *
     * @return word
     */
    public synchronized WnnWord getNextWordEN() {
        WnnWord word;
        if (mCurrent < mResults.size()) {
            word = mResults.get(mCurrent);
        } else {
            word = null;
        }
        mCurrent++;
        return word;
    }

    /**
     * return word
     *
     * @return word
     */
    public synchronized WnnWord getNextWord() {
        WnnWord word;
        if (mCurrent < mResults.size()) {
            word = mResults.get(mCurrent);
        } else {
            word = null;
        }
        mCurrent++;
        return word;
    }

    /**
     * 清除掉所有的候选
     */
    private synchronized void clearResult() {
        mResults.clear();
    }

    /**
     * @param i
     * @param inputChars
     * @return 变换结果, 失败时为null
     */
    public WnnSentence convert(int i, String inputChars) {
        if (!mIsInitialized) {
            if (!UserLog.isUploadBaiduEngineFailLog()) {
                UserLog.addCount(433);
                BaiduSimeji.sendUserLogInBackground(mContext);
            }
            return null;
        }
        if (i == 0) {
            if (QWERTY_KEYBOARD != mCurrentKeyboardType) {
                mCandidateList = BaiduImeEngineJni.ConvertKanaMode(i, inputChars, -1);
            } else {
                mCandidateList = BaiduImeEngineJni.Convert(i, inputChars, -1);
            }
        } else {
            if (QWERTY_KEYBOARD != mCurrentKeyboardType) {
                mCandidateList = BaiduImeEngineJni.GetChangeBunsetsuCandidateKanaMode(i,
                        inputChars,
                        -1);
            } else {
                mCandidateList =
                        BaiduImeEngineJni.GetChangeBunsetsuCandidate(i, inputChars, -1);
            }
        }
        WnnSentence ret = null;
        if (mCandidateList != null) {
            ArrayList<WnnClause> clauseList = new ArrayList<WnnClause>();
            int candidatestart = 0;
            int bunsetustartkana = 0;

            // Example: a 5-character word with kanji ends [2,5] and 7-character input with kana
            // ends [3,7] yield clauses (input 0-3, word 0-2) and (input 3-7, word 2-5). Offsets
            // must be ascending and within both strings.
            for (int j = 0; j < mCandidateList.mKanjiBunsetuSegments.size(); j++) {
                WnnWord word = new WnnWord();
                word.candidate =
                        mCandidateList.mCandidates.get(0).mWord.substring(candidatestart,
                                mCandidateList.mKanjiBunsetuSegments.get(j));
                candidatestart = mCandidateList.mKanjiBunsetuSegments.get(j);
                String part =
                        inputChars.substring(bunsetustartkana, mCandidateList.mKanaBunsetuSegments
                                .get(j));
                bunsetustartkana = mCandidateList.mKanaBunsetuSegments.get(j);
                clauseList.add(new WnnClause(part, word));
            }

            ret = new WnnSentence(inputChars, clauseList);
        }
        return ret;
    }

    /**
     * 清空学习履历
     */
    public void clearLearnHistory() {
        BaiduImeEngineJni.ClearUserHistory(getLearnAndUserDir().getPath() + File.separator);
    }

    /**
     * Reads every word from the two legacy writable dictionaries, deletes both files, then imports
     * the Japanese words followed by the English ones through ImportFromSqlite. When neither file
     * exists it returns at once.
     */
    final void moveAllDictionary() {
        Logging.D(TAG, "moveAllDictionary");
        File writableJAJP = new File("/data/data/com.talrabex.android.input.simeji/writableJAJP.dic");
        File writableEN = new File("/data/data/com.talrabex.android.input.simeji/writableEN.dic");
        if (!writableJAJP.exists() && !writableEN.exists()) {
            return;
        } else {
            int total = 0;

            BaiduImeLearn mProvider;
            LearnCandidate mLearnCans[];
            LearnCandidate mLearnCansEN[];
            int j;
            int k;

            // Each reader is built even if its file is missing; a null word array counts as zero
            // words.
            mProvider = new BaiduImeLearn("/data/data/com.talrabex.android.input.simeji/writableJAJP.dic");
            mProvider.setInUseState(true);
            mLearnCans = mProvider.getAllWords();
            mProvider.setInUseState(false);

            if (mLearnCans != null) {
                total += mLearnCans.length;
                j = mLearnCans.length;
            } else {
                j = 0;
            }

            mProvider = new BaiduImeLearn("/data/data/com.talrabex.android.input.simeji/writableEN.dic");
            mProvider.setInUseState(true);
            mLearnCansEN = mProvider.getAllWords();
            mProvider.setInUseState(false);

            if (mLearnCansEN != null) {
                total += mLearnCansEN.length;
                k = mLearnCansEN.length;
            } else {
                k = 0;
            }

            // Both files are deleted before the import, so a later initialise finds neither and
            // returns early.
            if(writableJAJP.exists()){
                writableJAJP.delete();
            }

            if(writableEN.exists()){
                writableEN.delete();
            }

            if (total == 0) {
                return;
            } else {

                // Japanese words fill indexes 0 to j-1 and English words follow; for example 4 and
                // 2 words give a 6-element array with the English ones at 4 and 5.
                LearnCandidate[] temp = new LearnCandidate[total];

                for (int i = 0; i < j; i++) {
                    temp[i] = mLearnCans[i];
                    Logging.D(TAG, temp[i].value + " | " + temp[i].type);
                }

                for (int i = 0; i < k; i++) {
                    temp[j + i] = mLearnCansEN[i];
                    Logging.D(TAG, temp[j + i].value + " | " + temp[j + i].type);
                }

                String baseDirPath = getLearnAndUserDir().getPath() + File.separator;
                BaiduImeEngineJni.ImportFromSqlite(temp, baseDirPath);
            }

        }
    }

    /**
     * Creates files/dict lazily and caches it; extraction, checking, clearing, importing and
     * history clearing all share this directory.
     */
    private File getLearnAndUserDir() {
        if (mLearnAndUserDir == null) {
            mLearnAndUserDir = new File(mContext.getFilesDir(), "dict");
            if (!mLearnAndUserDir.exists()) {
                mLearnAndUserDir.mkdir();
            }
        }
        return mLearnAndUserDir;
    }

    /**
     * Sends an action_becrash broadcast through the running service's application context, doing
     * nothing when the instance or context is null.
     */
    public static void onNativeCrashed(int pid) {
        OpenWnnSimeji openWnnSimeji = OpenWnnSimeji.getInstance();
        if (null != openWnnSimeji) {
            Context context = openWnnSimeji.getApplicationContext();
            if (null != context) {
                Intent broadcast = new Intent("action_becrash");
                context.sendBroadcast(broadcast);
            }
        }
    }

    /**
     * 初始化key
     *
     * @return 总是false
     */
    public static boolean setEnvironment() {
        OpenWnnSimeji openWnnSimeji = OpenWnnSimeji.getInstance();
        if (openWnnSimeji != null) {
            EditorInfo editorInfo = openWnnSimeji.getCurrentInputEditorInfo();
            if (null != editorInfo) {
                boolean logswitch =
                        SimejiPreference.getLogSessionSetting(openWnnSimeji) &&
                                SimejiPreference.getBooleanPreference(openWnnSimeji,
                                        "key_wordlog_server", false);
                BaiduImeEngine
                        .setEnvironment(editorInfo.packageName,
                                SimejiPreference.getIsCloud(openWnnSimeji),
                                logswitch);
            }
        }
        return false;
    }

    /**
     * Packs preferences into the nswitch bits. For example, contacts on, kaomoji off and fuzzy
     * strokes on with enough memory give 1|2|4 = 7, while defaults with fuzzy off give 1. Without
     * a running instance nswitch stays 0.
     */
    public static boolean setEnvironment(String app, boolean icloud, boolean logswitch) {
        int environmentsSwitch = 0;
        OpenWnnSimeji openWnnSimeji = OpenWnnSimeji.getInstance();
        if (openWnnSimeji != null) {
            boolean isContacts =
                    PreferenceManager
                            .getDefaultSharedPreferences(openWnnSimeji)
                            .getBoolean(
                                    "jp.simeji.mushroom.contactpicker.ContactsMushroomActivity",
                                    true);
            boolean isKaomoji =
                    PreferenceManager.getDefaultSharedPreferences(openWnnSimeji).getBoolean(
                            "opt_input_kaomoji", true);
            boolean sw =
                    SimejiPreference.load(openWnnSimeji,
                            "key_fuzzy_stroke_switch", false);
            Logging.D(MemoryManager.TAG, "模糊音节的开关是否开启 " + sw);

            boolean isMemory = false;
            if (sw) {
                // The measurement task runs asynchronously, so this call still sees 0 and leaves
                // bit 4 unset.
                if (MemoryManager.mTotalMemory == 0) {
                    WorkerThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            MemoryManager.getTotalMemory();
                        }
                    }, false);
                }
                if (MemoryManager.mTotalMemory >= 1800 * 1000) {
                    isMemory = true;
                    Logging.D(MemoryManager.TAG, "内存符合与否 " + isMemory);
                } else {
                    Logging.D(MemoryManager.TAG, "内存符合与否 " + isMemory);
                }
            }

            // 0x1: 联系人开启, 0x2: 颜文字关闭, 0x4: 模糊音节开启
            if (isContacts) {
                environmentsSwitch |= 1;
            }
            if (!isKaomoji) {
                environmentsSwitch |= 2;
            }
            if (sw && isMemory) {
                environmentsSwitch |= 4;
            }
        }
        return setEnvironment(app, icloud, logswitch, environmentsSwitch);
    }

    /**
     * @param app       : app名称如:com.android.blog
     * @param icloud    :在线还是离线
     * @param logswitch :词语log是否开启
     * @param nswitch   :其他辅助的状态
     * @return 设置是否成功
     */
    public static boolean setEnvironment(String app, boolean icloud, boolean logswitch, int nswitch) {
        // Returns true only when native SetEnvironment returns a positive value; when the
        // libraries failed to load it returns false without calling native code.
        boolean success = false;
        if (BaiduImeEngine.LOADSUCCESS) {
            Environment environ = new Environment();
            environ.app = app;
            environ.cloud = icloud;
            environ.log = logswitch;
            environ.nswitch = nswitch;
            int ret;
            ret = BaiduImeEngineJni.SetEnvironment(environ);
            if (ret > 0) {
                success = true;
            }
        }
        return success;
    }

    /**
     * 获取输入法对云端传数据的时候，系统端的公钥
     *
     * @return p
     */
    public static String getPData() {
        // Returns the native key string directly, with no check of LOADSUCCESS or mIsInitialized.
        return BaiduImeEngineJni.GetPublicKey();
    }
}
