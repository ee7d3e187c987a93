/*
 * Runs one HTTP GET or POST through HttpURLConnection as a series of steps that share a single
 * connection field. prepareUrl opens the connection, setTimeouts picks the method and sets the
 * timeouts, setHeaders adds request headers, and execute connects. getStatusCode, getReasonPhrase,
 * readHeaders and readBody then read the response and cache it in fields, which toResponseData
 * copies into an HttpResponse2, and close disconnects. Since every step after prepareUrl uses the
 * connection it created, prepareUrl has to run first. Most I/O failures are logged and leave the
 * cached fields at -1 or null instead of being thrown.
 */
package jp.co.weltalin.android.ads.util.httprequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HttpsURLConnection;

import jp.co.weltalin.android.ads.util.AdLogger;
import jp.co.weltalin.android.ads.util.StringMasker;

/**
 * HttpURLConnectionを用いたリクエストの処理
 */
public class HttpUrlConnectionRequest implements HttpRequestStep {
	/** リクエストメソッドのタイプ(1:GET, 2:POST) */
	private int method = 0;
	/** リクエストURL */
	private String url = null;
	/** リクエストヘッダ */
	private HashMap<String, String> requestHeaders = null;
	
	/** ステータスコード */
	private int statusCode = -1;
	/** ステータスメッセージ */
	private String statusMessage = null;
	/** レスポンスヘッダ */
	private HashMap<String, String> responseHeaders = null;
	/** レスポンスボディ */
	private String responseBody = null;
	
	/** 接続用のクラス */
	private HttpURLConnection connection = null;
	
