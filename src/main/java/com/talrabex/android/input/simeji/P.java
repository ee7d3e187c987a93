/*
 * Holds file-system paths, directory names and asset addresses as string constants. Four
 * dictionary paths are built by appending to SIMEJI_LOGSESSION_DIR, and every field except the two
 * HTML addresses is a compile-time constant.
 */
package com.talrabex.android.input.simeji;

public final class P {
	public static final String SIMEJI_LOGSESSION_DIR = "/data/data/com.talrabex.android.input.simeji/";
	public static final String SIMEJI_LOGSESSION_SDCARD_DIR = "//Simeji/";
	/**
	 * As compile-time constants, these values are copied into each class that reads them, so
	 * editing one means rebuilding its users too.
	 */
	public static final String WNN_JPN_DIC = SIMEJI_LOGSESSION_DIR
			+ "lib/libWnnJpnDic.so";
	public static final String WNN_ENG_DIC = SIMEJI_LOGSESSION_DIR
			+ "lib/libWnnEngDic.so";
	public static final String WRITABLE_JAJP_DIC = SIMEJI_LOGSESSION_DIR
			+ "writableJAJP.dic";
	public static final String WRITABLE_EN_DIC = SIMEJI_LOGSESSION_DIR
			+ "writableEN.dic";
	public static final String SIMEJI_DIR = "/Simeji";
	public static final String SIMEJI_DIC = "/Simeji/simeji_user_dic.txt";
	public static final String LEARN_AND_USER_DICT = "dict";

	public static final String SIMEJI_PACKAGE_NAME = "com.talrabex.android.input.simeji";

	public static final String SKIN_DIR = "/skins";
	public static final String TEHEM_DIR = "/themes";
	public static final String SKIN_COLLECTION_DIR = "/collections";
	public static final String STAMP_COLLECTION_DIR="/collections";
	public static final String IMAGE_CACHE = "/image_cache";
	public static final String ONLINE_CACHE_DIR = "/online_caches";
	public static final String SKIN_CACHE = "/cache";
	public static final String BANNER_DIR = "/banners";
	public static final String STAMP_DIR = "/stamps";
	public static final String OCR_IDR = "/ocr";
	public static final String PICASSO_CACHE = "tempimage";
	/**
	 * Not final, so any code can reassign these two addresses at runtime; readers get the current
	 * value at use time, unlike the final fields.
	 */
	public static String SIMEJI_ACTIVITY_HTML_FILE_EN = "file:///android_asset/activity_en.html";
	public static String SIMEJI_ACTIVITY_HTML_FILE_JA = "file:///android_asset/activity_ja.html";
	public static final boolean NORA_SIMEJI = true;
}
