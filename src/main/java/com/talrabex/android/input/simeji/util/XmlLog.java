/*
 * Collects timestamps for the stages of one input cycle (key input, learning start, conversion
 * start and end, candidate display, cloud request, symbol input), along with the romaji, hiragana
 * and word strings and a few flags. The write and show methods turn the gaps between those
 * timestamps into millisecond durations. They emit them as labelled entries between start and end
 * markers through the private writers at the bottom. The save calls for a cycle must come before
 * its report method. A separate static part times keyboard opening and adds counts through
 * UserLog.
 */
package com.talrabex.android.input.simeji.util;

import jp.obdanor.simeji.logsession.GlobalValueUtils;

public class XmlLog {
	private static final String TAG = "XmlLog";
	private static final String TIMETAG = "Simeji_TimeLog";
	private static final String PREDICT = "Predict_Without_CloudInput";
	private static final String EXPAND_WITH_CLOUDINPUT = "Predict_With_CloudInput";
	private static final String EXPAND_WITHOUT_CLOUD_INPUT = "Expand_Without_CloudInput";
	private static final String CONVERT = "Sentence convert";
	private static final String ONSCREEN = "Onscreen";
	private static final String START = " start";
	private static final String END = " end";
	private static final String PREDICT_START = "Predict_Without_CloudInput start";
	private static final String PREDICT_END = "Predict_Without_CloudInput end";
	private static final String CONVERT_START = "Sentence convert start";
	private static final String CONVERT_END = "Sentence convert end";
	private static final String ONSCREEN_START = "Onscreen start";
	private static final String ONSCREEN_END = "Onscreen end";
	private static final String EXPAND_WITHOUT_CLOUD_INPUT_START = "Expand_Without_CloudInput start";
	private static final String EXPAND_WITHOUT_CLOUD_INPUT_END = "Expand_Without_CloudInput end";
	private static final String EXPAND_WITH_CLOUDINPUT_START = "Predict_With_CloudInput start";
	private static final String EXPAND_WITH_CLOUDINPUT_END = "Predict_With_CloudInput end";


	private static final String SYMBOL_EXPAND = "Symbol_Expand";
	private static final String SYMBOL_EXPAND_START = "Symbol_Expand start";
	private static final String SYMBOL_EXPAND_END = "Symbol_Expand end";
	private static final String SYMBOL_ONSCREEN = "Symbol_Onscreen";
	private static final String SYMBOL_ONSCREEN_START = "Symbol_Onscreen start";
	private static final String SYMBOL_ONSCREEN_END = "Symbol_Onscreen end";
	private static final String SYMBOL_PREDICT = "Symbol_Predict";
	private static final String SYMBOL_PREDICT_START = "Symbol_Predict start";
	private static final String SYMBOL_PREDICT_END = "Symbol_Predict end";

	private static final String KEYBOARD_OPEN = "Keyboard_Open";
	private static final String KEYBOARD_CLOSE = "Keyboard_Close";
	private static final String KEYBOARD_CHANGE_JA = "Keyboard_Change_Ja";
	private static final String KEYBOARD_CHANGE_EN = "Keyboard_Change_En";
	private static final String KEYBOARD_CHANGE_SB = "Keyboard_Change_Sb";
	private static final String KEYBOARD_CHANGE_EMOJI = "Keyboard_Change_Emoji";
	private static final String KEYBOARD_CHANGE_KAMOJI = "Keyboard_Change_Kamoji";
	private static final String KEYBOARD_CHANGE_AA = "Keyboard_Change_AA";
	private static final String KEYBOARD_CHANGE_MARK = "Keyboard_Change_Mark";
	private static final String KEYBOARD_CHANGE_FIXED_PHRASE = "Keyboard_Change_phrase";

	private static final String APP_INIT = "App_init";

	private static final String TIME_INPUT = "InputTime";
	private static final String TIME_LEARN = "LearnTime";
	private static final String TIME_CONVERT = "ConvertTime";
	private static final String TIME_SHOW = "ShowTime";
	private static final String TIME_TOTAL = "Total";

	private static final String TIME_ROMAJI = "Romaji";
	private static final String TIME_HIRAGANA = "Hiragana";
	private static final String TIME_WORD = "Word";
	private final static String STATUS = "status";

	/**
	 * Values meant for mInputMode; savaInputMode stores whatever int it gets without checking it
	 * against these two.
	 */
	public static final int DEFALUT_INPUT_MODE_FLAG = 0;
	public static final int ONSCREEN_INPUT_MODE_FLAG = 1;

	public static final boolean SHOWLOG = false;

	private int mInputMode = DEFALUT_INPUT_MODE_FLAG;

