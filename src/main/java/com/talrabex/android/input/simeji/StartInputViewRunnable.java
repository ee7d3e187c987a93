/*
 * Performs a fixed series of housekeeping steps each time it runs: a memory probe, a topic save,
 * an optional cloud input call, usage counters, notification and log uploads, in that order.
 */
package com.talrabex.android.input.simeji;

import com.talrabex.android.input.simeji.framework.imp.plus.InputViewPlusFactory;
import com.talrabex.android.input.simeji.framework.memory.MemoryManager;
import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import jp.obdanor.simeji.ad.twitter.TwitterTopicManager;
import jp.obdanor.simeji.cloudinput.CloudInputParser;
import jp.obdanor.simeji.util.UploadClientInfo;

class StartInputViewRunnable implements Runnable {

    StartInputViewRunnable(final OpenWnnSimeji simeji) {
        this.simeji = simeji;
    }

    @Override
    public void run() {
        // Total memory is probed only while the cached MemoryManager.mTotalMemory is still zero,
        // so later runs skip the lookup.
        if (MemoryManager.mTotalMemory == 0L) {
            MemoryManager.getTotalMemory();
        }

        TwitterTopicManager.doSave();

        boolean enableCloudInput = SimejiPreference.getBooleanPreference(
                simeji.getApplicationContext(), "opt_cloud_engine", false);
        boolean enableSecretMode = SimejiPreference.getBooleanPreference(
                simeji.getApplicationContext(), "opt_secret_mode", false);
        // Cloud input is contacted only when opt_cloud_engine is on and opt_secret_mode is off;
        // both default to false, so an unset cloud option skips this step.
        if (enableCloudInput && !enableSecretMode) {
            try {
                if (BaiduSimeji.enableInternetAccess(simeji.getApplicationContext())) {
                    CloudInputParser.punchCloudInput();
                }
            } catch (Throwable t) {
                Logging.E("OpenWnnSimeji", "onStartInputView", t);
            }
        }
        // Counts starts until isUsed10Times reports true; for example, a stored 3 becomes 4, and a
        // missing value becomes 1.
        if (!InputViewPlusFactory.isUsed10Times(simeji.getApplicationContext())) {
            int times = SimejiPreference.getIntPreference(simeji.getApplicationContext(),
                    "key_start_input_view", 0);
            SimejiPreference.save(simeji.getApplicationContext(), "key_start_input_view",
                    times + 1);
        }

        SimejiPreference.setLastUseDay(simeji.getApplicationContext());

        simeji.dict3DNotification();

        simeji.uploadUserLogForDimentionDic();

        if (UploadClientInfo.needUpload(simeji.getApplicationContext())) {
            UploadClientInfo.doUpload(simeji.getApplicationContext());
        }
    }

    final OpenWnnSimeji simeji;
}
