/*
 * Runs the app's real start-up chain under Robolectric and prints what it reaches, for a manual
 * look rather than a check. Each launch builds the activity that the previous one asked for, as
 * read back through AppCase.nextStarted.
 */
package com.android.faw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host as a phone does, against the server that dream.server names
 * (README: run the campaign server replacement first). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@SuppressWarnings("unchecked")
	private static Activity launch(Intent intent) throws Exception {
		// Loads the activity class named in the intent's component and runs it through setup with
		// that same intent.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("showing " + activity.getLocalClassName());
		return activity;
	}

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// One second of looper time lets the loading screen start its successor.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Activity next = launch(AppCase.nextStarted());
		// Whatsnew only appears on a first launch; its start button is tapped on the last of its
		// five pages.
		if (next instanceof Whatsnew) {
			((ViewPager) next.findViewById(R.id.whatsnew_viewpager)).setCurrentItem(4);
			next.findViewById(R.id.startBtn).performClick();
			launch(AppCase.nextStarted());
		}
		System.out.println("current tab " + MainDream.mTabHost.getCurrentTabTag());
		AppCase.await(() -> AppCase.dreamList().getAdapter() != null);
		ListView list = AppCase.dreamList();
		// Items that are null are skipped when printing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) != null)
				System.out.println("  " + list.getAdapter().getItem(i));
	}
}
