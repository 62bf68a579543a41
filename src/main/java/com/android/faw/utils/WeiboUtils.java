/*
 * Wraps the Weibo client's request call for users/show, using the stored context and the client's
 * current access token.
 */
package com.android.faw.utils;

import android.content.Context;
import android.os.Bundle;

import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

/**
 * Weibo API calls made with the signed-in account's token.
 */
public class WeiboUtils {
	private Context context;

	public WeiboUtils(Context context) {
		this.context = context;
	}

	/** users/show for uid: the JSON text, or null when the call fails. */
	public String userShow(Weibo weibo, String uid) {
		Bundle params = new Bundle();
		params.putString("uid", uid);
		try {
			// Any WeiboException ends in null, so callers must check for it.
			return weibo.request(context, Weibo.SERVER + "users/show.json",
					params, "GET", weibo.getAccessToken());
		} catch (WeiboException e) {
			e.printStackTrace();
			return null;
		}
	}
}
