package jp.obdanor.simeji.cloudinput.translation;

import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;

/**
 * Sends the pending query to the keyboard as an event. Does nothing until init has set mWnn.
 */
public class CloudTranslationManager$TranslateRunnable implements Runnable {

    final CloudTranslationManager manager;

    /**
     * Overwritten by each queryTranslate call before the runnable is posted again.
     */
    public String queryString;


    public CloudTranslationManager$TranslateRunnable(CloudTranslationManager mgr) {
        manager = mgr;
    }

    @Override
    public void run() {
        if (manager.mWnn != null) {
            OpenWnnSimejiEvent event = new OpenWnnSimejiEvent(-268435323);
            event.stroke = queryString;
            manager.mWnn.onEvent(event);
        }

    }
}
