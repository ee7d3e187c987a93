/*
 * Applies badge updates that arrive as JSON array strings. The main-process path updates entries
 * that already exist in the MainProcessRedPointManager registry and saves each change. The
 * extension-process path writes each id's flag, and optionally a parent's flag, to storage through
 * ExtProcessRedPointManager, without using the registry.
 */
package jp.obdanor.simeji.redmark;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPointPushManager {
	private static RedPointPushManager _sInstance;
	private RedPointPushManager(){
	
	}
	
	public static RedPointPushManager getInstance(){
		if (null == _sInstance) {
			synchronized (RedPointPushManager.class) {
				_sInstance = new RedPointPushManager();
			}
		}		
		return _sInstance;
	}
	
	/**
	 * Expects entries like {"id":..,"canShow":..,"crashType":..}; ids with no registered entry are
	 * skipped, and a null context or pushId does nothing.
	 */
	public void processPushId(Context context, String pushId){
		if (context != null && pushId != null) {
			// A malformed entry or missing key throws out of the loop, so entries before it stay
			// applied and the rest are dropped.
			try {
				JSONArray array = new JSONArray(pushId);
				JSONObject object;
				RedPointData redPointData;
				for (int i = 0; i < array.length(); i++) {
					object = array.getJSONObject(i);
					String id = object.getString("id");
					redPointData = MainProcessRedPointManager.getInstance().getRedPointData(id);
					if(redPointData != null){
						redPointData.canShow =  object.getBoolean("canShow");
						redPointData.crashType = object.getInt("crashType");
						MainProcessRedPointManager.getInstance().saveRedPointsChange(context, redPointData.id, redPointData.canShow);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * 给扩展进程推送/更新红点状态
     */
    public void processPushIdForExtProcess(Context context, String pushId) {
        if (context != null && pushId != null) {
            try {
                JSONArray array = new JSONArray(pushId);
                JSONObject object;
                for (int i = 0; i < array.length(); i++) {
                    object = array.getJSONObject(i);
                    ExtProcessRedPointManager.savePushId(context, object.getString("id"), object.getBoolean("canShow"));
                    // e.g. {"id":"a","canShow":true,"parentId":"b","parentIdcanShow":false} saves
                    // a as true and b as false; without parentId only a is saved.
                    String parentId = object.optString("parentId", "");
                    if (!TextUtils.isEmpty(parentId)){
                        // Once parentId is non-empty, parentIdcanShow is required; if it is
                        // absent, the exception ends processing of the remaining entries.
                        ExtProcessRedPointManager.savePushId(context, parentId, object.getBoolean("parentIdcanShow"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
