/*
 * Lists dreams from a paged server endpoint in a pull-to-refresh list with a "load more" footer,
 * and opens DetailActivity for a tapped item. Each initMoreDream call shows a progress dialog and
 * starts a worker thread that posts the page number. Page 1 builds a new DreamAdapter and later
 * pages are appended; the main-thread handler then installs the adapter and dismisses the dialog.
 * The list, adapter, page counter and failure flag are static. The static search and searchMyDream
 * methods therefore act on the instance created most recently and also reach into MainDream's
 * dialog and drawer.
 */
package com.android.faw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.faw.utils.SocketHttpRequester;
import com.android.faw.utils.URLHelper;
import com.android.faw.widget.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreDreamActivity extends Activity {

	protected static final int UPDATE_SUCCESS = 0;
	protected static final int UPDATE_FAIL = 1;
	private static MyListView lv;
	private static int page;
	private ViewGroup.LayoutParams WClayoutParams, FFlayoutParams;
	private static DreamAdapter ca ;
	public static String title;
	public static String img;
	public static String userid;
	public static String time;
	public static String ticket_num;
	public static String dream_id;
	private static String strResult;
	public static Activity activity;
	/**
	 * Cleared only in onCreate, so after one failed append the flag stays set for the rest of this
	 * activity's life.
	 */
	private static boolean updateIsFail;
	public ProgressDialog loginDialog;
	private Thread updateThread;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WClayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		FFlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		setContentView(R.layout.dream_list);
		// This static reference gives search and searchMyDream a Context for building adapters.
		MoreDreamActivity.activity = MoreDreamActivity.this;
		page = 1;
		updateIsFail = false;
		lv = (MyListView) findViewById(R.id.dream_lv);
		// Pull-to-refresh runs GetDataTask, which resets to page 1 after its delay.
		lv.setonRefreshListener(new MyListView.OnRefreshListener() {
			@SuppressWarnings("deprecation")
			public void onRefresh() {
				// Do work to refresh the list here.
				new GetDataTask().execute();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Hides MainDream's search view before leaving for the detail screen.
				MainDream.search.setVisibility(View.INVISIBLE);
				JSONObject obj = (JSONObject) parent.getItemAtPosition(position);
				// The item's fields are copied into public static fields rather than Intent
				// extras. A missing key throws JSONException, which is caught, and the detail
				// screen is then not started.
				try {
					title = (String) obj.get("content");
					img = (String) obj.get("avatar");
					userid = "用户ID " + (String) obj.get("member_id");
					time = (String) obj.get("dream_date");
					ticket_num = (String) obj.get("votes");
					dream_id = (String) obj.get("dream_id");
					Intent mIntent = new Intent(MoreDreamActivity.this,DetailActivity.class);
					startActivity(mIntent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Builds the footer: a transparent full-size button inside a centered row inside a
		// wrap-content wrapper. The wrapper is stored as the button's tag so the click handler can
		// remove it.
		LinearLayout layout = new LinearLayout(MoreDreamActivity.this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		Button button = new Button(MoreDreamActivity.this);
		button.setText("点击加载更多");
		button.setGravity(Gravity.CENTER_VERTICAL);
		button.setBackgroundColor(Color.TRANSPARENT);
		layout.addView(button, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);
		LinearLayout loadingLayout = new LinearLayout(MoreDreamActivity.this);
		loadingLayout.addView(layout, WClayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		button.setTag(loadingLayout);
		if (lv.getFooterViewsCount() == 0) {
			lv.addFooterView(loadingLayout);
		}
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// initMoreDream returns as soon as the worker starts, so updateIsFail here
				// reflects earlier loads, not the page just requested. For example, if page 2
				// fails, the click that asks for page 3 removes the footer.
				page++;
				initMoreDream();
				if (updateIsFail) {
					lv.removeFooterView((LinearLayout) v.getTag());
					}
			}
		});
		initMoreDream();
	}
	
	@Override
	protected void onDestroy() {
		// Closes a dialog that is still showing before the window it belongs to goes away.
		if (loginDialog != null && loginDialog.isShowing())
			loginDialog.dismiss();
		loginDialog = null;
		super.onDestroy();
	}

	public void initMoreDream(){
		initDialog();
		updateSending();
	}
	
	public void initDialog() {
		// Each call creates a new dialog and replaces the field, so only the newest one can still
		// be dismissed through it.
		loginDialog = new ProgressDialog(this);
		loginDialog.setMessage("正在刷新");
		loginDialog.setIndeterminate(false);
		loginDialog.setCancelable(true);
		loginDialog.show();
	}
	
	/**
	 * Pull-to-refresh waits two seconds off the UI thread, then reloads the first page and
	 * closes the refresh header on the UI thread. The result is always null and unused.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<Map<String, String>>> {
		@SuppressWarnings("unchecked")
		protected List<Map<String, String>> doInBackground(Void... params) {
			try {
				// Simulates a background job.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> result) {
			// initMoreDream only starts the worker, so onRefreshComplete closes the header before
			// the reloaded page arrives.
			page = 1;
			initMoreDream();
			// Call onRefreshComplete when the list has been refreshed.
			lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	private void updateSending() {
		// Starts a new thread for each load; that thread reads the static page value at the time
		// it runs.
		updateThread = new Thread(updateRunnable);
		updateThread.start();
	}
	
	/**
	 * Created on the main thread, so handleMessage runs where the adapter and list may be touched.
	 * The dialog is dismissed after either result, unless the activity is gone and took it along.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
				case UPDATE_SUCCESS:
					ca.notifyDataSetChanged();
					lv.setAdapter(ca);
					break;
				case UPDATE_FAIL:
					Toast.makeText(MoreDreamActivity.this, "刷新失败！", Toast.LENGTH_LONG).show();
			}
			if (loginDialog != null)
				loginDialog.dismiss();
		}
	};
	
	/**
	 * Page 1 replaces the adapter; later pages are appended on the UI thread, where the list reads
	 * the adapter, and a nonzero addJsonArray result marks a failure so the next footer click
	 * removes the footer. An exception is reported as UPDATE_FAIL.
	 */
	private Runnable updateRunnable = new Runnable() {
		public void run() {
			Map<String, String> params = new HashMap<String,String>();
			params.put("p", page + "");
			try {
				byte[] getByte = SocketHttpRequester.postFromHttpClient(URLHelper.dream_list, params, "UTF-8");
				strResult = new String(getByte);
				int getPageState;
				if(page == 1){
					ca = new DreamAdapter(MoreDreamActivity.this, strResult);
				}else{
					final String cards = strResult;
					final String pageNum = String.valueOf(page);
					// The append runs as a FutureTask on the UI thread, and get() blocks this
					// worker until it has run. An exception thrown by addJsonArray comes back as
					// an ExecutionException and is reported by the catch below.
					FutureTask<Integer> append = new FutureTask<Integer>(new Callable<Integer>() {
						public Integer call() {
							return ca.addJsonArray(cards, pageNum);
						}
					});
					runOnUiThread(append);
					getPageState = append.get();
					if(getPageState != 0){
						handler.sendEmptyMessage(UPDATE_FAIL);
						updateIsFail = true;
						// Returning here skips the UPDATE_SUCCESS message, so the adapter is not
						// set again after a failed append.
						return;
					}
				}
				handler.sendEmptyMessage(UPDATE_SUCCESS);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(UPDATE_FAIL);
			}
		}
	};

	/**
	 * Lists the first page of matches, resetting the list's page counter. Keywords are sent only
	 * when MainDream.searchKey is non-empty; the value sent is the argument.
	 */
	public static void search(String searchKey) {
		page = 1;
		Map<String, String> params = new HashMap<String,String>();
		params.put("p", page + "");
		if(!MainDream.searchKey.equals("")){
			params.put("keywords", searchKey);
		}
		try {
			byte[] getByte = SocketHttpRequester.postFromHttpClient(URLHelper.dream_list, params, "UTF-8");
			strResult = new String(getByte);
			int getPageState;
			if(page == 1){
				ca = new DreamAdapter(activity, strResult);
			}else{
				getPageState = ca.addJsonArray(strResult,String.valueOf(page));
				if(getPageState != 0){
					updateIsFail = true;
					return;
				}
			}
			// On success, MainDream's dialog is dismissed and its drawer closed; on an exception
			// only the stack trace is printed, and both stay as they were. No thread is started
			// here, so the requests run on whichever thread calls this method.
			ca.notifyDataSetChanged();
			lv.setAdapter(ca);
			if(MainDream.loginDialog != null){
				MainDream.loginDialog.dismiss();
			}
			MainDream.mDrawer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Makes two requests: the first fetches the keyword stored for the dream, and the second loads
	 * the first page of the list filtered by it, which replaces the adapter.
	 */
	public static void searchMyDream(String dream_id) {
		Map<String, String> params = new HashMap<String,String>();
		params.put("dream_id", dream_id);
		try {
			byte[] getByte = SocketHttpRequester.postFromHttpClient(URLHelper.sameQuery, params, "UTF-8");
			strResult = new String(getByte);
			JSONObject jsonObject = new JSONObject(strResult);
			// getString throws JSONException when the response has no keyword, which ends the
			// method before the second request.
			String keyword = jsonObject.getString("keyword");
			System.out.println(keyword);
			page = 1;
			Map<String, String> params1 = new HashMap<String,String>();
			params1.put("p", page + "");
			params1.put("keywords", keyword);
			getByte = SocketHttpRequester.postFromHttpClient(URLHelper.dream_list, params1, "UTF-8");
			strResult = new String(getByte);
			ca = new DreamAdapter(activity, strResult);
			ca.notifyDataSetChanged();
			lv.setAdapter(ca);
			if(MainDream.loginDialog != null){
				MainDream.loginDialog.dismiss();
			}
			MainDream.mDrawer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and asks for confirmation instead of closing; only the dialog's
		// positive button finishes the activity. Other keys get default handling.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("点退出");
			flag = true;
			showExit();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	public void showExit(){
		new AlertDialog.Builder(this)
		.setTitle("退出确认")
		.setMessage("确定退出程序？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		})
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton) {
				MoreDreamActivity.this.finish();
			}
		}).show();
	}
}
