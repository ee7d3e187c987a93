/*
 * Wraps every account request of the app behind static methods that share one client built by init
 * from manifest meta-data. Each request method builds a form of common fields (device,
 * app_version, system_version) plus its own, and posts it to a relative path from URLs. Responses
 * pass through a parser that rewrites the server's {errno, errmsg, data} envelope into a
 * two-element array and counts only code 0 as success; a second parser closes the session when a
 * failure has code 11. init must run before any request or header method, since they read
 * netClient, appVersion and osVersion. Passwords and the vendor and token signatures are sent as
 * hex digests from MD5.
 */
package com.baidu.passport.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import co.valmetro.anynet.NetBean;
import co.valmetro.anynet.NetClient;
import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetParser;
import co.valmetro.anynet.NetResult;
import co.valmetro.anynet.async.http.RequestParams;

import com.baidu.passport.SessionManager;
import com.baidu.passport.entity.ChangeUsername;
import com.baidu.passport.entity.DeleteAccount;
import com.baidu.passport.entity.DeleteOutsideAccount;
import com.baidu.passport.entity.Login;
import com.baidu.passport.entity.RegisterAuthCode;
import com.baidu.passport.entity.ResetPassword;
import com.baidu.passport.entity.ResetPasswordAuthCode;
import com.baidu.passport.entity.Token;
import com.baidu.passport.entity.UploadAvatar;
import com.baidu.passport.entity.UploadToken;
import com.baidu.passport.entity.User;
import com.baidu.passport.entity.VipInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetService implements URLs {
	protected static final String TAG = "NET_SERVICE";
	
	/**
	 * Returns true only when there is an active network that reports both available and connected;
	 * with no active network getActiveNetworkInfo gives null and the result is false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conn.getActiveNetworkInfo();
		return network != null && network.isAvailable()
				&& network.isConnected();
	}

	/**
	 * Created by init; every request and header method dereferences it, so calling them before
	 * init throws NullPointerException.
	 */
	private static NetClient netClient;
	private static String osVersion;
	private static int appVersion;
	/**
	 * Vendor user id given to init; when it is null, getUserId falls back to the "key_user_id"
	 * preference.
	 */
	private static String mUID;

	/**
	 * The debug flag selects which pair of meta-data keys supplies host and port; calling init
	 * again replaces the client and the cached version values.
	 */
	public static void init(final Context context, boolean debug, String uid) {
		mUID = uid;
		String hostname = null;
		// The default of 80 is used only when metaData is absent; when metaData exists,
		// Bundle.getInt returns 0 for a missing port key.
		int port = 80;
		appVersion = getVersionCode(context);
		osVersion = Build.VERSION.RELEASE;

		ApplicationInfo info = null;
		try {
			info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalArgumentException("can not get the meta data from manifest.xml");
		}
		if (info != null && info.metaData != null) {
			if (debug) {
				hostname = info.metaData.getString("com.baidu.passport.home.debug");
				port = info.metaData.getInt("com.baidu.passport.port.debug");
			} else {
				hostname = info.metaData.getString("com.baidu.passport.home");
				port = info.metaData.getInt("com.baidu.passport.port");
			}
		}
		// A missing host key or missing metaData stops init here, before any client is built, so
		// netClient keeps its earlier value (null on the first call).
		if (hostname == null) {
			throw new IllegalArgumentException("can not find the meta data \"com.baidu.passport.home\" from manifest.xml");
		}

		netClient = new NetClient.Builder(context).setHome(hostname)
				.setPersistentCookieStore(true)
				.setPort(port)
				.addNetParser(new NetParser() {

					// 将服务端返回的 {errno, errmsg, data} 转换为 [{code, detail}, data] 形式
					@Override
					public String onParseJson(NetHandler nethandler, String data) {
						String result = null;
						try {
							// Every empty array, at any depth, is first turned into
							// JSONObject.NULL, so "data": [] is handled like "data": null below.
							JSONObject jsonObject = (JSONObject) nullEmptyArrays(new JSONObject(data));
							if (jsonObject != null) {
								// getInt, getString and get throw JSONException when errno, errmsg
								// or data is absent; the catch below then leaves result null.
								int errcode = jsonObject.getInt("errno");
								String errmsg = jsonObject.getString("errmsg");
								JSONObject dataObject = null;
								Object temp = jsonObject.get("data");
								// JSONObject.NULL prints as "null", so explicit nulls and emptied
								// arrays fall through to the null-data branch.
								if (temp != null && !"null".equals(temp
										.toString())) {
									// Booleans and strings are wrapped as {"result": value};
									// numbers and non-empty arrays fail getJSONObject and become
									// no data. Example: {"errno":0,"errmsg":"ok","data":true}
									// becomes [{code:0, detail :"ok"},{"result":true}].
									if (temp instanceof Boolean) {
										dataObject = new JSONObject();
										dataObject.put("result", temp);
									} else if (temp instanceof String) {
										dataObject = new JSONObject();
										dataObject.put("result", temp);
									} else {
										try {
											dataObject = jsonObject
													.getJSONObject("data");
										} catch (Exception e) {
											// data 不是对象时按无数据处理
										}
									}
								}
								if (dataObject != null) {
									// JSONObject.quote escapes the message, so quotes or
									// backslashes in errmsg cannot break the array text.
									result = "[{code:" + errcode
											+ ", detail :" + JSONObject.quote(errmsg) + "},"
											+ dataObject.toString() + "]";
								} else {
									result = "[{code:" + errcode
											+ ", detail :" + JSONObject.quote(errmsg) + "}, null]";
								}
							}
						} catch (JSONException e) {
							// Malformed JSON is only logged; the method returns null.
							e.printStackTrace();
						}
						return result;
					}
					
					@Override
					public boolean isSuccess(NetResult result) {
						// Only a code of 0 counts as success.
						return result.getCode() == 0;
					}
				})
				.addNetParser(new NetParser() {
					@Override
					public void onFailure(NetHandler nethandler,
							NetResult errorMsg, Header[] headers, String data) {
						// The default failure handling runs first; code 11 additionally closes the
						// session tied to the context captured by init.
						super.onFailure(nethandler, errorMsg, headers, data);
						if (errorMsg.getCode() == 11) {
							SessionManager.getSession(context).close();
						}
					}
				})
				.Build();
	}

	/**
	 * Walks arrays and objects in place, replacing each empty JSONArray with JSONObject.NULL and
	 * returning other values unchanged. Example: {"a":[],"b":[[]]} becomes {"a":null,"b":[null]},
	 * since b has one element and only the inner array is empty.
	 */
	private static Object nullEmptyArrays(Object value) throws JSONException {
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			if (array.length() == 0) {
				return JSONObject.NULL;
			}
			for (int i = 0; i < array.length(); i++) {
				// put(i, …) overwrites index i, so the array length and the loop bound stay the
				// same.
				array.put(i, nullEmptyArrays(array.get(i)));
			}
		} else if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			// names() returns null for an object with no keys, hence the check.
			JSONArray names = object.names();
			if (names != null) {
				for (int i = 0; i < names.length(); i++) {
					String key = names.getString(i);
					object.put(key, nullEmptyArrays(object.get(key)));
				}
			}
		}
		return value;
	}

	/**
	 * Returns the package versionCode, or 0 when the package lookup fails.
	 */
	private static int getVersionCode(Context context) {
		int appversion = 0;
		try {
			appversion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appversion;
	}
	
	/**
	 * Prefers the id passed to init, else the stored preference, else "". The result is sent both
	 * as vendor_id and inside the vmd5 digest.
	 */
	private static String getUserId(Context context) {
		String userId = "";
		if (mUID != null) {
			userId = mUID;
		} else {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			if (sp != null) {
				userId = sp.getString("key_user_id", "");
			}
		}
		return userId;
	}

	/**
	 * Headers are added to the shared client, so they apply to every later request.
	 */
	public static void setHeader(String key, String value) {
		netClient.addHeader(key, value);
	}

	public static void removeHeader(String key) {
		netClient.removeHeader(key);
	}

	// 未实现
	public static void applyLoginToken(String flag, int osId, String ideckey,
			NetHandler<Token> handler) {
	}

	// 未实现
	public static void login(String flag, int osId, String ideckey,
			NetHandler<Login> handler) {
	}

	// 登出
	public static void logout(String type, String bduss,
			NetHandler<NetBean> handler) {
		// Goes to the LOGOUT path with a caller-chosen type, unlike logoutMobile which uses MOBILE
		// and a country.
		RequestParams requestParams = new RequestParams();
		requestParams.put("device", "android");
		requestParams.put("app_version", String.valueOf(appVersion));
		requestParams.put("type", type);
		requestParams.put("system_version", osVersion);
		requestParams.put("action", "logout");
		requestParams.put("bduss", bduss);
		netClient.post(LOGOUT, requestParams, handler);
	}

	// 获取用户信息
	public static void refreshUserInfo(String bduss, NetHandler<VipInfo> handler) {
		// On the USER path the "action" field picks the operation; here "vip".
		RequestParams requestParams = new RequestParams();
		requestParams.put("device", "android");
		requestParams.put("app_version", String.valueOf(appVersion));
		requestParams.put("system_version", osVersion);
		requestParams.put("action", "vip");
		requestParams.put("bduss", bduss);
		netClient.post(USER, requestParams, handler);
	}

	// 未实现
	public static void applyUserToken(String flag, int osId, String ideckey,
			NetHandler<Token> handler) {
	}

	// 未实现
	public static void getUserStatus(String flag, int osId, String ideckey,
			NetHandler<User> handler) {
	}

	// 获取非用户信息
	public static void refreshVendorUserInfo(Context context,
			NetHandler<VipInfo> handler) {
		// Identifies the user by vendor_id plus vmd5 = MD5(vendor id + fixed suffix) instead of
		// bduss.
		RequestParams requestParams = new RequestParams();
		requestParams.put("device", "android");
		requestParams.put("app_version", String.valueOf(appVersion));
		requestParams.put("type", "vendor");
		requestParams.put("system_version", osVersion);
		requestParams.put("action", "vip");
		requestParams.put("vmd5", MD5(getUserId(context) + "YOUR_MD5_SALT"));
		requestParams.put("vendor_id", getUserId(context));
		netClient.post(USER, requestParams, handler);
	}

	/**
	 * Same vendor fields as refreshVendorUserInfo but with no action field, posted to VENDORBIND.
	 */
	public static void sectVendorBind(Context context, NetHandler<Login> handler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("device", "android");
		requestParams.put("app_version", String.valueOf(appVersion));
		requestParams.put("type", "vendor");
		requestParams.put("system_version", osVersion);
		requestParams.put("vmd5", MD5(getUserId(context) + "YOUR_MD5_SALT"));
		requestParams.put("vendor_id", getUserId(context));
		netClient.post(VENDORBIND, requestParams, handler);
	}
	/**
	 * @param type
	 *            登录方式
	 * @param osId
	 *            第三方账号标识
	 * @param token
	 *            第三方登录凭证
	 */
	public static void sectbind(Context context, String username, String portriat,
			String type, String osId, String token, boolean vendor, NetHandler<Login> handler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("device", "android");
		requestParams.put("app_version", String.valueOf(appVersion));
		requestParams.put("type", type);
		requestParams.put("system_version", osVersion);
		requestParams.put("osid", osId);
		requestParams.put("token", token);
		// tmd5 is the digest of the token plus the same suffix the vendor signatures use; a null
		// token is concatenated as the text "null".
		requestParams.put("tmd5", MD5(token + "YOUR_MD5_SALT"));
		requestParams.put("user_name", username);
		requestParams.put("user_portrait", portriat);
		// Vendor fields are added only when vendor is true.
		if (vendor) {
			requestParams.put("vendor_id", getUserId(context));
			requestParams.put("vmd5", MD5(getUserId(context) + "YOUR_MD5_SALT"));
		}
		netClient.post(SECTBIND, requestParams, handler);
	}
	
	// 上传图片
	public static void uploadImage(Bitmap bm, String token,
			NetHandler<UploadAvatar> handler) {
		RequestParams params = new RequestParams();
		params.put("device", "android");
		params.put("app_version",
				String.valueOf(appVersion));
		params.put("system_version", osVersion);
		params.put("action", "upload");
		params.put("upload_token", token);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 is ignored; the whole image is held in
		// memory as bytes.
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		InputStream in = new ByteArrayInputStream(out.toByteArray());
		params.put("file", in, "avatar.png", "image/png");
		netClient.post("user", params, handler);
	}

	/**
	 * 以表单方式上传参数和文件
	 * 
	 * @param url
	 * @param nvps
	 * @param files
	 * @param handler
	 */
	@SneakyThrows
	public static void post(String url, List<NameValuePair> nvps,
			Map<String, File> files, NetHandler<? extends NetBean> handler) {
		// Null nvps or files add nothing; files that do not exist are skipped without notice, and
		// @SneakyThrows lets FileNotFoundException escape unchecked.
		RequestParams requestParams = new RequestParams();
		if (nvps != null) {
			for (NameValuePair nvp : nvps) {
				requestParams.put(nvp.getName(), nvp.getValue());
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				File file = entry.getValue();
				if (file.exists()) {
					InputStream stream = new FileInputStream(file);
					// The type is guessed from the file name's extension, e.g. "a.png" gives
					// "image/png"; unknown names get application/octet-stream.
					String contentType = URLConnection.guessContentTypeFromName(file.getName());
					if (contentType == null) {
						contentType = "application/octet-stream";
					}
					requestParams.put(entry.getKey(), stream, file.getName(), contentType);
				}
			}
		}
		netClient.post(url, requestParams, handler.reborn());
	}

	// 获取上传凭证
	public static void requestUploadToken(String bduss,
			NetHandler<UploadToken> handler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("device", "android");
		requestParams.put("app_version", String.valueOf(appVersion));
		requestParams.put("system_version", osVersion);
		// Same USER path as refreshUserInfo, selected by action "upload_auth".
		requestParams.put("action", "upload_auth");
		requestParams.put("bduss", bduss);
		netClient.post(USER, requestParams, handler);
	}

	public static void changeUsername(String bduss, String username,
			NetHandler<ChangeUsername> handler) {
		RequestParams params = new RequestParams();
		params.put("device", "android");
		params.put("app_version", String.valueOf(appVersion));
		params.put("system_version", osVersion);
		params.put("action", "name");
		params.put("bduss", bduss);
		// Action "name" on the USER path, with the new name in "name".
		params.put("name", username);
		netClient.post(USER, params, handler);
	}

	public static void loginMobile(Context context, String mobile, String country, String pwd,
			boolean vendor, NetHandler<Login> handler) {
		RequestParams params = new RequestParams();
		params.put("type", "mobile");
		params.put("device", "android");
		params.put("app_version", String.valueOf(appVersion));
		params.put("system_version", osVersion);
		params.put("action", "login");
		params.put("mobile", mobile);
		params.put("country", country);
		// The password is sent as the MD5 hex of the raw input, never as typed.
		params.put("pwd", MD5(pwd));
		if (vendor) {
			params.put("vmd5", MD5(getUserId(context) + "YOUR_MD5_SALT"));
			params.put("vendor_id", getUserId(context));
		}
		netClient.post(MOBILE, params, handler);
	}

	public static void register(Context context, String mobile, String country, String username,
			String pwd, String authCode, boolean vendor, NetHandler<Login> handler) {
		RequestParams params = new RequestParams();
		params.put("device", "android");
		params.put("type", "mobile");
		params.put("app_version", String.valueOf(appVersion));
		params.put("system_version", osVersion);
		params.put("action", "reg");
		params.put("mobile", mobile);
		params.put("country", country);
		params.put("user_name", username);
		params.put("pwd", MD5(pwd));
		// Uses the "reauth_code" key, the same key resetPassword sends its code under.
		params.put("reauth_code", authCode);
		if (vendor) {
			params.put("vendor_id", getUserId(context));
			params.put("vmd5", MD5(getUserId(context) + "YOUR_MD5_SALT"));
		}
		netClient.post(MOBILE, params, handler);
	}

	public static void requestRegisterChaptcha(String country, String mobile,
			NetHandler<NetBean> handler) {
		RequestParams params = new RequestParams();
		params.put("device", "android");
		params.put("app_version", String.valueOf(appVersion));
		params.put("system_version", osVersion);
		params.put("action", "msg");
		params.put("mobile", mobile);
		// Differs from requestResetPasswordChaptcha only by target "reg" instead of "reset".
		params.put("target", "reg");
		params.put("country", country);
		netClient.post(MOBILE, params, handler);
	}

	public static void requestResetPasswordChaptcha(String country, String mobile,
			NetHandler<NetBean> handler) {
		RequestParams params = new RequestParams();
		params.put("device", "android");
		params.put("app_version", String.valueOf(appVersion));
		params.put("system_version", osVersion);
		params.put("action", "msg");
		params.put("mobile", mobile);
		params.put("target", "reset");
		params.put("country", country);
		netClient.post(MOBILE, params, handler);
	}

	public static void authRegisterChaptcha(String country, String mobile, String code,
			NetHandler<RegisterAuthCode> handler) {
		RequestParams params = new RequestParams();
		params.put("device", "android");
		params.put("app_version", String.valueOf(appVersion));
		params.put("system_version", osVersion);
		// Checks a received code under "auth_code", with action "reg_auth" versus "reset_auth" in
		// authResetPasswordChaptcha.
		params.put("action", "reg_auth");
		params.put("mobile", mobile);
		params.put("auth_code", code);
		params.put("country", country);
		netClient.post(MOBILE, params, handler);
	}

	public static void authResetPasswordChaptcha (String country, String mobile, 
			String code, NetHandler<ResetPasswordAuthCode> handler) {
		RequestParams params = new RequestParams();
		params.put("device", "android");
		params.put("app_version", String.valueOf(appVersion));
		params.put("system_version", osVersion);
		params.put("action", "reset_auth");
		params.put("mobile", mobile);
		params.put("auth_code", code);
		params.put("country", country);
		netClient.post(MOBILE, params, handler);
	}
	
	public static void resetPassword(String mobile, String country, 
			String authCode , String newPassword, NetHandler<ResetPassword> handler) {
		RequestParams params = new RequestParams();
		params.put("device", "android");
		params.put("app_version", String.valueOf(appVersion));
		params.put("system_version", osVersion);
		params.put("action", "reset");
		params.put("mobile", mobile);
		params.put("reauth_code", authCode);
		params.put("country", country);
		// The new password is hashed like the login password before sending.
		params.put("pwd", MD5(newPassword));
		netClient.post(MOBILE, params, handler);
	}
	
	// 登出
	public static void logoutMobile(String bduss, String country,
			NetHandler<NetBean> handler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("device", "android");
		requestParams.put("app_version", String.valueOf(appVersion));
		requestParams.put("system_version", osVersion);
		requestParams.put("action", "logout");
		requestParams.put("bduss", bduss);
		requestParams.put("country", country);
		netClient.post(MOBILE, requestParams, handler);
	}

	public static void deleteOutsideAccount(String bduss, NetHandler<DeleteOutsideAccount> handler) {
		RequestParams params = new RequestParams();
		params.put("device", "android");
		params.put("app_version", String.valueOf(appVersion));
		params.put("system_version", osVersion);
		// Same "close" action as deleteAccount, but sent to USER without a country.
		params.put("action", "close");
		params.put("bduss", bduss);
		netClient.post(USER, params, handler);
	}
	
	public static void deleteAccount(String bduss, String country, NetHandler<DeleteAccount> handler) {
		RequestParams params = new RequestParams();
		params.put("device", "android");
		params.put("app_version", String.valueOf(appVersion));
		params.put("system_version", osVersion);
		params.put("action", "close");
		params.put("bduss", bduss);
		params.put("country", country);
		netClient.post(MOBILE, params, handler);
	}
	
	public final static String MD5(String s) {
		char hexDigits[] = {
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
				'a', 'b', 'c', 'd','e', 'f'
			}; 
			try {
				// getBytes uses the platform default charset, so non-ASCII input hashes the bytes
				// of that encoding.
				byte[] btInput = s.getBytes();
				// 获得MD5摘要算法的 MessageDigest 对象
				MessageDigest mdInst = MessageDigest.getInstance("MD5");
				// 使用指定的字节更新摘要
				mdInst.update(btInput);
				// 获得摘要
				byte[] md = mdInst.digest();
				// 把摘要转换成十六进制的字符串形式
				int j = md.length;
				// A 16-byte digest yields 32 lowercase hex characters, two per byte.
				char str[] = new char[j * 2];
				int k = 0;
				for (int i = 0; i < j; i++) {
					byte byte0 = md[i];
					// The byte is sign-extended to int before >>>, so & 0xf keeps only bits 4–7.
					// Example: byte 0xA7 (-89) is 0xFFFFFFA7, >>> 4 gives 0x0FFFFFFA, & 0xf gives
					// 0xA, so 'a', then '7'.
					str[k++] = hexDigits[byte0 >>> 4 & 0xf];
					str[k++] = hexDigits[byte0 & 0xf];
				}
				return new String(str);
			} catch (Exception e) {
				// Any failure, including a null input, returns null, and callers put that null
				// straight into their request fields.
				e.printStackTrace();
				return null;
			}
	}

}
