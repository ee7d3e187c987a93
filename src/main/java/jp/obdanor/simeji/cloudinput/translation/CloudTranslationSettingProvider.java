/*
 * Plus provider, registered under KEY, whose input view is the language setting view built by a
 * CloudTranslationLaguageManager. It releases that manager on stop, closes itself when the window
 * is resized while it is the one on display, and finishes on destroy.
 */
package jp.obdanor.simeji.cloudinput.translation;

import android.content.Context;
import android.view.View;

import com.talrabex.android.input.simeji.framework.AbstractProvider;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.framework.core.PlusManager;

public class CloudTranslationSettingProvider extends AbstractProvider{

    public static final String KEY = "com.talrabex.android.input.simeji.plus.provider.cloud.translation.setting.keywords";
    
    private CloudTranslationLaguageManager mManager;
    
    /**
     * The manager is created once per provider and reused for each getInputView call.
     */
    public CloudTranslationSettingProvider(IPlusManager plusManager) {
        super(plusManager, KEY);
        setWindownSizeFlag(2);
        mManager = new CloudTranslationLaguageManager();
    }
    
    @Override
    public View getInputView(Context context) {
       return mManager.getSettingView(context);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        if(mManager != null){
            mManager.release();
        }
    }

    @Override
    public void onResizeWindow() {
        super.onResizeWindow();
        // Closes only when a provider of this type is the one on display, so a resize while
        // another provider is showing leaves that one open.
        if(PlusManager.getInstance().getProviderDisplayer() != null && PlusManager.getInstance().getProviderDisplayer().getCurrentProvider() instanceof CloudTranslationSettingProvider ){
            PlusManager.getInstance().closeCurrentProvider();
        }
    }

    @Override
    public void onDestroy() {
        finish();
    }

}
