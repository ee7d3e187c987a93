package com.baidu.passport.entity;

import co.valmetro.anynet.NetBean;

/** Reply of the avatar upload: the new portrait's URL. */
public class UploadAvatar extends NetBean {

	public String url;
}
