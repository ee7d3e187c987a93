package com.talrabex.android.input.simeji;

import jp.obdanor.simeji.logsession.LogManager;

/**
 * Runnable that saves the session log through LogManager, then uploads it when LogManager allows.
 */
class LogUploadRunnable implements Runnable {

    LogUploadRunnable(final OpenWnnSimeji simeji) {
        this.simeji = simeji;
    }

    @Override
    public void run() {
        if (simeji.mAppLog != null) {
            simeji.mAppLog.clear();
        }

        LogManager log = LogManager.getInstance();
        log.save(simeji.getApplicationContext(), simeji.mAppLog);

        // Upload happens only when canUpload agrees; the save above runs regardless.
        if (log.canUpload(simeji.getApplicationContext(), simeji.mAppLog)) {
            log.upload(simeji.getApplicationContext(), simeji.mAppLog, false);
        }
    }

    final OpenWnnSimeji simeji;
}
