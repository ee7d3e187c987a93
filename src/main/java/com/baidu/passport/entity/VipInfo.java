package com.baidu.passport.entity;

import co.valmetro.anynet.NetBean;

/**
 * Premium state of an account. Times are in seconds; expire is 0 while the premium is valid.
 */
public class VipInfo extends NetBean {

	public long beginTime;
	public long endTime;
	public int expire;
	public String device;
	public String bill_type;

	@Override
	public String toString() {
		return "VipInfo[beginTime=" + beginTime + ", endTime=" + endTime + ", expire=" + expire
				+ ", device=" + device + ", bill_type=" + bill_type + "]";
	}
}
