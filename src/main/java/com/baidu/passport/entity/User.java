package com.baidu.passport.entity;

import co.valmetro.anynet.NetBean;

/**
 * The signed-in user as the passport server and the connectors give it. Stored as JSON by
 * PreferencesHelper, so every field stays a plain public field.
 */
public class User extends NetBean {

	public String id;
	public String userName;
	public String portrait;
	/** 1 when the server still shows its default portrait. */
	public int portrait_default;
	public String mobile;
	public String country;
	/** "thirdparty", or "Anonymous" for the vendor account. */
	public String loginType;
	public VipInfo vip;
	public int isNew;
	public String otherInfo;
}
