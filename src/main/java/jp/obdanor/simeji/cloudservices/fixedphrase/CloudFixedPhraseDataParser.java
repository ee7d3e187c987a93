/*
 * Fetches fixed-phrase data from the phrase service over HTTP GET through SimejiNetClient and
 * parses the JSON answers. getPronTag returns the raw tag list, and parseJSON turns it into a
 * pron-to-tags map. getPronData fetches and parses the full entry for one pron. saveData and
 * readData store and load a JSON string in an app-private file named by a key. Every request url
 * passes through appendUrl, and network or parse failures come back as null, or as false for
 * saveData, instead of exceptions.
 */
package jp.obdanor.simeji.cloudservices.fixedphrase;

import android.content.Context;
import android.os.Build;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.obdanor.simeji.network.SimejiNetClient;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CloudFixedPhraseDataParser {

	private static final String TAG = "CloudFixedPhraseDataParser";
	private static final String FIXED_PHRASE_DOMAIN = "https://stat.ime.example/smallapp/stereotypes/";
	private static final String FIXED_PHRASE_WORDS = FIXED_PHRASE_DOMAIN + "words?";
    private static final String FIXED_PHRASE_PRON_QUERY = FIXED_PHRASE_DOMAIN + "query?";
    private static final String FIXED_PHRASE_FILE_NAME = "cloud_fixed_phrase_pron.json";
	
	/**
	 *
	 * @return The Pron_Tag as JSON, or null on failure
	 */
	public static String getPronTag(boolean isCN) {
		// FIXED_PHRASE_WORDS already ends in "?". The url becomes
		// "words?&type=1&os=1&app_version=...&system_version=..." for the paid list (the callers
		// pass the pay status), with type=0 otherwise.
		String url = appendUrl(FIXED_PHRASE_WORDS + "&type=" + (isCN?"1":"0"));
		Logging.D(TAG, url);
		String content=null;
		try {
			content = SimejiNetClient.getInstance().doHttpGet(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return content;
	}
	
	
	/**
	 * pron goes into the url exactly as given. Any failure returns null instead of partial data,
	 * such as no response, a missing data object or a missing tpo array.
	 */
	public static CloudFixedPhraseData getPronData(String pron,boolean isCN) {
        String url =  FIXED_PHRASE_PRON_QUERY+ "pron="+pron+"&type="+(isCN?"1":"0");
        CloudFixedPhraseData data=null;

        try {
            String contentTemp = appendUrl(url);
            Logging.D(TAG, contentTemp);
            String content = SimejiNetClient.getInstance().doHttpGet(contentTemp);
            Logging.D(TAG, content);
            JSONObject json=new JSONObject(content);
            if(json!=null){
                JSONObject dataJson=json.optJSONObject("data");
                data=new CloudFixedPhraseData();
                data.pron=pron;
                data.tag=dataJson.optString("tags");
                data.dict=dataJson.optString("dict");
                //parse fixed words:
                List<CloudFixedWord> list=new ArrayList<>();
                // The tpo groups are flattened into one list, so each group key comes right before
                // its words. For example, [{key:"A",list:["x","y"]}] becomes A as type 0, then x
                // and y as type 1.
                JSONArray tpoArray=dataJson.getJSONArray("tpo");
                for (int i=0;i<tpoArray.length();i++){
                    JSONObject tpoItem=tpoArray.getJSONObject(i);
                    CloudFixedWord tpoWord=new CloudFixedWord();
                    // 0: group key entry
                    tpoWord.type=0;
                    tpoWord.word=tpoItem.getString("key");
                    list.add(tpoWord);
                    JSONArray words=tpoItem.getJSONArray("list");
                    Logging.D("CloudFix",tpoWord.word);
                    for (int j=0;j<words.length();j++){
                        CloudFixedWord wordItem=new CloudFixedWord();
                        // 1: word entry of the group
                        wordItem.type=1;
                        wordItem.word=words.getString(j);
                        list.add(wordItem);
                    }
                }
                data.list=list;
            }
        } catch (Exception e) {
            e.printStackTrace();
            data=null;
        }
        return data;
    }
	
	/**
	 *
	 * @param count 最多取多少count
	 * @return HashMap<String, String> pron -> tags
	 */
	public static HashMap<String, String> parseJSON(String json, int count) {
		HashMap<String, String> pronMap = null;
        try {
	    	if( json != null ) {
                Logging.D(TAG, json);
                JSONObject ret = new JSONObject(json);
	        	if(ret != null && ret.optInt("errno", -1) == 0) {
                    JSONArray arr = ret.optJSONArray("data");
	                HashMap<String, String> map = new HashMap<String, String>();
                    for (int i = 0; 
	                		i < arr.length() && i < count; 
	                		i ++) {
                        JSONObject obj = arr.getJSONObject(i);
	                    map.put(obj.optString("pron"), obj.optString("tags"));
	            	}
                    pronMap = map;
	            }
	    	}        	
		} catch (Exception e) {
			e.printStackTrace();
		}

        return pronMap;
	}

    /**
     * Replaces any file named key in app-private storage with json and returns true only after the
     * write has been flushed; any exception gives false.
     */
    public static boolean saveData(Context ctx, String json, String key){
        OutputStreamWriter out = null;
        BufferedWriter outTextStream = null;
        FileOutputStream fimeOut = null;
        boolean result = false;
        try{
            File file = ctx.getFileStreamPath(key);
            if(file != null){
                if(file.exists()){
                    file.delete();
                }
            }
            file.createNewFile();
            fimeOut = ctx.openFileOutput(key, Context.MODE_PRIVATE);
            out = new OutputStreamWriter(fimeOut);
            outTextStream =  new BufferedWriter(out);
            outTextStream.write(json);
            outTextStream.flush();
            result = true;
        }catch (Exception e){
            e.printStackTrace();
        }finally{
            // The writers and the stream are each closed in turn, so a failure closing one still
            // lets the others close.
            if(outTextStream != null){
                try {
                    outTextStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(out != null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(fimeOut != null){
                try {
                    fimeOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Reads the whole file named key and decodes it as UTF-8; a missing file or a read error gives
     * null.
     */
    public static String readData(Context ctx, String key){
        FileInputStream imeIn = null;
        String info = null;
        try{
            imeIn = ctx.openFileInput(key);
            if (imeIn != null) {
                // available() serves as the file length, so one read fills the whole buffer.
                int len = imeIn.available();
                byte[] buffer = new byte[len];
                imeIn.read(buffer);
                info = EncodingUtils.getString(buffer, "UTF-8");
                imeIn.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally{
            if(imeIn != null){
                try {
                    imeIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return info;
    }

    /**
     * Adds the common query parameters. For example, "query?pron=abc&type=0" becomes
     * "query?pron=abc&type=0&os=1&app_version=" followed by App.sVersionName, then
     * "&system_version=" and the SDK level.
     */
    private static String appendUrl(String url){
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        sb.append("&").append("os").append("=").append("1");
        sb.append("&").append("app_version").append("=").append(App.sVersionName);
        sb.append("&").append("system_version").append("=").append(Build.VERSION.SDK_INT);
        return sb.toString();
    }
}
