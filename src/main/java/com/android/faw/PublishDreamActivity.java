/*
 * Lets a member type a dream and a keyword, post them to the publish address and see a toast with
 * the outcome. Releasing the send button copies both fields into content and keyword on the UI
 * thread. A new thread then runs publishRunnable, which posts them through SocketHttpRequester and
 * reports back to handler by message. The handler runs on the main thread, so only it touches the
 * views once the request has finished.
 */
package com.android.faw;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.faw.utils.SocketHttpRequester;
import com.android.faw.utils.URLHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The publish tab: sends a dream's text and keyword for the signed-in member.
 */
public class PublishDreamActivity extends Activity {

	/**
	 * Message codes that publishRunnable passes to handler as msg.what.
	 */
	protected static final int PUBLISH_SUCCESS = 0;
	protected static final int PUBLISH_FAIL = 1;
	private EditText publish_content, publish_key;
	private Button publish_send, publish_clear, publish_close;
	private String content, keyword;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PUBLISH_SUCCESS:
				Toast.makeText(PublishDreamActivity.this, "发布成功！",
						Toast.LENGTH_LONG).show();
				// Both fields are emptied only after the server accepts the dream, so a failed
				// post keeps the text for another try.
				publish_content.setText("");
				publish_key.setText("");
				break;
			case PUBLISH_FAIL:
				Toast.makeText(PublishDreamActivity.this, "发布失败！",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_dream);
		publish_content = (EditText) findViewById(R.id.publish_content);
		publish_key = (EditText) findViewById(R.id.publish_key);
		publish_send = (Button) findViewById(R.id.publish_send);
		publish_clear = (Button) findViewById(R.id.publish_clear);
		publish_close = (Button) findViewById(R.id.publish_close);

		// The listener does the whole button job: it swaps in the pressed background on down and
		// acts on up. Returning true consumes every event, so no click listener would run.
		publish_send.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.blue_btn_bg_down);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.blue_btn_bg);
					content = publish_content.getText().toString();
					keyword = publish_key.getText().toString();
					// Only an empty content is refused; an empty keyword is still sent.
					if (content.equals("")) {
						Toast.makeText(PublishDreamActivity.this, "输入不能为空",
								Toast.LENGTH_SHORT).show();
					} else {
						// Each release starts its own thread, so two quick releases send two
						// posts.
						new Thread(publishRunnable).start();
					}
				}
				return true;
			}
		});

		publish_clear.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.grey_btn_bg_down);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.grey_btn_bg);
					// Only the content field is cleared; the keyword stays.
					publish_content.setText("");
				}
				return true;
			}
		});

		// 回到梦想列表
		publish_close.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					MainDream.rb_more.performClick();
				}
				return true;
			}
		});
	}

	/**
	 * Runs off the UI thread and reads the content and keyword fields that were set just before it
	 * started.
	 */
	private Runnable publishRunnable = new Runnable() {
		public void run() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("content", content);
			params.put("keyword", keyword);
			try {
				byte[] getByte = SocketHttpRequester.postFromHttpClient(
						URLHelper.publish, params, "UTF-8");
				JSONObject obj = new JSONObject(new String(getByte));
				// The reply must be JSON with a boolean status. A missing status throws, and like
				// a network error or a non-200 status from the requester it ends in PUBLISH_FAIL.
				if (obj.getBoolean("status"))
					handler.sendEmptyMessage(PUBLISH_SUCCESS);
				else
					handler.sendEmptyMessage(PUBLISH_FAIL);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(PUBLISH_FAIL);
			}
		}
	};
}
