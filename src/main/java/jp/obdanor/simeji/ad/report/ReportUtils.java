/*
 * Sends a string as an HTTP POST body, and turns null or empty strings into "" for the report
 * classes.
 */
package jp.obdanor.simeji.ad.report;

import android.text.TextUtils;

import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UriEncoder;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReportUtils {
	public static final String TAG = ReportUtils.class.getSimpleName();
	
	/**
	 * Uses 8-second connect and read timeouts and writes the param bytes after UriEncoder
	 * encoding. It returns the response stream; any exception, including a null param or an error
	 * status raised by getInputStream, is logged and yields null.
	 */
	public static InputStream postRequest(String param, String url) {
		InputStream result = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setReadTimeout(8000);
			conn.setConnectTimeout(8000);
			conn.connect();
			BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
			String data = UriEncoder.encodeToString(param.toString().getBytes(), 2);
			out.write(data.getBytes());
			out.flush();
			out.close();
			int responseCode = conn.getResponseCode();
			Logging.D(TAG, "response code : " + responseCode);
			result = conn.getInputStream();
		}catch (Exception e) {
			Logging.E(TAG, "request ERROR -- ", e);
		}
		return result;
	}
	
	public static String getCheckedString(String s){
		return TextUtils.isEmpty(s) ? "" : s;
	}

}
