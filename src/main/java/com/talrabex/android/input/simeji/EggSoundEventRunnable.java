/*
 * Sends an INPUT_EGG_SOUND event carrying the music server data to OpenWnnSimeji, then reports the
 * triggering text through EggReport.
 */
package com.talrabex.android.input.simeji;

import jp.obdanor.simeji.egg.EggReport;
import jp.obdanor.simeji.egg.music.EggMusicServerData;

class EggSoundEventRunnable implements Runnable {

    EggSoundEventRunnable(final OpenWnnSimeji simeji, final EggMusicServerData data, final String text) {
        this.simeji = simeji;
        this.data = data;
        this.text = text;
    }

    @Override
    public void run() {
        OpenWnnSimejiEvent simejiEvent = new OpenWnnSimejiEvent(OpenWnnSimejiEvent.INPUT_EGG_SOUND);
        // The receiver reads the payload from obj, so data must be attached before onEvent
        // dispatches the event.
        simejiEvent.obj = data;
        simeji.onEvent(simejiEvent);
        EggReport.sendReport(text);
    }

    final OpenWnnSimeji simeji;

    final EggMusicServerData data;

    final String text;
}
