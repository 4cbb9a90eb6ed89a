package com.dravanix.tv.app.audioplay;

import android.content.Context;
import android.media.MediaPlayer;

import com.dravanix.tv.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class AudioUtils {

	/** Milliseconds as mm:ss. */
	static String formatTime(double millis) {
		int seconds = (int) (millis / 1000);
		return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** The track's length in milliseconds, 0 when it can't be read. */
	static int getDuration(String path) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
			return player.getDuration();
		} catch (IOException | RuntimeException e) {
			return 0;
		} finally {
			player.release();
		}
	}

	/** The track's path with .lrc for its extension, when that lyric file exists. */
	static String findLyricPath(String songPath) {
		int dot = songPath.lastIndexOf('.');
		String lyric = (dot > songPath.lastIndexOf('/') ? songPath.substring(0, dot) : songPath) + ".lrc";
		return new File(lyric).isFile() ? lyric : null;
	}

	/**
	 * The play list of the entries: a bare path, "name|path", or "name|" for a track that is only
	 * online (its path is the online prefix and the name).
	 */
	static ArrayList<AudioItem> buildPlayList(Context context, List<String> pathList) {
		String onlinePrefix = MyApplication.getInstance().getOnlinePrefix();
		ArrayList<AudioItem> items = new ArrayList<AudioItem>();
		for (String entry : pathList) {
			int separator = entry.indexOf(AudioConstants.SEPARATOR);
			String path = separator < 0 ? entry : entry.substring(separator + AudioConstants.SEPARATOR.length());
			String name = separator < 0 ? new File(entry).getName() : entry.substring(0, separator);
			if (path.length() == 0) {
				items.add(new AudioItem(name, onlinePrefix + name, 0));
			} else {
				items.add(new AudioItem(name, path, getDuration(path)));
			}
		}
		return items;
	}
}
