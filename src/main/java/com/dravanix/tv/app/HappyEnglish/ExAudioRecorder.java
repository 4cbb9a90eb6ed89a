package com.dravanix.tv.app.HappyEnglish;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * The recorder of follow-read: it records the microphone into a WAV file (16 kHz, mono, 16-bit PCM)
 * on a thread of its own, for the whole given time, whatever becomes of isAnswering meanwhile.
 */
class ExAudioRecorder implements Runnable {
	private static final int RATE = 16000;
	final TheGJYB activity;
	private AudioRecord microphone;
	private File file;
	private int size;
	private Thread thread;

	ExAudioRecorder(final TheGJYB activity) {
		this.activity = activity;
	}

	/** Starts recording into the file, made anew, millis long at most. */
	void start(File file, int millis) {
		this.file = file;
		size = RATE * 2 * millis / 1000;
		microphone = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(RATE / 5, AudioRecord.getMinBufferSize(RATE,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
		thread = new Thread(this);
		thread.start();
	}

	/** Waits for the recording to end and its file to be complete. */
	void stop() {
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void run() {
		byte[] buffer = new byte[RATE / 5];
		int recorded = 0;
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			out.setLength(0);
			out.write(header(0));
			microphone.startRecording();
			while (recorded < size) {
				int n = microphone.read(buffer, 0, Math.min(buffer.length, size - recorded));
				if (n <= 0) {
					break;
				}
				out.write(buffer, 0, n);
				recorded += n;
			}
			out.seek(0);
			out.write(header(recorded));
		} catch (IOException | IllegalStateException e) {
			// No file or no microphone: the answer is what was recorded, perhaps nothing.
		} finally {
			microphone.release();
		}
	}

	/** The header of a WAV file of that many bytes of sound. */
	private static byte[] header(int bytes) {
		return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes(StandardCharsets.US_ASCII))
				.putInt(36 + bytes).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(bytes).array();
	}
}
