/*
 * Lazily created shared holder for a connector list; getInstance does no locking, so the first
 * call should come from one thread.
 */
package com.baidu.passport.connector;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接器管理类
 * **/
public class ConnectorManager {

	// 单例 模式
	private static ConnectorManager INSTANCE;

	/**
	 * 获取单例
	 * 
	 * **/
	public static ConnectorManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ConnectorManager();
		}
		return INSTANCE;
	}

	// 连接器列表
	private List<IConnector> connectors = new ArrayList<IConnector>();

	/**
	 * Returns the live list, so callers add and remove connectors on it directly.
	 */
	public List<IConnector> getConnectors() {
		return this.connectors;
	}
}
