/*
 * Shows one dream's details and lets the user vote for it or share it. Each onResume shows a
 * progress dialog and starts a thread running runnable. That thread posts the dream id read from
 * MoreDreamActivity.dream_id, parses the reply into the string fields, downloads both pictures and
 * then signals handler. The handler calls setData on the UI thread, which fills the views and
 * builds shareContent. A vote runs vote on its own thread, and the outcome comes back through
 * runOnUiThread to the alert overload of initDialog.
 */
package com.android.faw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.faw.utils.SocketHttpRequester;
import com.android.faw.utils.URLHelper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DetailActivity extends Activity {
	/**
	 * Points to the most recent fetch thread; each onResume replaces it with a new one.
	 */
	Thread thread;
	private ProgressDialog loginDialog;
	/**
	 * Message codes that the fetch thread sends to handler.
	 */
	protected final int DETAIL_FAIL = 0;
	protected final int DETAIL_SUCCESS = 1;
	private ImageView detail_head;
	private TextView detail_userid;
	private TextView detail_time;
	private TextView detail_title;
	private ImageView detail_photo;
	private Button detail_vote;
	private Button detail_share;
	private TextView detail_ticket_num;
	Button detail_back;
	String strResult;
	String content;
	String images;
	String dream_date;
	String votes;
	String avatar;
	String display_name;
	String dream_id;
	String shareContent;
	/**
	 * Written by the vote thread, then read on the UI thread by the Runnable posted with
	 * runOnUiThread.
	 */
	String voteResult;
	String member_id;
	Bitmap photo, head;
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views. It dismisses the progress dialog after either outcome.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DETAIL_SUCCESS:
				setData();
				break;
			case DETAIL_FAIL:
				Toast.makeText(DetailActivity.this, "刷新失败", Toast.LENGTH_LONG)
						.show();
				break;
			}
			if (loginDialog != null && loginDialog.isShowing())
				loginDialog.dismiss();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.detail_dream);
		detail_head = (ImageView) findViewById(R.id.detail_head);
		detail_userid = (TextView) findViewById(R.id.detail_userid);
		detail_title = (TextView) findViewById(R.id.detail_title);
		detail_time = (TextView) findViewById(R.id.detail_time);
		detail_photo = (ImageView) findViewById(R.id.detail_photo);
		detail_vote = (Button) findViewById(R.id.detail_vote);
		detail_share = (Button) findViewById(R.id.detail_share);
		detail_ticket_num = (TextView) findViewById(R.id.detail_ticket_num);
		detail_back = (Button) findViewById(R.id.detail_back);
		// 返回
		detail_back.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.go_back_down);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					v.setBackgroundResource(R.drawable.go_back);
					finish();
				}
				// Returning true consumes the whole gesture, so this listener alone drives the
				// pressed look and triggers the action on release.
				return true;
			}
		});
		detail_vote.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.green_btn_bg_down);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.green_btn_bg);
					new Thread() {
						public void run() {
							// dream_id is the field set by the last successful fetch; before that
							// fetch completes it is still null.
							vote(dream_id);
						}
					}.start();
				}
				return true;
			}
		});
		detail_share.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.green_btn_bg_down);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.green_btn_bg);
					// nothing to share until the dream has loaded
					if (shareContent != null) {
						Uri uri = Uri.parse(shareContent);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						// ACTION_VIEW on an http URL hands it to whichever installed app handles
						// web links.
						startActivity(it);
					}
				}
				return true;
			}
		});
	}

	protected void onResume() {

		// Runs on every resume and before super.onResume, so returning to this screen fetches the
		// dream again and shows the progress dialog again.
		initData();
		super.onResume();
	}

	public void initData() {
		initDetail();

	}

	public void initDetail() {
		initDialog();
		thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * Creates the progress dialog on first use and shows that same instance on later resumes.
	 */
	public void initDialog() {
		if (loginDialog == null) {
			loginDialog = new ProgressDialog(this);
			loginDialog.setMessage("正在发送");
			loginDialog.setIndeterminate(false);
			loginDialog.setCancelable(true);
		}
		if (loginDialog != null)
			loginDialog.show();
	}

	/**
	 * Runs only after the fetch thread has filled the string fields and downloaded the pictures.
	 * getNetImage returns null on any failure, which leaves an empty drawable.
	 */
	public void setData() {
		detail_userid.setText(display_name);
		detail_title.setText(content);
		detail_time.setText(dream_date);
		detail_ticket_num.setText(votes);
		BitmapDrawable bd = new BitmapDrawable(photo);
		detail_photo.setBackgroundDrawable(bd);
		// Avatar values containing user_2, user_3 or user_default map to bundled drawables. Any
		// other value is treated as an image URL, downloaded by the fetch thread.
		if (avatar.indexOf("user_2") != -1) {
			detail_head.setBackgroundResource(R.drawable.user_2);
		} else if (avatar.indexOf("user_3") != -1) {
			detail_head.setBackgroundResource(R.drawable.user_3);
		} else if (avatar.indexOf("user_default") != -1) {
			detail_head.setBackgroundResource(R.drawable.user_default);
		} else {
			detail_head.setImageBitmap(head);

		}
		// Keeps at most the first 16 characters before Uri.encode escapes them for the query
		// string. A 20-character content is cut to its first 16, while a 10-character one stays
		// whole.
		if (content.length() > 16)
			shareContent = content.substring(0, 16);
		else
			shareContent = content;
		shareContent = "http://service.weibo.com/share/share.php?title=我在示例汽车%23驱动梦想生活%23活动中发布了梦想：“"
				+ Uri.encode(shareContent)
				+ "”。现在参与活动，30台汽车大奖、6个微电影出演机会及每天200张充值卡等你拿，快来给我的梦想投票吧！%20%40示例汽车官方&url=http://www.dream-campaign.example/?friend_id=5461&pic=http://www.dream-campaign.example/images/dream_default_img.jpg";
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Map<String, String> params = new HashMap<String, String>();
			String encoding = "UTF-8";
			// The dream shown is taken from the static field in MoreDreamActivity; onCreate does
			// not read the launching intent.
			params.put("dream_id", MoreDreamActivity.dream_id);
			byte[] getByte;
			try {
				getByte = SocketHttpRequester.postFromHttpClient(
						URLHelper.dream_info, params, encoding);
				// Decoded with the platform default charset, independent of the encoding passed
				// for the request parameters.
				strResult = new String(getByte);
				JSONObject obj = new JSONObject(strResult);
				// If a key is missing or the body is not JSON, the exception is caught below and
				// reported as DETAIL_FAIL.
				if (obj.getBoolean("status")) {
					String str = obj.getString("dream_info");
					// dream_info is read as a string and then parsed again as its own JSON object.
					JSONObject dream = new JSONObject(str);
					content = dream.getString("content");
					images = dream.getString("images");
					dream_date = dream.getString("dream_date");
					votes = dream.getString("votes");
					avatar = dream.getString("avatar");
					display_name = dream.getString("display_name");
					dream_id = dream.getString("dream_id");
					// downloaded here, off the UI thread; an avatar naming a bundled picture gives null
					photo = getNetImage(images);
					head = getNetImage(avatar);
					// Sent only after every field and both bitmaps are set, so setData sees a
					// complete record.
					handler.sendEmptyMessage(DETAIL_SUCCESS);
				} else {
					handler.sendEmptyMessage(DETAIL_FAIL);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Network and I/O errors from the request also end here and are reported as
				// DETAIL_FAIL.
				handler.sendEmptyMessage(DETAIL_FAIL);
			}
		}
	};

	/** Runs on the thread that the vote button starts; the result is shown on the UI thread. */
	public void vote(String dream_id) {
		Map<String, String> params = new HashMap<String, String>();
		String encoding = "UTF-8";
		params.put("dream_id", dream_id);
		byte[] getByte;
		try {
			getByte = SocketHttpRequester.postFromHttpClient(URLHelper.vote,
					params, encoding);
			String strResult = new String(getByte);
			JSONObject obj = new JSONObject(strResult);
			// Any status other than the text true yields the failure message, and so does any
			// exception below.
			if (obj.getString("status").equals("true"))
				voteResult = "投票成功！";
			else
				voteResult = "投票失败！";
		} catch (Exception e) {
			e.printStackTrace();
			voteResult = "投票失败！";
		}
		// The alert must be built on the UI thread, so the result is posted there rather than
		// shown from this worker thread.
		runOnUiThread(new Runnable() {
			public void run() {
				initDialog(voteResult);
			}
		});
	}

	/**
	 * Overload of the no-argument initDialog: it shows a one-button alert with the vote outcome
	 * instead of the progress dialog.
	 */
	public void initDialog(String voteResult) {
		AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this)
				.setMessage(voteResult)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Blocking download; its only caller runs it off the UI thread. Returns null if any step
	 * throws, since every exception is swallowed, or if BitmapFactory cannot decode the data.
	 */
	public Bitmap getNetImage(String url) {
		Bitmap bmp = null;
		try {
			URL imgurl = new URL(url);
			URLConnection conn = imgurl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
		}
		return bmp;
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the progress dialog from outliving its window when the activity is
		// destroyed mid-fetch.
		if (loginDialog != null)
			loginDialog.dismiss();
		loginDialog = null;
		super.onDestroy();
	}
}
