/*
 * Robolectric tests of the dream list tab and the screens it opens, each driving MainDream and its
 * hosted activities against the AppCase test server and checking both the views and what the
 * server recorded. A test seeds members and dreams through the AppCase helpers, starts MainDream,
 * then taps views and waits. The waits are needed because pages, votes and detail loads come from
 * background work and reach the views only once the main looper runs. Blocks that hold the
 * server's monitor keep its reply back until a tap has returned, so a tap that fetched on the UI
 * thread could not finish inside them.
 */
package com.android.faw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.faw.utils.URLHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 4 to 8: browse, search, detail, the row buttons and publish. */
public class DreamListTest extends AppCase {

	@Test
	public void browseLoadsPageOneThenMoreUntilAPageTheServerDoesNotList() throws Exception {
		member("alice", "pw1234", "13800000001", "1", "1");
		// Eleven dreams make one full page of ten and a second page of one, newest first, so row 0
		// shows the last one published.
		for (int i = 1; i <= 11; i++)
			publish("dream " + i, "k");
		MainDream main = startMain();
		ListView list = dreamList();
		assertEquals(10, rowCount(list));
		assertEquals("dream 11", content(list, 0));
		View handle = main.findViewById(R.id.handle);
		int[] at = new int[2];
		handle.getLocationInWindow(at);
		int handleBottom = at[1] + handle.getHeight();
		list.getLocationInWindow(at);
		// The list must start at or below the bottom of the drawer handle, and the handle must
		// have a real height, so the two do not overlap.
		assertTrue(handle.getHeight() > 0 && at[1] >= handleBottom);
		View more = loadMore(list);
		synchronized (server) { // the page comes once the click has been handled
			more.performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Loops until the main looper has work queued or the rows change; the assertion inside
		// ends the test once 15 seconds have passed without either.
		for (long end = System.currentTimeMillis() + 15000; rowCount(list) == 10
				&& shadowOf(Looper.getMainLooper()).isIdle();) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		// the load has reported to the UI thread, which alone adds the page to the list
		assertEquals(10, rowCount(list));
		// Only after waiting does the eleventh row appear, holding the oldest dream at index 10.
		await(() -> rowCount(list) == 11);
		assertEquals("dream 1", content(list, 10));
		// A third page has no dreams, so this click ends in the failure toast while the footer
		// stays in place.
		more.performClick();
		awaitToast("刷新失败！");
		assertEquals(1, list.getFooterViewsCount());
		// After that failure, the next click removes the footer at once, with no wait.
		more.performClick();
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void pullingTheListReloadsItsFirstPage() throws Exception {
		member("bob", "pw1234", "13800000002", "1", "1");
		for (int i = 1; i <= 11; i++)
			publish("dream " + i, "k");
		startMain();
		ListView list = dreamList();
		loadMore(list).performClick();
		await(() -> rowCount(list) == 11);
		publish("second", "k");
		// After the pull the new dream comes first and the count falls back to 10, so pulling
		// replaces the eleven loaded rows with a fresh first page rather than adding to them.
		pull(list);
		await(() -> "second".equals(content(list, 0)));
		assertEquals(10, rowCount(list));
	}

	@Test
	public void searchListsTheMatchingDreamsAndClosesTheDrawer() throws Exception {
		member("carl", "pw1234", "13800000003", "1", "1");
		publish("swim across the bay", "water");
		for (int i = 1; i <= 10; i++)
			publish("fly to the moon " + i, "space");
		MainDream main = startMain();
		// Loading eleven rows first means a one-row result can only come from the search replacing
		// the list.
		loadMore(dreamList()).performClick();
		await(() -> rowCount(dreamList()) == 11);
		View search = main.findViewById(R.id.search);
		View handle = main.findViewById(R.id.handle);
		// Opening the drawer hides the search button and shows the login page; closing it brings
		// the button back.
		handle.performClick();
		assertEquals(View.GONE, search.getVisibility());
		assertNotNull(main.findViewById(R.id.login_name));
		handle.performClick();
		assertEquals(View.VISIBLE, search.getVisibility());

		touch(search);
		assertEquals(View.VISIBLE, main.findViewById(R.id.top_search).getVisibility());
		touch(main.findViewById(R.id.search_go));
		awaitToast("输入不能为空");
		((EditText) main.findViewById(R.id.search_content)).setText("water");
		// The drawer is opened again before searching so the test can see the search close it.
		handle.performClick();
		touch(main.findViewById(R.id.search_go));
		ListView list = dreamList();
		// The only match is the dream keyed water; its text does not contain that word, so the
		// search goes by keyword.
		assertEquals(1, rowCount(list));
		assertEquals("swim across the bay", content(list, 0));
		assertTrue(!MainDream.mDrawer.isOpened());
		assertEquals(View.VISIBLE, search.getVisibility());
	}

	@Test
	public void detailShowsTheDreamVotesSharesAndGoesBack() throws Exception {
		member("dana", "pw1234", "13800000004", "1", "1");
		publish("a long dream about the sea and the sky", "sea");
		startMain();
		ListView list = dreamList();
		// Position 1 holds the only dream, so the list counts one row ahead of its first item.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = nextStarted();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		TextView title = (TextView) detail.findViewById(R.id.detail_title);
		// The fields fill in only after the detail load returns, so the test waits for the title
		// before reading the others.
		await(() -> title.getText().length() > 0);
		assertEquals("a long dream about the sea and the sky", title.getText().toString());
		assertEquals("dana", ((TextView) detail.findViewById(R.id.detail_userid)).getText().toString());
		assertEquals("0", ((TextView) detail.findViewById(R.id.detail_ticket_num)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.detail_time)).getText().length() > 0);
		BitmapDrawable photo = (BitmapDrawable) detail.findViewById(R.id.detail_photo).getBackground();
		assertNotNull(photo.getBitmap());
		// A new dream starts with zero votes, its picture is a bitmap, and the author's head shows
		// the user_default drawable.
		assertEquals(R.drawable.user_default,
				shadowOf(detail.findViewById(R.id.detail_head).getBackground()).getCreatedFromResId());

		synchronized (server) { // the server answers once the tap has returned
			touch(detail.findViewById(R.id.detail_vote));
		}
		awaitDialog("投票成功！");
		// A second vote on the same dream by the same member is refused with a different dialog.
		touch(detail.findViewById(R.id.detail_vote));
		awaitDialog("投票失败！");

		touch(detail.findViewById(R.id.detail_share));
		Intent share = nextStarted();
		assertEquals(Intent.ACTION_VIEW, share.getAction());
		// The shared title quotes the first 16 characters of the text: the 38-character dream
		// becomes “a long dream abo”, while shorter texts such as “row dream” come through whole.
		assertTrue(share.getData().getQueryParameter("title").contains("“a long dream abo”"));
		touch(detail.findViewById(R.id.detail_back));
		assertTrue(detail.isFinishing());
	}

	/**
	 * Polls until the newest alert dialog shows the message, then dismisses it so the screen is
	 * clear for the next tap.
	 */
	private static void awaitDialog(String message) {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	@Test
	public void detailScreensLoadTheAuthorsPictureOffTheUiThread() throws Exception {
		SlowPicture head = new SlowPicture();
		// The login call carries an avatar URL served by SlowPicture, and the dream published next
		// belongs to that account, so its detail screen must fetch this picture.
		post(URLHelper.login, "u_type", "2", "ext_uid", "8", "access_token", "t", "avatar", head.url());
		publish("a dream with a slow picture", "k");
		// DetailActivity is built without an intent here, so it reads the dream id from the static
		// MoreDreamActivity.dream_id, set to the first dream.
		MoreDreamActivity.dream_id = "1";
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
		// Checked as soon as setup returns, before the title is awaited: the screen must have come
		// up without waiting on the picture.
		head.assertNotWaitedFor();
		TextView title = (TextView) detail.findViewById(R.id.detail_title);
		await(() -> title.getText().length() > 0);

		// A fresh slow picture for a second login repeats the check on MyDetailActivity.
		SlowPicture again = new SlowPicture();
		post(URLHelper.login, "u_type", "2", "ext_uid", "8", "access_token", "t", "avatar", again.url());
		MyDetailActivity mine = Robolectric.buildActivity(MyDetailActivity.class).setup().get();
		again.assertNotWaitedFor();
		TextView myTitle = (TextView) mine.findViewById(R.id.detail_title);
		await(() -> myTitle.getText().length() > 0);
	}

	@Test
	public void detailScreensShareNothingUntilTheirDreamHasLoaded() {
		// No dream has id 99, so the load fails with the refresh toast, and share must then start
		// nothing on either detail screen.
		MoreDreamActivity.dream_id = "99";
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
		awaitToast("刷新失败");
		touch(detail.findViewById(R.id.detail_share));
		assertNull(nextStarted());
		MyDetailActivity mine = Robolectric.buildActivity(MyDetailActivity.class).setup().get();
		touch(mine.findViewById(R.id.detail_share));
		assertNull(nextStarted());
	}

	@Test
	public void rowButtonsVoteShareAndSwitchToPublish() throws Exception {
		member("eddy", "pw1234", "13800000005", "1", "1");
		publish("row dream", "k");
		startMain();
		ListView list = dreamList();
		// getView builds a row straight from the list's adapter, so its buttons can be tapped
		// without the list laying it out.
		View row = rows(list).getView(0, null, list);
		synchronized (server) { // the server answers once the tap has been handled
			touch(row.findViewById(R.id.dream_list_vote));
			shadowOf(Looper.getMainLooper()).idle();
		}
		awaitToast("投票成功！");
		// The server's own record confirms the vote: dream 1 now has one vote.
		assertEquals("1", post(URLHelper.dream_info, "dream_id", "1")
				.getJSONObject("dream_info").getString("votes"));

		touch(row.findViewById(R.id.dream_list_share));
		Intent share = nextStarted();
		assertEquals(Intent.ACTION_VIEW, share.getAction());
		assertTrue(share.getData().getQueryParameter("title").contains("“row dream”"));

		// The row's publish button switches MainDream to the publish tab.
		touch(row.findViewById(R.id.dream_list_publish));
		assertEquals(MainDream.TAB_PUBLISH, MainDream.mTabHost.getCurrentTabTag());
	}

	/**
	 * Starts MainDream, taps the publish radio button and returns the PublishDreamActivity that
	 * the tab host runs under TAB_PUBLISH, fetched from MainDream's LocalActivityManager.
	 */
	private static PublishDreamActivity publishTab() {
		MainDream main = startMain();
		MainDream.rb_publish.performClick();
		return (PublishDreamActivity) main.getLocalActivityManager().getActivity(MainDream.TAB_PUBLISH);
	}

	@Test
	public void aSignedInMemberPublishesAndTheDreamsShowInTheList() throws Exception {
		member("fay", "pw1234", "13800000006", "2", "2");
		PublishDreamActivity publish = publishTab();
		EditText text = (EditText) publish.findViewById(R.id.publish_content);
		EditText key = (EditText) publish.findViewById(R.id.publish_key);
		// Sending with both fields empty gives the empty-input toast and publishes nothing, as the
		// two-row list later shows.
		touch(publish.findViewById(R.id.publish_send));
		awaitToast("输入不能为空");
		text.setText("learn to sail");
		key.setText("sea");
		touch(publish.findViewById(R.id.publish_send));
		awaitToast("发布成功！");
		// A sent dream clears the text field, and the wait after the second send relies on that.
		assertEquals("", text.getText().toString());
		text.setText("climb a mountain");
		key.setText("hill");
		touch(publish.findViewById(R.id.publish_send));
		await(() -> text.getText().length() == 0);
		text.setText("unsent");
		touch(publish.findViewById(R.id.publish_clear));
		assertEquals("", text.getText().toString());

		// Closing the publish screen returns to the list tab, where a pull shows both dreams,
		// newest first.
		touch(publish.findViewById(R.id.publish_close));
		assertEquals(MainDream.TAB_MORE, MainDream.mTabHost.getCurrentTabTag());
		ListView list = dreamList();
		pull(list);
		await(() -> rowCount(list) == 2);
		assertEquals("climb a mountain", content(list, 0));
		// Dream ids count up from 1 in publishing order, so id 2 is the second dream and keeps its
		// keyword hill.
		assertEquals("hill", post(URLHelper.sameQuery, "dream_id", "2").getString("keyword"));
	}

	@Test
	public void publishingWithoutSigningInFails() {
		PublishDreamActivity publish = publishTab();
		((EditText) publish.findViewById(R.id.publish_content)).setText("nobody's dream");
		touch(publish.findViewById(R.id.publish_send));
		// With no member set up in this test, sending a filled-in dream ends in the failure toast.
		awaitToast("发布失败！");
	}
}
