/*
 * Polls every 200 ms until the keyboard is enabled, then calls back into the guide activity to
 * bring it forward. Polling starts with startPollingImeSettings and stops with
 * cancelPollingImeSettings, which setPage calls first.
 */
package jp.obdanor.simeji.guiding;

import android.os.Handler;
import android.os.Message;

import com.talrabex.android.input.simeji.util.BaiduSimeji;

import java.lang.ref.WeakReference;

final class SettingPoolingHandler extends Handler {
    private static final int MSG_POLLING_IME_SETTINGS = 0;

    private static final long IME_SETTINGS_POLLING_INTERVAL = 200L; // ms

    /**
     * A weak reference lets the activity be collected while messages are queued; polling then
     * stops because no new message is sent.
     */
    private WeakReference<GuidingActivity> mInstance;

    public SettingPoolingHandler(GuidingActivity instance) {
        mInstance = new WeakReference<>(instance);
    }

    @Override
    public void handleMessage(Message m) {
        switch (m.what) {
            case MSG_POLLING_IME_SETTINGS:
                if (mInstance != null) {
                    GuidingActivity hostActivity = mInstance.get();
                    if (hostActivity != null && BaiduSimeji.isIMEEnable(hostActivity.getBaseContext())) {
                        // open the setup wizard once the ime is enabled
                        hostActivity.invokeSetupWizardOfThisIme();
                    } else if (hostActivity != null) // keep polling until ime enabled
                        startPollingImeSettings();
                }
                break;
            default:
                break;
        }
    }

    public void startPollingImeSettings() {
        // Each call queues one message; handleMessage queues the next only while the activity
        // exists and the keyboard is not yet enabled.
        sendMessageDelayed(obtainMessage(MSG_POLLING_IME_SETTINGS), IME_SETTINGS_POLLING_INTERVAL);
    }

    public void cancelPollingImeSettings() {
        removeMessages(MSG_POLLING_IME_SETTINGS);
    }
}
