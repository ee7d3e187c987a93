/*
 * Static helpers that change the logged-in account through NetService and keep the local session
 * in step. Each one checks isOpened first. Without a session token, each calls the caller's
 * handler with onStart, a failure with code -20, then onFinish, the same order a real request
 * would produce. On success, username and avatar changes patch the cached User and push it through
 * updateUserInfo, or ask for a refresh when no user is cached; account deletion closes the session
 * before reporting success.
 */
package com.baidu.passport;

import android.content.Context;
import android.graphics.Bitmap;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.baidu.passport.entity.ChangeUsername;
import com.baidu.passport.entity.DeleteAccount;
import com.baidu.passport.entity.DeleteOutsideAccount;
import com.baidu.passport.entity.UploadAvatar;
import com.baidu.passport.entity.UploadToken;
import com.baidu.passport.entity.User;
import com.baidu.passport.net.NetService;

public class UserInfoModifier {
	/**
	 * 修改用户名
	 * 
	 * @param context
	 * @param username
	 * @param handler
	 */
	public static void modifyUsername(final Context context,
			final String username, final NetHandler<ChangeUsername> handler) {
		if (SessionManager.getSession(context).isOpened()) {
			NetService.changeUsername(SessionManager.getSession(context)
					.getSessionId(), username,
					new NetHandler<ChangeUsername>() {
						@Override
						public void onFailure(NetResult result, Object obj) {
							handler.onFailure(result, obj);
						}

						@Override
						public void onFinish(Object obj) {
							super.onFinish(obj);
							handler.onFinish(obj);

						}

						@Override
						public void onStart(Object obj) {
							super.onStart(obj);
							handler.onStart(obj);
						}

						@Override
						public void onSuccess(NetResult result,
								ChangeUsername data, Object object) {
							// The user is patched only after the server accepts the new name, so a
							// failed request leaves local info unchanged.
							User user = SessionManager.getSession(context)
									.getUserInfo();
							if (user == null) {
								SessionManager.getSession(context)
										.refreshUserInfo();
							} else {
								// Changes the cached User object itself before passing it to
								// updateUserInfo.
								user.userName = username;
								SessionManager.getSession(context)
										.updateUserInfo(user);
							}
							handler.onSuccess(result, data, object);
						}
					});
		} else {
			handler.onStart(null);
			// No request is sent; callers see code -20 with the message "login first".
			handler.onFailure(new NetResult(-20, "login first"), null);
			handler.onFinish(null);
		}
	}

	/**
	 * 换头像
	 * 
	 * @param context
	 * @param bitmap
	 * @param handler
	 */
	public static void modifyAvatar(final Context context,
			final Bitmap bitmap, final NetHandler<UploadAvatar> handler) {
		if (SessionManager.getSession(context).isOpened()) {
			// Two steps: fetch an upload token, then upload the bitmap with it; the caller's
			// handler follows only the second step unless the first one fails.
			NetService.requestUploadToken(SessionManager.getSession(context)
					.getSessionId(), new NetHandler<UploadToken>() {
				@Override
				public void onFailure(NetResult statusObject, Object object) {
					// The token handler doesn't pass on onStart or onFinish, so on this failure
					// the caller's start and finish are called here to complete its lifecycle.
					handler.onStart(object);
					handler.onFailure(statusObject, object);
					handler.onFinish(object);
				}

				@Override
				public void onSuccess(NetResult statusObject,
						UploadToken uploadToken, Object object) {
					// uploadToken.result is the token handed to the upload.
					NetService.uploadImage(bitmap, uploadToken.result,
							new NetHandler<UploadAvatar>() {
								@Override
								public void onFailure(NetResult result,
										Object obj) {
									handler.onFailure(result, obj);
								}

								@Override
								public void onFinish(Object obj) {
									super.onFinish(obj);
									handler.onFinish(obj);
								}

								@Override
								public void onStart(Object obj) {
									super.onStart(obj);
									handler.onStart(obj);
								}

								@Override
								public void onSuccess(NetResult result,
										UploadAvatar data, Object obj) {
									User user = SessionManager.getSession(
											context).getUserInfo();
									if (user == null) {
										SessionManager.getSession(context)
												.refreshUserInfo();
									} else {
										// Points the portrait at the uploaded image and clears the
										// default-portrait flag.
										user.portrait = data.url;
										user.portrait_default = 0;
										SessionManager.getSession(context)
												.updateUserInfo(user);
									}
									handler.onSuccess(result, data, obj);
								}
							});

				}

			});
		} else {
			handler.onStart(null);
			handler.onFailure(new NetResult(-20, "login first"), null);
			handler.onFinish(null);
		}
	}

	/**
	 * 删除账号
	 * 
	 * @param context
	 * @param handler
	 */
	public static void deleteAccount(final Context context, User user,
			final NetHandler<DeleteAccount> handler) {
		if (SessionManager.getSession(context).isOpened()) {
			// 绑定手机号
			if (user.mobile != null && user.mobile.length() != 0) {
				NetService.deleteAccount(SessionManager.getSession(context)
						.getSessionId(), user.country,
						new NetHandler<DeleteAccount>() {
							@Override
							public void onFailure(NetResult result, Object obj) {
								handler.onFailure(result, obj);
							}

							@Override
							public void onFinish(Object obj) {
								super.onFinish(obj);
								handler.onFinish(obj);

							}

							@Override
							public void onStart(Object obj) {
								super.onStart(obj);
								handler.onStart(obj);
							}

							@Override
							public void onSuccess(NetResult result,
									DeleteAccount data, Object obj) {
								// The session's disconnect flow is started before the caller is
								// told of success.
								SessionManager.getSession(context).close();
								handler.onSuccess(result, data, obj);
							}
						});
			} else { // 非绑定手机号删除账号
				NetService.deleteOutsideAccount(SessionManager
						.getSession(context).getSessionId(),
						new NetHandler<DeleteOutsideAccount>() {
							@Override
							public void onFailure(NetResult result, Object obj) {
								handler.onFailure(result, obj);
							}

							@Override
							public void onFinish(Object obj) {
								super.onFinish(obj);
								handler.onFinish(obj);
							}

							@Override
							public void onStart(Object obj) {
								super.onStart(obj);
								handler.onStart(obj);
							}

							@Override
							public void onSuccess(NetResult result,
									DeleteOutsideAccount data, Object obj) {
								SessionManager.getSession(context).close();
								// The outside deletion returns a different type, so a
								// DeleteAccount with result true is built to give callers one
								// success shape.
								DeleteAccount dda = new DeleteAccount();
								dda.result = true;
								handler.onSuccess(result, dda, obj);
							}
						});

			}
		} else {
			handler.onStart(null);
			handler.onFailure(new NetResult(-20, "login first"), null);
			handler.onFinish(null);
		}
	}

}
