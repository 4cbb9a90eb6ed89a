/*
 * Builds the main study desk of a TV learning app. It lays out a scaled header (photo, name,
 * class, schedule text, download button) and a pager of grid cells, and opens popups for the more
 * menu, password entry, password retrieval and exit. onCreate lays out the views, registers for
 * the system minute tick and reads local book data, then queues a completion message to
 * DataHandler. onResume refreshes the user, today's study plan, the photo, the download indicator
 * and the time limits. The static classId, set by loadUserInfo, drives the book queries, the
 * preference key read in loadBookClasses and the class handed to the audio player. Cell clicks
 * open a book shelf or launch an installed app, depending on where the cell sits in moduleViews.
 */
package com.dravanix.tv.app;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravanix.common.utils.DeviceUtils;
import com.dravanix.common.utils.NativeMethodUtils;
import com.dravanix.common.utils.NetworkUtils;
import com.dravanix.common.utils.PrefsUtils;
import com.dravanix.common.utils.QueryUtils;
import com.dravanix.common.utils.ScreenUtils;
import com.dravanix.common.utils.StatusBarUtils;
import com.dravanix.common.utils.StoragePaths;
import com.dravanix.common.zhenum.MODULE_ID;
import com.dravanix.common.zhenum.RES_MOD;
import com.dravanix.tv.AppPaths;
import com.dravanix.tv.BackgroundMusic;
import com.dravanix.tv.BmpInResDataActivity;
import com.dravanix.tv.MyApplication;
import com.dravanix.tv.R;
import com.dravanix.tv.app.HappyEnglish.TheGJYB;
import com.dravanix.tv.app.audioplay.AudioPlayActivity;
import com.dravanix.tv.app.profile.ProfilePhotos;
import com.dravanix.tv.db.StudyProvider;
import com.dravanix.tv.db.model.AppItem;
import com.dravanix.tv.db.model.CourseItem;
import com.dravanix.tv.ui.DownloadIndicator;
import com.dravanix.tv.ui.FlowAnimator;
import com.dravanix.tv.ui.ViewFactory;
import com.dravanix.tv.ui.myControl.ControlTask;
import com.dravanix.tv.ui.myControl.MyPageControlView;
import com.dravanix.tv.ui.myControl.MyViewPager;
import com.dravanix.tv.ui.sound.ClickSound;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Activity behind the study desk. Most sizes are design values turned into pixels by the scaling
 * helpers, so layout code passes unscaled numbers.
 */
public class StudyActivity extends BmpInResDataActivity {
	MyViewPager viewPager;
	MyPageControlView pageControl;
	private static final char[] digitChars = { '9', '1', '2', '5', '8', '9',
			'7', '6', '4', '5', '5', '5', '5', '5', '5', '5', '0', 'a', 'b',
			'c', 'd', 'e', 'f' };

