package com.baidu.passport.entity;

import co.valmetro.anynet.NetBean;

/** The server's answer, wrapped as {"result": ...}. */
public class DeleteAccount extends NetBean {

	public boolean result;
}
