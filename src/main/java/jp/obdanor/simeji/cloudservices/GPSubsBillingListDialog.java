/*
 * Presents the cloud-service purchase choices as a checkable list plus a buy/rebuy radio pair, and
 * hands the chosen item and mode to a DialogListener when OK is pressed. The constructor inflates
 * the layout, wires the radio group and both buttons, then builds the list, which also preselects
 * its first entry. Selection state lives in mItem, mIsBuy and the two usage-log counter ids. The
 * list-check callback and the radio listener update that state, and the OK and cancel handlers
 * read it. setListener must be called before either button is clicked, since both handlers call
 * mDialogListener without a null check.
 */
package jp.obdanor.simeji.cloudservices;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.cloudservices.billing.BillListAdapter;
import jp.obdanor.simeji.cloudservices.billing.BillListAdapter.BillingListItem;
import jp.obdanor.simeji.cloudservices.billing.BillListAdapter.OnItemCheckListener;
import jp.obdanor.simeji.cloudservices.billing.BillingItem;
import jp.obdanor.simeji.widget.SimejiRadioGroup;

public class GPSubsBillingListDialog extends Dialog {

    private Context mContext;
    DialogListener mDialogListener;
    private ListView mListView;
    private BillListAdapter mAdapter;
    /**
     * The currently selected product; getBillingList sets it to the first list entry, so it is
     * non-null from construction on.
     */
    BillingItem mItem;
    /**
     * True for the buy radio choice and false for rebuy; it starts true before any radio change
     * arrives.
     */
    boolean mIsBuy = true;
    RadioButton mBuyButton;
    private RadioButton mReBuyButton;

    private TextView mCancelBtn;

    /**
     * Container of the rebuy choice; hidden whenever the free-trial entry is the selection.
     */
    View mReBuyChoise;

    public static final String SKU_ONE_MONTH_TRAIL = "com.talrabex.android.input.simeji.first_month_trail";
    public static final String PRICE_ONE_MONTH_TRAIL = "100";
    public static final String SKU_SUBSCRIBE_MONTH = "com.talrabex.android.input.simeji.monthly02";
    public static final String PRICE_SUBSCRIBE_MONTH = "240";
    public static final String SKU_CONSUME_1MONTH = "com.talrabex.android.input.simeji.payby1month";
    public static final String PRICE_CONSUME_1MONTH = "240";
    public static final String SKU_CONSUME_6MONTH = "com.talrabex.android.input.simeji.payby6month";
    public static final String PRICE_CONSUME_6MONTH = "1200";
    public static final String SKU_CONSUME_12MONTH = "com.talrabex.android.input.simeji.payby12month";
    public static final String PRICE_CONSUME_12MONTH = "2200";

    /**
     * UserLog counter ids for the current entry, one per mode; they stay -1 only until
     * getBillingList preselects the first entry.
     */
    int mCurUserLogBuyIndex = -1;
    int mCurUserLogRebuyIndex = -1;

    public GPSubsBillingListDialog(Context context, int theme) {
        super(context, theme);
        // init() runs before mContext is assigned, so everything it does goes through getContext()
        // instead.
        init();
        mContext = context;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.gpsubs_billing_list, null);
        setContentView(v);
        SimejiRadioGroup radio = (SimejiRadioGroup) this.findViewById(R.id.chioces);
        radio.setOnCheckedChangeListener(mRadioListener);
        // These lookups must come before the adapter is created below, because getBillingList may
        // hide mReBuyChoise.
        mReBuyChoise = this.findViewById(R.id.time2Layout);
        mReBuyButton = (RadioButton) this.findViewById(R.id.rebuy);
        mBuyButton = (RadioButton) this.findViewById(R.id.buy);
        mCancelBtn = (TextView) this.findViewById(R.id.cancelbtn);
        mCancelBtn.setOnClickListener(mListener);

        View okButton = this.findViewById(R.id.okbtn);
        okButton.setOnClickListener(mListener);

        mListView = (ListView) this.findViewById(R.id.list);
        mAdapter = new BillListAdapter(getContext(), getBillingList());
        mAdapter.setOnItemCheckListener(onItemCheckListener);

