package com.dravanix.tv;

import android.content.ContentValues;
import android.content.Context;
import android.os.SystemClock;

import com.dravanix.tv.db.StudyProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the time a study screen is shown: a studyhistory row per showing, with its day (date),
 * start (time), the shelf it studies (name) and its seconds (count).
 */
public class StudyTimeRecorder {
	private final Context context;
	private String shelfType;
	private long startMillis;
	private Date start;

	public StudyTimeRecorder(Context context) {
		this.context = context;
	}

	public void setShelfType(String shelfType) {
		this.shelfType = shelfType;
	}

	public void start() {
		start = new Date();
		startMillis = SystemClock.elapsedRealtime();
	}

	public void stop() {
		ContentValues row = new ContentValues();
		row.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(start));
		row.put("time", new SimpleDateFormat("HH:mm:ss", Locale.US).format(start));
		row.put("name", shelfType);
		row.put("count", (SystemClock.elapsedRealtime() - startMillis) / 1000);
		context.getContentResolver().insert(StudyProvider.studyHistoryUri, row);
	}
}
