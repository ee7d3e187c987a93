package com.baidu.passport.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.baidu.passport.connector.IConnector;
import com.baidu.passport.entity.User;

/**
 * Stores the session token and the user. The global entries belong to the passport session; the
 * connector entries are kept apart under each connector's name. The file is shared between the
 * app's processes, since the keyboard reads the premium state too.
 */
public class PreferencesHelper {

	private static final String PREF_NAME = "passport_preferences";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_USER = "user";

	private final Context context;

	public PreferencesHelper(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	@SuppressWarnings("deprecation")
	public SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
	}

	private static String key(IConnector connector, String key) {
		return connector.getName() + "_" + key;
	}

	public String getToken(IConnector connector) {
		return getPreferences().getString(key(connector, KEY_TOKEN), null);
	}

	public void saveToken(IConnector connector) {
		getPreferences().edit().putString(key(connector, KEY_TOKEN), connector.getAccessToken()).commit();
	}

	public void removeToken(IConnector connector) {
		getPreferences().edit().remove(key(connector, KEY_TOKEN)).commit();
	}

	public User getUserInfo(IConnector connector) {
		return readUser(key(connector, KEY_USER));
	}

	public void saveUserInfo(IConnector connector) {
		writeUser(key(connector, KEY_USER), connector.getUserInfo(null));
	}

	public void removeUserInfo(IConnector connector) {
		getPreferences().edit().remove(key(connector, KEY_USER)).commit();
	}

	public String getToken() {
		return getPreferences().getString(KEY_TOKEN, null);
	}

	public void saveToken(String token) {
		getPreferences().edit().putString(KEY_TOKEN, token).commit();
	}

	public void removeToken() {
		getPreferences().edit().remove(KEY_TOKEN).commit();
	}

	public User getUserInfo() {
		return readUser(KEY_USER);
	}

	public void saveUserInfo(User user) {
		writeUser(KEY_USER, user);
	}

	public void removeUserInfo() {
		getPreferences().edit().remove(KEY_USER).commit();
	}

	private User readUser(String key) {
		String json = getPreferences().getString(key, null);
		if (json == null) {
			return null;
		}
		try {
			return JSON.parseObject(json, User.class);
		} catch (Exception e) {
			return null;
		}
	}

	private void writeUser(String key, User user) {
		if (user == null) {
			getPreferences().edit().remove(key).commit();
		} else {
			getPreferences().edit().putString(key, JSON.toJSONString(user)).commit();
		}
	}
}
