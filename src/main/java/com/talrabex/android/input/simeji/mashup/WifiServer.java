package com.talrabex.android.input.simeji.mashup;

import android.os.Handler;
import android.os.Looper;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.Logging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Lets another machine on the same network type into the keyboard: it listens on PORT, and each
 * line (UTF-8) that a client sends is committed into the current editor. One client at a time;
 * closeConnection stops it.
 */
public class WifiServer extends Thread {

    private static final String TAG = "WifiServer";

    public static final int PORT = 8080;

    private final OpenWnnSimeji mWnn;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile ServerSocket mServerSocket;
    private volatile Socket mClient;
    private volatile boolean mRunning;

    public WifiServer(OpenWnnSimeji wnn) {
        super(TAG);
        mWnn = wnn;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            mServerSocket = new ServerSocket(PORT);
            mRunning = true;
            while (mRunning) {
                mClient = mServerSocket.accept();
                serve(mClient);
            }
        } catch (IOException e) {
            Logging.D(TAG, "stopped: " + e);
        } finally {
            mRunning = false;
            closeQuietly();
        }
    }

    private void serve(Socket client) throws IOException {
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(client.getInputStream(), "UTF-8"));
            String line;
            while (mRunning && (line = reader.readLine()) != null) {
                final String text = line;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWnn.commitTextThroughInputConnection(text, false);
                    }
                });
            }
        } finally {
            client.close();
            mClient = null;
        }
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void closeConnection() {
        mRunning = false;
        closeQuietly();
    }

    private void closeQuietly() {
        try {
            if (mClient != null) {
                mClient.close();
            }
            if (mServerSocket != null) {
                mServerSocket.close();
            }
        } catch (IOException e) {
            Logging.D(TAG, "close: " + e);
        }
    }
}
