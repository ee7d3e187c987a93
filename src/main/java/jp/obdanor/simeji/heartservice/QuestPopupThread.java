/*
 * Worker loop for QuestPopup that runs forever. Each pass first drops the whole queue if it holds
 * more than 36 tasks. It then removes tasks in FIFO order while the network is available and sends
 * each one. Any non-null response body is posted to the handler as message 1 under the key
 * "HttpString", and the thread sleeps 5 seconds between requests. When the queue is empty or no
 * network is connected, it waits on its own monitor until addUrl or addTask notifies it.
 */
package jp.obdanor.simeji.heartservice;

import android.os.Bundle;
import android.os.Message;

import com.talrabex.android.input.simeji.util.Logging;

class QuestPopupThread extends Thread {
    final QuestPopup popup;

    QuestPopupThread(QuestPopup p) {
        popup = p;
    }

    @Override
    public void run() {
        while(true) {
            if(popup.mTaskQueue.size() > 36) {
                Logging.D("QuestPopup", "mTaskQueue size is MAX!!");
                popup.clear();
            }
            while(popup.mTaskQueue.size() > 0 && popup.isNetworkAvailable()) {
                QuestPopupTask qpt = null;
                // Size is checked again under the lock because the loop condition reads it
                // unlocked.
                synchronized (popup.mTaskQueue) {
                    if(popup.mTaskQueue.size() > 0) {
                        qpt = popup.mTaskQueue.remove(0);//FIFO
                    }
                }
                if(null != qpt && null != qpt.path) {
                    try {
                        Logging.D("QuestPopup", "getHttpString start: " + qpt.path);
                        String httpString = popup.sendGetRequest(qpt);
                        Logging.D("QuestPopup", "getHttpString result:" + httpString);
                        Logging.D("QuestPopup", "getHttpString end");
                        if (popup.mHandler != null && httpString != null) {
                            Message msg = popup.mHandler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("HttpString", httpString);
                            msg.setData(bundle);
                            msg.what = 1;
                            popup.mHandler.sendMessage(msg);
                            Logging.D("QuestPopup", "sendMessage end");
                        }
                        // Spaces consecutive requests 5 seconds apart, including after a failed
                        // attempt that was re-queued.
                        Thread.sleep(5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // sleep until addUrl/addTask notifies this thread
            synchronized (this) {
                try {
                    // Checked while holding this monitor, and addUrl/addTask must take the same
                    // monitor to notify. A task added after this check therefore wakes the wait. A
                    // network change alone does not; the next addUrl or addTask call does.
                    if(popup.mTaskQueue.size() == 0 || !popup.isNetworkAvailable()) {
                        wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
