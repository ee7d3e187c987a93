package com.baidu.input.network;

/**
 * Told on the caller's side when a request of an AbsLinkHandler has finished.
 */
public interface INetListener {
	/**
	 * @param netCode the handler's request code
	 * @param result  what the request produced, or null
	 */
	void toUI(byte netCode, Object result);
}
