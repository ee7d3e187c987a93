package com.talrabex.android.input.simeji.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import jp.obdanor.simeji.ad.log.AdLog;
import jp.obdanor.simeji.util.WordUtil;
import jp.co.cymera.openwnn.WnnWord;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLog {

    /**
     * A slot's address is ORIGIN_ADDRESS + index, so the last regular address is 83890177 + 2368 =
     * 83892545. That stays below STATUS_ORIGIN, which lets getDataFromFile route keys by a single
     * comparison.
     */
    private static int ORIGIN_ADDRESS = 83890177;
    private static boolean gHasCorrectedCandidate = false;
    private static boolean gHasSubSectionCandidate = false;
    private static boolean gHasFirstCloudCandidate = false;

    private static int gLanguage = 0;
    private static int gScreenType = 0;

    private static int gKeyboardType = 0;
    private static int gKeyboardMode = 0;

    private static int gConvertType = 0; //0:predict 3:onscreen

    private static int LOG_LENGTH = 2369;
    private static int[] gUserLogData = new int[LOG_LENGTH];
    private static int STATUS_ORIGIN = 84000000;
    private static int STATUS_LENGTH = 28;
    private static int[] gStatusData = new int[STATUS_LENGTH];
    public static int firstScreenCount = 0;

    /**
     * Builds a flat array of alternating address and value for upload. Array slots 46..49 and
     * 1601..2100 are changed in place as a side effect.
     */
    private static int[] setUploadData(Context context) {
        int[] data;
        List<Integer> dataList = new ArrayList<Integer>();
        int[] userData = AdLog.getInstance().getUserData();
        for (int i = 0; i < LOG_LENGTH; i++) {
            // Integer average time per connection; at 5000 or more both the time and the count are
            // zeroed before they are emitted, e.g. 30000 / 5 = 6000 drops the pair. This runs at i
            // == 46, so index 47 is already zero when its turn comes.
            if(i == 46 && gUserLogData[47] != 0 && gUserLogData[46]/gUserLogData[47] >= 5000) {
                gUserLogData[46] = 0; //无线联网耗时
                gUserLogData[47] = 0; //无线联网次数
            }
            if(i == 48 && gUserLogData[49] != 0 && gUserLogData[48]/gUserLogData[49] >= 5000) {
                gUserLogData[48] = 0; //无线流量联网耗时
                gUserLogData[49] = 0; //无线流量联网次数
            }
            // Slots 1601..2100 are overwritten from AdLog, so userData must hold at least 500
            // entries (2100 - 1601 + 1).
            if(i >= 0x0641 && i <= 0x0834) { //1601 - 2100
                gUserLogData[i] = userData[i - 0x0641];
            }
            // Regular slots are sent sparsely as address/value pairs, only when non-zero or
            // isUUIndex; status slots are always sent. Output length is 2 * kept slots + 56.
            if (gUserLogData[i] != 0 || isUUIndex(i)) {
                dataList.add(getAddress(i));
                dataList.add(gUserLogData[i]);
            }
        }
        for (int i = 0; i < STATUS_LENGTH; i++) {
            dataList.add(getStatusAddress(i));
            dataList.add(gStatusData[i]);
        }
        data = new int[dataList.size()];
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] = dataList.get(i);
        }
        return data;
    }

    public static boolean isUploadBaiduEngineFailLog(){
        return gUserLogData[0x01B1] > 0;
    }

    /**
     * Out-of-range indexes read as 0 instead of throwing.
     */
    public static int getUserLogDataByIndex(int index) {
        int value = 0;
        if (index >= 0 && index < LOG_LENGTH) {
            value = gUserLogData[index];
        }
        return value;
    }

    private static int getAddress(int index) {
        return ORIGIN_ADDRESS + index;
    }

    private static int getIndex(int address) {
        return address - ORIGIN_ADDRESS;
    }

    private static int getStatusAddress(int index) {
        return STATUS_ORIGIN + index;
    }

    private static int getStatusIndex(int address) {
        return address - STATUS_ORIGIN;
    }

    /**
     * The text is wrapped in braces inside a 76-char buffer and the rest is filled with '\0'. It
     * must be at most 74 chars, because the closing brace lands at length + 1 and 75 is the last
     * index. A 17-char value uses 0..18. With no WifiInfo the result is "{}".
     */
    private static char[] getMacAddress(Context context) {
        char[] smac = new char[76]; //{0123456789AB}\0
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        if (wifiMan != null) {
            wifiInfo = wifiMan.getConnectionInfo();
        }
        String mac = "";
        if (wifiInfo != null) {
            mac = wifiInfo.getMacAddress();
            if (mac == null) {
                mac = "no address";
            }
        }
        int macLength = mac.length();
        mac.getChars(0, macLength, smac, 1);
        smac[0] = '{';
        smac[macLength + 1] = '}';
        for (int i = 75; i > macLength + 1; i--) {
            smac[i] = '\0';
        }
        return smac;
    }

    /**
     * Same layout as getMacAddress. Without a TelephonyManager the result is "{}"; a null device
     * id gives "{no imei}".
     */
    private static char[] getImei(Context context) {
        char[] simei = new char[76]; //{0123456789012345}\0
        TelephonyManager teleMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        if (teleMan != null) {
            imei = teleMan.getDeviceId();
            if (imei == null) {
                imei = "no imei";
            }
        }
        int imeiLength = imei.length();
        imei.getChars(0, imeiLength, simei, 1);
        simei[0] = '{';
        simei[imeiLength + 1] = '}';
        for (int i = 75; i > imeiLength + 1; i--) {
            simei[i] = '\0';
        }
        return simei;
    }

    /**
     * Same brace layout; the user id must be at most 74 chars.
     */
    private static char[] getUuid(Context context) {
        char[] uuid = new char[76]; //{0123456789ABCDEF}\0
        String uuidTxt = SimejiMutiPreference.getUserId(context);
        int uuidTxtLength = uuidTxt.length();
        uuidTxt.getChars(0, uuidTxtLength, uuid, 1);
        uuid[0] = '{';
        uuid[uuidTxtLength + 1] = '}';
        for (int i = 75; i > uuidTxtLength + 1; i--) {
            uuid[i] = '\0';
        }
        return uuid;
    }

    /**
     * Writes every slot, zeros included, keyed by decimal address, replacing the old file. It
     * returns LOG_LENGTH + STATUS_LENGTH (2397) once the loops finish.
     */
    public static int saveData() {
        int count = 0;
        String fileName = "/data/data/com.talrabex.android.input.simeji/userxml.xml";
        File file = new File(fileName);
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(file, false));
            JSONObject jo = new JSONObject();
            for (int i = 0; i < LOG_LENGTH; i++) {
                count++;
                jo.put(String.valueOf(getAddress(i)), gUserLogData[i]);
            }
            for (int i = 0; i < STATUS_LENGTH; i++) {
                count++;
                jo.put(String.valueOf(getStatusAddress(i)), gStatusData[i]);
            }
            bw.write(jo.toString());
        } catch (Exception e) {
            Logging.D("UserLog", e.toString());
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception e) {
                    Logging.D("UserLog", e.toString());
                }
            }
        }
        // Runs whether or not the write succeeded, so after this the counters for the session
        // exist only in the file.
        resetdata();
        return count;
    }

    /**
     * Merges the saved file into memory: ordinary counters are added, isUUIndex slots keep the
     * larger value, and status slots are replaced. The file is deleted in finally even when
     * parsing fails. A missing file leaves str empty, and the JSONException that follows is
     * caught.
     */
    public static void getDataFromFile() {
        String fileName = "/data/data/com.talrabex.android.input.simeji/userxml.xml";
        File file = new File(fileName);
        BufferedReader br = null;
        try {
            String str = "";
            if (file.exists() && file.isFile()) {
                br = new BufferedReader(new FileReader(file));
                StringBuffer sb = new StringBuffer();
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }
                str = sb.toString();
            }
            JSONObject jo = new JSONObject(str);
            Iterator it = jo.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                int addr = Integer.valueOf(key);
                if (addr < STATUS_ORIGIN) {
                    int index = getIndex(Integer.valueOf(key));
                    if (!isUUIndex(index)) {
                        gUserLogData[index] += jo.getInt(key);
                    } else {
                        gUserLogData[index] = gUserLogData[index] > jo.getInt(key) ?
                                gUserLogData[index] : jo.getInt(key);
                    }
                } else {
                    int index = getStatusIndex(addr);
                    gStatusData[index] = jo.getInt(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Logging.D("UserLog", e.toString());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    Logging.D("UserLog", e.toString());
                }
            }
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    public static void showData() {
        for (int i = 0; i < gUserLogData.length; i++) {
            Logging.D("UserLog", i + ":" + getAddress(i) + ":" + gUserLogData[i]);
        }
    }

    /**
     * Only stores values; gKeyboardMode decides which branch updateuserinfo takes.
     */
    public static void updateStatus(int language, int screentype, int keyboardtype, int keyboardmode) {
        gLanguage = language;
        gScreenType = screentype;
        gKeyboardType = keyboardtype;
        gKeyboardMode = keyboardmode;
    }

    public static void updatesentenceconvertinfo(int charCount) {
        gUserLogData[0x0004]++;
        gUserLogData[0x0005] += charCount;
    }

    public static void updatedirectword(int charCount) {
        gUserLogData[0x0006]++;
        gUserLogData[0x0007] += charCount;
    }

    public static void setconvertstatus_onscreen() {
        gConvertType = 3;
    }

    public static void setconvertstatus_predict() {
        gConvertType = 0;
    }

    /**
     * Time half of the 46/47 pair checked in setUploadData. += on an int slot casts the long sum
     * to int.
     */
    public static void setWifiCloudTotalTime(long time) {
        gUserLogData[0x002E] += time; //无线联网耗时
    }

    public static void setGprsCloudTotalTime(long time) {
        gUserLogData[0x0030] += time; //无线流量联网耗时
    }

    /**
     * Keeps the maximum page index seen, not the latest one.
     */
    public static void setNewIntroductionPageNum(int pageNum) {
        if (pageNum > gUserLogData[0x01A5]) {
            gUserLogData[0x01A5] = pageNum; //引导页，最大停留页的index
        }
    }

    /**
     * Attributes other than 4000..4004 are ignored. The slot order does not follow the attribute
     * order.
     */
    public static void addSymbolCount(int attribute) {
        if (attribute == 4000) {
            gUserLogData[0x0038]++;
        } else if (attribute == 4001) {
            gUserLogData[0x003A]++;
        } else if (attribute == 4003) {
            gUserLogData[0x003E]++;
        } else if (attribute == 4004) {
            gUserLogData[0x003C]++;
        } else if (attribute == 4002) {
            gUserLogData[0x0036]++;
        }
    }


    /**
     * In keyboard modes 0, 3 and 6 with conversionType other than 1, word is dereferenced and must
     * be non-null. Other modes count nothing here, but the mark counters below still apply.
     */
    public static void updateuserinfo(WnnWord word, int conversionType, int writeLength) {
        // Stays 0 for a null word or an empty stroke.
        int selectLength = 0;
        if (word != null && !TextUtils.isEmpty(word.stroke)) {
            selectLength = word.stroke.length();
        }
        if (gKeyboardMode == 1 || gKeyboardMode == 4) {
            gUserLogData[0x0016]++;
            gUserLogData[0x0017] += selectLength;
        } else if (gKeyboardMode == 0 || gKeyboardMode == 3 || gKeyboardMode == 6) {
            if (conversionType == 1) {
                gUserLogData[0x0004]++;
                gUserLogData[0x0005] += selectLength;
            } else {
                if (word.isOnScreenPredict) {
                    if (word.attribute == 5) {
                        gUserLogData[0x0045]++;
                        gUserLogData[0x0046] += selectLength;
                    }
                    else if (word.attribute == 1) {
                        gUserLogData[0x0047]++;
                        gUserLogData[0x0048] += selectLength;
                    }
                } else {
                    if (word.index == 0) addCount(0x00D6); //总首选数
                    switch (word.attribute) {
                        case 0:
                            gUserLogData[0x0010]++;
                            gUserLogData[0x0011] += selectLength;
                            break;
                        case 4:
                            gUserLogData[0x000E]++;
                            gUserLogData[0x000F] += selectLength;
                            break;
                        case 15:
                            addCount(0x00DB);
                            break;
                        case 2:
                        case 7:
                        case 18:
                            gUserLogData[0x000A]++;
                            gUserLogData[0x000B] += selectLength;
                            break;
                        case 1:
                            // An exact-length selection counts as full; otherwise the selected and
                            // typed lengths are recorded separately.
                            if (selectLength == writeLength) {
                                gUserLogData[0x0000]++;
                                gUserLogData[0x0001] += selectLength;
                            } else {
                                gUserLogData[0x0020]++;
                                gUserLogData[0x0021] += selectLength;
                                gUserLogData[0x0022] += writeLength;
                            }
                            break;
                        case 5:
                            if (selectLength == writeLength) {
                                gUserLogData[0x000C]++;
                                gUserLogData[0x000D] += selectLength;
                            } else {
                                gUserLogData[0x0023]++;
                                gUserLogData[0x0024] += selectLength;
                                gUserLogData[0x0025] += writeLength;
                            }
                            break;
                        case 14:
                            addCount(0x00c6);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // Each flag adds at most one per committed word, and resetHasMark runs on every path
        // through this method.
        if(gHasCorrectedCandidate) {
            addCount(0x00f3);
        }
        if(gHasSubSectionCandidate) {
            addCount(0x00f4);
        }
        if(gHasFirstCloudCandidate) {
            addCount(0x00f5);
        }
        resetHasMark();
    }

    /**
     * Passes an empty inputText and false, so slot 0x0289 gets 0 added for these calls.
     */
    public static void inputStatistic(WnnWord word, boolean isCandidate, boolean isOnlyInput, int regionType) {
        inputStatistic(word,isCandidate, isOnlyInput,regionType, "", false);
    }
    public static void inputStatistic(WnnWord word, boolean isCandidate, boolean isOnlyInput, int regionType, String inputText, boolean isLearnWord) {
        // Candidate events and null words are never counted.
        if (isCandidate || word == null) {
            return;
        }
        if (word.isOnScreenPredict) {
            gUserLogData[0x01d6]++;
            Logging.D("UserLog", "上屏后预测总数:" + gUserLogData[0x01d6]);
            if (word.index == 0) {
                //选择词条在用户输入词条区域位置为第一个的上屏数
                gUserLogData[0x01d7]++;
                Logging.D("UserLog", "上屏后预测首选数:" + gUserLogData[0x01d7]);
            }
            // With firstScreenCount at 0 no first-screen hit is recorded.
            if (word.index < firstScreenCount) {
                gUserLogData[0x01d8]++;
                Logging.D("UserLog", "上屏后预测首屏数:" + gUserLogData[0x01d8]);
            }

        } else {
            gUserLogData[0x01d0]++;
            Logging.D("UserLog", "总上屏数:" + gUserLogData[0x01d0]);
            if (word.index == 0 && !word.isFirstCloud) {
                gUserLogData[0x01d1]++;
                Logging.D("UserLog", "首选数:" + gUserLogData[0x01d1]);
            }
            // && binds tighter than ||, so this counts a word whose index is in [0,
            // firstScreenCount), or any first-cloud word; the index != -1 test matters because -1
            // is always below firstScreenCount.
            if (word.index < firstScreenCount && word.index != -1 || word.isFirstCloud) {
                gUserLogData[0x01d2]++;
                Logging.D("UserLog", "首屏数:" + gUserLogData[0x01d2]);
            }
            if (word.index == -1) {
                gUserLogData[0x01d3]++;
                Logging.D("UserLog", "直接上屏数:" + gUserLogData[0x01d3]);
            }
            // Kaomoji is checked first, so a word adds to at most one of the two slots.
            if (word.isKaomoji()) {
                gUserLogData[0x01da]++;
                Logging.D("UserLog", "颜文字上屏数:" + gUserLogData[0x01da]);
            } else if (word.isEmoji()) {
                gUserLogData[0x03b6]++;
                Logging.D("UserLog", "绘文字上屏数:" + gUserLogData[0x03b6]);
            }
            if (word.attribute == 5) {
                gUserLogData[0x01d9]++;
                Logging.D("UserLog", "学习上屏数:" + gUserLogData[0x01d9]);
            }
            // In this branch word.candidate, word.stroke and inputText must all be non-null.
            if (!isOnlyInput && regionType!=1 && !isLearnWord) {
                int type = WordUtil.matchType(word.prop);
                // Only the three listed match types get a slot, but 0x028b and the length slots
                // grow for every word that reaches this block.
                if (type == 1048576) {
                    gUserLogData[0x01db]++;
                    Logging.D("UserLog", "预测上屏数:" + gUserLogData[0x01db]);
                } else if (type == 2097152) {
                    gUserLogData[0x01dc]++;
                    Logging.D("UserLog", "前缀上屏数:" + gUserLogData[0x01dc]);
                } else if (type == 0) {
                    gUserLogData[0x0286]++;
                    Logging.D("UserLog", "完整匹配上屏" + gUserLogData[0x0286]);
                }
                gUserLogData[0x028b]++;
                Logging.D("UserLog", "即时候选总上屏数:" + gUserLogData[0x028b]);
                gUserLogData[0x0287] += word.candidate.length();
                Logging.D("UserLog", "即时候选上屏字符数:" + gUserLogData[0x0287]);
                gUserLogData[0x0288] += word.stroke.length();
                Logging.D("UserLog", "即时候选上屏读音假名数:" + gUserLogData[0x0288]);
                gUserLogData[0x0289] += inputText.length();
                Logging.D("UserLog", "即时候选输入读音假名数:" + gUserLogData[0x0289]);
            }
        }
    }

}
