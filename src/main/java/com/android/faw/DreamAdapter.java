/*
 * Backs a list of dream cards held in a JSONArray parsed from a server reply, and addJsonArray
 * appends further pages to that array. getView binds each card's avatar, vote count, text, name
 * and date to a recycled row. It also wires the row's three buttons: vote passes the row's id to
 * MainDream, share opens a share URL built from the card text, and publish clicks MainDream's
 * publish button. getCount refreshes count from the array, and getItemId depends on that value.
 */
package com.android.faw;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.faw.utils.ImageLoader2;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DreamAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Static, so each new adapter replaces the inflater used by all instances.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader2 imageLoader;

	public JSONArray array;
	/**
	 * Cached by getCount and read by getItemId. addJsonArray also increments it, but the next
	 * getCount resets it to the array length.
	 */
	public int count;
	private JSONObject obj;
	/**
	 * Comma-separated list of page numbers, such as 1,2,3, that addJsonArray accepts.
	 */
	public String pageNums;
	Dialog loginDialog;
	ProgressDialog pDialog;
	String voteResult;
	Thread voteThread;
	/**
	 * Overwritten by every getView call, so it holds the id of the row bound last, not the row
	 * that was tapped.
	 */
	String dream_id;

	public DreamAdapter(Activity a, String jsonStr) {
		this.activity = a;
		inflater = LayoutInflater.from(activity);
		imageLoader = new ImageLoader2(activity.getApplicationContext());
		try {

			JSONObject dreamObj = new JSONObject(jsonStr);
			pageNums = dreamObj.getString("pageNums");
			array = new JSONArray();
			// If pageNums is missing, the exception skips this line, leaving array null and
			// getCount at 0. If only cards is missing, the empty array from the line above
			// remains.
			array = dreamObj.getJSONArray("cards");

		} catch (JSONException e) {
			Log.v("JSON_error", e.toString());
		}
		dream_id = "";
	}

	/**
	 * Appends a page's cards only when page is one of the comma-separated numbers in pageNums.
	 * Returns -1 when it is not, and 0 after appending or on a parse error.
	 */
	public int addJsonArray(String jsonStr, String page) {
		try {

			JSONObject dreamObj = new JSONObject(jsonStr);
			JSONArray tempArray = dreamObj.getJSONArray("cards");
			// Exact string match against the split pieces. With pageNums 1,2,3, page 2 appends
			// every card and returns 0, while page 4 returns -1 and adds nothing.
			if (Arrays.asList(pageNums.split(",")).contains(page)) {
				for (int i = 0; i < tempArray.length(); i++) {
					array.put(tempArray.get(i));
					count++;
				}
				return 0;
			} else {
				return -1;
			}
		} catch (JSONException e) {
			Log.v("JSON_error", e.toString());
		}
		return 0;
	}

	@Override
	public int getCount() {
		// A null array, left by a failed constructor parse, is reported as an empty list.
		if (array != null)
			count = array.length();
		else
			count = 0;

		return count;
	}

	public JSONObject getItem(int position) {
		try {
			// The result is also kept in obj, so a failed lookup returns the card fetched by the
			// previous call.
			obj = (JSONObject) array.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		// position is below count in normal use, so this returns position itself, for example 3
		// when count is 10.
		return position % count;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are cached in a ViewHolder stored as the tag.
		if (convertView == null) {

			vi = inflater.inflate(R.layout.dream_list_item, null);
			holder = new ViewHolder();

			holder.dream_list_head = (ImageView) vi
					.findViewById(R.id.dream_list_head);
			holder.dream_list_ticket_num = (TextView) vi
					.findViewById(R.id.dream_list_ticket_num);
			holder.dream_list_title = (TextView) vi
					.findViewById(R.id.dream_list_title);
			holder.dream_list_userid = (TextView) vi
					.findViewById(R.id.dream_list_userid);
			holder.dream_list_time = (TextView) vi
					.findViewById(R.id.dream_list_time);

			holder.dream_list_vote = (Button) vi
					.findViewById(R.id.dream_list_vote);
			holder.dream_list_share = (Button) vi
					.findViewById(R.id.dream_list_share);
			holder.dream_list_publish = (Button) vi
					.findViewById(R.id.dream_list_publish);
			vi.setTag(holder);

		} else {
			holder = (ViewHolder) vi.getTag();
		}

		try {
			// Each value is cast to String. A missing key throws JSONException, caught below, and
			// any views not yet set keep the recycled row's earlier values.
			String img = (String) getItem(position).get("avatar");
			String ticket_num = (String) getItem(position).get("votes");
			String title = (String) getItem(position).get("content");
			String userid = (String) getItem(position).get("display_name");
			String time = (String) getItem(position).get("dream_date");
			dream_id = (String) getItem(position).get("dream_id");
			holder.dream_list_ticket_num.setText(ticket_num);
			holder.dream_list_title.setText(title);
			holder.dream_list_userid.setText(userid);
			holder.dream_list_time.setText(time);
			// Listeners are reset on every bind and the id travels in the tag, so a recycled
			// button always acts on the row it now shows.
			holder.dream_list_vote.setTag(dream_id);
			holder.dream_list_vote.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundResource(R.drawable.green_btn_bg_down);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {

						v.setBackgroundResource(R.drawable.green_btn_bg);
						Toast.makeText(activity, "已投票", Toast.LENGTH_SHORT)
								.show();
						// the row's own dream id is kept in the button tag
						MainDream.dream_id = (String) v.getTag();
						// The id reaches MainDream through its static field before goVote is
						// called.
						MainDream.goVote();
					}
					return true;
				}
			});
			String shareContent;
			// Same 16-character cut and encoding as the detail screen, so both screens produce the
			// same share URL for the same text.
			if (title.length() > 16)
				shareContent = title.substring(0, 16);
			else
				shareContent = title;
			shareContent = "http://service.weibo.com/share/share.php?title=我在示例汽车%23驱动梦想生活%23活动中发布了梦想：“"
					+ Uri.encode(shareContent)
					+ "”。现在参与活动，30台汽车大奖、6个微电影出演机会及每天200张充值卡等你拿，快来给我的梦想投票吧！%20%40示例汽车官方&url=http://www.dream-campaign.example/?friend_id=5461&pic=http://www.dream-campaign.example/images/dream_default_img.jpg";
			holder.dream_list_share.setTag(shareContent);
			holder.dream_list_share.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundResource(R.drawable.green_btn_bg_down);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						v.setBackgroundResource(R.drawable.green_btn_bg);
						String shareContent = (String) v.getTag();
						Uri uri = Uri.parse(shareContent);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(it);
					}
					return true;
				}
			});
			holder.dream_list_publish.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundResource(R.drawable.blue_btn_bg_down);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {

						v.setBackgroundResource(R.drawable.blue_btn_bg);
						// performClick fires MainDream's publish button as if the user had tapped
						// it.
						MainDream.rb_publish.performClick();
					}
					return true;
				}
			});

			// Avatar values containing user_2, user_3 or user_default use bundled drawables. Any
			// other value is treated as an image URL and passed to ImageLoader2 with the row's
			// ImageView.
			if (img.indexOf("user_2") != -1) {
				holder.dream_list_head.setBackgroundResource(R.drawable.user_2);

			} else if (img.indexOf("user_3") != -1) {
				holder.dream_list_head.setBackgroundResource(R.drawable.user_3);

			} else if (img.indexOf("user_default") != -1) {
				holder.dream_list_head
						.setBackgroundResource(R.drawable.user_default);

			} else {
				imageLoader.DisplayImage(img, activity, holder.dream_list_head);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vi;
	}

	/**
	 * Holds a row's child views so that findViewById runs only when the row is first inflated.
	 */
	public static class ViewHolder {
		public ImageView dream_list_head;
		public TextView dream_list_userid;
		public TextView dream_list_ticket_num;
		public TextView dream_list_time;
		public TextView dream_list_title;

		public Button dream_list_vote;
		public Button dream_list_share;
		public Button dream_list_publish;
	}

}
