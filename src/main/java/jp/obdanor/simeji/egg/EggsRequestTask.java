package jp.obdanor.simeji.egg;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.egg.music.EggMusicData;
import jp.obdanor.simeji.egg.music.EggMusicServerData;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/*
 * 获取彩蛋服务器数据
 */
public class EggsRequestTask extends AsyncTask<String, Integer, String> {

    public static final String TAG = "EggsRequestTask";

    private static final String TEST_EGG_SERVER = "http://build-test.example:8999/smallapp/egg/android/getEggList";
    private static final String TEST_EGG_MUSIC_SERVER  = "http://ime-test.example:8000/smallapp/keyegg/android/source";

    private static final String RELEASE_EGG_SERVER = "http://app-server.example/smallapp/egg/android/getEggList";
    private static final String RELEASE_EGG_MUSIC_SERVER = "http://app-server.example/smallapp/keyegg/android/source";

    private static final String REQUEST_SERVER = RELEASE_EGG_SERVER;
    private static final String REQUEST_MUSIC_SERVER = RELEASE_EGG_MUSIC_SERVER;

    public static final String KEY_EGG_SERVER_DATA  = "key_egg_server_data";
    public static final String KEY_EGG_MUSIC_SERVER_DATA  = "key_egg_music_server_data";


    @Override
    protected String doInBackground(String... params) {
        if(EggsData.getInstance().canShowInputEgg()) {
            getInputEggData();
        }

        if(EggMusicData.getInstance().canShowInputMusicEgg()) {
            getEggMusicData();
        }

        return null;
    }

	public void getInputEggData() {
        try {
            String json = sendGetRequest(REQUEST_SERVER);
            Logging.D(TAG,"EggsRequestTask:" + json);
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    int errno = jsonObject.getInt("errno");
                    if (errno == 0) {
                        String dataString = jsonObject.getString("data");
                        Gson gson = new Gson();
                        List<EggServerData> serverDatas = new ArrayList<EggServerData>();
                        if(!TextUtils.isEmpty(dataString)) {
                            Type type = new ServerDataTypeToken(EggsRequestTask.this).getType();

                            List<EggServerData> dataList = gson.fromJson(dataString, type);
                            if (dataList != null && dataList.size() > 0) {
                                for (EggServerData serverData : dataList) {
                                    if (!TextUtils.isEmpty(serverData.word) && serverData.icon != null && serverData.icon.size() > 0) {
                                        serverDatas.add(serverData);
                                        // 缓存图片
                                        for (String url : serverData.icon) {
                                            EggsData.getInstance().loadServerIcons(url);
                                        }
                                    }
                                }
                            }
                        }
                        SimejiPreference.setObject(App.instance, KEY_EGG_SERVER_DATA, serverDatas);

                        EggsData.getInstance().initFileMap();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    public void getEggMusicData() {
        try {
            String json = sendGetRequest(REQUEST_MUSIC_SERVER);
            Logging.D(TAG,"EggMusicRequestTask:" + json);
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    int errno = jsonObject.getInt("errno");
                    if (errno == 0) {
                        String dataString = jsonObject.getString("data");
                        Gson gson = new Gson();
                        List<EggMusicServerData> serverDatas = new ArrayList<EggMusicServerData>();
                        if(!TextUtils.isEmpty(dataString)) {
                            Type type = new MusicServerDataTypeToken(EggsRequestTask.this).getType();

                            List<EggMusicServerData> dataList = gson.fromJson(dataString, type);
                            if (dataList != null && dataList.size() > 0) {
                                for (EggMusicServerData serverData : dataList) {
                                    if (!TextUtils.isEmpty(serverData.pron) && !TextUtils.isEmpty(serverData.icon) && !TextUtils.isEmpty(serverData.voice)) {
                                        // 缓存图片
                                        EggMusicData.getInstance().loadServerIcon(serverData.icon);
                                        EggMusicData.getInstance().loadServerVoice(serverData.voice);

                                        serverDatas.add(serverData);
                                    }
                                }
                            }
                        }
                        SimejiPreference.setObject(App.instance, KEY_EGG_MUSIC_SERVER_DATA, serverDatas);

                        EggMusicData.getInstance().initFileMap();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public String sendGetRequest(String url) {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000); // 连接超时
		HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000); // 请求超时
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		// 允许重定向
		HttpClientParams.setRedirecting(httpParams, true);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		String requestResult = null;
		HttpGet httpGet = null;
		try {
            UserLog.addCount(1181);
			httpGet = new HttpGet(url);
			httpGet.setHeader("Connection", "close");
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			// 请求和响应都成功了
			if (httpResponse.getStatusLine().getStatusCode() == 200 && httpEntity != null) {
				requestResult = EntityUtils.toString(httpEntity);
			} else {
                Logging.D(TAG,"sendGetRequest " + httpResponse.getStatusLine().getStatusCode());
			}
			httpGet.abort();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
            Logging.D(TAG,"sendGetRequest " + e.getMessage().toString());
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
            Logging.D(TAG,"sendGetRequest " + e.getMessage().toString());
		} catch (IOException e) {
			e.printStackTrace();
            Logging.D(TAG,"sendGetRequest " + e.getMessage().toString());
		} catch (Exception e) {
			e.printStackTrace();
            Logging.D(TAG,"sendGetRequest " + e.getMessage().toString());
		} finally {
			// 关闭连接 ,释放资源
			httpClient.getConnectionManager().shutdown();
		}
		return requestResult;
	}
}
