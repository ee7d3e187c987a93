/*
 * Writes tagged text logs into a crash folder on external storage and uploads that folder, zipped,
 * as a multipart POST, deleting the local files once the server answers "ok". sendCrash2Server
 * sets the shared NATIVE_CRASH_PATH and hands it to the native layer, so it must run before
 * getherExtraInfo has a folder to write into. Crash notices travel from
 * NativeCrash.onNativeCrashed through the bridge listener installed by
 * setOnCrashedCallBackListener to the caller's callback.
 */
package com.baidu.nativecrash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.b.b.DeviceInfo;
import com.b.b.NetworkUtil;
import com.b.b.ZipUtil;
import jp.obdanor.simeji.util.IoUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QACrashHelper {
	/**
	 * Subfolder appended to the external storage root and the app folder to form the crash
	 * directory.
	 */
	private static final String DIR_NATIVE_CRASH = "NativeCrash";
	

	/**
	 * Empty until sendCrash2Server assigns it; getherExtraInfo builds every log path from this
	 * value.
	 */
	private static String NATIVE_CRASH_PATH = "";

	private static final String NATIVE_CRASH_URL = "http://crash-upload.example/upload_crash.php";

	public interface OnCrashedCallBackListener {
		public void OnCallBackCrashed();
	}

	protected static OnCrashedCallBackListener mCallBackListener;
	
	/**
	 * Does nothing while no callback is registered.
	 */
	protected static void notifyCrashed()
	{
		if(mCallBackListener != null)
		{
			mCallBackListener.OnCallBackCrashed();
		}
	}
	
	/**
	 * 设置crash的回调
	 * @param listener
	 */
	public static void setOnCrashedCallBackListener(OnCrashedCallBackListener listener)
	{
		// Registering also installs the bridge listener into NativeCrash, so native crash reports
		// reach this callback; the crash file name is not passed on.
		mCallBackListener = listener;
		NativeCrash.setOnCrashedListener(mOnCrashedListener);
	}
	
	private static NativeCrash.OnCrashedListener mOnCrashedListener = new NativeCrash.OnCrashedListener() {
		
		@Override
		public void onCrashed(String aFileName) {
			QACrashHelper.notifyCrashed();
		}
	};
	
	/**
	 * 获取APP版本信息
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		// Returns "" when the version name is null or empty, or when the package lookup throws.
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName != null && versionName.length() > 0) {
				return versionName;
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);

		}
		return "";

	}

	/**
	 * @brief 生成log(同步)
	 */
	public static void dumpLogWithTagSync(String aTag, String aBuffer) {

		getherExtraInfo(aTag, aBuffer);
	}

	/**
	 * @brief 生成log(异步)
	 */
	public static void dumpLogWithTagASync(final String aTag,
			final String aBuffer) {

		// Runs the write on a new thread, so the caller returns before the file exists.
		Thread thread = new Thread() {
			public void run() {
				super.run();
				
				getherExtraInfo(aTag, aBuffer);
			}
		};
		thread.start();
	}

	/**
	 * @brief 生成log
	 */
	public static void getherExtraInfo(String aTag, String aBuffer) {
		Log.v("getherExtraInfo", "++dump start++");

		// Names are the tag plus a 14-digit timestamp with one-second resolution, so two logs with
		// the same tag in the same second share a name and the second write replaces the first.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String now = format.format(new Date());

		String fileName = aTag + "_" + now + ".txt";

		String fullPath = NATIVE_CRASH_PATH + "/" + fileName;
		Log.v("getherExtraInfo", fullPath);
		FileOutputStream out = null;
		try {

			out = new FileOutputStream(fullPath);
			// Encodes with the platform default charset.
			out.write(aBuffer.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the stream whether or not the write succeeded; write failures are only
			// printed.
			IoUtils.closeStream(out);
		}

		Log.v("getherExtraInfo", "++dump end++");

	}

	/**
	 * 触发native crash
	 */
	public static void forceCrash() {
		NativeCrash.forceCrashMethod();
	}

	/**
	 * 发送crash日志至qa，在子线程中发送 若目录下有文件则发送，服务器返回ok后会删除文件
	 */
	/**
	 * @param context
	 *            当前的context
	 * @param appFloder
	 *            应用的目录
	 */
	public static void sendCrash2Server(final Context context, final String  appFloder ) {
		String projectPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		

		// For example, root /storage/emulated/0 and folder "myapp" give
		// /storage/emulated/0/myapp/NativeCrash.
		final String path = projectPath + "/" +  appFloder + "/" + DIR_NATIVE_CRASH;
		
		NATIVE_CRASH_PATH = path;

		try {
			// The native library may not have loaded, so the missing method is caught and upload
			// of stored files still goes ahead.
			NativeCrash.setNativeCrashDir(NATIVE_CRASH_PATH);
		} catch (UnsatisfiedLinkError e) {
			// the native library did not load (see NativeCrash)
		}
		final File dirFile = new File(path);
		// When the directory does not exist yet, it is created and the call returns without
		// uploading.
		if (null == dirFile || !dirFile.exists()) {
			dirFile.mkdirs();
			return;
		} 

		File[] crashFiles = dirFile.listFiles();
		// An empty directory has nothing to send.
		if (dirFile.exists() && (crashFiles == null || crashFiles.length == 0)) {
		    return;
		}
		// Uploads only over a connected Wi-Fi network, and off the calling thread because the work
		// is network I/O.
		if (NetworkUtil.isConnected(context) && NetworkUtil.isWifi(context)) {
			Thread thread = new Thread() {

				public void run() {
					sendFileAndParm(context, NATIVE_CRASH_URL, dirFile, appFloder );
				}
			};

			thread.start();

		}
	}

	/**
	 * 发送文件至服务器  
	 */
	public static void sendFileAndParm(Context context, String urlStr, File dirFile, String appFloder ) {
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "Boundary-nativecrash--";
		FileInputStream fStream = null;
		DataOutputStream outStream = null;

		try {

			// The archive sits beside the folder, for example .../NativeCrash.zip, so it is not
			// inside the folder it zips.
			String zipPath = dirFile.getAbsolutePath() + ".zip";

			File zipFile = new File(zipPath);
			ZipUtil.zipFolder(dirFile.getAbsolutePath(), zipPath);

			// 上传的文件类型及数据
			fStream = new FileInputStream(zipFile);
			URL url;
			url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Content-Type",
					"multipart/form-data;" + "boundary=" + boundary);

			conn.connect();
			outStream = new DataOutputStream(conn
					.getOutputStream());

			// 添加上传的文件和类型
			String part;
			// The body is this file-part header, then the raw zip bytes, then the text fields
			// sys_version, app_version, model, tag and app, closed by the boundary followed by
			// "--".
			part = twoHyphens + boundary + "\r\n";

			// 文件
			part += "Content-Type: application/octet-stream" + end;
			part += "Content-Disposition: form-data; filename=\""
					+ zipFile.getName() + "\"; " + "name=\"zipFile\"" + end
					+ end;

			// 文件之后的表单字段
			String fields = "";

			// 系统版本
			fields += end;
			fields += twoHyphens + boundary + end;
			fields += "Content-Type: text/plain" + end;
			fields += "Content-Disposition: form-data; name=\"sys_version\""
					+ end + end;
			fields += DeviceInfo.getOsVersion();

			// APP版本
			fields += end;
			fields += twoHyphens + boundary + end;
			fields += "Content-Type: text/plain" + end;
			fields += "Content-Disposition: form-data; name=\"app_version\""
					+ end + end;
			fields += getAppVersionName(context);

			// 手机mode
			fields += end;
			fields += twoHyphens + boundary + end;
			fields += "Content-Type: text/plain" + end;
			fields += "Content-Disposition: form-data; name=\"model\"" + end + end;
			fields += DeviceInfo.getModel();


			// tag
			fields += end;
			fields += twoHyphens + boundary + end;
			fields += "Content-Type: text/plain" + end;
			fields += "Content-Disposition: form-data; name=\"tag\"" + end + end;
			fields += "native_crash";
			
			// app 名称
			fields += end;
			fields += twoHyphens + boundary + end;
			fields += "Content-Type: text/plain" + end;
			fields += "Content-Disposition: form-data; name=\"app\"" + end + end;
			// The app field carries the app folder name, and the closing boundary comes right
			// after it.
			fields += appFloder + end + twoHyphens + boundary + twoHyphens;
			
			

			// 开始读流并写入流
			byte[] buffer = new byte[fStream.available()];
			fStream.read(buffer);

			outStream.writeBytes(part);
			outStream.write(buffer);
			outStream.writeBytes(fields);

			outStream.flush();
			outStream.close();
			fStream.close();
			// 获取返回信息
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				Log.v("QACrashHelper", "upload native crash success");

				String res = "";
				InputStream is = conn.getInputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(is));
				String line = null;
				while ((line = in.readLine()) != null) {
					res += line;
				}

				Log.v("QACrashHelper", res + "##");

				// Response lines are joined without separators, so the files are deleted only when
				// the whole body is "ok", ignoring case.
				if ("ok".equalsIgnoreCase(res)) {
					deleteFiles(dirFile);
					if (zipFile.exists()) {
						zipFile.delete();
					}
				}
			} else {
				Log.d("QACrashHelper", "upload native crash error");
			}

			conn.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeStream(outStream);
			IoUtils.closeStream(fStream);
		}

	}

	/**
	 * 删除文件
	 */
	public static void deleteFiles(File dirFile) {
		File[] files = dirFile.listFiles();
		if (files.length == 0) {
			return;
		}

		// Deletes only the direct entries of the folder, and it keeps the folder itself.
		for (int i = 0; i < files.length; i++) {
			files[i].delete();
		}
	}


}
