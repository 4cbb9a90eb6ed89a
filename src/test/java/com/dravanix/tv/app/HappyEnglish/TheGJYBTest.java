/*
 * Drives the word study screen through its material checks, the browsing page, word turning, the
 * catalogue, picture reading and step changes. It uses the base class's generated zip materials
 * and its list of voices played. Each test opens a material with open(module, count) and then acts
 * through clicks, key presses or taps. It then advances the main looper's clock so that timed page
 * turns and voice sequences finish before it asserts. Idle times are sums of the fixed 400 ms
 * voice length that the base class gives every media source.
 */
package com.dravanix.tv.app.HappyEnglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dravanix.tv.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TheGJYBTest extends WordStudyTestBase {
	@Test
	public void aMissingFileOrAWrongKeyShowsTheToastAndFinishes() throws Exception {
		// A path with no file behind it, and below it a material whose key differs from the app's
		// open key, both end in the same toast and a finishing screen.
		start(new File(app.getFilesDir(), "none.zip").getPath());
		assertEquals("文件访问失败", ShadowToast.getTextOfLatestToast());
		assertTrue(study.isFinishing());
		// Clearing the first toast means the second assertion cannot pass on a leftover one.
		ShadowToast.reset();
		start(material("another key", 1, 1));
		assertEquals("文件访问失败", ShadowToast.getTextOfLatestToast());
		assertTrue(study.isFinishing());
	}

	@Test
	public void aGoodCharacterMaterialOpensOnBrowsingWithItsControlsStepTabsAndFirstPage() throws Exception {
		open(0, 3);
		assertEquals(0, study.currentStep);
		View screen = study.findViewById(R.id.rlbg);
		assertEquals(1.0f, screen.getAlpha(), 0.0f);
		assertNotNull(screen.getBackground());
		for (int id : new int[] { R.id.vLogo, R.id.vClose, R.id.vMulu, R.id.vNextStep }) {
			assertTrue(study.findViewById(id).isShown());
			assertNotNull(study.findViewById(id).getBackground().getCurrent());
		}
		assertTrue(study.findViewById(R.id.vNextStep).isEnabled());
		// The step tabs carry the ids 700 to 703, which are set in code rather than taken from R.
		for (int i = 700; i < 704; i++) {
			assertTrue(study.findViewById(i).isShown());
		}
		LinearLayout tabs = study.findViewById(R.id.ll);
		String[] steps = app.getResources().getStringArray(R.array.StudySteps);
		for (int i = 0; i < 7; i++) {
			assertEquals(steps[i], text(tabs.getChildAt(i)));
		}
		assertEquals("1/3", text(study.findViewById(R.id.tvPage)));
		// On a characters page the pinyin field shows "zm", the set named on the word entry's
		// first line; on a pinyin page it shows "L0" instead, as the last test checks.
		assertEquals("zm", text(page(R.id.tvpy)));
		assertNotNull(page(R.id.vzc).getBackground());
		// The first word field shows the tag of the entry's "w||v0a" line, which is "w".
		assertEquals("w", text(page(R.id.ftvcz1)));
	}

	@Test
	public void nextAndPreviousTurnTheWordAndHideTheArrowAtEitherEnd() throws Exception {
		open(1, 3);
		// The arrows carry the ids 710 and 711, set in code.
		View previous = study.findViewById(710);
		View next = study.findViewById(711);
		assertFalse(previous.isShown());
		next.performClick();
		// Each page turn is given 1000 ms to finish before the page number is read.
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
		// Twelve words fill two catalogue pages of ten. Opening on word 0 shows page 0, and after
		// word 11 is chosen the catalogue reopens on page 11 / 10 = 1.
		open(1, 12);
		View selector = study.findViewById(R.id.rlSelectWord);
		study.findViewById(R.id.vMulu).performClick();
		idle(300);
		assertTrue(selector.isShown());
		assertEquals(0, study.viewPager.getCurrentItem());
		// Two presses down move the focus off the first catalogue page and onto the second.
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, study.viewPager.getCurrentItem());
		// Catalogue cells are tagged with their word index, so tag 11 picks the twelfth word.
		study.viewPager.findViewWithTag(11).performClick();
		idle(1000);
		assertFalse(selector.isShown());
		assertEquals("12/12", text(study.findViewById(R.id.tvPage)));
		assertEquals("L11", text(page(81000)));
		study.findViewById(R.id.vMulu).performClick();
		idle(300);
		assertEquals(1, study.viewPager.getCurrentItem());
		// The first close only hides the catalogue; the second, with nothing left open, finishes
		// the screen.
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
		// Waits 500 ms, then seven 400 ms voices (the picture's "zm/L0" and reading(0)'s six),
		// plus 100 ms of slack.
		idle(500 + 7 * 400 + 100);
		List<String> expected = new ArrayList<String>(reading(0));
		expected.add(0, "voice/zm/L0");
		assertEquals(expected, played);
		played.clear();
		View word = page(R.id.ftvcz2);
		word.performClick();
		// A tapped word gets an animation and plays only its own voice, ending in "b" for the
		// second word field.
		assertNotNull(word.getAnimation());
		assertEquals(Arrays.asList("voice/v0b"), played);
	}

	@Test
	public void startGoesThroughTheEmptyReviewToWholeReadingAndTheCatalogueReturns() throws Exception {
		open(1, 2);
		study.findViewById(R.id.vNextStep).performClick();
		// Step 1 passes on to step 2 by itself within 2100 ms when the material holds nothing for
		// it.
		assertEquals(1, study.currentStep);
		idle(2100);
		assertEquals(2, study.currentStep);
		idle(500 + 7 * 400 + 100);
		List<String> expected = new ArrayList<String>(reading(0));
		// Whole reading opens with its intro voice, then plays the same six voices as the picture.
		expected.add(0, "voice/进入导语-整体认读");
		assertEquals(expected, played);
		// tap is used here, not performClick, so the button must be on screen: tap asserts isShown
		// before it touches.
		tap(study.findViewById(R.id.vMulu));
		idle(1000);
		assertEquals(0, study.currentStep);
		assertTrue(study.findViewById(R.id.vLogo).isShown());
	}

	@Test
	public void aPinyinPageShowsItsPinyinItsPictureSpeaksAtOnceAndReadsItsDrawingSentencePromptTonesAndWords() throws Exception {
		open(2, 1);
		assertTrue(page(R.id.tvpy).isShown());
		assertEquals("L0", text(page(R.id.tvpy)));
		page(R.id.vdh).performClick();
		// On a pinyin page the picture's voice starts at once, with no delay before the first
		// play.
		assertEquals(Arrays.asList("voice/zm/L0"), played);
		// Eleven more 400 ms voices follow, making 12 in all with the first, plus 100 ms of slack.
		idle(12 * 400 + 100);
		assertEquals(Arrays.asList("voice/zm/L0", "voice/zm/L0", "voice/v0s", "voice/p，0", "voice/t0a", "voice/t0b", "voice/t0c",
				"voice/t0d", "voice/v0a", "voice/v0b", "voice/v0c", "voice/v0d"), played);
	}
}