	Context context;
	public static String channelId = "204046330839890";
	public static String channelType = "0";
	public static String channelTag = "mingDianKK";
	public static String encodedTag = "%E8%94%B5%E9%AD%ED";
	/**
	 * Class of the current user. loadUserInfo overwrites it with the last user-info row, and the
	 * type queries, the BookClass_VT_ preference key and openShelf all read it. Being static, it
	 * keeps its value across instances of this activity.
	 */
	public static int classId = 0;
	private final String LOG_TAG = "StudyActivity";
	public int selectedIndex = 0;
	int rowIndex = 0;
	int columnIndex = 0;
	int columnSpan = 0;
	String courseTitle = null;
	TextView nameView;
	TextView classInfoView;
	ImageView downloadView;
	View timeGoView;
	WindowManager windowManager;
	LoadHandler loadHandler;
	public DataHandler dataHandler;
	PageChangeListener pageChangeListener;
	/**
	 * Compared for equality with studyLimitMinutes in checkTimeManagement and reset to 0 once the
	 * rest prompt is shown.
	 */
	int studiedMinutes = 0;
	int restCount = 0;
	/**
	 * Defaults to 10. When time management is on, loadTimeSettings replaces it with an entry of
	 * studyTimeOptions.
	 */
	private int studyLimitMinutes = 10;
	int restLimitMinutes = 25;
	private final boolean isActive = true;
	boolean timeManagementOn = false;
	/**
	 * Given this activity so it can reach the desk's state. It is registered in onCreate and
	 * unregistered in onDestroy, so it lives for the whole life of the activity.
	 */
	private BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);
	boolean restPromptShown = false;
	private boolean hasFullAccess = false;
	/**
	 * Set in onCreate to the negative status bar height plus a scaled 19 when the device has a
	 * status bar, otherwise 0. showRestPrompt uses it as the overlay's y and to shorten its
	 * height.
	 */
	private int statusBarOffset = 0;
	WindowFocusHandler windowFocusHandler = new WindowFocusHandler(this);
	int[] layoutSpecA = null;
	int[] layoutSpecB = null;
	/**
	 * Cells in display order. onClick finds a cell's index here: indexes below
	 * dataHandler.bookCells are book shelves, the rest map onto appInfos.
	 */
	ArrayList<View> moduleViews = new ArrayList<View>();

	Integer[] photoResIds = ProfilePhotos.photoResIds;
	private String currentBookClass = null;
	/**
	 * Used as a set of the class's type names. The values are only ever null here, and the count
	 * methods test membership with containsKey.
	 */
	private HashMap<String, Bitmap> bookClassMap = new HashMap<String, Bitmap>();
	ArrayList<String> bookClassNames = new ArrayList<String>();
	/**
	 * Types found in the provider that are not among the class's own type names. It is rebuilt by
	 * loadClassCounts.
	 */
	ArrayList<String> unlearnedTypes = new ArrayList<String>();
	private boolean firstFocus = true;
	/**
	 * Installed apps picked in the app_display preference, in preference order. A cell at index i
	 * with i at or above bookCells shows appInfos[i - bookCells].
	 */
	List<AppItem> appInfos = new ArrayList<AppItem>();
	/**
	 * Height of the more button's layout params. showMoreDialog uses it as the popup's y so the
	 * popup opens below the button.
	 */
	private int moreButtonHeight = 0;
	Bitmap photoBitmap = null;
	boolean isLoaded = false;
	boolean isScrolling = false;
	float layoutScale = 0.0F;
	/**
	 * The first styleTitleView call with text fits the font and caches the size in titleTextSize.
	 * Every later call reuses it, so all titles share one size.
	 */
	boolean titleSizeSet = false;
	float titleTextSize = 0.0F;
	/**
	 * Minute choices picked by the stored indexes XXTime (study) and SYTime (rest). An index
	 * outside 0..5 throws ArrayIndexOutOfBoundsException in loadTimeSettings.
	 */
	private int[] studyTimeOptions = { 10, 15, 20, 25, 30, 45 };
	private int[] restTimeOptions = { 25, 30, 45, 60, 120, 180 };
	private boolean downloadAnimating = false;
	/**
	 * Keys are arrays, which compare by identity. A plan can therefore only be found through the
	 * key objects themselves, as updateTimePlan does by iterating keySet.
	 */
	HashMap<Integer[], String> timePlanMap = new HashMap<Integer[], String>();
	private FlowAnimator flowAnimator;
	DownloadIndicator downloadIndicator;
	private String userName = "";
	/**
	 * When false, the next onPause leaves the background music playing. onResume sets it back to
	 * true.
	 */
	private boolean resumeMusic = true;
	boolean paused = false;

	/**
	 * Returns the pw column of the user-info table. With several rows the last one wins; with no
	 * rows the result is the empty string.
	 */
	final String queryPassword() {
		String password = "";
		Cursor cursor = getContentResolver().query(
				StudyProvider.userInfoUri,
				new String[] { "pw"},
				null, null, null);
		// Each row overwrites password, so only the last row's value survives the loop.
		while (cursor.moveToNext()) {
			password = cursor.getString(0);
		}
		cursor.close();
		return password;
	}

	/**
	 * Loads only when the shared course list is empty. loadCourses must run first, because
	 * loadStudyItems matches book rows against that list by name.
	 */
	private void loadCoursesIfEmpty() {
		if (MyApplication.getInstance().getCourses().size() == 0) {
			loadCourses();
			loadStudyItems();
		}
	}

	/**
	 * Refills the application's course list from the download table, sorted by title. Columns 0 to
	 * 4 follow StudyProvider.downloadColumns: the three constructor values, then the download and
	 * update states.
	 */
	private void loadCourses() {
		List<CourseItem> courseList = MyApplication.getInstance()
				.getCourses();
		MyApplication.getInstance().getCourses().clear();
		Cursor cursor = getContentResolver().query(StudyProvider.downloadUri,
				StudyProvider.downloadColumns, null, null, "title");
		// One CourseItem per download row, so the list mirrors the table.
		while (cursor.moveToNext()) {
			CourseItem course = new CourseItem(
					cursor.getString(0), cursor.getString(1), cursor.getInt(2));
			course.setDownloadState(cursor.getInt(3));
			course.setUpdateState(cursor.getInt(4));
			courseList.add(course);
		}
		cursor.close();
	}

	/**
	 * Rebuilds the three shared lists by matching every book row's name against each course's
	 * name.
	 */
	private void loadStudyItems() {
		ArrayList<CourseItem> downloadedCourses = MyApplication.getInstance()
				.getDownloadedCourses();
		ArrayList<CourseItem> updatableCourses = MyApplication.getInstance()
				.getUpdatableCourses();
		ArrayList<String> downloadedNames = MyApplication.getInstance()
				.getDownloadedNames();
		List<CourseItem> courseList = MyApplication.getInstance()
				.getCourses();
		downloadedCourses.clear();
		downloadedNames.clear();
		updatableCourses.clear();
		String condition = " and " + QueryUtils
				.equalsClause("class", String.valueOf(4));
		Cursor cursor = getContentResolver().query(
				StudyProvider.bookUri,
				new String[] { "name","path", "isdownload","isupdata" },
				"", null, null);

		// With no book rows the loop is skipped and the three lists stay empty.
		if (cursor.getCount() != 0) {
			int courseNum = courseList.size();
			// A course counts as downloaded once. downloadedNames guards against a name that
			// appears on several book rows.
			while (cursor.moveToNext()) {
				String lessonName = cursor.getString(0);
				for (int j = 0; j < courseNum; j++) {
					CourseItem courseItem = courseList.get(j);
					if (courseItem.getName().equals(lessonName)) {
						// Only the first matching row adds the course and its name.
						if (!downloadedNames.contains(lessonName)) {
							downloadedCourses.add(courseItem);
							downloadedNames.add(lessonName);
						}
						// Column 3 is isupdata. Each matching row with value 1 adds the course
						// again, since this list has no name guard.
						if (cursor.getInt(3) == 1) {
							updatableCourses.add(courseItem);
						}
					}
				}
			}
		}
		cursor.close();
	}

	/**
	 * Returns the package's icon from ApplicationInfo.loadIcon, or null when the package is not
	 * installed. Exceptions in the guarded block are swallowed, and control falls through to the
	 * application-info lookup.
	 */
	@SuppressLint("NewApi")
	private Drawable loadAppIcon(String packageName, Context context) {
		PackageManager pm = context.getPackageManager();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
				Context appPackageContext = context.createPackageContext(
						packageName, Context.CONTEXT_IGNORE_SECURITY);
				int[] densities = { 320, 240, 213 };
				for (int density : densities) {
					Drawable dr = null;
					if (dr != null) {
						return dr;
					}
				}
			} catch (Exception e) {
			}
		}
		// GET_META_DATA lookup. NameNotFoundException means the package is missing, and the method
		// returns null.
		ApplicationInfo appInfo;
		try {
			appInfo = pm.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
		} catch (final PackageManager.NameNotFoundException e) {
			// A caller receives null for a package that was uninstalled after being picked.
			return null;
		}
		return appInfo.loadIcon(pm);
	}

	/**
	 * Builds one grid cell sized from the base width and height. The "module" tag routes its
	 * clicks through onClick's cell branch.
	 */
	private TextView createModuleView(String label, int width, int height,
			float layoutScale, int row, int column) {
		TextView textView = new TextView(context);
		textView.setText(label);
		textView.setTextColor(getResources().getColor(R.color.textcolor));
		textView.getPaint().setFakeBoldText(true);
		textView.setGravity(Gravity.CENTER);
		// The cell in column 7 is 7 pixels narrower than the others.
		if (column == 7) {
			width = (int) Math.ceil(width - 7);
		}
		// Row 6 rounds its height up while other rows truncate. For example, base 100 and scale
		// 0.955 give 96 for row 6 and 95 elsewhere.
		if (row == 6) {
			height = (int) Math.ceil(height * layoutScale);
		} else {
			height = (int) (height * layoutScale);
		}
		textView.setWidth(width);
		textView.setHeight(height);
		// onClick relies on this tag to tell grid cells from other views.
		textView.setTag("module");
		// Row 0 cells get no selector background.
		if (row != 0) {
			textView.setBackgroundResource(R.drawable.hv_bg);
		}
		textView.setOnClickListener(this);
		// Starts at 22sp and shrinks only when the sample time range is wider than the cell.
		if (label != null) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0F);
			Paint paint = textView.getPaint();
			float textWidth = paint.measureText("00:00~00:00");
			float fontSize = paint.getTextSize();
			// For example, width 200 gives a threshold of 180. The font drops 1px at a time until
			// the sample text measures 180 or less.
			if (textWidth > width) {
				int threshold = width * 9 / 10;
				// shrink the font until the sample time range fits
				while (textWidth > threshold) {
					fontSize -= 1.0F;
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
					textWidth = textView.getPaint().measureText("00:00~00:00");
				}
			}
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		}
		textView.setSoundEffectsEnabled(false);
		return textView;
	}

	/**
	 * Lays out eight timetable columns left to right: lbh, lbw7, then lbw1 to lbw6. The first is
	 * 160 scaled units wide, each middle column is width wide, and the last takes what is left of
	 * height. Each column's left margin is the sum of the widths already laid out, so the calls
	 * must stay in this order.
	 */
	private void layoutModules(View contentView, int width, int height) {
		// Uniform scale applied to the 160-unit first column. For example, scale 1.5 gives 240.
		int firstColumnWidth = (int) (160.0F * ScaleUtils.getScale());
		int[] placedColumnIds = new int[7];
		int[] viewIds = { R.id.lbh, R.id.lbh_1, R.id.lbh_gap };
		int[] sizeParams = { firstColumnWidth, 50, 0, 0 };
		int[] margins = { 70, 23, 0, 0 };
		int[] paddings = { 8, 33, 0, 8 };

		// First pass: placedColumnIds is all zeros, so the column's left margin is 0.
		layoutRowViews(contentView, viewIds, sizeParams, margins, paddings, 0,
				placedColumnIds, 0);

		// Each pass records the previous column's id in placedColumnIds. layoutRowViews sums the
		// widths of all recorded ids to get the next column's left margin.
		placedColumnIds[0] = R.id.lbh;
		// Switches the three ids to the next column's main view, label view and gap view.
		viewIds[0] = R.id.lbw7;
		viewIds[1] = R.id.lbw7_1;
		viewIds[2] = R.id.lbw7_gap;
		// sizeParams[2] accumulates the widths laid out so far. Here it becomes the first column's
		// width, and every middle column's width is set to width.
		sizeParams[2] = sizeParams[0];
		sizeParams[0] = width;
		margins[0] = 46;
		margins[1] = 22;
		layoutRowViews(contentView, viewIds, sizeParams, margins, paddings,
				sizeParams[2], placedColumnIds, 0);

		placedColumnIds[1] = R.id.lbw7;
		viewIds[0] = R.id.lbw1;
		viewIds[1] = R.id.lbw1_1;
		viewIds[2] = R.id.lbw1_gap;
		// Adds one more middle column width. For example, first 160 and width 100 give 260 here.
		sizeParams[2] = sizeParams[0] + sizeParams[2];
		layoutRowViews(contentView, viewIds, sizeParams, margins, paddings,
				sizeParams[2], placedColumnIds, 0);

		placedColumnIds[2] = R.id.lbw1;
		viewIds[0] = R.id.lbw2;
		viewIds[1] = R.id.lbw2_1;
		viewIds[2] = R.id.lbw2_gap;
		sizeParams[2] = sizeParams[0] + sizeParams[2];
		layoutRowViews(contentView, viewIds, sizeParams, margins, paddings,
				sizeParams[2], placedColumnIds, 0);

		placedColumnIds[3] = R.id.lbw2;
		viewIds[0] = R.id.lbw3;
		viewIds[1] = R.id.lbw3_1;
		viewIds[2] = R.id.lbw3_gap;
		sizeParams[2] = sizeParams[0] + sizeParams[2];
		layoutRowViews(contentView, viewIds, sizeParams, margins, paddings,
				sizeParams[2], placedColumnIds, 0);

		placedColumnIds[4] = R.id.lbw3;
		viewIds[0] = R.id.lbw4;
		viewIds[1] = R.id.lbw4_1;
		viewIds[2] = R.id.lbw4_gap;
		sizeParams[2] = sizeParams[0] + sizeParams[2];
		layoutRowViews(contentView, viewIds, sizeParams, margins, paddings,
				sizeParams[2], placedColumnIds, 0);

		placedColumnIds[5] = R.id.lbw4;
		viewIds[0] = R.id.lbw5;
		viewIds[1] = R.id.lbw5_1;
		viewIds[2] = R.id.lbw5_gap;
		sizeParams[2] = sizeParams[0] + sizeParams[2];
		layoutRowViews(contentView, viewIds, sizeParams, margins, paddings,
				sizeParams[2], placedColumnIds, 0);

		placedColumnIds[6] = R.id.lbw5;
		viewIds[0] = R.id.lbw6;
		viewIds[1] = R.id.lbw6_1;
		viewIds[2] = R.id.lbw6_gap;
		// For example, firstColumnWidth 160 and width 100 give offsetX 67. The last column is then
		// height - 700 + 67 wide, which is 647 for a height of 1280.
		int offsetX = firstColumnWidth - width + 7;
		sizeParams[2] = sizeParams[0] + sizeParams[2];
		// the last column takes the remaining width
		sizeParams[0] = height - width * 7 + offsetX;
		// paddings is passed along with the other arrays, but layoutRowViews sets no padding from
		// it.
		paddings[0] = -1;
		layoutRowViews(contentView, viewIds, sizeParams, margins, paddings,
				sizeParams[2], placedColumnIds, offsetX);
	}

	/**
	 * Sizes one column's main view, places it after the recorded columns, sizes and places its
	 * label, and hides the gap view. Every non-zero id in placedColumnIds must already have layout
	 * params, because their widths are read.
	 */
	private void layoutRowViews(View contentView, int[] viewIds,
			int[] sizeParams, int[] margins, int[] paddings, int baseX,
			int[] placedColumnIds, int offsetX) {
		ImageView gapView;
		// viewIds holds the main view, the label and the gap view, in that order.
		ImageView mainView = (ImageView) contentView.findViewById(viewIds[0]);
		RelativeLayout.LayoutParams layoutParams = createRelativeLayoutParams(
				(int) (sizeParams[0] / ScaleUtils.getScale()), sizeParams[1],
				sizeParams[2], sizeParams[3]);
		mainView.setLayoutParams(layoutParams);

		// sum the widths of the columns already laid out
		int leftColumnsWidth = 0;
		// Zero entries mark columns not yet laid out and are skipped.
		for (int i = 0; i < placedColumnIds.length; i++) {
			if (placedColumnIds[i] != 0) {
				gapView = (ImageView) contentView.findViewById(placedColumnIds[i]);
				leftColumnsWidth += gapView.getLayoutParams().width;
			}
		}

		RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams) mainView
				.getLayoutParams();
		mainParams.leftMargin = leftColumnsWidth;
		mainView.setLayoutParams(mainParams);

		// The label's width and height come from margins[0] and margins[1], and its offsets come
		// from margins[2] and margins[3].
		gapView = (ImageView) contentView.findViewById(viewIds[1]);
		layoutParams = createRelativeLayoutParams(margins[0], margins[1],
				margins[2], margins[3]);
		gapView.setLayoutParams(layoutParams);
		RelativeLayout.LayoutParams offsetParams = (RelativeLayout.LayoutParams) gapView.getLayoutParams();
		// The label is centred horizontally in the column, less offsetX. Vertically it sits two
		// thirds of the way down the spare height. For example, a column 200 high with a label 50
		// high gives a top margin of 100.
		offsetParams.leftMargin = leftColumnsWidth
				+ (mainView.getLayoutParams().width
						- gapView.getLayoutParams().width - offsetX) / 2;
		offsetParams.topMargin = (mainView.getLayoutParams().height - gapView
				.getLayoutParams().height) * 2 / 3;
		gapView.setLayoutParams(offsetParams);

		// The gap view takes no space once set to GONE.
		gapView = (ImageView) contentView.findViewById(viewIds[2]);
		gapView.setVisibility(View.GONE);
	}

	/**
	 * Works in minutes of the day, inclusive at both ends. For example, 08:30~09:00 covers
	 * 510..540, so 09:00 (540) matches. A range that crosses midnight, with end before start,
	 * never matches.
	 */
	private boolean isInTimeRange(int startHour, int startMinute, int endHour,
			int endMinute, int currentTime) {
		int startTime = startHour * 60 + startMinute;
		int endTime = endHour * 60 + endMinute;
		// Both bounds are inclusive.
		if (currentTime >= startTime && currentTime <= endTime) {
			return true;
		}
		return false;
	}

	/**
	 * Shows the focusable more menu with patriarch, help and share buttons and a close icon. The
	 * sizes are design units multiplied by the uniform scale.
	 */
	private void showMoreDialog(int layoutResId) {
		final View moreDialogView = LayoutInflater.from(this).inflate(
				layoutResId, null);
		// The popup is 345 by 482 design units at the uniform scale.
		PopupWindow popupWindow = new PopupWindow(moreDialogView,
				(int) (345.0F * ScaleUtils.getScale()),
				(int) (482.0F * ScaleUtils.getScale()), true);

		FrameLayout moreSection = (FrameLayout) moreDialogView
				.findViewById(R.id.studymore);
		moreSection.setLayoutParams(createFrameLayoutParams(321, 461, 0, 15));

		FrameLayout displaySection = (FrameLayout) moreDialogView
				.findViewById(R.id.part1);

		// Difference between the per-axis and uniform scaling of 280. For example, scaleX(280) =
		// 300 at scale 1.0 gives deltaX 20, which is taken off the left margin.
		int deltaX = (int) ScaleUtils.scaleX(280)
				- (int) (ScaleUtils.getScale() * 280.0F);

		FrameLayout.LayoutParams displayParams = createFrameLayoutParams(50, 50, 280, 0);
		// Moves the close area left by deltaX.
		displayParams.leftMargin = displayParams.leftMargin + -deltaX;
		displaySection.setLayoutParams(displayParams);

		ImageView closeButton = (ImageView) moreDialogView
				.findViewById(R.id.close);
		closeButton.setLayoutParams(createFrameLayoutParams(50, 50, 0, 0));

		int deltaY = (int) ScaleUtils.scaleY(185)
				- (int) (ScaleUtils.getScale() * 185.0F);

		FrameLayout buttonsSection = (FrameLayout) moreDialogView
				.findViewById(R.id.part2);

		FrameLayout.LayoutParams buttonsParams = createFrameLayoutParams(233, 270, 45, 185);
		buttonsParams.topMargin = buttonsParams.topMargin + -deltaY;
		buttonsSection.setLayoutParams(buttonsParams);

		Button patriarchButton = (Button) moreDialogView
				.findViewById(R.id.bpatriarch);
		FrameLayout.LayoutParams patriarchParams = createFrameLayoutParams(233, 73, 0, 0);
		patriarchButton.setLayoutParams(patriarchParams);
		patriarchButton
				.setOnClickListener(new PatriarchClickListener(this, popupWindow));

		int helpOffset = (int) ScaleUtils.scaleY(90)
				- (int) (ScaleUtils.getScale() * 90.0F);

		Button helpButton = (Button) moreDialogView.findViewById(R.id.bhelp);
		FrameLayout.LayoutParams helpParams = createFrameLayoutParams(233, 73, 0, 90);
		helpParams.topMargin = helpParams.topMargin + -helpOffset;
		helpButton.setLayoutParams(helpParams);
		helpButton
				.setOnClickListener(new HelpClickListener(this, popupWindow));

		Button shareButton = (Button) moreDialogView.findViewById(R.id.bshare);
		FrameLayout.LayoutParams shareParams = createFrameLayoutParams(233, 73, 0, 180);
		// Places the share button one step below help, as far below it as help is below patriarch.
		// With patriarch at 0, help at T and equal heights, the result is 2T, for example 180 when
		// T is 90.
		shareParams.topMargin = helpParams.topMargin - patriarchParams.topMargin
				- patriarchParams.height + helpParams.topMargin
				+ helpParams.height;
		shareButton.setLayoutParams(shareParams);
		shareButton.setOnClickListener(new ShareClickListener(this, popupWindow));

		ClickSound.attach(patriarchButton, R.raw.clickenter,
				this);
		ClickSound.attach(helpButton, R.raw.clickenter, this);
		ClickSound.attach(shareButton, R.raw.clickenter, this);
		ClickSound.attach(closeButton, R.raw.clickenter, this);

		// Outside touches are enabled and the popup is refreshed before it is shown.
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// A non-null background lets the popup respond to outside touches and the back key on
		// older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup's y is moreButtonHeight, so it opens below the header's more button.
		popupWindow.showAtLocation(moreDialogView, Gravity.NO_GRAVITY,
				ScaleUtils.getDisplayWidth() - moreDialogView.getWidth(),
				moreButtonHeight);

		// The close listener receives the popup so it can act on this window.
		closeButton
				.setOnClickListener(new MoreCloseClickListener(this, popupWindow));
	}

	/**
	 * Adds brightnessValue to the red, green and blue channels and leaves alpha alone. For
	 * example, 40 lightens every pixel by 40 and -40 darkens it. ColorMatrix results are clamped
	 * to 0..255.
	 */
	private void setBrightness(ImageView imageView, int brightnessValue) {
		ColorMatrix colorMatrix = new ColorMatrix();
		// 4x5 row-major matrix: the fifth entry of each of the first three rows is the channel
		// offset.
		colorMatrix.set(new float[] { 1.0F, 0.0F, 0.0F, 0.0F, brightnessValue,
				0.0F, 1.0F, 0.0F, 0.0F, brightnessValue, 0.0F, 0.0F, 1.0F, 0.0F,
				brightnessValue, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F });
		imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
	}

	/**
	 * Shows a full-screen password popup. The OK listener receives the EditText and the popup, and
	 * the key listener receives the cancel button.
	 */
	final void showPasswordDialog(int layoutResId) {
		final View view = LayoutInflater.from(this).inflate(layoutResId, null);
		// MATCH_PARENT in both directions covers the screen, so the popup blocks the desk behind
		// it.
		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		LinearLayout main = null;
		LinearLayout part1 = null;
		LinearLayout part2 = null;
		ImageView title1 = null;
		ImageView line = null;
		LinearLayout part3 = null;
		Button retrievePasswordButton = null;
		LinearLayout part4 = null;
		Button okButton = null;
		Button cancelButton = null;
		LinearLayout part5 = null;
		TextView promptView = null;
		main = (LinearLayout) view.findViewById(R.id.inputpwd);
		main.setLayoutParams(createLinearLayoutParams(687, 554, 0, 0));
		part1 = (LinearLayout) view.findViewById(R.id.part1);
		part1.setLayoutParams(createLinearLayoutParams(170, 41, 317, 60));

		part2 = (LinearLayout) view.findViewById(R.id.part2);
		part2.setLayoutParams(createLinearLayoutParams(490, 44, 0, 60));
		title1 = (ImageView) view.findViewById(R.id.title1);
		title1.setLayoutParams(createLinearLayoutParams(110, 26, 40, 0));
		line = (ImageView) view.findViewById(R.id.line);
		line.setLayoutParams(createLinearLayoutParams(190, -2, 20, 5));
		part3 = (LinearLayout) view.findViewById(R.id.part3);
		part3.setLayoutParams(createLinearLayoutParams(590, 75, 107, 20));

		final EditText passwordEdit = (EditText) view.findViewById(R.id.edpw);
		LinearLayout.LayoutParams etParams = createLinearLayoutParams(326, 58,
				0, 0);
		etParams.gravity = Gravity.CENTER_VERTICAL;
		passwordEdit.setLayoutParams(etParams);
		Drawable drawable = getResources().getDrawable(R.drawable.pwd_left);
		drawable.setBounds(0, 0, (int) (76.0F * ScaleUtils.getScale()),
				(int) (64.0F * ScaleUtils.getScale()));
		passwordEdit.setCompoundDrawables(drawable, null, null, null);
		float editTextSize = passwordEdit.getTextSize();
		Bitmap monitorTimeBitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.monitor_time);
		// Divides the bitmap height by 23 and rounds up. For example, a height of 46 gives 2 and a
		// height of 47 gives 3. The edit text size is then scaled by scale divided by this ratio.
		double heightRatio = Math.ceil(monitorTimeBitmap.getHeight() / 23.0F);
		passwordEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScaleUtils.getScale()
				* editTextSize / heightRatio));
		passwordEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (editTextSize
				* ScaleUtils.getScale() / heightRatio));

		retrievePasswordButton = (Button) view.findViewById(R.id.bretrievePW);
		LinearLayout.LayoutParams params = createLinearLayoutParams(136, 71,
				20, 0);
		params.gravity = Gravity.CENTER_VERTICAL;
		retrievePasswordButton.setLayoutParams(params);
		retrievePasswordButton.setOnClickListener(new RetrievePwClickListener(this));
		ClickSound.attach(retrievePasswordButton,
				R.raw.clickpop, this);
		part4 = (LinearLayout) view.findViewById(R.id.part4);
		part4.setLayoutParams(createLinearLayoutParams(466, 86, 159, 35));
		okButton = (Button) view.findViewById(R.id.bokpc);
		okButton.setLayoutParams(createLinearLayoutParams(153, 79, 0, 0));

		cancelButton = (Button) view.findViewById(R.id.bcanclepc);
		cancelButton.setLayoutParams(createLinearLayoutParams(153, 79, 65, 0));
		ClickSound.attach(okButton, R.raw.clickenter,
				this);
		ClickSound.attach(cancelButton,
				R.raw.clickreturn, this);
		part5 = (LinearLayout) view.findViewById(R.id.part5);
		part5.setLayoutParams(createLinearLayoutParams(472, 23, 119, 25));
		promptView = (TextView) view.findViewById(R.id.prompt);
		promptView.setLayoutParams(createLinearLayoutParams(-1, -1, 0, 0));

		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		// The listener is added after the popup is shown and receives both the input field and the
		// popup.
		okButton.setOnClickListener(new PasswordOkClickListener(this, passwordEdit, popupWindow));

		cancelButton.setOnClickListener(new PasswordCancelClickListener(this, popupWindow));

		// Focusable in touch mode so the root view gets key events for the key listener.
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new PasswordKeyListener(this, cancelButton));
	}

	/**
	 * Retrieve-password popup with the same frame as the password dialog. Here the edpw field
	 * takes the account entry for the OK listener.
	 */
	final void showRetrievePasswordDialog(int layoutResId) {
		final View view = LayoutInflater.from(this).inflate(layoutResId,
				null);
		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		Button okButton = null;

		LinearLayout main = (LinearLayout) view.findViewById(R.id.regetpwd);
		main.setLayoutParams(createLinearLayoutParams(687, 554, 0, 0));
		LinearLayout part1 = (LinearLayout) view.findViewById(R.id.part1);
		part1.setLayoutParams(createLinearLayoutParams(170, 41, 317, 60));

		LinearLayout part2 = (LinearLayout) view.findViewById(R.id.part2);
		part2.setLayoutParams(createLinearLayoutParams(490, 44, 0, 60));
		ImageView title1 = (ImageView) view.findViewById(R.id.title1);
		title1.setLayoutParams(createLinearLayoutParams(110, 26, 40, 0));
		ImageView line = (ImageView) view.findViewById(R.id.line);
		line.setLayoutParams(createLinearLayoutParams(190, -2, 20, 5));
		LinearLayout part3 = (LinearLayout) view.findViewById(R.id.part3);
		part3.setLayoutParams(createLinearLayoutParams(490, 99, 187, 20));

		// Same view id as the password field, so both layouts share it.
		EditText accountEdit = (EditText) view.findViewById(R.id.edpw);
		accountEdit.setLayoutParams(createLinearLayoutParams(326, 58, 0, 8));
		float editTextSize = accountEdit.getTextSize();
		Bitmap monitorTimeBitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.monitor_time);
		double heightRatio = Math.ceil(monitorTimeBitmap.getHeight() / 23.0F);
		accountEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScaleUtils.getScale()
				* editTextSize / heightRatio));
		accountEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (editTextSize
				* ScaleUtils.getScale() / heightRatio));
		// Left padding of 20 scaled units keeps the text clear of the field's edge.
		accountEdit.setPadding((int) (20.0F * ScaleUtils.getScale()), 0, 0, 0);
		ImageView imageView = (ImageView) view.findViewById(R.id.bretrievePW);
		imageView.setLayoutParams(createLinearLayoutParams(240, 24, 5, 5));
		LinearLayout part4 = (LinearLayout) view.findViewById(R.id.part4);
		part4.setLayoutParams(createLinearLayoutParams(466, 86, 159, 35));

		okButton = (Button) view.findViewById(R.id.bokpc);
		okButton.setLayoutParams(createLinearLayoutParams(153, 79, 0, 0));

		Button cancelButton = (Button) view.findViewById(R.id.bcanclepc);
		cancelButton.setLayoutParams(createLinearLayoutParams(153, 79, 65, 0));
		ClickSound.attach(okButton, R.raw.clickenter,
				this);
		ClickSound.attach(cancelButton,
				R.raw.clickreturn, this);

		LinearLayout part5 = (LinearLayout) view.findViewById(R.id.part5);
		part5.setLayoutParams(createLinearLayoutParams(515, 62, 119, 25));
		TextView promptView = (TextView) view.findViewById(R.id.prompt);
		promptView.setLayoutParams(createLinearLayoutParams(413, 62, 0, 0));

		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		okButton.setOnClickListener(new RegetPwOkClickListener(this, accountEdit, popupWindow));

		cancelButton.setOnClickListener(new RegetPwCancelClickListener(this, popupWindow));

		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new RegetPwKeyListener(this, cancelButton));
	}

	/**
	 * Shows a full-screen exit confirmation. Key and click listeners receive the popup.
	 */
	private void showExitDialog(int layoutResId) {
		final View exitDialogView = ViewFactory.inflate(this, layoutResId);
		PopupWindow popupWindow = new PopupWindow(exitDialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		LinearLayout outerSection = (LinearLayout) exitDialogView
				.findViewById(R.id.cancletask);
		outerSection.setLayoutParams(createLinearLayoutParams(586, 405, 0, 0));
		LinearLayout titleSection = (LinearLayout) exitDialogView
				.findViewById(R.id.part1);
		LinearLayout.LayoutParams titleParams = createLinearLayoutParams(175,
				48, 20, 35);
		titleParams.gravity = Gravity.CENTER_VERTICAL;
		// Replaces the top margin from createLinearLayoutParams (scaleY of 35) with 18 times
		// ScreenUtils.scale.
		titleParams.topMargin = (int) (18.0F * ScreenUtils.scale);
		titleSection.setLayoutParams(titleParams);
		titleSection.setFocusable(false);
		LinearLayout textSection = (LinearLayout) exitDialogView
				.findViewById(R.id.part2);
		LinearLayout.LayoutParams textParams = createLinearLayoutParams(454,
				160, 0, 30);
		textParams.gravity = Gravity.CENTER_HORIZONTAL;
		textParams.topMargin = (int) (40.0F * ScreenUtils.scale);
		textSection.setLayoutParams(textParams);
		textSection.setFocusable(false);
		LinearLayout buttonRow = (LinearLayout) exitDialogView
				.findViewById(R.id.part4);
		LinearLayout.LayoutParams buttonRowParams = createLinearLayoutParams(
				-2, 85, 0, 30);
		buttonRowParams.gravity = Gravity.CENTER_HORIZONTAL;
		buttonRow.setLayoutParams(buttonRowParams);
		buttonRow.setFocusable(false);
		Button okBtn = (Button) exitDialogView.findViewById(R.id.bokpc);
		okBtn.setLayoutParams(createLinearLayoutParams(128, 67, 0, 0));
		okBtn.setFocusable(true);
		Button cancelBtn = (Button) exitDialogView.findViewById(R.id.bcanclepc);
		cancelBtn.setLayoutParams(createLinearLayoutParams(128, 67, 65, 0));
		cancelBtn.setFocusable(true);
		// Initial focus goes to cancel, so an immediate confirm key press lands on cancel.
		cancelBtn.requestFocus();

		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.showAtLocation(exitDialogView, Gravity.CENTER, 0, 0);

		// One key listener is shared by the root view and both buttons, so key events reach it
		// whichever of them has focus.
		ExitKeyListener exitKeyListener = new ExitKeyListener(this, popupWindow);
		exitDialogView.setFocusableInTouchMode(true);
		exitDialogView.setOnKeyListener(exitKeyListener);
		okBtn.setOnKeyListener(exitKeyListener);
		cancelBtn.setOnKeyListener(exitKeyListener);

		okBtn.setOnClickListener(new ExitOkClickListener(this, popupWindow));

		cancelBtn.setOnClickListener(new ExitCancelClickListener(this, popupWindow));
		ClickSound.attach(okBtn, R.raw.clickenter,
				this);
		ClickSound.attach(cancelBtn, R.raw.clickreturn,
				this);
	}

	/**
	 * When the time_management preference is false and studiedMinutes has reached exactly
	 * studyLimitMinutes, it shows the rest overlay, marks it shown and restarts the count. A count
	 * that passes the limit without equalling it shows nothing.
	 */
	final void checkTimeManagement() {
		if (!PrefsUtils.getBoolean(
				context, "time_management")) {
			// Equality, not greater-or-equal: the prompt fires only on the minute the count equals
			// the limit.
			if (studiedMinutes == studyLimitMinutes) {
				showRestPrompt();
				restPromptShown = true;
				studiedMinutes = 0;
			}
		}
	}

	/**
	 * Inflates the rest overlay once and keeps the WindowManager. showRestPrompt needs both, and
	 * onCreate calls this only when time management is enabled.
	 */
	private void initTimeGoView() {
		timeGoView = ViewFactory.inflate(context,
				R.layout.time_go);
		// The application context's WindowManager is used to host the system-level overlay.
		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Lays out the rest overlay for the current screen and adds it as a system alert window over
	 * other apps. WindowManager.addView throws IllegalStateException while timeGoView is still
	 * attached, so the previous prompt must be removed before the next call.
	 */
	private void showRestPrompt() {
		int screenWidth = ScreenUtils.getInstance(this).getWidth();
		int screenHeight = ScreenUtils.getInstance(this).getHeight();
		// The window height excludes the status bar offset, and the window starts at that same y.
		int windowHeight = screenHeight - statusBarOffset;

		// overlay window shown above the other apps
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				screenWidth, windowHeight, 0, statusBarOffset,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.RGBA_8888);

		LinearLayout part1 = (LinearLayout) timeGoView.findViewById(R.id.part1);
		LinearLayout.LayoutParams part1Params = createLinearLayoutParams(
				screenWidth / 2, 360, -1, -1);

		LinearLayout part3 = (LinearLayout) timeGoView.findViewById(R.id.part3);
		LinearLayout.LayoutParams part3Params = createLinearLayoutParams(
				screenWidth / 2, 240, 0, 0);
		part3Params.width = screenWidth / 2;
		part3Params.gravity = Gravity.CENTER;
		part3.setLayoutParams(part3Params);

		LinearLayout.LayoutParams iconParams = createLinearLayoutParams(150,
				225, 20, 20);
		ImageView promptIcon = (ImageView) timeGoView.findViewById(R.id.prompticon);
		promptIcon.setLayoutParams(iconParams);
		promptIcon.setBackgroundResource(R.drawable.time_managament_prompt);

		LinearLayout.LayoutParams textViewParams = createLinearLayoutParams(
				384, -2, 45, 80);
		TextView promptText = (TextView) timeGoView.findViewById(R.id.prompttxt);
		promptText.setText("已学习" + studyLimitMinutes + "分钟，请休息" + restLimitMinutes + "分钟再学习");
		promptText.setLayoutParams(textViewParams);

		// Divides the pixel size by density. For example, 36px at density 2 becomes 18px.
		promptText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) promptText.getTextSize()
						/ context.getResources().getDisplayMetrics().density);

		LinearLayout part2 = (LinearLayout) timeGoView.findViewById(R.id.part2);
		LinearLayout.LayoutParams part2Params = createLinearLayoutParams(154,
				64, -1, 5);
		part2Params.gravity = Gravity.CENTER;
		part2.setLayoutParams(part2Params);

		part1Params.width = screenWidth / 2;
		// Centres the content vertically. For example, screen height 720, the two blocks 240 and
		// 64 high, and no offset give (720 - 240 - 64) / 2 = 208.
		part1Params.topMargin = (screenHeight - part3Params.height
				- part2Params.height + statusBarOffset) / 2;
		part1Params.gravity = Gravity.CENTER;
		part1.setLayoutParams(part1Params);

		ImageView closeButton = (ImageView) timeGoView
				.findViewById(R.id.close);
		closeButton.setOnClickListener(new TimeGoCloseClickListener(this));
		// TYPE_SYSTEM_ALERT windows require the SYSTEM_ALERT_WINDOW permission.
		windowManager.addView(timeGoView, layoutParams);
	}

	/**
	 * Looks for a running process whose name matches the first stored process name. It kills that
	 * process and then exits this process. An empty name list or a null process list does nothing.
	 */
	final void killAppProcess() {
		if (MyApplication.getInstance().getProcessNames().size()
				!= 0) {
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processList = activityManager
					.getRunningAppProcesses();
			// Only the first stored name is checked.
			String packageName = MyApplication.getInstance().getProcessNames()
					.get(0);

			if (processList != null) {
				for (int i = 0; i < processList.size(); i++) {
					// The running process name is the regex and the stored name is the input, so a
					// '.' in the process name matches any character.
					if (packageName.matches(processList.get(i).processName)) {
						android.os.Process.killProcess(processList.get(i).pid);
						// System.exit ends this process, so the break is never reached once a
						// match is found.
						System.exit(0);
						break;
					}
				}
			}
		}
	}

	/**
	 * Shows the name of the first plan whose time range contains the current minute, or the
	 * default prompt when none does. HashMap iteration order is unspecified, so with overlapping
	 * ranges the winning plan is not fixed.
	 */
	final void updateTimePlan() {
		Set<Integer[]> timeKeys = timePlanMap.keySet();
		TextView timePlanView = (TextView) findViewById(R.id.xms_plan);
		timePlanView.setText("");

		Calendar calendar = Calendar.getInstance();
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY); // 获取小时
		int currentMinute = calendar.get(Calendar.MINUTE);
		int currentMinutesOfDay = currentHour * 60 + currentMinute;
		Iterator<Integer[]> iterator = timeKeys.iterator();

		// For example, at 14:05 the current minute is 845, and a plan of 14:00~14:30 (840..870) is
		// shown.
		while (iterator.hasNext()) {
			Integer[] timeArray = iterator.next();

			if (isInTimeRange(timeArray[0].intValue(),
					timeArray[1].intValue(), timeArray[2].intValue(),
					timeArray[3].intValue(), currentMinutesOfDay)) {
				timePlanView.setText(timePlanMap.get(timeArray));
				return;
			}
		}

		// The text was cleared at the start, so still empty means no plan matched.
		if (timePlanView.getText().equals("")) {
			timePlanView.setText(R.string.prompt_xms);
		}
	}

	/**
	 * Puts the two moving images from resData into the flow animator, sized to their bitmaps.
	 * Nothing happens when resData is null, and a missing bitmap leaves its view as it was.
	 */
	private void loadFlowImages() {
		Bitmap flow2Bitmap;
		if (resData != null) {
			ImageView flow1 = (ImageView) findViewById(R.id.flowC1);
			ImageView flow2 = (ImageView) findViewById(R.id.flowC2);
			Bitmap flow1Bitmap = resData.getBitmap("maindesk_move1");
			flow2Bitmap = resData.getBitmap("maindesk_move2");
			if (flow1Bitmap != null) {
				flow1.setImageBitmap(flow1Bitmap);
				RelativeLayout.LayoutParams params = createRelativeLayoutParams(
						flow1Bitmap.getWidth(), flow1Bitmap.getHeight(), 0, 150);
				flow1.setLayoutParams(params);
			}
			if (flow2Bitmap != null) {
				flow2.setImageBitmap(flow2Bitmap);
				RelativeLayout.LayoutParams params = createRelativeLayoutParams(
						flow2Bitmap.getWidth(), flow2Bitmap.getHeight(), 0, 250);
				flow2.setLayoutParams(params);
			}
			// The animator is created once. Later calls reset it and re-add the views instead of
			// creating a new one.
			if (flowAnimator == null) {
				flowAnimator = new FlowAnimator(flow1,
						ScreenUtils.screenWidth / 2);
			} else {
				flowAnimator.reset().addView(flow1, ScreenUtils.screenWidth / 2);
			}
			// flow1 is added with half the screen width and flow2 with 0.
			flowAnimator.addView(flow2, 0);
		}
	}

	/**
	 * Fills bookClassMap and bookClassNames from the comma-separated BookClass_VT_ preference for
	 * the current classId. It acts only when the data directory exists and always returns 0.
	 */
	int loadBookClasses() {
		File classDir = new File(
				AppPaths.dataDir);
		if (classDir.exists()) {
			bookClassMap.clear();
			bookClassNames.clear();
			String classNames = PrefsUtils.getString(context,
					"BookClass_VT_" + classId);
			// "a,b" gives two names. An empty string gives one empty name, so the list is not left
			// empty.
			String[] typesArray = classNames.split(",");
			for (int i = 0; i < typesArray.length; i++) {
				bookClassMap.put(typesArray[i], null);
				bookClassNames.add(typesArray[i]);
			}
		}
		// The return value does not depend on what was loaded.
		return 0;
	}

	/**
	 * Sums the distinct types of other classes that have a path and of the user's own class, and
	 * rebuilds unlearnedTypes. It needs loadBookClasses first, because both counts test membership
	 * in bookClassMap.
	 */
	int loadClassCounts() {
		int totalCount = 0;
		File classDir = new File(
				AppPaths.dataDir);
		if (classDir.exists()) {
			unlearnedTypes.clear();
			// A type found by both queries is counted twice and may be added to unlearnedTypes
			// twice.
			totalCount += countOtherClassTypes();
			totalCount += countOwnClassTypes();
		}
		return totalCount;
	}

	/**
	 * Counts the distinct types of other classes' books with a non-empty path. Types missing from
	 * bookClassMap are added to unlearnedTypes.
	 */
	private int countOtherClassTypes() {
		String classCondition = QueryUtils
				.notEqualsClause("class", String.valueOf(classId));
		String pathCondition = QueryUtils
				.notEqualsClause("path", "");
		// The group by is carried in the selection string, so each row is one distinct type and
		// getCount is the number of types.
		String whereClause = classCondition + " and " + pathCondition + " group by " + "type";
		Cursor cursor = getContentResolver().query(StudyProvider.bookUri,
				new String[] { "type" }, whereClause, null, null);
		// The count is taken before the rows are read.
		int typeCount = cursor.getCount();
		while (cursor.moveToNext()) {
			String typeName = cursor.getString(0);
			if (!bookClassMap.containsKey(typeName)) {
				unlearnedTypes.add(typeName);
			}
		}
		cursor.close();
		return typeCount;
	}

	/**
	 * Same as countOtherClassTypes, but for the user's own class and without the path condition.
	 */
	private int countOwnClassTypes() {
		String condition = QueryUtils
				.equalsClause("class", String.valueOf(classId));
		String whereClause = condition + " group by " + "type";
		Cursor cursor = getContentResolver().query(StudyProvider.bookUri,
				new String[] { "type" }, whereClause, null, null);
		int typeCount = cursor.getCount();
		while (cursor.moveToNext()) {
			String typeName = cursor.getString(0);
			if (!bookClassMap.containsKey(typeName)) {
				unlearnedTypes.add(typeName);
			}
		}
		cursor.close();
		return typeCount;
	}

	/**
	 * Rebuilds appInfos from the comma-separated app_display preference, in its order. Packages
	 * that are no longer installed are logged and skipped, and a null preference leaves the list
	 * empty.
	 */
	final void loadAppList() {
		appInfos.clear();
		PackageManager pm = getPackageManager();
		String selectedPkgs = PrefsUtils.getString(context,
				"app_display");

		// A null preference skips the loop, so no app cells are listed.
		if (selectedPkgs != null) {
			String pkgs[] = selectedPkgs.split(",");
			for (int i = 0; i < pkgs.length; i++) {
				try {
					ApplicationInfo ai = pm.getApplicationInfo(pkgs[i],
							PackageManager.GET_ACTIVITIES);
					AppItem info = new AppItem();
					// A 7-character label such as ABCDEFG becomes AB....G. Labels of 5 or more
					// characters are shortened, and labels of 4 or fewer are kept.
					String appName = ai.loadLabel(pm).toString();
					// long labels keep their first two and last character
					if (appName.length() > 4)
						appName = appName.substring(0, 2) + "...."
								+ appName.substring(appName.length() - 1, appName.length());
					info.name = appName;
					info.packageName = pkgs[i];
					// loadAppIcon can return null, in which case the item has no icon.
					info.icon = loadAppIcon(pkgs[i], this);
					appInfos.add(info);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Finds the header views and gives each one scaled layout params and click sounds. viewPager
	 * must already be assigned, because its height and top margin are set here.
	 */
	private void initViews() {
		nameView = (TextView) findViewById(R.id.name);
		classInfoView = (TextView) findViewById(R.id.classInfo);
		downloadView = (ImageView) findViewById(R.id.download);

		RelativeLayout.LayoutParams layoutParams = null;
		// -1 is MATCH_PARENT and is passed through unscaled.
		layoutParams = createRelativeLayoutParams(-1, 147, 0, 0);
		findViewById(R.id.head).setLayoutParams(layoutParams);
		layoutParams = createRelativeLayoutParams(129, 107, 1110, 0);
		findViewById(R.id.more).setLayoutParams(layoutParams);
		// Stored for showMoreDialog's y position.
		moreButtonHeight = layoutParams.height;
		setupPhotoView();
		layoutParams = createRelativeLayoutParams(97, 103, 176, -5);
		nameView.setLayoutParams(layoutParams);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				nameView.getTextSize() * ScaleUtils.getScale() / baseDensity);
		layoutParams = createRelativeLayoutParams(97, 103, 176, 38);
		classInfoView.setLayoutParams(layoutParams);
		classInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				classInfoView.getTextSize() * ScaleUtils.getScale() / baseDensity);
		layoutParams = createRelativeLayoutParams(99, 73, 316, 19);
		findViewById(R.id.hyd).setLayoutParams(layoutParams);
		// Difference between the uniform and per-axis scaling of 45. Adding it to each icon's top
		// margin makes the margin follow the uniform scale.
		int hydOffset = (int) (ScaleUtils.getScale() * 45.0F)
				- (int) ScaleUtils.scaleY(45);
		layoutParams = createRelativeLayoutParams(43, 38, 424, 45);
		layoutParams.topMargin = layoutParams.topMargin + hydOffset;
		findViewById(R.id.hyd1).setLayoutParams(layoutParams);
		layoutParams = createRelativeLayoutParams(43, 38, 472, 45);
		layoutParams.topMargin = layoutParams.topMargin + hydOffset;
		findViewById(R.id.hyd2).setLayoutParams(layoutParams);
		layoutParams = createRelativeLayoutParams(43, 38, 520, 45);
		layoutParams.topMargin = layoutParams.topMargin + hydOffset;
		findViewById(R.id.hyd3).setLayoutParams(layoutParams);
		layoutParams = createRelativeLayoutParams(43, 38, 568, 45);
		layoutParams.topMargin = layoutParams.topMargin + hydOffset;
		findViewById(R.id.hyd4).setLayoutParams(layoutParams);
		layoutParams = createRelativeLayoutParams(43, 38, 616, 45);
		layoutParams.topMargin = layoutParams.topMargin + hydOffset;
		findViewById(R.id.hyd5).setLayoutParams(layoutParams);

		setupXmsButton();

		layoutParams = createRelativeLayoutParams(146, 45, 809, 40);
		TextView xmsPlanView = (TextView) findViewById(R.id.xms_plan);
		xmsPlanView.setLayoutParams(layoutParams);
		xmsPlanView.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				xmsPlanView.getTextSize() * ScaleUtils.getScale() / baseDensity);
		layoutParams = createRelativeLayoutParams(117, 79, 0, 0);
		// The right margin uses the width scale, so the button keeps its distance from the more
		// button's right edge.
		layoutParams.rightMargin = (int) (170.0F * ScaleUtils.getWidthScale());
		layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.xms);
		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.more);
		downloadView.setLayoutParams(layoutParams);
		// Full width, and 490 units high on the y axis, below a top margin of 180 times
		// ScreenUtils.scale.
		RelativeLayout.LayoutParams scrollLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) ScaleUtils.scaleY(490));
		scrollLayoutParams.topMargin = (int) (180.0F * ScreenUtils.scale);
		viewPager.setLayoutParams(scrollLayoutParams);
		layoutParams = createRelativeLayoutParams(-1, 40, 0, 700);
		findViewById(R.id.foot).setLayoutParams(layoutParams);
		// The foot view doubles as the page indicator.
		pageControl = (MyPageControlView) findViewById(R.id.foot);
		findViewById(R.id.more).setOnClickListener(this);
		downloadView.setOnClickListener(this);
		downloadView.setFocusableInTouchMode(false);

		ClickSound.attach(findViewById(R.id.photo), R.raw.clickenter,
				this);
		ClickSound.attach(findViewById(R.id.xms), R.raw.clickenter, this);
		ClickSound.attach(downloadView, R.raw.clickenter,
				this);
		ClickSound.attach(findViewById(R.id.more), R.raw.clickpop,
				this);
	}

	@SuppressLint("NewApi")
	private void setupXmsButton() {
		RelativeLayout.LayoutParams layoutParams = createRelativeLayoutParams(94, 78, 708, 19);
		View xmsButton = findViewById(R.id.xms);
		xmsButton.setFocusableInTouchMode(false);
		xmsButton.setLayoutParams(layoutParams);
		xmsButton.setOnClickListener(new XmsClickListener(this));
	}

	/**
	 * Sizes the profile photo and loads either the saved camera photo or a built-in picture,
	 * depending on the profile_photo_method preference.
	 */
	private void setupPhotoView() {
		int originalHeight = (int) ScaleUtils.scaleY(103);
		int scaledHeight = (int) (ScaleUtils.getScale() * 103.0F);
		int originalWidth = (int) ScaleUtils.scaleX(97);
		int scaledWidth = (int) (ScaleUtils.getScale() * 97.0F);

		RelativeLayout.LayoutParams layoutParams = createRelativeLayoutParams(97, 103, 46, 13);
		// Adds the gap between per-axis and uniform scaling so the photo follows the axis scales.
		// For example, scaleY(103) = 110 against 103 gives 7 extra pixels.
		layoutParams.height = layoutParams.height + (originalHeight - scaledHeight);
		layoutParams.width = layoutParams.width + (originalWidth - scaledWidth);

		ImageView photoView = (ImageView) findViewById(R.id.photo);
		photoView.setLayoutParams(layoutParams);
		photoView.setPadding(5, 0, 10, 5);
		photoView.setOnFocusChangeListener(new PhotoFocusChangeListener(this));
		photoView.setFocusableInTouchMode(false);

		int photoType = PrefsUtils.getInt(context, "profile_photo_method");

		// Method 2 reads photo.jpg from the app's external pictures directory. A missing file or a
		// failed decode leaves the view empty.
		if (photoType == 2) {
			File photoFile = new File(
					getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/photo.jpg");
			if (photoFile.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				// Decodes at a quarter of the width and height in RGB_565 to keep the bitmap
				// small.
				options.inSampleSize = 4;
				options.inPurgeable = true;
				options.inInputShareable = true;
				Bitmap bitmap = BitmapFactory.decodeFile(
						getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/photo.jpg", options);
				if (bitmap != null) {
					photoView.setImageBitmap(bitmap);
				}
			}
		} else {
			int photoIndex = PrefsUtils.getInt(context,
					"Photo_method_local_index");
			// The stored index must lie inside photoResIds, or this throws
			// ArrayIndexOutOfBoundsException.
			photoView.setImageResource(photoResIds[photoIndex]);
		}

		photoView.setOnClickListener(new PhotoClickListener(this));
	}

	/**
	 * Reads the class names and type counts on the calling thread, then queues LoadComplete = 1 to
	 * dataHandler. dataHandler must exist before this runs.
	 */
	private void loadLocalData() {
		loadBookClasses();
		loadClassCounts();

		Bundle bundle = new Bundle();
		bundle.putInt("LoadComplete", 1);
		// The message is queued, so dataHandler sees it after this call returns.
		Message msg = dataHandler.obtainMessage();
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * Maps the stored XXTime and SYTime indexes to minutes. For example, indexes 2 and 3 give a
	 * 20-minute study limit and a 60-minute rest.
	 */
	private void loadTimeSettings() {
		int studyTimeIndex = PrefsUtils.getInt(context, "XXTime");
		// The index is not range-checked against the six options.
		studyLimitMinutes = studyTimeOptions[studyTimeIndex];

		int restTimeIndex = PrefsUtils.getInt(context, "SYTime");
		restLimitMinutes = restTimeOptions[restTimeIndex];
	}

	/**
	 * Reloads classId and userName, then shows the application's user name, or userName when that
	 * is null, along with the class name from the class table.
	 */
	private void refreshUserInfo() {
		loadUserInfo();
		// The application user's name takes priority over the value read from the provider.
		String displayName = MyApplication.getInstance().getUserInfo().getName();
		if (displayName != null) {
			nameView.setText(displayName);
		} else {
			nameView.setText(userName);
		}
		nameView.setFocusable(true);

		int classType = MyApplication.getInstance().getUserInfo().getClassType();
		// A class type of -1 falls back to classId. For example, classId 3 gives the selection
		// "type=3".
		String selection = "type=" + (classType == -1 ? classId : classType);
		String className = QueryUtils.queryString(context, StudyProvider.classUri,
				new String[] { "name" }, "name", selection);
		classInfoView.setText(className);
	}

	/**
	 * Shows the static download button when nothing is downloading or updating. Otherwise it
	 * creates the animated indicator once, starts it and sets downloadAnimating so onPause stops
	 * it.
	 */
	private void updateDownloadButton() {
		if (!MyApplication.getInstance().isDownloading() && !MyApplication.getInstance().isUpdating()) {
			downloadView.setImageBitmap(null);
			downloadView.setImageResource(R.drawable.study_download_selector);

			if (downloadIndicator != null) {
				downloadIndicator.release();
			}
		} else {
			// The indicator is created on first use and kept until onPause clears it.
			if (downloadIndicator == null) {
				downloadIndicator = new DownloadIndicator(
						context, "newdownload.zaf");
			}
			downloadIndicator.attach(downloadView);
			downloadIndicator.start();
			// onPause reads this flag to stop and release the indicator.
			downloadAnimating = true;
		}
	}

	/**
	 * Fills timePlanMap with today's plans that are not yet learnt, keyed by start and end hour
	 * and minute. Any parse or query error is logged and ends the load early.
	 */
	private void loadTimePlan() {
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs Sunday = 1 to Saturday = 7, so this gives Sunday = 0 to Saturday = 6.
		int todayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		timePlanMap.clear();

		String condition = QueryUtils.notEqualsClause("alreadylearn",
				String.valueOf(1));
		try {
			Cursor cursor = context.getContentResolver().query(
					StudyProvider.learningPlanUri,
					new String[] { "week", "time", "name" }, condition, null,
					null);
			while (cursor.moveToNext()) {
				int week = Integer.parseInt(cursor.getString(0));
				// week % 7 makes a stored 7 and a stored 0 both mean Sunday, and 3 means
				// Wednesday.
				int dayOfWeek = week % 7;
				String planName = cursor.getString(2);
				// Plans with an empty name are skipped.
				if (dayOfWeek == todayOfWeek && !planName.equals("")) {
					// time is stored as "HH:MM~HH:MM"
					String timeString = cursor.getString(1);
					// For example, "08:30~09:15" gives 8, 30, 9 and 15. A shorter or malformed
					// string throws, and the catch below takes it.
					int startHour = Integer.parseInt(timeString.substring(0, 2));
					int startMinute = Integer.parseInt(timeString.substring(3, 5));
					int endHour = Integer.parseInt(timeString.substring(6, 8));
					int endMinute = Integer.parseInt(timeString.substring(9, 11));
					Integer[] timeArray = {startHour, startMinute, endHour,
							endMinute};
					timePlanMap.put(timeArray, cursor.getString(2));
				}
			}
			cursor.close();
		} catch (Exception e) {
			Log.i(LOG_TAG, "getTimePaln no Data");
		}
	}

	/**
	 * True only when the data directory exists, at least one class name is loaded, and the native
	 * reader returns bytes for the first name's icon in ResData5.zpf.
	 */
	final boolean hasLocalResource() {
		File classDir = new File(
				AppPaths.dataDir);
		if (classDir.exists() && bookClassNames.size() > 0) {
			// Uses the first class name only. A null result counts as no local resource.
			byte[] bytes = NativeMethodUtils.zpfGetResData(
					new StringBuilder(String.valueOf(StoragePaths.resDir))
							.append("ResData5.zpf").toString(),
					MyApplication.getInstance().getResKey(),
					bookClassNames.get(0), RES_MOD.RESDATA_ICON_DOWNLOAD_1.getValue());
			if (bytes != null) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Reads class and name from the user-info table. The last row wins, errors are only logged,
	 * and the cursor is closed in every case.
	 */
	private void loadUserInfo() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(
					StudyProvider.userInfoUri,
					new String[] { "class", "name" },
					null, null, null);
			// Each row overwrites the static classId and userName.
			while (cursor.moveToNext()) {
				classId = cursor.getInt(0);
				userName = cursor.getString(1);
			}
		} catch (Exception e) {
			Log.i("getUserInfo", "getUserInfo error");
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Sizes are multiplied by the uniform scale, while margins use the per-axis scaleX and scaleY.
	 * -1 (MATCH_PARENT) and -2 (WRAP_CONTENT) pass through. For example, at scale 1.5 a width of
	 * 100 becomes 150.
	 */
	@Override
	public LinearLayout.LayoutParams createLinearLayoutParams(int width,
			int height, int leftMargin, int topMargin) {
		if (width == -1) {
			width = -1;
		} else if (width == -2) {
			width = -2;
		} else {
			width = (int) (ScaleUtils.getScale() * width);
		}
		if (height == -1) {
			height = -1;
		} else if (height == -2) {
			height = -2;
		} else {
			height = (int) (ScaleUtils.getScale() * height);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		// Margins follow the axis scales, unlike the sizes above.
		params.leftMargin = (int) ScaleUtils.scaleX(leftMargin);
		params.topMargin = (int) ScaleUtils.scaleY(topMargin);
		return params;
	}

	/**
	 * Styles a two-line title cell and returns it. The font is fitted once to a sample title and
	 * then shared by every title.
	 */
	public TextView styleTitleView(TextView textView, String text, int baseWidth, int baseHeight, float layoutScale, int row, int column, int totalWidth) {
		textView.setText(text);
		textView.setTextColor(getResources().getColor(R.color.textcolor));
		textView.getPaint().setFakeBoldText(true);
		textView.setGravity(Gravity.CENTER);
		textView.setLines(2);
		textView.setEllipsize(TextUtils.TruncateAt.END);

		// Runs only for the first call with non-null text. Later calls skip the measuring.
		if (text != null && !titleSizeSet) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30.0F);

			Paint paint = textView.getPaint();
			float textWidth = paint.measureText("三字经(一二)");
			float textSize = paint.getTextSize();

			// The font shrinks by 1px until the sample measures at most 90% of baseWidth. For
			// example, baseWidth 150 gives a threshold of 135.
			if (textWidth > baseWidth) {
				int threshold = baseWidth * 9 / 10;
				while (textWidth > threshold) {
					textSize -= 1.0F;
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
					textWidth = textView.getPaint().measureText("三字经(一二)");
				}
			}

			titleSizeSet = true;
			titleTextSize = textSize;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}

		// Applies the cached size, including to cells whose text is null.
		if (titleSizeSet) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		}

		// Column 7 takes the rest of totalWidth. For example, total 1280, base 150 and scale 1
		// give 1280 - 1050 - 4 = 226.
		if (column == 7) {
			int adjustedWidth = (int) (totalWidth - baseWidth * 7 - (154.0F * ScaleUtils.getScale() - baseWidth));
			textView.setWidth(adjustedWidth);
		} else {
			textView.setWidth(baseWidth);
		}

		// As in createModuleView, row 6 rounds up and other rows truncate.
		if (row == 6) {
			int adjustedHeight = (int) Math.ceil(baseHeight * layoutScale);
			textView.setHeight(adjustedHeight);
		} else {
			int adjustedHeight = (int) (baseHeight * layoutScale);
			textView.setHeight(adjustedHeight);
		}

		textView.setTag("module");
		textView.setBackgroundResource(R.drawable.hv_bg);
		textView.setOnClickListener(this);
		textView.setSoundEffectsEnabled(false);
		return textView;
	}

	/**
	 * Set to false before leaving for a screen that should keep the desk music playing.
	 */
	public void setResumeMusic(boolean resume) {
		this.resumeMusic = resume;
	}

	/**
	 * Sends a plain-text share through a chooser titled with the activity title. NEW_TASK is set
	 * on the share intent.
	 */
	public void shareApp(boolean useTitle, String imagePath, boolean useImage) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/*");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.app_name) + "分享");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "儿童启蒙、幼小衔接、互动早教必备！ http://shouji.baidu.com/software/item?docid=8539032&from=as");
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(shareIntent, getTitle()));
	}

	/**
	 * Decodes the raw resource without density scaling, so the bitmap keeps its pixel size. A
	 * failed decode leaves the drawable null, which clears the view's background.
	 */
	public void setBackgroundImage(int viewId, int resourceId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTargetDensity = 0;
		// With inScaled false, the target and source densities do not resize the image.
		options.inScaled = false;
		options.inDensity = 0;
		Drawable backgroundDrawable = null;
		InputStream inputStream = null;

		try {
			TypedValue value = new TypedValue();
			inputStream = getApplicationContext().getResources()
					.openRawResource(resourceId, value);

			backgroundDrawable = Drawable.createFromResourceStream(getResources(),
					value, inputStream, "src", options);
		} catch (Exception e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}

		// The view must exist in the current layout.
		findViewById(viewId).setBackgroundDrawable(backgroundDrawable);
	}

	/**
	 * Any event with more than one pointer is dropped, so the desk reacts only to single-finger
	 * touches.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getPointerCount() > 1) {
			return false;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	/**
	 * Back opens the exit dialog instead of finishing the activity.
	 */
	@Override
	public void onBackPressed() {
		showExitDialog(R.layout.study_exit_dialog);
		playSound(R.raw.clickreturn, 0);
	}

	/**
	 * The more and download buttons are handled by id. Every click then also passes the module-tag
	 * check, and any activity start runs without a transition animation.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			showMoreDialog(R.layout.study_more_dialog);
			break;
		case R.id.download:
			// The download runnable is posted when the network is up or local data already exists.
			if (NetworkUtils.isNetworkAvailable(this)
					|| new File(
							AppPaths.dataDir)
							.exists()) {
				v.post(new DownloadRunnable(this));
			} else {
				// Otherwise it shows a network-inactive toast with the wifi error image and hands
				// it to WifiErrorRunnable after 1.5 seconds.
				ControlTask controlTask = new ControlTask(
						context);
				final View contentView = ViewFactory.inflate(context,
						R.layout.mytoast);
				ImageView imageView = (ImageView) contentView
						.findViewById(R.id.loadingAnimation);
				TextView textView = (TextView) contentView
						.findViewById(R.id.loadingText);
				textView.setText(R.string.network_inactive);

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inTargetDensity = 0;
				options.inScaled = false;
				options.inDensity = 0;
				options.inPurgeable = true;
				options.inInputShareable = true;
				Bitmap bitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.wifi_error, options);
				imageView.setImageBitmap(bitmap);
				controlTask.setView(contentView);
				controlTask.show();

				imageView.postDelayed(new WifiErrorRunnable(this, controlTask),
						1500L);
			}
			break;
		}
		// For example, with bookCells 5, index 7 launches appInfos[2], while index 3 opens the
		// shelf named by the cell text.
		if ("module".equals(v.getTag())) {
			int index = moduleViews.indexOf(v);
			// A package with no launch intent does nothing.
			if (index >= dataHandler.bookCells) {
				Intent launch = getPackageManager().getLaunchIntentForPackage(
						appInfos.get(index - dataHandler.bookCells).packageName);
				if (launch != null) {
					startActivity(launch);
				}
			} else {
				openShelf(((TextView) v).getText().toString());
			}
		}
		// Disables the transition of any activity started above.
		overridePendingTransition(0, 0);
	}

	/**
	 * A downloaded word material of the type opens in the word study; any other type opens the
	 * audio player on the shelf's books of the user's class.
	 */
	private void openShelf(String type) {
		// Looks for a downloaded book of the type whose modID lies within the MODULE_ID values.
		// Only the first row's path is used.
		Cursor cursor = getContentResolver().query(StudyProvider.bookUri,
				new String[] { "path" }, "type = ? and isdownload = ? and modID >= 0 and modID < ?",
				new String[] { type, "1", String.valueOf(MODULE_ID.values().length) }, null);
		// A matching row opens the word study with its file. Otherwise the audio player opens.
		if (cursor.moveToFirst()) {
			startActivity(new Intent(this, TheGJYB.class)
					.putExtra("FileName", cursor.getString(0)).putExtra("ShelfType", type));
		} else {
			// The player reads the class as ClassSelect / 2.
			PrefsUtils.putInt(context, "ClassSelect", classId * 2);
			startActivity(new Intent(this, AudioPlayActivity.class)
					.putExtra("ShelfType", type).putExtra("ControlType", 0));
		}
		cursor.close();
	}

	/**
	 * Order matters: context must be set before initViews, viewPager before initViews, dataHandler
	 * before loadLocalData, and loadUserInfo before loadLocalData, because the class-name
	 * preference key uses classId.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_study);
		// The helpers called below read the context field.
		context = this;
		PrefsUtils.putInt(
				getApplicationContext(), "Exit_OK", 0);

		// permitAll lifts StrictMode's thread checks, so the provider queries and file reads in
		// this class run on the main thread without violations.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		loadHandler = new LoadHandler(this);
		// Must be assigned before initViews, which sets its layout params.
		viewPager = (MyViewPager) findViewById(R.id.ScrollLayout);
		dataHandler = new DataHandler(this, this, 1);
		pageChangeListener = new PageChangeListener(this);

		// resData comes from the base activity and is dereferenced directly on the next line.
		initViews();
		findViewById(R.id.container).setBackgroundDrawable(resData.getDrawable("maindesk_bg"));
		setBackgroundImage(R.id.container2, R.drawable.study_bg3);

		// The offset is negative: it lifts the rest overlay by the status bar height less 19
		// scaled units.
		if (DeviceUtils.hasStatusBar()) {
			statusBarOffset = (int) (-StatusBarUtils
					.getHeight(context) + ScaleUtils.scaleY(19));
		} else {
			statusBarOffset = 0;
		}

		// The overlay view is inflated only when time management is enabled.
		timeManagementOn = MyApplication.getInstance()
				.isTimeManagementEnabled();
		if (timeManagementOn) {
			initTimeGoView();
		}
		// Once for the desk's life, so minutes go on counting while its other screens are shown.
		registerReceiver(timeTickReceiver, new IntentFilter(
				Intent.ACTION_TIME_TICK));

		// Snapshot of the update state. onResume compares it with the current state.
		hasFullAccess = MyApplication.getInstance()
				.isUpdating();
		loadFlowImages();
		// Sets classId before loadLocalData builds the BookClass_VT_ key from it.
		loadUserInfo();
		loadLocalData();
		BackgroundMusic.getInstance(context).play(R.raw.mainbg);
	}

	/**
	 * Releases the music, drops the minute receiver, reloads system sound effects when they are
	 * enabled, then kills this process.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BackgroundMusic.getInstance(context).release();
		// The receiver is registered in onCreate.
		unregisterReceiver(timeTickReceiver);

		try {
			// Throws SettingNotFoundException when the setting is absent, and that is only logged.
			int soundEffectsEnabled = Settings.System.getInt(
					getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED);
			if (soundEffectsEnabled == 1) {
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.loadSoundEffects();
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		// Ends the whole app process, not just this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Menu opens the more dialog and Home opens the application's home URL, and both return false.
	 * D-pad keys set the application's key-pressed flag before the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Menu and Home bypass super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMoreDialog(R.layout.study_more_dialog);
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(MyApplication.getInstance().getHomeUrl()));
			startActivity(intent);
		} else {
			// Only the centre and the four directions set the key-pressed flag.
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
					|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
					|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN
					|| keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				MyApplication.getInstance()
						.setKeyPressed(true);
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Stops and drops a running download indicator, pauses the music unless resumeMusic was
	 * cleared, and stops the flow animation.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The indicator is stopped and cleared only when running. The flag is reset either way.
		if (downloadAnimating) {
			if (downloadIndicator != null && downloadIndicator.isRunning()) {
				downloadIndicator.stop();
				downloadIndicator.release();
				downloadIndicator = null;
			}
			downloadAnimating = false;
		}
		// Skipped when setResumeMusic(false) was called before leaving.
		if (resumeMusic) {
			BackgroundMusic.getInstance(context).pause();
		}
		flowAnimator.stop();
	}

	/**
	 * Refreshes the user, the music, the update snapshot, the download result, today's plan, the
	 * photo, the download button and the time limits, then loads courses if none are loaded.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshUserInfo();
		flowAnimator.start();
		// A paused track resumes. Otherwise the desk track starts again.
		if (BackgroundMusic.getInstance(context).isPaused()) {
			BackgroundMusic.getInstance(context).resume();
		} else {
			BackgroundMusic.getInstance(context).start(R.raw.mainbg, true);
		}
		resumeMusic = true;
		boolean bookReset = MyApplication.getInstance().isBookReset();
		// XOR is true only when the update state differs from the snapshot taken earlier.
		boolean accessChanged = hasFullAccess
				^ MyApplication.getInstance().isUpdating();

		if ((bookReset || accessChanged) && accessChanged) {
			hasFullAccess = MyApplication.getInstance().isUpdating();
		}

		// A value of 1 queues LoadComplete = 4 to dataHandler.
		if (PrefsUtils.getInt(context,
				"download_res_succeed") == 1) {
			Bundle bundle = new Bundle();
			bundle.putInt("LoadComplete", 4);
			Message msg = dataHandler.obtainMessage();
			msg.setData(bundle);
			msg.sendToTarget();
		}

		// The plan must be loaded before updateTimePlan looks for the current entry.
		loadTimePlan();
		updateTimePlan();
		MyApplication.getInstance().setNeedsRefresh(false);
		// Photo_change equal to 2 reloads the photo with the same rules as setupPhotoView.
		if (PrefsUtils.getInt(context, "Photo_change") == 2) {
			int photoMethod = PrefsUtils.getInt(context,
					"profile_photo_method");
			if (photoMethod == 2) {
				String photoPath = getExternalFilesDir(
						Environment.DIRECTORY_PICTURES) + "/photo.jpg";
				File photoFile = new File(photoPath);
				if (photoFile.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inSampleSize = 4;
					options.inPurgeable = true;
					options.inInputShareable = true;
					Bitmap photoBitmap = BitmapFactory.decodeFile(photoPath,
							options);
					if (photoBitmap != null) {
						((ImageView) findViewById(R.id.photo))
								.setImageBitmap(photoBitmap);
					}
				}
			} else {
				int localPhotoIndex = PrefsUtils.getInt(
						context, "Photo_method_local_index");
				((ImageView) findViewById(R.id.photo))
						.setImageResource(photoResIds[localPhotoIndex]);
			}
		}

		// The indicator is rebuilt here after onPause cleared it.
		updateDownloadButton();
		// studyLimitMinutes and restLimitMinutes are refreshed on each resume.
		if (timeManagementOn) {
			loadTimeSettings();
		}

		// Runs last, after the user info is current.
		loadCoursesIfEmpty();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Stops the flow animation as well, even though onPause already did.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		flowAnimator.stop();
	}

	/**
	 * On the first focus gain only, it sends what = 1 to windowFocusHandler, sets the result, and
	 * posts DelayedFocusRunnable after 200 ms.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// firstFocus stops later focus gains, such as after a popup closes, from repeating this.
		if (hasFocus && firstFocus) {
			Message message = windowFocusHandler.obtainMessage();
			message.what = 1;
			message.sendToTarget();
			firstFocus = false;
			// The result is set to RESULT_FIRST_USER with an empty intent.
			setResult(RESULT_FIRST_USER, new Intent());
			// The runnable runs 200 ms after the first focus gain.
			windowFocusHandler.postDelayed(new DelayedFocusRunnable(this), 200L);
		}
	}

}
