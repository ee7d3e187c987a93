/*
 * Registers the keyword news panel as a provider under KEY, and gets its input view from
 * HotNewsManager. If input restarts while the keyword view is showing, it closes the current
 * provider. When stopped, it has the manager release its view, and onDestroy calls finish.
 */
package jp.obdanor.simeji.ad.news;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.talrabex.android.input.simeji.framework.AbstractProvider;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.framework.core.PlusManager;

public class HotNewsKeyWordsProvider extends AbstractProvider {
    public static final String KEY = "com.talrabex.android.input.simeji.plus.provider.news.keywords";

    public HotNewsKeyWordsProvider(IPlusManager plusManager) {
        super(plusManager, KEY);
        setWindownSizeFlag(3);
    }

    @Override
    public View getInputView(Context context) {
        return HotNewsManager.getInstance().getKeyWordContentViewOnKbd(context);
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);

        // Starting input in any field closes the panel if it is still showing.
        if (HotNewsManager.getInstance().getKeyWordsViewIsShowing()) {
            PlusManager.getInstance().closeCurrentProvider();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        HotNewsManager.getInstance().releaseView();
    }

    @Override
    public void onResizeWindow() {
        super.onResizeWindow();
    }

    @Override
    public void onDestroy() {
        finish();
    }
}
