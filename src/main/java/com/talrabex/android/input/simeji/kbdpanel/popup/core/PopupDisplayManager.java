package com.talrabex.android.input.simeji.kbdpanel.popup.core;

import android.view.View;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.GoogleSearchAdPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.OtherSearchAdPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.WikiPlus;
import com.talrabex.android.input.simeji.util.Logging;

import java.util.Set;

import jp.obdanor.simeji.ad.ydn.YdnAdFacade;

/**
 * The show masks nest (1 within 3 within 7), so OR-ing several statuses gives the strongest one
 * held. For example, 1 | 3 = 3 and 3 | 7 = 7.
 */
public class PopupDisplayManager extends AbstractDisplayManager {
	public static final String TAG = PopupDisplayManager.class.getSimpleName();

	/**
	 * Do not Show Status Mask
	 */
	public static final int POPUP_NO_SHOW_STATUS_MASK = 0;// 0000
	/**
	 * Show Status Mask.
	 */
	public static final int POPUP_SHOW_STATUS_MASK = 1;// 0000 0001
	/**
	 * How we treat the observer who has this status mask: <br>
	 * 1,Show it.<br>
	 * 2,Stop show other POPUP who has this mask.<br>
	 * 3,If someone also has this mask.Just ignore them, because who first
	 * meaning who wins.
	 * 
	 */
	public static final int POPUP_SHOW_NOT_STOP_STATUS_MASK = 3;// 0000 0011
	/**
	 * Max Priority POPUP status mask
	 */
	public static final int POPUP_SHOW_MAX_PRIORITY_STATUS_MASK = 7;// 0000 0111

	public static final int POPUP_STATUS_NO_MASK = 1;// 0000 0001

	private static PopupDisplayManager _sInstance;

	private PopupDisplayManager() {
	}

	/**
	 * Creates the shared instance lazily on first use.
	 */
	public static PopupDisplayManager getInstance() {
		if (null == _sInstance) {
			synchronized (PopupDisplayManager.class) {
				_sInstance = new PopupDisplayManager();
			}
		}
		return _sInstance;
	}
	
	/**
	 * Registers four observers, all starting hidden. Registration is keyed by class name, so
	 * calling this again keeps the already registered instances.
	 */
	public void init(){
		WikiPlus mWikiPlus = WikiPlus.getInstance(PlusManager.getInstance());
		mWikiPlus.setStatus(PopupDisplayManager.POPUP_NO_SHOW_STATUS_MASK);
		registerDisplayObserver(mWikiPlus);
		
		YdnAdFacade mYdnAdFacade = YdnAdFacade.getInstance();
		mYdnAdFacade.setStatus(PopupDisplayManager.POPUP_NO_SHOW_STATUS_MASK);
		registerDisplayObserver(mYdnAdFacade);

		GoogleSearchAdPlus mGoogleSearchAdPlus = GoogleSearchAdPlus.getInstance(PlusManager.getInstance());
		mGoogleSearchAdPlus.setStatus(PopupDisplayManager.POPUP_NO_SHOW_STATUS_MASK);
		registerDisplayObserver(mGoogleSearchAdPlus);
		
		OtherSearchAdPlus mOtherSearchAdPlus = OtherSearchAdPlus.getInstance(PlusManager.getInstance());
		mOtherSearchAdPlus.setStatus(PopupDisplayManager.POPUP_NO_SHOW_STATUS_MASK);
		registerDisplayObserver(mOtherSearchAdPlus);		
	}

	@Override
	public void decide(String who, int status) {
		Logging.D(TAG, who + " : " + status);
		// A name that was never registered makes the call do nothing.
		IDisplayObserver observer = mObservers.get(who);
		if (null != observer) {
			Set<String> keys = mObservers.keySet();
			IDisplayObserver o = null;
			boolean isContinue = false;
			int observersStatus = POPUP_NO_SHOW_STATUS_MASK;
			// Combines the statuses of all the other observers; the requester's own status is left
			// out.
			for (String key : keys) {
				o = mObservers.get(key);
				if (observer != o) { // Not the one want to get status.
					observersStatus |= o.getStatus();
				} else {
					// get the observer
					if (observer.getStatus() == status) {
						// The observer already has this status: do nothing.
						isContinue = true;
					}
				}
			}
			// Asking for the status the observer already has changes nothing.
			if (!isContinue) {
				// Max priority hides every observer, the requester included, then shows the
				// requester. Its status is set only through notifyChange.
				if (status == POPUP_SHOW_MAX_PRIORITY_STATUS_MASK) {
					// if observer want to popup,the higher priority.Just
					// ignored all
					// others.
					for (String key : keys) {
						o = mObservers.get(key);
						o.notifyChange(POPUP_NO_SHOW_STATUS_MASK);
					}
					observer.notifyChange(POPUP_SHOW_MAX_PRIORITY_STATUS_MASK);
				} else {
					// Stored first, so the getStatus() calls below see the requested value.
					observer.setStatus(status);
					// Another observer already holds a not-stop or max
					// priority popup: hide this one.
					if (observersStatus == POPUP_SHOW_NOT_STOP_STATUS_MASK
							|| observersStatus == POPUP_SHOW_MAX_PRIORITY_STATUS_MASK) {
						// Only a combined value of exactly 3 or 7 blocks the request here.
						observer.notifyChange(POPUP_NO_SHOW_STATUS_MASK);
					} else {
						// A not-stop request wins over others that show at most an ordinary popup
						// (combined 0 or 1).
						if (observer.getStatus() == POPUP_SHOW_NOT_STOP_STATUS_MASK) {
							// Hide all others and show this observer.
							for (String key : keys) {
								o = mObservers.get(key);
								o.notifyChange(POPUP_NO_SHOW_STATUS_MASK); 
							}
							observer.notifyChange(POPUP_SHOW_NOT_STOP_STATUS_MASK);
						} else {
							// When others already show an ordinary popup, the requester stays
							// hidden. Otherwise its status is applied, which hides it for 0 and
							// shows it for 1.
							if (observersStatus == POPUP_SHOW_STATUS_MASK) {
								// Others already show an ordinary popup: hide
								// this one.
								observer.notifyChange(POPUP_NO_SHOW_STATUS_MASK);
							} else {
								// Otherwise apply the observer's own status.
								observer.notifyChange(observer.getStatus());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A view event of the keyboard: the popups whose observers hold a show status are shown again
	 * over the keyboard as it now is; hidden ones stay hidden.
	 */
	public void popupDisplay(View view, OpenWnnSimeji wnn) {
		if (null == view || null == wnn) {
			return;
		}
		for (IDisplayObserver o : mObservers.values()) {
			if (o.getStatus() != POPUP_NO_SHOW_STATUS_MASK) {
				o.notifyChange(o.getStatus());
			}
		}
	}

}