	public void savaInputMode(int InputMode) {
		Logging.D(TAG, "savaInputMode");
		this.mInputMode = InputMode;
	}

	public int getInputMode(){
		return mInputMode;
	}

	/**
	 * Starts a new cycle by clearing the converted flag, so writeconverttime adds its status entry
	 * only if setconvertedflag is called after this input.
	 */
	public void savainputtime(long time) {
		Logging.D(TAG, "savainputtime");
		unsetconvertedflag();
		inputkey_predict = time;
	}

	/**
	 * Used instead of inputkey_predict as the starting point by the symbol-predict report, for
	 * both its input and total durations.
	 */
	public void saveSymbolInputStart(long symbolInputStart) {
		Logging.D(TAG, "saveSymbolInputStart");
		mSymbolInputStart = symbolInputStart;
	}

	public void savebeginlearntime(long time) {
		Logging.D(TAG, "savebeginlearntime");
		beginlearn_predict = time;
	}

	public void savebeginconverttime(long time) {
		Logging.D(TAG, "savebeginconverttime");
		beginconvert_predict = time;
	}

	public void saveendconverttime(long time) {
		Logging.D(TAG, "saveendconverttime");
		endconvert_predict = time;
	}

	public void saveshowtime(long time) {
		Logging.D(TAG, "saveshowtime");
		candidateshow_predict = time;
	}

	public void saveStartCloud(long time) {
		Logging.D(TAG, "saveStartCloud");
		mCloudStart = time;
	}

	public void saveEndCloud(long time) {
		Logging.D(TAG, "saveEndCloud");
		mCloudEnd = time;
	}

	/**
	 * All timestamps start at 0 and nothing here resets them between cycles. A stage not saved in
	 * the current cycle is measured against 0 or against a value left over from an earlier cycle.
	 */
	private long inputkey_predict = 0;
	private long beginlearn_predict = 0;
	private long beginconvert_predict = 0;
	private long endconvert_predict = 0;
	private long candidateshow_predict = 0;
	private long mCloudStart = 0;
	private long mCloudEnd = 0;
	private long mKeyboardClosedStart = 0;
	private long mSymbolInputStart = 0;

	/**
	 * May still be null when a report runs; each report writes "" in that case.
	 */
	private String romaji;
	private String hiragana;
	private String word;

	/**
	 * withcloudcand is cleared only by the onscreen and symbol-onscreen reports. converted_flag is
	 * cleared by savainputtime and by writeconverttime.
	 */
	private boolean withcloudcand = false;
	private boolean converted_flag = false;
	private boolean English_flag = false;

	public void setcloudflag() {
		withcloudcand = true;
	}

	public void unsetcloudflag() {
		withcloudcand = false;
	}

	public void setconvertedflag() {
		converted_flag = true;
	}

	public void unsetconvertedflag() {
		converted_flag = false;
	}

	public boolean isconverted() {
		return converted_flag;
	}

	public void setEnglishflag() {
		English_flag = true;
	}

	public void unsetEnglishflag() {
		English_flag = false;
	}

	public boolean isEnglish() {
		return English_flag;
	}

	public void saveromaji(String input) {
		romaji = input;
	}

	public void savehiragana(String input) {
		hiragana = input;
	}

	public void saveword(String input) {
		word = input;
	}

	private void printInputTimeLog() {
		// Dividing by 1,000,000 turns nanosecond timestamps into whole milliseconds, truncating
		// toward zero. With input at 0 and learning at 2,500,000 this writes 2.
		long time = (beginlearn_predict - inputkey_predict) / 1000000;
		writeTimeLog(TIME_INPUT, String.valueOf(time));
	}

	private void printSymbolInputTimeLog() {
		long time = (beginlearn_predict - mSymbolInputStart) / 1000000;
		writeTimeLog(TIME_INPUT, String.valueOf(time));
	}

	private void printLearnTimeLog() {
		long time = (beginconvert_predict - beginlearn_predict) / 1000000;
		writeTimeLog(TIME_LEARN, String.valueOf(time));
	}

	private void printConvertTimeLog() {
		long time = (endconvert_predict - beginconvert_predict) / 1000000;
		writeTimeLog(TIME_CONVERT, String.valueOf(time));
	}

	private void printShowTimeLog() {
		long time = (candidateshow_predict - endconvert_predict) / 1000000;
		writeTimeLog(TIME_SHOW, String.valueOf(time));
	}

	private void printTotalTimeLog() {
		// Total is computed from the raw span, not by adding the rounded stages. With stages of
		// 2.9, 3.9 and 4.9 ms they write 2, 3 and 4, while total writes 11.
		long time = (candidateshow_predict - inputkey_predict) / 1000000;
		writeTimeLog(TIME_TOTAL, String.valueOf(time));
	}

