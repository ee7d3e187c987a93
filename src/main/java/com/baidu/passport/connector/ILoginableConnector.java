package com.baidu.passport.connector;

/**
 * Returns the listener stored by login, which is null until login has been called.
 */
public interface ILoginableConnector extends ILoginable {

	/**
	 * 获取 login 方法调用后 传入的回调对象，若未调用 login方法，则返回空值
	 * 
	 * @return
	 */
	public ILoginListener getLoginListener();
}