	/**
	 * コンストラクタ
	 * @param method リクエストのメソッド(1:GET, 2:POST)
	 * @param url リクエストのURL
	 * @param requestHeaders リクエストヘッダ
	 */
	public HttpUrlConnectionRequest(int method, String url, HashMap<String, String> requestHeaders) {
		// The method code is stored as given; setTimeouts() treats 1 as GET, 2 as POST and anything else
		// as invalid.
		this.method = method;
		this.url = url;
		this.requestHeaders = requestHeaders;
	}
	/**
	 * 使用するHTTPクライアントのログ出力
	 */ 
	@Override
	public void createClient() {
		AdLogger.logInfo("HTTP Request with : HttpURLConnection");
	}
	/**
	 * 接続用インスタンスの生成
	 * @return リクエストを実行するURL
	 */ 
	@Override
	public String prepareUrl() {
		// A null URL, like a malformed one, returns null and no connection is opened.
		if (this.url != null) {
			URL requestUrl = null;
			try {
				requestUrl = new URL(url);
			} catch (MalformedURLException e) {
				AdLogger.logError("Invalid request URL : " + url);
				AdLogger.logError(e.toString());
				return null;
			}
			
			try {
				// Both branches store into the same field; for an https URL, openConnection
				// returns an HttpsURLConnection, so the cast holds.
				if (this.isHttps(url)) {
					// https の場合
					connection = (HttpsURLConnection) requestUrl.openConnection();
				} else {
					// http の場合
					connection = (HttpURLConnection) requestUrl.openConnection();
				}
			} catch (IOException e) {
				AdLogger.logError("Failed to create connect instance");
				AdLogger.logError(e.toString());
			}
			
			return url;
		}
		return null;
	}
	/**
	 * HTTPの初期処理
	 */ 
	@Override
	public void setTimeouts() {
		try {
			// Code 1 maps to GET and 2 to POST. Any other code throws a ProtocolException, which
			// is caught below, so the connection keeps its default method (GET) and still gets its
			// timeouts.
			switch(method) {
				case 1 : 
					connection.setRequestMethod("GET");
					break;
				case 2:
					connection.setRequestMethod("POST");
					break;
				default:
					throw new ProtocolException("Invalid method");
			}
		} catch (ProtocolException e) {
			AdLogger.logWarning("Failed to init");
			AdLogger.logWarning(e.toString());
		}
		// Both timeouts are in milliseconds, so 20000 means 20 seconds for connecting and 20
		// seconds for each read.
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
	}
	/**
	 * リクエストヘッダの付加
	 */ 
	@Override
	public void setHeaders() {	
		// A null map adds no headers. An entry rejected with IllegalArgumentException is logged
		// and skipped, and the remaining entries are still added.
		if (requestHeaders != null) {
			for (Entry<String, String>header : requestHeaders.entrySet()) {
				try {
					addRequestHeader(header.getKey(), header.getValue());
				} catch (IllegalArgumentException e) {
					AdLogger.logError("Failed to set request header parameter");
					AdLogger.logError(header.getKey() + " : " + header.getValue());
				}
			}
		}
	}
	/**
	 * 接続処理
	 */ 
	@Override
	public void execute() {
		try {
			// This has to come after setTimeouts and setHeaders, because HttpURLConnection does
			// not allow the method or request properties to be changed once it is connected.
			connection.connect();
		} catch (IOException e) {
			AdLogger.logWarning("Failed to connect");
			AdLogger.logWarning(e.toString());
		}
	}
	/**
	 * ステータスコードの取得
	 * @return ステータスコード. 取得できない場合は-1が返る
	 */ 
	@Override
	public int getStatusCode() {
		// getResponseCode itself returns -1 when the response is not valid HTTP, so -1 can come
		// from either path.
		if (connection != null) {
			try {
				// The code is cached in statusCode for toResponseData(); if this is never called
				// or fails, the response carries -1.
				statusCode = connection.getResponseCode();
			} catch (IOException e) {
				AdLogger.logWarning("Failed to get status code");
				AdLogger.logWarning(e.toString());
				return -1;
			}
			
			return statusCode;
		}
		return -1;
	}
	/**
	 * ステータスメッセージの取得
	 * @return ステータスメッセージ
	 */
	@Override
	public String getReasonPhrase() {
		if (connection != null) {
			try {
				// Cached in statusMessage for toResponseData(); it stays null if this is never
				// called or fails.
				statusMessage = connection.getResponseMessage();
			} catch (IOException e) {
				AdLogger.logWarning("Failed to get message");
				AdLogger.logWarning(e.toString());
				return null;
			}
			return statusMessage;
		}
		return null;
	}
	/**
	 * レスポンスヘッダの取得
	 */ 
	@Override
	public void readHeaders() {
		// Each call starts a new map. When a header repeats, getHeaderField(name) returns only its
		// last value, so only that value is kept.
		responseHeaders = new HashMap<String, String>();
		Map<String, List<String>> headerFields = connection.getHeaderFields();

		if (headerFields != null) {
			for (String headerKey : headerFields.keySet()) {
				String headerValue = connection.getHeaderField(headerKey);
				responseHeaders.put(headerKey, headerValue);
			}
		}
	}
	/**
	 * レスポンスボディの抽出
	 * @return responseBody レスポンスボディ
	 */ 
	@Override
	public String readBody() {
		StringBuilder response = new StringBuilder();	
		BufferedReader reader = null;
		try {
			// For error statuses, getInputStream throws. responseBody then keeps its previous
			// value, which is null if no body was read before.
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine removes line terminators, so the lines are joined with nothing between
				// them: "a\nb" becomes "ab".
				response.append(line);
			}
			responseBody = response.toString();
		} catch (IOException e) {
			AdLogger.logWarning("Invalid Response Body");
			AdLogger.logWarning(e.toString());
		} finally {
			// Closing the reader also closes the connection's input stream underneath it.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					AdLogger.logWarning("Failed to close reader");
					AdLogger.logWarning(e.toString());
				}
			}
		}
		
		return responseBody;
	}
	/**
	 * 終了処理
	 */ 
	@Override
	public void close() {
		if (connection != null) {
			connection.disconnect();
		}
	}
	/**
	 * 返すHttpResponse2の生成
	 */ 
	@Override
	public HttpResponse2 toResponseData() {
		// Only the cached fields are read here. Unless getStatusCode, getReasonPhrase, readHeaders
		// and readBody ran first, the result holds -1 and nulls.
		HttpResponse2 response = new HttpResponse2();
		
		response.setStatusCode(statusCode);
		response.setStatusMessage(statusMessage);
		response.setResponseHeaders(responseHeaders);
		response.setResponseBody(responseBody);
		
		return response;
	}
	
	/**
	 * 送出するURLの接続先が暗号化(https)かを判定
	 * @param url 接続先
	 * @return isHttps 非暗号化通信の場合はfalseが返る
	 */	
	private boolean isHttps(String url) {
		String protocol = getProtocol(url);
		return (protocol != null && "https".equals(protocol));
	}
	
	/**
	 * 送出するURLの接続先からプロトコルを抽出
	 * @param url 接続先
	 * @return 抽出したプロトコルを返す
	 */
	private String getProtocol(String url) {
		URL parsedUrl = null;
		
		try {
			parsedUrl = new URL(url);
		} catch (MalformedURLException e) {
			// A malformed URL leaves parsedUrl null, so the method returns null and isHttps
			// answers false.
			AdLogger.logError("Bad URL: " + url);
		}
		
		if (parsedUrl != null) {
			return parsedUrl.getProtocol();
		}
		return null;
	}
	
	/**
	 * リクエストヘッダの付加
	 * @param name リクエストヘッダのキー
	 * @param value リクエストヘッダの値
	 */	 
	private void addRequestHeader(String name, String value) {
		// The header is sent with its real value. Only the copy written to the log is masked, and
		// only for a name that is exactly "Authorization".
		connection.setRequestProperty(name, value);
		if (name.equals("Authorization")) {
			// ログ出力用に認証情報をマスクする
			value = StringMasker.maskString(value, NUMBER_SHOW_CHARCTOR + 8);
		}
		AdLogger.logInfo(name + " : " + value);
	}
}
