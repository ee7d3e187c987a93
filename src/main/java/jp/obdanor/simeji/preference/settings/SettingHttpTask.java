package jp.obdanor.simeji.preference.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.obdanor.simeji.preference.net.HttpManager;
import jp.obdanor.simeji.preference.net.HttpNet.HttpMethod;
import jp.obdanor.simeji.preference.net.HttpTask;
import jp.obdanor.simeji.preference.net.HttpTask.HttpTaskListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingHttpTask extends HttpTask implements HttpTaskListener {

    private static final int NETWORKTIMEOUT = 25000;
    private static final String SPLIT = "\n";
    private static final String TAG = "SettingHttpTask";
    private Context mContext = null;
    
    private static final String BOUND = "3E41EF4250614287A4A4490906628B5E";
    private static final String BOUND_START = "--" + BOUND +"\r\n";
    private static final String BOUND_END   = "--" + BOUND +"--\r\n";
    
    public SettingHttpTask(Context context, String urlPath) {
    	mContext = context;
    	setUrl(urlPath);
        setListener(this);
    }
    
    private byte[] formRequestBody(){
    	String content = "";
    	content += BOUND_START;
		content +="Content-Disposition: form-data; name=\"ufile01\"; filename=\"setting\"\r\n";
		content += "Content-Type: application/octet-stream\r\n\r\n";
		
		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		Map<String, ?> prefs = defaultSharedPreferences.getAll();
		Set<String> keySet = prefs.keySet();
		Iterator<String> iterator = keySet.iterator();
        JSONObject setting = new JSONObject();
        String userId ="";
        while(iterator.hasNext()){
        	String key = iterator.next();
        	Object prop = prefs.get(key);
        	if(TextUtils.isEmpty(key) || prop==null){
        		continue;
        	}
        	String value = null;
        	if(prop instanceof String){
        		value = (String) prop;
        	}else{
        		value = String.valueOf(prop);
        	}
        	if(key.equals("key_user_id")){
        		userId = value;
        		continue;
        	}else if(!key.equals("key_extdict_loading_ids") && value.length() > 50){
        		continue;
        	}
        	
        	try {
        		if(!TextUtils.isEmpty(value)){
        			setting.put(key, value);
        		}
			} catch (JSONException e) {}
        }
        JSONObject com = new JSONObject();
        try {
        	com.put("id", userId);
        	com.put("prod", "simeji");
        	com.put("ver", App.sVersionName + "");
		} catch (JSONException e) {}
		
        JSONObject body = new JSONObject();
        try {
        	body.put("com", com);
			body.put("status", setting);
		} catch (JSONException e) {}
        
        String data = body.toString() + SPLIT;
        Logging.D(TAG, "setting data:" + data);
        
		String ret = content + "3" + SPLIT + SettingEncoder.encoder(data) + "\r\n" + BOUND_END;
		Logging.D(TAG, "post data:" + ret);
		return ret.getBytes();
    }
    
	@Override
	public void onResult(String result) {
	}
    
	@Override
	public void onReqeustSuccess() {
		Logging.D(TAG, "onReqeustSuccess");
	}

	@Override
	public void onRequestFail() {
		Logging.D(TAG, "onRequestFail");
	}

	@Override
	public void onReceivedData(byte[] data) {
		Logging.D(TAG, "onReceivedData");
	}

	@Override
	protected void onSetup(HttpTask http) {
        http.setMethod(HttpMethod.METHOD_POST);
        http.addHeaders("Connection", "Keep-Alive");
        http.addHeaders("Content-Type", "multipart/form-data;boundary=" + BOUND);
        http.setConnectionTimeOut(NETWORKTIMEOUT);
        http.setReadTimeOut(NETWORKTIMEOUT);
        http.setContent(formRequestBody());
    }
	
	@Override
	protected boolean onParse(String result) {
		Logging.D(TAG, "data:" + result);
		return false;
	}

	public static void upload(Context context, String urlPath){
        SettingHttpTask http = new SettingHttpTask(context, urlPath);
        HttpManager.getInstance().startHttpTask(http, 1);
	}
}
