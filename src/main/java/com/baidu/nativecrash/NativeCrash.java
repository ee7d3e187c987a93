package com.baidu.nativecrash;

import android.util.Log;

/**
 * @brief:  native crash监控和搜集
 * 
 */
public class NativeCrash {

	static {
		try {
			System.loadLibrary("nativecrash");
		} catch (UnsatisfiedLinkError e) {
			// no native library on this device: crashes already stored are still uploaded
			Log.w("NativeCrash", "nativecrash not loaded: " + e.getMessage());
		}
	}

	public interface OnCrashedListener {
		public void onCrashed(String aFileName);
	}

	public static OnCrashedListener mOnCrashedListener;
	
	public static void setOnCrashedListener(OnCrashedListener listener)
	{
		mOnCrashedListener = listener;
	}
	
	// Called from native code when a crash has been caught
	public static void onNativeCrashed(String aFileName) {

		Log.d("onNativeCrashed", "onNativeCrashed  start ");
		final String aLogTag = "audiocore_native_crashed";
		String logLine = "catch a " + aLogTag + " named " + aFileName + " from jni and print current java stack info...";
		
		if(mOnCrashedListener != null)
		{
			mOnCrashedListener.onCrashed(aFileName);
		}
		
		Log.d("onNativeCrashed", "onNativeCrashed  end");

	}
	/**
	 * 设置crash文件存储路径
	 * @param crashFilePath
	 */
	public static native void setNativeCrashDir(String crashFilePath);

	public static native void forceCrashMethod();
}
