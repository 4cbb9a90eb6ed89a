/*
 * Plays a list of audio tracks on a TV screen and drives a separate playback service: the playback
 * controls send AudioPlayerService intents carrying MSG 1 with a file in FN to start a track, MSG
 * 2 to pause or resume, or MSG 3 to stop. The track list is read from the book content provider
 * into pathList, either for one file or for a whole shelf filtered by class and keyword, and
 * loadPlayListIfEmpty later turns it into AudioItem objects. currentIndex, isPlaying, firstPlay
 * and firstClick are shared by the click handlers, playTrack and the UI reset methods, so a change
 * to one path must keep them in step with the others. An online track is swapped for a downloaded
 * copy when the database has one; otherwise it needs a network and plays through NetworkPlayTask.
 * The selected row is saved per shelf type in onPause and read back by restoreCurrentIndex.
 */
package com.dravanix.tv.app.audioplay;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravanix.common.utils.PrefsUtils;
import com.dravanix.tv.R;
import com.dravanix.tv.app.PlayerCallback;
import com.dravanix.tv.app.ScaleUtils;
import com.dravanix.tv.app.VisibleItemsLoader;
import com.dravanix.tv.db.StudyProvider;
import com.dravanix.tv.service.AudioPlayerService;
import com.dravanix.tv.ui.DownloadIndicator;
import com.dravanix.tv.ui.DownloadItems;
import com.dravanix.tv.ui.ViewFactory;
import com.dravanix.tv.ui.adapter.PlayListAdapter;
import com.dravanix.tv.ui.adapter.PlayModeAdapter;
import com.dravanix.tv.ui.myControl.AudioLrcView;
import com.dravanix.tv.ui.sound.ClickSound;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Most fields and the final methods are package-private, and the receiver, handler, listeners and
 * runnables are each built with a reference to this activity.
 */
