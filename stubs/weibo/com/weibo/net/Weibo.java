// Stand-in for the Weibo SDK's Weibo class (a sign-in service that can't be had here): it signs in
// one local account without a web page and answers users/show for it.
package com.weibo.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Weibo {
	public static final String SERVER = "https://api.weibo.com/2/";
	/** The stand-in account. */
	static final String UID = "1000001";
	static final String SCREEN_NAME = "微博用户";

	private static Weibo instance;
	private String appKey, appSecret, redirectUrl;
	private AccessToken accessToken;
	private String issuedToken;

	public static synchronized Weibo getInstance() {
		if (instance == null)
			instance = new Weibo();
		return instance;
	}

	public void setupConsumerConfig(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public void setAccessToken(AccessToken token) {
		accessToken = token;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	/** Signs the stand-in account in and calls the listener on the UI thread. */
	public void authorize(Activity activity, final WeiboDialogListener listener) {
		issuedToken = UUID.randomUUID().toString().replace("-", "");
		final Bundle values = new Bundle();
		values.putString("access_token", issuedToken);
		values.putString("expires_in", "86400");
		values.putString("uid", UID);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	/**
	 * Answers users/show.json for the signed-in account; avatar_large is a picture on the
	 * campaign server replacement (system property dream.server).
	 */
	public String request(Context context, String url, Bundle params,
			String httpMethod, AccessToken token) throws WeiboException {
		if (!url.equals(SERVER + "users/show.json"))
			throw new WeiboException("unsupported request: " + url);
		if (token == null || !token.getToken().equals(issuedToken))
			throw new WeiboException("invalid access_token");
		if (!UID.equals(params.getString("uid")))
			throw new WeiboException("User does not exists!");
		String avatar = System.getProperty("dream.server",
				"http://127.0.0.1:8080/") + "images/weibo_avatar.png";
		return "{\"id\":" + UID + ",\"idstr\":\"" + UID
				+ "\",\"screen_name\":\"" + SCREEN_NAME
				+ "\",\"avatar_large\":\"" + avatar + "\"}";
	}
}
