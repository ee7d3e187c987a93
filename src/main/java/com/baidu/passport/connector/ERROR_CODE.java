package com.baidu.passport.connector;

/**
 * 连接器异常错误码
 * **/
interface ERROR_CODE {

	/**
	 * 重复登录异常错误码
	 * **/
	int REPEAT_LOGIN_ERROR = -100;

	/**
	 * 网络错误错误码
	 * **/
	int NET_ERROR = -200;
	
	/**
	 * 未知错误
	 * */
	int UNKOWN_ERROR = -400;
	
	/**
	 * 用户主动取消
	 */
	int USER_CANCEL = -500;

}
