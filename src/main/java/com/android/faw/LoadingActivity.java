/*
 * Shows a loading screen for one second, then routes by the "first" key in the private "time"
 * preferences. When the key is absent or "yes", it stores "no" and opens Whatsnew; when it is
 * "no", it opens MainDream; in both cases the loading screen finishes.
 */
package com.android.faw;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

public class LoadingActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		
		// A stored value other than "yes" or "no" matches neither branch, so this screen stays
		// open.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				SharedPreferences firstTime = getSharedPreferences("time", MODE_PRIVATE);
				String isFirst = firstTime.getString("first", "yes");

				// 第一次打开显示帮助页面
				if (isFirst.equals("yes")) {
						
					/*---------保存isFirst-----------*/
					SharedPreferences settings = getSharedPreferences("time", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("first", "no");
					// commit writes synchronously, so the flag is saved before the next screen
					// starts.
					editor.commit();
						
					Intent intent = new Intent(LoadingActivity.this,Whatsnew.class);
					startActivity(intent);
					LoadingActivity.this.finish();
					
				} else if (isFirst.equals("no")) {
					Intent intent = new Intent(LoadingActivity.this,MainDream.class);
					startActivity(intent);
					LoadingActivity.this.finish();
				}
			}
		}, 1000);
	}
}
