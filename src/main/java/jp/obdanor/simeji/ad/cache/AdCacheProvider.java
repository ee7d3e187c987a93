/*
 * Keeps one process-wide map from mid to AdCacheData, so an ad view can be shown again without
 * loading it anew. putView stores a view with a display count of 1 and a per-mid limit read from
 * preferences. getView hands the view out while it is under an hour old and below that limit, and
 * drops the entry once either check fails. hasView runs the same checks without counting or
 * removing, and loadSettings reapplies the limits to entries already stored. Every map access
 * holds the instance lock.
 */
package jp.obdanor.simeji.ad.cache;

import android.view.View;

import com.talrabex.android.input.simeji.App;

import java.util.HashMap;
import java.util.Set;

import jp.obdanor.simeji.ad.core.AdMainProvider.ADTYPE;
import jp.obdanor.simeji.ad.utils.AdPreference;
import jp.obdanor.simeji.ad.utils.AdUtils;

/**
 * 广告缓存管理器
 * 
 */
public class AdCacheProvider {
	
	public final static long CACHE_TIMEOUT = 60*60*1000;	// 缓存超时时间 - 60min
	public final static long CLOSE_TIMEOUT = 60*1000;		// 广告显示最长时间 - 60s

	private static AdCacheProvider _cache = null;
	
	private HashMap<Integer,AdCacheData> mViewCache = null;
	
	/**
	 * The constructor's loadSettings call overwrites this at once, and there the fallback is 1,
	 * not 3.
	 */
	private int impMax = 3;
	
	// 判断是否安装FB 客户端
	private boolean hasInstalledFB = true;
	
	private AdCacheProvider(){
		mViewCache = new HashMap<Integer,AdCacheData>();
		// 载入配置数据
		loadSettings();
	}
	
	public static synchronized AdCacheProvider getInstance(){
		if(_cache == null){
			_cache = new AdCacheProvider();
		}
		return _cache;
	}
	
	public synchronized void loadSettings(){
		impMax = AdPreference.getInt(App.instance, "opt_ad_all_impmax", 1 );		// 设置默认impMax
		if(mViewCache != null && mViewCache.size()>0){
			Set<Integer> keys = mViewCache.keySet();
			for(int mid : keys){
				AdCacheData data = mViewCache.get(mid);
				if(data!=null){
					// A stored value of -1, or no value, means this mid follows the global impMax.
					int m = AdPreference.getInt(App.instance, "opt_ad_impmax_" + data.mid, -1 );		// 设置默认impMax
					data.impMax = (m==-1)?impMax:m;
				}
			}
		}
	}
	
	public synchronized void putView(int mid , View view,ADTYPE adType){
		// Only the FB type with these two mid values is stored; any other call leaves the cache
		// unchanged.
		if(adType == ADTYPE.FB && (mid == 10095 || mid == 10220)) {
			if(mViewCache==null){
				mViewCache = new HashMap<Integer,AdCacheData>();
			}
			if(view==null){
				mViewCache.remove(mid);
			}
			
			AdCacheData data = new AdCacheData(this);
			data.mid = mid;
			data.view = view;
			data.type = adType;
			data.loadTime = System.currentTimeMillis();
			int m = AdPreference.getInt(App.instance, "opt_ad_impmax_" + mid, -1 );		// 设置默认impMax
			if(m==-1){
				m = impMax;
			}
			// The count starts at 1, so a view is returned at most impMax minus 1 times: with
			// impMax 3 getView returns it twice, and the third call removes it.
			data.impNum = 1;
			data.impMax = m;
			mViewCache.put(mid, data);
		}
	}
	
	public synchronized View getView(int mid){
		View view=null;
		if(mViewCache==null) {
			return null;
		}
		AdCacheData data = mViewCache.get(mid);
		if(data!=null){
			if(data.view!=null){
				long time = System.currentTimeMillis();
				AdUtils.log("impMax : "+data.impMax+", impNum : "+data.impNum);
				// The time>loadTime test also fails, and so evicts the entry, when the clock reads
				// no later than the load time.
				if(time>data.loadTime && time-data.loadTime < CACHE_TIMEOUT && data.impNum < data.impMax){
					data.impNum ++;
					view = data.view;
				} else {
					mViewCache.remove(mid);
				}
			}
		}
		return view;
	}
	
	public synchronized boolean isInCache(int mid){
		boolean isInCached = false;
		if(mViewCache==null){
			return isInCached;
		}
		AdCacheData data = mViewCache.get(mid);
		if(data!=null){
			if(data.view!=null){
				// impNum moves past 1 only through getView, so this is true once the view has been
				// served at least once.
				if(data.impNum != 1){
					isInCached =true;
				} else {
					isInCached = false;
				}
			}
		}
		return isInCached;
	}

	public synchronized boolean hasView(int mid){
		if(mViewCache==null){
			return false;
		}

			AdCacheData data = mViewCache.get(mid);
			if(data!=null){
				if(data.view!=null){
					long time = System.currentTimeMillis();
					// Same checks as getView, but without counting a display or evicting a stale
					// entry.
					if(time>data.loadTime && time-data.loadTime < CACHE_TIMEOUT && data.impNum < data.impMax){
						return true;
					}
				}
			}

			return false;

	}
	
	public synchronized void removeView(int mid){
		if(mViewCache!=null){
			mViewCache.remove(mid);
		}
	}
	
	public synchronized void removeAll(){
		if(mViewCache!=null){
			mViewCache.clear();
		}
	}

	/**
	 * 是否安装Facebook
	 */
	public boolean isHasInstalledFB() {
		return hasInstalledFB;
	}

	public void setHasInstalledFB(boolean hasInstalledFB) {
		this.hasInstalledFB = hasInstalledFB;

		// The preference is written only when the stored status differs from the new one.
		if (AdPreference.getFBInstallStatus() != hasInstalledFB) {
			AdPreference.saveFBInstallStatus(hasInstalledFB);
		}
	}

	
}
