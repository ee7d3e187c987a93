/*
 * Describes one purchasable product: its SKU id, extra data passed along with the purchase, and a
 * type that GPBillingManager matches against the four constants to pick a billing strategy.
 */
package jp.obdanor.simeji.cloudservices.billing;

public class BillingItem{
	
	public static final String FREETRAIL = "freetrail";
    public static final String ONETIME = "onetime";
	public static final String SUBSCRIBE = "subscribe";
	public static final String CONSUME = "consume";

	public String skuId;
	public String extraData;
	public String type;

	public BillingItem() {
		super();
	}

	public BillingItem(String skuId, String extraData, String type) {
		super();
		this.skuId = skuId;
		this.extraData = extraData;
		this.type = type;
	}
	
}
