package com.baidu.passport.entity;

import co.valmetro.anynet.NetBean;

/** The server's answer to one request; only its header (code, detail) is read. */
public class DeleteOutsideAccount extends NetBean {
}
