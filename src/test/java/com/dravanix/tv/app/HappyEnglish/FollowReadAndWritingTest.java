/*
 * Tests of a word study's follow-read and writing steps, built on the base class's open, idle,
 * tap, page, text and played helpers. The material gains an intro voice and a two-stroke outline
 * for L0. The follow-read tests give Robolectric's AudioRecord a fake microphone. The microphone
 * and the drawing work on real time, so the tests mix looper steps with real sleeps, capped by
 * loop counts so that a hang ends instead of blocking.
 */
package com.dravanix.tv.app.HappyEnglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.dravanix.tv.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FollowReadAndWritingTest extends WordStudyTestBase {
	/** The base material with follow-read's intro voice, and L0 written in two strokes. */
	@Override
	String material(String key, int module, int count) throws IOException {
		String file = super.material(key, module, count);
		try (FileSystem zip = FileSystems.newFileSystem(Paths.get(file))) {
			// The voice's content is its own name, so it shows in played as that name; played
			// holds each sound's text, and a recording shows as its RIFF header.
			Files.write(zip.getPath("voice/进入导语-跟读对比"), "voice/进入导语-跟读对比".getBytes(StandardCharsets.UTF_8));
			// One line per stroke, its points as x,y pairs split by a space. Two lines give
			// strokeCount 2.
			Files.write(Files.createDirectories(zip.getPath("bihua")).resolve("L0"), "100,500 900,500\n500,100 500,900".getBytes(StandardCharsets.UTF_8));
		}
		return file;
	}

	@After
	public void quietMicrophone() {
		// Removes the fake microphone so the next test does not read from it.
		ShadowAudioRecord.clearSource();
	}

	/** Runs the main looper for millis, then until the drawing thread, on real time too, has ended. */
	private void draw(long millis) throws InterruptedException {
		idle(millis);
		// At most 500 rounds of 10 ms asleep and 40 ms of looper: about 5 s of real time and 20 s
		// of looper time.
		for (int i = 0; i < 500 && (null != study.drawingThread || study.isAnswering); i++) {
			Thread.sleep(10);
			idle(40);
		}
	}

	private static void stroke(View pad, float length) {
		// Down at (10,10), then a move and an up length pixels to the right, so the stroke's
		// measured length is exactly length, and 0 makes a tap.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 10 + length, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 10 + length, 10, 0));
	}

	@Test
	public void followReadRecordsThreeRoundsIntoLyWavOffersTheNextStepAndTheCatalogueRestoresThePage() throws Exception {
		AtomicInteger heard = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Each read is filled with 7s, and the bytes are counted. 3 * 16000 * 2 = 96000
				// bytes is three seconds of 16 kHz 16-bit mono.
				Arrays.fill(data, offset, offset + size, (byte) 7);
				heard.addAndGet(size);
				return size;
			}
		});
		open(1, 1);
		study.findViewById(701).performClick();
		View progress = study.stepLayout.getChildAt(3);
		View next = study.findViewById(R.id.vNextStep);
		idle(400 + 400 + 100);
		// The microphone is read on real time: the round's three seconds are heard before its countdown ends.
		for (int i = 0; i < 500 && heard.get() < 3 * 16000 * 2; i++) {
			// Up to 500 sleeps of 10 ms, about 5 s, while the recording thread reads.
			Thread.sleep(10);
		}
		assertTrue(study.progressBar.isShown());
		assertEquals("3", text((View) study.progressBar.getTag()));
		idle(3600);
		assertEquals("跟读进度：2/3", text(progress));
		assertEquals(Arrays.asList("voice/进入导语-跟读对比", "voice/zm/L0"), played.subList(0, 2));
		assertTrue(played.get(2).startsWith("RIFF"));
		byte[] wav = Files.readAllBytes(new File(study.getExternalCacheDir(), "ly.wav").toPath());
		ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("WAVE", new String(wav, 8, 4, StandardCharsets.US_ASCII));
		// The sample rate sits at header offset 24 and the data size at offset 40. A 44-byte
		// header plus 96000 data bytes makes the length checked below.
		assertEquals(16000, header.getInt(24));
		assertEquals(3 * 16000 * 2, header.getInt(40));
		assertEquals(44 + 3 * 16000 * 2, wav.length);
		// The last byte comes from the fake microphone's fill, so the file holds what was heard.
		assertEquals(7, wav[wav.length - 1]);
		idle(4400);
		assertEquals("跟读进度：3/3", text(progress));
		assertFalse(next.isShown());
		idle(4400);
		assertTrue(next.isShown());
		assertEquals(7, played.size());
		// The catalogue brings back step 0 with its three children and the word page shown.
		study.findViewById(R.id.vMulu).performClick();
		assertEquals(0, study.currentStep);
		assertEquals(3, study.stepLayout.getChildCount());
		assertTrue(page(R.id.ftvcz1).isShown());
	}

	@Test
	public void aReReadIsOneRoundMoreAndTheNextStepLeavesFollowReadForAWritingStepThatCanBeLeft() throws Exception {
		open(1, 1);
		study.findViewById(701).performClick();
		idle(13500);
		View next = study.findViewById(R.id.vNextStep);
		assertTrue(next.isShown());
		tap(study.findViewById(R.id.vxxdh));
		assertFalse(next.isShown());
		idle(4600);
		assertTrue(next.isShown());
		assertEquals("跟读进度：3/3", text(study.stepLayout.getChildAt(3)));
		// The three rounds played seven sounds, so the re-read's model voice and recording sit at
		// indexes 7 and 8.
		assertEquals("voice/zm/L0", played.get(7));
		assertTrue(played.get(8).startsWith("RIFF"));
		assertEquals(44 + 3 * 16000 * 2, new File(study.getExternalCacheDir(), "ly.wav").length());
		next.performClick();
		assertEquals(4, study.currentStep);
		study.findViewById(R.id.vMulu).performClick();
		assertEquals(0, study.currentStep);
		assertNotNull(study.findViewById(R.id.vxxdh));
	}

	@Test
	public void aTouchOnTheWordDuringTheModelVoiceLeavesTheNextAnswerItsThreeSeconds() throws Exception {
		CountDownLatch drawn = new CountDownLatch(1);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					// Each read waits up to 30 s for the latch, so the answer cannot be heard
					// before the drawing has ended.
					drawn.await(30, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				return size;
			}
		});
		open(0, 1);
		tap(study.findViewById(701));
		hear(2);
		assertFalse(study.isAnswering);
		// The word's drawing, touched during the model voice, waits at its first frame until the answer has started.
		synchronized (study.lock) {
			// While the test holds the lock, the tap and half a second of looper run against a
			// drawing that cannot go on.
			tap(page(R.id.vzc));
			idle(500);
		}
		assertTrue(study.progressBar.isShown());
		// Its end, on real time, clears isAnswering; the microphone then gives the answer.
		for (int i = 0; i < 3000 && study.isAnswering; i++) {
			// Up to 3000 sleeps of 10 ms, about 30 s, each followed by a looper pass with no time
			// added.
			Thread.sleep(10);
			idle(0);
		}
		// Frees the waiting microphone reads only after the answer has begun.
		drawn.countDown();
		hear(4);
		assertTrue(played.get(3).startsWith("RIFF"));
		assertEquals(44 + 3 * 16000 * 2, new File(study.getExternalCacheDir(), "ly.wav").length());
	}

	/** Runs the main looper until that many sounds have played. */
	private void hear(int sounds) {
		for (int i = 0; i < 200 && played.size() < sounds; i++) {
			idle(50);
		}
	}

	@Test
	public void writingDemosTheWordReplaysItStrokeByStrokeTakesItsTracedStrokesAndPronouncesIt() throws Exception {
		open(1, 1);
		study.findViewById(702).performClick();
		// Two comes from the two lines of the bihua outline.
		assertEquals(2, study.strokeCount);
		draw(500);
		assertEquals(2, study.stepCounter);
		assertTrue(study.findViewById(4001).isEnabled());
		View replay = study.findViewById(4002);
		replay.performClick();
		// After 70 ms of looper the replay has drawn one stroke. A second replay click, with no
		// wait, still ends at both.
		draw(70);
		assertEquals(1, study.stepCounter);
		replay.performClick();
		draw(0);
		assertEquals(2, study.stepCounter);
		assertFalse(study.isReplaying);
		study.findViewById(4004).performClick();
		assertEquals("voice/zm/L0", played.get(played.size() - 1));
		study.findViewById(4003).performClick();
		View pad = study.stepLayout.getChildAt(4);
		assertTrue(pad.isShown());
		// A 200-pixel drag passes the pad's width/20 minimum and counts as a step; the 0 tap that
		// follows adds none and leaves step 4.
		stroke(pad, 200);
		stroke(pad, 0);
		assertEquals(4, study.currentStep);
		// This second counted stroke completes the two-stroke word and moves on to step 5.
		stroke(pad, 200);
		assertEquals(5, study.currentStep);
	}

	@Test
	public void theDemoAskedForDuringAReplayStrokeStartsOnceItHasStopped() throws Exception {
		open(1, 1);
		study.findViewById(702).performClick();
		draw(500);
		study.findViewById(4002).performClick();
		idle(70);
		study.findViewById(4001).performClick();
		// The replay's drawing stops on real time; its last word then waits on the main thread.
		study.drawingThread.join();
		// After the join, the word left waiting on the main thread draws within 300 ms of looper.
		draw(300);
		assertEquals(2, study.stepCounter);
		assertFalse(study.isReplaying);
	}
}
