package com.dravanix.tv.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dravanix.common.utils.NativeMethodUtils;
import com.dravanix.tv.AppPaths;
import com.dravanix.tv.BmpInResData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Plays frames on an image view, one every 100 ms: those of GIF data, or named images. */
public class DownloadIndicator implements Runnable {
	private static final long FRAME_MILLIS = 100L;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Bitmap> frames = new ArrayList<Bitmap>();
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

	/** The images named after the animation, numbered from 1 ("sing1", "sing2", ...). */
	public DownloadIndicator(Context context, BmpInResData images, String name) {
		for (int i = 1; images.getBitmap(name + i) != null; i++) {
			frames.add(images.getBitmap(name + i));
		}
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

	public void setImageView(ImageView view) {
		attach(view);
	}

	/** Inactive, it stops and shows its first image. */
	public void setActive(boolean active) {
		if (active) {
			start();
		} else {
			stop();
			if (!frames.isEmpty()) {
				imageView.setImageBitmap(frames.get(0));
			}
		}
	}

	public void start() {
		if ((gif != 0 || !frames.isEmpty()) && imageView != null && !running && !released) {
			running = true;
			shown = 0;
			if (gif != 0) {
				NativeMethodUtils.zGifGetFirstFrame(gif);
			}
			run();
		}
	}

	@Override
	public void run() {
		int count;
		if (gif != 0) {
			byte[] data = NativeMethodUtils.zGifGetFrameData(gif);
			if (data != null) {
				imageView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
			}
			count = NativeMethodUtils.zGifGetFrameNumber(gif);
		} else {
			imageView.setImageBitmap(frames.get(shown % frames.size()));
			count = frames.size();
		}
		shown++;
		if (loop || shown < count) {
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
		frames.clear();
		if (gif != 0) {
			NativeMethodUtils.zGifUnloadData(gif);
			gif = 0;
		}
	}
}
