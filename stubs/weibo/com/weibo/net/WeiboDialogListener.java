// Stand-in for the Weibo SDK's sign-in callbacks (the SDK can't be had here).
package com.weibo.net;

import android.os.Bundle;

public interface WeiboDialogListener {
	public void onComplete(Bundle values);

	public void onWeiboException(WeiboException e);

	public void onError(DialogError e);

	public void onCancel();
}
