/*
 * Backs a list of the user's dreams with the "cards" array from a paged JSON reply. The
 * constructor parses the first page and records pageNums. addJsonArray appends further pages only
 * when their number appears in pageNums. getView binds each card's votes, content and date to a
 * recycled row. It stores a share URL and the dream_id as tags on two buttons, whose touch
 * listeners open the share page or call MoreDreamActivity.searchMyDream.
 */
package com.android.faw;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDreamAdapter extends BaseAdapter {
	/**
	 * Holds the last item returned by getItem; if a lookup fails, getItem returns this earlier
	 * item.
	 */
	private JSONObject obj;	
	
	public JSONArray array;
	public int count;
	public String pageNums;
	/**
	 * Static, so every new adapter replaces the inflater for all instances.
	 */
	private static LayoutInflater inflater = null;
	private Activity activity;

	/**
	 * On a parse error, array is null if pageNums is missing, and getCount then reports 0.
	 */
	public MyDreamAdapter(Activity act, String jsonStr) {
		activity = act;
		inflater = LayoutInflater.from(activity);
		
		try {
			JSONObject obj = new JSONObject(jsonStr);
			pageNums = obj.getString("pageNums");
			// This empty array survives only when the "cards" lookup on the next line throws.
			array = new JSONArray();
			array = obj.getJSONArray("cards");
			

		} catch (JSONException e) {  
			Log.v("JSON_error",  e.toString());  
		} 
	}
	
	/**
	 * Example: with pageNums "1,2,3", page "2" is appended and page "4" returns -1. The reply is
	 * parsed before the check, so bad JSON returns 0 even for an unknown page.
	 */
	public int addJsonArray(String jsonStr, String page)
	{
		try {
			JSONObject obj = new JSONObject(jsonStr);
	    	JSONArray temp = obj.getJSONArray("cards");
	    	// The page is accepted when it is one of the comma-separated numbers in pageNums.
	    	// Otherwise -1 is returned and nothing is appended.
	    	if(!Arrays.asList(pageNums.split(",")).contains(page))
	    		return -1;
	    	
	    	for(int i = 0; i < temp.length(); i++)
	    	{
	    		array.put(temp.get(i));
	    		// This running total is overwritten by the next getCount, which takes the array
	    		// length.
	    		count++;
	    	}

		} catch (JSONException e) {  
			Log.v("JSON_error",  e.toString());  
		} 
		
		return 0;
	}
    
	@Override
	public int getCount() {
		count = (array != null) ? array.length() : 0;
		return count;
	}

	@Override
	public JSONObject getItem(int position) {
		try {
			obj = (JSONObject) array.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {		
		// Depends on count as last set by getCount; for example, with count 5, position 3 gives 3.
		return position % count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// Only a new row is inflated and its views looked up; recycled rows reuse the ViewHolder
		// stored in the tag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.mydream_list_item, null);
			holder = new ViewHolder();
			holder.mydream_list_title = (TextView) vi.findViewById(R.id.mydream_list_title);
			holder.mydream_list_time = (TextView) vi.findViewById(R.id.mydream_list_time);
			holder.mydream_list_ticket_num = (TextView) vi.findViewById(R.id.mydream_list_ticket_num);
			holder.mydream_list_share = (Button)vi.findViewById(R.id.mydream_list_share);
			holder.mydream_list_same = (Button)vi.findViewById(R.id.mydream_list_same);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder)vi.getTag();
		}
		
		try {
			// Each field is read from a fresh getItem call and cast to String.
			String ticket_num = (String) getItem(position).get("votes");
			String title = (String) getItem(position).get("content");
			String time = (String) getItem(position).get("dream_date");
			String dream_id = (String) getItem(position).get("dream_id");
			holder.mydream_list_ticket_num.setText(ticket_num);
			holder.mydream_list_title.setText(title);
			holder.mydream_list_time.setText(time);
			// the share title only quotes the first 16 characters of the dream
			String shareContent;
			if(title.length()>16){
	    		shareContent = title.substring(0, 16);
	    	} else {
	    		shareContent = title;
	    	}
			
			// The URL is kept on the button, so the shared listener reads the URL of whichever
			// card the recycled row currently shows.
			holder.mydream_list_share.setTag("http://service.weibo.com/share/share.php?title=我在某品牌%23驱动梦想生活%23活动中发布了梦想：“"+ Uri.encode(shareContent) +"”。现在参与活动，30台汽车大奖、6个微电影出演机会及每天200张充值卡等你拿，快来给我的梦想投票吧！%20%40某品牌驱动梦想生活&url=http://www.dream-campaign.example/?friend_id=5461&pic=http://www.dream-campaign.example/images/dream_default_img.jpg");
			
			holder.mydream_list_share.setOnTouchListener(new View.OnTouchListener() {
		             @Override
		             public boolean onTouch(View v, MotionEvent event) {
		            	 if (event.getAction() == MotionEvent.ACTION_DOWN){
		     			        
		    		        	
		    		        } else if(event.getAction() == MotionEvent.ACTION_UP){ 		        	
		    		        	// On release, opens the stored URL with a VIEW intent through the
		    		        	// hosting activity.
		    		        	String shareContent = (String)v.getTag();
		    		        	Uri uri = Uri.parse(shareContent);
		    					Intent it = new Intent(Intent.ACTION_VIEW, uri);
		    					activity.startActivity(it);
		    		        }
		            	 return true;
		               }
			});
			
			// The card's dream_id travels in the tag and is passed to the static searchMyDream
			// when the button is released.
			holder.mydream_list_same.setTag(dream_id);
			holder.mydream_list_same.setOnTouchListener(new View.OnTouchListener() {
		             @Override
		             public boolean onTouch(View v, MotionEvent event) {
		            	 if (event.getAction() == MotionEvent.ACTION_DOWN){
		     			       v.setBackgroundResource(R.drawable.blue_btn_bg2_down);
		    		        } else if(event.getAction() == MotionEvent.ACTION_UP){ 		        	
		    		        	v.setBackgroundResource(R.drawable.blue_btn_bg2); 		        	
		    		        	MoreDreamActivity.searchMyDream(String.valueOf(v.getTag()));		    		        				    		        				    		        	
		    		        }
		            	 return true;
		               }
			});
	        
		} catch (JSONException e) {  
			e.printStackTrace();  
		} 
	
		return vi;
	}
	
	/**
	 * Caches the row's child views so binding skips findViewById on recycled rows.
	 */
	public static class ViewHolder{

		public TextView mydream_list_title;

		public TextView mydream_list_time;

		public TextView mydream_list_ticket_num;
		
		public Button mydream_list_share;
		
		public Button mydream_list_same;
		
	}
	
}
