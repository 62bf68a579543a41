// Stand-in for the Weibo SDK's DialogError (the SDK can't be had here).
package com.weibo.net;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
