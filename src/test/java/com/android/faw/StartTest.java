/*
 * Robolectric tests of start-up, the what's-new pager, the help screen, the monthly reminder alarm
 * and the exit confirmation. The main looper is run by hand through advance and the AppCase
 * helpers, so delayed starts, alarms and dialogs happen only when the test lets time pass. Started
 * activities are read back as intents and then built from those intents.
 */
package com.android.faw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.android.faw.alarmclock.CallAlarm;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1, 2, 3, 17 and 18: start, what's new, help, the monthly reminder and the exit. */
public class StartTest extends AppCase {

	private static void advance(long millis) {
		// Runs the main looper's queued and delayed work for the given span of virtual time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void firstLaunchShowsWhatsnewThenEveryLaterOneMainDream() {
		start(LoadingActivity.class);
		// The loading screen starts nothing at once; only after one second does it open Whatsnew
		// on a first launch.
		assertNull(nextStarted());
		advance(1000);
		Intent first = nextStarted();
		assertEquals(Whatsnew.class.getName(), first.getComponent().getClassName());

		Whatsnew whatsnew = Robolectric.buildActivity(Whatsnew.class, first).setup().get();
		ViewPager pager = (ViewPager) whatsnew.findViewById(R.id.whatsnew_viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		// Of the five dots, the one for the current page shows pagenow and the others show page.
		pager.setCurrentItem(3);
		assertDot(whatsnew, R.id.page3, R.drawable.pagenow);
		assertDot(whatsnew, R.id.page0, R.drawable.page);
		pager.setCurrentItem(4);
		assertDot(whatsnew, R.id.page4, R.drawable.pagenow);
		assertDot(whatsnew, R.id.page3, R.drawable.page);
		whatsnew.findViewById(R.id.startBtn).performClick();
		assertEquals(MainDream.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(whatsnew.isFinishing());

		// The second launch skips Whatsnew, so the first one was remembered.
		start(LoadingActivity.class);
		advance(1000);
		assertEquals(MainDream.class.getName(), nextStarted().getComponent().getClassName());
	}

	private static void assertDot(Whatsnew whatsnew, int dot, int drawable) {
		ImageView view = (ImageView) whatsnew.findViewById(dot);
		assertEquals(drawable, shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void helpPagesFollowTheRadioGroupAndBackCloses() {
		MainDream main = startMain();
		touch(main.findViewById(R.id.info));
		assertEquals(IntroActivity.class.getName(), nextStarted().getComponent().getClassName());

		IntroActivity intro = start(IntroActivity.class);
		LinearLayout page = (LinearLayout) intro.findViewById(R.id.select_intro);
		// The help area always holds a single child, and the radio buttons swap which picture it
		// shows.
		assertEquals(1, page.getChildCount());
		assertPicture(intro, R.id.intro_1_4, true);
		((RadioButton) intro.findViewById(R.id.intro04)).setChecked(true);
		assertEquals(1, page.getChildCount());
		assertPicture(intro, R.id.intro_1_3, true);
		assertPicture(intro, R.id.intro_1_4, false);
		((RadioButton) intro.findViewById(R.id.intro02)).setChecked(true);
		assertPicture(intro, R.id.intro_1_4, true);
		touch(intro.findViewById(R.id.back));
		assertTrue(intro.isFinishing());
	}

	/**
	 * A picture counts as shown when the image holds a bitmap drawable with a bitmap; any other
	 * drawable type fails the cast.
	 */
	private static void assertPicture(IntroActivity intro, int id, boolean shown) {
		ImageView view = (ImageView) intro.findViewById(id);
		BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
		assertEquals(shown, drawable != null && drawable.getBitmap() != null);
	}

	@Test
	public void onTheFirstTheReminderIsSetForHalfPastElevenAndOpensMainDream() {
		Calendar day = Calendar.getInstance();
		// The clock starts on the first day of a month at 9:00, so the reminder lands 2.5 hours
		// later, at 11:30 the same day.
		day.set(2030, Calendar.MARCH, 1, 9, 0, 0);
		day.set(Calendar.MILLISECOND, 0);
		SystemClock.setCurrentTimeMillis(day.getTimeInMillis());
		Context app = RuntimeEnvironment.getApplication();
		startMain();
		assertEquals("open", app.getSharedPreferences("alert", 0).getString("time", ""));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		day.set(Calendar.HOUR_OF_DAY, 11);
		day.set(Calendar.MINUTE, 30);
		assertEquals(day.getTimeInMillis(), alarm.getTriggerAtMs());
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(CallAlarm.class.getName(), broadcast.getComponent().getClassName());

		// Delivers the alarm's saved broadcast to CallAlarm directly.
		new CallAlarm().onReceive(app, broadcast);
		Intent reminder = nextStarted();
		assertEquals(AlarmActivity.class.getName(), reminder.getComponent().getClassName());
		// NEW_TASK is needed because the activity is started from a receiver's context rather than
		// from an activity.
		assertTrue((reminder.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		AlarmActivity alarmActivity = Robolectric.buildActivity(AlarmActivity.class, reminder).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(MainDream.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(alarmActivity.isFinishing());

		// One day later is no longer the first, so starting again switches the preference to
		// close.
		SystemClock.setCurrentTimeMillis(day.getTimeInMillis() + 24 * 3600 * 1000L);
		start(MainDream.class);
		assertEquals("close", app.getSharedPreferences("alert", 0).getString("time", ""));
	}

	@Test
	public void backOnMainDreamAndOnTheDreamListAsksToConfirmTheExit() {
		MainDream main = startMain();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出程序？", shadowOf(dialog).getMessage());
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(!main.isFinishing());

		// The list tab's activity is reached through its static field and asks the same exit
		// question.
		MoreDreamActivity list = (MoreDreamActivity) MoreDreamActivity.activity;
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("确定退出程序？", shadowOf(dialog).getMessage());
		// Under the lock, a page request stays pending while the list finishes and the tab host
		// destroys its activities; once the lock is released, that request still ends in the
		// failure toast.
		synchronized (server) { // a page is still on its way when the list goes
			loadMore(dreamList()).performClick();
			press(dialog, DialogInterface.BUTTON_POSITIVE);
			assertTrue(list.isFinishing());
			main.getLocalActivityManager().dispatchDestroy(true);
		}
		awaitToast("刷新失败！");
	}
}
