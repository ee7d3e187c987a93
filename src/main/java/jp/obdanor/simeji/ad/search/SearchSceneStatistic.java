/*
 * Counts keyboard use per host app on a background thread by mapping a package name to an AdLog
 * counter id, and reports whether the current editor action is search. The instance is held only
 * through a weak reference, so it may be collected and rebuilt between calls; the package table is
 * its only state.
 */
package jp.obdanor.simeji.ad.search;

import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import java.lang.ref.WeakReference;

import jp.obdanor.simeji.ad.log.AdLog;
import jp.obdanor.simeji.logsession.GlobalValueUtils;
import jp.obdanor.simeji.util.SimejiRunnable;
import jp.obdanor.simeji.util.ThreadManager;

public class SearchSceneStatistic {
    private static WeakReference<SearchSceneStatistic> sReference;
    /**
     * Order matters: a package's counter id is its index added to a base, so inserting or
     * reordering entries shifts every later id.
     */
    String[] mPackages = {"com.google.android.googlequicksearchbox", //0
                        "jp.co.weltalin.android.yjtop", //1
                        "com.android.chrome", 
                        "com.dolphin.browser.android.jp", 
                        "jp.naver.line.android", //4
                        "com.twitter.android", //5
                        "com.google.android.apps.plus", 
                        "com.facebook.katana", 
                        "com.kakao.talk", //8
                        "com.instagram.android", //9
                        "com.facebook.orca", //10
                        "com.kayac.nakamap", //11
                        "com.tencent.mm", //12
                        "com.google.android.youtube", //13
                        "jp.nicovideo.android", //14
                        "com.kouzoh.mercari", //15
                        "jp.ameba", //16
                        "com.google.android.apps.maps", //17
                        "com.google.android.gm", //18
                        "com.cookpad.android.activities", //19
                        "jp.co.rakuten.android", //20
                        "com.amazon.mShop.android.shopping", // 21
                        "jp.co.weltalin.android.yauction", // 22
                        "com.navitime.local.nttransfer"}; //23
	
	private SearchSceneStatistic() {
		
	}

	public static synchronized SearchSceneStatistic getInstance() {
		SearchSceneStatistic instance = sReference == null ? null : sReference.get();
		if (instance == null) {
			instance = new SearchSceneStatistic();
			sReference = new WeakReference<SearchSceneStatistic>(instance);
		}
		
		return instance;
	}
	
	/**
	 * Matching ignores case. Search counters start at 190 and others at 215; the third entry
	 * (index 2) gives 192 for search and 217 otherwise. With 24 entries, ids run 190 to 213 and
	 * 215 to 238, and any unlisted package is counted as 239 for both kinds.
	 */
	public void count(final String pkg, final boolean isSearch){
		if(TextUtils.isEmpty(pkg)){
			return;
		}
		ThreadManager.runBg(new SimejiRunnable(){
			@Override
			public Object onRunning() {
				int id = isSearch ? 190 : 215;
				for(int i=0;i<mPackages.length;i++){
					String name = mPackages[i];
					if(name.equalsIgnoreCase(pkg)){
						id = id+i;
						if((isSearch&&id>=215)||(!isSearch&&id>239))
							return null;
						AdLog.getInstance().addCount(id);
						return null;
					}
				}
				AdLog.getInstance().addCount(239);
				return null;
			}
		});
	}
	
	/**
	 * Reads the action stored globally rather than one from a passed EditorInfo.
	 */
	public boolean check(){
		return GlobalValueUtils.gAction == EditorInfo.IME_ACTION_SEARCH;
	}
}