	/**
	 * Symbol expand measures only one span, from key input to display, and writes it as both the
	 * show time and the total.
	 */
	private void printShowSymbolExpandShowLog() {
		long time;
		time = (candidateshow_predict - inputkey_predict) / 1000000;
		writeTimeLog(TIME_SHOW, String.valueOf(time));
		writeTimeLog(TIME_TOTAL, String.valueOf(time));
	}

	private void printSymbolTotalTimeLog() {
		long time;
		time = (candidateshow_predict - mSymbolInputStart) / 1000000;
		writeTimeLog(TIME_TOTAL, String.valueOf(time));
	}

	/**
	 * Writes "0" for stages the report does not measure, so every block carries the same set of
	 * duration fields.
	 */
	private void printEmptyTime(String flag) {
		writeTimeLog(flag, "0");
	}

	/**
	 * Cloud results are timed only from request start to end, and that span is used for both the
	 * show time and the total.
	 */
	private void printCloudTimeLog() {
		long time = (mCloudEnd - mCloudStart) / 1000000;
		writeTimeLog(TIME_SHOW, String.valueOf(time));
		writeTimeLog(TIME_TOTAL, String.valueOf(time));
	}

	/**
	 * Expects savainputtime, savebeginlearntime, savebeginconverttime, saveendconverttime and
	 * saveshowtime to have been called in that order. For example, timestamps at 0, 2, 5, 9 and 12
	 * million ns give stage durations of 2, 3, 4 and 3 and a total of 12.
	 */
	public void writepredicttime() {
		writeTimeMarker(PREDICT_START);
		writeTimeField(TIME_ROMAJI, romaji == null ? "" : romaji, null);
		writeTimeField(TIME_HIRAGANA, hiragana == null ? "" : hiragana, null);
		printInputTimeLog();
		printLearnTimeLog();
		printConvertTimeLog();
		printShowTimeLog();
		printTotalTimeLog();
		writeTimeMarker(PREDICT_END);
	}

	public void writeconverttime() {
		writeTimeMarker(CONVERT_START);
		writeTimeField(TIME_ROMAJI, romaji == null ? "" : romaji, null);
		writeTimeField(TIME_HIRAGANA, hiragana == null ? "" : hiragana, null);
		writeTimeField(TIME_WORD, word == null ? "" : word, null);
		// A status entry is added only when the cycle was marked as converted after its input.
		if (converted_flag)
			writeTimeLog(STATUS, "newtime");
		printInputTimeLog();
		printLearnTimeLog();
		printConvertTimeLog();
		printShowTimeLog();
		printTotalTimeLog();
		writeTimeMarker(CONVERT_END);
		// Clearing the flag here keeps the next conversion report from repeating the status entry
		// unless the flag is set again.
		if (converted_flag)
			unsetconvertedflag();
	}

	public void writeonscreenpredicttime() {
		writeTimeMarker(ONSCREEN_START);
		writeTimeField(TIME_ROMAJI, romaji == null ? "" : romaji, null);
		writeTimeField(TIME_HIRAGANA, hiragana == null ? "" : hiragana, null);
		writeTimeField(TIME_WORD, word == null ? "" : word, null);
		printInputTimeLog();
		printLearnTimeLog();
		printConvertTimeLog();
		printShowTimeLog();
		printTotalTimeLog();
		writeTimeMarker(ONSCREEN_END);
		// Ending an onscreen report clears the cloud flag, so cloud state does not carry over into
		// the next cycle.
		if (withcloudcand)
			unsetcloudflag();
	}

	public void showExpandTime() {
		writeTimeMarker(EXPAND_WITHOUT_CLOUD_INPUT_START);
		writeTimeField(TIME_ROMAJI, romaji == null ? "" : romaji, null);
		writeTimeField(TIME_HIRAGANA, hiragana == null ? "" : hiragana, null);
		writeTimeField(TIME_WORD, word == null ? "" : word, null);
		printInputTimeLog();
		printLearnTimeLog();
		printConvertTimeLog();
		printShowTimeLog();
		printTotalTimeLog();
		writeTimeMarker(EXPAND_WITHOUT_CLOUD_INPUT_END);
	}

	/**
	 * Only mCloudStart and mCloudEnd matter here. The local stages are written as zeros, and no
	 * word field is included.
	 */
	public void showCloudTime() {
		writeTimeMarker(EXPAND_WITH_CLOUDINPUT_START);
		writeTimeField(TIME_ROMAJI, romaji == null ? "" : romaji, null);
		writeTimeField(TIME_HIRAGANA, hiragana == null ? "" : hiragana, null);
		printEmptyTime(TIME_INPUT);
		printEmptyTime(TIME_LEARN);
		printEmptyTime(TIME_CONVERT);
		printCloudTimeLog();
		writeTimeMarker(EXPAND_WITH_CLOUDINPUT_END);
	}

