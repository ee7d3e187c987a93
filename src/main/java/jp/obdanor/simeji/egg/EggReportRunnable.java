package jp.obdanor.simeji.egg;

import android.os.Build;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

class EggReportRunnable implements Runnable {
	private String input;

	public EggReportRunnable(String text) {
		input = text;
	}

	@Override
	public void run() {
		if (!TextUtils.isEmpty(input)) {
			try {
				UserLog.addCount(1181);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("http://app-server.example/smallapp/egg/android/report");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("word", input));
				params.add(new BasicNameValuePair("is_pro", "0"));
				params.add(new BasicNameValuePair("app_version", BaiduSimeji.version(App.instance, "")));
				params.add(new BasicNameValuePair("system_version", "" + (Build.VERSION.RELEASE)));
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000); // 连接超时
				HttpConnectionParams.setSoTimeout(httpClient.getParams(), 30000);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// 请求和响应都成功了
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					Logging.D("Eggs", "egg report ok. text = " + input);
				} else {
					Logging.D("Eggs", "egg report fail. text = " + input);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
