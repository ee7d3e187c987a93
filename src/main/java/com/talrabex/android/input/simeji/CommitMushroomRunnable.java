/*
 * Runs OpenWnnSimeji.commitMushroom on whatever thread or handler executes this Runnable.
 */
package com.talrabex.android.input.simeji;

class CommitMushroomRunnable implements Runnable {

    CommitMushroomRunnable(final OpenWnnSimeji simeji) {
        this.simeji = simeji;
    }

    @Override
    public void run() {
        simeji.commitMushroom();
    }

    final OpenWnnSimeji simeji;
}
