package com.dravanix.tv;

import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.dravanix.common.utils.BitmapUtils;
import com.dravanix.common.utils.NativeMethodUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base of the study screens over a material: it records their study time (studyRecorder) and plays
 * the material's sounds through mediaPlayer, whose completion listeners the screens set.
 */
public abstract class RecordStudyTimeActivity extends BmpInResDataActivity {
	protected StudyTimeRecorder studyRecorder;
	public MediaPlayer mediaPlayer;
	/** A second player the screens may use beside mediaPlayer; they release it as they change. */
	protected MediaPlayer auxPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		studyRecorder = new StudyTimeRecorder(this);
		mediaPlayer = new MediaPlayer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		studyRecorder.start();
	}

	@Override
	protected void onPause() {
		studyRecorder.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mediaPlayer.release();
		if (auxPlayer != null) {
			auxPlayer.release();
		}
		super.onDestroy();
	}

	/** Plays sound bytes once; false for none (which stops the sound playing) or bytes not played. */
	public boolean playVoice(byte[] data) {
		return play(data, false);
	}

	/** Plays sound bytes, over and over when loop is not 0. */
	public void playVoiceData(byte[] data, int loop) {
		play(data, loop != 0);
	}

	/** A finishing screen plays nothing more: its player goes with it. */
	private boolean play(byte[] data, boolean looping) {
		if (isFinishing()) {
			return false;
		}
		mediaPlayer.reset();
		if (data == null) {
			return false;
		}
		File voice = new File(getCacheDir(), "voice");
		try {
			try (FileOutputStream out = new FileOutputStream(voice)) {
				out.write(data);
			}
			mediaPlayer.setDataSource(voice.getPath());
			mediaPlayer.setLooping(looping);
			mediaPlayer.prepare();
			mediaPlayer.start();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public void playRawSound(int rawResId, int loop) {
		playSound(rawResId, loop);
	}

	/** A finishing screen takes no more clicks. */
	public boolean isBusy() {
		return isFinishing();
	}

	/** An image of the material, or null when it has none of that name or can't decode it. */
	public Bitmap getImage(int fileHandle, String name, String set) {
		return BitmapUtils.decode(NativeMethodUtils.MiaoHongGetImageData(fileHandle, name, set));
	}

	/** Places a view by a box of the material's design. */
	public abstract void placeView(View view, int x, int y, int width, int height, int fileHandle);

	/** A size of the material's design on the screen. */
	public abstract int convertSize(int fileHandle, int size);

	/** A button background of two images of the material, normal and pressed. */
	public abstract StateListDrawable buildStateDrawable(int fileHandle, String pathId, String pressId);
}
