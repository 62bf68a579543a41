// Stand-in for the Weibo SDK's AccessToken (the SDK can't be had here).
package com.weibo.net;

public class AccessToken {
	private final String token;
	private final String secret;
	private String expiresIn;

	public AccessToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public String getToken() {
		return token;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}
}