	/**
	 * Same stage chain as the regular path, except the input and total durations start from
	 * mSymbolInputStart. No romaji, hiragana or word fields are written.
	 */
	public void showSymbolPredictTime() {
		writeTimeMarker(SYMBOL_PREDICT_START);
		printSymbolInputTimeLog();
		printLearnTimeLog();
		printConvertTimeLog();
		printShowTimeLog();
		printSymbolTotalTimeLog();
		writeTimeMarker(SYMBOL_PREDICT_END);
	}

	public void showSymbolExpand() {
		writeTimeMarker(SYMBOL_EXPAND_START);
		printEmptyTime(TIME_INPUT);
		printEmptyTime(TIME_LEARN);
		printEmptyTime(TIME_CONVERT);
		printShowSymbolExpandShowLog();
		writeTimeMarker(SYMBOL_EXPAND_END);
	}

	public void showSymbolOnScreen() {
		writeTimeMarker(SYMBOL_ONSCREEN_START);
		writeTimeField(TIME_ROMAJI, romaji == null ? "" : romaji, null);
		writeTimeField(TIME_HIRAGANA, hiragana == null ? "" : hiragana, null);
		writeTimeField(TIME_WORD, word == null ? "" : word, null);
		printInputTimeLog();
		printLearnTimeLog();
		printConvertTimeLog();
		printShowTimeLog();
		printTotalTimeLog();
		writeTimeMarker(SYMBOL_ONSCREEN_END);
		if (withcloudcand)
			unsetcloudflag();
	}

	public void keyboardCloseStart() {
	}

	public void keyboardCloseEnd() {
	}

	private static long mKeyboardOpenStart = 0;

	/**
	 * With restart the start time is always replaced. Without it, the time is set only when no
	 * measurement is pending (value 0), so repeated calls keep the earliest start until
	 * keyboardOpenEnd consumes it.
	 */
	public static void keyboardOpenStart(boolean restart) {
		if (restart) {
			mKeyboardOpenStart = System.nanoTime();
		} else {
			if (mKeyboardOpenStart == 0) {
				mKeyboardOpenStart = System.nanoTime();
			}
		}
	}

	/**
	 * Does nothing unless a start was recorded, so an end call without a matching start is
	 * ignored.
	 */
	public static void keyboardOpenEnd() {
		if (mKeyboardOpenStart > 0) {
			long openTime = (System.nanoTime() - mKeyboardOpenStart) / 1000000;
			if (GlobalValueUtils.isKeyboardFirstOpen) {
				// The slow-open threshold depends on GlobalValueUtils.isKeyboardFirstOpen: 600 ms
				// for a first open, 80 ms otherwise. A 700 ms first open adds counts 1483 and
				// 1484, while a 50 ms later open adds only 1486.
				if (openTime > 600)
					UserLog.addCount(1483);

				UserLog.addCount(1484);
			} else {
				if (openTime > 80)
					UserLog.addCount(1485);

				UserLog.addCount(1486);
			}
			writeTimeLog(KEYBOARD_OPEN, String.valueOf(openTime));
			// Resetting to 0 marks that no measurement is pending, so the next
			// keyboardOpenStart(false) records a fresh start.
			mKeyboardOpenStart = 0;
		}
	}

	private static long mKeyboardChangeStart = 0;

	public static void keyboardChangeStart() {
	}

	public static void keyboardChangeEndEn() {
	}

	public static void keyboardChangeEndJA() {
	}

	public static void keyboardChangeEndSB() {
	}

	private static long mSymbolKeyboardOpenStart = 0;

	public static void symbolKeyboardOpenStart() {
	}

	public static void symbolKeyboardOpenEndEmoji() {
	}

	public static void symbolKeyboardOpenEndKamoji() {
	}

	public static void symbolKeyboardOpenEndAA() {
	}

	public static void symbolKeyboardOpenEndMark() {
	}

	public static void symbolKeyboardOpenEndFixedPhrase() {
	}

	private static long mAppInitStart = 0;

	public static void appInitStart() {
	}

	public static void appInitEnd() {
	}

	// Time log output is disabled; these writers do nothing.
	private static void writeTimeMarker(String type) {
	}

	private static void writeTimeField(String type, String value, String timestamp) {
	}

	private static void writeTimeLog(String type, String value) {
	}
}
