/*
 * Builds GET requests for the invite endpoints, sends them through the shared network client and
 * reads the JSON replies as static calls that catch every exception. Each URL starts from an
 * endpoint constant and passes through appendUrl, which adds device fields, a hash of the user id
 * and the session id when there is one. Callers get the server errno (-1 when the call or parse
 * fails), an InvitationData or a skin list. getInvitationData also caches what it fetched in
 * InviteUserDataManager, and unlockPremium writes VIP details into the logged-in session.
 */
package jp.obdanor.simeji.inviteuser;

import android.os.Build;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.baidu.passport.SessionManager;
import com.baidu.passport.entity.User;
import com.baidu.passport.entity.VipInfo;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.cloudservices.NetRequests;
import jp.obdanor.simeji.network.SimejiNetClient;
import jp.obdanor.simeji.skin.SkinStoreFacade;
import jp.obdanor.simeji.skin.entity.Skin;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvitationDataParser {	
	public static final String TAG="InviteUser";
	public static final String HOST="https://stat.ime.example/flick/";
	/**
	 * Each path ends in '?', so the first '&' from appendUrl gives a query like update?&vmd5=...;
	 * INVITATION_HOME_URL is built the same way.
	 */
	public static final String INVITATION_CODE_URL=HOST+"update?";
	public static final String INVITATION_SET_URL=HOST+"setCode?";
	public static final String INVITATION_UNLOCK_URL=HOST+"unlock?";
	public static final String INVITATION_HOME_URL="https://stat.ime.example/smallapp/invite/common/getResourceList?";
	/**
	 * Fetches the invite code, remaining chances and invite count and caches them in
	 * InviteUserDataManager; returns null when the request, the parse or the errno check fails.
	 */
	public static InvitationData getInvitationData()
	{
		InvitationData invitationData=null;
		try {
			String url=appendUrl(INVITATION_CODE_URL); 
			Logging.D(TAG, INVITATION_CODE_URL);
			String json=SimejiNetClient.getInstance().doHttpGet(url);
			Logging.D(TAG, json+"");
			JSONObject jsonObject=new JSONObject(json);
			// A missing errno reads as -1, so only an explicit 0 counts as success.
			int errorno=jsonObject.optInt("errno",-1);
			if(errorno==0)
			{
				jsonObject=jsonObject.optJSONObject("data");
				// The object exists before any field is read, so a success reply without a data
				// object throws on the next line and the caller gets this object with default
				// fields and nothing saved.
				invitationData=new InvitationData();
				invitationData.inviteCode=jsonObject.optString("invite_code", null);
				invitationData.chance=jsonObject.optInt("chance_remain", 0);
				invitationData.inviteCount=jsonObject.optInt("invite_count", 0);
				InviteUserDataManager.getInstance().saveInvitedCode(App.instance, invitationData.inviteCode);
				InviteUserDataManager.getInstance().saveInvitedCount(App.instance, invitationData.inviteCount);
				InviteUserDataManager.getInstance().saveInvitedChance(App.instance, invitationData.chance);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return invitationData;
	}
	
	/**
	 * Sends the given code as the code parameter and returns the server errno, or -1 when the
	 * request or parse fails.
	 */
	public static int setInvitationCode(String code)
	{
		int errorNo=-1;
		try {
			String url=appendUrl(INVITATION_SET_URL)+"&code="+code;
			Logging.D(TAG, INVITATION_SET_URL);
			String json=SimejiNetClient.getInstance().doHttpGet(url);
			Logging.D(TAG, json+"");
			JSONObject jsonObject=new JSONObject(json);
			errorNo=jsonObject.optInt("errno",-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorNo;
	}
	
	/**
	 * Asks to unlock the given flick ids at the flick cost from InviteUserDataManager; returns the
	 * server errno, or -1 on failure, including a null array.
	 */
	public static int unlockFlick(int[] flick)
	{
		int errorNo=-1;
		try {
			String url=appendUrl(INVITATION_UNLOCK_URL);
			String flickStr="";
			int len=flick.length;
			// Joins the ids with '|||': {3, 7} becomes 3|||7, a single id gets no separator, and
			// an empty array sends an empty flick value.
			for(int i=0;i<len;i++)
			{
				flickStr+=flick[i];
				if(i<(len-1))
				{
					flickStr+="|||";
				}
			}
			url+="&flick="+flickStr+"&cost="+InviteUserDataManager.getInstance().getFlickCost()+"&stuff_type=flick";
			Logging.D(TAG, INVITATION_UNLOCK_URL+"");
			String json=SimejiNetClient.getInstance().doHttpGet(url);
			Logging.D(TAG, json+"");
			JSONObject jsonObject=new JSONObject(json);
			errorNo=jsonObject.optInt("errno",-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorNo;
	}
	
	/**
	 * Unlocks cloud VIP at the premium cost and, on success, copies the returned vip block into
	 * the session's user info. Returns -2, after closing the session, when the server succeeded
	 * but there is no user info.
	 */
	public static int unlockPremium(String flick)
	{
		int errorNo=-1;
		try {
			String url=appendUrl(INVITATION_UNLOCK_URL)+"&flick="+flick+"&cost="+InviteUserDataManager.getInstance().getPremiumCost()+"&stuff_type=cloud_vip";
			Logging.D("jdoe", INVITATION_UNLOCK_URL);
			String json=SimejiNetClient.getInstance().doHttpGet(url);
			Logging.D(TAG, json+"");
			JSONObject jsonObject=new JSONObject(json);
			errorNo=jsonObject.optInt("errno",-1);
			if(errorNo==0)
			{
				JSONObject dataObject=jsonObject.optJSONObject("data");
				VipInfo vipInfo=new VipInfo();
				JSONObject vipObject=dataObject.optJSONObject("vip");
				vipInfo.beginTime=vipObject.optInt("current_vip_start");
				vipInfo.endTime=vipObject.optInt("current_vip_end");
				vipInfo.expire=vipObject.optInt("is_expired");
				vipInfo.device=vipObject.optString("current_vip");
				vipInfo.bill_type=vipObject.optString("bill_type");
				User userInfo=SessionManager.getSession(App.instance).getUserInfo();
				if(userInfo==null)
				{
					SessionManager.getSession(App.instance).close();
					errorNo=-2;
				}
				else
				{
					userInfo.vip=vipInfo;
					SessionManager.getSession(App.instance).updateUserInfo(userInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorNo;
	}
	/**
	 * Same request as unlockPremium but with the skin cost and stuff_type=skin; only the errno
	 * comes back and nothing local changes.
	 */
	public static int unlockSkin(String flick)
	{
		int errorNo=-1;
		try {
			String url=appendUrl(INVITATION_UNLOCK_URL)+"&flick="+flick+"&cost="+InviteUserDataManager.getInstance().getSkinCost()+"&stuff_type=skin";
			Logging.D(TAG, INVITATION_UNLOCK_URL);
			String json=SimejiNetClient.getInstance().doHttpGet(url);
			Logging.D(TAG, json+"");
			JSONObject jsonObject=new JSONObject(json);
			errorNo=jsonObject.optInt("errno",-1);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorNo;
	}
	
	/**
	 * Loads the invite skin list and marks each skin purchased when it is in the locally stored
	 * purchases; returns null when anything fails and an empty list for an empty skins array.
	 */
	public static List<Skin> getInvitationSkin()
	{
		try {
			String url=appendUrl(INVITATION_HOME_URL)+"&"+SkinStoreFacade.getCommitProperty();
			Logging.D(TAG, INVITATION_HOME_URL);
			String json=SimejiNetClient.getInstance().doHttpGet(url);
			Logging.D(TAG, json+"");
			JSONObject jsonObject=new JSONObject(json);
			JSONArray jsonArray=jsonObject.optJSONObject("data").optJSONArray("skins");
			int len=jsonArray.length();
			List<Skin> list=new ArrayList<Skin>();
			List<Skin> purchaseList=SkinStoreFacade.getPurchasedSkinListNoWrap(App.instance);
			for(int i=0;i<len;i++)
			{
				Skin skin=SkinStoreFacade.getSkin(jsonArray.optJSONObject(i));
				skin.purchased=SkinStoreFacade.containsInDBData(purchaseList, skin);
				list.add(skin);
			}
			
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	// Appends the signed device parameters and, if logged in, the session id
	private static String appendUrl(String url)
	{
		String uid=SimejiMutiPreference.getUserId(App.instance);
		// The hash and the raw uid sent as vendor_id come from the same stored id.
		String vmd5=NetRequests.MD5(uid+"SALT_PLACEHOLDER");
		StringBuffer sb=new StringBuffer();
		sb.append(url);
		String key="vmd5";
		String value=vmd5;
		sb.append("&").append(key).append("=").append(value);
		
		key="vendor_id";
		value=uid;
		sb.append("&").append(key).append("=").append(value);
		
		key="device_type";
		value="1";
		sb.append("&").append(key).append("=").append(value);
		
		key="device";
		value="android";
		sb.append("&").append(key).append("=").append(value);
		
		key="app_version";
		value=App.sVersionName;
		sb.append("&").append(key).append("=").append(value);
		
		key ="system_version";
		value=Build.VERSION.SDK_INT+"";
		sb.append("&").append(key).append("=").append(value);
		
		String bduss=SessionManager.getSession(App.instance).getSessionId();
		// Without a non-empty session id, the request is sent with no bduss parameter.
		if(bduss!=null&&!"".equals(bduss))
		{
			sb.append("&").append("bduss").append("=").append(bduss);
		}
		return sb.toString();
	}
}
