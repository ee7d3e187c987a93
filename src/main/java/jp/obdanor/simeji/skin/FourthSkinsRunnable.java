/*
 * Background task that, when run, fetches the latest skins from the server with the application
 * context and returns that list as its result.
 */
package jp.obdanor.simeji.skin;

import com.talrabex.android.input.simeji.App;

import jp.obdanor.simeji.util.SimejiRunnable;

class FourthSkinsRunnable extends SimejiRunnable {

    FourthSkinsRunnable(String runnableKey){
        super(runnableKey);
    }

    @Override
    public Object onRunning(){
        return SkinStoreFacade.getFourSkinFromServer(App.instance,"http://api.example/skins/android/getLastThemes?");
    }
}
