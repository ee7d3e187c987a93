/*
 * Runs the same save, check and upload sequence twice, app log first and word log second, passing
 * the application context to every LogManager call.
 */
package com.talrabex.android.input.simeji;

import jp.obdanor.simeji.logsession.LogManager;

/**
 * Runnable that saves the session's app and word logs through LogManager, then uploads each when LogManager allows.
 */
class LogUploadRunnable implements Runnable {

    LogUploadRunnable(final OpenWnnSimeji simeji) {
        this.simeji = simeji;
    }

    @Override
    public void run() {
        LogManager log = LogManager.getInstance();
        // Each log is saved before canUpload is asked, so it is written to storage even when
        // uploading is refused.
        log.save(simeji.getApplicationContext(), simeji.mAppLog);

        if (log.canUpload(simeji.getApplicationContext(), simeji.mAppLog)) {
            log.upload(simeji.getApplicationContext(), simeji.mAppLog, false);
        }
        log.save(simeji.getApplicationContext(), simeji.mWordLog);
        if (log.canUpload(simeji.getApplicationContext(), simeji.mWordLog)) {
            log.upload(simeji.getApplicationContext(), simeji.mWordLog, false);
        }
    }

    final OpenWnnSimeji simeji;
}
