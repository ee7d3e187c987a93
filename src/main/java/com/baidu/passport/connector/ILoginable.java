package com.baidu.passport.connector;

/**
 * 可登陆接口
 *
 * **/
public interface ILoginable {

	/**
	 * 执行登陆操作
	 * 
	 * @param listener
	 *            登陆事件回调
	 * **/
	public void login(ILoginListener listener);

	/**
	 * 是否处于 合法登陆状态
	 * 
	 * @return
	 */
	public boolean isValid();
}
