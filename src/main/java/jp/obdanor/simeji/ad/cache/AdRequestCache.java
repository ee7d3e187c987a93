/*
 * Rate-limits ad requests per mid. requestTimeFilter refuses a mid whose last recorded request is
 * under DELTA_TIME old, and setRequestTime records that time. The filter never records anything
 * itself, so callers must call setRequestTime for the limit to take effect.
 */
package jp.obdanor.simeji.ad.cache;

import java.util.HashMap;
import java.util.Map;

import jp.obdanor.simeji.ad.utils.AdUtils;

/**
 * 广告请求过滤器:保证相同MID的请求时差
 */
public class AdRequestCache {
	
	public final static long DELTA_TIME = 10*1000;	// 请求广告的最小间距
	private static AdRequestCache _cache = null;
	
	private Map<String,Long> adsReqQueue = null;
	
	private AdRequestCache(){
		adsReqQueue = new HashMap<String,Long>();
	}
	
	public static synchronized AdRequestCache getInstance(){
		if(_cache == null){
			_cache = new AdRequestCache();
		}
		return _cache;
	}
	
	/**
	 * 只对大于1000的mid做过滤
	 */
	public synchronized boolean requestTimeFilter(int mid){
		long time = 0;
		// Mids up to 1000 skip the check and always pass.
		if(mid>1000){
			time = System.currentTimeMillis();
			String key = mid+"";
			if(adsReqQueue.containsKey(key)){
				long old = adsReqQueue.get(key);
				AdUtils.log("requestTimeFilter: new="+time+"|old="+old);
				// Example: with a time recorded at 0 ms, a check at 4000 ms returns false, and a
				// check at 10000 ms returns true.
				if(time - old < DELTA_TIME){
					AdUtils.log("requestTimeFilter: delta="+(time - old));
					return false;
				}
			}
		}
		return true;
	}
	
	public synchronized void setRequestTime(int mid){
		long time = System.currentTimeMillis();
		AdUtils.log("setRequestTime: time="+time+",mid="+mid);
		String key = mid+"";
		adsReqQueue.put(key, time);
	}
	
	
}
