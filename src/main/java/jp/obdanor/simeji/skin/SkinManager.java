/*
 * Manages keyboard skins kept in the external skin directory. It lists old flat port/land image
 * pairs, downloads skin archives into a temp directory and unzips them, fills file paths onto Skin
 * objects, and checks whether a skin is present. It also builds crop intents and temp output files
 * for user-made backgrounds, copies skin files into the app's private storage, moves old settings
 * and files into LocalSkinOperator records, and registers skins from installed extension packages.
 * A single instance, made on the first getInstance call, holds the skin directory and the next
 * free button index; most other helpers are static. Several methods check paths built from ids
 * with isInsideDir before writing, deleting or renaming, and a shared lock serializes copying and
 * replacing button skin folders.
 */
package jp.obdanor.simeji.skin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseIntArray;
import android.util.Xml;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.APPInfo;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.ImageUtil;
import com.talrabex.android.input.simeji.util.Logging;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import jp.obdanor.simeji.database.LocalSkinContent;
import jp.obdanor.simeji.database.LocalSkinOperator;
import jp.obdanor.simeji.database.SimejiExtAPKThemeDbHelper;
import jp.obdanor.simeji.media.cropper.CropActivity;
import jp.obdanor.simeji.skin.data.SkinScreenTypeHelper;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.skin.entity.SkinGroup;
import jp.obdanor.simeji.skin.entity.SkinPath;
import jp.obdanor.simeji.theme.IResourcesManager.FileInfos;
import jp.obdanor.simeji.theme.Theme;
import jp.obdanor.simeji.theme.ThemeFromFileResManager;
import jp.obdanor.simeji.theme.ThemeFromInnerResManager;
import jp.obdanor.simeji.theme.ThemeManager.THEME_TYPE_OLD;
import jp.obdanor.simeji.theme.WallpaperTheme;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.FileUtil;
import jp.obdanor.simeji.util.IoUtils;
import jp.obdanor.simeji.util.SimejiThemeUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SkinManager {

	private static final String TAG = SkinManager.class.getSimpleName();

	private static SkinManager instance;
	public static String picPath;
	/**
	 * Skin directory captured at construction; the temp crop files and cached pictures are created
	 * here.
	 */
	private File mSkinPath;

	public static final String EXTAPK_PACKAGE_PREFIX = "com.talrabex.android.input.simeji.theme.collection.";
	public static final String EXTAPK_PACKAGE_CHOCO = EXTAPK_PACKAGE_PREFIX + "choco";
	public static final String EXTAPK_PACKAGE_STAR = EXTAPK_PACKAGE_PREFIX + "star";
	public static final String EXTAPK_PACKAGE_KANSAI = EXTAPK_PACKAGE_PREFIX + "kansai";
	public static final String EXTAPK_PACKAGE_COOKIES = EXTAPK_PACKAGE_PREFIX + "cookies";

	public static final String TMP_PIC_PORT = "cache_pic_p.png";
	public static final String TMP_PIC_LAND = "cache_pic_l.png";

	public static final String PORT_BG = "port_bg.png";
	public static final String LAND_BG = "land_bg.png";

	public static final String PORTNAME = "port.png";
	public static final String LANDNAME = "land.png";

	public static final String PORT_CONTROLLER_BG = "controller_port_bg";
	public static final String LAND_CONTROLLER_BG = "controller_land_bg";
	public static final String PORT = "port.png";
	public static final String LAND = "land.png";
	public static final int RESULT_CROP_PORT = 0;
	public static final int RESULT_CROP_LAND = 1;
	public static final int RESULT_PICK_PORT = 2;
	public static final int RESULT_PICK_LAND = 3;
	public static final int RESULT_CROP_PORT_MODIFY = 4;
	public static final int RESULT_CROP_LAND_MODIFY = 5;
	public static final int RESULT_PICK_PORT_MODIFY = 6;
	public static final int RESULT_PICK_LAND_MODIFY = 7;
	public static final int RESULT_CROP_SQUARE = 8;

	public static final String SHARE_URL_PREF = "https://play.google.com/store/apps/details?id=";

	private static final String TEMP_PORT_BG = "temp_port_bg.png";
	private static final String TEMP_LAND_BG = "temp_land_bg.png";
	private static final String TEMP_SQUARE = "square.png";
	private static final int LAND_WIDTH_RATIO = 15;
	private static final int LAND_HEIGHT_RATIO = 6;

	/**
	 * initExtApkInfo looks up an extension package's preview drawable as this prefix plus the
	 * theme name.
	 */
	public static final String THEME_NAME_PREF = "separatedkey_preview_";

	/**
	 * Mutable statics; setResolution overwrites all four according to the screen width band.
	 */
	public static int PORT_WIDTH = 320;
	public static int PORT_HEIGHT = 220;
	public static int LAND_WIDTH = 480;
	public static int LAND_HEIGHT = 192;

	/**
	 * Lock shared by copyButtonSkinToInnerFile and coverSkinFile, so a skin folder is not renamed
	 * or deleted while its files are being copied.
	 */
	public static Object object = new Object();

	/**
	 * Computed once in the constructor and returned by getIndex; it is not refreshed when skins
	 * are added later.
	 */
	private int mButtonIndexForMakingLocalSkin = 0;
	/**
	 * Number of flat skin pairs found, at most four, set on each getButtonIndexForMySkinCamera
	 * call.
	 */
	private int mLocalSkinCounter = 0;

	// the interface to record the button skin Index for making local button skin from camera or picture

	public int getButtonIndexForMySkinCamera() {
		// Returns the smallest number from 0 upward that no flat skin pair uses as its file name
		// prefix, looking at up to four pairs. The prefix is the text between the last "/" and the
		// next "_" of each port path. SparseIntArray keeps the keys sorted and holds each only
		// once, and the count stops at the first gap. For example, prefixes 0, 1 and 3 give the
		// list [0, 1, 3], so value goes 0, 1, 2 and stops at 3, returning 2. With no pairs it
		// returns 0.
		int value = 0;
		LinkedList<SkinPath> skins = getSkinFiles(4);
		List<Integer> list = new ArrayList<Integer>();
		SparseIntArray skinIndex = new SparseIntArray();
		if (skins != null) {
			for (SkinPath path : skins) {
				int start = path.port.lastIndexOf("/");
				int end = path.port.indexOf("_", start);
				// Names with no "_" after the last "/", or with a prefix that is not a number,
				// throw here; the empty catch skips that pair.
				try {
					int namePrefix = Integer.parseInt(path.port.substring(start + 1, end));
					if (namePrefix >= 0 || namePrefix < 4) {
						skinIndex.append(namePrefix, namePrefix);
					}
				} catch (Exception e) {
				}
			}
		}
		int size = skinIndex.size();
		for (int i = 0; i < size; i++) {
			list.add(skinIndex.valueAt(i));
		}
		mLocalSkinCounter = 0;
		if (skins != null) {
			mLocalSkinCounter = skins.size();
		}

		for (int index = 0; index < list.size(); index++) {
			if (value == list.get(index)) {
				value++;
			} else {
				break;
			}
		}
		return value;
	}

	/**
	 * Does file I/O on the first getInstance call, because it scans the skin directory for the
	 * button index.
	 */
	private SkinManager() {
		mButtonIndexForMakingLocalSkin = getButtonIndexForMySkinCamera();
		mSkinPath = ExternalStrageUtil.createSkinDir();
	}

	/**
	 * Creates the instance on the first call; later calls return the same object.
	 */
	public static SkinManager getInstance() {
		if (instance == null) {
			instance = new SkinManager();
		}
		return instance;
	}

	/**
	 * Lists old flat skins stored as "<name>_port.png" next to a non-empty "<name>_land.png" and
	 * stops once maxLength pairs are collected; a maxLength of zero or less never equals the size,
	 * so it returns all pairs. It returns null, not an empty list, when the directory is empty or
	 * cannot be listed, so callers must check for null. For example, non-empty files
	 * "0_a_port.png" and "0_a_land.png" yield one SkinPath holding both absolute paths.
	 */
	public LinkedList<SkinPath> getSkinFiles(int maxLength) {
		File file = ExternalStrageUtil.createSkinDir();
		String dirpath = file.getPath();
		LinkedList<SkinPath> paths = new LinkedList<SkinPath>();
		String[] filenames = file.list();
		if (filenames == null || filenames.length == 0) {
			return null;
		}
		// Sorting fixes which pairs are kept when the limit is hit: the first ones in lexical
		// order of file name.
		Arrays.sort(filenames, 0, filenames.length);
		for (int i = 0; i < filenames.length; i++) {
			String str = filenames[i];
			File tmpf = new File(dirpath + "/" + str);
			if (tmpf == null || tmpf.length() <= 0) {
				continue;
			}
			if (str.endsWith("_port.png")) {
				String tmp = str.substring(0, str.length() - "_port.png".length());
				// Names that start with "." are skipped, so those port files are never listed.
				if (tmp.startsWith(".")) {
					continue;
				}
				File aFile = new File(dirpath + "/" + tmp + "_land.png");
				if (aFile == null || !aFile.exists() || aFile.length() <= 0) {
					continue;
				}
				SkinPath path = new SkinPath(dirpath + "/" + str, dirpath + "/" + aFile.getName());
				paths.add(path);
				if (maxLength == paths.size()) {
					return paths;
				}
			}
		}
		return paths;
	}

	/**
	 * Downloads the group's theme URL to "<temp dir>/<group id>.zip" and unzips it as a group. It
	 * returns true only when the unzip reports success.
	 */
	public static boolean downloadSkinGroup(SkinGroup group) {
		if (group == null) {
			return false;
		}
		File sssFile = ExternalStrageUtil.createSkinTmpDir();
		String savePath = sssFile.getAbsolutePath() + File.separator + group.id + ".zip";
		// Canonical paths resolve ".." and symlinks, so an id that would place the zip outside the
		// temp directory is refused before any download.
		if (!isInsideDir(sssFile, new File(savePath))) {
			return false;
		}
		try {
			if (downloadZipFile(group.themeurl, savePath)) {
				File f = new File(savePath);
				if (f != null && f.exists()) {
					if (FileUtil.unZipForSkinGroup(f.getPath())) {
						return true;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The finally block also runs after a successful return, so the zip is always removed.
			FileUtil.delete(savePath);
		}
		return false;

	}

	/**
	 * Wraps one skin and unzips as a group; true needs the download step to succeed and the skin
	 * to be found on disk afterwards.
	 */
	public static boolean downloadSkinGroup(String zipUrl, String groupId, Skin skin) {
		List<Skin> skins = new ArrayList<Skin>();
		skins.add(skin);
		if (downloadSkinZip(zipUrl, groupId, skins, true, false)) {
			if (downloaded(skins)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same as the group variant, but unzips as a single skin and passes reDownload through so a
	 * present skin can be fetched again.
	 */
	public static boolean downloadSkin(String zipUrl, String skinId, Skin skin, boolean reDownload) {
		List<Skin> skins = new ArrayList<Skin>();
		skins.add(skin);
		if (downloadSkinZip(zipUrl, skinId, skins, false, reDownload)) {
			if (downloaded(skins)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * When every skin is already present and reDownload is false, it only refreshes their paths
	 * and returns true with no network use. Otherwise it downloads, unzips with the group or
	 * single extractor, and fills paths only if the unzip reports success. It returns true once
	 * the archive was downloaded and unzipping did not throw, even when the extractor returned
	 * false, so the single-skin callers check downloaded() again. The zip is deleted in finally; a
	 * failed download has already removed its own partial file.
	 */
	public static boolean downloadSkinZip(String zipUrl, String Id, List<Skin> skins, boolean isGroup, boolean reDownload) {
		if (skins == null) {
			return false;
		}
		if (downloaded(skins) && !reDownload) {
			for (Skin skin : skins) {
				addPath(skin);
			}
			return true;
		}
		File sssFile = ExternalStrageUtil.createSkinTmpDir();
		String savePath = sssFile.getAbsolutePath() + File.separator + Id + ".zip";
		if (!isInsideDir(sssFile, new File(savePath))) {
			return false;
		}
		if (downloadZipFile(zipUrl, savePath)) {
			File f = new File(savePath);
			if (f != null && f.exists()) {
				try {
					boolean unZipForSkin;
					if (isGroup) {
						unZipForSkin = FileUtil.unZipForSkinGroup(f.getPath());
						if (unZipForSkin) {
							for (Skin skin : skins) {
								addPath(skin);
							}
						}
					} else {
						unZipForSkin = FileUtil.unZipForSkin(f.getPath());
						if (unZipForSkin) {
							for (Skin skin : skins) {
								addPath(skin);
							}
						}
					}
					return true;
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					FileUtil.delete(savePath);
				}
			}
		}
		return false;
	}

	/**
	 * True only if every skin passes isSkinExist; an empty list gives true. Once one skin fails,
	 * && short-circuits, so later skins are not checked and their paths are not filled.
	 */
	public static boolean downloaded(List<Skin> skins) {
		if (skins == null) {
			return false;
		}
		boolean downloaded = true;
		for (Skin skin : skins) {
			if (!(downloaded && isSkinExist(skin))) {
				downloaded = false;
			}
		}
		return downloaded;
	}

	/**
	 * For non-button skins (ptType not 1), it scans the skin directory for folders whose name
	 * contains the skin id, or the skin name when displayType is 1. It sets the skin's path fields
	 * from the names of the files inside. Both filters return false and the listings are
	 * discarded; they are used only to visit each entry. Fields are only set, never cleared, so a
	 * path from an earlier call stays after its file is gone, and if several files match, the last
	 * one visited wins.
	 */
	public static void addPath(final Skin skin) {
		if (skin.ptType != 1) {
			File sssFile = ExternalStrageUtil.createSkinDir();
			if (sssFile.exists()) {
				sssFile.listFiles(new FileFilter() {

					@Override
					public boolean accept(File pathname) {
						if (pathname != null
								&& ((skin.displayType == 1 && pathname.getName().contains(skin.name)) || pathname
										.getName().contains(skin.id))) {
							pathname.listFiles(new FileFilter() {

								@Override
								public boolean accept(File pathname) {
									if (pathname != null) {
										// The controller checks come before the plain port/land
										// checks, so "l_control_land.png" goes to landController
										// and not to land.
										if (pathname.getName().contains("p_control")) {
											skin.portController = pathname.getAbsolutePath();
										} else if (pathname.getName().contains("l_control")) {
											skin.landController = pathname.getAbsolutePath();
										} else if (pathname.getName().contains("port")) {
											skin.port = pathname.getAbsolutePath();
										} else if (pathname.getName().contains("land")) {
											skin.land = pathname.getAbsolutePath();
										} else if (pathname.getName().contains("temp.properties")) {
											skin.tempProperties = pathname.getAbsolutePath();
										}
									}
									return false;
								}
							});
						}
						return false;
					}
				});
			}
		}
	}

	/**
	 * Deletes the files directly inside the named skin folder and then the folder. It returns
	 * false at the first child that cannot be deleted, for example a non-empty subfolder, and also
	 * when the named entry does not exist. It returns true when the skin directory itself is
	 * missing, because deleteOK keeps its initial value.
	 */
	public static boolean deleteSkin(String skinName) {
		boolean deleteOK = true;
		File file = ExternalStrageUtil.createSkinDir();
		if (file.exists()) {
			String dir = file.getPath();
			File f = new File(dir + File.separator + skinName);
			if (!isInsideDir(file, f)) {
				return false;
			}
			if (f.exists()) {
				if (f.isDirectory()) {
					File[] children = f.listFiles();
					for (File child : children) {
						if (child.exists()) {
							if (!child.delete()) {
								return false;
							}
						}
					}
				}
				File file2 = new File(dir + File.separator + skinName);
				deleteOK = file2.delete();
			} else {
				deleteOK = false;
			}

		}
		return deleteOK;
	}

	/**
	 * Compares canonical paths; the separator appended to the base keeps "/sd/skin2/x" from
	 * counting as inside "/sd/skin", and the directory itself never counts as inside. For example,
	 * "/sd/skin/../x.zip" resolves to "/sd/x.zip" and is refused. Any failure to resolve a path
	 * also gives false.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Deletes depth first, so each folder is empty by the time its own delete runs; failed deletes
	 * are ignored.
	 */
	public static void deleteSkinFile(String path) {
		File root = new File(path);
		if (root.exists()) {
			File[] files = root.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteSkinFile(files[i].getAbsolutePath());
					} else {
						files[i].delete();
					}
				}
			}
			if (root.exists()) {
				root.delete();
			}
		}
	}

	/**
	 * HTTPS connections get 10-second connect and read timeouts, while other connections keep the
	 * defaults. The response code is only logged; HttpURLConnection.getInputStream throws for
	 * error statuses, which lands in the IOException branch and deletes whatever was written at
	 * savePath. It returns true only after the whole body has been copied in 1 KB chunks and
	 * flushed.
	 */
	public static boolean downloadZipFile(String urlStr, String savePath) {
		File file = null;
		InputStream in = null;
		FileOutputStream fos = null;
		try {
			URL u = new URL(urlStr);
			HttpURLConnection conn = null;
			if (urlStr.startsWith("https")) {
				HttpsURLConnection conn2 = (HttpsURLConnection) u.openConnection();
				conn2.setConnectTimeout(10000);
				conn2.setReadTimeout(10000);
				conn = conn2;
			} else {
				conn = (HttpURLConnection) u.openConnection();
			}
			int retCode = conn.getResponseCode();
			Logging.V(TAG, "downloadZipFile: retCode:" + retCode);
			conn.getContentLength();
			in = conn.getInputStream();
			file = new File(savePath);
			if (file.exists()) {
				if (!file.delete()) {
					// a file that cannot be deleted is overwritten below
				}
			}
			if (!file.createNewFile()) {
				file.deleteOnExit();
			}
			fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.flush();
			return true;
		} catch (MalformedURLException e) {
			FileUtil.delete(savePath);
			e.printStackTrace();
		} catch (IOException e) {
			FileUtil.delete(savePath);
			e.printStackTrace();
		} finally {
			IoUtils.closeStream(in);
			IoUtils.closeStream(fos);
		}
		return false;
	}

	/**
	 * Targets the system crop action; if any activity resolves, the first match is pinned as an
	 * explicit component. Port crop types take the DensityUtil portrait size for both aspect and
	 * output, and every other type takes the landscape size, including RESULT_CROP_SQUARE. The
	 * result is written as PNG to the temp file for aType, and return-data false means it comes
	 * back through that file rather than through intent extras.
	 */
	public Intent getCropIntent(Context context, int aType, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		if (list.size() > 0) {
			ActivityInfo androidActivityInfo = list.get(0).activityInfo;
			ComponentName componentName = new ComponentName(androidActivityInfo.applicationInfo.packageName,
					androidActivityInfo.name);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(componentName);
		}
		if (aType == RESULT_CROP_PORT || aType == RESULT_CROP_PORT_MODIFY) {
			intent.putExtra("aspectX", DensityUtil.keyboardPortWidth);
			intent.putExtra("aspectY", DensityUtil.keyboardPortHeight);
			intent.putExtra("outputX", DensityUtil.keyboardPortWidth);
			intent.putExtra("outputY", DensityUtil.keyboardPortHeight);
		} else {
			intent.putExtra("aspectX", DensityUtil.keyboardLandWidth);
			intent.putExtra("aspectY", DensityUtil.keyboardLandHeight);
			intent.putExtra("outputX", DensityUtil.keyboardLandWidth);
			intent.putExtra("outputY", DensityUtil.keyboardLandHeight);
		}
		intent.putExtra("output", getTempUri(aType));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		return intent;
	}

	/**
	 * Starts the in-app CropActivity with the source path, the temp output path for aType, and the
	 * image URI. Square crops use a 22:22 aspect, which is 1:1, with width 1200. Port types use
	 * the screen type's standard portrait ratio with width 1200, and every other type uses the
	 * landscape ratio with width 800.
	 */
	public Intent getCropIntent(Context context, int aType, String strUri, Uri tmpUri) {

		Intent intent = new Intent(context, CropActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("path", strUri);
		intent.putExtra("outpath", getTempFile(aType).getAbsolutePath());
		intent.putExtra("imguri", tmpUri);
		int screenType = SkinScreenTypeHelper.getScreenType(context);
		if (aType == RESULT_CROP_SQUARE) {
			intent.putExtra("aspect_x", 22);
			intent.putExtra("aspect_y", 22);
			intent.putExtra("scale_width", 1200);
		} else if (aType == RESULT_CROP_PORT || aType == RESULT_CROP_PORT_MODIFY) {
			intent.putExtra("aspect_x", SkinScreenTypeHelper.getStandarWidthPortrait(screenType));
			intent.putExtra("aspect_y", SkinScreenTypeHelper.getStandarHeightPortrait(screenType));
			intent.putExtra("scale_width", 1200);
		} else {
			intent.putExtra("aspect_x", SkinScreenTypeHelper.getStandarWidthLandscape(screenType));
			intent.putExtra("aspect_y", SkinScreenTypeHelper.getStandarHeightLandscape(screenType));
			intent.putExtra("scale_width", 800);
		}
		return intent;
	}

	/**
	 * Returns a file URI for the temp file, or null if building it throws NullPointerException.
	 */
	public Uri getTempUri(int key) {
		Uri uri = null;
		try {
			uri = Uri.fromFile(getTempFile(key));
		} catch (NullPointerException e) {
		}
		return uri;
	}

	/**
	 * Maps a result code to one of three fixed files in the skin directory: square.png for
	 * RESULT_CROP_SQUARE, temp_port_bg.png for both port crop codes, and temp_land_bg.png for
	 * every other code, including the pick codes. An empty file is created if missing; creation
	 * errors are only printed and the File is still returned. Each type reuses the same file, so a
	 * new crop overwrites the previous one.
	 */
	public File getTempFile(int key) {
		File file;
		if (key == RESULT_CROP_SQUARE) {
			file = new File(mSkinPath, TEMP_SQUARE);
			if (!file.exists())
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
		} else if (key == RESULT_CROP_PORT || key == RESULT_CROP_PORT_MODIFY) {
			file = new File(mSkinPath, TEMP_PORT_BG);
			if (!file.exists())
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
		} else {
			file = new File(mSkinPath, TEMP_LAND_BG);
			if (!file.exists())
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return file;
	}

	/**
	 * Three width bands: below 480 gives 320x220 port and 480x136 land, 480 to 799 gives 480x328
	 * and 800x204, and 800 or more gives 800x440 and 1280x304. For example, a width of 720 falls
	 * in the middle band. The fields are static, so the change applies to every user of
	 * SkinManager.
	 */
	public void setResolution(int screenWidth) {
		if (screenWidth < 480) {
			PORT_WIDTH = 320;
			PORT_HEIGHT = 220;
			LAND_WIDTH = 480;
			LAND_HEIGHT = 136;
		} else if (screenWidth < 800) {
			PORT_WIDTH = 480;
			PORT_HEIGHT = 328;
			LAND_WIDTH = 800;
			LAND_HEIGHT = 204;
		} else {
			PORT_WIDTH = 800;
			PORT_HEIGHT = 440;
			LAND_WIDTH = 1280;
			LAND_HEIGHT = 304;
		}

	}

	public int getIndex() {
		return mButtonIndexForMakingLocalSkin;
	}

	/**
	 * Writes the same bitmap under both names and then recycles it, so the caller must not draw
	 * with pic afterwards.
	 */
	public void saveCachePic(Bitmap pic, String portPicName, String landPicName) {
		ImageUtil.savePhotoToSDCard(pic, mSkinPath.getAbsolutePath(), portPicName);
		ImageUtil.savePhotoToSDCard(pic, mSkinPath.getAbsolutePath(), landPicName);
		if (pic != null && !pic.isRecycled()) {
			pic.recycle();
		}
	}

	/**初始化获取外部皮肤包信息**/
	public void initExtApkInfo(Context context) {
		// Registers button skins from installed packages whose name starts with
		// "com.talrabex.android.input.simeji." and whose metadata has both theme_name and
		// theme_id. Afterwards it removes local ext skins that no installed package lists.
		PackageManager pm = context.getPackageManager();
		// If the installed packages cannot be listed, it returns before reading or changing any
		// skin records.
		List<PackageInfo> installed;
		try {
			installed = pm.getInstalledPackages(0);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		List<APPInfo> infos = new ArrayList<APPInfo>();
		LocalSkinOperator operator = new LocalSkinOperator(context);
		for (PackageInfo packageInfo : installed) {
			String packageName = packageInfo.packageName;
			if (packageName.startsWith("com.talrabex.android.input.simeji.")) {
				APPInfo info = new APPInfo();
				info.setExtPackageName(packageName);
				ApplicationInfo applicationInfo = null;
				try {
					applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					continue;
				}
				String sourceDir = applicationInfo.publicSourceDir;
				// The install date is the last-modified time of the package's public source file
				// and is used only for the sort below.
				info.setInstall_date(new Date(new File(sourceDir).lastModified()));
				Bundle metaData = applicationInfo.metaData;
				if (metaData != null) {
					String theme_name = metaData.getString("theme_name");
					String theme_id = metaData.getString("theme_id");
					// A package needs both theme_name and theme_id in its metadata; otherwise it
					// is ignored.
					if (theme_name != null && theme_id != null) {
						info.setTheme_name(theme_name);
						info.setTheme_id(theme_id);
						infos.add(info);
					}
				}
			}
		}
		// Sorts newest first: a later date1 yields -1, so a package modified on day 2 comes before
		// one modified on day 1; equal dates yield 0.
		Collections.sort(infos, new Comparator<APPInfo>() {

			@Override
			public int compare(APPInfo info1, APPInfo info2) {
				Date date1 = info1.getInstall_date();
				Date date2 = info2.getInstall_date();
				int flag = 0;
				if (date1.compareTo(date2) != -1) {
					if (date1.compareTo(date2) == 1) {
						flag = -1;
					} else {
						flag = 0;
					}
				} else {
					flag = 1;
				}
				return flag;
			}
		});

		// Read before the loop, so the cleanup at the end only considers ext skins that were
		// recorded before this run.
		List<LocalSkinContent> localSkins = operator.getExtButtonSkin();

		List<String> themeIds = new ArrayList<String>();

		for (APPInfo appInfo : infos) {
			String extPackageName = appInfo.getExtPackageName();
			// A package whose context cannot be created adds none of its ids to themeIds, so its
			// existing local skins are deleted by the cleanup.
			Context c = SimejiThemeUtils.getExtApkContext(context, extPackageName);
			if (c == null)
				continue;
			String[] themeNames = SkinManager.processStrBySplit(appInfo.getTheme_name());
			String[] themeIdStrs = SkinManager.processStrBySplit(appInfo.getTheme_id());
			// Names and ids are paired by position, and extra entries in the longer list are
			// ignored; "red|blue" with "id1|id2" gives (red, id1) and (blue, id2).
			int length = Math.min(themeNames.length, themeIdStrs.length);
			for (int i = 0; i < length; i++) {
				String themeName = themeNames[i];
				String themeIdStr = themeIdStrs[i];
				// The id is recorded before the checks below, so even an id that fails them keeps
				// a matching local skin from being deleted.
				themeIds.add(themeIdStr);
				//去掉空格
				themeName = themeName.trim();
				themeIdStr = themeIdStr.trim();

				Theme theme = new Theme();
				theme.setTheme_package(extPackageName);
				theme.setTheme_name(themeName);
				Pattern pattern = Pattern.compile("[A-Fa-f0-9]{8}");
				// find() only requires eight hex digits somewhere in the string.
				if (!pattern.matcher(themeIdStr).find()) {
					continue;
				}
				int idInt;
				try {
					// Parsed as a long and cut to int, so eight digits above 7FFFFFFF become
					// negative: "FFFF0001" gives 4294901761, which is -65535 as an int. A "0x"
					// prefix or any non-hex character makes parseLong throw, and that id is
					// skipped.
					idInt = (int) Long.parseLong(themeIdStr, 16);
				} catch (NumberFormatException e) {
					continue;
				}

				theme.setId(idInt);
				// Only ids whose bits 16 to 23 are all set go on: 0x12FF3456 passes and 0x12FE3456
				// does not.
				if ((idInt & 0x00FF0000) == 0x00FF0000) {
					// The theme is added to the ext theme database only if its id is not already
					// there; the database is opened and closed once per theme.
					SimejiExtAPKThemeDbHelper dbHelper = new SimejiExtAPKThemeDbHelper(context);
					SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
					boolean find = SimejiExtAPKThemeDbHelper.find(writableDatabase, idInt);
					if (!find) {
						SimejiExtAPKThemeDbHelper.add(writableDatabase, theme);
					}
					writableDatabase.close();
					Resources r = c.getResources();
					int r_id = r.getIdentifier(THEME_NAME_PREF + themeName, "drawable", extPackageName);
					// A local skin record is added only when the package actually has the preview
					// drawable, which is THEME_NAME_PREF plus the theme name.
					if (r_id != 0) {
						operator.addExtSkin(themeIdStr, extPackageName, themeName);
					}
				}
			}
		}
		// Removes every previously recorded ext skin whose id no installed package listed in this
		// run.
		for (LocalSkinContent localSkinContent : localSkins) {
			if (!themeIds.contains(localSkinContent.skinId)) {
				operator.deleteSkin(localSkinContent.skinId);
			}
		}

	}

	/**
	 * Reads another package's shared preferences XML straight from its data directory; a missing
	 * or unreadable file gives false.
	 */
	public static boolean checkHasContracted(String packageName, Context context) {
		boolean isContract = false;
		File xmlPath = new File("/data/data/" + packageName + "/shared_prefs/share_process_contracts.xml");
		FileInputStream xmlInputStream = null;
		try {
			xmlInputStream = new FileInputStream(xmlPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		}
		if (null != xmlInputStream) {
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(xmlInputStream, "UTF-8"); //为Pull解释器设置要解析的XML数据   
				int event = parser.getEventType(); //事件类型   
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if (null != name && name.equals("map")) {
							parser.next();
						} else if (null != name && name.equals("boolean")) {
							// Attribute positions are used instead of names, so this assumes the
							// name attribute comes before value, as in <boolean
							// name="KEY_CONTRACT_DETAIL_OVER" value="true" />. A value other than
							// "true" or "false" leaves parsing to continue.
							String key = parser.getAttributeValue(0);
							if (key != null && key.equals("KEY_CONTRACT_DETAIL_OVER")) {
								String value = parser.getAttributeValue(1);
								if (value != null && (value.equals("true") || value.equals("false"))) {
									isContract = Boolean.parseBoolean(value);
									// stop parsing once the key is found; the stream is closed in finally
									return isContract;
								}
							} else {
								parser.next();
							}
						}

						break;
					default:
						break;

					}
					event = parser.next();
				}

			} catch (XmlPullParserException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					xmlInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return isContract;
	}

	/**
	 * Moves old flat skin files into one folder per skin and registers them as self-made skins.
	 */
	public void sortSkinFile(Context context) {
		LinkedList<SkinPath> paths = getSkinFiles(4);
		if (paths != null) {
			LocalSkinOperator operator = new LocalSkinOperator(context);
			for (int i = 0; i < paths.size(); i++) {
				SkinPath skinPath = paths.get(i);
				// The whole port path is split on "_": ".../skin/0_mine_port.png" gives
				// [".../skin/0", "mine", "port.png"], so the skin name is "mine".
				String[] split = skinPath.port.split("_");
				String skinName = split[1];
				int oldIndex = i;
				try {
					// Only the last character of the prefix is used, so a prefix of "12" gives 2;
					// if that fails, the loop position i is kept.
					oldIndex = Integer.parseInt(split[0].substring(split[0].length() - 1, split[0].length()));
				} catch (Exception e) {
					Logging.E(e.toString());
				}

				File skinFileDir = new File(ExternalStrageUtil.createSkinDir(), skinName);
				// An existing folder is reused and its port.png and land.png are overwritten; the
				// old flat files are left in place.
				skinFileDir.mkdir();
				copy(skinPath.port, skinFileDir.getAbsolutePath() + "/port.png");
				copy(skinPath.land, skinFileDir.getAbsolutePath() + "/land.png");
				operator.addSelfSkin(skinFileDir.getAbsolutePath(), skinFileDir.getName(), oldIndex);
			}
		}

	}

	/**
	 * Registers the skins that correspond to the old theme settings.
	 */
	public void addOldDefautSkin(Context context) {
		// MODE_MULTI_PROCESS makes the read reflect values written by other processes of the app.
		SharedPreferences prefs = context.getSharedPreferences("share_process_theme", Context.MODE_MULTI_PROCESS);
		LocalSkinOperator operator = new LocalSkinOperator(context);
		// A value of -1 means the old theme type was never stored.
		int themeFromType = prefs.getInt("theme_from_type", -1);
		int themePreference = prefs.getInt("theme_preference", 0);
		// Old type 0 with preference 3 or 5 registers one of two fixed built-in button skin
		// records.
		if (themeFromType == 0) {
			if (themePreference == 3) {
				LocalSkinContent content = new LocalSkinContent("541ff05150f09f542e000007", "Simeji Default Button",
						1, 0, System.currentTimeMillis(), null, null, 0, 14, -1);
				operator.addSkin(content);
			} else if (themePreference == 5) {
				LocalSkinContent content = new LocalSkinContent("53d9a92950f09fbb4b000061", "Simeji Default Button",
						1, 0, System.currentTimeMillis(), null, null, 0, 14, -1);
				operator.addSkin(content);
			}
		}

		// Runs only when no skin at all is recorded; it builds the NORMAL_OR_PINK folder from the
		// current wallpaper backgrounds and records it.
		if (themeFromType == -1 || themeFromType == 0) {
			if (themePreference == THEME_TYPE_OLD.DEFAULT.ordinal()) {
				boolean empty = operator.getAllSkin().isEmpty();
				if (empty) {
					File file = new File(ExternalStrageUtil.createSkinDir(), "NORMAL_OR_PINK");
					if (!file.isDirectory()) {
						file.mkdir();
					}
					String portPath = WallpaperTheme.getBgPath(context, PORT_BG);
					String landPath = WallpaperTheme.getBgPath(context, LAND_BG);
					String newPort = file.getAbsolutePath() + File.separator + PORT_BG;
					String newLand = file.getAbsolutePath() + File.separator + LAND_BG;
					// Copy failures are only logged inside copy, and the record below is still
					// added.
					copy(portPath, newPort);
					copy(landPath, newLand);
					LocalSkinContent content = new LocalSkinContent("NORMAL_OR_PINK", "Simeji Normal",
							0, 0, System.currentTimeMillis(), null, null, 0, 14, -1);
					operator.addSkin(content);
				}
			}
		}
	}

	/**
	 * Makes sure the NORMAL_OR_PINK folder holds both background files. If either is missing, both
	 * are deleted and rewritten from the one bundled resource stream, so they always end up with
	 * identical bytes. The resource stream is opened even when nothing needs writing and is closed
	 * in the outer finally.
	 */
	public static void checkOldDefaulSkin(Context context) {
		InputStream ins = null;
		try {
			ins = context.getResources().openRawResource(R.drawable.keybg_default_bg);
			File skinDir = new File(ExternalStrageUtil.createSkinDir(), "NORMAL_OR_PINK");
			if (!skinDir.isDirectory()) {
				skinDir.mkdir();
			}
			String portPath = skinDir.getAbsolutePath() + File.separator + SkinManager.PORT_BG;
			String landPath = skinDir.getAbsolutePath() + File.separator + SkinManager.LAND_BG;
			File portFile = new File(portPath);
			File landFile = new File(landPath);
			if (!portFile.exists() || !landFile.exists()) {
				FileOutputStream portOutputStream = null;
				FileOutputStream landOutputStream = null;
				try {
					if (portFile.exists()) {
						portFile.delete();
					}
					if (landFile.exists()) {
						landFile.delete();
					}
					portOutputStream = new FileOutputStream(portFile);
					landOutputStream = new FileOutputStream(landFile);
					byte buffer[] = new byte[4 * 1024];
					//copy two files for one.
					while (true) {
						int temp = ins.read(buffer);
						if (-1 == temp) {
							break;
						}
						portOutputStream.write(buffer, 0, temp);
						landOutputStream.write(buffer, 0, temp);
					}
				} catch (FileNotFoundException e) {
					Logging.E(e.toString());
				} catch (IOException e) {
					Logging.E(e.toString());
				} finally {
					if (null != portOutputStream) {
						try {
							portOutputStream.close();
						} catch (IOException e) {
							Logging.E(e.toString());
						}
					}
					if (null != landOutputStream) {
						try {
							landOutputStream.close();
						} catch (IOException e) {
							Logging.E(e.toString());
						}
					}
				}
			}
		} finally {
			if (null != ins) {
				try {
					ins.close();
				} catch (IOException e) {
					Logging.E(e.toString());
				}
			}
		}
	}

	/**
	* @Description Copy a file to another path
	* @param sourcePath
	* @param targetPath
	* @return true for success
	* */
	public static boolean copy(String sourcePath, String targetPath) {
		// The source is opened first, so a missing source returns false before the target is
		// created or truncated; an existing target is overwritten, not appended.
		boolean success = false;
		InputStream ins = null;
		FileOutputStream target = null;
		try {
			File tempFile = new File(targetPath);
			File sourceFile = new File(sourcePath);
			ins = new FileInputStream(sourceFile);
			if (null != tempFile && !tempFile.exists()) {
				tempFile.createNewFile();
			}
			target = new FileOutputStream(tempFile);
			byte buffer[] = new byte[4 * 1024];
			while (true) {
				int temp = ins.read(buffer);
				if (-1 == temp) {
					break;
				}
				target.write(buffer, 0, temp);
			}
			success = true;
		} catch (FileNotFoundException e) {
			Logging.E(e.toString());
		} catch (IOException e) {
			Logging.E(e.toString());
		} finally {
			if (null != target) {
				try {
					target.close();
				} catch (IOException e) {
					Logging.E(e.toString());
				}
			}

			if (null != ins) {
				try {
					ins.close();
				} catch (IOException e) {
					Logging.E(e.toString());
				}
			}

		}
		return success;
	}

	/**
	 * Stores the stream as the private file port_bg.png and returns that name, or null on failure;
	 * the caller still owns and must close ins.
	 */
	public static String copyPort(Context context, InputStream ins) {
		return copy(context, ins, PORT_BG);
	}

	/**
	 * Same as copyPort, but the private file is land_bg.png.
	 */
	public static String copyLand(Context context, InputStream ins) {
		return copy(context, ins, LAND_BG);
	}

	/**
	* @Description Copy an inputStram to the app's private files
	* @param ins
	* @param targetPath
	* file name in the app's private files
	* @return file name for success
	* */
	public static String copy(Context context, InputStream ins, String targetPath) {
		// MODE_PRIVATE truncates any existing file of that name. On failure the method returns
		// null, and bytes already written stay in the file; ins is never closed here.
		FileOutputStream target = null;
		try {
			target = context.openFileOutput(targetPath, Context.MODE_PRIVATE);
			byte buffer[] = new byte[4 * 1024];
			while (true) {
				int temp = ins.read(buffer);
				if (-1 == temp) {
					break;
				}
				target.write(buffer, 0, temp);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			targetPath = null;
		} catch (IOException e) {
			e.printStackTrace();
			targetPath = null;
		} finally {
			if (null != target) {
				try {
					target.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return targetPath;
	}

	/**
	 * Removes a private file by name; a missing file is a no-op.
	 */
	public static void delete(Context context, String fileName) {
		File file = context.getFileStreamPath(fileName);
		if (null != file) {
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * copy the file at sdPath into the app's private files as tempFileName
	 */
	public static String copyTempFileFromSDToInnerFile(Context context, String sdPath, String tempFileName) {
		// The private output is opened before the source, so a missing source leaves an empty
		// private file and returns null.
		FileOutputStream target = null;
		FileInputStream fileInputStream = null;
		try {
			target = context.openFileOutput(tempFileName, Context.MODE_PRIVATE);
			fileInputStream = new FileInputStream(new File(sdPath));
			byte buffer[] = new byte[4 * 1024];
			while (true) {
				int temp = fileInputStream.read(buffer);
				if (-1 == temp) {
					break;
				}
				target.write(buffer, 0, temp);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			tempFileName = null;
		} catch (IOException e) {
			e.printStackTrace();
			tempFileName = null;
		} finally {
			if (null != target) {
				try {
					target.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != fileInputStream) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return tempFileName;
	}

	/**
	 * Writes into the "inner" folder under the app's data directory, which must already exist,
	 * since createNewFile throws when the parent is missing and the method then returns null. It
	 * also returns null if the file cannot be created.
	 */
	public static String copySkinFileFromSDToInnerFile(Context context, String sdPath, String tempFileName) {
		FileOutputStream target = null;
		FileInputStream fileInputStream = null;
		try {
			File skinFile = new File("/data/data/" + context.getPackageName() + "/inner/" + tempFileName);
			if (!skinFile.exists()) {
				if (!skinFile.createNewFile()) {
					return null;
				}
			}

			target = new FileOutputStream(skinFile);
			fileInputStream = new FileInputStream(new File(sdPath));
			byte buffer[] = new byte[4 * 1024];
			while (true) {
				int temp = fileInputStream.read(buffer);
				if (-1 == temp) {
					break;
				}
				target.write(buffer, 0, temp);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			tempFileName = null;
		} catch (IOException e) {
			e.printStackTrace();
			tempFileName = null;
		} finally {
			if (null != target) {
				try {
					target.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != fileInputStream) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return tempFileName;
	}

	/**
	 * Walks the tree recursively, but each file is written straight into the inner folder under
	 * its own name; innerPath is only passed down. Same-named files from different subfolders
	 * therefore overwrite each other. It returns the result of the last entry handled, which is
	 * null for a missing or empty folder or when that last copy failed.
	 */
	public static String copyWholeFileFromSDToInnerFile(Context context, String sdPath, String innerPath,
			String tempFileName) {
		File skinF = new File(sdPath);
		File[] files = skinF.listFiles();
		String tempFile = null;
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					tempFile = copyWholeFileFromSDToInnerFile(context, files[i].getAbsolutePath(),
							new File(innerPath, files[i].getName()).getAbsolutePath(), tempFileName);
				} else {
					tempFile = copySkinFileFromSDToInnerFile(context, files[i].getAbsolutePath(), files[i].getName());
				}
			}
		}
		return tempFile;
	}

	public static void copyButtonSkinToInnerFile(Context context, Skin skin, String tempFileName) {
		File file = ExternalStrageUtil.createSkinDir();
		// Refuses a skin id that resolves outside the skin directory, before anything is copied.
		if (!isInsideDir(file, new File(file, skin.id))) {
			return;
		}
		String sdPath = file + "/" + skin.id + "/resource/res/drawable-xhdpi/";
		// Holding the lock keeps coverSkinFile from replacing this skin folder in the middle of
		// the copy.
		synchronized (object) {
			copyWholeFileFromSDToInnerFile(context, sdPath, "", tempFileName);
			String property = file + "/" + skin.id + "/temp.properties";
			copySkinFileFromSDToInnerFile(context, property, "temp.properties");
		}
	}

	public static boolean coverSkinFile(String previousThemeId, String newThemeId) {
		File file = ExternalStrageUtil.createSkinDir();
		File oldSkinDir = new File(file + "/" + previousThemeId);
		File newSkinDir = new File(file + "/" + newThemeId);
		boolean success = false;
		// Both folders must resolve inside the skin directory; otherwise nothing is touched and
		// false is returned.
		if (!isInsideDir(file, oldSkinDir) || !isInsideDir(file, newSkinDir)) {
			return success;
		}
		synchronized (object) {
			// Any existing target folder is deleted before the rename, so it is already gone even
			// when the old folder is missing or the rename fails.
			if (newSkinDir.exists()) {
				deleteSkinFile(newSkinDir.getAbsolutePath());
			}
			if (oldSkinDir.exists()) {
				success = oldSkinDir.renameTo(newSkinDir);
			}
		}
		return success;
	}

	/**
	 * get Integer value from a hex number string (leading with 0x or without 0x  is both ok)
	 * @param themeIdStr2
	 * @return
	 */
	public static int getHexIntFromStringByDecode(String themeIdStr2) {
		// Lower-casing first means the upper-case branch below is never reached.
		String themeIdStr = themeIdStr2.toLowerCase();
		if (themeIdStr.startsWith("0x")) {
			themeIdStr = themeIdStr.substring(2, themeIdStr.length());
		}
		int id = 0;
		int findedNum = 0;
		int len = themeIdStr.length();
		// More than eight digits only prints a stack trace; decoding still goes ahead.
		if (len > 8) {
			try {
				throw new Exception("wrong format");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Each character becomes 0 to 15, and any non-hex character counts as 0. It is ORed in
		// (len - i - 1) * 4 bits from the right, so "0x1A" becomes "1a" and gives 1 << 4 | 10 =
		// 26.
		for (int i = 0; i < len; i++) {
			int hex = themeIdStr.charAt(i);
			if (48 <= hex && hex <= 57) {
				findedNum = hex - 48;
			} else if (97 <= hex && hex <= 102) {
				findedNum = hex - 87;
			} else if (65 <= hex && hex <= 70) {
				findedNum = hex - 55;
			} else {
				try {
					throw new Exception("not a integer ");
				} catch (Exception e) {
					findedNum = 0;
					e.printStackTrace();
				}

			}
			int offset = (len - i - 1) * 4;
			// Int shifts use only the low five bits of the distance, so a ninth digit from the
			// right (offset 32) lands on bit 0: "100000001" decodes to 1.
			id |= findedNum << (byte) offset;
		}
		return id;
	}

	/**
	 * Button skins (ptType 1) are checked by scanning for their folder, and other skins by
	 * resolving their image paths, which also fills port and land on the skin; null gives false.
	 */
	public static boolean isSkinExist(Skin skin) {
		if (null == skin) {
			return false;
		}
		if (skin.ptType == 1) {
			return skinCheckedForButton(skin);
		} else {
			return skinCheckedForBg(skin);
		}
	}

	/**
	 * NORMAL_OR_PINK uses its fixed folder and gets paths only when both files exist; other skins
	 * go through addPath. The result is true when both path fields are non-null, which may include
	 * values set by an earlier call.
	 */
	private static boolean skinCheckedForBg(Skin skin) {
		if (skin.id.equals("NORMAL_OR_PINK")) {
			File skinDir = new File(ExternalStrageUtil.createSkinDir(), "NORMAL_OR_PINK");
			File portFile = new File(skinDir, SkinManager.PORT_BG);
			File landFile = new File(skinDir, SkinManager.LAND_BG);
			if (portFile.exists() && landFile.exists()) {
				skin.port = portFile.getAbsolutePath();
				skin.land = landFile.getAbsolutePath();
			}
		} else {
			addPath(skin);
		}
		return skin != null && (skin.land != null) && (skin.port != null);
	}

	private static boolean skinCheckedForButton(Skin skin) {
		boolean isExist = false;
		File dir = ExternalStrageUtil.createSkinDir();
		if (dir.exists()) {
			// BtnFileFilter deletes matching folders that fail its check, so this existence test
			// can remove broken downloads from disk.
			File[] listFiles = dir.listFiles(new BtnFileFilter(skin));
			if (listFiles != null && listFiles.length > 0) {//是自定义的皮肤
				isExist = true;
			} else {
				//是内置的皮肤
				if (skin.id.equals("skinid_default_toggle_material_black")
						|| skin.id.equals("skinid_default_toggle_material_white")
						|| skin.id.equals("skinid_default_toggle_normal") || skin.id.equals("skinid_default_toggle_white")
						|| skin.id.equals("541ff05150f09f542e000007") || skin.id.equals("53d9a92950f09fbb4b000061")) {
					// The listed built-in ids count as present without any files, but only when
					// the skin directory exists; otherwise even these report false.
					isExist = true;
				}
			}
		}
		return isExist;
	}

	@Deprecated
	public static boolean isFileExist(String fileName) {
		File skinDir = ExternalStrageUtil.createSkinDir();
		File file = new File(skinDir, fileName);
		return file.exists();
	}

	/**
	 * Shows a toast and returns if the package is not installed. Otherwise it starts the first
	 * launcher activity found for that package; FLAG_ACTIVITY_NEW_TASK is needed when context is
	 * not an Activity. Nothing is started if the package has no launcher activity.
	 */
	public static void openExtApp(Context context, String packageName) {
		PackageInfo packageifno = null;
		PackageManager manager = context.getPackageManager();
		try {
			packageifno = manager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Toast.makeText(context, R.string.skin_notexist, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent reslveIntent = new Intent(Intent.ACTION_MAIN, null);
		reslveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		reslveIntent.setPackage(packageifno.packageName);
		List<ResolveInfo> apps = manager.queryIntentActivities(reslveIntent, 0);
		Iterator<ResolveInfo> iterator = apps.iterator();
		ResolveInfo ri = iterator.hasNext() ? iterator.next() : null;
		if (ri != null) {
			String packageName2 = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName componentName = new ComponentName(packageName2, className);
			launchIntent.setComponent(componentName);
			context.startActivity(launchIntent);
		}
	}

	public static String getSkinName(Skin skin) {
		return getSkinName(skin.id);
	}

	/**
	 * Returns the first theme name in the skin's file info, or null when there is no usable info.
	 */
	public static String getSkinName(String skinId) {
		Pair<Integer, String> idAndName = getThemeIdAndName(skinId);
		if (idAndName != null) {
			return idAndName.second;
		}
		return null;
	}

	/**
	 * Needs non-empty name and id arrays and uses the first entry of each. The id string is
	 * decoded as hex, and a null id string gives 0.
	 */
	public static Pair<Integer, String> getThemeIdAndName(String skinId) {
		Pair<Integer, String> nameAndId = null;
		FileInfos fileInfo = ThemeFromFileResManager.getInstance().getFileInfo(skinId);
		if (fileInfo != null && fileInfo.getThemeNames() != null && fileInfo.getThemeNames().length > 0
				&& fileInfo.getThemeIds() != null && fileInfo.getThemeIds().length > 0) {
			String themeName = fileInfo.getThemeNames()[0];
			String themeIdStr = fileInfo.getThemeIds()[0];
			int id = 0;
			if (themeIdStr != null) {
				id = SkinManager.getHexIntFromStringByDecode(themeIdStr);
			}
			nameAndId = new Pair<Integer, String>(id, themeName);
		}
		return nameAndId;
	}

	/**
	 * Same as getThemeIdAndName, but reads the file info from ThemeFromInnerResManager instead of
	 * ThemeFromFileResManager.
	 */
	public static Pair<Integer, String> getThemeIdAndNameFormInner(String skinId) {
		Pair<Integer, String> nameAndId = null;
		FileInfos fileInfo = ThemeFromInnerResManager.getInstance().getFileInfo(skinId);
		if (fileInfo != null && fileInfo.getThemeNames() != null && fileInfo.getThemeNames().length > 0
				&& fileInfo.getThemeIds() != null && fileInfo.getThemeIds().length > 0) {
			String themeName = fileInfo.getThemeNames()[0];
			String themeIdStr = fileInfo.getThemeIds()[0];
			int id = 0;
			if (themeIdStr != null) {
				id = SkinManager.getHexIntFromStringByDecode(themeIdStr);
			}
			nameAndId = new Pair<Integer, String>(id, themeName);
		}
		return nameAndId;
	}

	/**
	 * 用"|"分割，去掉每个字符串两边的空格
	 * @param str
	 * @return
	 */
	public static String[] processStrBySplit(String str) {
		// The "|" is escaped because it means alternation in a regex. String.split drops trailing
		// empty strings but keeps inner ones: "a | b||" gives ["a", "b"] and "a||b" gives ["a",
		// "", "b"].
		String[] split = str.split("\\|");
		for (int i = 0; i < split.length; i++) {
			split[i] = split[i].trim();
		}
		return split;

	}

}
