package com.baidu.passport.connector;

/**
 * Failures carry ConnectorError codes: -200 for network, -500 for cancel, -400 otherwise.
 * LoginError maps these to its own codes.
 */
public interface IConnectorListener {

	/**
	 * 当登陆成功后回调
	 * 
	 * @param connector
	 *            启动登陆流程的connector对象
	 */
	public void onConnectSuccess(IConnector connector);

	/**
	 * 获取用户信息失败、登陆失败回调
	 * 
	 * @param connector
	 * @param error
	 */
	public void onConnectFailure(IConnector connector, ConnectorError error);

	/**
	 * 登出成功回调
	 * 
	 * @param connector
	 */
	public void onDisconnectSuccess(IConnector connector);

	/**
	 * 登出失败回调
	 * 
	 * @param connector
	 * @param error
	 */
	public void onDisconnectFailure(IConnector connector, ConnectorError error);

	/**
	 * 当用户信息改变后回调
	 * 
	 */
	public void onUserInfoChanged(IConnector connector);
}
