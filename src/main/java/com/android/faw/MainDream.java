/*
 * Hosts the tab screen and the account drawer. onCreate schedules a monthly reminder alarm, builds
 * three tabs, and restores a saved local or Weibo sign-in from the "user" and "sina" preference
 * files. selectLayout rebuilds the drawer content for the static currentState, which is the
 * signed-out page, the register form or the signed-in page. Each network action shows the shared
 * ProgressDialog, runs one Runnable on a fresh thread that posts a form to a URLHelper endpoint,
 * and reports back to handler with one message code. handler shows the result on the UI thread and
 * then always dismisses the dialog. Row vote buttons reach the live instance through the static
 * current field.
 */
package com.android.faw;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.faw.alarmclock.CallAlarm;
import com.android.faw.utils.ImageLoader2;
import com.android.faw.utils.SocketHttpRequester;
import com.android.faw.utils.URLHelper;
import com.android.faw.utils.WeiboUtils;
import com.android.faw.widget.MultiDirectionSlidingDrawer;
import com.android.faw.widget.MultiDirectionSlidingDrawer.OnDrawerCloseListener;
import com.android.faw.widget.MultiDirectionSlidingDrawer.OnDrawerOpenListener;
import com.android.faw.widget.MyListView;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Oauth2AccessTokenHeader;
import com.weibo.net.Utility;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TabActivity so that getTabHost returns the host whose tabs onCreate fills with activity
 * intents. Many views and values are public static, so they can be reached without an instance of
 * this class.
 */
public class MainDream extends TabActivity {

	public static final String TAB_MORE = "tabMore";
	public static final String TAB_PUBLISH = "tabPublish";
	public static final String TAB_DETAIL = "tabDetail";
	/**
	 * onResume reads this to pick the drawer page. initNologin and initLogined set it, but
	 * selectLayout(REGISTER) does not store it. So resuming while the register form shows rebuilds
	 * whichever page set the state last.
	 */
	public static int currentState = 0; // 用来记录目前的登录状态，包含未登录和已登录和有输入框层页面
	public static final int NOLOGIN = 0;
	public static final int REGISTER = 1;
	public static final int LOGINED = 2;

	/**
	 * Static id that the VOTE_GO case passes to vote. It must be set before goVote is called.
	 */
	public static String dream_id;

	/** 微博模块部分数据 */
	private String access_token = "";
	private String uid;
	private String display_name;
	private String avatar;
	/**
	 * Mobile number of the signed-in account, copied from preferences by initLogined.
	 * LOGIN_SUCCESS opens phoneDialog when it is empty. onCreate sets it to empty so that check
	 * never meets null.
	 */
	String getSinaPhone;

	/** 登录输入框 */
	private EditText login_name, login_password;
	private Button login, go_register;
	private LinearLayout sina_login;
	private Button sina_login_btn;
	private LinearLayout layout01;
	/**
	 * One progress dialog shared by every request. initDialog creates it lazily, every handler
	 * message ends by dismissing it, and onDestroy clears it so a later instance builds its own.
	 */
	public static ProgressDialog loginDialog;
	private Button back_login;

	/** 注册输入框 */
	private EditText register_phone, register_password, register_password2,
			phone_veri, register_name;
	private RadioGroup sex_group;
	private RadioGroup car_group;
	private RadioButton radio_man, radio_woman, radio_car1, radio_car2,
			radio_car3;
	private Button get_veri;
	private Button register;
	/** 修改的框 */
	private Button modify_pswd;
	private EditText oldPswd, newPswd, newAgain;
	private Button sure_modify, cancel_modify;
	/** 补填手机 */
	private Button perfect_info;
	Button p_cancel;
	Button p_commit;
	Button p_get_veri;
	EditText p_true_phone, p_veri;

	/** 必须登陆的按钮 */
	private Button exit;
	private MyDreamAdapter myDa;
	private MyListView mydream_lv;
	public ImageLoader2 imageLoader;
	private ImageView my_head;
	private TextView my_name;
	private ImageView my_sex;
	private TextView my_gold;
	private TextView my_phone;
	private TextView register_law;
	private TextView register_privacy;

	private CheckBox read_state;
	/**
	 * Page number sent as "p". initLogined and pull-to-refresh reset it to 1, and the load-more
	 * button raises it. Page 1 replaces the adapter; later pages are appended to it.
	 */
	private int page;
	/**
	 * Sex code sent on registration: 1 for man, 2 for woman.
	 */
	private int man_num;
	/**
	 * Choice 1 to 3 from car_group, sent as the "avatar" field on registration.
	 */
	private int car_num;
	/**
	 * Kept so handler can close the password dialog on MODIFY_SUCCESS and the phone dialog on
	 * COMMIT_SUCCESS.
	 */
	private Dialog pswdBuilder;
	private Dialog phoneBuilder;

	/**
	 * Wrap-content parameters for the row that holds the load-more button. FFlayoutParams makes
	 * the button fill that row.
	 */
	private ViewGroup.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private ViewGroup.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

	/**
	 * Bound in onContentChanged. A click on a list row closes the drawer after opening the detail
	 * screen.
	 */
	public static MultiDirectionSlidingDrawer mDrawer;
	public static Button search, go_back;
	private LinearLayout top_search;
	/**
	 * Captured on touch down of search_go and used on the following touch up.
	 */
	public static String searchKey;
	private EditText search_content;
	private Button search_go, info;
	private ImageView top_img;
	/**
	 * Holds only the most recent worker thread, because every *Sending method overwrites it.
	 */
	private Thread loginThread;
	private RelativeLayout drawer_content;
	public static TabHost mTabHost;
	/**
	 * updateRunnable sets this when an appended page reports an error, and the load-more button
	 * then drops its footer. initLogined resets it to false each time it builds the signed-in
	 * page.
	 */
	private static boolean updateIsFail;

	/** The MainDream the framework started; the rows' vote buttons reach its handler. */
	private static MainDream current;

	/**
	 * Posts VOTE_GO instead of calling vote directly, so the handler starts the worker thread.
	 * This needs onCreate to have set current.
	 */
	public static void goVote() {
		current.handler.sendEmptyMessage(VOTE_GO);
	}

