/*
 * Supplies the word study tests with zip materials built on the fly, a record of the voices the
 * screen plays, and helpers that start the screen, wait for its first page and drive it by clock,
 * keys and touch. material writes a zip in which every voice entry holds its own name. hearVoices
 * makes each media source at the cache file "voice" append that file's text to played, so tests
 * can compare played with entry names. open and openToPass both poll until the page widget has a
 * child, because the material is loaded off the main thread. openToPass keeps the activity
 * controller in screen, which game needs in order to pause and resume the screen around a game
 * result.
 */
package com.dravanix.tv.app.HappyEnglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravanix.tv.MyApplication;
import com.dravanix.tv.R;
import com.dravanix.tv.db.DbTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** The word study's test fixtures: materials of its own, the voices played, the screen started by intent. */
@RunWith(RobolectricTestRunner.class)
public abstract class WordStudyTestBase {
	final Application app = RuntimeEnvironment.getApplication();
	/** The material's voices as played, by their entry names. */
	final List<String> played = new ArrayList<String>();
	/**
	 * Set by start and openToPass; it is null until one of them runs.
	 */
	TheGJYB study;

	@Before
	public void hearVoices() {
		File voice = new File(app.getCacheDir(), "voice");
		// Every media source is given a 400 ms length and no preparation delay, and the tests'
		// idle times are built from that length.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
			// Only plays from the cache file "voice" are recorded. The file's text is read when
			// the source is set, so each play records whichever voice entry was written there at
			// that moment.
			if (source.equals(DataSource.toDataSource(voice.getPath()))) {
				try {
					played.add(new String(Files.readAllBytes(voice.toPath()), StandardCharsets.UTF_8));
				} catch (IOException e) {
					// A failed read fails the test rather than silently dropping a voice from the
					// list.
					throw new AssertionError(e);
				}
			}
			return new ShadowMediaPlayer.MediaInfo(400, 0);
		});
	}

	@After
	public void forgetSingletons() throws Exception {
		// Drops the database helper singleton so that the next test starts on a fresh database.
		DbTestSupport.forgetHelper();
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	/** A voice entry holds its own name, so that what plays tells which it was. */
	private static void voice(ZipOutputStream zip, String name) throws IOException {
		put(zip, "voice/" + name, ("voice/" + name).getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] image(String format, int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes a blank RGB image of the given size in the named ImageIO format, such as "png"
		// or "gif".
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
		return out.toByteArray();
	}

	/**
	 * A material of the module (0 characters, 1 letters, 2 pinyin): word i is "Li" of set "zm", with words
	 * via..vid, sentence vis, tones tia..tid and prompt "p，i".
	 */
	String material(String key, int module, int count) throws IOException {
		// Every call rewrites the same words.zip, so each new material replaces the last one made.
		File file = new File(app.getFilesDir(), "words.zip");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			// The screen compares this entry with the app's open key; any other text ends in the
			// failure toast.
			put(zip, "key", key.getBytes(StandardCharsets.UTF_8));
			put(zip, "module", String.valueOf(module).getBytes(StandardCharsets.UTF_8));
			put(zip, "total", String.valueOf(count).getBytes(StandardCharsets.UTF_8));
			// Entry "1.1" is a full 1280 by 800 picture, while the four button images under image/
			// are 100 by 60.
			put(zip, "1.1", image("png", 1280, 800));
			for (String name : new String[] { "logo", "fanhui", "mulu", "开始" }) {
				put(zip, "image/" + name, image("png", 100, 60));
			}
			voice(zip, "进入导语-整体认读");
			for (int i = 0; i < count; i++) {
				String v = "v" + i;
				String t = "t" + i;
				// For i = 0 this writes the lines "zm||L0", "w||v0a" to "w||v0d", "s||v0s",
				// "t||t0a" to "t||t0d" and "x||p，0".
				put(zip, "word/" + i, ("zm||L" + i + "\nw||" + v + "a\nw||" + v + "b\nw||" + v + "c\nw||" + v + "d\ns||" + v
						+ "s\nt||" + t + "a\nt||" + t + "b\nt||" + t + "c\nt||" + t + "d\nx||p，" + i).getBytes(StandardCharsets.UTF_8));
				put(zip, "image/zm/L" + i, image("gif", 16, 12));
				// Each word gets twelve voices: the picture's "zm/Li", the word "Li", its four
				// words, its sentence, its four tones and its prompt.
				for (String name : new String[] { "zm/L" + i, "L" + i, v + "a", v + "b", v + "c", v + "d", v + "s", t + "a", t + "b",
						t + "c", t + "d", "p，" + i }) {
					voice(zip, name);
				}
			}
		}
		return file.getPath();
	}

	void start(String fileName) {
		// ShelfType is fixed at "t". setup takes the screen through create, start and resume and
		// makes it visible.
		Intent intent = new Intent(app, TheGJYB.class).putExtra("FileName", fileName).putExtra("ShelfType", "t");
		study = Robolectric.buildActivity(TheGJYB.class, intent).setup().get();
	}

	/** Opens a good material and waits for its first page: it loads on another thread. */
	void open(int module, int count) throws Exception {
		start(material(MyApplication.getInstance().getOpenKey(), module, count));
		// Polls at most 500 times, 10 ms apart (about 5 s), and runs posted main-thread work each
		// round until the first page is added.
		for (int i = 0; i < 500 && 0 == study.pageWidget.getChildCount(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// A further 1000 ms lets the first page's timed work settle.
		idle(1000);
	}

	static void idle(long millis) {
		// Advances the paused main looper's clock and runs every task that falls due within the
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void press(int keyCode) {
		// Sends a down then an up, as a remote does for one press, then allows 1000 ms for the
		// page turn or catalogue move it starts.
		study.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		study.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle(1000);
	}

	/** Presses what the screen shows, as a child does: a touch at its centre. */
	void tap(View v) {
		assertTrue(v.isShown());
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// The arguments are downTime, eventTime, action, x, y and metaState: both events are
			// at time 0 and at the view's centre in its own coordinates.
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		}
		// idle(0) runs only what is already due and leaves timed work to the caller.
		idle(0);
	}

	View page(int id) {
		// The page widget's first child is taken as the page on show.
		return study.pageWidget.getChildAt(0).findViewById(id);
	}

	String text(View v) {
		// Throws ClassCastException for a view that is not a TextView.
		return ((TextView) v).getText().toString();
	}

	List<String> reading(int word) {
		String v = "voice/v" + word;
		// For example, reading(1) is "voice/L1", then "voice/v1a" to "voice/v1d", then
		// "voice/v1s": the word, its four words and its sentence.
		return Arrays.asList("voice/L" + word, v + "a", v + "b", v + "c", v + "d", v + "s");
	}

	/** open(1, count) with the pass step's pictures and sounds too; evaluation picture i of EVALUATIONS is 20 + i wide. */
	void openToPass(int count) throws Exception {
		File pass = new File(app.getFilesDir(), "pass.zip");
		// Copies every entry of a fresh letters material into pass.zip, then adds the pass step's
		// pictures and sounds.
		try (ZipFile words = new ZipFile(material(MyApplication.getInstance().getOpenKey(), 1, count));
				ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pass))) {
			for (ZipEntry entry : Collections.list(words.entries())) {
				put(zip, entry.getName(), words.getInputStream(entry).readAllBytes());
			}
			for (int i = 0; i < EVALUATIONS.length; i++) {
				// For i = 2 the picture named EVALUATIONS[2] is 22 by 10, and its voice takes the
				// third suffix of the inline list.
				put(zip, "image/" + EVALUATIONS[i], image("gif", 20 + i, 10));
				voice(zip, "学习评价-评价" + new String[] { "破记录", "3星", "2星", "1星", "0星" }[i]);
			}
			put(zip, "image/唱歌", image("gif", 10, 10));
			put(zip, "image/hua", image("png", 9, 13));
			voice(zip, "过关计分音效");
			voice(zip, "过关得红花音效");
		}
		// Built as in start, but the controller is kept in screen so that game can pause and
		// resume it.
		screen = Robolectric.buildActivity(TheGJYB.class, new Intent(app, TheGJYB.class).putExtra("FileName", pass.getPath())
				.putExtra("ShelfType", "t")).setup();
		study = screen.get();
		for (int i = 0; i < 500 && 0 == study.pageWidget.getChildCount(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		idle(1000);
	}

	/**
	 * Null unless openToPass has run, and game dereferences it.
	 */
	ActivityController<TheGJYB> screen;
	static final String[] EVALUATIONS = { "吐红心", "打招呼", "小熊卖萌", "说话", "不开心" };

	/**
	 * The test step (tab 703), and the game's result of these scores as Android gives it: the screen
	 * pauses while the game runs; the game's intent.
	 */
	Intent game(int... scores) {
		// Needs at least three scores. Scores 0 to 2 become the extras "score0" to "score2"; any
		// more are ignored, and fewer throw ArrayIndexOutOfBoundsException.
		idle(100);
		tap(study.findViewById(703));
		idle(100);
		screen.pause();
		// The intent handed back must be the started one, since receiveResult matches the result
		// to that request.
		Intent game = shadowOf(study).getNextStartedActivityForResult().intent;
		Intent result = new Intent();
		for (int i = 0; i < 3; i++) {
			result.putExtra("score" + i, scores[i]);
		}
		shadowOf(study).receiveResult(game, Activity.RESULT_OK, result);
		screen.resume();
		// Allows 3000 ms for the screen to react to the scores it received.
		idle(3000);
		return game;
	}
}
