/*
 * Builds an explicit MAIN intent for MushroomProxyActivity with a candidates category and starts
 * it only if the package manager resolves it.
 */
package com.talrabex.android.input.simeji;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.talrabex.android.input.simeji.mashup.MushroomProxyActivity;

class MushroomCandidatesRunnable implements Runnable {

    MushroomCandidatesRunnable(final OpenWnnSimeji simeji) {
        this.simeji = simeji;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.addCategory("com.talrabex.android.simeji.CANDIDATES");
        intent.setClass(simeji, MushroomProxyActivity.class);
        // Flags of 0 add no match filtering; a null result skips the launch instead of letting
        // startActivity throw ActivityNotFoundException.
        ResolveInfo resolveInfo = simeji.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo != null) {
            simeji.startActivity(intent);
        }
    }

    final OpenWnnSimeji simeji;
}
