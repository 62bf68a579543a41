/*
 * Base for screen tests. Each test starts its own campaign server on the port named by the
 * dream.server property, the same property URLHelper builds its addresses from, and stops it
 * afterwards. Helpers drive the app as a user would, with touches, pulls and dialog presses, and
 * await pumps the main looper so messages from the app's background threads get delivered. post,
 * member and publish reach the server through SocketHttpRequester, whose cookie is static, so a
 * member signed in here is the one the screens act as.
 */
package com.android.faw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.faw.utils.SocketHttpRequester;
import com.android.faw.utils.URLHelper;

import campaign.CampaignServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Runs each test against a fresh campaign server replacement at the address URLHelper names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	protected CampaignServer server;

	@Before
	public void startServer() throws Exception {
		// Only the port is taken from the property; the app's URLs still use the whole base.
		server = new CampaignServer(URI.create(System.getProperty("dream.server")).getPort());
		server.start();
		// Statics that outlive the previous test's activities, as they would their onDestroy.
		MoreDreamActivity.activity = null;
		MainDream.loginDialog = null;
		// App code reads Robolectric's clock (the package is instrumented): start it at today.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (background threads report through it). */
	protected static void await(BooleanSupplier condition) {
		// Checks every 20 ms and fails after 15 s. The looper is idled before each check, so
		// handler messages and UI tasks posted from background threads have run.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A picture host that holds its one request open until let go, five seconds at most. */
	protected static class SlowPicture {
		/**
		 * Listens on loopback with a backlog of 1 on a port the system picks. The thread accepts
		 * one connection, sets asked, and holds it until letGo or five seconds pass. It sets
		 * answered even if the accept or the wait failed.
		 */
		final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		final CountDownLatch letGo = new CountDownLatch(1);
		volatile boolean asked, answered;

		SlowPicture() throws IOException {
			new Thread(() -> {
				try (ServerSocket s = socket; Socket request = s.accept()) {
					asked = true;
					letGo.await(5, TimeUnit.SECONDS);
				} catch (Exception e) {
				}
				answered = true;
			}).start();
		}

		String url() {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/head.png";
		}

		/** The screen asked for the picture and went on without it: the UI thread never waited. */
		void assertNotWaitedFor() {
			await(() -> asked);
			// answered still being false shows the screen went on while the host was still holding
			// the request.
			assertFalse(answered);
			// Lets the thread end now instead of after five seconds.
			letGo.countDown();
		}
	}

	protected static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A press and release, as the screens' touch listeners expect. */
	protected static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		// Both events use the same time and point (1,1), so listeners that act on up still see the
		// down first.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Presses a dialog button; its listener runs through the main looper. */
	protected static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulls a list down from its top and lets go. */
	protected static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// The finger goes from y 10 to 400, so MyListView computes a delta of (400 - 10) / 3 =
		// 130. The header must be at most 130 px tall for the release to refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** The list's own rows, without the pull header and the load-more footer. */
	protected static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A list with header or footer views wraps its adapter, so it is unwrapped to count only
		// data rows.
		return adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	protected static int rowCount(ListView list) {
		ListAdapter adapter = rows(list);
		return adapter == null ? 0 : adapter.getCount();
	}

	protected static String content(ListView list, int row) {
		try {
			// Rows must be JSONObject items with a content key; a missing key fails the test.
			return ((JSONObject) rows(list).getItem(row)).getString("content");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** The "点击加载更多" button in the list's footer. */
	protected static View loadMore(ListView list) {
		// The footer is the last item of the full adapter, and the button is the first child of
		// its first child.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return ((ViewGroup) ((ViewGroup) footer).getChildAt(0)).getChildAt(0);
	}

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		// setup drives the activity through create, start, resume and visible.
		ActivityController<T> controller = Robolectric.buildActivity(type).setup();
		return controller.get();
	}

	/** MainDream with its dream list tab loaded. */
	protected static MainDream startMain() {
		MainDream main = start(MainDream.class);
		await(() -> MoreDreamActivity.activity != null && dreamList().getAdapter() != null);
		return main;
	}

	protected static ListView dreamList() {
		return (ListView) MoreDreamActivity.activity.findViewById(R.id.dream_lv);
	}

	// What a member does outside the screen under test, through the app's own requester.

	protected static JSONObject post(String url, String... keyValues) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// Arguments alternate key and value; an odd count throws on the last key.
		for (int i = 0; i < keyValues.length; i += 2)
			params.put(keyValues[i], keyValues[i + 1]);
		return new JSONObject(new String(SocketHttpRequester.postFromHttpClient(url, params, "UTF-8"), "UTF-8"));
	}

	/** Registers a member (sex 1 or 2, avatar 1-3) and signs this session in as it. */
	protected void member(String name, String password, String phone, String sex, String avatar)
			throws Exception {
		// Asks for an SMS code first, then registers with the code the test server reports for
		// that phone. error_code 1 and status 1 are the values these calls are checked for.
		post(URLHelper.sms, "mobile_phone", phone, "sms_send", "1");
		assertEquals(1, post(URLHelper.register, "username", name, "password", password,
				"mobile_phone", phone, "yzm", server.smsCode(phone), "sex", sex, "avatar", avatar)
				.getInt("error_code"));
		assertEquals(1, post(URLHelper.login, "username", name, "password", password, "u_type", "1")
				.getInt("status"));
	}

	protected static void publish(String content, String keyword) throws Exception {
		assertEquals(true, post(URLHelper.publish, "content", content, "keyword", keyword)
				.getBoolean("status"));
	}
}
