/*
 * Decides, for the package set through setPkg, whether a topic scene should appear, and records
 * showings and statistics. show needs an "on" preference switch and a stored counter of zero. save
 * advances that counter modulo a stored frequency that defaults to 3, so with the default the
 * scene qualifies again after every third save. For the Line package, an in-memory flag makes show
 * return true only once until save clears it. One shared instance holds the package, so callers
 * set it before calling show, save or statistic.
 */
package jp.obdanor.simeji.ad.twitter;

import android.content.Context;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.App;

import jp.obdanor.simeji.ad.log.AdLog;
import jp.obdanor.simeji.ad.utils.AdPreference;

public class SceneControler {
	
	public static final String SCENE_TWITTER_SUFFIX = "_twitter";
	public static final String SCENE_LINE_SUFFIX = "_line";
	
	public static final int STATISTIC_ACTION_SHOW = 100;
	public static final int STATISTIC_ACTION_CLICK = 101;
	
	private String mPkg;
	
	private static SceneControler sMe;
	
	private Context mContext;
	
	private boolean mLineShown = false;
	
	private SceneControler(Context context) {
		mContext = context;
	}
	
	/**
	 * Lazy singleton with double-checked locking; the context from the first call is kept, and
	 * contexts passed later are ignored.
	 */
	public static SceneControler getInstance(Context context) {
		if(sMe == null) {
			synchronized(SceneControler.class) {
				if(sMe == null) {
					sMe = new SceneControler(context);
				}
			}
		}
		return sMe;
	}
	
	public SceneControler setPkg(String pkg) {
		mPkg = pkg;
		return this;
	}
	
	public boolean show() {
		check();
		
		if("com.twitter.android".equals(mPkg)) {
			if("on".equals(AdPreference.getString(App.instance, "twitter_twitter_scene_switch", "off"))) {
				if(AdPreference.getInt(mContext, "twitter_topic_show_times_sign_twitter", 0) == 0) {
					return true;
				}
			}
		} else if("jp.naver.line.android".equals(mPkg)) {
			if("on".equals(AdPreference.getString(App.instance, "twitter_line_scene_switch", "off"))) {
				if(AdPreference.getInt(mContext, "twitter_topic_show_times_sign_line", 0) == 0) {
					if(!mLineShown) {
						mLineShown = true;
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public void save() {
		check();
		
		String SIGN_KEY = "";
		String FREQUENCY_KEY = "";
		if("com.twitter.android".equals(mPkg)) {
			SIGN_KEY = "twitter_topic_show_times_sign_twitter";
			FREQUENCY_KEY = "twitter_topic_show_frequency_twitter";
		} else if("jp.naver.line.android".equals(mPkg)) {
			SIGN_KEY = "twitter_topic_show_times_sign_line";
			FREQUENCY_KEY = "twitter_topic_show_frequency_line";
			mLineShown = false;
		}
		
		if(!TextUtils.isEmpty(SIGN_KEY) && !TextUtils.isEmpty(FREQUENCY_KEY)) {
			// For example, counter 2 with frequency 3 becomes (2+1)%3 = 0, so the next show can
			// return true.
			AdPreference.saveInt(App.instance, SIGN_KEY, (AdPreference.getInt(App.instance, SIGN_KEY, 0) + 1) % 
	                AdPreference.getInt(App.instance, FREQUENCY_KEY, 3));
		}
	}
	
	/**
	 * Unknown packages or actions log nothing.
	 */
	public void statistic(int action) {
		if("com.twitter.android".equals(mPkg)) {
			switch(action) {
			case STATISTIC_ACTION_SHOW:
				AdLog.getInstance().addCount(187);
				break;
			case STATISTIC_ACTION_CLICK:
				AdLog.getInstance().addCount(188);
				break;
			}
		} else if("jp.naver.line.android".equals(mPkg)) {
			switch(action) {
			case STATISTIC_ACTION_SHOW:
				AdLog.getInstance().addCount(182);
				break;
			case STATISTIC_ACTION_CLICK:
				AdLog.getInstance().addCount(183);
				break;
			}
		}
	}
	
	private void check() {
	}
}
