package com.dravanix.tv.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dravanix.common.utils.NativeMethodUtils;
import com.dravanix.tv.AppPaths;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Plays the frames of GIF data on an image view, one every 100 ms. */
public class DownloadIndicator implements Runnable {
	private static final long FRAME_MILLIS = 100L;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int gif;
	private ImageView imageView;
	private boolean running;
	private int shown;
	/** Plays the frames over and over; when false, once, stopping on the last. */
	public boolean loop = true;
	/** Set when its screen has let it go: it starts no more. */
	public boolean released;

	/** The animation of a file in the app's data folder. */
	public DownloadIndicator(Context context, String fileName) {
		try {
			byte[] data = Files.readAllBytes(new File(AppPaths.dataDir, fileName).toPath());
			gif = NativeMethodUtils.zGifLoadData(data, data.length);
		} catch (IOException e) {
			gif = 0;
		}
	}

	/** The animation of GIF data (none for null). */
	public DownloadIndicator(Context context, byte[] data) {
		setData(data);
	}

	/** Plays other GIF data from its next start. */
	public void setData(byte[] data) {
		if (gif != 0) {
			NativeMethodUtils.zGifUnloadData(gif);
		}
		gif = data == null ? 0 : NativeMethodUtils.zGifLoadData(data, data.length);
	}

	public void attach(ImageView view) {
		imageView = view;
	}

	public void start() {
		if (gif != 0 && imageView != null && !running && !released) {
			running = true;
			shown = 0;
			NativeMethodUtils.zGifGetFirstFrame(gif);
			run();
		}
	}

	@Override
	public void run() {
		byte[] frame = NativeMethodUtils.zGifGetFrameData(gif);
		if (frame != null) {
			imageView.setImageBitmap(BitmapFactory.decodeByteArray(frame, 0, frame.length));
		}
		if (loop || ++shown < NativeMethodUtils.zGifGetFrameNumber(gif)) {
			handler.postDelayed(this, FRAME_MILLIS);
		} else {
			running = false;
		}
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(this);
	}

	public boolean isRunning() {
		return running;
	}

	public void release() {
		stop();
		if (gif != 0) {
			NativeMethodUtils.zGifUnloadData(gif);
			gif = 0;
		}
	}
}
