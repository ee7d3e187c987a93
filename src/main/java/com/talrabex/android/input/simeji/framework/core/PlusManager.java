/*
 * Singleton manager that adds a launcher bar and a provider displayer to the abstract plus
 * manager, and routes show and hide requests through a main-looper handler. init loads the
 * built-in pluses once through BasePlusLoader. attach swaps in a new launcher and displayer pair
 * and re-runs the provider the old displayer was showing; dettach and onDestroy tear both down.
 * runProvider and closeCurrentProvider do not show or hide anything themselves: they cancel any
 * queued show or hide message and post a fresh one, so UiHandler acts only on the latest request.
 * Resize, finish-input, window-hidden and theme callbacks are forwarded to whichever launcher and
 * displayer are set.
 */
package com.talrabex.android.input.simeji.framework.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talrabex.android.input.simeji.framework.AbstractPlusManager;
import com.talrabex.android.input.simeji.framework.ILauncher;
import com.talrabex.android.input.simeji.framework.IPlus;
import com.talrabex.android.input.simeji.framework.IPlusConnector;
import com.talrabex.android.input.simeji.framework.IPlusLoader;
import com.talrabex.android.input.simeji.framework.IProvider;
import com.talrabex.android.input.simeji.framework.IProviderDisplayer;
import com.talrabex.android.input.simeji.framework.imp.PopupProviderDisplayer;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;

import jp.co.cymera.openwnn.OpenWnnEvent;

public class PlusManager extends AbstractPlusManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static PlusManager INSTANCE = new PlusManager();

    private PlusManager() { }

    public static PlusManager getInstance() {
        return INSTANCE;
    }

    /**
     * Bound to the main looper, so display messages and posted runnables run on the UI thread
     * whatever thread calls in. UiHandler reads this field and displayer directly, which is why
     * both are package-visible.
     */
    Handler uiHandler = new UiHandler(this, Looper.getMainLooper());
    IProviderDisplayer displayer;
    private IPlusLoader loader;

    @Override
    public void init(Context context, IPlusConnector connector) {
        super.init(context, connector);
        // Because the loader is kept once created, a second init still runs super.init but does
        // not register the pluses again.
        if(loader == null) {
            loader = new BasePlusLoader();
            loader.loadPluses(this);
        }
    }

    @Override
    public IPlus getPlus(String key) {
        return super.getPlus(key);
    }

    @Override
    public void onResizeWindow() {
        // The displayer and launcher resize before the superclass handles the resize.
        if(displayer != null) displayer.onResizeWindow();
        if(launcher != null) launcher.onResizeWindow();
        super.onResizeWindow();
    }

    //-----------------------------------------------------------------------------------------------------------
    // Launcher
    //-----------------------------------------------------------------------------------------------------------

    private ILauncher launcher;

    /**
     * A null launcher makes the call do nothing, leaving the current pair attached. The last
     * provider is read before dettach, because dettach shuts down and drops the old displayer.
     * That provider is run again at the end so it comes back under the new pair.
     */
    public void attach(ILauncher launcher, IProviderDisplayer displayer) {
        if(launcher != null) {
            IProvider lastProvider = null;
            if(this.displayer != null) {
                lastProvider = this.displayer.getCurrentProvider();
            }
            dettach();
            this.displayer = displayer;
            this.launcher = launcher;
            this.launcher.attachLauncher(this);
            this.launcher.onUpdateTheme();

            if(lastProvider != null) {
                lastProvider.run();
            }
        }
    }

    /**
     * The displayer is shut down and cleared before the launcher detaches. launcher is set to null
     * even when it already was.
     */
    public void dettach() {
        if(displayer != null) {
            displayer.shutdown();
            displayer = null;
        }
        if(launcher != null) {
            launcher.dettach();
        }
        launcher = null;
    }

    @Override
    public void onDestroy() {
        dettach();
        super.onDestroy();
    }

    @Override
    public void onFinishInputView() {
        super.onFinishInputView();
        // The displayer is shut down but its reference is kept, so the next runProvider reuses it
        // instead of building a new PopupProviderDisplayer.
        if(displayer != null) {
            displayer.shutdown();
        }
    }

    /**
     * Like onFinishInputView, this shuts the displayer but keeps its reference.
     */
    @Override
    public void onIMEWindowHidden() {
        super.onIMEWindowHidden();
        if(displayer != null) {
            displayer.shutdown();
        }
    }

    @Override
    public void onUpdateTheme() {
        super.onUpdateTheme();
        if(launcher != null) {
            launcher.onUpdateTheme();
        }
        if(displayer != null) {
            displayer.onUpdateTheme();
        }
    }

    /**
     * Message codes handled by UiHandler.dispatchMessage; ON carries the footer in arg1 and the
     * provider in obj.
     */
    static final int EVENT_KEY_DISPLAY_ON   = 1001;
    static final int EVENT_KEY_DISPLAY_OFF  = 1002;
    static final int EVENT_KEY_COMMIT       = 1003;

    public void closeCurrentProvider() {
        if(displayer != null) {
            // Queued on and off messages are dropped first, so a show that is still pending cannot
            // run after this close. Nothing is posted when no displayer is set.
            uiHandler.removeMessages(EVENT_KEY_DISPLAY_ON);
            uiHandler.removeMessages(EVENT_KEY_DISPLAY_OFF);
            uiHandler.obtainMessage(EVENT_KEY_DISPLAY_OFF).sendToTarget();
        }
    }

    public void runProvider(IProvider provider, int footer) {
        if(displayer == null) {
            // A popup displayer is built on demand from the connector's input view manager, so a
            // provider can be shown before any attach.
            displayer = new PopupProviderDisplayer(getPlusConnector().getInputViewManager());
        }
        uiHandler.removeMessages(EVENT_KEY_DISPLAY_ON);
        uiHandler.removeMessages(EVENT_KEY_DISPLAY_OFF);
        // The footer travels as arg1 and the provider as obj; UiHandler passes both to
        // displayer.display.
        uiHandler.obtainMessage(EVENT_KEY_DISPLAY_ON, footer, 0, provider).sendToTarget();
    }

    public ILauncher getLauncher() {
        return launcher;
    }

    /**
     * Returns false when no plus is registered under key; otherwise the plus runs at once on the
     * calling thread and the result is true.
     */
    public boolean run(String key) {
        IPlus plus = getPlus(key);
        if(plus == null) return false;
        plus.run();
        return true;
    }

    /**
     * The single event instance that UiHandler passes to OpenWnn.onEvent when it handles
     * EVENT_KEY_COMMIT.
     */
    protected static final OpenWnnEvent COMMIT_COMPOSING_TEXT_EVENT = new OpenWnnEvent(OpenWnnSimejiEvent.COMMIT_ALLTEXT_WITHOUT_PREDICT);

    public void runOnUiThread(Runnable runnable) {
        uiHandler.post(runnable);
    }
    /**
     * timeout is the delay in milliseconds, as Handler.postDelayed takes it.
     */
    public void runOnUiThreadDelayed(Runnable runnable, int timeout) {
        uiHandler.postDelayed(runnable, timeout);
    }
    public IProviderDisplayer getProviderDisplayer() {
        return displayer;
    }
    /**
     * Removes only the posts of this runnable that have not run yet, immediate or delayed.
     */
    public void removeRunnableOnUiThread(Runnable run) {
        uiHandler.removeCallbacks(run);
    }
}
