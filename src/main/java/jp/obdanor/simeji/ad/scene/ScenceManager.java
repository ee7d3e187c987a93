/*
 * Tracks whether the keyboard has been opened and, on the first open for a search field, counts
 * the event and prepares search ads. launch tells a fresh start from a restart by isKeyboardUp,
 * which only cancel clears. So launch, cancel, launch counts twice, while two launches without
 * cancel count once and the second goes to restartEvent. Ads are prepared through one of two plus
 * handlers, chosen by comparing GlobalValueUtils.gApp with a fixed package name.
 */
package jp.obdanor.simeji.ad.scene;

import android.content.res.Configuration;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.GoogleSearchAdPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.OtherSearchAdPlus;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import jp.obdanor.simeji.ad.log.AdLog;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.logsession.GlobalValueUtils;
import jp.obdanor.simeji.userlog.UserLogFacade;
import jp.obdanor.simeji.util.Util;

public class ScenceManager {
	private static ScenceManager _instance = null;
	private boolean isKeyboardUp = false;
	
	private ScenceManager() {
	}

	public static synchronized ScenceManager getInstance() {
		if (_instance == null) {
			_instance = new ScenceManager();
		}
		return _instance;
	}
	
	public void launch(EditorInfo attriubte, boolean restart){
		// A restart, or any launch while the flag is still set, skips counting and only reshows
		// the control panel layout.
		if(!isKeyboardUp&&!restart){
			isKeyboardUp = true;
			AdUtils.log("start keyboard.");
			int action = attriubte.imeOptions&(EditorInfo.IME_MASK_ACTION|EditorInfo.IME_FLAG_NO_ENTER_ACTION);
			// Multi-line fields count as having no action. The test is equality, so it applies
			// only when the flag bits are exactly the multi-line flag. Example: a single-line
			// field with imeOptions IME_ACTION_SEARCH yields IME_ACTION_SEARCH and passes the
			// check below.
			int actionId = (attriubte.inputType &InputType.TYPE_MASK_FLAGS)==InputType.TYPE_TEXT_FLAG_MULTI_LINE?EditorInfo.IME_ACTION_UNSPECIFIED:action;
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				AdLog.getInstance().addCount(138);
				UserLogFacade.addCount("keyboard_up");
				// The control-panel preference defaults to true when it has never been set.
				boolean isControlKbd = SimejiPreference.getBoolean(App.instance, "control_panel_kbd", true);
				if(isControlKbd){
					AdLog.getInstance().addCount(139);
					// Ads are prepared only in portrait and not on the first keyboard open.
					if (!GlobalValueUtils.isKeyboardFirstOpen && !Util.isLand(App.instance)) {
						SuggestionViewManager.getsInstance().getmControlPanelRootView().setAjustLayoutVisibility(View.VISIBLE);
						AdLog.getInstance().addCount(141);
                        if("com.google.android.googlequicksearchbox".equals(GlobalValueUtils.gApp)){
                            GoogleSearchAdPlus.getInstance(PlusManager.getInstance()).prepareAdsData(GlobalValueUtils.gApp);
                        }else{
                            OtherSearchAdPlus.getInstance(PlusManager.getInstance()).prepareAdsData(GlobalValueUtils.gApp);
                        }
					}
				}else{
					AdLog.getInstance().addCount(140);
					// Without the control panel, canShowNoCtrlAd on the chosen handler must also
					// allow the ad before its data is prepared.
					if (!Util.isLand(App.instance)) {
						if ("com.google.android.googlequicksearchbox".equals(GlobalValueUtils.gApp)) {
							if(GoogleSearchAdPlus.getInstance(PlusManager.getInstance()).canShowNoCtrlAd(true)){
								GoogleSearchAdPlus.getInstance(PlusManager.getInstance()).prepareAdsData(GlobalValueUtils.gApp);
							}
						}else {
							if(OtherSearchAdPlus.getInstance(PlusManager.getInstance()).canShowNoCtrlAd(true)){
								OtherSearchAdPlus.getInstance(PlusManager.getInstance()).prepareAdsData(GlobalValueUtils.gApp);
							}
						}
					}
				}
			}
		}else {
			AdUtils.log("restart..."+restart);
			restartEvent(attriubte);
		}
	}
	
	/**
	 * Repeats launch's action test but counts nothing and prepares no ads. It only shows the
	 * adjust layout when the control panel is on and this is not the first keyboard open.
	 */
	private void restartEvent(EditorInfo attriubte){
		int action = attriubte.imeOptions&(EditorInfo.IME_MASK_ACTION|EditorInfo.IME_FLAG_NO_ENTER_ACTION);
		int actionId = (attriubte.inputType &InputType.TYPE_MASK_FLAGS)==InputType.TYPE_TEXT_FLAG_MULTI_LINE?EditorInfo.IME_ACTION_UNSPECIFIED:action;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			boolean isControlKbd = SimejiPreference.getBoolean(App.instance, "control_panel_kbd", true); 
			if(isControlKbd){
				if(!GlobalValueUtils.isKeyboardFirstOpen){
					SuggestionViewManager.getsInstance().getmControlPanelRootView().setAjustLayoutVisibility(View.VISIBLE);
				}
			}
		}
	}
	public void onConfigurationChanged(Configuration configuration){
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			
		}
	}
	
	/**
	 * Clears the flag so the next launch is treated as a fresh start.
	 */
	public void cancel(){
		isKeyboardUp = false;
		AdUtils.log("cancel.");
	}
	public boolean isKeyBoardUp(){
		return isKeyboardUp;
	}

}
