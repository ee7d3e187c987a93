/*
 * Counts events in a fixed array of 500 int slots and keeps running totals as JSON in a file under
 * the app's files directory. Callers on any thread use addCount, which only queues an
 * AdLogOperator and signals a Throttle that holds AdLogRunnable together with a Handler on a
 * dedicated HandlerThread. When that runnable runs, it drains the queue into the array through add
 * and then calls getUserData. getUserData merges the file's totals into the array, returns a copy,
 * rewrites the file with the merged totals and clears the array. Between flushes, a slot's full
 * total is its file value plus its in-memory value.
 */
package jp.obdanor.simeji.ad.log;

import android.os.Handler;
import android.os.HandlerThread;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.cloudinput.Throttle;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLog {
    /**
     * Each constant indexes mUserData, so it must stay within 0..499; on disk IDX_AD_PANNEL_CLICK
     * (11), for example, sits under the key "1612". Values are unique but not contiguous: no
     * constant here uses 14 or 171, yet those slots are still saved and merged like every other.
     */
    public static final int IDX_AD_SEARCH_REQ                                       = 0;
    public static final int IDX_AD_SEARCH_FILLED                                    = 1;
    public static final int IDX_AD_SEARCH_SHOW                                      = 2;
    public static final int IDX_AD_SEARCH_CLICK                                     = 3;
    public static final int IDX_AD_OTHERSEARCH_REQ                                  = 4;
    public static final int IDX_AD_OTHERSEARCH_FILLED                               = 5;
    public static final int IDX_AD_OTHERSEARCH_SHOW                                 = 6;
    public static final int IDX_AD_OTHERSEARCH_CLICK                                = 7;
    public static final int IDX_AD_PANNEL_REQ                                       = 8;
    public static final int IDX_AD_PANNEL_FILLED                                     = 9;
    public static final int IDX_AD_PANNEL_SHOW                                      = 10;
    public static final int IDX_AD_PANNEL_CLICK                                     = 11;

    public static final int IDX_AD_LOG_SEARCH_SHOW                                  = 12;
    public static final int IDX_AD_LOG_OTHERSEARCH_SHOW                             = 13;
    public static final int IDX_AD_LOG_SEARCH_CALLSHOW                              = 15;
    public static final int IDX_AD_LOG_OTHERSEARCH_CALLSHOW                         = 16;

    public static final int IDX_AD_LOG_SEARCH_NOTSHOW                               = 17;
    public static final int IDX_AD_LOG_OTHERSEARCH_NOTSHOW                          = 18;

    public static final int IDX_AD_LOG_SEARCH_CHECKFAIL                             = 19;
    public static final int IDX_AD_LOG_OTHERSEARCH_CHECKFAIL                        = 20;

    public static final int IDX_AD_LOG_SEARCH_REALSHOW                              = 21;
    public static final int IDX_AD_LOG_OTHERSEARCH_REALSHOW                         = 22;
    public static final int IDX_AD_LOG_SEARCH_EXCEPTION                             = 23;
    public static final int IDX_AD_LOG_OTHERSEARCH_EXCEPTION                        = 24;
    public static final int IDX_AD_LOG_SEARCH_CLICK                                 = 25;
    public static final int IDX_AD_LOG_OTHERSEARCH_CLICK                            = 26;
    public static final int IDX_AD_LOG_SEARCH_NOCACHE_CLICK                         = 27;
    public static final int IDX_AD_LOG_OTHERSEARCH_NOCACHE_CLICK                    = 28;
    public static final int IDX_AD_IMB_PANNEL_REQ                                   = 29;
    public static final int IDX_AD_IMB_SEARCH_REQ                                   = 30;
    public static final int IDX_AD_IMB_OTHERSEARCH_REQ                              = 31;
    public static final int IDX_AD_IMB_PANNEL_FILL                                  = 32;
    public static final int IDX_AD_IMB_SEARCH_FILL                                  = 33;
    public static final int IDX_AD_IMB_OTHERSEARCH_FILL                             = 34;
    public static final int IDX_AD_IMB_PANNEL_SHOW                                  = 35;
    public static final int IDX_AD_IMB_SEARCH_SHOW                                  = 36;
    public static final int IDX_AD_IMB_OTHERSEARCH_SHOW                             = 37;
    public static final int IDX_AD_IMB_PANNEL_CLICK                                 = 38;
    public static final int IDX_AD_IMB_SEARCH_CLICK                                 = 39;
    public static final int IDX_AD_IMB_OTHERSEARCH_CLICK                            = 40;
    /**
     * Each of the four REQFILL groups takes 14 consecutive slots (41..54, 55..68, 69..82, 83..96),
     * ending in a slot whose name carries a single number instead of a pair.
     */
    public static final int IDX_AD_FB_REQFILL_0_200                                 = 41;
    public static final int IDX_AD_FB_REQFILL_200_400                               = 42;
    public static final int IDX_AD_FB_REQFILL_400_600                               = 43;
    public static final int IDX_AD_FB_REQFILL_600_800                               = 44;
    public static final int IDX_AD_FB_REQFILL_800_1000                              = 45;
    public static final int IDX_AD_FB_REQFILL_1000_1500                             = 46;
    public static final int IDX_AD_FB_REQFILL_1500_2000                             = 47;
    public static final int IDX_AD_FB_REQFILL_2000_2500                             = 48;
    public static final int IDX_AD_FB_REQFILL_2500_3000                             = 49;
    public static final int IDX_AD_FB_REQFILL_3000_3500                             = 50;
    public static final int IDX_AD_FB_REQFILL_3500_4000                             = 51;
    public static final int IDX_AD_FB_REQFILL_4000_4500                             = 52;
    public static final int IDX_AD_FB_REQFILL_4500_5000                             = 53;
    public static final int IDX_AD_FB_REQFILL_5000                                  = 54;
    public static final int IDX_AD_IMB_REQFILL_0_200                                = 55;
    public static final int IDX_AD_IMB_REQFILL_200_400                              = 56;
    public static final int IDX_AD_IMB_REQFILL_400_600                              = 57;
    public static final int IDX_AD_IMB_REQFILL_600_800                              = 58;
    public static final int IDX_AD_IMB_REQFILL_800_1000                             = 59;
    public static final int IDX_AD_IMB_REQFILL_1000_1500                            = 60;
    public static final int IDX_AD_IMB_REQFILL_1500_2000                            = 61;
    public static final int IDX_AD_IMB_REQFILL_2000_2500                            = 62;
    public static final int IDX_AD_IMB_REQFILL_2500_3000                            = 63;
    public static final int IDX_AD_IMB_REQFILL_3000_3500                            = 64;
    public static final int IDX_AD_IMB_REQFILL_3500_4000                            = 65;
    public static final int IDX_AD_IMB_REQFILL_4000_4500                            = 66;
    public static final int IDX_AD_IMB_REQFILL_4500_5000                            = 67;
    public static final int IDX_AD_IMB_REQFILL_5000                                 = 68;
    public static final int IDX_AD_ADMOB_REQFILL_0_200                              = 69;
    public static final int IDX_AD_ADMOB_REQFILL_200_400                            = 70;
    public static final int IDX_AD_ADMOB_REQFILL_400_600                            = 71;
    public static final int IDX_AD_ADMOB_REQFILL_600_800                            = 72;
    public static final int IDX_AD_ADMOB_REQFILL_800_1000                           = 73;
    public static final int IDX_AD_ADMOB_REQFILL_1000_1500                          = 74;
    public static final int IDX_AD_ADMOB_REQFILL_1500_2000                          = 75;
    public static final int IDX_AD_ADMOB_REQFILL_2000_2500                          = 76;
    public static final int IDX_AD_ADMOB_REQFILL_2500_3000                          = 77;
    public static final int IDX_AD_ADMOB_REQFILL_3000_3500                          = 78;
    public static final int IDX_AD_ADMOB_REQFILL_3500_4000                          = 79;
    public static final int IDX_AD_ADMOB_REQFILL_4000_4500                          = 80;
    public static final int IDX_AD_ADMOB_REQFILL_4500_5000                          = 81;
    public static final int IDX_AD_ADMOB_REQFILL_5000                               = 82;
    public static final int IDX_AD_HS_REQFILL_0_200                                 = 83;
    public static final int IDX_AD_HS_REQFILL_200_400                               = 84;
    public static final int IDX_AD_HS_REQFILL_400_600                               = 85;
    public static final int IDX_AD_HS_REQFILL_600_800                               = 86;
    public static final int IDX_AD_HS_REQFILL_800_1000                              = 87;
    public static final int IDX_AD_HS_REQFILL_1000_1500                             = 88;
    public static final int IDX_AD_HS_REQFILL_1500_2000                             = 89;
    public static final int IDX_AD_HS_REQFILL_2000_2500                             = 90;
    public static final int IDX_AD_HS_REQFILL_2500_3000                             = 91;
    public static final int IDX_AD_HS_REQFILL_3000_3500                             = 92;
    public static final int IDX_AD_HS_REQFILL_3500_4000                             = 93;
    public static final int IDX_AD_HS_REQFILL_4000_4500                             = 94;
    public static final int IDX_AD_HS_REQFILL_4500_5000                             = 95;
    public static final int IDX_AD_HS_REQFILL_5000                                  = 96;

    /**
     * Each SHOWCLICK group takes 10 consecutive slots, four fewer than a REQFILL group, and the
     * four groups run without gaps from 97 to 136.
     */
    public static final int IDX_AD_FB_SHOWCLICK_0_200                               = 97;
    public static final int IDX_AD_FB_SHOWCLICK_200_400                             = 98;
    public static final int IDX_AD_FB_SHOWCLICK_400_600                             = 99;
    public static final int IDX_AD_FB_SHOWCLICK_600_800                             = 100;
    public static final int IDX_AD_FB_SHOWCLICK_800_1000                            = 101;
    public static final int IDX_AD_FB_SHOWCLICK_1000_1500                           = 102;
    public static final int IDX_AD_FB_SHOWCLICK_1500_2000                           = 103;
    public static final int IDX_AD_FB_SHOWCLICK_2000_2500                           = 104;
    public static final int IDX_AD_FB_SHOWCLICK_2500_3000                           = 105;
    public static final int IDX_AD_FB_SHOWCLICK_3000                                = 106;
    public static final int IDX_AD_IMB_SHOWCLICK_0_200                              = 107;
    public static final int IDX_AD_IMB_SHOWCLICK_200_400                            = 108;
    public static final int IDX_AD_IMB_SHOWCLICK_400_600                            = 109;
    public static final int IDX_AD_IMB_SHOWCLICK_600_800                            = 110;
    public static final int IDX_AD_IMB_SHOWCLICK_800_1000                           = 111;
    public static final int IDX_AD_IMB_SHOWCLICK_1000_1500                          = 112;
    public static final int IDX_AD_IMB_SHOWCLICK_1500_2000                          = 113;
    public static final int IDX_AD_IMB_SHOWCLICK_2000_2500                          = 114;
    public static final int IDX_AD_IMB_SHOWCLICK_2500_3000                          = 115;
    public static final int IDX_AD_IMB_SHOWCLICK_3000                               = 116;
    public static final int IDX_AD_ADMOB_SHOWCLICK_0_200                            = 117;
    public static final int IDX_AD_ADMOB_SHOWCLICK_200_400                          = 118;
    public static final int IDX_AD_ADMOB_SHOWCLICK_400_600                          = 119;
    public static final int IDX_AD_ADMOB_SHOWCLICK_600_800                          = 120;
    public static final int IDX_AD_ADMOB_SHOWCLICK_800_1000                         = 121;
    public static final int IDX_AD_ADMOB_SHOWCLICK_1000_1500                        = 122;
    public static final int IDX_AD_ADMOB_SHOWCLICK_1500_2000                        = 123;
    public static final int IDX_AD_ADMOB_SHOWCLICK_2000_2500                        = 124;
    public static final int IDX_AD_ADMOB_SHOWCLICK_2500_3000                        = 125;
    public static final int IDX_AD_ADMOB_SHOWCLICK_3000                             = 126;
    public static final int IDX_AD_HS_SHOWCLICK_0_200                               = 127;
    public static final int IDX_AD_HS_SHOWCLICK_200_400                             = 128;
    public static final int IDX_AD_HS_SHOWCLICK_400_600                             = 129;
    public static final int IDX_AD_HS_SHOWCLICK_600_800                             = 130;
    public static final int IDX_AD_HS_SHOWCLICK_800_1000                            = 131;
    public static final int IDX_AD_HS_SHOWCLICK_1000_1500                           = 132;
    public static final int IDX_AD_HS_SHOWCLICK_1500_2000                           = 133;
    public static final int IDX_AD_HS_SHOWCLICK_2000_2500                           = 134;
    public static final int IDX_AD_HS_SHOWCLICK_2500_3000                           = 135;
    public static final int IDX_AD_HS_SHOWCLICK_3000                                = 136;

    public static final int IDX_AD_SEARCH_ERR_CLICK                                 = 137;
    public static final int IDX_AD_SEARCH_KEYBOARD_UP                               = 138;
    public static final int IDX_AD_SEARCH_CTRL_ON                                   = 139;
    public static final int IDX_AD_SEARCH_CTRL_OFF                                  = 140;
    public static final int IDX_AD_SEARCH_BEGIN                                     = 141;
    public static final int IDX_AD_GSEARCH_SHOW_CACHE                               = 142;
    public static final int IDX_AD_OSEARCH_SHOW_CACHE                               = 143;
    public static final int IDX_AD_GSEARCH_LOAD                                     = 144;
    public static final int IDX_AD_OSEARCH_LOAD                                     = 145;
    public static final int IDX_AD_GSEARCH_LOADED                                   = 146;
    public static final int IDX_AD_OSEARCH_LOADED                                   = 147;
    public static final int IDX_AD_SEARCH_SHOW_NO_KDB                               = 148;

    public static final int IDX_AD_YAHOO_SEARCH_REQ                                 = 149;
    public static final int IDX_AD_YAHOO_SEARCH_FILLED                              = 150;
    public static final int IDX_AD_YAHOO_SEARCH_SHOW                                = 151;
    public static final int IDX_AD_YAHOO_SEARCH_CLICK                               = 152;
    public static final int IDX_AD_YAHOO_SEARCH_CLICK_INFO                          = 153;
    public static final int IDX_AD_YAHOO_OSEARCH_REQ                                = 154;
    public static final int IDX_AD_YAHOO_OSEARCH_FILLED                             = 155;
    public static final int IDX_AD_YAHOO_OSEARCH_SHOW                               = 156;
    public static final int IDX_AD_YAHOO_OSEARCH_CLICK                              = 157;
    public static final int IDX_AD_YAHOO_OSEARCH_CLICK_INFO                         = 158;

    public static final int IDX_AD_FB_NULL                                          = 159;
    public static final int IDX_AD_FB_FREQ_OVER                                     = 160;
    public static final int IDX_AD_FB_REQUEST_OVER                                  = 161;
    public static final int IDX_AD_FB_MISS_OR_SETTING_OFF                           = 162;
    public static final int IDX_AD_TOTAL_FREQ_NOT_SHOW                              = 163;

    public static final int TWITTER_TOPIC_CANDIDATE_SHOW                            = 164;
    public static final int TWITTER_TOPIC_CANDIDATE_CLICK                           = 165;
    public static final int INDEX_TWITTER_TOPIC_TOTAL_REQUEST                       = 166;
    public static final int INDEX_TWITTER_TOPIC_STAY_TIME                           = 167;
    public static final int INDEX_TWITTER_TOPIC_PIC_CLICK                           = 168;
    public static final int INDEX_TWITTER_TOPIC_CLOSE                               = 169;
    public static final int INDEX_TWITTER_TOPIC_COMMIT                              = 170;
    public static final int INDEX_TWEETS_LONG_CLICK                                 = 172;

    public static final int INDEX_TWEETS_SEND_SCENE_SHOW                            = 173;
    public static final int INDEX_TWEETS_SEND_SCENE_CLICK                           = 174;
    public static final int INDEX_TWEETS_FORWARD_SCENE_SHOW                         = 175;
    public static final int INDEX_TWEETS_FORWARD_SCENE_CLICK                        = 176;
    public static final int INDEX_TWEETS_SEARCH_SCENE_SHOW                          = 177;
    public static final int INDEX_TWEETS_SEARCH_SCENE_CLICK                         = 178;
    public static final int INDEX_TWEETS_OTHER_SCENE_SHOW                           = 179;
    public static final int INDEX_TWEETS_OTHER_SCENE_CLICK                          = 180;
    public static final int INDEX_TWITTER_TOPIC_PULL_REFRESH                        = 181;
    public static final int INDEX_TWEETS_LINE_SCENE_SHOW                            = 182;
    public static final int INDEX_TWEETS_LINE_SCNE_CLICK                            = 183;
    public static final int INDEX_TWEETS_FACE_NAME_CLICK                            = 184;
    public static final int INDEX_TWITTER_FIRST_TOPIC_CLICK                         = 185;
    public static final int INDEX_TWEETS_PAGE_SLIDE                                 = 186;

    public static final int IDX_TWITTER_SCENE_SHOW                                  = 187;
    public static final int IDX_TWITTER_SCENE_CLICK                                 = 188;

    public static final int INDEX_TWEETS_FUNCTION_ICON_CLICK                        = 189;

    /**
     * Only three constants fall in the span 190..239: 190, 215 and 239. The other slots in that
     * span have no name here but still take part in load and save.
     */
    public static final int IDX_SEARCH_SCENE_START                                  = 190;

    public static final int IDX_NOT_SEARCH_START                                    = 215;

    public static final int IDX_SEARCH_SCENE_END                                    = 239;

    /**
     * Numbering resumes at 240 after that span and runs without gaps to 261, the highest slot
     * named here and well below the 500-slot limit.
     */
    public static final int IDX_AD_REQUEST_COUNT_EXCEEDED                           = 240;
    public static final int IDX_AD_FB_NULL_SEARCH                                   = 241;
    public static final int IDX_AD_FB_FREQ_OVER_SEARCH                              = 242;
    public static final int IDX_AD_FB_REQUEST_OVER_SEARCH                           = 243;
    public static final int IDX_AD_FB_MISS_OR_SETTING_OFF_SEARCH                    = 244;
    public static final int IDX_AD_TOTAL_FREQ_NOT_SHOW_SEARCH                       = 245;

    public static final int IDX_FB_REAL_REQUEST_SEARCH                              = 246;

    public static final int IDX_MAIN_AD_FILTER_HELPER_SEARCH                        = 247;

    public static final int IDX_YDN_KEYWORD_COVER                                   = 248;
    public static final int IDX_PREPARE_ADS                                         = 249;
    public static final int IDX_AFTER_MAIN_FILTER                                   = 250;
    public static final int IDX_CACHE_NOT_HIT                                       = 251;
    public static final int IDX_MAIN_AD_FILTER_HELPER_GSEARCH                       = 252;

    public static final int IDX_MAIN_PROVIDER_FREQ                                  = 253;
    public static final int IDX_MAIN_FILTER_AFTER                                   = 254;
    public static final int IDX_FB_FILTER_FREQ                                      = 255;
    public static final int IDX_FB_FILTER_OVERREQ                                   = 256;
    public static final int IDX_FB_FILTER_FBINSTALLED                               = 257;
    public static final int IDX_FB_REAL_LOAD                                        = 258;

    public static final int IDX_AD_TEST_YDN_WINDOW_LEFT                             = 259;
    public static final int IDX_AD_TEST_YDN_CLOSE_CLICK                             = 260;
    public static final int IDX_AD_TEST_WINDOW_LEFT_CLICK                           = 261;

    /**
     * Filled by addCount on caller threads and drained by AdLogRunnable; the concurrent queue lets
     * both sides use it without a lock, and package access lets the runnable poll it directly.
     */
    ConcurrentLinkedQueue<AdLogOperator> mOperatorQueue = new ConcurrentLinkedQueue();

    /**
     * Single shared instance, created on first use and never reset in this class.
     */
    private static AdLog mLog = null;

    /**
     * Holds JSON text, not XML, despite the extension; updateDataFromFile, saveData and deleteData
     * all resolve it under App.instance.getFilesDir().
     */
    private final static String FILENAME = "adlogxml.xml";

    /**
     * Counts added since the last flush; getUserData briefly adds the file totals in, then
     * saveData clears it. The size 500 matches the hard-coded bound in resetdata and the key cap
     * of 2100 (1601 + 499) in updateDataFromFile.
     */
    private int[] mUserData = new int[500];

    /**
     * Receives one onEvent per queued operator and holds mUserLogThread, the runnable that does
     * the draining.
     */
    private Throttle mThrottle;

    /**
     * The AdLogRunnable that drains mOperatorQueue; it is a Runnable, not a Thread.
     */
    private Runnable mUserLogThread;

    private AdLog() {
        mUserLogThread = new AdLogRunnable(this);

        if (mThrottle == null) {
            // The HandlerThread supplies a looper of its own, so the Handler built on it is not
            // tied to the caller's thread.
            HandlerThread thread = new HandlerThread("UserLogOperator");
            thread.start();
            Handler handler = new Handler(thread.getLooper());
            // mUserLogThread is passed to the Throttle along with the handler; nothing in this
            // class calls run directly.
            mThrottle = new Throttle("UserLogThrottle", mUserLogThread, handler, 60 * 1000, 100 * 1000);
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls cannot create two instances and two
     * HandlerThreads.
     */
    public synchronized static AdLog getInstance() {
        if (mLog == null) {
            mLog = new AdLog();
        }
        return mLog;
    }

    /**
     * Leaves mUserData unchanged: it queues an OP_ADD carrying the index boxed as an Integer with
     * no viceParam, which AdLogRunnable turns into add(index). The index is not checked here; one
     * outside 0..499 only fails later, when the runnable applies it.
     */
    public void addCount(int index) {
        mOperatorQueue.add(new AdLogOperator(AdLogOperator.OP_ADD, index));
        // Signals the Throttle for this one operator; a later run of the runnable drains every
        // queued operator, not only this one.
        mThrottle.onEvent(1);
        Logging.D("AdLog", "add count : index = " + index + ", pending.");
    }

    /**
     * Works like addCount(index), but the count travels as viceParam, which makes the runnable
     * call add(index, count); addCount(3, 5), for example, later adds 5 to slot 3. A zero or
     * negative count is queued and applied as given.
     */
    public void addCount(int index, int count) {
        mOperatorQueue.add(new AdLogOperator(AdLogOperator.OP_ADD, index, count));
        mThrottle.onEvent(1);
        Logging.D("AdLog", "add count : index = " + index + ", count = " + count + ", pending.");
    }

    /**
     * Applies one increment to the array; it is called by AdLogRunnable while draining the queue,
     * not by outside callers. An index outside 0..499 throws ArrayIndexOutOfBoundsException.
     */
    final void add(int index) {
        mUserData[index]++;
        Logging.D("AdLog", "add count : index = " + index + ", count = " + mUserData[index]);
    }

    /**
     * Adds count with no overflow check, so a total beyond Integer.MAX_VALUE wraps around to a
     * negative value.
     */
    final void add(int index, int count) {
        mUserData[index] += count;
        Logging.D("AdLog", "add count : index = " + index + ", count = " + mUserData[index]);
    }

    // Keys in the file are the array index plus 1601.
    private void updateDataFromFile() {
        File file = new File(App.instance.getFilesDir(), FILENAME);
        BufferedReader reader = null;
        try {
            String jsonString = "";
            if (file.exists() && file.isFile()) {
                reader = new BufferedReader(new FileReader(file));
                String line;
                StringBuffer buffer = new StringBuffer();
                // Lines are joined without separators; saveData writes the whole object on a
                // single line, so no content is lost by this.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                jsonString = buffer.toString();
            }
            // Any read or parse failure skips the merge; the exception is printed and memory keeps
            // only its own counts.
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
				// A non-numeric key throws NumberFormatException, which is caught by the generic
				// handler below; keys merged before it stay merged and the remaining ones are
				// skipped.
				int keyValue = Integer.valueOf(key);
				// Keys above 2100 are ignored, which caps the index at 2100 - 1601 = 499, the last
				// slot; a key "1650" with value 7, for example, adds 7 to slot 49.
				if (keyValue <= 2100) {
					// Adds rather than assigns, because memory holds only the counts since the
					// last flush, so the sum is the full total.
					mUserData[(Integer.valueOf(key)) - 1601] += jsonObject
							.getInt(key);
				}
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the reader on every path, including a failure partway through reading.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes all 500 slots, zero slots included, as JSON keys 1601..2100. It returns how many
     * entries were put: 500 when the loop completes, fewer or 0 if an exception stopped it.
     * getUserData ignores the return value.
     */
    private int saveData() {
        File file = new File(App.instance.getFilesDir(), FILENAME);
        int count = 0;
        boolean saved = false;
        BufferedWriter writer = null;
        try {
            // With append false, FileWriter truncates the old content as soon as it opens, before
            // any new JSON is written.
            writer = new BufferedWriter(new FileWriter(file, false));
            JSONObject json = new JSONObject();
            count = 0;
            for (int i = 0; i < mUserData.length; i++) {
                count++;
                json.put(String.valueOf(i + 1601), mUserData[i]);
            }
            writer.write(json.toString());
            // Closing here flushes the buffered text, so a write failure shows up before saved is
            // set; the second close in finally has no effect on an already closed BufferedWriter.
            writer.close();
            saved = true;
        } catch (Exception e) {
            AdUtils.log(e.toString());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    AdUtils.log(e.toString());
                }
            }
        }
        // Clearing after the write keeps the next merge from adding these same counts to the file
        // a second time. If the write failed after the file was truncated, memory keeps the totals
        // for the next flush. A file that could not be opened keeps its totals, so memory is
        // cleared lest they be merged twice.
        if (saved || writer == null) {
            resetdata();
        }
        return count;
    }

    /**
     * Synchronized on the instance, so two callers cannot merge the file at the same time and
     * double its totals. The order matters: merge the file into memory, copy, then save and clear;
     * saving first would overwrite the file totals with only the pending counts. If file slot 0
     * holds 4 and two adds are pending, the result and the file both show 6 and memory returns to
     * 0, provided the save succeeds.
     */
    public synchronized int[] getUserData() {
        updateDataFromFile();

        int[] userData = new int[mUserData.length];
        for (int i = 0; i < mUserData.length; i++) {
            // Skipping zeros leaves the copy the same, since a new int array starts at 0; it only
            // keeps zero slots out of the debug log.
            if (mUserData[i] != 0) {
                userData[i] = mUserData[i];
                Logging.D("AdLog", "get data : index = " + i + ", count = " + mUserData[i]);
            }
        }

        // Writes the merged totals back and, under saveData's rule, clears memory, so the next
        // call does not add these counts a second time.
        saveData();
        return userData;
    }

    /**
     * Zeroes only the in-memory counts and leaves the file as is, so calling it outside a flush
     * discards pending counts that never reached the file. The bound 500 must match mUserData's
     * length.
     */
    public void resetdata() {
        for (int i = 0; i < 500; i++) {
            mUserData[i] = 0;
        }
    }

    /**
     * Removes the stored totals but leaves mUserData unchanged; the next flush writes a new file
     * that holds only the in-memory counts.
     */
    public void deleteData() {
        File file = new File(App.instance.getFilesDir(), FILENAME);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Forwards to addCount(index) only when what equals 10095; any other value is dropped without
     * counting.
     */
    public static void fbTransformLog(int what, int index) {
        if (what == 10095) {
            AdLog.getInstance().addCount(index);
        }
    }
}
