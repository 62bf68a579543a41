/*
 * Robolectric tests of the pages inside MainDream's drawer: sign-in, registration, the member's
 * own page with its dream list, password change, the weibo sign-in with its phone dialog, the
 * questionnaire and exit. The drawer swaps one page for another inside R.id.content, so every
 * helper looks views up through page(main) at the moment of use instead of keeping them. Each test
 * drives the views and waits for the toast or page that the server's answer produces. Where it
 * matters, it then checks what the test server or the shared preferences hold.
 */
package com.android.faw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.faw.utils.URLHelper;

import campaign.CampaignServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 to 16: the drawer's member pages and the questionnaire. */
public class MemberTest extends AppCase {

	private static void type(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * The view with id content holds whichever drawer page is showing, so callers fetch it again
	 * after every page change.
	 */
	private static View page(MainDream main) {
		return main.findViewById(R.id.content);
	}

	/**
	 * Waits until the member page exists and its name field shows the given name; before that,
	 * my_name is absent and the lookup returns null.
	 */
	private static void awaitMinePage(MainDream main, String name) {
		await(() -> page(main).findViewById(R.id.my_name) != null && name.equals(text(page(main), R.id.my_name)));
	}

	/**
	 * Fills the login page and taps login, returning only once the member page for that name is
	 * up.
	 */
	private static void signIn(MainDream main, String name, String password) {
		type(page(main), R.id.login_name, name);
		type(page(main), R.id.login_password, password);
		touch(page(main).findViewById(R.id.login));
		awaitMinePage(main, name);
	}

	/** A registered member signed in on the drawer's login page. */
	private MainDream signedIn(String name, String password, String phone) throws Exception {
		member(name, password, phone, "1", "1");
		MainDream main = startMain();
		signIn(main, name, password);
		return main;
	}

	/**
	 * Mode 0 is MODE_PRIVATE; the tests read what the app stored under the same file name.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	@Test
	public void signInChecksItsFieldsAndIsRestoredOnTheNextStart() throws Exception {
		member("gail", "secret1", "13800000011", "1", "2");
		MainDream main = startMain();
		// With both fields empty, the app answers with a toast instead of signing in.
		touch(page(main).findViewById(R.id.login));
		awaitToast("账号或密码不能为空");
		type(page(main), R.id.login_name, "gail");
		type(page(main), R.id.login_password, "wrong");
		touch(page(main).findViewById(R.id.login));
		awaitToast("登录失败！");
		signIn(main, "gail", "secret1");
		// A member set up with a phone gets no phone dialog after signing in: the newest dialog
		// has no p_true_phone field.
		assertNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.p_true_phone));

		// A new MainDream restores the saved sign-in and shows the member page without any typing.
		MainDream again = start(MainDream.class);
		awaitMinePage(again, "gail");

		// With the server stopped, the restored sign-in fails; resetting the toasts first keeps
		// the earlier failure toast from satisfying the wait.
		server.stop();
		ShadowToast.reset();
		start(MainDream.class);
		await(() -> ShadowToast.showedToast("登录失败！"));
	}

	@Test
	public void registerAnswersEachServerReplyAndTheMemberCanSignIn() throws Exception {
		MainDream main = startMain();
		// go_register swaps in the registration form, which stays the page until back_login.
		touch(page(main).findViewById(R.id.go_register));
		View form = page(main);
		touch(form.findViewById(R.id.get_veri));
		awaitToast("手机号不能为空!0");
		type(form, R.id.register_phone, "13700000007");
		touch(form.findViewById(R.id.get_veri));
		awaitToast("发送成功！");
		// The test server reports the code it issued for that phone.
		String code = server.smsCode("13700000007");

		type(form, R.id.register_name, "hugo");
		type(form, R.id.register_password, "a1");
		type(form, R.id.register_password2, "a2");
		touch(form.findViewById(R.id.register));
		awaitToast("两次密码不相同！");
		type(form, R.id.register_password2, "a1");
		// Picks a six-digit code sure to differ from the real one: 111111 if the code is 000000,
		// otherwise 000000.
		type(form, R.id.phone_veri, code.equals("000000") ? "111111" : "000000");
		touch(form.findViewById(R.id.register));
		awaitToast("验证码错误！");
		type(form, R.id.phone_veri, code);
		// From here the code is right and the passwords match, so each toast comes from the name
		// alone: digits only, then empty, then accepted.
		type(form, R.id.register_name, "12345");
		touch(form.findViewById(R.id.register));
		awaitToast("用户名不可以使用纯数字！");
		type(form, R.id.register_name, "");
		touch(form.findViewById(R.id.register));
		awaitToast("输入的信息错误！");
		type(form, R.id.register_name, "hugo");
		touch(form.findViewById(R.id.register));
		awaitToast("注册成功！");
		// Registering the same name a second time is refused.
		touch(form.findViewById(R.id.register));
		awaitToast("用户名已经注册！");

		// back_login returns to the login page, where the new member signs in with the password
		// from the form.
		touch(main.findViewById(R.id.back_login));
		signIn(main, "hugo", "a1");
	}

	@Test
	public void minePageShowsTheMemberAndItsDreams() throws Exception {
		member("ruth", "pw", "13600000099", "1", "1");
		publish("ruth dream", "sea");
		member("iris", "pw", "13912345678", "2", "3");
		for (int i = 1; i <= 11; i++)
			publish("iris dream " + i, i % 2 == 0 ? "sea" : "sky");
		MainDream main = startMain();
		// Both pages of the main list are loaded, 10 plus 2, before signing in.
		loadMore(dreamList()).performClick();
		await(() -> rowCount(dreamList()) == 12);
		signIn(main, "iris", "pw");
		View mine = page(main);
		assertEquals("0", text(mine, R.id.my_gold));
		// The phone shows its first three and last three digits, with the middle five masked.
		assertEquals("139*****678", text(mine, R.id.my_phone));
		assertEquals(R.drawable.sex_woman, shadowOf(mine.findViewById(R.id.my_sex).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.user_3, shadowOf(mine.findViewById(R.id.my_head).getBackground()).getCreatedFromResId());

		ListView mydreams = (ListView) mine.findViewById(R.id.mydream_lv);
		// The member's own list pages like the main one: ten rows, then one more.
		await(() -> rowCount(mydreams) == 10);
		loadMore(mydreams).performClick();
		await(() -> rowCount(mydreams) == 11);
		// After a pull, a new dream with & and # in its text tops a fresh first page of ten, and
		// one more page brings the total to 12.
		publish("iris & ray #12", "sky");
		pull(mydreams);
		await(() -> rowCount(mydreams) == 10 && "iris & ray #12".equals(content(mydreams, 0)));
		loadMore(mydreams).performClick();
		await(() -> rowCount(mydreams) == 12);

		JSONObject first = (JSONObject) rows(mydreams).getItem(0);
		// Position 1 opens the first row, and the detail screen gets that row's dream id through
		// the static MoreDreamActivity.dream_id.
		mydreams.performItemClick(null, 1, 1);
		Intent intent = nextStarted();
		assertEquals(MyDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(first.getString("dream_id"), MoreDreamActivity.dream_id);
		MyDetailActivity detail = Robolectric.buildActivity(MyDetailActivity.class, intent).setup().get();
		await(() -> "iris & ray #12".equals(text(detail.getWindow().getDecorView(), R.id.detail_title)));

		touch(rows(mydreams).getView(0, null, mydreams).findViewById(R.id.mydream_list_share));
		Intent share = nextStarted();
		assertEquals(Intent.ACTION_VIEW, share.getAction());
		// The & and # come back whole from the share URL's title parameter, so the text was
		// encoded for the query.
		assertTrue(share.getData().getQueryParameter("title").contains("“iris & ray #12”"));
		// Rows run newest first (#12, 11, 10), so row 2 is dream 10, keyed sea.
		View row = rows(mydreams).getView(2, null, mydreams);
		// The drawer is opened so the same-keyword search can be seen closing it.
		main.findViewById(R.id.handle).performClick();
		touch(row.findViewById(R.id.mydream_list_same));
		ListView list = dreamList();
		// Six dreams share the keyword sea: the second member's dreams 2, 4, 6, 8 and 10 plus the
		// first member's one, and each is checked against the server.
		assertEquals(6, rowCount(list));
		for (int i = 0; i < 6; i++)
			assertEquals("sea", post(URLHelper.sameQuery, "dream_id",
					((JSONObject) rows(list).getItem(i)).getString("dream_id")).getString("keyword"));
		assertTrue(!MainDream.mDrawer.isOpened());
	}

	@Test
	public void changingThePasswordChecksTheDialogAndSignsOut() throws Exception {
		MainDream main = signedIn("jack", "old1", "13600000008");
		touch(page(main).findViewById(R.id.modify_pswd));
		// The password dialog is the newest alert dialog, and its fields are reached through it
		// rather than through the page.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View sure = dialog.findViewById(R.id.sure_modify);
		touch(sure);
		awaitToast("输入不能为空");
		((EditText) dialog.findViewById(R.id.old_pswd)).setText("bad");
		((EditText) dialog.findViewById(R.id.new_pswd)).setText("new1");
		((EditText) dialog.findViewById(R.id.again_pswd)).setText("new2");
		touch(sure);
		awaitToast("两次密码不一样");
		((EditText) dialog.findViewById(R.id.again_pswd)).setText("new1");
		touch(sure);
		// Matching new passwords with a wrong old one still fail.
		awaitToast("修改失败！");
		((EditText) dialog.findViewById(R.id.old_pswd)).setText("old1");
		touch(sure);
		awaitToast("修改成功！");
		// Success closes the dialog and signs the member out to the login page, where the new
		// password then works.
		assertTrue(!dialog.isShowing());
		assertNotNull(page(main).findViewById(R.id.login_name));
		signIn(main, "jack", "new1");
	}

	@Test
	public void weiboSignInMakesTheMemberOnceAndAsksForAPhone() throws Exception {
		MainDream main = startMain();
		// The weibo button signs in under the default weibo user name and saves an id in the sina
		// preferences.
		touch(page(main).findViewById(R.id.sina_login_btn));
		awaitMinePage(main, "微博用户");
		ImageView head = (ImageView) page(main).findViewById(R.id.my_head);
		await(() -> head.getDrawable() != null);
		String id = prefs("sina").getString("id", "");
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// Without a phone on record, the first sign-in shows the phone dialog, and cancel only
		// closes it.
		assertNotNull(first.findViewById(R.id.p_true_phone));
		touch(first.findViewById(R.id.p_cancel));
		assertTrue(!first.isShowing());

		publish("weibo dream", "k");
		ListView list = dreamList();
		pull(list);
		await(() -> rowCount(list) == 1);
		// The row's head image also fills in only after a wait.
		ImageView rowHead = (ImageView) rows(list).getView(0, null, list).findViewById(R.id.dream_list_head);
		await(() -> rowHead.getDrawable() != null);

		MainDream again = start(MainDream.class);
		awaitMinePage(again, "微博用户");
		// Signing in again keeps the same id, so the weibo member was made only once.
		assertEquals(id, prefs("sina").getString("id", ""));
		// The sign-in progress dialog is an AlertDialog too: wait for the phone dialog itself.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != first
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.p_true_phone) != null);
		AlertDialog phone = ShadowAlertDialog.getLatestAlertDialog();
		// The phone dialog follows the registration pattern: empty phone, send, a code sure to be
		// wrong, then the code the server issued.
		touch(phone.findViewById(R.id.p_get_veri));
		awaitToast("手机号不能为空!");
		((EditText) phone.findViewById(R.id.p_true_phone)).setText("13500000009");
		touch(phone.findViewById(R.id.p_get_veri));
		awaitToast("发送成功！");
		String code = server.smsCode("13500000009");
		((EditText) phone.findViewById(R.id.p_veri)).setText(code.equals("000000") ? "111111" : "000000");
		touch(phone.findViewById(R.id.p_commit));
		awaitToast("提交失败！");
		((EditText) phone.findViewById(R.id.p_veri)).setText(code);
		touch(phone.findViewById(R.id.p_commit));
		awaitToast("提交成功！");
		assertTrue(!phone.isShowing());
		// Binding the phone leaves the saved id unchanged.
		assertEquals(id, prefs("sina").getString("id", ""));
	}

	@Test
	public void questionnaireSendsItsAnswersWhenSignedIn() throws Exception {
		MainDream main = signedIn("kate", "pw", "13600000010");
		touch(page(main).findViewById(R.id.perfect_info));
		Intent intent = nextStarted();
		assertEquals(PerfectInfoActivity.class.getName(), intent.getComponent().getClassName());
		PerfectInfoActivity form = Robolectric.buildActivity(PerfectInfoActivity.class, intent).setup().get();
		// The like spinner offers 14 entries, and the sex spinner's second entry is the value
		// checked here.
		assertEquals(14, ((Spinner) form.findViewById(R.id.spinner_like)).getAdapter().getCount());
		assertEquals("女", ((Spinner) form.findViewById(R.id.spinner_sex)).getAdapter().getItem(1));
		((EditText) form.findViewById(R.id.p_name)).setText("Kate");
		touch(form.findViewById(R.id.commit));
		awaitToast("手机号不能为空");
		((EditText) form.findViewById(R.id.p_phone)).setText("13600000010");
		touch(form.findViewById(R.id.commit));
		awaitToast("提交成功");
		assertEquals("13600000010", server.info("kate", "mobile_phone"));
		// Multi-choice answers are saved as comma-joined 1s and 2s, such as 1,2,1,1: four values
		// each for intro_4 and intro_5 and thirteen for hd_1.
		assertTrue(server.info("kate", "intro_4").matches("[12](,[12]){3}"));
		assertTrue(server.info("kate", "intro_5").matches("[12](,[12]){3}"));
		assertTrue(server.info("kate", "hd_1").matches("[12](,[12]){12}"));

		// With the server stopped, the commit fails; a fresh server on the same port still answers
		// with failure, and the toast reset makes that second wait need a new toast.
		server.stop();
		touch(form.findViewById(R.id.commit));
		awaitToast("提交失败");
		ShadowToast.reset();
		server = new CampaignServer(server.port());
		server.start();
		touch(form.findViewById(R.id.commit));
		awaitToast("提交失败");
		touch(form.findViewById(R.id.back));
		assertTrue(form.isFinishing());
	}

	@Test
	public void exitClearsTheSavedSignIn() throws Exception {
		MainDream main = signedIn("liam", "pw", "13600000012");
		touch(page(main).findViewById(R.id.exit));
		assertNotNull(page(main).findViewById(R.id.login_name));
		// The default ? tells a missing key apart from the emptied display name that exit leaves.
		assertEquals("", prefs("user").getString("display_name", "?"));
		MainDream again = start(MainDream.class);
		assertNotNull(page(again).findViewById(R.id.login_name));
	}
}
