/*
 * Static helpers that work out login and payment state from the user record held by the passport
 * library's PreferencesHelper. getPayStatus maps that record to one of four codes, and isPayed,
 * isSubscribeBill and canAddSubBill test the same user and vip fields. One PreferencesHelper is
 * created on first use and cached in a static field for every later call.
 */
package jp.obdanor.simeji.cloudservices;

import android.content.Context;

import com.baidu.passport.SessionManager;
import com.baidu.passport.entity.User;
import com.baidu.passport.utils.PreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.obdanor.simeji.cloudservices.billing.BillingItem;

public class UserInfoHelper {
	public final static int PAYED = 0; // 已支付
	public final static int NO_PAYED = -1; // 未支付
	public final static int NO_LOGIN = -2; // 未登录
	public final static int EXPIRE = 1; // 支付过期

	public static PreferencesHelper preferencesHelper;

	private UserInfoHelper() {

	}

	public static boolean isPayed(Context context) {
		return getPayStatus(context) == PAYED;
	}

	/**
	 * A null user gives NO_LOGIN. A null vip, or an expire value other than 0 or 1, stays
	 * NO_PAYED. An expire of 0 gives PAYED and an expire of 1 gives EXPIRE.
	 */
	public static int getPayStatus(Context context) {
		User user = getUserInfo(context);
		int status = NO_PAYED;
		if (user == null) {
			status = NO_LOGIN;
		} else if (user.vip != null) {
			if (user.vip.expire == 0) {
				status = PAYED;
			} else if (user.vip.expire == 1) {
				status = EXPIRE;
			}
		}

		return status;
	}
	
	//是否订阅了商品
	public static boolean isSubscribeBill(Context context){
		 User user = getUserInfo(context);
		 if(user == null || user.vip == null)
			 return false;
		 
		 // True only when vip.expire is 0 and bill_type is not the CONSUME constant. A missing
		 // user or vip gives false.
		 return user.vip.expire != EXPIRE && user.vip.expire == 0 && !BillingItem.CONSUME.equals(user.vip.bill_type);
	}
	
	//是否可以购买订阅商品
	 public static  boolean canAddSubBill(Context context){
		 User user = getUserInfo(context);
		   // False only when the vip is active (expire 0) and bill_type equals CONSUME. A missing
		   // user or vip allows buying.
		   return (user == null || user.vip == null || user.vip.expire != 0 || !BillingItem.CONSUME.equals(user.vip.bill_type));
	 }

	// 是否已登录
	public static boolean isSessionOpened(Context context) {
		return getPreferencesHelper(context).getToken() != null;
	}

	public static User getUserInfo(Context context) {
		return getPreferencesHelper(context).getUserInfo();
	}

	/**
	 * The context passed on the first call builds the cached helper, and later contexts are
	 * ignored.
	 */
	private static PreferencesHelper getPreferencesHelper(Context context) {
		if (preferencesHelper == null) {
			preferencesHelper = new PreferencesHelper(context);
		}
		return preferencesHelper;
	}

	/**
	 * endTime is in seconds and is multiplied by 1000 for Date. For example, 86400 becomes
	 * 86400000 ms, one day after the epoch, and is formatted in the default time zone. A null
	 * session, user or vip throws a NullPointerException that is caught here, and the method then
	 * returns the empty string.
	 */
	public static String getVipEndTime(Context context) {
		String time = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		try {
			long endTime = SessionManager.getSession(context).getUserInfo().vip.endTime;
			time = sdf.format(new Date(endTime * 1000)) + "まで";
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return time;
	}
}
