/*
 * Shows a reminder dialog with no layout of its own. Its single confirm button opens MainDream and
 * then finishes this activity, so going back does not return to the reminder.
 */
package com.android.faw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class AlarmActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setTitle("梦想提醒")
				.setMessage("又是一个月的开始，快去驱动梦想生活看看你的梦想是否实现了吧")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent i = new Intent(AlarmActivity.this,
										MainDream.class);

								startActivity(i);
								AlarmActivity.this.finish();
							}
						}).create().show();
	}
}
