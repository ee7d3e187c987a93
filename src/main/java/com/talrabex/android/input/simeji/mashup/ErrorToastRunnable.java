/*
 * Shows a short toast with the given string resource over the task's input method object, and does
 * nothing when the task holds none; SocialIMETask posts it when a lookup fails.
 */
package com.talrabex.android.input.simeji.mashup;

import android.widget.Toast;

class ErrorToastRunnable implements Runnable {
    final SocialIMETask task;
    final int resId;

    ErrorToastRunnable(SocialIMETask task, int resid) {
        this.task = task;
        resId = resid;
    }

    @Override
    public void run() {
        if (task.mWnn != null) {
            Toast.makeText(task.mWnn, resId, Toast.LENGTH_SHORT).show();
        }

    }

}
