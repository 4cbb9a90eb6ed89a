/*
 * Tests of the review, the test game and the pass page, through the base's openToPass, game, tap,
 * idle, page and played helpers. game() hands back three scores and returns the game intent sent.
 * Results show that the pass score is the whole-number mean of the three scores, that a 0 second
 * or third score gives 0, and that the evaluation and lit flowers follow thresholds of 95, 80 and
 * 60.
 */
package com.dravanix.tv.app.HappyEnglish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravanix.tv.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class ReviewTestAndPassTest extends WordStudyTestBase {
	@Test
	public void reviewWithoutRecordsShowsTheHintAndEndsAndAfterAPassShowsThePassedWord() throws Exception {
		openToPass(2);
		ViewGroup screen = study.findViewById(R.id.rlbg);
		int views = screen.getChildCount();
		tap(study.findViewById(700));
		// A review without records adds one view to the screen and removes it within 2.1 s,
		// staying on step 2.
		assertEquals(views + 1, screen.getChildCount());
		idle(2100);
		assertEquals(views, screen.getChildCount());
		assertEquals(2, study.currentStep);
		tap(study.findViewById(R.id.vMulu));
		assertEquals(0, study.currentStep);
		tap(study.findViewById(711));
		idle(1000);
		game(90, 90, 90);
		tap(study.findViewById(R.id.vNextStep));
		idle(1000);
		played.clear();
		tap(study.findViewById(700));
		idle(100);
		assertTrue(study.findViewById(4000).isShown());
		// After a pass the review plays exactly one voice.
		assertEquals(Arrays.asList("voice/zm/L1"), played);
		idle(3000);
		assertEquals(2, study.currentStep);
		assertEquals("L0", text(page(81000)));
		assertTrue(study.findViewById(R.id.vMulu).isShown());
		press(KeyEvent.KEYCODE_BACK);
		assertEquals(0, study.currentStep);
		assertFalse(study.isFinishing());
	}

	@Test
	public void theTestStepSendsTheGameAndItsResultLeadsToThePassOrBackToBrowsing() throws Exception {
		openToPass(2);
		study.findViewById(711).performClick();
		idle(1000);
		Intent game = game(0, 80, 80);
		assertEquals("com.dravanix.action.games.TszGame", game.getAction());
		assertEquals(study.getIntent().getStringExtra("FileName"), game.getStringExtra("FileName"));
		assertEquals(3, game.getIntExtra("gates", 0));
		assertEquals(1, game.getIntExtra("wordindex", 0));
		assertEquals("t", game.getStringExtra("mhTag"));
		// The defaults 3 and -1 differ, so a missing whichgame fails one bound or the other; a
		// present one must lie from 0 to 2.
		assertTrue(game.getIntExtra("whichgame", 3) < 3 && game.getIntExtra("whichgame", -1) >= 0);
		// Scores of 0, 80 and 80 stay on step 0, back to browsing.
		assertEquals(0, study.currentStep);
		game(100, 90, 60);
		assertEquals(6, study.currentStep);
		// (100+90+60)/3 = 83.3 shows as 83.
		assertEquals("83", text(study.findViewById(7001)));
	}

	@Test
	public void aZeroSecondOrThirdScoreCountsNoScore() throws Exception {
		openToPass(1);
		for (int[] result : new int[][] { { 90, 0, 90 }, { 90, 90, 0 } }) {
			// Each zero-score result shows 0; the next-step tap leaves the pass so the next game
			// can end on it again.
			game(result);
			assertEquals("0", text(study.findViewById(7001)));
			tap(study.findViewById(R.id.vNextStep));
		}
	}

	@Test
	public void thePassShowsScoreBestAndEvaluationStoresANewBestAndRecordsTheWordOnce() throws Exception {
		openToPass(1);
		game(100, 90, 60);
		assertEquals("83", text(study.findViewById(7001)));
		// 0 is the best before this first pass.
		assertEquals("0", text(study.findViewById(8002)));
		assertEquals(2, flowers());
		// The evaluation image's intrinsic width is expected to be 20 plus its number, so 22 is
		// evaluation 2 for a score of 83.
		assertEquals(22, ((ImageView) study.findViewById(R.id.vxxdh)).getDrawable().getIntrinsicWidth());
		assertEquals(Arrays.asList("voice/过关计分音效", "voice/过关得红花音效", "voice/过关得红花音效", "voice/学习评价-评价2星"), played);
		assertTrue(study.findViewById(R.id.vNextStep).isShown());
		tap(study.findViewById(R.id.vNextStep));
		game(60, 60, 60);
		assertEquals("60", text(study.findViewById(7001)));
		// A 60 after 83 shows 83 as best, and the stored best stays the single byte 83.
		assertEquals("83", text(study.findViewById(8002)));
		File files = study.getExternalFilesDir(null);
		assertArrayEquals(new byte[] { 83 }, Files.readAllBytes(new File(files, "scores.t").toPath()));
		assertArrayEquals(new byte[] { 0, 0 }, Files.readAllBytes(new File(files, "fuxi.t").toPath()));
	}

	@Test
	public void theEvaluationTakes95And80And60AndABetterScoreBreaksTheRecord() throws Exception {
		int[][] results = { { 99, 99, 87 }, { 99, 99, 84 }, { 99, 72, 69 }, { 99, 69, 69 }, { 60, 60, 60 }, { 60, 60, 57 },
				{ 100, 100, 100 } };
		int[] evaluations = { 1, 2, 2, 3, 3, 4, 0 };
		int[] lit = { 3, 2, 2, 1, 1, 0, 3 };
		openToPass(1);
		for (int i = 0; i < results.length; i++) {
			played.clear();
			game(results[i]);
			// Means of 95, 94, 80, 79, 60, 59 and 100 step through evaluations 1 to 4 and flowers
			// 3 to 0. The final 100 beats the best of 95 and gives evaluation 0.
			assertEquals(20 + evaluations[i], ((ImageView) study.findViewById(R.id.vxxdh)).getDrawable().getIntrinsicWidth());
			assertEquals(lit[i], flowers());
			tap(study.findViewById(R.id.vNextStep));
		}
	}

	private int flowers() {
		int lit = 0;
		for (int id = 5001; id < 5004; id++) {
			// A flower counts as lit when its background is the very object tagged on view 7000.
			lit += study.findViewById(7000).getTag() == study.findViewById(id).getBackground() ? 1 : 0;
		}
		return lit;
	}
}
