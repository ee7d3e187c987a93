package com.baidu.passport.connector;

/**
 * A connector's failure: one of the ERROR_CODE values, or the server's error number.
 */
public class ConnectorError extends Exception implements ERROR_CODE {

	private static final long serialVersionUID = 1L;

	private final int code;

	public ConnectorError(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
