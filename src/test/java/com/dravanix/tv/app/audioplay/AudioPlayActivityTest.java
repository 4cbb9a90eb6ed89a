/*
 * Robolectric tests drive AudioPlayActivity through its buttons, list and play-mode popup, and
 * check both its screen and the commands it sends to AudioPlayerService. Each test first inserts
 * book rows through StudyProvider that point at temporary mp3 files, then starts the activity with
 * shelf extras. Each click idles the main looper for a second, performs the click and calls
 * deliver(). deliver() pops every started-service intent, records it in commands and runs it
 * through a single service instance, so the service keeps its state across commands as it would on
 * a device. Afterwards the static state the activity touches is reset, so no test sees another's
 * leftovers.
 */
package com.dravanix.tv.app.audioplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.dravanix.common.utils.GlobalData;
import com.dravanix.common.utils.PrefsUtils;
import com.dravanix.tv.R;
import com.dravanix.tv.db.DbTestSupport;
import com.dravanix.tv.db.StudyProvider;
import com.dravanix.tv.service.AudioPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayActivityTest {
	/**
	 * Holds the mp3 and lrc files whose paths go into book rows; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<AudioPlayActivity> controller;
	private AudioPlayActivity player;
	/**
	 * Created once per test and never started through Android; every command reaches it only
	 * through deliver().
	 */
	private ServiceController<AudioPlayerService> service;
	/** The MSG of each command the player sent its service, in order. */
	private final List<String> commands = new ArrayList<String>();

	@Before
	public void mediaIsOneMinuteLong() {
		// Every source reports 60000 ms of media and no preparation delay, so a track ends 60 s
		// after it starts unless a test swaps the provider.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Only create() runs here; each startCommand comes later from deliver().
		service = Robolectric.buildService(AudioPlayerService.class).create();
	}

	@After
	public void forgetSingletons() throws Exception {
		// Closes and drops the helper singleton, so the next test opens its own study.db.
		DbTestSupport.forgetHelper();
		// The first test narrows shelves with this static keyword; an empty string restores the
		// default.
		GlobalData.nameKeyword = "";
		// Both outlive a test otherwise: the broadcast manager on the test's main looper, the last click at its clock.
		for (Object[] field : new Object[][] { { LocalBroadcastManager.class, "mInstance", null },
				{ com.dravanix.tv.ui.DownloadItems.class, "lastClick", -1L } }) {
			// Each row names a class, a static field and the value to put back; get and set take
			// null because the fields are static.
			java.lang.reflect.Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
			f.setAccessible(true);
			f.set(null, field[2]);
		}
	}

	/**
	 * Creates an empty name.mp3 and inserts a downloaded book row of the given type and class
	 * pointing at it. Tests use the returned path as FileName or to build a source.
	 */
	private String track(String name, String type, int classId) throws Exception {
		File file = folder.newFile(name + ".mp3");
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("path", file.getPath());
		cv.put("isdownload", 1);
		cv.put("type", type);
		cv.put("class", classId);
		app.getContentResolver().insert(StudyProvider.bookUri, cv);
		return file.getPath();
	}

	/** Starts the player as the shelves do, and waits until its list shows. */
	private void start(Intent intent) throws Exception {
		// setup() carries the activity through create, start and resume; setClass retargets the
		// caller's intent to the player.
		controller = Robolectric.buildActivity(AudioPlayActivity.class, intent.setClass(app, AudioPlayActivity.class)).setup();
		player = controller.get();
		// Real sleeps between idles give work on other threads time to post results. After 500
		// rounds (about 5 s) the loop gives up without failing, and later assertions report the
		// empty list.
		for (int i = 0; i < 500 && player.playListAdapter == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Hands the commands sent so far to the service, as Android does. */
	private void deliver() {
		// getNextStartedService removes each intent it returns, so no command is delivered twice.
		// An entry is the MSG extra (0 if missing) plus the FN file name, e.g. "1 star.mp3". The
		// start ids run 1, 2, 3 in send order.
		for (Intent command; (command = shadowOf(app).getNextStartedService()) != null;) {
			commands.add(command.getIntExtra("MSG", 0) + (command.hasExtra("FN") ? " " + new File(command.getStringExtra("FN")).getName() : ""));
			service.withIntent(command).startCommand(0, commands.size());
		}
	}

	private void click(int id) {
		// Clicks within a second of each other are dropped as repeats.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		player.findViewById(id).performClick();
		deliver();
	}

	private Intent shelf(String type) {
		// No FileName is given, so the activity builds its list from the shelf's rows.
		return new Intent().putExtra("ShelfType", type).putExtra("ControlType", 0);
	}

	@Test
	public void aFilePlaysAfterSevenTenthsOfASecondAndAShelfWaitsToBeAsked() throws Exception {
		String star = track("star", "song", 1);
		track("moon", "song", 1);
		track("sun", "song", 0);
		// The 0.7 s delay is timed from here, before setup runs, so the wait below subtracts the
		// time start() already used.
		long created = SystemClock.uptimeMillis();
		start(new Intent().putExtra("ShelfType", "song").putExtra("FileName", star));
		assertEquals(1, player.playList.size());
		// Nothing is sent before 0.7 s from the start; the file is played within a tenth of a second after.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 699 - SystemClock.uptimeMillis()));
		deliver();
		assertEquals(List.of(), commands);
		// This brings the clock to 799 ms, past the 0.7 s mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		deliver();
		assertEquals(List.of("1 star.mp3"), commands);

		// A shelf lists its rows of the chosen class (ClassSelect halved) whose names hold the keyword.
		PrefsUtils.putInt(app, "ClassSelect", 3);
		GlobalData.nameKeyword = "s";
		start(shelf("song"));
		// ClassSelect 3 halves to class 1. Star (class 1, holds "s") is kept, moon has no "s", and
		// sun is class 0.
		assertEquals(1, player.listView.getAdapter().getCount());
		assertEquals("star", player.playList.get(0).getName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		deliver();
		// Two more seconds add nothing, so opening a shelf sends no play command of its own.
		assertEquals(List.of("1 star.mp3"), commands);
	}

	@Test
	public void playPauseNextAndPreviousActOnTheServiceAndTheScreenWithinTheList() throws Exception {
		track("a", "song", 0);
		String b = track("b", "song", 0);
		// Giving b 90000 ms lets the total time and the bar maximum show which track is loaded.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(source.equals(DataSource.toDataSource(b)) ? 90000 : 60000, 0));
		start(shelf("song"));
		click(R.id.ib_play);
		assertTrue(player.isPlaying);
		assertEquals(R.drawable.play_pause_selector, shadowOf(player.playButton.getDrawable()).getCreatedFromResId());
		// Previous at the first track and next at the last send nothing and keep the selection,
		// which is why only one "1 b.mp3" appears below.
		click(R.id.ib_per);
		click(R.id.ib_next);
		click(R.id.ib_next);
		assertEquals(1, player.playListAdapter.getSelectedIndex());
		// 90000 ms shows as minutes and seconds.
		assertEquals("01:30", player.totalTimeView.getText().toString());
		// Paused at 2 s of b, b goes on from there, and the bar is b's.
		click(R.id.ib_play);
		assertEquals(R.drawable.play_start_selector, shadowOf(player.playButton.getDrawable()).getCreatedFromResId());
		click(R.id.ib_play);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Two seconds of b before the pause plus the one idled after resuming make about 3000. The
		// second idled before the resume click passes while paused.
		assertEquals(3000, player.progressBar.getProgress(), 500);
		assertEquals(90000, player.progressBar.getMax());
		// Previous from b goes back to a and sends its file.
		click(R.id.ib_per);
		assertEquals(List.of("1 a.mp3", "1 b.mp3", "2", "2 b.mp3", "1 a.mp3"), commands);
		assertEquals(0, player.playListAdapter.getSelectedIndex());
	}

	@Test
	public void aTrackStartedByNextPausesResumesAndPlaysAgainAfterItsEnd() throws Exception {
		track("a", "song", 0);
		track("b", "song", 0);
		start(shelf("song"));
		// Next before any play starts b at once.
		click(R.id.ib_next);
		click(R.id.ib_play);
		click(R.id.ib_play);
		// b ends, and the one mode stops the service; play starts b again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		deliver();
		click(R.id.ib_play);
		assertEquals(List.of("1 b.mp3", "2", "2 b.mp3", "3", "2 b.mp3"), commands);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The replay starts from zero, so two idle seconds put the bar near 2000.
		assertEquals(2000, player.progressBar.getProgress(), 500);
	}

	@Test
	public void theChosenPlayModeIsStoredAndDecidesWhatFollowsACompletedTrack() throws Exception {
		track("a", "song", 0);
		track("b", "song", 0);
		start(shelf("song"));
		// Index i is the i-th row of the mode popup. The value is the single command expected once
		// the last track ends in that mode.
		String[] afterLast = { "3", "1 b.mp3", "3", "1 a.mp3", "1 a.mp3" };
		for (int mode = 0; mode < afterLast.length; mode++) {
			// Opens the popup that holds the mode list.
			player.playMode(player.playModeButton);
			ListView modeList = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
			// Lays out the list's rows so getChildAt returns a real row to click.
			shadowOf(modeList).populateItems();
			modeList.performItemClick(modeList.getChildAt(mode), mode, mode);
			// The choice is stored under a key that holds the shelf type; the -1 default would
			// show that nothing was written.
			assertEquals(mode, PreferenceManager.getDefaultSharedPreferences(app).getInt("AudioPM_songPlayMod", -1));
			// The last track plays to its end in the service.
			player.currentIndex = 1;
			player.playCurrent();
			deliver();
			// Drops the play command, so only what follows the track's end is compared.
			commands.clear();
			// 61 s takes the 60 s track past its end.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			deliver();
			assertEquals("mode " + mode, List.of(afterLast[mode]), commands);
		}
		// The loop ends with the last mode chosen, and its icon stays on the button.
		assertEquals(R.drawable.play_random_selector, shadowOf(player.playModeButton.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aTrackWithALyricFileShowsTheLineOfItsTimeAndOneWithoutHidesTheLyric() throws Exception {
		String star = track("star", "song", 0);
		// The lyric file shares the mp3's base name and holds two timed lines, at 0 s and 5 s.
		Files.write(new File(star.replace(".mp3", ".lrc")).toPath(), "[00:00.00]一闪一闪\n[00:05.00]亮晶晶\n".getBytes("UTF-8"));
		track("tune", "song", 0);
		start(shelf("song"));
		click(R.id.ib_play);
		// Six seconds in is past the 5 s mark, so the second line shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("亮晶晶", player.lyricView.getText().toString());
		click(R.id.ib_next);
		// tune has no lrc file, so the lyric view is made invisible rather than gone.
		assertEquals(View.INVISIBLE, player.lyricView.getVisibility());
	}

	@Test
	public void theSeekBarSeeksTheServiceAndProgressMovesTheBarAndTime() throws Exception {
		track("a", "song", 0);
		start(shelf("song"));
		click(R.id.ib_play);
		// fromUser true stands for a drag by the user, to 30000 ms.
		shadowOf(player.progressBar).getOnSeekBarChangeListener().onProgressChanged(player.progressBar, 30000, true);
		deliver();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(player.progressBar.getProgress() >= 30000);
		// A time starting "00:3" means 30 to 39 seconds.
		assertTrue(player.currentTimeView.getText().toString().startsWith("00:3"));
	}

	@Test
	public void anOnlineTrackWithoutNetworkShowsTheErrorAndPlaysNothingButStillPauses() throws Exception {
		// The row has no path and is marked with isupdata, so it plays as an online track.
		ContentValues cv = new ContentValues();
		cv.put("name", "远方");
		cv.put("type", "song");
		cv.put("class", 0);
		cv.put("isupdata", 1);
		app.getContentResolver().insert(StudyProvider.bookUri, cv);
		start(shelf("song"));
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the connected state so it can be put back later.
		android.net.NetworkInfo connected = network.getActiveNetworkInfo();
		// A null active network makes the device look offline.
		shadowOf(network).setActiveNetworkInfo(null);
		click(R.id.ib_play);
		assertEquals(app.getString(R.string.network_inactive), ShadowToast.getTextOfLatestToast());
		// Without a network the only command sent is this one, and no file is sent.
		assertEquals(List.of("3"), commands);

		// Streaming when the network drops: pause still pauses it.
		shadowOf(network).setActiveNetworkInfo(connected);
		click(R.id.ib_play);
		// The third command arrives only after work off the main thread, so the loop waits up to
		// about 5 s for it.
		for (int i = 0; i < 500 && commands.size() < 3; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			deliver();
		}
		shadowOf(network).setActiveNetworkInfo(null);
		click(R.id.ib_play);
		assertEquals(List.of("3", "3", "1 %E8%BF%9C%E6%96%B9", "2"), commands);
		// The playing indicator stops once paused.
		assertFalse(player.indicator.isRunning());
	}

	@Test
	public void leavingSavesTheTrackForTheShelfAndTheNextStartSelectsIt() throws Exception {
		track("a", "song", 0);
		track("b", "song", 0);
		start(shelf("song"));
		click(R.id.ib_play);
		click(R.id.ib_next);
		// Running the full teardown gives the activity the chance to save the current track for
		// this shelf.
		controller.pause().stop().destroy();
		start(shelf("song"));
		// The new activity comes back at b, the track that was playing when it closed.
		assertEquals(1, player.currentIndex);
		assertEquals(1, player.playListAdapter.getSelectedIndex());
	}

	@Test
	public void closeStopsTheServiceAndFinishes() throws Exception {
		track("a", "song", 0);
		start(shelf("song"));
		click(R.id.ib_play);
		click(R.id.image_close);
		// Runs anything the close posted, such as finishing the activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("1 a.mp3", "3"), commands);
		assertTrue(player.isFinishing());
		// Nothing is left queued after the close command.
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(player.indicator.isRunning());
	}
}
