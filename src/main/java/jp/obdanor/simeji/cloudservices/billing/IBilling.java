package jp.obdanor.simeji.cloudservices.billing;

public interface IBilling {
	public void setPurchaseResult(IPurchaseResult result); // 设置结果回调类

	public abstract String getItemType(); // 返回本类型的类型

	/**
	 * 购买订阅商品
	 * 
	 * @param skuId
	 *            商品ID
	 * @param extraData
	 *            附加信息
	 */
	public abstract void buy(String skuId, String extraData);

	/**
	 * 查询订阅商品有效性
	 * 
	 * @param skuId
	 *            商品ID
	 */
	public abstract void query(String skuId);

	/**
	 * GPBillingManager calls this before replacing the active billing and on dispose.
	 */
	public void stop();
}
