/*
 * Exercises the registration page of the item list screen. It covers the nickname step, the form
 * that opens in a popup, the field marks, the class options, the name picker, the school list and
 * its loader, password mail, and the final insert into the user table. Accounts are seeded through
 * the study content provider before start, and start waits for the page's worker threads to
 * deliver queryResult. Popups are reached through Robolectric's latest popup window, so each
 * helper reads it right after the click that shows it. The mail test runs a GreenMail SMTP server
 * on the host, port and login the application reports, so mail the page sends arrives there.
 */
package com.dravanix.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravanix.tv.MyApplication;
import com.dravanix.tv.R;
import com.dravanix.tv.db.DbTestSupport;
import com.dravanix.tv.db.StudyProvider;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class RegisterPageTest {
	private ItemListActivity activity;
	/**
	 * The activity's RegisterPage, read through its package-visible field so tests can see
	 * nickName, checkedOption, picker and queryResult.
	 */
	private RegisterPage page;

	@After
	public void forgetHelper() throws Exception {
		// Drops the database helper singleton so that rows added in one test do not reach the
		// next.
		DbTestSupport.forgetHelper();
	}

	private void addAccount(String name, String school) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("school", school);
		// The tests use row indices in the order accounts were added: the second call here is row
		// 1 in the picker and the list.
		RuntimeEnvironment.getApplication().getContentResolver().insert(StudyProvider.userInfoUri, cv);
	}

	/** Starts the screen and waits until the worker threads have handed on their data. */
	private void start() throws Exception {
		activity = Robolectric.buildActivity(ItemListActivity.class).setup().get();
		page = activity.page;
		// Polls at most 500 times, 10 ms apart, for the page's query result, running posted
		// main-thread work each round.
		for (int i = 0; i < 500 && page.queryResult == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// One more idle after the result arrives lets work posted alongside it update the views,
		// such as showing the nickname row.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llNickName).getVisibility());
	}

	private View openForm(String nickName) {
		((EditText) activity.findViewById(R.id.etName_userRegister)).setText(nickName);
		activity.findViewById(R.id.btnNameOk).performClick();
		// The form is the content of the popup that the OK button has just opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void leave(EditText field, String text) {
		field.requestFocus();
		field.setText(text);
		// Calls the focus listener directly with hasFocus false, as leaving the field would; the
		// marks are set there.
		field.getOnFocusChangeListener().onFocusChange(field, false);
	}

	/** A press as a remote sends it: the key's down, then its up. */
	private static void pressKey(View view, int keyCode) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	private ListView openList(View form) {
		form.findViewById(R.id.btnSchoolList).performClick();
		ShadowLooper.idleMainLooper();
		// populateItems lays out the list's rows so that getChildAt returns them.
		ListView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvItems);
		shadowOf(rows).populateItems();
		return rows;
	}

	@Test
	public void anEmptyNickNameIsRefusedAndANickNameOpensTheForm() throws Exception {
		start();
		// With an empty name, OK shows a toast and opens no popup at all.
		activity.findViewById(R.id.btnNameOk).performClick();
		assertEquals("昵称不正确", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		View form = openForm("小明");
		assertEquals("小明", page.nickName);
		// One option per row of the class table, each followed by its border view.
		RelativeLayout rlTab = form.findViewById(R.id.rlTab);
		// Ten children: the five class options sit at even indices, each with its border view at
		// the next index.
		assertEquals(10, rlTab.getChildCount());
		assertEquals("大大班", ((TextView) rlTab.getChildAt(8)).getText().toString());
		// Options are tagged with their child index, so the fifth option, child 8, carries tag 8.
		assertEquals(8, rlTab.getChildAt(8).getTag());
	}

	@Test
	public void theMarksShowForABadAccountAndForMismatchedPasswords() throws Exception {
		start();
		View form = openForm("小明");
		EditText account = form.findViewById(R.id.etAccount);
		View accountMark = form.findViewById(R.id.ivAccountMark);
		// A bare word is not accepted as an account, while a mail address and an all-digit number
		// both are.
		leave(account, "abc");
		assertEquals(View.VISIBLE, accountMark.getVisibility());
		leave(account, "a@b.cn");
		assertEquals(View.GONE, accountMark.getVisibility());
		leave(account, "abc");
		// Leaving "abc" first shows that a valid entry made afterwards clears a mark already
		// shown.
		leave(account, "12345678");
		assertEquals(View.GONE, accountMark.getVisibility());

		EditText password = form.findViewById(R.id.etPassword);
		EditText confirm = form.findViewById(R.id.etConfirm);
		View passwordMark = form.findViewById(R.id.ivPasswordMark);
		View confirmMark = form.findViewById(R.id.ivConfirmMark);
		// The password is compared only once the confirm field has text; the confirm field always.
		leave(password, "1234");
		assertEquals(View.GONE, passwordMark.getVisibility());
		// An empty confirm field is marked when it is left.
		leave(confirm, "");
		assertEquals(View.VISIBLE, confirmMark.getVisibility());
		leave(confirm, "1235");
		assertEquals(View.VISIBLE, confirmMark.getVisibility());
		// With confirm now holding "1235", leaving the password compares the two fields and marks
		// the mismatch.
		leave(password, "1234");
		assertEquals(View.VISIBLE, passwordMark.getVisibility());
		leave(confirm, "1234");
		assertEquals(View.GONE, confirmMark.getVisibility());
		// Once both fields hold "1234", leaving either one clears its mark.
		leave(password, "1234");
		assertEquals(View.GONE, passwordMark.getVisibility());
	}

	@Test
	public void choosingAGradeMovesTheHighlightAndFocusDrawsTheBorder() throws Exception {
		start();
		RelativeLayout rlTab = openForm("小明").findViewById(R.id.rlTab);
		View first = rlTab.getChildAt(0);
		View third = rlTab.getChildAt(4);
		// The first option starts out checked.
		assertEquals(R.drawable.radiobtn_press, shadowOf(first.getBackground()).getCreatedFromResId());
		third.performClick();
		// checkedOption counts options, not children: child 4 is option 4 / 2 = 2.
		assertEquals(2, page.checkedOption);
		assertEquals(R.drawable.radiobtn_press, shadowOf(third.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.radiobtn, shadowOf(first.getBackground()).getCreatedFromResId());
		// Clicking the checked option again changes nothing.
		third.performClick();
		assertEquals(R.drawable.radiobtn_press, shadowOf(third.getBackground()).getCreatedFromResId());

		// Focus on option child 4 draws the border on child 5, its border view, and losing focus
		// removes it.
		third.getOnFocusChangeListener().onFocusChange(third, true);
		assertEquals(R.drawable.biankuang, shadowOf(rlTab.getChildAt(5).getBackground()).getCreatedFromResId());
		third.getOnFocusChangeListener().onFocusChange(third, false);
		assertEquals(null, rlTab.getChildAt(5).getBackground());
	}

	@Test
	public void thePickerStepsAndWritesItsChoiceOnlyOnSelect() throws Exception {
		// Three accounts seed the picker; their schools are left empty because only names are
		// picked here.
		addAccount("小红", "");
		addAccount("小刚", "");
		addAccount("小丽", "");
		start();
		View opener = activity.findViewById(R.id.btnNamePicker);
		EditText name = activity.findViewById(R.id.etName_userRegister);
		assertEquals(View.VISIBLE, opener.getVisibility());

		opener.performClick();
		// Each key goes to the picker view itself as a down and an up.
		pressKey(page.picker, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, page.picker.getCurrentItem());
		pressKey(page.picker, KeyEvent.KEYCODE_DPAD_DOWN);
		// Going down to item 2 and back up leaves item 1, the second account added.
		pressKey(page.picker, KeyEvent.KEYCODE_DPAD_UP);
		// The popup is taken before ENTER because selecting must close this very popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pressKey(page.picker, KeyEvent.KEYCODE_ENTER);
		assertEquals("小刚", name.getText().toString());
		assertFalse(popup.isShowing());

		name.setText("小明");
		opener.performClick();
		pressKey(page.picker, KeyEvent.KEYCODE_DPAD_DOWN);
		// Back after moving closes the picker and leaves the typed name as it was.
		pressKey(page.picker, KeyEvent.KEYCODE_BACK);
		assertEquals("小明", name.getText().toString());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void theListWritesTheChosenRowAndItsLoaderFollowsTheScroll() throws Exception {
		addAccount("小红", "一小");
		addAccount("小刚", "二小");
		start();
		View form = openForm("小明");
		EditText school = form.findViewById(R.id.etSchool);

		ListView rows = openList(form);
		// performItemClick(view, position, id) marks the second row as chosen but writes nothing
		// yet.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		rows.getRootView().findViewById(R.id.btnListCancel).performClick();
		rows = openList(form);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		// Back is sent to the popup's root view.
		pressKey(rows.getRootView(), KeyEvent.KEYCODE_BACK);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// A choice dropped with cancel or Back does not reach a later confirm.
		openList(form).getRootView().findViewById(R.id.btnListConfirm).performClick();
		assertEquals("", school.getText().toString());

		rows = openList(form);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		// Confirm writes the school of the chosen row, which is the second account's.
		rows.getRootView().findViewById(R.id.btnListConfirm).performClick();
		assertEquals("二小", school.getText().toString());

		rows = openList(form);
		ShadowLooper.idleMainLooper();
		// Selecting row 0 and pressing ENTER writes its school at once, with no confirm.
		rows.setSelection(0);
		ShadowLooper.idleMainLooper();
		pressKey(rows, KeyEvent.KEYCODE_ENTER);
		assertEquals("一小", school.getText().toString());

		// While the list flings, rows that come into view stay empty; when it stops, the visible ones fill.
		form.findViewById(R.id.btnSchoolList).performClick();
		rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvItems);
		// fling starts a scroll, so the rows laid out next come while the list is still moving.
		rows.fling(1000);
		shadowOf(rows).populateItems();
		// The row's text view tag holds its loaded school, so null shows that the loader skipped
		// the row.
		assertEquals(null, rows.getChildAt(1).findViewById(R.id.txt).getTag());
		// One second of idle lets the scroll end and the loader fill the visible rows.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		shadowOf(rows).populateItems();
		assertEquals("二小", rows.getChildAt(1).findViewById(R.id.txt).getTag());
	}

	@Test
	public void findPasswordMailsTheAccountOrRefusesItsFormat() throws Exception {
		start();
		View form = openForm("小明");
		EditText account = form.findViewById(R.id.etAccount);
		View find = form.findViewById(R.id.btnFindPassword);

		// Empty text and text that is not an account both get the format toast, and neither sends
		// mail.
		account.setText("");
		find.performClick();
		assertEquals("账号格式错误，只能是邮箱或QQ号", ShadowToast.getTextOfLatestToast());
		account.setText("abc");
		find.performClick();
		assertEquals("账号格式错误，只能是邮箱或QQ号", ShadowToast.getTextOfLatestToast());

		MyApplication app = MyApplication.getInstance();
		// The server listens where the app is set to send and uses the app's own login, so the
		// mail stays within the test.
		GreenMail smtp = new GreenMail(new ServerSetup(app.getMailPort(), app.getMailHost(), "smtp"));
		smtp.setUser(app.getMailUser(), app.getMailPassword());
		smtp.start();
		try {
			account.setText("12345678");
			find.performClick();
			// An all-digit account is turned into a mail address at a fixed domain, and the toast
			// names it.
			assertEquals("密码已发送到：12345678@qq.com ,请登录邮箱获取密码", ShadowToast.getTextOfLatestToast());
			account.setText("a@b.cn");
			find.performClick();
			// Waits up to 10 s for both mails: one for the digit account and one for the mail
			// address.
			assertTrue(smtp.waitForIncomingEmail(10000, 2));
			MimeMessage[] mails = smtp.getReceivedMessages();
			java.util.Set<String> to = new java.util.HashSet<>();
			for (MimeMessage mail : mails) {
				assertEquals("晨星教育密码找回", mail.getSubject());
				to.add(mail.getAllRecipients()[0].toString());
			}
			// Sending order is not fixed, so the recipients are compared as a set.
			assertEquals(java.util.Set.of("12345678@qq.com", "a@b.cn"), to);
		} finally {
			smtp.stop();
		}
	}

	@Test
	public void registerRecordsTheAccountAndClosesTheForm() throws Exception {
		start();
		View form = openForm("小明");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) form.findViewById(R.id.etAccount)).setText("a@b.cn");
		((EditText) form.findViewById(R.id.etPassword)).setText("1234");
		((EditText) form.findViewById(R.id.etConfirm)).setText("1234");
		((RelativeLayout) form.findViewById(R.id.rlTab)).getChildAt(6).performClick();
		form.findViewById(R.id.btnRegister).performClick();

		assertFalse(popup.isShowing());
		// Columns are read by their position in userInfoColumns: 0 is the name, 1 the class, 3 the
		// mail and 4 the password.
		try (Cursor c = activity.getContentResolver().query(StudyProvider.userInfoUri, StudyProvider.userInfoColumns,
				null, null, null)) {
			// moveToLast takes the newest row, which is the one just registered.
			assertTrue(c.moveToLast());
			assertEquals("小明", c.getString(0));
			assertEquals(3, c.getInt(1));
			assertEquals("a@b.cn", c.getString(3));
			assertEquals("1234", c.getString(4));
		}
	}
}
