/*
 * Shows one dream fetched from the server and lets the user open a share page for it. Each
 * onResume shows a progress dialog and starts a worker thread. That thread posts the dream id held
 * in MoreDreamActivity, parses the JSON reply into the string fields, downloads the photo and
 * avatar bitmaps, and then sends DETAIL_SUCCESS or DETAIL_FAIL to the handler. The handler runs on
 * the UI thread. It either fills the views through setData, which also builds shareContent, or
 * shows a toast, and it dismisses the progress dialog in both cases. The worker writes the fields,
 * and setData reads them only after the message arrives.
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

public class MyDetailActivity extends Activity {
	private TextView detail_userid;
	private TextView detail_title;
	private TextView detail_time;
	private TextView detail_ticket_num;
	private ImageView detail_photo;
	private ImageView detail_head;
	Button detail_back;
	private Button detail_share;
	
	Thread thread;
	String strResult;
	String shareContent;
	
	/**
	 * Message codes the fetch thread sends to the handler; the handler only needs the two values
	 * to differ.
	 */
	protected final int DETAIL_FAIL = 0;
	protected final int DETAIL_SUCCESS = 1;
	
	String content;
	String images;
	String dream_date;
	String votes;
	String avatar;
	String display_name;
	String dream_id;
	String voteResult;
	Bitmap photo, head;

	private ProgressDialog loginDialog;
	
	/**
	 * Built in a field initializer on the UI thread, so handleMessage runs there and may touch
	 * views after the worker thread posts its result.
	 */
	private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case DETAIL_FAIL:
            	Toast.makeText(MyDetailActivity.this, "刷新失败", Toast.LENGTH_LONG).show();
                break;
            case DETAIL_SUCCESS:
            	setData();
            	break;

            }
            // The dialog shown by initDialog is closed on success and failure alike; the null
            // check matters because onDestroy clears the field.
            if (loginDialog != null && loginDialog.isShowing()) {
	             loginDialog.dismiss();
            }
	 	}
	};
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydetail_dream);
        
        detail_head = (ImageView) findViewById(R.id.detail_head);
        detail_userid = (TextView) findViewById(R.id.detail_userid);
        detail_title = (TextView) findViewById(R.id.detail_title);
        detail_time = (TextView) findViewById(R.id.detail_time);
        detail_photo = (ImageView) findViewById(R.id.detail_photo);
        detail_share = (Button)findViewById(R.id.detail_share);
        detail_ticket_num = (TextView) findViewById(R.id.detail_ticket_num);
        detail_back = (Button) findViewById(R.id.detail_back);
        
        // A touch listener rather than a click listener: it swaps the pressed background on down,
        // restores it on up, then closes the screen; returning true consumes every event.
        detail_back.setOnTouchListener(new View.OnTouchListener() { 		
		    	public boolean onTouch(View v, MotionEvent event) {
		    		if (event.getAction() == MotionEvent.ACTION_DOWN){
		    			v.setBackgroundResource(R.drawable.go_back_down);
    		        } else if(event.getAction() == MotionEvent.ACTION_UP){
    		        	v.setBackgroundResource(R.drawable.go_back); 		        	
    		        	MyDetailActivity.this.finish();
    		        }  	           
		           return true;
		           };		    		  		
		     });
        
        detail_share.setOnTouchListener(new View.OnTouchListener() { 		
		    	public boolean onTouch(View v, MotionEvent event) {
		    		if (event.getAction() == MotionEvent.ACTION_DOWN){
		    			v.setBackgroundResource(R.drawable.green_btn_bg_down);
    		        } else if(event.getAction() == MotionEvent.ACTION_UP){
    		        	v.setBackgroundResource(R.drawable.green_btn_bg); 
    		        	// shareContent is the share URL built in setData; there is none until the
    		        	// dream has loaded.
    		        	if (shareContent != null) {
    		        		Uri uri = Uri.parse(shareContent);
    		        		Intent it = new Intent(Intent.ACTION_VIEW, uri);
    		        		startActivity(it);
    		        	}
    		        }  	           
		           return true;
		           };
		     });
        
    }
    
    /**
     * The detail is refetched every time the activity returns to the foreground, and each resume
     * starts a new thread.
     */
    protected void onResume(){
    	initData();
    	super.onResume();
    }
    
    public void initData(){
    	initDetail();
    }
    
    public void initDetail(){
    	initDialog();
		thread = new Thread(runnable);
    	thread.start();
    }
    
    /**
     * The progress dialog is created once, reused, and shown again for every fetch.
     */
    public void initDialog(){
		if(loginDialog == null){
			loginDialog = new ProgressDialog(this);
			loginDialog.setMessage("正在发送");
			loginDialog.setIndeterminate(false);
			loginDialog.setCancelable(true);
		}
		if(loginDialog != null){
			loginDialog.show();
		}
	}
    
    /**
     * Runs on the UI thread only after DETAIL_SUCCESS. That message is sent only once every
     * getString call has succeeded, so content and avatar are set by then.
     */
    public void setData(){
    	detail_userid.setText(display_name);
    	detail_title.setText(content);
    	detail_time.setText(dream_date);
    	detail_ticket_num.setText(votes);
    	BitmapDrawable bd = new BitmapDrawable(photo);
    	detail_photo.setBackgroundDrawable(bd);
    	
    	// An avatar naming a bundled picture uses the local drawable, and the first match wins.
    	// Any other value is treated as a URL, downloaded by the fetch thread.
    	if(avatar.indexOf("user_2") != -1){
    		detail_head.setBackgroundResource(R.drawable.user_2);
		} else if(avatar.indexOf("user_3") != -1){
			detail_head.setBackgroundResource(R.drawable.user_3);
		} else if(avatar.indexOf("user_default") != -1){
			detail_head.setBackgroundResource(R.drawable.user_default);
		} else {
			detail_head.setImageBitmap(head);
		}
    	
    	// the share title only quotes the first 16 characters of the dream
    	if(content.length()>16){
    		// For example, a 20-character dream keeps only characters 0 to 15.
    		shareContent = content.substring(0, 16);
    	} else {
    		shareContent = content;
    	}
    	// The title text is already URL-encoded (%23 is '#', %20 a space, %40 '@'). shareContent
    	// is encoded as it is inserted.
    	shareContent = "http://service.weibo.com/share/share.php?title=我在某品牌%23驱动梦想生活%23活动中发布了梦想：“"+ Uri.encode(shareContent) +"”。现在参与活动，30台汽车大奖、6个微电影出演机会及每天200张充值卡等你拿，快来给我的梦想投票吧！%20%40某品牌驱动梦想生活&url=http://www.dream-campaign.example/?friend_id=5461&pic=http://www.dream-campaign.example/images/dream_default_img.jpg";
    }
    
    /**
     * Posts the id synchronously on the calling thread. A reply whose status string equals "true"
     * gives the success text, and any other value gives the failure text, which is then shown in
     * an alert. Any exception is only printed, and no alert appears.
     */
    public void vote(String dream_id){
		Map<String, String> params = new HashMap<String, String>();
		params.put("dream_id", dream_id);
		
		try {
	         byte[] getByte = SocketHttpRequester.postFromHttpClient(URLHelper.vote, params, "UTF-8");
	         String strResult = new String(getByte);
	         JSONObject obj = new JSONObject(strResult);
	         if(obj.getString("status").equals("true")){
	        	 voteResult = "投票成功！";
	         } else {
	        	 voteResult = "投票失败！";
	         }
	         initDialog(voteResult);
	       } catch (Exception e) {
	         e.printStackTrace();
	       }
    }
    
    /**
     * An overload separate from the no-argument progress initDialog: a one-button alert that shows
     * the vote result text.
     */
    public void initDialog(String voteResult){
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
        .setMessage(voteResult)
        .setIcon(android.R.drawable.ic_dialog_info)
        .setPositiveButton("确定", 
        		new DialogInterface.OnClickListener() {
           
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
        });
		builder.create().show();
	}
    
    /**
     * Returns null when anything fails. This includes an avatar that is not a valid URL, such as
     * the name of a bundled picture, which setData then ignores in favour of the local drawable.
     */
    public Bitmap getNetImage(String url){
    	Bitmap bmp = null;
    	try {
    		URL picUrl = new URL(url);
    		URLConnection conn = picUrl.openConnection();
    		conn.setDoInput(true);
    		conn.connect();
    		InputStream is = conn.getInputStream();
    		bmp = BitmapFactory.decodeStream(is);
    		is.close();
    	} catch (Exception e) {
    		
    	}
    	return bmp;
    }
    
    /**
     * The worker thread's body. It reads the static MoreDreamActivity.dream_id, so that value must
     * be set before this screen resumes.
     */
    private Runnable runnable = new Runnable() {                          
        @Override
        public void run() {
          Map<String, String> params = new HashMap<String, String>();
          params.put("dream_id", MoreDreamActivity.dream_id);
          
          try {
            byte[] getByte = SocketHttpRequester.postFromHttpClient(URLHelper.dream_info, params, "UTF-8");
			strResult = new String(getByte);
			JSONObject obj = new JSONObject(strResult);
			// Any missing key or bad JSON throws and is reported as DETAIL_FAIL.
			if(obj.getBoolean("status")){
				// getString returns a nested object as its JSON text, so re-parsing it works
				// whether dream_info arrives as an object or as an encoded string.
				String temp = obj.getString("dream_info");
				JSONObject dream = new JSONObject(temp);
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
				handler.sendEmptyMessage(DETAIL_SUCCESS);
	    	} else {
	    		handler.sendEmptyMessage(DETAIL_FAIL);
	    	}
          	
          } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DETAIL_FAIL);
          } 
       }
   };
   
   /**
    * The dialog is dismissed so its window does not outlive the activity, and it is nulled so a
    * late handler message skips the dismiss.
    */
   protected void onDestroy(){
    	if (loginDialog != null) {
    		loginDialog.dismiss();
    	}
    	loginDialog = null;
    	super.onDestroy();
    }
}
