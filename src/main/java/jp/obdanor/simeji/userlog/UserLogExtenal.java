/*
 * Queues user-log counts and status changes and sends them to the app's own package as one
 * broadcast. addCount and setStatus put an operator on a concurrent queue and signal a Throttle,
 * which is built over mUserLogThread and a handler on a dedicated thread. That runnable, like
 * syncImmediately, drains the whole queue into one Intent. The singleton gives each process one
 * shared queue and one background thread.
 */
package jp.obdanor.simeji.userlog;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;

import java.util.concurrent.ConcurrentLinkedQueue;

import jp.obdanor.simeji.cloudinput.Throttle;

public class UserLogExtenal {	
	private static UserLogExtenal mLog = null;
	/**
	 * Filled from any thread. It is drained either on the throttle's handler thread or on the
	 * thread that calls syncImmediately.
	 */
	private ConcurrentLinkedQueue<UserLogOperator> mOperatorQueue = new ConcurrentLinkedQueue<UserLogOperator>();
	private Throttle                               mThrottle      = null;
	private Runnable                               mUserLogThread = new Runnable() {
        @Override
        public void run() {
            sendToUserLogMainProcess();
        }
	};
	
	/**
	 * The handler thread starts once per instance and nothing here stops it. Since getInstance
	 * keeps a single instance, one background looper lasts for the process.
	 */
	private UserLogExtenal() {
		if (mThrottle == null) {
			HandlerThread thread = new HandlerThread("UserLogOperator");
			thread.start();
			Handler libHandler = new Handler(thread.getLooper());
			mThrottle = new Throttle("UserLogThrottle", mUserLogThread,  libHandler, 5000, 10000);
		}
	}

	public static synchronized UserLogExtenal getInstance() {
		if (mLog == null) {
			mLog = new UserLogExtenal();
		}
		return mLog;
	}
    
	/**
	 * A null or empty key is ignored and does not signal the throttle.
	 */
	public void addCount(String key) {
	    if (!TextUtils.isEmpty(key)) {
	    	mOperatorQueue.add(new UserLogOperator(UserLogOperator.OP_ADD, key));
    		mThrottle.onEvent(1);

	        Logging.D("NewLog", "extenal add count : key = " + key + ", pending.");
	    }
	}
	
	public void setStatus(String key, String value) {
	    if (!TextUtils.isEmpty(key)) {
	    	mOperatorQueue.add(new UserLogOperator(UserLogOperator.OP_SET_STATUS, key, value));
            mThrottle.onEvent(1);

            Logging.D("NewLog", "extenal set status : " + key + " = " + value + ", pending.");
	    }
	}

	/**
	 * Runs on the caller's thread, so it can overlap a throttled run. The drain below copes with
	 * that.
	 */
	public void syncImmediately() {
		sendToUserLogMainProcess();
	}
	
	/**
	 * The whole queue is drained and goes as one Serializable extra. An empty queue sends
	 * nothing.
	 */
	final void sendToUserLogMainProcess() {
	    if (mOperatorQueue != null && mOperatorQueue.size() > 0) {
	    	// Operators move into a new queue so the broadcast carries its own collection.
	    	// Anything added after poll returns null waits for the next send.
	    	ConcurrentLinkedQueue<UserLogOperator> pending = new ConcurrentLinkedQueue<UserLogOperator>();
	    	UserLogOperator op;
	    	while ((op = mOperatorQueue.poll()) != null) {
	    		pending.add(op);
	    	}
	    	// Another thread can empty the queue between the size check and the loop; returning
	    	// here avoids sending an empty extra.
	    	if (pending.isEmpty()) {
	    		return;
	    	}
	    	Intent broadcastIntent = new Intent();
	    	broadcastIntent.setAction("extenal_userlog_broadcast");
	    	// setPackage limits delivery to receivers inside the app's own package.
	    	broadcastIntent.setPackage(App.instance.getPackageName());
            broadcastIntent.putExtra("extenal_userlog_map", pending);
			App.instance.sendBroadcast(broadcastIntent);
	    }	
	}
}
