package com.baidu.passport.connector;

/**
 * 外部 第三方 oauth 唤起方式
 * */
public interface IOutsideConnector {

}