@SuppressLint("NewApi")
public class AudioPlayActivity extends AudioBaseActivity implements
		View.OnClickListener {
	/**
	 * Items being played, indexed by currentIndex; it starts empty and loadPlayListIfEmpty
	 * replaces it with a new list only while it is still empty.
	 */
	ArrayList<AudioItem> playList = new ArrayList<AudioItem>();

	/**
	 * Several methods treat -1 as no selection and a value equal to playList.size() as past the
	 * end, and they return early or blank the UI in those cases instead of reading an item.
	 */
	int currentIndex = 0;
	/**
	 * Chooses the branch in playPauseClick: true means the next press pauses and false means it
	 * resumes or starts.
	 */
	boolean isPlaying = true;
	/**
	 * While set, playPauseClick resumes from the first item and sets the bar maximum from that
	 * item's duration; playTrack clears it.
	 */
	boolean firstPlay = true;// 判断是否是第一次播放
	int unusedOffset = 0;
	/**
	 * While set, the play button starts the current track through playTrack; after that it toggles
	 * through playPauseClick.
	 */
	boolean firstClick = true;// 判断是否是第一次按播放或者暂停按钮
	private boolean isTalkMode = false;

	long createdTime = 0;

	/**
	 * Either "talk" or "sing", chosen in onCreate and passed to the DownloadIndicator.
	 */
	private String playType;

	Bitmap backgroundBitmap;
	/**
	 * Registered with the local broadcast manager in registerReceiver and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver receiver = new AudioReceiver(this);
	Context context;
	ListView listView;
	ImageButton playButton;
	TextView currentTimeView, totalTimeView;
	AudioLrcView lyricView;
	SeekBar progressBar;
	PlayListAdapter playListAdapter;
	private ImageButton closeButton;

	/**
	 * Raw entries from the database queries, each either a file path or a name followed by
	 * AudioConstants.SEPARATOR; restoreCurrentIndex bounds the restored index by its size.
	 */
	List<String> pathList = new ArrayList<String>();
	HashMap<String, String> unusedMap = new HashMap<String, String>();
	/**
	 * Column order matters: the cursors read name as 0, path as 1 and isupdata as 3.
	 */
	String[] projection = { "name", "path", "isdownload", "isupdata" };
	private String shelfType = null;
	/**
	 * onPause writes the selection to preferences only while this is not -1.
	 */
	int savedIndex = 0;
	protected int unusedIndex;
	protected int playModeIndex;
	private Handler handler = new Handler();
	int unusedCount = 0;
	ImageButton playModeButton;
	SoundPool soundPool = null;

	Runnable hideRunnable = new HideRunnable(this);

	/**
	 * Draws the drawable into a new bitmap at its intrinsic size, so the drawable must report a
	 * positive intrinsic width and height. A non-opaque drawable gets ARGB_8888 to keep its alpha;
	 * an opaque one gets RGB_565, which uses half the bytes per pixel.
	 */
	private Bitmap toBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Scales each axis on its own: a 20x20 drawable asked for 30x24 gets factors 1.5 and 1.2 and
	 * comes out as a 30x24 bitmap. The final true turns on filtering so the enlarged image is
	 * smoothed.
	 */
	private Drawable getScaledDrawable(int id, int width, int height) {
		Drawable drawable = res.getDrawable(id);
		Bitmap bitmap = toBitmap(drawable);
		Matrix matrix = new Matrix();
		float scaleWidth = width / (float) drawable.getIntrinsicWidth();
		float scaleHeight = height / (float) drawable.getIntrinsicHeight();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				matrix, true);
		return new BitmapDrawable(scaledBitmap);
	}

	/**
	 * loadPlayListIfEmpty sends this handler a message with what 2 and the shelf type as obj.
	 */
	PlayListHandler playListHandler = new PlayListHandler(this);

	/**
	 * A ControlType of -1 (the extra missing) loads only the rows of the named file and starts
	 * playing 700 ms later; any other value loads the whole shelf from the database. The shelf
	 * type is stored in ShelfConfig before anything else because initPlayMode, onPause and
	 * restoreCurrentIndex build their preference keys from it. The views must exist before
	 * initPlayMode, which sets playModeButton's image.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_play);
		context = this;
		int controlType = getIntent().getIntExtra("ControlType", -1);
		shelfType = getIntent().getStringExtra("ShelfType");
		ShelfConfig.setShelfType(shelfType);
		// Talk mode is picked only by this intent action and changes the background, text colours,
		// lyric visibility and image position in initViews.
		isTalkMode = "com.dravanix.action.AUDIOPLAY".equals(getIntent().getAction());
		if (isTalkMode) {
			playType = "talk";
		} else {
			playType = "sing";
		}
		if (controlType == -1) {
			loadPlayListOfFile(shelfType, getIntent().getStringExtra("FileName"));
		} else {
			loadPlayListFromDatabase(shelfType);
		}

		initViews();
		initPlayMode();// 初始化模式
		initSoundPool();// 初始化按键音
		// Started on its own thread, after the views exist, so the work does not block onCreate.
		new Thread(new PlayListCheckRunnable(this)).start();
		createdTime = System.currentTimeMillis();
		if (-1 == controlType) {
			playButton.postDelayed(new AutoPlayRunnable(this), 700);
		}
		registerReceiver();
		com.dravanix.common.utils.GlobalData
				.setCurrentPage(com.dravanix.common.utils.GlobalData.audioPage);
	}

	/**
	 * Stops playback with MSG 3 and releases the sound pool and receiver. DestroyRunnable runs 400
	 * ms later, posted on playButton, and the indicator is released last.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseWakeLock();
		stopPlayerService();
		soundPool.release();
		soundPool = null;
		localBroadcastManager.unregisterReceiver(receiver);
		uiHandler.removeCallbacks(hideRunnable);
		playButton.postDelayed(new DestroyRunnable(this), 400);
		indicator.release();
	};

	/**
	 * A key within 1000 ms of the previous one, as DownloadItems.isFastClick judges it, goes
	 * straight to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (DownloadItems.isFastClick(1000)) {
			return super.onKeyDown(keyCode, event);
		}
		switch (keyCode) {
		// When the focused row of the list is its last visible row, selection moves one row
		// further so the list scrolls; this stops at the last row.
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (DownloadItems
					.getFocusedViewId(this) == R.id.listView_music) {
				if (listView.getSelectedItemPosition() == listView
						.getLastVisiblePosition()) {
					if (listView.getSelectedItemPosition() + 1 < listView
							.getCount()) {
						listView.setSelection(listView
								.getSelectedItemPosition() + 1);
					}
				}
			}
			break;
		// Back stops the indicator animation and finishes; the event still reaches the default
		// handler below.
		case KeyEvent.KEYCODE_BACK:
			if (indicator.isRunning()) {
				indicator.stop();
			}
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved as "index|name", for example "3|Lesson one", under a key that contains the shelf
		// type, so each shelf remembers its own row; restoreCurrentIndex reads only the part
		// before the bar.
		if (savedIndex != -1 && playListAdapter != null && context != null) {
			String savedText = new StringBuilder().append(
					playListAdapter.getSelectedIndex()).append("|")
					.append(playListAdapter.getSelectedName()).toString();
			com.dravanix.common.utils.PrefsUtils.putString(
					context, "AudioTT_" + ShelfConfig.getShelfType(), savedText);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The wake lock is taken at most once while held and is released only in onDestroy, so it
		// stays held across pauses.
		refreshListLayout();
		acquireWakeLock();
	}

	/**
	 * 按模式播放
	 * 
	 * @param v
	 */
	public void playMode(View v) {
		SparseIntArray modes = new SparseIntArray();
		modes.put(1, R.drawable.play_mode_one_selector);
		modes.put(2, R.drawable.play_mode_one_loop_selector);
		modes.put(3, R.drawable.play_mode_order_selector);
		modes.put(4, R.drawable.play_mode_all_selector);
		modes.put(5, R.drawable.play_mode_random_selector);
		PlayModeAdapter adapter = new PlayModeAdapter(
				context, modes, ShelfConfig.getShelfType());
		View popupView = ViewFactory.inflate(context,
				R.layout.listview_music_dialog);
		ListView modeListView = (ListView) popupView.findViewById(R.id.listview);

		FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams((int) (245 * ScaleUtils
				.getScale()), (int) (301 * ScaleUtils.getScale()));
		listParams.topMargin = 5;
		listParams.leftMargin = 5;
		modeListView.setLayoutParams(listParams);
		modeListView.setVerticalScrollBarEnabled(false);
		modeListView.setAdapter(adapter);

		PopupWindow popupWindow = new PopupWindow(popupView,
				(int) (253 * ScaleUtils.getScale()),
				(int) (350 * ScaleUtils.getScale()));
		popupWindow.setBackgroundDrawable(res
				.getDrawable(R.drawable.play_order_bg));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.showAtLocation(
				popupView,
				Gravity.CENTER,
				0,
				((FrameLayout.LayoutParams) playModeButton
						.getLayoutParams()).topMargin
						- popupWindow.getHeight()
						/ 2
						- ScaleUtils.getTopOffset() / 2);

		modeListView.setOnItemClickListener(new PlayModeItemClickListener(this, popupWindow));
	}

	/**
	 * playButton播放按钮点击，播放暂停
	 * 
	 * @param v
	 */
	public void playPauseClick(View v) {
		if (playList.size() == 0) {
			return;
		}
		Intent intent = new Intent();
		if (isPlaying) {
			// 判断网络问题
			AudioItem item = playList.get(currentIndex);
			// An online track with no network shows the error, and still pauses.
			if (item.getPath().contains(onlinePrefix)
					&& !com.dravanix.common.utils.NetworkUtils.isNetworkAvailable(context)) {
				showNetworkError();
			}
			playButton.setImageResource(R.drawable.play_start_selector);
			if (indicator.isRunning()) {
				indicator.stop();
			}
			isPlaying = false;
		} else {
			AudioItem item = playList.get(currentIndex);
			String song = item.getPath();
			if (firstPlay) {
				song = playList.get(0).getPath();
			}
			if (song.contains(onlinePrefix)) {
				if (!com.dravanix.common.utils.NetworkUtils.isNetworkAvailable(context)) {
					showNetworkError();
					return;
				}
				if (song.contains(onlinePrefix)) {
					// The name after onlinePrefix is looked up for a downloaded copy; when one
					// exists, the item's path is overwritten so later plays take the local branch.
					String localpath = queryLocalPath(song.substring(
							onlinePrefix.length(), song.length()));
					if (localpath != null && !localpath.equals("")) {
						song = localpath;
						playTrack(song);
						item.setPath(song);
					} else {
						playTrack(song);
					}
				} else {
					playTrack(song);
				}
				isPlaying = true;
				return;
			} else {
				// The service starts FN only when it holds no track, as after a track's end.
				intent.putExtra("FN", song);
				if (firstPlay) {
					progressBar.setMax(playList.get(0).getDuration());
					firstPlay = false;
				}
			}
			playButton.setImageResource(R.drawable.play_pause_selector);
			indicator.start();
			isPlaying = true;
		}
		// The same MSG 2 is sent to pause and to resume; FN is attached to a local play.
		intent.putExtra("MSG", 2);
		intent.setClass(context, AudioPlayerService.class);
		context.startService(intent);
	}

	/**
	 * Next and previous ignore presses within 1000 ms and stop at the ends of the list. They
	 * scroll the list only when the new index leaves the visible range, and mark the UI as playing
	 * before playCurrent starts the track.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_next:
			if (DownloadItems.isFastClick(1000)) {
				return;
			}
			if (currentIndex == playList.size() - 1) {
				return;
			}
			currentIndex = currentIndex + 1;
			if (currentIndex > listView.getLastVisiblePosition()) {
				listView.setSelection(currentIndex);
			}
			resetPlaybackUi(false);
			playCurrent();
			break;
		case R.id.ib_per:
			if (DownloadItems.isFastClick(1000)) {
				return;
			}
			if (currentIndex == 0) {
				return;
			}
			currentIndex = currentIndex - 1;
			if (currentIndex < listView.getFirstVisiblePosition()) {
				listView.setSelection(currentIndex);
			}
			resetPlaybackUi(false);
			playCurrent();
			break;
		case R.id.ib_play:
			if (playList.size() == 0) {
				return;
			}
			// The first press plays the current item directly because the service has no track
			// yet; playTrack then clears firstClick.
			if (firstClick) {
				resetPlaybackUi(false);
				if (currentIndex == -1) {
					break;
				}
				AudioItem item = playList.get(currentIndex);
				playTrack(item.getPath());
				firstClick = false;
			} else {
				playPauseClick(v);
			}
			break;
		case R.id.image_close:
			stopPlayerService();
			// Posted so that CloseRunnable runs after this click has been handled, with the stop
			// intent already sent.
			v.post(new CloseRunnable(this));
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the downloaded rows of one shelf type and file path, one per name because of the group
	 * by. A row is kept only if its path exists on disk, and a row with isupdata 1 is stored as
	 * its name plus the separator instead of its path. pathList is cleared first, so a query with
	 * no matches leaves it empty.
	 */
	private void loadPlayListOfFile(String type, String fileName) {
		pathList.clear();
		String download = com.dravanix.common.utils.QueryUtils
				.equalsClause("isdownload", String.valueOf(1));
		String selection = "type = ?"
				+ " and "
				+ "path = ?"
				+ " and " + download + " group by " + "name";
		Cursor cursor = getContentResolver().query(
				StudyProvider.bookUri, projection,
				selection, new String[] { type, fileName }, null);
		if (cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(1);
				if (new File(path).exists()) {
					if (cursor.getInt(3) == 1) { // 判断是否已更新
						path = cursor.getString(0) + AudioConstants.SEPARATOR;
					}
					pathList.add(path);
				}

			}
		}
		cursor.close();
	}

	/**
	 * With reset true the UI shows a stopped track (start icon, progress and current time at 0);
	 * with false it shows the pause icon. isPlaying is set to the opposite of reset. The total
	 * time and bar maximum come from AudioUtils.getDuration on the item's path, and the adapter
	 * highlights currentIndex.
	 */
	private void resetPlaybackUi(boolean reset) {
		if (currentIndex == -1) {
			return;
		}
		// An empty list or an index just past the end blanks the lyric path, total time and bar
		// instead of reading an item.
		if (playList.size() == 0 || currentIndex == playList.size()) {
			AudioLrcView.setLrcPath(null);
			totalTimeView.setText(AudioUtils.formatTime(0.0));
			progressBar.setProgress(0);
			progressBar.setMax(0);
			if (lyricView.getVisibility() == View.VISIBLE) {
				lyricView.reset();
				lyricView.clear();
				lyricView.postInvalidate();
			}
			return;
		}
		if (reset) {
			playButton
					.setImageResource(R.drawable.play_start_selector);
			progressBar.setProgress(0);
			currentTimeView.setText(AudioUtils.formatTime(0.0));
		} else {
			playButton
					.setImageResource(R.drawable.play_pause_selector);
		}
		isPlaying = !reset;
		AudioItem item = playList.get(currentIndex);
		updateLyric(item.getPath());
		int duration = AudioUtils.getDuration(item.getPath());
		totalTimeView.setText(AudioUtils.formatTime(duration));
		progressBar.setMax(duration);
		playListAdapter.setSelectedIndex(currentIndex);
		playListAdapter.setSelectedName(item.getName());
		playListAdapter.notifyDataSetChanged();
		progressBar.setProgress(0);
		if (lyricView.getVisibility() == View.VISIBLE) {
			updateLyric(item.getPath());
			lyricView.reset();
			lyricView.clear();
			lyricView.postInvalidate();
		}
	}

	/**
	 * Like resetPlaybackUi, but it also scrolls the list to currentIndex and always clears the
	 * lyric view. It always ends with isPlaying false and the play_start_normal image, whichever
	 * branch set the image first.
	 */
	private void showCurrentItem(boolean reset) {
		if (currentIndex == -1) {
			return;
		}
		if (playList.size() == 0 || currentIndex == playList.size()) {
			AudioLrcView.setLrcPath(null);
			totalTimeView.setText(AudioUtils.formatTime(0.0));
			progressBar.setProgress(0);
			progressBar.setMax(0);
			lyricView.reset();
			lyricView.clear();
			lyricView.postInvalidate();
			return;
		}
		listView.setSelection(currentIndex);
		if (reset) {
			playButton
					.setImageResource(R.drawable.play_start_selector);
		} else {
			playButton
					.setImageResource(R.drawable.play_pause_selector);
		}
		playButton.setImageResource(R.drawable.play_start_normal);
		isPlaying = false;
		AudioItem item = playList.get(currentIndex);
		updateLyric(item.getPath());
		int duration = AudioUtils.getDuration(item.getPath());
		currentTimeView.setText(AudioUtils.formatTime(0.0));
		totalTimeView.setText(AudioUtils.formatTime(duration));
		playListAdapter.setSelectedIndex(currentIndex);
		playListAdapter.setSelectedName(item.getName());
		playListAdapter.notifyDataSetInvalidated();
		progressBar.setMax(duration);
		progressBar.setProgress(0);
		lyricView.reset();
		lyricView.clear();
		lyricView.postInvalidate();
	}

	/**
	 * The class filter is the saved ClassSelect value divided by 2 with integer division, so 5
	 * becomes "2", and names must contain GlobalData.nameKeyword anywhere. Each entry is name,
	 * separator and path, or only name and separator for rows with isupdata 1. Unlike
	 * loadPlayListOfFile, this neither checks that files exist nor filters on isdownload.
	 */
	private void loadPlayListFromDatabase(String type) {
		pathList.clear();
		String classId = String.valueOf(com.dravanix.common.utils.PrefsUtils
				.getInt(this, "ClassSelect") / 2);
		String selection = "type = ?"
				+ " and "
				+ com.dravanix.common.utils.QueryUtils.equalsClause(
						"class", classId)
				+ " and "
				+ "name"
				+ "  like ?";
		String[] selectionArgs = { type,
				"%" + com.dravanix.common.utils.GlobalData.nameKeyword + "%" };
		Cursor cursor = getContentResolver().query(
				StudyProvider.bookUri, projection,
				selection, selectionArgs, null);
		if (cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				String entry = cursor.getString(0) + AudioConstants.SEPARATOR
						+ cursor.getString(1);
				if (cursor.getInt(3) == 1) { // 如果已更新，则只显示活的歌曲唯一的标识
					entry = cursor.getString(0) + AudioConstants.SEPARATOR;
				}
				// 将数据添加到pathList中
				pathList.add(entry);
			}
		}
		cursor.close();
	}

	final void playTrack(String trackPath) {
		// A track is started, so the play button pauses and resumes it from now on.
		firstPlay = false;
		firstClick = false;
		// An online path first looks for a downloaded copy; an empty result or the text "null"
		// counts as none.
		if (trackPath.contains(onlinePrefix)) {
			String localpath = queryLocalPath(trackPath.substring(
					onlinePrefix.length(), trackPath.length()));
			if (localpath == null || localpath.equals("")
					|| localpath.equals("null")) {
				// 如果没有本地路径,先确认网络正常
				if (!com.dravanix.common.utils.NetworkUtils
						.isNetworkAvailable(context)) {
					showNetworkError();
					resetPlaybackUi(true);
					if (indicator.isRunning()) {
						indicator.stop();
					}
					lyricView.setVisibility(View.GONE);
					stopPlayerService();
					return;
				}
				// 解析网络路径，播放网络/没有歌词
				lyricView.setVisibility(View.GONE);
				String itemName = playList.get(
					currentIndex)
					.getName();

				// The service is stopped before the network task starts, and this branch returns
				// without sending MSG 1.
				stopPlayerService();
				if (new NetworkPlayTask(this).execute(
						trackPath, itemName).equals("success")) {
				}
				return;
			} else {
				// 如果有解析本地路径，播放本地歌词
				trackPath = localpath;
				String lyricPath = AudioUtils.findLyricPath(trackPath);
				if (lyricPath != null) {
					lyricView.setVisibility(View.VISIBLE);
				}
				playButton
						.setImageResource(R.drawable.play_pause_selector);
				AudioLrcView.setLrcPath(lyricPath);
				lyricView.load();
			}
		} else {
			// 播放本地歌词
			String lyricPath = AudioUtils.findLyricPath(trackPath);
			playButton
					.setImageResource(R.drawable.play_pause_selector);
			if (lyricPath != null) {
				lyricView.setVisibility(View.VISIBLE);
				AudioLrcView.setLrcPath(lyricPath);
				lyricView.load();
			}
		}
		// 播放本地歌曲
		Intent intent = new Intent();
		// MSG 1 with FN starts the given file from the beginning.
		intent.putExtra("MSG", 1);
		intent.putExtra("FN", trackPath);
		intent.setClass(context, AudioPlayerService.class);
		startService(intent);
		// Stopping before starting restarts the indicator animation even when it was already
		// running.
		if (indicator.isRunning()) {
			indicator.stop();
		}
		indicator.start();
	}

	/**
	 * Returns the stored path of the row with this name whose isupdata is not 1; callers treat
	 * null or empty as no local copy.
	 */
	private String queryLocalPath(String name) {
		String nameClause = com.dravanix.common.utils.QueryUtils
				.equalsClause("name", name);
		String selection = nameClause
				+ " and "
				+ com.dravanix.common.utils.QueryUtils
						.notEqualsClause("isupdata", String.valueOf(1));
		return com.dravanix.common.utils.QueryUtils.queryString(
				this, StudyProvider.bookUri,
				new String[] { "path" }, "path",
				selection);
	}

	/**
	 * Reads the saved mode for this shelf; only values 0 to 4 set an image, and any other value
	 * leaves the button as the layout defines it.
	 */
	private void initPlayMode() {
		playModeIndex = com.dravanix.common.utils.PrefsUtils
				.getInt(
						context,
						"AudioPM_" + ShelfConfig.getShelfType()
								+ "PlayMod");
		switch (playModeIndex) {
		case 0:
			playModeButton
					.setImageDrawable(res
							.getDrawable(R.drawable.play_one_selector));
			break;
		case 1:
			playModeButton
					.setImageDrawable(res
							.getDrawable(R.drawable.play_one_loop_selector));
			break;
		case 2:
			playModeButton
					.setImageDrawable(res
							.getDrawable(R.drawable.play_order_selector));
			break;
		case 3:
			playModeButton
					.setImageDrawable(res
							.getDrawable(R.drawable.play_loop_selector));
			break;
		case 4:
			playModeButton
					.setImageDrawable(res
							.getDrawable(R.drawable.play_random_selector));
			break;
		}
	}

	/**
	 * playListAdapter must already exist, or this throws.
	 */
	final void bindAdapterListener() {
		playListAdapter.itemPlayListener = new ItemPlayListener(this);
	}

	/**
	 * Positions every control with LayoutUtils using fixed design values and the scale from
	 * ScaleUtils, then creates the DownloadIndicator on the artwork view. Talk mode uses the
	 * second background, white time text, hidden lyrics and a higher artwork position. The lyric
	 * view's height and top margin are saved to preferences as LRCH and LRCT after its layout is
	 * set.
	 */
	private void initViews() {

		FrameLayout layout = (FrameLayout) findViewById(R.id.frameLayout1);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		options.inPurgeable = true;// 用于内存不足时，系统可以收回其内存；
		options.inInputShareable = true;// 用于pits较少时，解码器复制一份pits，避免出现上面所说的问题；
		String imagename = "player_bg";
		if (isTalkMode) {
			imagename += "2";
		}
		backgroundBitmap = bitmapLoader.getBitmap(imagename);
		layout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));

		// Ratio used to resize the text views that have pixel sizes from the layout.
		textScale = ScaleUtils.getScale()
				/ density;

		listView = (ListView) findViewById(R.id.listView_music);
		FrameLayout.LayoutParams params = LayoutUtils.createParams(384, 550,
				16, 200, this);
		listView.setLayoutParams(params);
		listView.setOnScrollListener(scrollListener);

		playButton = (ImageButton) findViewById(R.id.ib_play);
		playButton.setFocusable(true);
		params = LayoutUtils.createParams(57, 64, 896, 647, this);
		playButton.setLayoutParams(params);
		playButton.setScaleType(ScaleType.FIT_XY);
		playButton.setOnClickListener(this);
		ImageButton image_pre = (ImageButton) findViewById(R.id.ib_per);
		params = LayoutUtils.createParams(57, 64, 746, 647, this);
		image_pre.setLayoutParams(params);
		image_pre.setScaleType(ScaleType.FIT_XY);
		image_pre.setOnClickListener(this);

		ImageButton image_next = (ImageButton) findViewById(R.id.ib_next);
		params = LayoutUtils.createParams(57, 64, 1044, 647, this);
		image_next.setLayoutParams(params);
		image_next.setScaleType(ScaleType.FIT_XY);
		image_next.setOnClickListener(this);

		playModeButton = (ImageButton) findViewById(R.id.ib_mode);
		params = LayoutUtils.createParams(57, 64, 602, 647, this);
		playModeButton.setLayoutParams(params);
		playModeButton.setScaleType(ScaleType.FIT_XY);

		// 进度条
		progressBar = (SeekBar) findViewById(R.id.sb_porgerss);
		params = LayoutUtils.createParams(485, 42, 607, 595, this);
		progressBar.setLayoutParams(params);

		// The thumb is rebuilt at its intrinsic size passed through ScaleUtils.scaleY, so it
		// matches the scaled bar.
		Drawable thumb = res.getDrawable(R.drawable.progress_point);
		thumb = getScaledDrawable(R.drawable.progress_point,
				(int) ScaleUtils.scaleY(thumb.getIntrinsicWidth()),
				(int) ScaleUtils.scaleY(thumb.getIntrinsicHeight()));
		progressBar.setThumb(thumb);
		progressBar.setThumbOffset((int) ScaleUtils.scaleY(10));
		// 歌曲当前时间
		currentTimeView = (TextView) findViewById(R.id.tv_currentTime);
		// 设置字体
		float size = currentTimeView.getTextSize() * textScale;
		// The unit is pixels, and getTextSize returns pixels, so multiplying by textScale keeps the
		// units consistent.
		currentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		params = LayoutUtils.createParams(120, 50, 520, 597, this);
		currentTimeView.setLayoutParams(params);

		// 歌曲总时间
		totalTimeView = (TextView) findViewById(R.id.tv_totalTime);
		totalTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, totalTimeView.getTextSize() * textScale);
		params = LayoutUtils.createParams(120, 50, 1085, 597, this);
		totalTimeView.setLayoutParams(params);

		TextView textView3 = (TextView) findViewById(R.id.textView3);
		// Uses the size computed from the current time view, not textView3's own text size.
		textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		params = LayoutUtils.createParams(180, 80, 756, 50, this);
		textView3.setLayoutParams(params);
		lyricView = (AudioLrcView) findViewById(R.id.mylrc);

		int imageTop = 150;
		if (isTalkMode) {
			totalTimeView
					.setTextColor(0xFFFFFFFF);
			currentTimeView
					.setTextColor(0xFFFFFFFF);
			lyricView
					.setVisibility(View.GONE);
			imageTop = 115;
		} else {
			params = LayoutUtils.createParams(620, 80, 536, 25, this);
			lyricView.setLayoutParams(params);
		}
		ImageView audioImage = (ImageView) findViewById(R.id.audioIvs);
		FrameLayout.LayoutParams imageParams = createLayoutParams(400, 400, 642,
				imageTop);
		// The top margin is corrected by the difference between ScaleUtils.scaleY(320) and
		// getScale() times 320; it is zero when the two agree.
		int pt = 320;
		// With scale 1.5, pty is 480; if scaleY(320) returns 500, the top margin grows by 20.
		float pty = ScaleUtils.getScale() * pt;
		float rty = ScaleUtils.scaleY(pt);
		imageParams.topMargin = (int) (imageParams.topMargin + (rty - pty));
		audioImage.setLayoutParams(imageParams);
		indicator = new DownloadIndicator(this, bitmapLoader,
				playType);
		indicator.setImageView(audioImage);
		indicator.setActive(false);
		PrefsUtils.putInt(context, "LRCH",
				lyricView.getLayoutParams().height);
		PrefsUtils.putInt(context, "LRCT",
				((FrameLayout.LayoutParams) lyricView
						.getLayoutParams()).topMargin);

		showCurrentTotalTime();

		// 返回按钮
		closeButton = (ImageButton) findViewById(R.id.image_close);
		params = LayoutUtils.createButtonParams(89, 89, 1176, 7, this);
		closeButton.setLayoutParams(params);
		closeButton.setScaleType(ScaleType.FIT_XY);
		closeButton.setOnClickListener(this);

		ClickSound.attach(playButton, R.raw.clickenter, this);
		ClickSound.attach(image_next,
				R.raw.clickenter, this);
		ClickSound.attach(image_pre, R.raw.clickenter,
				this);
		ClickSound.attach(playModeButton,
				R.raw.clickpop, this);
		ClickSound.attach(closeButton,
				R.raw.clickreturn, this);
	}

	/**
	 * Sets the list's current height back unchanged (550 stays 550); setting the layout params
	 * again requests a new layout pass.
	 */
	private void refreshListLayout() {
		ViewGroup.LayoutParams params = listView
				.getLayoutParams();
		float dimension = params.height;
		params.height = (int) dimension;
		listView.setLayoutParams(params);
	}

	/**
	 * Uses the duration stored in the item rather than reading the file, and does nothing for an
	 * empty list.
	 */
	private void showCurrentTotalTime() {
		if (playList.size() != 0) {
			AudioItem item = playList.get(currentIndex);
			updateLyric(item.getPath());
			totalTimeView.setText(AudioUtils.formatTime(item
					.getDuration()));
		}
	}

	private void initSoundPool() {
		// One stream at a time on the music stream, with the click sound loaded at priority 1.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 10);
		soundPool.load(context,
				R.raw.clickselect, 1);
	}

	/**
	 * The seek, key and item listeners are attached only when the list has items, so an empty list
	 * leaves the list and bar without them.
	 */
	final void setupSeekAndListeners() {
		// 播放歌曲总时间
		if (playList.size() > 0) {
			progressBar.setMax(playList.get(
					currentIndex).getDuration());
			progressBar
					.setOnSeekBarChangeListener(new SeekBarListener(
							this));
			listView.setOnKeyListener(new ListKeyListener(this));
			listView.setOnItemClickListener(new ListItemClickListener(this));
		}
	}

	/**
	 * Builds playList from pathList only once; after that the handler is told, with what 2 and the
	 * shelf type, that the list is ready.
	 */
	final void loadPlayListIfEmpty() {
		if (playList.size() <= 0) {
			playList = AudioUtils.buildPlayList(this, pathList);

			Message msg = playListHandler.obtainMessage();
			msg.what = 2;
			msg.obj = shelfType;
			msg.sendToTarget();
		}
	}

	/**
	 * An index above the size is pulled back to the last item, so 7 in a list of 5 plays item 4;
	 * an index equal to the size plays nothing.
	 */
	final void playCurrent() {
		if (playList.size() != 0 && playList.size() != currentIndex) {
			if (currentIndex > playList.size()) {
				currentIndex = playList.size() - 1;
			}
			AudioItem item = playList.get(currentIndex);
			playTrack(item.getPath());
		}
	}

	/**
	 * MSG 3 tells the service to stop, and the indicator animation stops with it.
	 */
	final void stopPlayerService() {
		Intent intent = new Intent();
		intent.putExtra("MSG", 3);
		intent.setClass(context, AudioPlayerService.class);
		context.startService(intent);
		if (indicator.isRunning()) {
			indicator.stop();
		}
	}

	/**
	 * A partial wake lock keeps the CPU running while the screen is off, so playback can continue;
	 * it is null whenever no lock is held.
	 */
	PowerManager.WakeLock wakeLock = null;

	private void acquireWakeLock() {
		if (null == wakeLock) {
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE,
					"PostLocationService");
			if (null != wakeLock) {
				wakeLock.acquire();
			}
		}
	}

	private void releaseWakeLock() {
		if (null != wakeLock) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Reads the "index|name" text saved in onPause; a value of a single space or an empty index
	 * part is skipped. The index is used only if it is below pathList.size(), so "7|x" with 5
	 * entries keeps the current index.
	 */
	final void restoreCurrentIndex() {
		String savedText = com.dravanix.common.utils.PrefsUtils
				.getString(
						context,
						"AudioTT_" + ShelfConfig.getShelfType());
		if (!savedText.equals(" ")) {
			String[] strings = savedText.split("\\|");
			if (!strings[0].equals("")) {
				int index = Integer.valueOf(strings[0]);
				if (index < pathList.size()) {
					currentIndex = index;
				}
			}
		}
	}

	/**
	 * Decodes without density scaling, so the bitmap keeps the resource's pixel size;
	 * CENTER_INSIDE then shrinks it only if it is larger than the view.
	 */
	@Override
	public void loadImageInto(ImageView imageView, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inTargetDensity = 0;
		opt.inScaled = false;
		opt.inDensity = 0;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		Bitmap bmp = BitmapFactory.decodeResource(res,
				resId, opt);
		imageView.setScaleType(ScaleType.CENTER_INSIDE);
		imageView.setImageBitmap(bmp);
	}

	/**
	 * A bitmap already recycled is left alone.
	 */
	private void recycleBitmap(Bitmap bmp) {
		if (!bmp.isRecycled()) {
			bmp.recycle();
			System.gc();
		}
	}

	/**
	 * Returns true only when a local track has a lyric file, which is then loaded. A local track
	 * without one hides the view with INVISIBLE, which keeps its space in the layout. An online
	 * path returns false and leaves the lyric view unchanged.
	 */
	public boolean updateLyric(String trackPath) {
		// 判断是否是网络地址，网络地址不显示歌词
		if (!trackPath.contains(onlinePrefix)) {
			String path = AudioUtils.findLyricPath(trackPath);
			if (path == null) {
				AudioLrcView.setLrcPath(null);
				lyricView.setVisibility(View.INVISIBLE);
				return false;
			} else {
				AudioLrcView.setLrcPath(path);
				lyricView.load();
				return true;
			}
		}

		return false;
	}

	Handler uiHandler = new Handler();

	/**
	 * Uses the app's local broadcast manager, and onDestroy unregisters through the same instance;
	 * progress and completion actions come from AudioPlayerService.
	 */
	public void registerReceiver() {
		localBroadcastManager = LocalBroadcastManager
				.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AudioPlayerService.ACTION_PROGRESS);// 核心播放服务
		intentFilter.addAction(AudioPlayerService.ACTION_COMPLETE);// 核心播放服务
		intentFilter.addAction("android.intent.action.SCREEN_OFF");// 锁屏幕
		intentFilter.addAction("android.intent.action.SCREEN_ON");// 开屏
		localBroadcastManager.registerReceiver(receiver, intentFilter);
	}

	private LocalBroadcastManager localBroadcastManager = null;

	VisibleItemsLoader visibleItemsLoader = new VisibleItemsLoader();

	/**
	 * The last index is clamped to the data, so rows 0 to 9 visible with 8 items load rows 0 to 7.
	 */
	public void updateVisibleRange() {
		int firstVisibleItem = listView.getFirstVisiblePosition();
		int lastVisibleItem = listView.getLastVisiblePosition();
		if (lastVisibleItem >= dataList.size()) {
			lastVisibleItem = dataList.size() - 1;
		}
		visibleItemsLoader.setRange(firstVisibleItem, lastVisibleItem);
		visibleItemsLoader.load();
	}

	/**
	 * Attached to the list in initViews.
	 */
	AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);

	boolean unusedFlag = true;

	PlayerCallback playerCallback = new AudioPlayerCallback(this);
}
