package com.baidu.passport.connector;

/**
 * Gets the outcome of ILoginable.login. Failure codes follow LoginError, not ConnectorError.
 */
public interface ILoginListener {
	/**
	 * 当登陆成功时回调
	 * 
	 * @param loginable
	 */
	public void onLoginSuccess(ILoginable loginable);

	/**
	 * 可登陆账号登陆失败时调用
	 * 
	 * @param loginable
	 * @param error
	 */
	public void onLoginFailure(ILoginable loginable, LoginError error);
}