        mListView.setAdapter(mAdapter);
    }

    public void setCancelBtnText(String text){
        if(mCancelBtn != null) {
            mCancelBtn.setText(text);
        }
    }

    private OnItemCheckListener onItemCheckListener = new OnItemCheckListener() {
        @Override
        public void onCheck(BillingListItem item) {
            // Each check first restores the rebuy choice, so moving from the free trial to another
            // entry shows it again.
            mReBuyChoise.setVisibility(View.VISIBLE);

            if (item != null) {
                mItem = item.billingItem;
                mCurUserLogBuyIndex = item.userLogIndexBuy;
                mCurUserLogRebuyIndex = item.userLogIndexRebuy;

                // the free trail can only be bought, not rebought
                if (mItem.type == "freetrail") {
                    // Forcing the buy radio and mIsBuy together stops OK from sending the free
                    // trial with isBuy false when rebuy was checked earlier.
                    mReBuyChoise.setVisibility(View.INVISIBLE);
                    mBuyButton.setChecked(true);
                    mIsBuy = true;
                }
            }
        }
    };

    /**
     * Builds entries in a fixed order: free trial, one-time first month, monthly subscription,
     * then the 1-, 6- and 12-month consumable items, which are always added. The first three
     * depend on payment state and stored switches. For example, an unpaid user with only
     * key_cloud_service_100yuan_billing_switch on and canAddSubBill false gets the one-time trial
     * plus the 1, 6 and 12 month items. The one-time trial is then preselected with counters 2101
     * and 2102.
     */
    private List<BillingListItem> getBillingList() {
        List<BillingListItem> itemList = new ArrayList<>();

        boolean hasBuy = UserInfoHelper.isPayed(getContext());
        boolean firstswitch = SimejiPreference.getBooleanPreference(getContext(), "key_cloud_service_free_trail_switch", false);
        String firstpid = SimejiPreference.getString(getContext(), "key_cloud_service_free_trail_pid", "");
        String firsttext = SimejiPreference.getString(getContext(), "key_cloud_service_free_trail_text", "");
        String firstsource = SimejiPreference.getString(getContext(), "key_cloud_service_free_trail_source", "");

        //free trail
        if (!hasBuy
                && firstswitch
                && firstpid != null && firstpid.length() > 0
                && firsttext != null && firsttext.length() > 0
                && firstsource != null && firstsource.length() > 0) {
            // Reached only for an unpaid user with the switch on and a non-empty product id, label
            // and source; the entry has no price text and logs the same counter in both modes.
            BillingListItem item = new BillingListItem();
            item.periodText = firsttext;
            item.priceText = null;
            item.userLogIndexBuy = 2179;
            item.userLogIndexRebuy = 2179;
            // The stored source string fills the second BillingItem argument, where the other
            // entries pass a price.
            item.billingItem = new BillingItem(firstpid, firstsource, "freetrail");

            itemList.add(item);

            // The rebuy choice is hidden here because this entry is always first and so becomes
            // the preselected one.
            mReBuyChoise.setVisibility(View.INVISIBLE);
        }

        boolean showOneyuan = SimejiPreference.getBooleanPreference(getContext(), "key_cloud_service_100yuan_billing_switch", false);
        // one-time first month trail
        if (showOneyuan && !hasBuy) {
            BillingListItem item = new BillingListItem();
            item.periodText = getContext().getString(R.string.setting_cloud_purchse_trail1);
            item.priceText = getContext().getString(R.string.setting_cloud_purchse_trail1_price);
            item.userLogIndexBuy = 2101;
            item.userLogIndexRebuy = 2102;
            item.billingItem = new BillingItem(SKU_ONE_MONTH_TRAIL, PRICE_ONE_MONTH_TRAIL, "onetime");

            itemList.add(item);
        }

        // monthly subscription
        if (UserInfoHelper.canAddSubBill(getContext())) {
            BillingListItem item = new BillingListItem();
            item.periodText = getContext().getString(R.string.setting_cloud_purchse_sub);
            item.priceText = getContext().getString(R.string.setting_cloud_purchse_sub_price);
            item.userLogIndexBuy = 754;
            item.userLogIndexRebuy = 755;
            item.billingItem = new BillingItem(SKU_SUBSCRIBE_MONTH, PRICE_SUBSCRIBE_MONTH, "subscribe");
            itemList.add(item);
        }

        // one month
        BillingListItem item1 = new BillingListItem();
        item1.periodText = getContext().getString(R.string.setting_cloud_purchse_m1);
        item1.priceText = getContext().getString(R.string.setting_cloud_purchse_m1_price);
        item1.userLogIndexBuy = 1562;
        item1.userLogIndexRebuy = 1565;
        item1.billingItem = new BillingItem(SKU_CONSUME_1MONTH, PRICE_CONSUME_1MONTH, "consume");
        itemList.add(item1);

        // six months
        BillingListItem item2 = new BillingListItem();
        item2.periodText = getContext().getString(R.string.setting_cloud_purchse_m6);
        item2.priceText = getContext().getString(R.string.setting_cloud_purchse_m6_price);
        item2.userLogIndexBuy = 1563;
        item2.userLogIndexRebuy = 1566;
        item2.billingItem = new BillingItem(SKU_CONSUME_6MONTH, PRICE_CONSUME_6MONTH, "consume");
        itemList.add(item2);

        // twelve months
        BillingListItem item3 = new BillingListItem();
        item3.periodText = getContext().getString(R.string.setting_cloud_purchse_m12);
        item3.priceText = getContext().getString(R.string.setting_cloud_purchse_m12_price);
        item3.userLogIndexBuy = 1564;
        item3.userLogIndexRebuy = 1567;
        item3.billingItem = new BillingItem(SKU_CONSUME_12MONTH, PRICE_CONSUME_12MONTH, "consume");
        itemList.add(item3);

        // The three consumable entries mean the list is never empty, so index 0 always exists; its
        // state is copied into the selection fields so OK works even if the user never checks an
        // item.
        itemList.get(0).checked = true;
        mItem = itemList.get(0).billingItem;
        mCurUserLogBuyIndex = itemList.get(0).userLogIndexBuy;
        mCurUserLogRebuyIndex = itemList.get(0).userLogIndexRebuy;

        return itemList;
    }

    SimejiRadioGroup.OnCheckedChangeListener mRadioListener =
            new SimejiRadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SimejiRadioGroup simejiRadioGroup, int checkedId) {
                    // Any other id leaves mIsBuy unchanged.
                    switch (checkedId) {
                        case R.id.buy:
                            mIsBuy = true;
                            break;
                        case R.id.rebuy:
                            mIsBuy = false;
                            break;
                        default:
                            break;
                    }
                }
            };

    View.OnClickListener mListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The cancel button only notifies the listener and logs a counter for the current
            // mode; this handler does not close the dialog itself.
            if (v.getId() == R.id.cancelbtn) {
                mDialogListener.cancel();

                if (mIsBuy) {
                    UserLog.addCount(getContext(), 753);
                } else {
                    UserLog.addCount(getContext(), 756);
                }
            } else if (v.getId() == R.id.okbtn) {
                // OK does nothing when no item is selected; otherwise the listener receives the
                // item and mode, and the counter for that mode is logged after apply returns.
                if (mItem != null) {
                    mDialogListener.apply(mItem, mIsBuy);
                    if (mIsBuy) {
                        UserLog.addCount(getContext(), mCurUserLogBuyIndex);
                    } else {
                        UserLog.addCount(getContext(), mCurUserLogRebuyIndex);
                    }
                }
            }
        }
    };

    @Override
    public void cancel() {
        // Runs when the dialog itself is cancelled, which is separate from the listener's cancel()
        // fired by the cancel button; onCancel is skipped when no listener is set.
        super.cancel();
        if (mDialogListener != null)
            mDialogListener.onCancel();
    }

    public void setListener(DialogListener dialogListener) {
        this.mDialogListener = dialogListener;
    }

    /**
     * Dialog action listener.
     *
     */
    public interface DialogListener {
        /**
         * Receives the selected item, with isBuy true for buy and false for rebuy.
         */
        public void apply(BillingItem item, boolean isBuy);
        public void cancel();
        public void onCancel();
    }
}
