/*
 * Shows one text row for each course that MyApplication holds, and rebuilds every row whenever the
 * main-thread handler gets a message. The handler reads a CourseItem from obj, its new state from
 * what and a size from arg1. The receiver registered for ACTION in onCreate is unregistered in
 * onDestroy.
 */
package com.dravanix.tv.app;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dravanix.tv.MyApplication;
import com.dravanix.tv.R;
import com.dravanix.tv.db.model.CourseItem;

/**
 * The download screen: the download table's courses with their state. A broadcast of ACTION
 * (extras: "action" the course's new state, "name" the course, "size" its size) updates a course.
 */
public class DownloadActivity extends Activity
{
	public static final String ACTION = "com.dravanix.tv.action.DOWNLOAD";
	private ArrayAdapter<String> rows;
	private DownloadBroadcastReceiver receiver;

	final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(final Message msg)
		{
			final CourseItem course = (CourseItem) msg.obj;
			// A message without a course only redraws.
			if (course != null)
			{
				course.setDownloadState(msg.what);
				// A size of 0 or less leaves the stored size as it is.
				if (msg.arg1 > 0)
					course.setSize(msg.arg1);
			}
			redraw();
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		rows = new ArrayAdapter<String>(this, R.layout.download_item);
		((ListView) findViewById(R.id.download_list)).setAdapter(rows);
		redraw();
		receiver = new DownloadBroadcastReceiver(this);
		registerReceiver(receiver, new IntentFilter(ACTION));
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void redraw()
	{
		final String[] states = getResources().getStringArray(R.array.download_states);
		rows.clear();
		// States are clamped to the last label: with four labels, state 6 shows states[3].
		for (final CourseItem course : MyApplication.getInstance().getCourses())
			rows.add(getString(R.string.download_row, course.getName(), course.getSize(),
					states[Math.min(course.getDownloadState(), states.length - 1)]));
	}
}
