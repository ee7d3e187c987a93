package com.baidu.passport.entity;

import co.valmetro.anynet.NetBean;

/** The upload token that the avatar upload needs. */
public class UploadToken extends NetBean {

	public String result;
}
