/*
 * A small tappable remove-ad icon for the top-right corner of a RelativeLayout; a click logs the
 * tap and opens the remove-ad dialog through AdFilterHelper.
 */
package jp.obdanor.simeji.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.obdanor.simeji.util.DensityUtil;

public class RemoveAdView extends View implements View.OnClickListener {

	boolean mCloudIconSwitch = false;
	Context mContext;

	public RemoveAdView(Context context) {
		super(context);
		init();
		mContext = context;
	}

	public RemoveAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		mContext = context;
	}

	public RemoveAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        mContext = context;
    }

	private void init(){
		// Starts invisible, so it cannot be seen or tapped until its visibility is changed.
		setVisibility(INVISIBLE);
		setClickable(true);
		setFocusable(true);
		setOnClickListener(this);
		// Read once here, so a later change to the switch is not seen by this view.
		mCloudIconSwitch = AdFilterHelper.getInstance().getCloudIconSwitch(getContext());
		setBackgroundResource(R.drawable.removed_info_selector2);

		// A 25 dp square with 5 dp top and right margins; these params take effect only inside a
		// RelativeLayout parent.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(DensityUtil.dp2px(getContext(), 25.0F), DensityUtil.dp2px(getContext(), 25.0F));
		param.rightMargin = DensityUtil.dp2px(getContext(), 5.0F);
		param.topMargin = DensityUtil.dp2px(getContext(), 5.0F);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        setLayoutParams(param);
	}

	@Override
	public void onClick(View view) {
		// Two counts per click: one by paid state (767 or 766) and one by the cloud-icon switch
		// read at construction (1441 or 1440).
		if (UserInfoHelper.isPayed(App.instance)) {
			UserLog.addCount(mContext, 767);
		} else {
			UserLog.addCount(mContext, 766);
		}
		if(mCloudIconSwitch) {
			UserLog.addCount(mContext, 1441);
		}else{
			UserLog.addCount(mContext, 1440);
		}

		AdFilterHelper.getInstance().removeAdMaterialDialog(this);
	}
}
