/*
 * Captures the output of a logcat command into an in-memory buffer on a background thread, then
 * writes it with app and device details to a timestamped file on external storage. The constructor
 * clears the device log buffer. start launches LogcatThread, which runs update; update appends
 * each line it reads to the buffer under mLock until the stream ends or stop clears runFlag. save
 * snapshots the buffer, writes it after a key=value header, then empties it. The backup directory
 * is a static field that every constructor call overwrites, so all instances share it.
 */
package com.talrabex.android.input.simeji.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * LOG収集
 *
 */
public class LogcatCollector {

    /**
     * Replacement text written over each PRE_TAG run found in the captured log when saving.
     */
    private static final String REPLACE_TAG = "-.-.-.-.-.-.-.-.-";
    private static final String PRE_TAG = "---------";

    private static final String TAG = "LogcatCollector";

    /**
     * Default command that keeps only the DEBUG tag; start replaces it with the caller's array
     * before any process is spawned.
     */
    private String[] mCommandLine = new String[] { "logcat", "-s", "DEBUG"};
    private String mName;
    private boolean mEnable = false;
    private Process mLogcat;
    private StringBuilder mLog = new StringBuilder();
    private LogcatThread mThread;

    public LogcatCollector( String name ){
        mName     = name;
        // Must be set before save, which builds its output path from this static directory.
        BACKUP_LOGCATINFO_DIR = Environment.getExternalStorageDirectory().getPath() + "/Simeji/log/";
        clearLog();

        try {
            // Clearing the device log buffer means later capture sees only entries logged after
            // this instance was created; a failure is only printed.
            Runtime.getRuntime().exec(new String[] {"logcat", "-c"});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void start( String[] commandLine ) {
        mCommandLine = commandLine;
        // Without the logcat binary nothing starts, and mEnable being false also makes stop do
        // nothing.
        mEnable      = logcatExists();
        if( mEnable ) {
            clearLog();
            // Reset before the new thread reads it, because an earlier stop leaves it false.
            runFlag  = true;
            mThread  = new LogcatThread();
            mThread.setName( "LogcatThread" );
            mThread.start();
        }
    }

    public void stop() {
        if( mEnable ) {
            if( mLogcat != null ) {
                // Destroying the process ends its output stream, so a readLine blocked in update
                // returns null and the loop exits without waiting for a new line.
                mLogcat.destroy();
                mLogcat = null;
            }

            stopThread();
            mThread = null;
        }
    }

    /**
     * スレッド阻止
     */
    private boolean runFlag = true;
    /**
     * Synchronized together with getRunFlag so a write from the caller's thread is seen by the
     * reader thread.
     */
    private synchronized void stopThread() {
        runFlag = false;
    }

    private synchronized boolean getRunFlag() {
        return runFlag;
    }
    /**
     * LOG収集
     */
    final void update() {
        BufferedReader reader = null;
        try {
            // Runs on LogcatThread; the process is kept in mLogcat so stop can destroy it from
            // another thread.
            mLogcat = Runtime.getRuntime().exec( mCommandLine );
            reader  = new BufferedReader(
                          new InputStreamReader(mLogcat.getInputStream()) );

            while( true ) {
                String line = reader.readLine();
                if ( line == null ) break;
                // The flag is checked only after a line arrives, so after stop the loop ends on
                // the next line or at end of stream, and that line is dropped.
                if (!getRunFlag()) break;
                getLog(line);
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            if( reader != null ) {
                try {
                    reader.close();
                } catch( IOException ioe ) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    /**
     * Guards mLog between the reader thread's appends and the caller's clearLog and getLog;
     * clearLog swaps in a new builder instead of emptying the old one.
     */
    private final Object mLock = new Object();
    private void getLog(String line) {
        synchronized(mLock) {
            mLog.append(line);
            mLog.append("\n");
        }
    }

    public void clearLog() {
        synchronized(mLock) {
            mLog = new StringBuilder();
        }
    }

    public String getLog() {
        synchronized(mLock) {
            return mLog.toString();
        }
    }

    /**
     * 「/system/bin/logcat」存在検査
     * @return true：存在
     */
    private boolean logcatExists() {
        return new File( "/system/bin/logcat" ).exists();
    }

    private Map<String, String> collectDeviceInfo(Context ctx) {
        Map<String, String> ret = new HashMap<String, String>();

        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi    = pm.getPackageInfo( ctx.getPackageName(),
                                                   PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing version name is written as the literal text "null".
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";

                String suuid = SimejiMutiPreference.getUserId( ctx );
                ret.put("versionName", versionName);
                ret.put("versionCode", versionCode);
                ret.put("uuid", suuid);
                ret.put("isBe", "1");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logging.E( TAG, "an error occured when collect package info",
                    e);
        }

        // Each declared field of android.os.Build is read reflectively as a static value and
        // stored under its own name; a field that cannot be read, or is null, is logged and
        // skipped without stopping the loop.
        for (Field f : Build.class.getDeclaredFields()) {
            try {
                f.setAccessible(true);
                ret.put(f.getName(), f.get(null).toString());
                Logging.D( TAG, f.getName() + " : " + f.get(null));
            } catch (Exception e) {
                Logging.E( TAG, "an error occured when collect crash info", e);
            }
        }

        return ret;
    }

    private static String BACKUP_LOGCATINFO_DIR = null;

    public int save( Context ctx ) {
        StringBuffer sb = new StringBuffer();
        sb.append("--------\n");

        // HashMap iteration means the header lines come out in no fixed order.
        Map<String, String> devInfo = collectDeviceInfo(ctx);
        if (devInfo != null) {
            for (Map.Entry<String, String> entry : devInfo.entrySet()) {
                sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
            }
        }
        sb.append("ErrorMsg=");


        File file = new File( BACKUP_LOGCATINFO_DIR );
        // -2 means the directory neither exists nor could be created; nothing is written and the
        // buffer is kept.
        if ( !file.exists() && !file.mkdirs() ) {
            return -2;
        }

        FileOutputStream fos = null;
        try {
            // For a name of "crash" the file is the current millisecond count followed by
            // ".crash", e.g. "1234.crash".
            String fileName = BACKUP_LOGCATINFO_DIR + String.valueOf(System.currentTimeMillis() + "." + mName);
            fos = new FileOutputStream(fileName);
            fos.write(sb.toString().getBytes());
            // Nine-dash runs in captured lines are rewritten to the REPLACE_TAG pattern, while the
            // eight-dash header marker written above stays unchanged; the log follows "ErrorMsg="
            // directly, with no newline between them.
            fos.write(getLog().replace(PRE_TAG,REPLACE_TAG).toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Once past the directory check, the buffer is emptied and 0 is returned, including when
        // opening or writing the file threw.
        clearLog();
        return 0;
    }

    /**
     * LogCat処理Thread
     *
     */
    private class LogcatThread extends Thread {

        @Override
        public void run() {
            update();
        }
    }
}
