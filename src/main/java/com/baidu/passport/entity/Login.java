package com.baidu.passport.entity;

import co.valmetro.anynet.NetBean;

/**
 * Reply of every login or bind request: the session token (sent back later as bduss) and the
 * account's data.
 */
public class Login extends NetBean {

	public String bduss;
	public String info;
	public VipInfo vip;
	public int isNew;
	public int portrait_default;
	public String portrait;
	public String username;

	public String getSessionId() {
		return bduss;
	}
}
