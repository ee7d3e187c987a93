package com.baidu.passport.connector;

public class LoginError extends RuntimeException {

	private static final long serialVersionUID = 7490931143155772836L;

	public static final int LOGIN_ERROR_CONNECTOR = -100;

	public static final int LOGIN_ERROR_UNKONW = -200;

	public static final int LOGIN_ERROR_REPEAT = -300;

	public static final int LOGIN_ERROR_CANCEL = -400;

	public static final int LOGIN_ERROR_NET = -500;
	
	/**
	 * 绑定成功，但该用户已经是vip了
	 */
	public static final int BIND_USER_IS_VIP = 94;
	
	private int code;

	public LoginError(int code, String detailMessage) {
		super(detailMessage);
		this.code = code;
	}

	/**
	 * Converts codes: network -200 becomes -500, user cancel -500 becomes -400, and unknown -400
	 * becomes -200. Any other code, such as -100, is kept. The two schemes overlap, so -200 here means unknown, not
	 * network.
	 */
	public LoginError(ConnectorError e) {
		super(e.getMessage());
		//进行错误码的转换
		switch (e.getCode()) {
		case ERROR_CODE.NET_ERROR:
		
			//绑定成功，但用户已经是vip了
			if(e.getCode() == 94){
				code = BIND_USER_IS_VIP;
			} else {
				//网络错误
				code = LOGIN_ERROR_NET;
			}
			
			break;
		case ERROR_CODE.USER_CANCEL:
			code = LOGIN_ERROR_CANCEL;
			break;
		default:
			code = e.getCode() == LOGIN_ERROR_CANCEL ? LOGIN_ERROR_UNKONW : e.getCode();
			break;
		}

	}

	public int getCode() {
		return code;
	}
}
