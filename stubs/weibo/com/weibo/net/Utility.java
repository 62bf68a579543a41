// Stand-in for the Weibo SDK's Utility (the SDK can't be had here).
package com.weibo.net;

public class Utility {
	private static Oauth2AccessTokenHeader auth;

	public static void setAuthorization(Oauth2AccessTokenHeader header) {
		auth = header;
	}
}
