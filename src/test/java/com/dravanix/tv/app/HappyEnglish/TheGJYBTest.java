package com.dravanix.tv.app.HappyEnglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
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
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class TheGJYBTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/** The material's voices as played, by their entry names. */
	private final List<String> played = new ArrayList<String>();
	private TheGJYB study;

	@Before
	public void hearVoices() {
		File voice = new File(app.getCacheDir(), "voice");
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
			if (source.equals(DataSource.toDataSource(voice.getPath()))) {
				try {
					played.add(new String(Files.readAllBytes(voice.toPath()), StandardCharsets.UTF_8));
				} catch (IOException e) {
					throw new AssertionError(e);
				}
			}
			return new ShadowMediaPlayer.MediaInfo(400, 0);
		});
	}

	@After
	public void forgetSingletons() throws Exception {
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
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
		return out.toByteArray();
	}

	/**
	 * A material of the module (1 letters, 2 pinyin): word i is "Li" of set "zm", with words
	 * via..vid, sentence vis, tones tia..tid and prompt "p，i".
	 */
	private String material(String key, int module, int count) throws IOException {
		File file = new File(app.getFilesDir(), "words.zip");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			put(zip, "key", key.getBytes(StandardCharsets.UTF_8));
			put(zip, "module", String.valueOf(module).getBytes(StandardCharsets.UTF_8));
			put(zip, "total", String.valueOf(count).getBytes(StandardCharsets.UTF_8));
			put(zip, "1.1", image("png", 1280, 800));
			for (String name : new String[] { "logo", "fanhui", "mulu", "开始" }) {
				put(zip, "image/" + name, image("png", 100, 60));
			}
			voice(zip, "进入导语-整体认读");
			for (int i = 0; i < count; i++) {
				String v = "v" + i;
				String t = "t" + i;
				put(zip, "word/" + i, ("zm||L" + i + "\nw||" + v + "a\nw||" + v + "b\nw||" + v + "c\nw||" + v + "d\ns||" + v
						+ "s\nt||" + t + "a\nt||" + t + "b\nt||" + t + "c\nt||" + t + "d\nx||p，" + i).getBytes(StandardCharsets.UTF_8));
				put(zip, "image/zm/L" + i, image("gif", 16, 12));
				for (String name : new String[] { "zm/L" + i, "L" + i, v + "a", v + "b", v + "c", v + "d", v + "s", t + "a", t + "b",
						t + "c", t + "d", "p，" + i }) {
					voice(zip, name);
				}
			}
		}
		return file.getPath();
	}

	private void start(String fileName) {
		Intent intent = new Intent(app, TheGJYB.class).putExtra("FileName", fileName).putExtra("ShelfType", "t");
		study = Robolectric.buildActivity(TheGJYB.class, intent).setup().get();
	}

	/** Opens a good material and waits for its first page: it loads on another thread. */
	private void open(int module, int count) throws Exception {
		start(material(MyApplication.getInstance().getOpenKey(), module, count));
		for (int i = 0; i < 500 && 0 == study.pageWidget.getChildCount(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		idle(1000);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void press(int keyCode) {
		study.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		study.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle(1000);
	}

	private View page(int id) {
		return study.pageWidget.getChildAt(0).findViewById(id);
	}

	private String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private List<String> reading(int word) {
		String v = "voice/v" + word;
		return Arrays.asList("voice/L" + word, v + "a", v + "b", v + "c", v + "d", v + "s");
	}

	@Test
	public void aMissingFileOrAWrongKeyShowsTheToastAndFinishes() throws Exception {
		start(new File(app.getFilesDir(), "none.zip").getPath());
		assertEquals("文件访问失败", ShadowToast.getTextOfLatestToast());
		assertTrue(study.isFinishing());
		ShadowToast.reset();
		start(material("another key", 1, 1));
		assertEquals("文件访问失败", ShadowToast.getTextOfLatestToast());
		assertTrue(study.isFinishing());
	}

	@Test
	public void aGoodMaterialOpensOnBrowsingWithItsControlsStepTabsAndFirstPage() throws Exception {
		open(1, 3);
		assertEquals(0, study.currentStep);
		View screen = study.findViewById(R.id.rlbg);
		assertEquals(1.0f, screen.getAlpha(), 0.0f);
		assertNotNull(screen.getBackground());
		for (int id : new int[] { R.id.vLogo, R.id.vClose, R.id.vMulu, R.id.vNextStep }) {
			assertTrue(study.findViewById(id).isShown());
			assertNotNull(study.findViewById(id).getBackground().getCurrent());
		}
		assertTrue(study.findViewById(R.id.vNextStep).isEnabled());
		for (int i = 700; i < 704; i++) {
			assertTrue(study.findViewById(i).isShown());
		}
		LinearLayout tabs = study.findViewById(R.id.ll);
		String[] steps = app.getResources().getStringArray(R.array.StudySteps);
		for (int i = 0; i < 7; i++) {
			assertEquals(steps[i], text(tabs.getChildAt(i)));
		}
		assertEquals("1/3", text(study.findViewById(R.id.tvPage)));
		assertEquals("L0", text(page(81000)));
		assertEquals("w", text(page(R.id.ftvcz1)));
	}

	@Test
	public void nextAndPreviousTurnTheWordAndHideTheArrowAtEitherEnd() throws Exception {
		open(1, 3);
		View previous = study.findViewById(710);
		View next = study.findViewById(711);
		assertFalse(previous.isShown());
		next.performClick();
		idle(1000);
		assertEquals("2/3", text(study.findViewById(R.id.tvPage)));
		assertEquals("L1", text(page(81000)));
		assertTrue(previous.isShown());
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("3/3", text(study.findViewById(R.id.tvPage)));
		assertFalse(next.isShown());
		previous.performClick();
		idle(1000);
		press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("1/3", text(study.findViewById(R.id.tvPage)));
		assertEquals("L0", text(page(81000)));
		assertFalse(previous.isShown());
		assertTrue(next.isShown());
	}

	@Test
	public void theCatalogueOpensOnTheTenOfTheWordChoosesAWordAndCloseHidesItBeforeFinishing() throws Exception {
		open(1, 12);
		View selector = study.findViewById(R.id.rlSelectWord);
		study.findViewById(R.id.vMulu).performClick();
		idle(300);
		assertTrue(selector.isShown());
		assertEquals(0, study.viewPager.getCurrentItem());
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, study.viewPager.getCurrentItem());
		study.viewPager.findViewWithTag(11).performClick();
		idle(1000);
		assertFalse(selector.isShown());
		assertEquals("12/12", text(study.findViewById(R.id.tvPage)));
		assertEquals("L11", text(page(81000)));
		study.findViewById(R.id.vMulu).performClick();
		idle(300);
		assertEquals(1, study.viewPager.getCurrentItem());
		study.findViewById(R.id.vClose).performClick();
		assertFalse(selector.isShown());
		assertFalse(study.isFinishing());
		study.findViewById(R.id.vClose).performClick();
		assertTrue(study.isFinishing());
	}

	@Test
	public void thePictureReadsTheWordAndThenItsItemsAndATappedWordShakesAndSpeaks() throws Exception {
		open(1, 2);
		page(R.id.vdh).performClick();
		idle(500 + 7 * 400 + 100);
		List<String> expected = new ArrayList<String>(reading(0));
		expected.add(0, "voice/zm/L0");
		assertEquals(expected, played);
		played.clear();
		View word = page(R.id.ftvcz2);
		word.performClick();
		assertNotNull(word.getAnimation());
		assertEquals(Arrays.asList("voice/v0b"), played);
	}

	@Test
	public void startGoesThroughTheEmptyReviewToWholeReadingAndTheCatalogueReturns() throws Exception {
		open(1, 2);
		study.findViewById(R.id.vNextStep).performClick();
		assertEquals(1, study.currentStep);
		idle(2100);
		assertEquals(2, study.currentStep);
		idle(500 + 7 * 400 + 100);
		List<String> expected = new ArrayList<String>(reading(0));
		expected.add(0, "voice/进入导语-整体认读");
		assertEquals(expected, played);
		study.findViewById(R.id.vMulu).performClick();
		idle(1000);
		assertEquals(0, study.currentStep);
		assertTrue(study.findViewById(R.id.vLogo).isShown());
	}

	@Test
	public void aPinyinPictureSpeaksAtOnceAndReadsItsDrawingSentencePromptTonesAndWords() throws Exception {
		open(2, 1);
		page(R.id.vdh).performClick();
		assertEquals(Arrays.asList("voice/zm/L0"), played);
		idle(12 * 400 + 100);
		assertEquals(Arrays.asList("voice/zm/L0", "voice/zm/L0", "voice/v0s", "voice/p，0", "voice/t0a", "voice/t0b", "voice/t0c",
				"voice/t0d", "voice/v0a", "voice/v0b", "voice/v0c", "voice/v0d"), played);
	}
}
