/*
 * Shows four intro pages chosen by a radio group, each built by inflating the same four-image
 * layout and filling it with bitmaps decoded from drawable resources. onCreate wires a back button
 * and the group's listener, then shows page one. Every selection goes through selectLayout, which
 * calls the matching initIntro method and swaps the freshly inflated view into the select_intro
 * container. Each page build overwrites the shared img01–img04 and login_view fields, so they
 * refer to the page built most recently.
 */
package com.android.faw;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import java.io.IOException;
import java.io.InputStream;

public class IntroActivity extends Activity{

	private static final int INTRO_01 = 1;
	private static final int INTRO_02 = 2;
	private static final int INTRO_03 = 3;
	private static final int INTRO_04 = 4;
	
	Context context;
	ScrollView scroll;
	LinearLayout select_intro;
	ImageView img01,img02,img03,img04;
	public RadioGroup group;
	View login_view;
	Button go_back;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		context = IntroActivity.this;
		scroll = (ScrollView) findViewById(R.id.scroll);
		select_intro = (LinearLayout) findViewById(R.id.select_intro);
		
		group = (RadioGroup) findViewById(R.id.intro_group);
		
		go_back = (Button) findViewById(R.id.back);
		// Returning true consumes every touch, so the button never gets a normal click. Pressing
		// swaps in the pressed background. Lifting restores the normal one and closes the
		// activity, even if the finger has moved off the button.
		go_back.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.go_back);
					IntroActivity.this.finish();
					
				} else if (event.getAction() == MotionEvent.ACTION_DOWN)
					v.setBackgroundResource(R.drawable.go_back_down);
				return true;
			}
		});
		
		// Maps each radio button ID to its page; a checked ID not listed here is ignored.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.intro01:
					selectLayout(INTRO_01);
					break;
				case R.id.intro02:
					selectLayout(INTRO_02);
					break;
				case R.id.intro03:
					selectLayout(INTRO_03);
					break;
				case R.id.intro04:
					selectLayout(INTRO_04);
					break;
				}
			}
		});
		// Shows page one at startup, since the listener fires only when the selection changes.
		selectLayout(INTRO_01);
	}
	
	public void selectLayout(int currentState) {
		
		// Looks the container up again on each call; if it is missing, the built view is not
		// attached.
		select_intro = (LinearLayout) findViewById(R.id.select_intro);
		View currentView = null;
		switch (currentState) {
		case INTRO_01:
			currentView = initIntro01();
			break;
		case INTRO_02:
			currentView = initIntro02();
			break;
		case INTRO_03:
			currentView = initIntro03();
			break;
		case INTRO_04:
			currentView = initIntro04();
			break;
		}
		if (select_intro != null) {
			// Removing the old page first keeps a single page in the container and releases the
			// container's hold on the previous views and their bitmaps.
			select_intro.removeAllViews();
			select_intro.addView(currentView);
		}
		// Asks for a collection so the bitmaps of the page just removed can be reclaimed sooner;
		// the VM may ignore the request.
		System.gc();
	}

	/**
	 * Inflates a new view with no parent, so it is laid out only once selectLayout adds it. The
	 * image IDs are the same for every page and only the drawables differ; for example, page 2
	 * uses intro_2_1 to intro_2_4.
	 */
	public View initIntro01() {
		login_view = getLayoutInflater().inflate(R.layout.intro01, null);
		img01 = (ImageView) login_view.findViewById(R.id.intro_1_1);
		img02 = (ImageView) login_view.findViewById(R.id.intro_1_2);
		img03 = (ImageView) login_view.findViewById(R.id.intro_1_3);
		img04 = (ImageView) login_view.findViewById(R.id.intro_1_4);
		Bitmap bmp = readBitMap(context, R.drawable.intro_1_1);
		img01.setImageBitmap(bmp);
		bmp = readBitMap(context, R.drawable.intro_1_2);
		img02.setImageBitmap(bmp);
		bmp = readBitMap(context, R.drawable.intro_1_3);
		img03.setImageBitmap(bmp);
		bmp = readBitMap(context, R.drawable.intro_1_4);
		img04.setImageBitmap(bmp);
		return login_view;
	}
	
	public View initIntro02() {
		login_view = getLayoutInflater().inflate(R.layout.intro01, null);
		img01 = (ImageView) login_view.findViewById(R.id.intro_1_1);
		img02 = (ImageView) login_view.findViewById(R.id.intro_1_2);
		img03 = (ImageView) login_view.findViewById(R.id.intro_1_3);
		img04 = (ImageView) login_view.findViewById(R.id.intro_1_4);
		Bitmap bmp = readBitMap(context, R.drawable.intro_2_1);
		img01.setImageBitmap(bmp);
		bmp = readBitMap(context, R.drawable.intro_2_2);
		img02.setImageBitmap(bmp);
		bmp = readBitMap(context, R.drawable.intro_2_3);
		img03.setImageBitmap(bmp);
		bmp = readBitMap(context, R.drawable.intro_2_4);
		img04.setImageBitmap(bmp);
		return login_view;
	}
	
	public View initIntro03() {
		login_view = getLayoutInflater().inflate(R.layout.intro01, null);
		img01 = (ImageView) login_view.findViewById(R.id.intro_1_1);
		img02 = (ImageView) login_view.findViewById(R.id.intro_1_2);
		img03 = (ImageView) login_view.findViewById(R.id.intro_1_3);
		img04 = (ImageView) login_view.findViewById(R.id.intro_1_4);
		Bitmap bmp = readBitMap(context, R.drawable.intro_3_1);
		img01.setImageBitmap(bmp);
		bmp = readBitMap(context, R.drawable.intro_3_2);
		img02.setImageBitmap(bmp);
		bmp = readBitMap(context, R.drawable.intro_3_3);
		img03.setImageBitmap(bmp);
		bmp = readBitMap(context, R.drawable.intro_3_4);
		img04.setImageBitmap(bmp);
		return login_view;
	}
	
	public View initIntro04() {
		login_view = getLayoutInflater().inflate(R.layout.intro01, null);
		img01 = (ImageView) login_view.findViewById(R.id.intro_1_1);
		img02 = (ImageView) login_view.findViewById(R.id.intro_1_2);
		img03 = (ImageView) login_view.findViewById(R.id.intro_1_3);
		img04 = (ImageView) login_view.findViewById(R.id.intro_1_4);
		Bitmap bmp = readBitMap(context, R.drawable.intro_4_1);
		img01.setImageBitmap(bmp);
		bmp = readBitMap(context, R.drawable.intro_4_2);
		img02.setImageBitmap(bmp);
		bmp = readBitMap(context, R.drawable.intro_4_3);
		img03.setImageBitmap(bmp);
		return login_view;
	}
	
	/**
	 * Decodes the raw resource stream with RGB_565, two bytes per pixel and no alpha, which is
	 * half the memory of ARGB_8888. The purgeable and input-shareable flags let older platforms
	 * drop the pixels and decode them again from the kept input. The stream is closed in finally
	 * even if decoding throws, and a close failure is ignored. Returns null if the data cannot be
	 * decoded.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
}
