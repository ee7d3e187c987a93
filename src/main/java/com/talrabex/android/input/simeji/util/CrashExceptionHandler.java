/*
 * Crash reporter. init installs one shared handler as the thread default and keeps the earlier
 * default. An uncaught exception starts a new thread, which collects app and Build details into
 * mInfos, writes them with the stack trace to a text file in the external log directory, and then
 * hands the exception to the earlier handler. On a later run, checkCrashFileExist tells whether
 * files are waiting. uploadCrashFile then posts each file over HTTP, deleting the files that were
 * sent or that exceed the count or size limits.
 */
package com.talrabex.android.input.simeji.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.talrabex.android.input.simeji.App;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static CrashExceptionHandler INSTANCE = new CrashExceptionHandler();

	public static CrashExceptionHandler getInstance() {
		return INSTANCE;
	}

	public static final String TAG = "CrashExceptionHandler";

	private static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/Simeji/log/";

	private static final String HPROF_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/data.hprof";

	/**
	 * Only the first ten files listed are posted; any later ones are deleted unsent.
	 */
	private static final int MAX_FILE_COUNT = 10;

	/**
	 * 5 MB, that is 5,242,880 bytes; a file this size or larger is deleted without being posted.
	 */
	private static final int MAX_FILE_SIZE = 1024 * 1024 * 5;

	private static final String DEBUG_URL = "http://203.0.113.30:8888/wsgi/dump_test.wsgi";

	private static final String RELEASE_URL = "http://dumplog.example/wsgi/dumplog.wsgi";

	/**
	 * Picks which of the two endpoints postCrashInfor sends to.
	 */
	private static final String CRASH_URL = RELEASE_URL;

	/**
	 * Log的分隔标志
	 */
	public static final String START_FLAG = "--------\n";

	public static final String SEP_FLAG = "ErrorMsg=";

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	Context mContext;

	/**
	 * Filled by collectDeviceInfo and read by saveCrashInfo2File. Because it is a HashMap, the key
	 * order in the file is unspecified, and a second crash overwrites the same keys.
	 */
	private Map<String, String> mInfos = new HashMap<String, String>();

	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());

	private static final String OOM = "java.lang.OutOfMemoryError";

	private CrashExceptionHandler() {
	}

	public void init(Application app) {
		mContext = app.getApplicationContext();

		// The previous default is kept so that the crash can still reach it after the file is
		// written.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Matches the exact OutOfMemoryError class name at each level of the cause chain, recursing
	 * until the chain ends, so subclasses do not match; each level is also logged and printed.
	 */
	private boolean isOOM(Throwable e) {
		Logging.D(TAG, "getName:" + e.getClass().getName());
		Logging.D(TAG, "getMessage:" + e.getMessage());
		e.printStackTrace();
		if (OOM.equals(e.getClass().getName())) {
			return true;
		}

		Throwable t = e.getCause();
		if (t != null) {
			return isOOM(t);
		}
		return false;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		// handleException returns true for any non-null exception, so the previous handler is
		// called from here only for null.
		if (!handleException(thread, e) && getmDefaultHandler() != null) {
			getmDefaultHandler().uncaughtException(thread, e);
		}
	}

	/**
	 * 自定义错误处理,收集错误信息并保存到文件.
	 *
	 * @param thread 发生异常的线程
	 * @param e 异常
	 * @return true：如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(final Thread thread, final Throwable e) {
		if (e == null) {
			return false;
		}

		e.getMessage();
		// The work runs on a fresh thread that prepares a Looper, so code in it that needs one can
		// run; Looper.loop then keeps that thread running.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();

				collectDeviceInfo(mContext);
				saveCrashInfo2File(e);
				// With no other handler before it (or init run twice) the default handler is this one, which
				// would start this thread again for the same exception, without end.
				if (getmDefaultHandler() != CrashExceptionHandler.this) {
					getmDefaultHandler().uncaughtException(thread, e);
				}
				Looper.loop();
			}
		}.start();
		// Returns before the file is written, since that thread runs on its own.
		return true;
	}

	/**
	 * 收集设备参数信息
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A null version name is stored as the text null.
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				String uuid = SimejiPreference.readUseridFromStrage();

				mInfos.put("versionName", versionName);
				mInfos.put("versionCode", versionCode);
				mInfos.put("uuid", uuid);
				String isBe = "0";
				mInfos.put("isBe", isBe);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logging.E(TAG, "an error occured when collect package info", e);
		}
		// Reads every field declared on Build by reflection; each field is caught on its own, so
		// one failure, such as a null value whose toString throws, does not stop the rest.
		Field[] fields = Build.class.getDeclaredFields();

		for (Field field : fields) {
			try {
				field.setAccessible(true);
				mInfos.put(field.getName(), field.get(null).toString());
				Logging.D(TAG, field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Logging.E(TAG, "an error occured when collect crash info", e);
			}
		}
	}

	/**
	 * 保存错误信息到文件中
	 *
	 * @param ex
	 * @return 返回文件名称
	 */
	final String saveCrashInfo2File(Throwable ex) {

		StringBuffer sb = new StringBuffer();
		// File layout: START_FLAG, one key=value line per collected entry, crashTime in epoch
		// milliseconds, SEP_FLAG, then the stack traces; the two flags let a reader split the
		// records apart.
		sb.append(START_FLAG);
		for (Map.Entry<String, String> entry : mInfos.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}
		sb.append("crashTime=" + System.currentTimeMillis() + "\n");
		sb.append(SEP_FLAG);

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		// After the full trace, each cause in the chain is printed again on its own.
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		// The extra log text is attached to one crash only and then cleared.
		if (App.crashLogInfo != null) {
			result += App.crashLogInfo;
			App.crashLogInfo = null;
		}
		sb.append(result);
		FileOutputStream fos = null;
		try {
			String time = formatter.format(new Date());
			long crashTime = System.currentTimeMillis();
			// The name is crash-, the local time formatted as yyyy-MM-dd-HH-mm-ss, a hyphen, the
			// epoch milliseconds and .txt; the milliseconds keep two crashes in the same second
			// apart.
			String fileName = "crash-" + time + "-" + crashTime + ".txt";
			String crashFileName = fileName;
			// When external storage is not mounted, nothing is written and null is returned; a
			// write failure is logged and also returns null.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = PATH;
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				fos = new FileOutputStream(path + crashFileName);
				// String.getBytes here uses the platform default charset.
				fos.write(sb.toString().getBytes());
				return fileName;
			}
		} catch (Exception e) {
			Logging.E(TAG, "an error occured while writing file...", e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
					fos = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public Thread.UncaughtExceptionHandler getmDefaultHandler() {
		// If init never ran, this falls back to whatever default handler is set at this moment.
		if (mDefaultHandler == null) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		return mDefaultHandler;
	}

	public static boolean checkCrashFileExist() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {

			File appDir = new File(PATH);
			if (!appDir.exists()) {
				return false;
			}
			File[] files = appDir.listFiles();
			if (files == null || files.length == 0) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Performs network I/O on the calling thread, which Android rejects on the main thread, so
	 * callers must run it on another thread.
	 */
	public static void uploadCrashFile() {
		final File appDir = new File(PATH);
		if (!appDir.exists()) {
			return;
		}
		File[] files = appDir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				UserLog.addCount(2270);
				// With twelve files, indexes 10 and 11 are deleted unsent; a file that fails to
				// post is kept for the next call.
				if (i >= MAX_FILE_COUNT || files[i].length() >= MAX_FILE_SIZE) {
					//超过上限，删除
					if (!files[i].delete()) {
						UserLog.addCount(2272);
					}
					continue;
				}
				boolean success = postCrashFile(files[i]);
				if (success) {
					UserLog.addCount(2271);
					if (!files[i].delete()) {
						UserLog.addCount(2272);
					}
				}
			}
		}
	}

	private static boolean postCrashFile(File file) {
		return postCrashInfor(file.getAbsolutePath(), true);
	}

	public static boolean postCrashString(String stackInfo) {
		return postCrashInfor(stackInfo, false);
	}

	/**
	 * When isPath is true, info is a file path; otherwise it is the text to send. Either way, its
	 * bytes become the POST body, copied in 1024-byte chunks.
	 */
	private static boolean postCrashInfor(String info, boolean isPath) {
		String urlStr = CRASH_URL;
		boolean success = false;
		String CHARSET = "UTF-8"; // 设置编码
		String boundary = "*****";
		DataOutputStream dos = null;
		InputStream is = null;
		File file = null;
		if (isPath) {
			file = new File(info);
		}
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("enctype", "multipart/form-data;" + "boundary=" + boundary);

			dos = new DataOutputStream(conn.getOutputStream());
			/**
			 * 文件内容以二进制的形式写入输出流
			 */
			is = null;
			if (isPath) {
				is = new FileInputStream(file);
			} else {
				is = new ByteArrayInputStream(info.getBytes("UTF-8"));
			}

			byte[] bytes = new byte[1024];

			int len = 0;
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
			}

			/**
			 * 获取响应码
			 */
			dos.flush();
			int res = conn.getResponseCode();
			// Only status 200 counts as success; any other status, or an exception, leaves it
			// false.
			if (res == 200) {
				success = true;
			}
		} catch (Exception e) {
			Logging.E(e.toString());
		} finally {
			// The streams and the connection are closed in finally, so they are released on
			// failure too.
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return success;
	}
}
