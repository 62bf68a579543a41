/*
 * Shows a profile questionnaire, records each answer as the user edits it, and posts the answers
 * as form fields to URLHelper.member_info. onCreate binds the views, fills each spinner from a
 * string array, and installs listeners. These copy the chosen position into an index_* field, or
 * the car-ownership label into index_yesOrNo. Releasing the commit button calls initDetail, which
 * shows the progress dialog and starts a thread running runnable. That thread reads the fields,
 * builds the parameter map, posts it and reports one of three codes to handler, which shows a
 * toast on the UI thread and dismisses the dialog; onDestroy dismisses and drops the dialog.
 */
package com.android.faw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.faw.utils.SocketHttpRequester;
import com.android.faw.utils.URLHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PerfectInfoActivity extends Activity {
	/**
	 * Message codes that runnable sends and handler switches on, so the three values must stay
	 * distinct.
	 */
	protected static final int COMMIT_SUCCESS = 0;
	protected static final int COMMIT_FAIL = 1;
	protected static final int PHONE_EMPTY = 2;
	Button back, commit;
	EditText p_phone, p_name, p_email;
	EditText p_year, p_mon, p_day;
	EditText p_sheng, p_city;
	EditText p_car;
	EditText p_advise;
	CheckBox p_about01, p_about02, p_about03, p_about04, p_about05, p_about06,
			p_about07, p_about08, p_about09, p_about10, p_about11, p_about12,
			p_about13;
	RadioGroup p_have_car;
	RadioButton p_car_no, p_car_yes;
	/**
	 * Zero-based positions of the spinners' current items, written by the listeners on the UI
	 * thread and read by runnable, which sends each plus one. They start at 0, the first entry, so
	 * an untouched spinner is sent as "1".
	 */
	int index_sex, index_marry, index_home, index_study, index_industry,
			index_work, index_position, index_like, index_buy, index_howmuch,
			index_interest, index_try_drive, index_care, index_gold,
			index_tenyear, index_recommend, index_evaluate, index_play,
			index_activity;
	Activity activity;
	Context context;
	/**
	 * Car-ownership label set by the p_have_car listener; runnable compares it with the "没有" label
	 * to decide what intro_1 carries.
	 */
	String index_yesOrNo;
	/**
	 * Scratch reference reused for every spinner. Each adapter keeps the array it was given, so
	 * reassigning this field afterwards does not change spinners already set up.
	 */
	String[] array;
	/**
	 * Raw server reply from the latest submission, parsed as JSON in runnable.
	 */
	String strResult;
	/**
	 * Created lazily by initDialog and reused across submissions; cleared in onDestroy.
	 */
	ProgressDialog loginDialog;
	/**
	 * Holds the most recently started submission thread; each commit release overwrites it.
	 */
	Thread thread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_info);
		// context and activity both refer to this activity; context is used for the dialog and the
		// empty-phone toast.
		context = this;
		activity = this;

		back = (Button) findViewById(R.id.back);
		p_phone = (EditText) findViewById(R.id.p_phone);
		p_name = (EditText) findViewById(R.id.p_name);
		p_email = (EditText) findViewById(R.id.p_email);

		back.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The pressed image shows only between ACTION_DOWN and ACTION_UP. Returning true
				// consumes the gesture so the up event reaches this listener, and finish() runs on
				// release.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					back.setBackgroundResource(R.drawable.go_back_down);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					back.setBackgroundResource(R.drawable.go_back);
					finish();
				}
				return true;
			}
		});
		p_year = (EditText) findViewById(R.id.p_year);
		p_mon = (EditText) findViewById(R.id.p_mon);
		p_day = (EditText) findViewById(R.id.p_day);

		p_sheng = (EditText) findViewById(R.id.p_sheng);
		p_city = (EditText) findViewById(R.id.p_city);

		// Every spinner below follows this pattern: load a string array, wrap it in a
		// simple_spinner_item adapter, and store the selected position in its own index field.
		array = getResources().getStringArray(R.array.sex);
		Spinner spinner_sex = (Spinner) findViewById(R.id.spinner_sex);
		ArrayAdapter<String> adapter_sex = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		spinner_sex.setAdapter(adapter_sex);
		spinner_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				index_sex = parent.getSelectedItemPosition();
				// Prints to standard output, not to the Android log.
				System.out.println(index_sex);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		array = getResources().getStringArray(R.array.marry);
		Spinner spinner_marry = (Spinner) findViewById(R.id.spinner_marry);
		ArrayAdapter<String> adapter_marry = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		spinner_marry.setAdapter(adapter_marry);
		spinner_marry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				index_marry = parent.getSelectedItemPosition();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		array = getResources().getStringArray(R.array.home);
		Spinner spinner_home = (Spinner) findViewById(R.id.spinner_home);
		ArrayAdapter<String> adapter_home = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		spinner_home.setAdapter(adapter_home);
		spinner_home.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				index_home = parent.getSelectedItemPosition();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		array = getResources().getStringArray(R.array.study);
		Spinner spinner_study = (Spinner) findViewById(R.id.spinner_study);
		ArrayAdapter<String> adapter_study = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		spinner_study.setAdapter(adapter_study);
		spinner_study.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				index_study = parent.getSelectedItemPosition();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		array = getResources().getStringArray(R.array.industry);
		Spinner spinner_industry = (Spinner) findViewById(R.id.spinner_industry);
		ArrayAdapter<String> adapter_industry = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		spinner_industry.setAdapter(adapter_industry);
		spinner_industry
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						index_industry = parent.getSelectedItemPosition();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		array = getResources().getStringArray(R.array.work);
		Spinner spinner_work = (Spinner) findViewById(R.id.spinner_work);
		ArrayAdapter<String> adapter_work = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		spinner_work.setAdapter(adapter_work);
		spinner_work.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				index_work = parent.getSelectedItemPosition();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		array = getResources().getStringArray(R.array.position);
		Spinner spinner_position = (Spinner) findViewById(R.id.spinner_position);
		ArrayAdapter<String> adapter_position = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		spinner_position.setAdapter(adapter_position);
		spinner_position
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						index_position = parent.getSelectedItemPosition();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		array = getResources().getStringArray(R.array.like);
		Spinner spinner_like = (Spinner) findViewById(R.id.spinner_like);
		ArrayAdapter<String> adapter_like = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		spinner_like.setAdapter(adapter_like);
		spinner_like.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				index_like = parent.getSelectedItemPosition();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		p_have_car = (RadioGroup) findViewById(R.id.p_have_car);
		p_car = (EditText) findViewById(R.id.p_car);
		// Stays the default until the radio group reports a change, so intro_1 is sent with this
		// label if the user never taps a car button.
		index_yesOrNo = "没有";
		p_have_car.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the two car buttons change the label; any other id leaves it as it was.
				switch (checkedId) {
				case R.id.p_car_no:
					index_yesOrNo = "没有";
					break;
				case R.id.p_car_yes:
					index_yesOrNo = "有";
					break;
				default:
					break;
				}
			}
		});
		array = getResources().getStringArray(R.array.buy);
		Spinner spinner_buy = (Spinner) findViewById(R.id.spinner_buy);
		ArrayAdapter<String> adapter_buy = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		spinner_buy.setAdapter(adapter_buy);
		spinner_buy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				index_buy = parent.getSelectedItemPosition();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		array = getResources().getStringArray(R.array.howmuch);
		Spinner spinner_howmuch = (Spinner) findViewById(R.id.spinner_howmuch);
		ArrayAdapter<String> adapter_howmuch = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		spinner_howmuch.setAdapter(adapter_howmuch);
		spinner_howmuch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				index_howmuch = parent.getSelectedItemPosition();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		array = getResources().getStringArray(R.array.interest);
		Spinner spinner_interest = (Spinner) findViewById(R.id.spinner_interest);
		ArrayAdapter<String> adapter_interest = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		spinner_interest.setAdapter(adapter_interest);
		spinner_interest
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						index_interest = parent.getSelectedItemPosition();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		array = getResources().getStringArray(R.array.try_drive);
		Spinner spinner_try = (Spinner) findViewById(R.id.spinner_try);
		ArrayAdapter<String> adapter_try = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		spinner_try.setAdapter(adapter_try);
		spinner_try.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				index_try_drive = parent.getSelectedItemPosition();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// The order p_about01 to p_about13 is the order of the flags that runnable writes into
		// hd_1.
		p_about01 = (CheckBox) findViewById(R.id.p_about01);
		p_about02 = (CheckBox) findViewById(R.id.p_about02);
		p_about03 = (CheckBox) findViewById(R.id.p_about03);
		p_about04 = (CheckBox) findViewById(R.id.p_about04);
		p_about05 = (CheckBox) findViewById(R.id.p_about05);
		p_about06 = (CheckBox) findViewById(R.id.p_about06);
		p_about07 = (CheckBox) findViewById(R.id.p_about07);
		p_about08 = (CheckBox) findViewById(R.id.p_about08);
		p_about09 = (CheckBox) findViewById(R.id.p_about09);
		p_about10 = (CheckBox) findViewById(R.id.p_about10);
		p_about11 = (CheckBox) findViewById(R.id.p_about11);
		p_about12 = (CheckBox) findViewById(R.id.p_about12);
		p_about13 = (CheckBox) findViewById(R.id.p_about13);

		// R.array.care also backs the gold, tenyear, play and evaluate spinners below, so those
		// five questions share one list of choices and one numbering.
		array = getResources().getStringArray(R.array.care);
		Spinner spinner_care = (Spinner) findViewById(R.id.spinner_care);
		ArrayAdapter<String> adapter_care = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		spinner_care.setAdapter(adapter_care);
		spinner_care.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				index_care = parent.getSelectedItemPosition();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		array = getResources().getStringArray(R.array.care);
		Spinner spinner_gold = (Spinner) findViewById(R.id.spinner_gold);
		ArrayAdapter<String> adapter_gold = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		spinner_gold.setAdapter(adapter_gold);
		spinner_gold.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				index_gold = parent.getSelectedItemPosition();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		array = getResources().getStringArray(R.array.care);
		Spinner spinner_tenyear = (Spinner) findViewById(R.id.spinner_tenyear);
		ArrayAdapter<String> adapter_tenyear = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		spinner_tenyear.setAdapter(adapter_tenyear);
		spinner_tenyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				index_tenyear = parent.getSelectedItemPosition();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		array = getResources().getStringArray(R.array.care);
		Spinner spinner_play = (Spinner) findViewById(R.id.spinner_play);
		ArrayAdapter<String> adapter_play = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		spinner_play.setAdapter(adapter_play);
		spinner_play.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				index_play = parent.getSelectedItemPosition();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		array = getResources().getStringArray(R.array.care);
		Spinner spinner_evaluate = (Spinner) findViewById(R.id.spinner_evaluate);
		ArrayAdapter<String> adapter_evaluate = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		spinner_evaluate.setAdapter(adapter_evaluate);
		spinner_evaluate
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						index_evaluate = parent.getSelectedItemPosition();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// yes_or_no backs both the recommend and the activity spinners.
		array = getResources().getStringArray(R.array.yes_or_no);
		Spinner spinner_recommend = (Spinner) findViewById(R.id.spinner_recommend);
		ArrayAdapter<String> adapter_recommend = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		spinner_recommend.setAdapter(adapter_recommend);
		spinner_recommend
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						index_recommend = parent.getSelectedItemPosition();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		array = getResources().getStringArray(R.array.yes_or_no);
		Spinner spinner_activity = (Spinner) findViewById(R.id.spinner_activity);
		ArrayAdapter<String> adapter_activity = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		spinner_activity.setAdapter(adapter_activity);
		spinner_activity
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						index_activity = parent.getSelectedItemPosition();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		p_advise = (EditText) findViewById(R.id.p_advise);
		commit = (Button) findViewById(R.id.commit);
		// Like the back button, this listener consumes the whole gesture and acts only on
		// ACTION_UP, so the submission starts when the finger lifts.
		commit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.green_btn_bg_down);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.green_btn_bg);
					initDetail();
				}
				return true;
			}
		});
	}

	public void initDetail() {
		// 显示进度窗口并在后台线程提交数据
		initDialog();
		// A new thread starts on every call; it talks back to the activity only through handler's
		// messages.
		thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * Builds the dialog only on the first call and shows it only when it is not already visible,
	 * so a second commit during a running one does not stack dialogs.
	 */
	public void initDialog() {
		if (loginDialog == null) {
			// 创建进度窗口
			loginDialog = new ProgressDialog(context);
			loginDialog.setMessage("正在发送"); // 设置显示的文本内容
			loginDialog.setIndeterminate(false); // 设置进度条是否显示不明确
			// Back hides the dialog but does not stop the thread; handler checks isShowing before
			// dismissing, so a dialog cancelled this way is not dismissed twice.
			loginDialog.setCancelable(true); // 设置进度条可以按 回退键 取消
		}
		if (loginDialog != null && !loginDialog.isShowing()) {
			loginDialog.show();
		}
	}

	/**
	 * Created on the UI thread together with the activity, so handleMessage runs there. That is
	 * why the toasts and the dialog dismissal happen here and not in the background runnable. Every
	 * code dismisses the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A code other than the three constants shows no toast but still reaches the dismissal
			// below.
			switch (msg.what) {
			case COMMIT_SUCCESS:
				Toast.makeText(PerfectInfoActivity.this, "提交成功",
						Toast.LENGTH_LONG).show();
				break;
			case COMMIT_FAIL:
				Toast.makeText(PerfectInfoActivity.this, "提交失败",
						Toast.LENGTH_LONG).show();
				break;
			case PHONE_EMPTY:
				Toast.makeText(context, "手机号不能为空", Toast.LENGTH_LONG).show();
				break;
			}
			if (loginDialog != null && loginDialog.isShowing())
				loginDialog.dismiss();
		}
	};

	/**
	 * Runs on the thread started by initDetail and reports back only through handler, using
	 * PHONE_EMPTY, COMMIT_SUCCESS or COMMIT_FAIL.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			// Phone is the only field checked before sending; it is not trimmed, so a string of
			// spaces counts as filled.
			String getPhone = p_phone.getText().toString();
			if (getPhone.equals("")) {
				handler.sendEmptyMessage(PHONE_EMPTY);
			} else {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("true_name", p_name.getText().toString());
					params.put("mobile_phone", getPhone);
					params.put("email", p_email.getText().toString());
					// Spinner positions are sent one-based: position 0 becomes "1", position 3
					// becomes "4".
					params.put("sex", String.valueOf(index_sex + 1));
					// Year "1990", month "5" and day "12" give "1990/5/12"; empty fields still
					// produce the separators, "//".
					String birth_day = p_year.getText().toString() + "/"
							+ p_mon.getText().toString() + "/"
							+ p_day.getText().toString();
					params.put("birth_day", birth_day);
					params.put("sheng", p_sheng.getText().toString());
					params.put("city", p_city.getText().toString());
					// mary, shouru, xueli, hangye, gongzuo and zhiwei follow the same one-based
					// rule, each from its own spinner.
					params.put("mary", String.valueOf(index_marry + 1));
					params.put("shouru", String.valueOf(index_home + 1));
					params.put("xueli", String.valueOf(index_study + 1));
					params.put("hangye", String.valueOf(index_industry + 1));
					params.put("gongzuo", String.valueOf(index_work + 1));
					params.put("zhiwei", String.valueOf(index_position + 1));
					// 选中项记为 "2"，其余记为 "1"，以逗号分隔
					int temp = index_like + 1;
					String ques = "";
					for (int i = 1; i < 15; i++) {
						if (i == temp) {
							ques += "2";
						} else {
							ques += "1";
						}
						// The last slot appends nothing, so the string has no trailing comma.
						if (i == 14) {
							ques += "";
						} else {
							ques += ",";
						}
					}

					params.put("xingqu", ques);
					// intro_1 gets the "没有" label when that button is chosen. Otherwise it gets
					// the "有" label if p_car is empty, or the typed car text.
					if (index_yesOrNo.equals("没有")) {
						params.put("intro_1", index_yesOrNo);
					} else {
						if (p_car.getText().toString().equals("")) {
							params.put("intro_1", index_yesOrNo);
						} else {
							params.put("intro_1", p_car.getText().toString());
						}
					}
					params.put("intro_2", String.valueOf(index_buy + 1));
					params.put("intro_3", String.valueOf(index_howmuch + 1));
					// Same encoding as xingqu but with four slots: index_interest 0 gives temp 1
					// and "2,1,1,1".
					temp = index_interest + 1;
					ques = "";
					for (int i = 1; i < 5; i++) {
						if (i == temp) {
							ques += "2";
						} else {
							ques += "1";
						}
						if (i == 4) {
							ques += "";
						} else {
							ques += ",";
						}
					}
					params.put("intro_4", ques);
					// try_drive also uses four slots: index_try_drive 3 gives temp 4 and
					// "1,1,1,2".
					temp = index_try_drive + 1;
					ques = "";
					for (int i = 1; i < 5; i++) {
						if (i == temp) {
							ques += "2";
						} else {
							ques += "1";
						}
						if (i == 4) {
							ques += "";
						} else {
							ques += ",";
						}
					}
					params.put("intro_5", ques);
					// hd_1 is 13 flags in checkbox order, "2" for checked and "1" for unchecked,
					// with no comma after the last. With only p_about02 checked it is
					// "1,2,1,1,1,1,1,1,1,1,1,1,1".
					ques = "";
					if (p_about01.isChecked()) {
						ques += "2,";
					} else {
						ques += "1,";
					}
					if (p_about02.isChecked()) {
						ques += "2,";
					} else {
						ques += "1,";
					}
					if (p_about03.isChecked()) {
						ques += "2,";
					} else {
						ques += "1,";
					}
					if (p_about04.isChecked()) {
						ques += "2,";
					} else {
						ques += "1,";
					}
					if (p_about05.isChecked()) {
						ques += "2,";
					} else {
						ques += "1,";
					}
					if (p_about06.isChecked()) {
						ques += "2,";
					} else {
						ques += "1,";
					}
					if (p_about07.isChecked()) {
						ques += "2,";
					} else {
						ques += "1,";
					}
					if (p_about08.isChecked()) {
						ques += "2,";
					} else {
						ques += "1,";
					}
					if (p_about09.isChecked()) {
						ques += "2,";
					} else {
						ques += "1,";
					}
					if (p_about10.isChecked()) {
						ques += "2,";
					} else {
						ques += "1,";
					}
					if (p_about11.isChecked()) {
						ques += "2,";
					} else {
						ques += "1,";
					}
					if (p_about12.isChecked()) {
						ques += "2,";
					} else {
						ques += "1,";
					}
					if (p_about13.isChecked()) {
						ques += "2";
					} else {
						ques += "1";
					}
					params.put("hd_1", ques);
					// hd_2 to hd_8 are one-based spinner positions; hd_2 to hd_6 all number into
					// the care array and hd_7 and hd_8 into yes_or_no.
					params.put("hd_2", String.valueOf(index_care + 1));
					params.put("hd_3", String.valueOf(index_gold + 1));
					params.put("hd_4", String.valueOf(index_tenyear + 1));
					params.put("hd_5", String.valueOf(index_play + 1));
					params.put("hd_6", String.valueOf(index_evaluate + 1));
					params.put("hd_7", String.valueOf(index_recommend + 1));
					params.put("hd_8", String.valueOf(index_activity + 1));
					// Only the advice text is trimmed; the other text fields are sent as typed.
					String getAdvise = p_advise.getText().toString().trim();
					params.put("hd_9", getAdvise);
					try {
						// Posts the map as a UTF-8 form. Any exception here, from the request, the
						// JSON parse or a missing status key, is caught below and reported as
						// COMMIT_FAIL.
						strResult = new String(SocketHttpRequester
								.postFromHttpClient(URLHelper.member_info,
										params, "UTF-8"));
						JSONObject jsonObj = new JSONObject(strResult);
						// String.valueOf makes a boolean true and the string "true" compare the
						// same; any other status counts as a failure.
						if (String.valueOf(jsonObj.get("status")).equals("true")) {
							handler.sendEmptyMessage(COMMIT_SUCCESS);
						} else {
							handler.sendEmptyMessage(COMMIT_FAIL);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(COMMIT_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps the dialog window from outliving the activity.
		// Setting the field to null means a message that arrives later from a running thread finds
		// no dialog and skips the dismissal.
		if (loginDialog != null && loginDialog.isShowing())
			loginDialog.dismiss();
		loginDialog = null;
		super.onDestroy();
	}
}
