// Stand-in for the Weibo SDK's WeiboException (the SDK can't be had here).
package com.weibo.net;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
