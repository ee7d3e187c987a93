/*
 * Starts the given intent only if a default-category activity resolves it, first dispatching a
 * CLOSE_KEYBOARD_FORCE_VIEW event to OpenWnnSimeji.
 */
package com.talrabex.android.input.simeji;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

class ResolveAndStartRunnable implements Runnable {

    ResolveAndStartRunnable(final OpenWnnSimeji simeji, final Intent intent) {
        this.simeji = simeji;
        this.intent = intent;
    }

    @Override
    public void run() {
        // MATCH_DEFAULT_ONLY limits resolution to activities declaring CATEGORY_DEFAULT; with no
        // match, nothing is sent or started.
        ResolveInfo resolveInfo = simeji.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            OpenWnnSimejiEvent simejiEvent = new OpenWnnSimejiEvent(OpenWnnSimejiEvent.CLOSE_KEYBOARD_FORCE_VIEW);
            simeji.onEvent(simejiEvent);
            simeji.startActivity(intent);
        }
    }

    final OpenWnnSimeji simeji;

    final Intent intent;
}
