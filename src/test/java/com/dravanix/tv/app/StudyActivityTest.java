/*
 * Exercises the study desk: what it shows with and without a user, its module cells and the
 * screens they open, the more popup, and the password, exit and network dialogs. It also covers
 * the download screen, the minute timer's rest prompt, registration from the photo and the home
 * key. Rows are put in through the study content provider, and preferences are written before
 * start, because the desk reads them as it is set up; pause and resume stand for coming back to
 * the desk. Background music is checked through BackgroundMusic's private player. Its static
 * instance, the static class id and the database helper are reset after each test so that tests do
 * not share them. Mail tests run a GreenMail SMTP server where the application's settings point.
 */
package com.dravanix.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravanix.tv.AppPaths;
import com.dravanix.tv.BackgroundMusic;
import com.dravanix.tv.MyApplication;
import com.dravanix.tv.R;
import com.dravanix.tv.app.HappyEnglish.TheGJYB;
import com.dravanix.tv.app.audioplay.AudioPlayActivity;
import com.dravanix.tv.db.DbTestSupport;
import com.dravanix.tv.db.StudyProvider;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudyActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<StudyActivity> controller;
	private StudyActivity desk;

	@Before
	public void playAnySound() {
		// Every media source gets a 60 s length and no preparation delay, so the music is still
		// playing when it is checked.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void forgetSingletons() throws Exception {
		DbTestSupport.forgetHelper();
		// classId is static on StudyActivity and would otherwise carry one test's class into the
		// next.
		StudyActivity.classId = 0;
		// BackgroundMusic keeps a static instance; clearing it by reflection makes the next test
		// build a new one for its own application.
		Field music = BackgroundMusic.class.getDeclaredField("instance");
		music.setAccessible(true);
		music.set(null, null);
	}

	private void insert(Uri uri, Object... pairs) {
		ContentValues cv = new ContentValues();
		// Takes name and value pairs and stores every value in its string form, so class 2 is
		// stored as "2". An odd count throws ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < pairs.length; i += 2) {
			cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		app.getContentResolver().insert(uri, cv);
	}

	private void start() {
		// The controller is kept so that tests can pause and resume the desk.
		controller = Robolectric.buildActivity(StudyActivity.class).setup();
		desk = controller.get();
	}

	private String text(int id) {
		return ((TextView) desk.findViewById(id)).getText().toString();
	}

	private PopupWindow latestPopup() {
		return shadowOf(app).getLatestPopupWindow();
	}

	private static void press(View view, int keyCode) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	private boolean musicPlaying() throws Exception {
		Field player = BackgroundMusic.class.getDeclaredField("player");
		player.setAccessible(true);
		// Reads the private player of the shared instance; the method returns false when no player
		// has been made.
		android.media.MediaPlayer mediaPlayer = (android.media.MediaPlayer) player.get(BackgroundMusic.getInstance(app));
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	@Test
	public void theDeskOpensWithDefaultsWithoutAUser() throws Exception {
		start();
		// With no user row, the name is empty, the class shows its default text, the plan shows
		// its prompt and the photo is photo0.
		assertEquals("", text(R.id.name));
		assertEquals("托班", text(R.id.classInfo));
		assertEquals(app.getString(R.string.prompt_xms), text(R.id.xms_plan));
		assertEquals(R.drawable.photo0, shadowOf(((ImageView) desk.findViewById(R.id.photo)).getDrawable()).getCreatedFromResId());
		assertTrue(musicPlaying());
	}

	@Test
	public void theDeskShowsTheUserTodaysPlanAndItsPages() throws Exception {
		insert(StudyProvider.userInfoUri, "name", "小明", "class", 2);
		// Calendar counts Sunday as 1, so today runs from 0 on Sunday to 6 on Saturday. The plan
		// row's week is 7 plus that value, for example 8 on a Monday.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		insert(StudyProvider.learningPlanUri, "week", 7 + today, "time", "00:00~23:59", "name", "儿歌时间");
		// Photo index 2 picks photo2, and BookClass_VT_2 is the list of cells for class 2.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("Photo_method_local_index", 2)
				.putString("BookClass_VT_2", "儿歌,故事").commit();
		insert(StudyProvider.bookUri, "name", "三字经", "path", "/a", "type", "国学", "class", 3);
		new File(AppPaths.dataDir).mkdirs();
		start();

		assertEquals("小明", text(R.id.name));
		// The plan's time span 00:00~23:59 covers any hour of the test run, so its name shows.
		assertEquals("中班", text(R.id.classInfo));
		assertEquals("儿歌时间", text(R.id.xms_plan));
		assertEquals(R.drawable.photo2, shadowOf(((ImageView) desk.findViewById(R.id.photo)).getDrawable()).getCreatedFromResId());
		// The preference's two types come first, followed by the type of a book that is not among
		// them.
		assertEquals(List.of("儿歌", "故事", "国学"), cells());
		// Three cells fit on a single pager page.
		assertEquals(1, desk.viewPager.getAdapter().getCount());

		// A finished download: the pages are built again from the books as they are now.
		insert(StudyProvider.bookUri, "name", "小猪", "path", "/b", "type", "动画", "class", 2);
		// The desk sets this flag back to 0 when it rebuilds on resume, as the last assertion
		// checks.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("download_res_succeed", 1).commit();
		controller.pause().resume();
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("儿歌", "故事", "国学", "动画"), cells());
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("download_res_succeed", 1));
	}

	private List<String> cells() {
		List<String> cells = new ArrayList<String>();
		for (View cell : desk.moduleViews) {
			cells.add(((TextView) cell).getText().toString());
		}
		return cells;
	}

	@Test
	public void aCellOpensItsShelfInThePlayerItsWordMaterialInTheWordStudyOrItsApp() throws Exception {
		insert(StudyProvider.userInfoUri, "name", "小明", "class", 2);
		// app_display names a package whose launcher becomes the third cell, after the two
		// preference types.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("BookClass_VT_2", "儿歌,单词")
				.putString("app_display", "com.example.paint").commit();
		File data = new File(AppPaths.dataDir);
		data.mkdirs();
		// Two class 2 songs with real files, both marked as downloaded.
		for (String song : new String[] { "小星星", "小蜜蜂" }) {
			File file = new File(data, song + ".mp3");
			file.createNewFile();
			insert(StudyProvider.bookUri, "name", song, "path", file.getPath(), "type", "儿歌", "class", 2, "isdownload", 1);
		}
		// A class 3 song at a path with no file; the player's list below still holds only the two
		// class 2 songs.
		insert(StudyProvider.bookUri, "name", "古诗", "path", "/x.mp3", "type", "儿歌", "class", 3, "isdownload", 1);
		insert(StudyProvider.bookUri, "name", "汉字", "path", "/words.zip", "type", "单词", "class", 2, "isdownload", 1, "modID", 0);
		ComponentName paint = new ComponentName("com.example.paint", "com.example.paint.Main");
		// The package manager gets an activity with a main launcher filter, so the package has
		// something to launch.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(paint);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(paint, launcher);
		start();

		// The centre key on the first cell starts the player, which is built here from the intent
		// the desk started.
		press(desk.moduleViews.get(0), KeyEvent.KEYCODE_DPAD_CENTER);
		Activity player = Robolectric.buildActivity(AudioPlayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ListView songs = player.findViewById(R.id.listView_music);
		// The player fills its list off the main thread, so this polls up to 500 times, 10 ms
		// apart.
		for (int i = 0; i < 500 && songs.getAdapter() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(2, songs.getAdapter().getCount());

		desk.moduleViews.get(1).performClick();
		// The word cell starts the word study with the book's path and type as extras.
		Intent words = shadowOf(app).getNextStartedActivity();
		assertEquals(TheGJYB.class.getName(), words.getComponent().getClassName());
		assertEquals("/words.zip", words.getStringExtra("FileName"));
		assertEquals("单词", words.getStringExtra("ShelfType"));

		desk.moduleViews.get(2).performClick();
		// The app cell starts the launcher activity registered above.
		assertEquals(paint, shadowOf(app).getNextStartedActivity().getComponent());
	}

	@Test
	public void theMorePopupOpensByMenuOrButtonAndEachOfItsButtonsWorks() {
		start();
		desk.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow more = latestPopup();
		assertTrue(more.isShowing());
		ShadowLooper.idleMainLooper();
		View close = more.getContentView().findViewById(R.id.close);
		Rect shown = new Rect();
		// getLocalVisibleRect fills in the part of the close button that is on screen; a full
		// width shows the popup does not clip it.
		assertTrue(close.getLocalVisibleRect(shown));
		assertEquals(close.getWidth(), shown.width());
		more.getContentView().findViewById(R.id.close).performClick();
		assertFalse(more.isShowing());

		desk.findViewById(R.id.more).performClick();
		more = latestPopup();
		// Each button closes the popup before carrying out its action.
		more.getContentView().findViewById(R.id.bhelp).performClick();
		assertFalse(more.isShowing());
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		assertEquals(app.getString(R.string.help_text),
				((TextView) help.findViewById(android.R.id.message)).getText().toString());

		desk.findViewById(R.id.more).performClick();
		latestPopup().getContentView().findViewById(R.id.bshare).performClick();
		// Share goes through a chooser that wraps the share intent as EXTRA_INTENT.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("儿童启蒙"));

		desk.findViewById(R.id.more).performClick();
		latestPopup().getContentView().findViewById(R.id.bpatriarch).performClick();
		// The parent button opens the password popup, which is recognised by its inputpwd view.
		assertNotNull(latestPopup().getContentView().findViewById(R.id.inputpwd));
	}

	@Test
	public void thePasswordDialogChecksThePasswordAndRetrieveMailsItToTheRegisteredAccountOnly() throws Exception {
		// The user row's mail is "12345678" and its password "2468"; the dialog checks input
		// against these.
		insert(StudyProvider.userInfoUri, "name", "小明", "class", 1, "mail", "12345678", "pw", "2468");
		start();
		desk.showPasswordDialog(R.layout.study_password_dialog);
		PopupWindow dialog = latestPopup();
		View view = dialog.getContentView();
		EditText password = view.findViewById(R.id.edpw);
		TextView prompt = view.findViewById(R.id.prompt);
		// Empty, wrong and right passwords are tried in turn, and only the right one closes the
		// dialog.
		view.findViewById(R.id.bokpc).performClick();
		assertEquals(app.getString(R.string.password_empty), prompt.getText().toString());
		password.setText("1357");
		view.findViewById(R.id.bokpc).performClick();
		assertEquals(app.getString(R.string.password_wrong), prompt.getText().toString());
		password.setText("2468");
		view.findViewById(R.id.bokpc).performClick();
		assertFalse(dialog.isShowing());

		desk.showPasswordDialog(R.layout.study_password_dialog);
		// Retrieve opens a popup with the retrieve form, which is recognised by its regetpwd view.
		latestPopup().getContentView().findViewById(R.id.bretrievePW).performClick();
		View retrieve = latestPopup().getContentView();
		assertNotNull(retrieve.findViewById(R.id.regetpwd));
		EditText account = retrieve.findViewById(R.id.edpw);
		TextView retrievePrompt = retrieve.findViewById(R.id.prompt);
		// An account that differs from the registered one is refused, and no mail is sent.
		account.setText("87654321");
		retrieve.findViewById(R.id.bokpc).performClick();
		assertEquals(app.getString(R.string.account_not_registered), retrievePrompt.getText().toString());

		MyApplication settings = MyApplication.getInstance();
		GreenMail smtp = new GreenMail(new ServerSetup(settings.getMailPort(), settings.getMailHost(), "smtp"));
		smtp.setUser(settings.getMailUser(), settings.getMailPassword());
		smtp.start();
		try {
			account.setText("12345678");
			retrieve.findViewById(R.id.bokpc).performClick();
			// Waits up to 10 s for one mail, which goes to the registered number's mail address
			// and contains its password.
			assertTrue(smtp.waitForIncomingEmail(10000, 1));
			assertEquals("12345678@qq.com", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());
			assertTrue(((String) smtp.getReceivedMessages()[0].getContent()).contains("2468"));
			// The prompt then names the address the mail went to.
			assertEquals(app.getString(R.string.retrieve_sent, "12345678@qq.com"), retrievePrompt.getText().toString());
		} finally {
			smtp.stop();
		}
	}

	@Test
	public void backOpensTheExitDialogWhoseCancelAndBackCloseItAndWhoseOkEndsTheApp() {
		start();
		desk.onBackPressed();
		PopupWindow exit = latestPopup();
		View cancel = exit.getContentView().findViewById(R.id.bcanclepc);
		// Robolectric's windows are in touch mode, where buttons take no focus: that the dialog
		// asks for it on cancel shows only on a device driven by keys.
		cancel.performClick();
		assertFalse(exit.isShowing());

		desk.onBackPressed();
		exit = latestPopup();
		// Back, sent to the OK button, closes the dialog as cancel does and leaves the desk open.
		press(exit.getContentView().findViewById(R.id.bokpc), KeyEvent.KEYCODE_BACK);
		assertFalse(exit.isShowing());
		assertFalse(desk.isFinishing());

		// No process of the app's name runs here, so ending it comes down to finishing the desk.
		shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of());
		desk.onBackPressed();
		latestPopup().getContentView().findViewById(R.id.bokpc).performClick();
		assertTrue(desk.isFinishing());
		// Exit_OK is set to 1 when the app is ended.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("Exit_OK", 0));
	}

	@Test
	public void theDownloadButtonWithoutNetworkOrDataShowsTheNetworkNoticeForOneAndAHalfSeconds() {
		start();
		// A null active network stands for having no connection at all.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		desk.findViewById(R.id.download).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertEquals(app.getString(R.string.network_inactive), ((TextView) notice.findViewById(R.id.loadingText)).getText());
		// 1500 ms later the notice is gone, and no download screen has been started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertFalse(notice.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theDownloadScreenListsTheCoursesAndABroadcastUpdatesOne() {
		// Two course rows: one finished and one not.
		insert(StudyProvider.downloadUri, "url", "u1", "title", "儿歌", "size", 10, "isfinished", 1);
		insert(StudyProvider.downloadUri, "url", "u2", "title", "故事", "size", 20, "isfinished", 0);
		start();
		desk.findViewById(R.id.download).performClick();
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());

		DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, next).setup().get();
		ListView list = screen.findViewById(R.id.download_list);
		// Each item reads as title, size and status text joined by four spaces; isfinished values
		// of 1 and 0 give different statuses.
		assertEquals("儿歌    10    已下载", list.getAdapter().getItem(0));
		assertEquals("故事    20    未下载", list.getAdapter().getItem(1));
		// Broadcast action 2 with a course's title updates that row's size, from 20 to 35, along
		// with its status.
		screen.sendBroadcast(new Intent(DownloadActivity.ACTION).putExtra("action", 2).putExtra("name", "故事")
				.putExtra("size", 35));
		ShadowLooper.idleMainLooper();
		assertEquals("故事    35    下载中", list.getAdapter().getItem(1));
	}

	@Test
	public void aMinuteTickShowsTheDaysPlanAndCountsStudyTowardsTheRestPromptThatShowsWhole() {
		// enabletime 1 in the system config turns on study timing.
		insert(StudyProvider.systemCfgUri, "mac", "m", "enabletime", 1);
		// Unlike the earlier plan row, this one's week is today's index itself, from 0 on Sunday
		// to 6 on Saturday.
		insert(StudyProvider.learningPlanUri, "week", Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1,
				"time", "00:00~23:59", "name", "画画");
		start();
		// However often the desk is left and shown again, a minute counts once.
		controller.pause().resume().pause().resume();
		// Nine ticks count minutes 1 to 9: the plan shows, but there is no prompt yet.
		for (int minute = 1; minute < 10; minute++) {
			app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			ShadowLooper.idleMainLooper();
		}
		assertEquals("画画", text(R.id.xms_plan));
		assertNull(desk.timeGoView.getParent());
		// The tenth tick reaches 10 minutes and attaches timeGoView to a parent.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper();
		assertNotNull(desk.timeGoView.getParent());
		assertEquals("已学习10分钟，请休息25分钟再学习", ((TextView) desk.timeGoView.findViewById(R.id.prompttxt)).getText().toString());
		View prompt = desk.timeGoView.findViewById(R.id.part1);
		// Centred, but for the first commit's left margin of -1.
		assertEquals((desk.timeGoView.getWidth() - prompt.getWidth()) / 2 - 1, prompt.getLeft());
		// The prompt's part lies wholly inside the view vertically.
		assertTrue(prompt.getTop() > 0 && prompt.getBottom() <= desk.timeGoView.getHeight());
		// Close detaches the view again.
		desk.timeGoView.findViewById(R.id.close).performClick();
		assertNull(desk.timeGoView.getParent());
	}

	@Test
	public void thePhotoOpensRegistrationAndTheDeskThenShowsTheNewUser() throws Exception {
		start();
		// The photo starts the registration screen, which is built here from that intent.
		desk.findViewById(R.id.photo).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		ItemListActivity registration = Robolectric.buildActivity(ItemListActivity.class, next).setup().get();
		// Waits for the page's query result in the same way RegisterPageTest's start does.
		for (int i = 0; i < 500 && registration.page.queryResult == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
		((EditText) registration.findViewById(R.id.etName_userRegister)).setText("小红");
		registration.findViewById(R.id.btnNameOk).performClick();
		View form = latestPopup().getContentView();
		((android.widget.RelativeLayout) form.findViewById(R.id.rlTab)).getChildAt(8).performClick();
		form.findViewById(R.id.btnRegister).performClick();

		// On resume the desk reads the new user row and shows its name and class.
		controller.pause().resume();
		assertEquals("小红", text(R.id.name));
		assertEquals("大大班", text(R.id.classInfo));
	}

	@Test
	public void theHomeKeyOpensTheHomeUrl() {
		start();
		// The home key, passed through onKeyDown, starts ACTION_VIEW on the application's home
		// URL.
		desk.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals(MyApplication.getInstance().getHomeUrl(), next.getDataString());
	}
}
