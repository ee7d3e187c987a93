/*
 * Relative request paths that the client joins to the host set in NetService.init;
 * REFRESH_USER_INFO and USER_INFO share the "user" path with USER.
 */
package com.baidu.passport.net;

interface URLs {
	// 分发
	public static final String DISPATCH = "dispatch";
	// 登陆
	public static final String LOGIN = "login";
	// 绑定
	public static final String SECTBIND = "sectbind";
	public static final String VENDORBIND = "vendorbind";
	// 用户相关
	public static final String USER = "user";
	// 手机号相关
	public static final String MOBILE = "mobile";
	// 登出
	public static final String LOGOUT = "logout";
	// 刷新vip信息
	public static final String REFRESH_USER_INFO = "user";
	// 获取用户信息
	public static final String USER_INFO = "user";
}
