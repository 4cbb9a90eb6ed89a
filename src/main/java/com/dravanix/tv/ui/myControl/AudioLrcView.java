package com.dravanix.tv.ui.myControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shows the line of an LRC lyric file ("[mm:ss.xx]text" lines) for the player's current time. */
public class AudioLrcView extends TextView {
	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:\\.(\\d+))?\\]");
	private static String lrcPath;
	private final List<Integer> times = new ArrayList<Integer>();
	private final List<String> lines = new ArrayList<String>();

	public AudioLrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/** The lyric file that load() reads; null for none. */
	public static void setLrcPath(String path) {
		lrcPath = path;
	}

	public void load() {
		times.clear();
		lines.clear();
		if (lrcPath != null) {
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(lrcPath),
					Charset.forName("UTF-8").newDecoder()))) {
				for (String line; (line = reader.readLine()) != null;) {
					addLine(line);
				}
			} catch (IOException e) {
				times.clear();
				lines.clear();
			}
		}
		reset();
	}

	/** A line may carry several time tags; the text follows the last. */
	private void addLine(String line) {
		Matcher tag = TIME_TAG.matcher(line);
		int end = 0;
		List<Integer> lineTimes = new ArrayList<Integer>();
		while (tag.find() && tag.start() == end) {
			String fraction = tag.group(3) == null ? "0" : (tag.group(3) + "00").substring(0, 3);
			lineTimes.add((Integer.parseInt(tag.group(1)) * 60 + Integer.parseInt(tag.group(2))) * 1000 + Integer.parseInt(fraction));
			end = tag.end();
		}
		for (int time : lineTimes) {
			int at = 0;
			while (at < times.size() && times.get(at) <= time) {
				at++;
			}
			times.add(at, time);
			lines.add(at, line.substring(end));
		}
	}

	/** Back to the start of the lyric. */
	public void reset() {
		updateTime(0);
	}

	public void clear() {
		setText("");
	}

	/** Shows the last line whose time has come. */
	public void updateTime(int millis) {
		String current = "";
		for (int i = 0; i < times.size() && times.get(i) <= millis; i++) {
			current = lines.get(i);
		}
		setText(current);
	}
}
