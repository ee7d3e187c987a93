/*
 * Callback for request outcomes; handleResult passes 0 on success and ERROR otherwise.
 */
package com.baidu.input.network;

public interface NetResultListener{
	public final static int SUCCESS=0;
	public final static int ERROR=1;
	public void result(int resultCode,String resultText);
}