	/**
	 * Message codes posted by the worker Runnables and the Weibo listener. Each code maps to one
	 * case in handler.
	 */
	private static final int LOGIN_SUCCESS = 0;
	private static final int LOGIN_FAIL = 1;
	private static final int SMS_SUCCESS = 2;
	private static final int SMS_HAVE = 3;
	private static final int SMS_VERI_FAIL = 4;
	private static final int REG_HAVE_NAME = 5;
	private static final int REG_INPUT_ERROR = 6;
	private static final int REG_VERI_ERROR = 7;
	private static final int REG_ALL_NUM = 8;
	private static final int REG_SUCCESS = 9;
	private static final int REG_FAIL = 10;
	private static final int GET_USER = 11;
	private static final int WEIBO_LOGIN = 12;
	protected static final int UPDATE_SUCCESS = 13;
	protected static final int UPDATE_FAIL = 14;
	private static final int MODIFY_SUCCESS = 15;
	private static final int MODIFY_FAIL = 16;
	private static final int COMMIT_SUCCESS = 17;
	private static final int COMMIT_FAIL = 18;
	public static final int VOTE_SUCCESS = 19;
	public static final int VOTE_FAIL = 20;
	public static final int VOTE_GO = 21;

	/**
	 * Built on the UI thread together with the activity, so every case below runs there and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case LOGIN_SUCCESS:
				// selectLayout runs initLogined first, which reloads getSinaPhone from the
				// preferences the worker just committed. The phone check below therefore sees the
				// new value.
				selectLayout(LOGINED);
				if (getSinaPhone.equals(""))
					phoneDialog();
				break;
			case LOGIN_FAIL:
				Toast.makeText(MainDream.this, "登录失败！", Toast.LENGTH_LONG)
						.show();
				break;
			case SMS_SUCCESS:
				Toast.makeText(MainDream.this, "发送成功！", Toast.LENGTH_LONG)
						.show();
				break;
			case SMS_HAVE:
				Toast.makeText(MainDream.this, "手机号已经注册！", Toast.LENGTH_LONG)
						.show();
				break;
			case SMS_VERI_FAIL:
				Toast.makeText(MainDream.this, "验证码发送失败！", Toast.LENGTH_LONG)
						.show();
				break;
			case REG_HAVE_NAME:
				Toast.makeText(MainDream.this, "用户名已经注册！", Toast.LENGTH_LONG)
						.show();
				break;
			case REG_INPUT_ERROR:
				Toast.makeText(MainDream.this, "输入的信息错误！", Toast.LENGTH_LONG)
						.show();
				break;
			case REG_VERI_ERROR:
				Toast.makeText(MainDream.this, "验证码错误！", Toast.LENGTH_LONG)
						.show();
				break;
			case REG_ALL_NUM:
				Toast.makeText(MainDream.this, "用户名不可以使用纯数字！",
						Toast.LENGTH_LONG).show();
				break;
			case GET_USER:
				// Runs getUserInfo on the UI thread, which then starts the server sign-in through
				// initSinaLogin.
				getUserInfo();
				break;
			case UPDATE_SUCCESS:
				// Reattaching myDa makes the list show the new or extended adapter.
				mydream_lv.setAdapter(myDa);
				break;
			case UPDATE_FAIL:
				Toast.makeText(MainDream.this, "刷新失败！", Toast.LENGTH_LONG)
						.show();
				break;
			case MODIFY_SUCCESS:
				Toast.makeText(MainDream.this, "修改成功！", Toast.LENGTH_LONG)
						.show();
				pswdBuilder.dismiss();
				// signed out: the next start must not sign in with the old password
				getSharedPreferences("user", MODE_PRIVATE).edit()
						.putString("display_name", "").commit();
				selectLayout(NOLOGIN);
				break;
			case MODIFY_FAIL:
				Toast.makeText(MainDream.this, "修改失败！", Toast.LENGTH_LONG)
						.show();
				break;
			case COMMIT_SUCCESS:
				Toast.makeText(MainDream.this, "提交成功！", Toast.LENGTH_LONG)
						.show();
				phoneBuilder.dismiss();
				break;
			case COMMIT_FAIL:
				Toast.makeText(MainDream.this, "提交失败！", Toast.LENGTH_LONG)
						.show();
				break;
			case VOTE_GO:
				// the request runs off the UI thread and reports VOTE_SUCCESS or VOTE_FAIL
				new Thread() {
					public void run() {
						MainDream.this.vote(dream_id);
					}
				}.start();
				break;
			case VOTE_SUCCESS:
				Toast.makeText(MainDream.this, "投票成功！", Toast.LENGTH_LONG)
						.show();
				break;
			case VOTE_FAIL:
				Toast.makeText(MainDream.this, "投票失败！", Toast.LENGTH_LONG)
						.show();
				break;
			case REG_SUCCESS:
				Toast.makeText(MainDream.this, "注册成功！", Toast.LENGTH_LONG)
						.show();
				break;
			case REG_FAIL:
				// No toast is shown; only the dialog dismissal below applies.
				break;
			}
			// Runs after every case, so the single message each request sends closes the dialog
			// that initDialog opened.
			if (loginDialog != null && loginDialog.isShowing())
				loginDialog.dismiss();
		}
	};

	/**
	 * Posts dream_id to the vote endpoint on the calling thread. Only a "status" string of exactly
	 * "true" gives VOTE_SUCCESS. Any other value, a missing key or a network error gives
	 * VOTE_FAIL.
	 */
	public void vote(String dream_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("dream_id", dream_id);
		try {
			byte[] getByte = SocketHttpRequester.postFromHttpClient(
					URLHelper.vote, params, "UTF-8");
			String strResult = new String(getByte);
			JSONObject obj = new JSONObject(strResult);
			String vote = obj.getString("status");
			if (vote.equals("true")) {
				handler.sendEmptyMessage(VOTE_SUCCESS);
			} else {
				handler.sendEmptyMessage(VOTE_FAIL);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(VOTE_FAIL);
		}
	}

	/**
	 * Trigger time of the reminder alarm set in onCreate.
	 */
	public static Calendar c;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recorded before anything else so goVote can reach this instance's handler.
		current = this;

		// The thread policy logs disk and network access on the main thread. The VM policy ends
		// the process when a SQLite object is leaked.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		setContentView(R.layout.main);

		// 闹铃设置
		Date date = new Date(System.currentTimeMillis());
		// Day of the month, 1 to 31.
		int getDate = date.getDate();
		SharedPreferences alertSettings = this.getSharedPreferences("alert",
				MODE_PRIVATE);
		String isOpen = alertSettings.getString("time", "close");

		// On the first of the month the alarm is set once, guarded by the "time" flag in the
		// "alert" file. On any other day the flag goes back to "close", so the next first sets the
		// alarm again. For example, two starts on the 1st set one alarm, and a start on the 2nd
		// resets the flag.
		if (getDate == 1) {
			if (isOpen.equals("close")) {
				c = Calendar.getInstance();

				/* 设置闹铃 */
				c.setTimeInMillis(System.currentTimeMillis());
				// Together with the next three lines, sets the alarm to 11:30:00.000 today, local
				// time.
				c.set(Calendar.HOUR_OF_DAY, 11);
				c.set(Calendar.MINUTE, 30);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);

				// 建立Intent 和 PendingIntent， 来调用目标组件
				Intent intent = new Intent(this, CallAlarm.class);
				// Uses request code 0 and no flags. A later call with an equal intent gets the
				// same PendingIntent, so am.set replaces any earlier alarm for CallAlarm.
				PendingIntent sender = PendingIntent.getBroadcast(this, 0,
						intent, 0);

				// 获取闹铃管理的实例
				AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

				// 设置闹铃的模式和触发时间
				am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);

				/* 记分进入闹铃状态 */
				SharedPreferences settings = this.getSharedPreferences("alert",
						MODE_PRIVATE);
				Editor editor = settings.edit();
				editor.putString("time", "open");
				editor.commit();
			}
		} else {
			if (isOpen.equals("open")) {
				/* 记分退出闹铃状态 */
				SharedPreferences settings = this.getSharedPreferences("alert",
						MODE_PRIVATE);
				Editor editor = settings.edit();
				editor.putString("time", "close");
				editor.commit();
			}
		}

		// Both start empty so the equals checks in the search listeners and in LOGIN_SUCCESS never
		// meet null.
		searchKey = "";
		getSinaPhone = "";
		/* back_main */
		go_back = (Button) findViewById(R.id.go_back);
		// Acts on every touch event, not only ACTION_UP, and consumes them all. It switches back
		// to the more tab, shows search and hides itself.
		go_back.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				search.setVisibility(View.VISIBLE);
				go_back.setVisibility(View.INVISIBLE);
				mTabHost.setCurrentTabByTag(TAB_MORE);
				return true;
			}
		});

		/** Tab創建模塊 Tab initial module **/
		mTabHost = getTabHost();

		group = (RadioGroup) findViewById(R.id.main_radio);// 底部的切換開關
		rb_publish = (RadioButton) findViewById(R.id.radio_publish);
		rb_more = (RadioButton) findViewById(R.id.radio_more);
		info = (Button) findViewById(R.id.info);
		// Shows the pressed image on touch down and opens IntroActivity on touch up. Returning
		// true keeps the gesture, so the up event arrives.
		info.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.info);
					Intent i = new Intent(MainDream.this, IntroActivity.class);
					startActivity(i);
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.info_down);
				}
				return true;
			}
		});
		/** 以下部分準備制作Tabhost **/
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_MORE)
				.setIndicator(getText(R.string.more_dream))
				.setContent(new Intent(this, MoreDreamActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_PUBLISH)
				// 发布梦想
				.setIndicator(getText(R.string.publish_dream))
				.setContent(new Intent(this, PublishDreamActivity.class)));
		// TAB_DETAIL has no radio button; the radio listener below switches only between the more
		// and publish tabs.
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_DETAIL)
				// 更多梦想
				.setIndicator(getText(R.string.more_dream))
				.setContent(new Intent(this, DetailActivity.class)));
		// The more tab is shown first, which matches the search button being visible on it.
		mTabHost.setCurrentTabByTag(TAB_MORE);
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Publish hides the whole search strip and the back button and shows the title
				// image. More only restores the search button.
				switch (checkedId) {
				case R.id.radio_more:
					mTabHost.setCurrentTabByTag(TAB_MORE);
					search.setVisibility(View.VISIBLE);
					break;
				case R.id.radio_publish:
					mTabHost.setCurrentTabByTag(TAB_PUBLISH);
					search.setVisibility(View.GONE);
					top_search.setVisibility(View.GONE);
					top_img.setVisibility(View.VISIBLE);
					go_back.setVisibility(View.INVISIBLE);
					break;
				}
			}
		});

		// Picks the saved sign-in. A name in "user" means a local account; otherwise the "sina"
		// file supplies both the name and the token. sp keeps pointing at the file read last, and
		// the branches below read their further keys from it.
		SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		display_name = sp.getString("display_name", "");
		if (display_name.equals("")) {
			sp = getSharedPreferences("sina", Context.MODE_PRIVATE);
			display_name = sp.getString("display_name", "");
			access_token = sp.getString("access_token", "");
		}
		// There are three outcomes. No name means signed out. A name without a token replays the
		// password login with the saved credentials. A name with a token replays the Weibo sign-in
		// with the saved uid and avatar. Both replays start a worker, and currentState is set
		// before its result arrives.
		if (display_name.equals("")) {
			currentState = NOLOGIN;
		} else if (!display_name.equals("") && access_token.equals("")) {
			getName = sp.getString("username", "");
			getPassword = sp.getString("password", "");
			initLogin();
			currentState = LOGINED;
		} else if (!display_name.equals("") && !access_token.equals("")) {
			access_token = sp.getString("access_token", "");
			uid = sp.getString("ext_uid", "");
			avatar = sp.getString("avatar", "");
			initSinaLogin();
			currentState = LOGINED;
		}
	}

	@Override
	public void onContentChanged() {
		// The framework calls this from setContentView, so these views and listeners exist before
		// onCreate continues. The go_back and radio listeners in onCreate rely on search and
		// top_search being bound here.
		super.onContentChanged();
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		search = (Button) findViewById(R.id.search);
		top_img = (ImageView) findViewById(R.id.top_img);
		search_go = (Button) findViewById(R.id.search_go);
		top_search = (LinearLayout) findViewById(R.id.top_search);
		search_content = (EditText) findViewById(R.id.search_content);
		// On touch down the key is captured; empty input shows a toast, otherwise the progress
		// dialog opens. On touch up a non-empty key is passed to MoreDreamActivity.search.
		search_go.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.search_btn);
					if (!searchKey.equals(""))
						MoreDreamActivity.search(searchKey);
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.search_btn_down);
					searchKey = search_content.getText().toString();
					if (searchKey.equals("")) {
						Toast.makeText(MainDream.this, "输入不能为空", Toast.LENGTH_SHORT)
								.show();
					} else {
						initDialog();
					}
				}
				return true;
			}
		});

		// Toggles between the title image and the search strip, depending on whether top_img is
		// currently shown.
		search.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.search);
					if (top_img.isShown()) {
						top_img.setVisibility(View.GONE);
						top_search.setVisibility(View.VISIBLE);
					} else {
						top_img.setVisibility(View.VISIBLE);
						top_search.setVisibility(View.GONE);
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.search_down);
				}
				return true;
			}
		});

		// The search controls stay hidden while the drawer is open. Closing the drawer restores
		// the search button only on the more tab, because publish keeps it hidden.
		mDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			public void onDrawerOpened() {
				search.setVisibility(View.GONE);
				top_search.setVisibility(View.GONE);
				top_img.setVisibility(View.VISIBLE);
			}
		});

		mDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			public void onDrawerClosed() {
				if (mTabHost.getCurrentTabTag().equals(TAB_MORE)) {
					search.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		System.out.println("登录状态:" + currentState);
		// Rebuilds the drawer for the static state, so a sign-in or sign-out made while the
		// activity was paused shows on return.
		selectLayout(currentState);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the static dialog so that a later instance never shows one bound to this finished
		// activity.
		loginDialog = null;
		super.onDestroy();
	}

	/**
	 * Inflates a fresh view for the given state and puts it in place of whatever the drawer
	 * content held. The argument is not stored; only the init methods update currentState.
	 */
	public void selectLayout(int currentState) {
		drawer_content = (RelativeLayout) findViewById(R.id.content);
		View currentView = null;
		switch (currentState) {
		case NOLOGIN:
			currentView = initNologin();
			break;
		case REGISTER:
			currentView = initRegister();
			break;
		case LOGINED:
			currentView = initLogined();
			break;
		default:
			break;
		}
		// drawer_content is looked up in the activity on every call. When it is absent nothing is
		// replaced, but the chosen init method has still run.
		if (drawer_content != null) {
			drawer_content.removeAllViews();
			drawer_content.addView(currentView);
		}
	}

	/**
	 * 获得用户的更多信息
	 */
	public void getUserInfo() {
		WeiboUtils weiboUtils = new WeiboUtils(MainDream.this);
		try {
			String result = weiboUtils.userShow(Weibo.getInstance(), uid);
			if (result != null) {

				JSONObject dreamObj = new JSONObject(result);
				display_name = dreamObj.getString("screen_name");
				avatar = dreamObj.getString("avatar_large");
				initSinaLogin();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Root of the page most recently inflated by one of the three init methods.
	 */
	View login_view;

	// 登录界面的初始化
	public View initNologin() {
		currentState = NOLOGIN;
		login_view = this.getLayoutInflater()
				.inflate(R.layout.login, null);
		layout01 = (LinearLayout) login_view
				.findViewById(R.id.layout01);
		login_name = (EditText) login_view
				.findViewById(R.id.login_name);
		login_password = (EditText) login_view
				.findViewById(R.id.login_password);
		login = (Button) login_view.findViewById(R.id.login);
		go_register = (Button) login_view
				.findViewById(R.id.go_register);
		sina_login = (LinearLayout) login_view
				.findViewById(R.id.sina_login);
		sina_login_btn = (Button) login_view
				.findViewById(R.id.sina_login_btn);

		// back_login
		back_login = (Button) this.findViewById(R.id.back_login);
		back_login.setVisibility(View.GONE);

		// Returns true for every touch, so events that reach layout01 are consumed without any
		// action.
		layout01.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				}
				return true;
			}
		});

		// 登录
		login.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					login.setBackgroundResource(R.drawable.blue_btn_bg_big);
					// The credentials are copied into fields because loginRunnable reads getName
					// and getPassword from its own thread.
					getName = login_name.getText().toString();
					getPassword = login_password.getText().toString();
					if (getName != null && getPassword != null) {
						if (getName.equals("") || getPassword.equals(""))
							Toast.makeText(MainDream.this, "账号或密码不能为空",
									Toast.LENGTH_LONG).show();
						else
							initLogin();
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					login.setBackgroundResource(R.drawable.blue_btn_bg_big_down);
				}
				return true;
			}
		});

		// 新浪登录
		sina_login.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					sina_login.setBackgroundResource(R.drawable.blue_btn_bg_big);
					loginWeibo();
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					sina_login
							.setBackgroundResource(R.drawable.blue_btn_bg_big_down);
				}
				return true;
			}
		});

		// This button reacts only on touch up and has no pressed image.
		sina_login_btn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					loginWeibo();
				}
				return true;
			}
		});

		// 去往注册界面
		go_register.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					go_register.setBackgroundResource(R.drawable.green_btn_bg2);
					selectLayout(REGISTER);
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					go_register
							.setBackgroundResource(R.drawable.green_btn_bg2_down);
				}
				return true;
			}
		});

		return login_view;
	}

	/** 界面的initial */
	public View initRegister() {
		login_view = this.getLayoutInflater()
				.inflate(R.layout.register, null);

		register_name = (EditText) login_view
				.findViewById(R.id.register_name);
		register_password = (EditText) login_view
				.findViewById(R.id.register_password);
		register_password2 = (EditText) login_view
				.findViewById(R.id.register_password2);
		register_phone = (EditText) login_view
				.findViewById(R.id.register_phone);
		get_veri = (Button) login_view.findViewById(R.id.get_veri);
		phone_veri = (EditText) login_view
				.findViewById(R.id.phone_veri);

		sex_group = (RadioGroup) login_view.findViewById(R.id.sex_group);
		radio_man = (RadioButton) login_view.findViewById(R.id.radio_man);
		radio_woman = (RadioButton) login_view
				.findViewById(R.id.radio_woman);

		car_group = (RadioGroup) login_view.findViewById(R.id.car_group);
		radio_car1 = (RadioButton) login_view
				.findViewById(R.id.radio_car1);
		radio_car2 = (RadioButton) login_view
				.findViewById(R.id.radio_car2);
		radio_car3 = (RadioButton) login_view
				.findViewById(R.id.radio_car3);

		read_state = (CheckBox) login_view.findViewById(R.id.read_state);
		register_law = (TextView) login_view
				.findViewById(R.id.register_law);
		register_privacy = (TextView) login_view
				.findViewById(R.id.register_privacy);
		register = (Button) login_view.findViewById(R.id.register);

		// back_login
		back_login = (Button) this.findViewById(R.id.back_login);
		back_login.setVisibility(View.VISIBLE);
		back_login.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					back_login.setBackgroundResource(R.drawable.back_down);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					back_login.setBackgroundResource(R.drawable.back);
					selectLayout(NOLOGIN);
				}
				return true;
			}
		});

		// 性别
		man_num = 1;
		car_num = 1;
		sex_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radio_man:
							man_num = 1;
							break;
						case R.id.radio_woman:
							man_num = 2;
							break;
						}
					}
				});

		car_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radio_car1:
							car_num = 1;
							break;
						case R.id.radio_car2:
							car_num = 2;
							break;
						case R.id.radio_car3:
							car_num = 3;
							break;
						}
					}
				});

		// 获取验证码
		get_veri.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					get_veri.setBackgroundResource(R.drawable.green_btn_bg2_down);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					get_veri.setBackgroundResource(R.drawable.green_btn_bg2);
					// The phone is kept in getPhone, which both smsRunnable and a later
					// registerRunnable read.
					getPhone = register_phone.getText().toString();
					if (getPhone == null || getPhone.equals("")) {
						Toast.makeText(MainDream.this,
								"手机号不能为空!" + getPhone.length(),
								Toast.LENGTH_LONG).show();
					} else {
						initSms();
					}
				}
				return true;
			}
		});

		// 注册页面的提交注册事件
		register.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					register.setBackgroundResource(R.drawable.green_btn_bg2);
					// Only the two passwords are compared here. Other problems come back from the
					// server as error_code values.
					getRegisterName = register_name.getText().toString();
					getPswd = register_password.getText().toString();
					getPswd2 = register_password2.getText().toString();
					getPhone = register_phone.getText().toString();
					getVeri = phone_veri.getText().toString();
					if (!getPswd.equals(getPswd2)) {
						Toast.makeText(MainDream.this, "两次密码不相同！",
								Toast.LENGTH_LONG).show();
					} else {
						initReg();
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					register.setBackgroundResource(R.drawable.green_btn_bg2_down);
				}
				return true;
			}
		});

		return login_view;
	}

	public View initLogined() {
		// Builds the signed-in page from the stored profile and wires its buttons. It also adds
		// the load-more footer and starts loading page 1 of the user's entries.
		login_view = this.getLayoutInflater()
				.inflate(R.layout.mine_page, null);

		my_head = (ImageView) login_view.findViewById(R.id.my_head);
		my_name = (TextView) login_view.findViewById(R.id.my_name);
		my_sex = (ImageView) login_view.findViewById(R.id.my_sex);
		my_gold = (TextView) login_view.findViewById(R.id.my_gold);
		my_phone = (TextView) login_view.findViewById(R.id.my_phone);

		modify_pswd = (Button) login_view.findViewById(R.id.modify_pswd);
		perfect_info = (Button) login_view
				.findViewById(R.id.perfect_info);
		exit = (Button) login_view.findViewById(R.id.exit);
		mydream_lv = (MyListView) login_view
				.findViewById(R.id.mydream_lv);

		// Pull-to-refresh goes through GetDataTask, which reloads from page 1.
		mydream_lv.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				new GetDataTask().execute();
			}
		});

		mydream_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row item is a JSONObject whose fields are copied into static fields of
				// MoreDreamActivity before MyDetailActivity starts. A missing key throws
				// JSONException, which skips the start, but the drawer still closes.
				JSONObject obj = (JSONObject) parent.getItemAtPosition(position);
				try {
					MoreDreamActivity.title = (String) obj.get("content");
					MoreDreamActivity.img = (String) obj.get("avatar");
					MoreDreamActivity.userid = "用户ID "
							+ (String) obj.get("member_id");
					MoreDreamActivity.time = (String) obj.get("dream_date");
					MoreDreamActivity.ticket_num = (String) obj.get("votes");
					MoreDreamActivity.dream_id = (String) obj.get("dream_id");

					Intent i = new Intent(MainDream.this,
							MyDetailActivity.class);
					startActivity(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mDrawer.close();
			}

		});

		// back_login
		back_login = (Button) this.findViewById(R.id.back_login);
		back_login.setVisibility(View.GONE);

		imageLoader = new ImageLoader2(this);

		// 页数
		page = 1;
		updateIsFail = false;

		/* 获取用户信息 */
		SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		String display_name = sp.getString("display_name", "");
		if (display_name.equals("")) {
			sp = getSharedPreferences("sina", Context.MODE_PRIVATE);
			display_name = sp.getString("display_name", "");
		}
		String sex = sp.getString("sex", "");
		String mobile_phone = sp.getString("mobile_phone", "");
		String avatar = sp.getString("avatar", "");
		String points = sp.getString("points", "");

		getSinaPhone = mobile_phone;

		// Any sex value other than "1" shows the woman icon, including an empty value.
		if (sex.equals("1")) {
			my_sex.setBackgroundResource(R.drawable.sex_man);
		} else {
			my_sex.setBackgroundResource(R.drawable.sex_woman);
		}

		my_name.setText(display_name);
		my_gold.setText(points);
		if (!mobile_phone.equals("")) {
			// Keeps the first and last three characters around five stars. For example,
			// "13812345678" becomes "138*****678".
			my_phone.setText(mobile_phone.substring(0, 3) + "*****"
					+ mobile_phone.substring(mobile_phone.length() - 3,
							mobile_phone.length()));
		} else {
			my_phone.setText("");
		}
		// Avatar values containing one of the bundled names use local drawables; anything else
		// goes to imageLoader.DisplayImage for my_head. The checks run in order, so a value
		// containing both user_2 and user_3 gets user_2.
		if (avatar.indexOf("user_2") != -1) {
			my_head.setBackgroundResource(R.drawable.user_2);
		} else if (avatar.indexOf("user_3") != -1) {
			my_head.setBackgroundResource(R.drawable.user_3);
		} else if (avatar.indexOf("user_default") != -1) {
			my_head.setBackgroundResource(R.drawable.user_default);
		} else {
			imageLoader.DisplayImage(avatar, this, my_head);
		}

		// 修改密码
		modify_pswd.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.grey_btn_bg);
					dialog();
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.grey_btn_bg_down);
				}
				return true;
			}
		});

		perfect_info.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.grey_btn_bg);
					Intent i = new Intent(MainDream.this,
							PerfectInfoActivity.class);
					startActivity(i);
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.grey_btn_bg_down);
				}
				return true;
			}
		});

		// 退出登录
		exit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.grey_btn_bg);
					SharedPreferences settings = getSharedPreferences("user",
							MODE_PRIVATE);
					Editor editor = settings.edit();
					editor.putString("display_name", "");
					editor.commit();

					editor = getSharedPreferences("sina", MODE_PRIVATE).edit();
					editor.putString("display_name", "");
					editor.putString("access_token", "");
					editor.commit();
					if (top_search != null)
						top_search.setVisibility(View.INVISIBLE);
					selectLayout(NOLOGIN);
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.grey_btn_bg_down);
				}
				return true;
			}
		});

		// 点击加载更多
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		Button button = new Button(this);
		button.setText("点击加载更多");
		button.setGravity(Gravity.CENTER_VERTICAL);
		button.setBackgroundColor(Color.TRANSPARENT);
		layout.addView(button, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);
		LinearLayout loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, WClayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		button.setTag(loadingLayout);

		// A freshly inflated list has no footer, so one is added. The check keeps a second footer
		// off the same list.
		if (mydream_lv.getFooterViewsCount() == 0) {
			mydream_lv.addFooterView(loadingLayout);
		}

		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// page is raised before loading, so the worker requests the next page.
				page++;
				initMoreDream();
				// initMoreDream returns before its thread finishes, so the flag read here is
				// whatever an earlier load left. Once the flag is set, the footer is removed.
				if (updateIsFail)// 出错的话
				{
					mydream_lv.removeFooterView((LinearLayout) v.getTag());
				}
			}
		});

		// Loads page 1, which replaces myDa with a new adapter.
		initMoreDream();

		currentState = LOGINED;
		return login_view;
	}

	/**
	 * Each init* method opens the shared progress dialog first and then starts the worker whose
	 * message closes it.
	 */
	public void initLogin() {
		initDialog();
		loginSending();
	}

	public void initSinaLogin() {
		initDialog();
		sinaSending();
	}

	public void initSms() {
		initDialog();
		smsSending();
	}

	public void initReg() {
		initDialog();
		registerSending();
	}

	public void initMoreDream() {
		initDialog();
		updateSending();
	}

	public void initModify() {
		initDialog();
		modifySending();
	}

	public void initFixPhone() {
		initDialog();
		loginThread = new Thread(fixRunnable);
		loginThread.start();
	}

	/**
	 * Creates the dialog once per activity lifetime and shows it on every call.
	 */
	public void initDialog() {
		if (loginDialog == null) {
			loginDialog = new ProgressDialog(this);
			loginDialog.setMessage("正在发送");
			loginDialog.setIndeterminate(false);
			loginDialog.setCancelable(true);
		}
		if (loginDialog != null) {
			loginDialog.show();
		}
	}

	private String getName;
	private String getPassword;
	/**
	 * Posts the typed or saved credentials with u_type 1. A status of 0 means refusal. Otherwise
	 * the profile and password are saved to "user" so onCreate can replay the login, and the
	 * commit finishes before LOGIN_SUCCESS so initLogined reads the new values. Any exception,
	 * including a missing key, gives LOGIN_FAIL.
	 */
	private Runnable loginRunnable = new Runnable() {
		public void run() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", getName);
			params.put("password", getPassword);
			params.put("u_type", "1");

			try {
				byte[] getByte = SocketHttpRequester.postFromHttpClient(
						URLHelper.login, params, "UTF-8");
				String strResult = new String(getByte);
				JSONObject user = new JSONObject(strResult);
				int status = user.getInt("status");
				if (status == 0) {
					handler.sendEmptyMessage(LOGIN_FAIL);
				} else {
					String id = user.getString("id");
					String username = user.getString("username");
					String sex = user.getString("sex");
					String display_name = user.getString("display_name");
					String mobile_phone = user.getString("mobile_phone");
					String avatar = user.getString("avatar");
					String points = user.getString("points");

					SharedPreferences settings = getSharedPreferences("user",
							MODE_PRIVATE);
					Editor editor = settings.edit();
					editor.putString("id", id);
					editor.putString("username", username);
					editor.putString("sex", sex);
					editor.putString("display_name", display_name);
					editor.putString("mobile_phone", mobile_phone);
					editor.putString("avatar", avatar);
					editor.putString("points", points);
					editor.putString("password", getPassword);
					editor.commit();

					handler.sendEmptyMessage(LOGIN_SUCCESS);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(LOGIN_FAIL);
			}
		}
	};

	/**
	 * Sends the phone captured by the last code request, the code typed in p_veri, and act=save. A
	 * boolean status picks COMMIT_SUCCESS or COMMIT_FAIL; errors give COMMIT_FAIL.
	 */
	private Runnable fixRunnable = new Runnable() {
		public void run() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile_phone", getPhone);
			params.put("yzm", p_veri.getText().toString());
			params.put("act", "save");

			try {
				byte[] getByte = SocketHttpRequester.postFromHttpClient(
						URLHelper.fix_phone, params, "UTF-8");
				String strResult = new String(getByte);
				JSONObject obj = new JSONObject(strResult);
				boolean status = obj.getBoolean("status");
				if (status)
					handler.sendEmptyMessage(COMMIT_SUCCESS);
				else
					handler.sendEmptyMessage(COMMIT_FAIL);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(COMMIT_FAIL);
			}
		}
	};

	/**
	 * Signs in to the app's server with the Weibo token, uid, name and avatar, using u_type 2. On
	 * success the profile goes to "sina" together with the token and uid, which are the keys
	 * onCreate uses to replay this sign-in.
	 */
	private Runnable sinaRunnable = new Runnable() {
		public void run() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("access_token", access_token);
			params.put("ext_uid", uid);
			params.put("display_name", display_name);
			params.put("avatar", avatar);
			params.put("u_type", "2");

			try {
				byte[] getByte = SocketHttpRequester.postFromHttpClient(
						URLHelper.login, params, "UTF-8");
				String strResult = new String(getByte);
				JSONObject user = new JSONObject(strResult);
				int status = user.getInt("status");
				if (status == 0) {
					handler.sendEmptyMessage(LOGIN_FAIL);
				} else {
					String id = user.getString("id");
					String username = user.getString("username");
					String sex = user.getString("sex");
					String display_name = user.getString("display_name");
					String mobile_phone = user.getString("mobile_phone");
					String avatar = user.getString("avatar");
					String points = user.getString("points");

					SharedPreferences settings = getSharedPreferences("sina",
							MODE_PRIVATE);
					Editor editor = settings.edit();
					editor.putString("id", id);
					editor.putString("username", username);
					editor.putString("sex", sex);
					editor.putString("display_name", display_name);
					editor.putString("mobile_phone", mobile_phone);
					editor.putString("avatar", avatar);
					editor.putString("points", points);
					editor.putString("access_token", access_token);
					editor.putString("ext_uid", uid);
					editor.commit();

					handler.sendEmptyMessage(LOGIN_SUCCESS);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(LOGIN_FAIL);
			}
		}
	};

	private String getPhone;
	/**
	 * Asks the server to text a code to getPhone. error_code 1 means sent, 2 means the number is
	 * already registered, and 3 means sending failed; an exception counts as 3. Other codes post
	 * nothing.
	 */
	private Runnable smsRunnable = new Runnable() {
		public void run() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile_phone", getPhone);
			params.put("sms_send", "1");
			try {
				byte[] getByte = SocketHttpRequester.postFromHttpClient(
						URLHelper.sms, params, "UTF-8");
				String strResult = new String(getByte);
				JSONObject obj = new JSONObject(strResult);
				int result = obj.getInt("error_code");
				switch (result) {
				case 1:
					handler.sendEmptyMessage(SMS_SUCCESS);
					break;
				case 2:
					handler.sendEmptyMessage(SMS_HAVE);
					break;
				case 3:
					handler.sendEmptyMessage(SMS_VERI_FAIL);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(SMS_VERI_FAIL);
			}
		}
	};

	private String getRegisterName;
	private String getPswd;
	private String getPswd2;
	private String getVeri;
	/**
	 * Posts the form with car_num as avatar and man_num as sex. error_code values 1 to 5 and 0
	 * each map to one message, and unlisted codes post nothing. Success does not sign the user in,
	 * so the page stays on the form.
	 */
	private Runnable registerRunnable = new Runnable() {
		public void run() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", getRegisterName);
			params.put("avatar", String.valueOf(car_num));
			params.put("password", getPswd);
			params.put("mobile_phone", getPhone);
			params.put("yzm", getVeri);
			params.put("sex", String.valueOf(man_num));
			try {
				byte[] getByte = SocketHttpRequester.postFromHttpClient(
						URLHelper.register, params, "UTF-8");
				String strResult = new String(getByte);
				JSONObject obj = new JSONObject(strResult);
				int result = obj.getInt("error_code");
				switch (result) {
				case 1:
					handler.sendEmptyMessage(REG_SUCCESS);
					break;
				case 2:
					handler.sendEmptyMessage(REG_HAVE_NAME);
					break;
				case 3:
					handler.sendEmptyMessage(REG_INPUT_ERROR);
					break;
				case 4:
					handler.sendEmptyMessage(REG_VERI_ERROR);
					break;
				case 5:
					handler.sendEmptyMessage(REG_ALL_NUM);
					break;
				case 0:
					handler.sendEmptyMessage(REG_FAIL);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(REG_FAIL);
			}
		}
	};

	/**
	 * Loads one page of entries, using the displayed user name as the keywords filter.
	 */
	private Runnable updateRunnable = new Runnable() {
		public void run() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("p", page + "");
			params.put("keywords", my_name.getText().toString());
			try {
				byte[] getByte = SocketHttpRequester.postFromHttpClient(
						URLHelper.dream_list, params, "UTF-8");
				String strResult = new String(getByte);
				// Page 1 builds a fresh adapter from the raw response. It is attached only when
				// UPDATE_SUCCESS reaches handler.
				if (page == 1)
					myDa = new MyDreamAdapter(MainDream.this, strResult);
				else {
					// added on the UI thread, where the list reads the adapter
					final String cards = strResult;
					final String pageNum = page + "";
					// The append runs on the UI thread while this worker waits on get(). get()
					// returns the result of addJsonArray, or throws if the append threw, which
					// lands in the catch below as UPDATE_FAIL.
					FutureTask<Integer> append = new FutureTask<Integer>(new Callable<Integer>() {
						public Integer call() {
							return myDa.addJsonArray(cards, pageNum);
						}
					});
					runOnUiThread(append);
					int getPageState = append.get();
					// A non-zero result means the page could not be added. For example, if page 3
					// returns 1, UPDATE_FAIL is posted and the flag set, and the success message
					// is skipped.
					if (getPageState != 0) {// 出错了
						handler.sendEmptyMessage(UPDATE_FAIL);
						updateIsFail = true;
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
	 * Sends the old password as "password" and the new one as "re_p". dialog() has already matched
	 * the confirmation field.
	 */
	private Runnable modifyRunnable = new Runnable() {
		public void run() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("password", oldPswd.getText().toString());
			params.put("re_p", newPswd.getText().toString());
			try {
				byte[] getByte = SocketHttpRequester.postFromHttpClient(
						URLHelper.modify, params, "UTF-8");
				String strResult = new String(getByte);
				JSONObject obj = new JSONObject(strResult);
				boolean result = obj.getBoolean("status");
				if (result)
					handler.sendEmptyMessage(MODIFY_SUCCESS);
				else
					handler.sendEmptyMessage(MODIFY_FAIL);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(MODIFY_FAIL);
			}
		}
	};

	/**
	 * Each *Sending method starts its Runnable on a new thread; nothing waits on the thread or
	 * cancels it.
	 */
	private void loginSending() {
		loginThread = new Thread(loginRunnable);
		loginThread.start();
	}

	private void sinaSending() {
		loginThread = new Thread(sinaRunnable);
		loginThread.start();
	}

	private void smsSending() {
		loginThread = new Thread(smsRunnable);
		loginThread.start();
	}

	private void registerSending() {
		loginThread = new Thread(registerRunnable);
		loginThread.start();
	}

	private void updateSending() {
		loginThread = new Thread(updateRunnable);
		loginThread.start();
	}

	private void modifySending() {
		loginThread = new Thread(modifyRunnable);
		loginThread.start();
	}

	/**
	 * Shows the change-password dialog. Empty fields or differing new passwords are rejected
	 * locally before initModify runs.
	 */
	private void dialog() {
		View layout = this.getLayoutInflater().inflate(R.layout.modify_dialog,
				null);

		oldPswd = (EditText) layout.findViewById(R.id.old_pswd);
		newPswd = (EditText) layout.findViewById(R.id.new_pswd);
		newAgain = (EditText) layout.findViewById(R.id.again_pswd);
		sure_modify = (Button) layout.findViewById(R.id.sure_modify);
		cancel_modify = (Button) layout.findViewById(R.id.cancel_modify);

		// The dialog is shown and kept in pswdBuilder so handler can close it on MODIFY_SUCCESS.
		pswdBuilder = new AlertDialog.Builder(this).setView(layout).show();
		sure_modify.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.grey_btn_bg);
					String getOldPswd = oldPswd.getText().toString();
					String getNewPswd = newPswd.getText().toString();
					String getNewAgain = newAgain.getText().toString();
					if (getOldPswd.equals("") || getNewPswd.equals("")
							|| getNewAgain.equals("")) {
						Toast.makeText(MainDream.this, "输入不能为空",
								Toast.LENGTH_LONG).show();
					} else {
						if (!getNewPswd.equals(getNewAgain)) {
							Toast.makeText(MainDream.this, "两次密码不一样",
									Toast.LENGTH_LONG).show();
						} else
							initModify();
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.grey_btn_bg_down);
				}
				return true;
			}
		});

		cancel_modify.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.grey_btn_bg);
					pswdBuilder.dismiss();
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.grey_btn_bg_down);
				}
				return true;
			}
		});
	}

	/**
	 * Asks a signed-in user with no stored phone for one. p_get_veri requests a code through the
	 * same smsRunnable as registration, p_commit sends it through fixRunnable, and p_cancel closes
	 * the dialog.
	 */
	private void phoneDialog() {
		View layout = this.getLayoutInflater().inflate(
				R.layout.phone_dialog, null);

		p_true_phone = (EditText) layout.findViewById(R.id.p_true_phone);
		p_get_veri = (Button) layout.findViewById(R.id.p_get_veri);
		p_veri = (EditText) layout.findViewById(R.id.p_veri);
		p_commit = (Button) layout.findViewById(R.id.p_commit);
		p_cancel = (Button) layout.findViewById(R.id.p_cancel);

		phoneBuilder = new AlertDialog.Builder(MainDream.this).setView(layout)
				.show();

		p_get_veri.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.green_btn_bg);
					getPhone = p_true_phone.getText().toString();
					if (getPhone == null || getPhone.equals("")) {
						Toast.makeText(MainDream.this, "手机号不能为空!",
								Toast.LENGTH_LONG).show();
					} else {
						initSms();
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.green_btn_bg_down);
				}
				return true;
			}
		});

		p_commit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.blue_btn_bg);
					// Only the code is checked here. The phone comes from getPhone, which was set
					// when the code was requested.
					getVeri = p_veri.getText().toString();
					if (getVeri == null || getVeri.equals("")) {
						Toast.makeText(MainDream.this, "验证码不能为空!",
								Toast.LENGTH_LONG).show();
					} else {
						initFixPhone();
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.blue_btn_bg_down);
				}
				return true;
			}
		});

		p_cancel.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.blue_btn_bg);
					phoneBuilder.dismiss();
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.blue_btn_bg_down);
				}
				return true;
			}
		});
	}

	/**
	 * Receives the result of the Weibo authorization dialog. onComplete installs the token on the
	 * Weibo singleton so the following userShow call carries it, keeps the token and uid, and
	 * posts GET_USER. The other callbacks only show a toast.
	 */
	class AuthDialogListener implements WeiboDialogListener {

		@Override
		public void onComplete(Bundle values) {
			String expires_in = values.getString("expires_in");
			String token = values.getString("access_token");
			uid = values.getString("uid");
			// Selects the OAuth2 header for later requests before the token is installed on the
			// singleton.
			Utility.setAuthorization(new Oauth2AccessTokenHeader());
			AccessToken accessToken = new AccessToken(token, URLHelper.appSecret);
			accessToken.setExpiresIn(expires_in);
			Weibo.getInstance().setAccessToken(accessToken);
			access_token = token;
			handler.sendEmptyMessage(GET_USER);
		}

		@Override
		public void onError(DialogError e) {
			Toast.makeText(getApplicationContext(),
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Configures the Weibo singleton with the app key, secret and callback address, then opens the
	 * authorization dialog. Results arrive in AuthDialogListener.
	 */
	public void loginWeibo() {

		// Weibo是一个单例
		Weibo weibo = Weibo.getInstance();
		weibo.setupConsumerConfig(URLHelper.appKey,
				URLHelper.appSecret);
		// 设置回调地址
		weibo.setRedirectUrl("http://www.dream-app.example/");
		weibo.authorize(this, new AuthDialogListener());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExit();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public void showExit() {
		new AlertDialog.Builder(MainDream.this)
				.setTitle("退出确认")
				.setMessage("确定退出程序？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).show();
	}

	/**
	 * Bottom radio bar and its two buttons, bound in onCreate.
	 */
	public static RadioGroup group;
	public static RadioButton rb_publish, rb_more;

	/**
	 * Handles pull-to-refresh: it waits two seconds off the UI thread, then resets page to 1 and
	 * reloads, which replaces the adapter. onRefreshComplete is called as soon as the reload
	 * starts, not when its data arrives.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<Map<String, String>>> {
		protected List<Map<String, String>> doInBackground(Void... params) {
			try {
				// The delay is 2000 ms; the returned result is always null and is not used.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		protected void onPostExecute(List<Map<String, String>> result) {
			page = 1;
			initMoreDream();
			mydream_lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
