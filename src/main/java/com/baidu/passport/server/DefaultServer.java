/*
 * Has no connect or logout steps of its own; its work is refreshing VIP data. refreshUserInfo
 * picks an endpoint from the session's anonymous flag. On success it writes the new VipInfo into
 * the cached user and pushes that user through SessionManager. The listener argument is not used.
 */
package com.baidu.passport.server;

import android.content.Context;
import android.util.Log;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.baidu.passport.SessionManager;
import com.baidu.passport.connector.IConnectorListener;
import com.baidu.passport.entity.User;
import com.baidu.passport.entity.VipInfo;
import com.baidu.passport.net.NetService;

public class DefaultServer extends AbstractServer {

	public DefaultServer(Context context) {
		super(context, "DefaultServer");
	}

	@Override
	public void refreshUserInfo(IConnectorListener listener) {
		NetHandler<VipInfo> handler = new NetHandler<VipInfo>() {

			@Override
			public void onSuccess(NetResult ret, VipInfo result, Object raw) {
				// The null argument is ignored; this returns the cached user or the stored one.
				User usr = getUserInfo(null);
				if (usr != null && result != null) {
					Log.v("vip", "refresh success :" + result.toString());
					usr.vip = result;
					SessionManager.getSession(DefaultServer.this.getContext())
							.updateUserInfo(usr);
				} else {
					// A success with no user or an empty result closes the session.
					SessionManager.getSession(DefaultServer.this.getContext())
							.close();
				}
			}

			@Override
			public void onFailure(NetResult err, Object raw) {
				// A failure with no result object, or with any other code, leaves the session
				// open.
				if (err != null) {
					Log.v("vip", "refresh err:" + err.getCode());
					// session codes that end the current session
					if (err.getCode() == 12
							|| err.getCode() == 11) {
						SessionManager.getSession(DefaultServer.this.getContext())
								.close();
					}
				}
			}
		};
		// The choice is made on each call: anonymous sessions use the vendor endpoint, which takes
		// the context instead of the access token.
		if (SessionManager.getSession(this.getContext()).isAnonymousUser()) {
			NetService.refreshVendorUserInfo(getContext(), handler);
		} else {
			NetService.refreshUserInfo(getAccessToken(), handler);
		}
	}

	@Override
	protected void doConnect(IConnectorListener listener) {
	}

	@Override
	protected void sendLogoutMessage() {
	}

}
