package com.baidu.passport.connector;

import android.content.Context;
import android.content.Intent;

import com.baidu.passport.entity.User;

/**
 * 连接器接口类
 * 
 * **/
public interface IConnector extends ILoginableConnector {

	/**
	 * 设置用户自定义标记
	 * 
	 * @param obj
	 * @return
	 */
	public IConnector setTag(Object obj);

	/**
	 * 获取用户自定义标记
	 * 
	 * @return
	 */
	public Object getTag();

	/**
	 * 执行 连接操作
	 * 
	 * @param listener
	 *            连接返回的事件回调
	 * **/
	public void connect(IConnectorListener listener);

	/**
	 * 执行 断开连接操作
	 * 
	 * @param listener
	 **/
	public void disconnect(IConnectorListener listener);

	/**
	 * 获取与当前连接器关联的accessToken
	 * 
	 * @return
	 */
	public String getAccessToken();

	/**
	 * 返回当前的连接器状态，true 表示连接器已经连接
	 * 
	 * @return
	 */
	public boolean isConnected();

	/**
	 * 获取当前连接的用户信息
	 * 
	 * @return
	 */
	public User getUserInfo(User newUser);

	/**
	 * 更新当前连接的用户信息（同时更新本地存储）
	 * 
	 * @param u
	 * @param listener
	 */
	public void updateUserInfo(User u, IConnectorListener listener);

	/**
	 * 返回连接器名称
	 * 
	 * @return
	 */
	public String getName();

	/**
	 * 获取context
	 * 
	 * @return
	 */
	public Context getContext();

	/**
	 * 接受startActivityForResult执行之后执行的活动。
	 *
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data 数据
	 * */
	public void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 刷新用户信息，成功后会调用IConnectorListener.onUserInfoChanged 回调
     * @param listener
     */
    public void refreshUserInfo(IConnectorListener listener);

}
