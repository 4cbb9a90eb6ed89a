/*
 * Runs one study unit as a single screen. It opens a material file through a native handle, builds
 * the background, buttons and a paged word panel, then moves through seven steps by number: browse
 * 0, review 1, whole reading 2, follow-read 3, writing practice 4, game 5 and pass 6. setStep
 * builds each step's views and exitStep tears down the ones that need it, both driven from onClick
 * and onKeyUp. Most calls share currentStep, currentIndex, wordTexts and separatorIndex, the
 * isAnswering and isReplaying flags, and the inherited media players, and they need fileHandle to
 * be open. Best scores and the list of passed words are kept in small files named after the shelf
 * type under the app's external files directory.
 */
package com.dravanix.tv.app.HappyEnglish;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravanix.common.utils.BitmapUtils;
import com.dravanix.common.utils.NativeMethodUtils;
import com.dravanix.common.utils.ScreenUtils;
import com.dravanix.common.zhenum.MAINK_MOD;
import com.dravanix.common.zhenum.MODULE_ID;
import com.dravanix.common.zhenum.SUBKEY;
import com.dravanix.tv.MyApplication;
import com.dravanix.tv.R;
import com.dravanix.tv.RecordStudyTimeActivity;
import com.dravanix.tv.app.StudyActivity;
import com.dravanix.tv.ui.ButtonDrawables;
import com.dravanix.tv.ui.DownloadIndicator;
import com.dravanix.tv.ui.myControl.FixedTextView;
import com.dravanix.tv.ui.myControl.TztMiaoHong;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Extends RecordStudyTimeActivity and uses the studyRecorder, mediaPlayer, auxPlayer, playVoice,
 * playVoiceData, playRawSound, getImage and isBusy members it inherits. The override annotations
 * show that placeView, convertSize and buildStateDrawable implement inherited signatures, so
 * callers holding the base type reach the versions below.
 */
public class TheGJYB extends RecordStudyTimeActivity {
	/* 游戏状态 */
	public static int gameState = 0;
	/**
	 * Set to this in onCreate before the background thread starts. loadWordItem synchronizes on
	 * it, and synchronizing on a null reference throws NullPointerException.
	 */
	Object lock;
	private MediaPlayer bgMusicPlayer;
	String shelfType;
	Typeface typeface;
	/**
	 * Zero means no file is open. onCreate treats 0 from the open call as failure, and
	 * releaseResources closes the file and sets it back to 0. placeView also receives a handle
	 * argument and uses screen scaling instead of native conversion when that argument is 0.
	 */
	int fileHandle = 0;
	/**
	 * Shared scratch buffer for both image and voice bytes. loadBitmap and several click handlers
	 * overwrite it, so it holds whatever was fetched last.
	 */
	byte[] voiceData = null;
	/**
	 * loadBitmap reuses this field for every image it decodes, so once onCreate has loaded its
	 * buttons the field holds the last image loaded, not the background.
	 */
	private Bitmap backgroundBitmap = null;
	/* 学习单元单词总数 */
	int wordCount = 0;
	private int freeNum = 0;
	private TextView pageIndicator = null;
	RelativeLayout stepLayout = null;
	private RelativeLayout.LayoutParams pageParams = null;
	/* 当前所处步骤 */
	int currentStep = 0;
	/* 当前选择的单词索引 */
	int currentIndex = 0;
	/* 笔画总数 */
	int strokeCount = 0;
	/**
	 * Reset to 0 whenever demo, step replay or tracing starts in the writing step.
	 */
	int stepCounter = 0;
	/* 学习单元模块识别码 */
	int moduleId = 0;
	Handler handler = new Handler();
	/* 识字妙红模块 */
	final int shiZiModuleId = MODULE_ID.MODID_ShiZiMiaoHong.ordinal();
	/* 字母 */
	private final int ziMuModuleId = MODULE_ID.MODID_ZiMuMiaoHong.ordinal();
	/* 拼音妙红 */
	final int pinYinModuleId = MODULE_ID.MODID_PinYinMiaoHong.ordinal();
	/* 音标 */
	private final int yinBiaoModuleId = MODULE_ID.MODID_YinBiaoMiaoHong.ordinal();
	/**
	 * Word indexes read as 16-bit values from the review file, two bytes per record. Step 1 makes
	 * it non-null even when the file is empty. Once it is non-null, the next-step button skips
	 * review when moving on from step 0 and goes to step 2.
	 */
	short[] readRecords = null;
	/* 复习记录起始位置 */
	int reviewPosition = 0;
	/* 正在描红的视图 */
	View focusView = null;
	/* 当前单词文字内容 */
	String[] wordTexts = null;
	/* 位移动画插值器 */
	private LinearInterpolator interpolator = new LinearInterpolator();
	/* 抖动动画 */
	private TranslateAnimation shakeAnimation = new TranslateAnimation(0.0f, 25.0f * ScreenUtils.scale, 0.0f,
			-10.0f * ScreenUtils.scale);
	/* 分页显示器 */
	ViewPager viewPager = null;
	/* 选字面板适配器 */
	WordSelectAdapter pagerAdapter = null;
	/* 当前选择单词的分隔符 */
	int separatorIndex = 0;
	/* 画字成图宽度 */
	int drawWidth = 1000;
	/* 画字成图笔色,字，边框，字中 */
	int wordColor = 0xFF000000, borderColor = 0x9C9C9C, centreColor = 0xFFFFFFFF;
	/* 单词页适配器 */
	WordPageAdapter wordPanel = null;
	/* 翻页控件 */
	PageWidget pageWidget = null;
	/* 步骤窗口背景 */
	private Drawable stepBackground = null;
	/* 单词对象缓冲 */
	ArrayList<WordItem> wordItems = new ArrayList<WordItem>();
	/* 学习成绩 */
	byte[] scores = null;
	/* 描红控件字号 */
	final int fontSize = 24;
	/* 位图载入参数 */
	BitmapFactory.Options decodeOptions = null;
	/**
	 * Lets onWindowFocusChanged show the click layer only once. It stays true until a focus change
	 * finds the layer hidden.
	 */
	private boolean firstFocus = true;
	/* 过关背景音 */
	private final String bgMusicName = "/szmhbg.mp3";
	private OnPageTurnListener pageTurnListener = new WordPageTurnListener(this);
	boolean isAnswering = false;
	boolean isReplaying = false;
	Thread drawingThread = null;
	Runnable drawingTask = new StrokeDrawingRunnable(this);
	/**
	 * Filled by the native drawing calls and then decoded by decodeBitmap. loadWordItem and every
	 * drawing step read it after the native call has filled it.
	 */
	byte[] drawBuffer = null;
	Drawable lastDrawable = null;
	Bitmap logo = null;
	Runnable stopRecordTask = new StopRecordRunnable(this);
	Runnable idleTask = new IdleRunnable(this);
	private final String promptSuffix = "发音提示";
	/**
	 * Starts at 99, larger than any activeIds length (11 at most), so the `clickedIndex <
	 * activeIds.length` guards in onClick stay false until tapping the listen view sets it to 0.
	 */
	int clickedIndex = 99;
	FixedTextView activeTextView = null;
	/**
	 * View ids used when no module-specific list applies. activeIds points at this array, or at
	 * one of the three below, which onCreate selects by module id.
	 */
	private final int[] defaultIds = new int[] { R.id.vzc, R.id.ftvcz1, R.id.ftvcz2, R.id.ftvcz3,
			R.id.ftvcz4, R.id.ftvjz };
	/**
	 * PinYin order, 11 entries. It includes the hand-made ids 80010 and 80000 to 80003, which
	 * onClick maps to text lines and voice names.
	 */
	private final int[] pinYinIds = new int[] { R.id.vzc, R.id.ftvjz, 80010, 80000, 80001, 80002, 80003,
			R.id.ftvcz1, R.id.ftvcz2, R.id.ftvcz3, R.id.ftvcz4 };
	/**
	 * The id 81000 replaces the drawn-word view for the ZiMu module.
	 */
	private final int[] ziMuIds = new int[] { 81000, R.id.ftvcz1, R.id.ftvcz2, R.id.ftvcz3, R.id.ftvcz4,
			R.id.ftvjz };
	private final int[] yinBiaoIds = new int[] { 81000, 80010, R.id.ftvcz1, R.id.ftvcz2, R.id.ftvcz3,
			R.id.ftvcz4 };
	/**
	 * onClick compares the tapped view's id with activeIds[clickedIndex]. A tap on any other view
	 * detaches the completion listener, so whatever listenCompletion would start next does not
	 * run.
	 */
	int[] activeIds = defaultIds;
	private MediaPlayer.OnCompletionListener listenCompletion = new ListenCompletionListener(this);
	ExAudioRecorder audioRecorder = null;
	/**
	 * Recording target in the external cache directory. Step 3 and the replay taps delete any old
	 * copy before playing the model voice.
	 */
	File recordFile = null;
	private MediaPlayer.OnCompletionListener recordCompletion = new RecordCompletionListener(this);
	DownloadIndicator speechPlayer = null;
	ProgressBar progressBar = null;
	String evalVoiceName = null;
	/**
	 * Game result for the current word, 0 to 100. onActivityResult computes it from the three game
	 * parts, step 6 compares it with the saved best, and step 5 resets it to 0.
	 */
	int score = 0;
	/**
	 * The three part scores returned by the game activity.
	 */
	private int[] subScores = new int[3];
	/**
	 * Reset to 0 when the pass screen is built.
	 */
	int tapCount = 0;
	/**
	 * Five review animations built in step 1: alpha, rotate, zoom and two 700 ms slides that move
	 * the view left and right by the parent's width.
	 */
	Animation[] animations = new Animation[5];
	private Animation.AnimationListener animListener = new StepAnimationListener(this);
	/**
	 * Follow-read progress text. Step 3 starts it at 1, giving "…1/3".
	 */
	private final String progressFormat = "跟读进度：%d/3";
	private Runnable pageSwitchTask = new PageSwitchRunnable(this);
	DownloadIndicator picturePlayer = null;
	private Runnable hideClickTask = new HideClickRunnable(this);

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class must run first, since studyRecorder is used a few lines below.
		super.onCreate(savedInstanceState);
		/*
		 * 设置位图载入参数,减少加载时内存占用
		 */
		decodeOptions = new BitmapFactory.Options();
		// Decode defaults used by decodeBitmap: 16-bit ARGB_4444, purgeable and input-shareable,
		// no subsampling. Opaque images switch to RGB_565 just before a decode and back to
		// ARGB_4444 right after, because the next decode would otherwise inherit the wrong format.
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
		decodeOptions.inPurgeable = true;
		decodeOptions.inInputShareable = true;
		decodeOptions.inSampleSize = 1;

		typeface = MyApplication.getInstance().typeface;
		shelfType = getIntent().getStringExtra("ShelfType");
		studyRecorder.setShelfType(shelfType);
		// Joining an empty string to a missing extra gives the text "null", so fileName is never a
		// null reference. A missing name then goes to the open call as that text.
		String fileName = "" + getIntent().getStringExtra("FileName");
		shakeAnimation.setDuration(200);
		shakeAnimation.setRepeatCount(1);
		shakeAnimation.setStartOffset(0);
		shakeAnimation.setRepeatMode(Animation.REVERSE);
		shakeAnimation.setInterpolator(interpolator);
		/* 文字抖动动画监听器 */
		shakeAnimation.setAnimationListener(new ShakeAnimationListener(this));
		/* 打开素材文件 */
		fileHandle = NativeMethodUtils.MiaoHongfopen(fileName, MyApplication.getInstance()
				.getOpenKey());
		// A zero handle means the file could not be opened, and the else branch logs it, shows a
		// toast and finishes.
		if (0 != fileHandle) {
			moduleId = NativeMethodUtils.MiaoHongGetModuleID(fileHandle);
			// Only the ShiZi module draws at width 1000.
			if (shiZiModuleId != moduleId) {
				drawWidth = 500;
			}
			// The ShiZi module, and any module not listed, keeps defaultIds.
			if (pinYinModuleId == moduleId) {
				activeIds = pinYinIds;
			} else if (ziMuModuleId == moduleId) {
				activeIds = ziMuIds;
			} else if (yinBiaoModuleId == moduleId) {
				activeIds = yinBiaoIds;
			}
			/* 加载布局 */
			setContentView(R.layout.activity_hegjyb);
			/* 设置屏幕尺寸 */
			NativeMethodUtils.MiaoHongInitializePosition(fileHandle, ScreenUtils.screenWidth,
					ScreenUtils.screenHeight);
			// The grade is passed as a one-bit mask. For example, classId 3 gives 8.
			NativeMethodUtils.MiaoHongSetGradeGroup(fileHandle, 1 << StudyActivity.classId);
			// Number of word entries in the file. Both wordItems and the score logic index by 0 to
			// wordCount - 1.
			wordCount = NativeMethodUtils.MiaoHongGetTotalNum(fileHandle);
			// The list is filled with nulls up front so loadWordItem can set(index, …) by index in
			// any order. Without this, set would throw.
			for (int i = 0; i < wordCount; i++) {
				wordItems.add(null);
			}
			/* 读取背景图片 */
			voiceData = NativeMethodUtils.MiaoHongGetData(fileHandle,
					MAINK_MOD.SCRIPT_HEAD_SCENEID.getValue(),
					SUBKEY.SUBK_BACKGROUND.getValue());
			// The layout is already set at this point, but returning here skips all wiring, so
			// finish is the only step taken after the failed read.
			if (null == voiceData) {
				Log.e("xxxxxxxxxxxxxxxx", getClass().getName()
						+ " get background fail");
				this.finish();
				return;
			}
			/* 解码位图 */
			decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			backgroundBitmap = decodeBitmap(voiceData);
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
			if (null == backgroundBitmap) {
				Log.e("xxxxxxxxxxxxxxxx", getClass().getName()
						+ " decode bitmap fail");
				this.finish();
				return;
			}
			if (null != backgroundBitmap) {
				// Cuts a 1158 x 640 region starting at (60, 115). Its top matches stepLayout's top
				// at 115 and its left matches the 60-pixel margins of pageWidget. loadWordItem
				// gives this drawable to every WordItem as its background.
				stepBackground = BitmapUtils.toDrawable(Bitmap.createBitmap(backgroundBitmap, 60, 115, 1158, 640));
			}
			// The root is laid out to full screen at once and starts fully transparent.
			findViewById(R.id.rlbg).layout(0, 0, ScreenUtils.screenWidth, ScreenUtils.screenHeight);
			findViewById(R.id.rlbg).setAlpha(0.0f);
			stepLayout = (RelativeLayout) findViewById(R.id.rlStep1);
			stepLayout.setClickable(true);
			// Passing 0 as the handle makes placeView use ScreenUtils scaling instead of the
			// file's coordinate conversion.
			placeView(stepLayout, 0, 115, 1280, 640, 0);
			pageWidget = (PageWidget) findViewById(R.id.pwPage);
			pageParams = (RelativeLayout.LayoutParams) pageWidget
					.getLayoutParams();
			// The page widget is inset by 60 scaled pixels on both sides.
			pageParams.leftMargin = (int) (ScreenUtils.scale * 60.0f);
			pageParams.rightMargin = pageParams.leftMargin;
			pageWidget.requestLayout();
			// lock must be set before the thread starts, because loadWordItem synchronizes on it.
			lock = this;
			new InitThread(this).start();
			findViewById(R.id.rlbg).setBackground(BitmapUtils.toDrawable(backgroundBitmap));
			View v = findViewById(R.id.vLogo);
			Bitmap bitmap = loadBitmap("logo", "");
			v.setBackground(BitmapUtils.toDrawable(bitmap));
			// Centres the logo in the 1280-wide design space. A 200-pixel logo goes to x = 540.
			int width = bitmap.getWidth();
			placeView(v, (1280 - width) / 2, 5, width, bitmap.getHeight(), fileHandle);
			v = findViewById(R.id.vClose);
			v.setBackground(ButtonDrawables.fromBitmaps(this, 
					loadBitmap("fanhui", ""), loadBitmap("fanhui-bit", "")));

			// A height of -77 with width 77 asks placeView for a square button.
			placeView(v, 3, 6, 77, -77, fileHandle);
			v = findViewById(R.id.vMulu);
			v.setBackground(ButtonDrawables.fromBitmaps(this, 
					loadBitmap("mulu", ""), loadBitmap("mulu-bit","")));
			placeView(v, 1190, 6, 77, -77, fileHandle);
			v = findViewById(R.id.vNextStep);
			v.setBackground(ButtonDrawables.fromBitmaps(this, 
					loadBitmap("开始", ""), loadBitmap("开始-bit", "")));
			placeView(v, 920, 719, 167, 82, fileHandle);
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlbg);
			int[] drawableIds = new int[] { R.drawable.z_fuxi,
					R.drawable.z_gendu, R.drawable.z_yanlian, R.drawable.z_ceyan };
			ArrayList<Drawable> tabButtonList = new ArrayList<Drawable>();
			// If the file has the review-tab image, all four tab buttons come from file images.
			// Otherwise the drawables in drawableIds are used, each paired with the resource whose
			// id is one greater as its pressed state.
			if (null != loadBitmap("复习", "")) {
				tabButtonList.add(ButtonDrawables.fromBitmaps(this, 
						loadBitmap("复习", ""),
						loadBitmap("复习-bit", "")));
				tabButtonList.add(ButtonDrawables.fromBitmaps(this, 
						loadBitmap("跟读", ""),
						loadBitmap("跟读-bit", "")));
				tabButtonList.add(ButtonDrawables.fromBitmaps(this, 
						loadBitmap("演练", ""),
						loadBitmap("演练-bit", "")));
				tabButtonList.add(ButtonDrawables.fromBitmaps(this, 
						loadBitmap("测验", ""),
						loadBitmap("测验-bit", "")));
			}
			// Four tab views with ids 700 to 703 at x = 296, 476, 656 and 836. They start
			// invisible. onClick sends 700 to step 1, 701 to step 3, 702 to step 4 and 703 to step
			// 5.
			for (int i = 0; i < 4; i++) {
				v = new View(this);
				v.setId(700 + i);
				v.setClickable(true);
				v.setOnClickListener(this);
				v.setVisibility(View.INVISIBLE);
				rl.addView(v);
				placeView(v, 296 + 180 * i, 15, 154, 77, fileHandle);
				if (0 == tabButtonList.size()) {
					v.setBackground(ButtonDrawables.fromDrawables(this,
							getResources().getDrawable(drawableIds[i]),
							getResources().getDrawable(drawableIds[i] + 1)));
				} else {
					v.setBackground(tabButtonList.get(i));
				}
			}
			// The list is only needed while the backgrounds are being set.
			tabButtonList.clear();
			// Id 710 is the previous-word button and 711 below is the next-word button. showWord
			// enables each one from currentIndex.
			v = new View(this);
			v.setId(710);
			v.setClickable(true);
			v.setOnClickListener(this);
			rl.addView(v);
			placeView(v, 18, 716, 77, -77, fileHandle);
			v.setBackground(ButtonDrawables.fromBitmaps(this, 
					loadBitmap("shangyiye", ""),
					loadBitmap("shangyiye-bit", "")));
			v = new View(this);
			v.setId(711);
			v.setClickable(true);
			v.setOnClickListener(this);
			rl.addView(v);
			placeView(v, 1185, 716, 77, -77, fileHandle);
			v.setBackground(ButtonDrawables.fromBitmaps(this, 
					loadBitmap("xiayiye", ""),
					loadBitmap("xiayiye-bit", "")));
			/* 禁用开始按钮 */
			findViewById(R.id.vNextStep).setEnabled(false);
			findViewById(R.id.vNextStep).setAlpha(0.0f);
		} else {
			Log.e("xxxxxxxxxxxx", getClass().getName() + " open file error:"
					+ fileName);
			Toast.makeText(this, "文件访问失败", Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}

	/**
	 * 读取素材图片并解码
	 */
	private Bitmap loadBitmap(String pathId, String setName) {
		// Writes into both the voiceData and backgroundBitmap fields. It returns null when the
		// file has no such image or the bytes do not decode, and logs either case. It decodes
		// through BitmapUtils, not through decodeOptions.
		voiceData = NativeMethodUtils.MiaoHongGetImageData(fileHandle, pathId, setName);
		if (null == voiceData) {
			Log.e("com.zhihui.*****", "get " + pathId + " fail");
		}
		backgroundBitmap = null;
		if (null != voiceData) {
			backgroundBitmap = BitmapUtils.decode(voiceData);
			if (null == backgroundBitmap) {
				Log.e("com.zhihui.*****", "decode bitmap fail");
			}
		}
		return backgroundBitmap;
	}

	/**
	 * 文字由蓝变黑并从放大状态缩回
	 */
	private void pulseText(TextView textView, float scale) {
		// Moves the view above its siblings so the enlarged text is not clipped. The three 700 ms
		// animators then run together, taking the colour from blue to black and the scale from the
		// given factor down to 1.
		textView.bringToFront();
		ObjectAnimator.ofInt(textView, "textColor", 0xFF0000FF, 0xFF000000).setDuration(700).start();
		ObjectAnimator.ofFloat(textView, "ScaleX", scale, 1.0f).setDuration(700).start();
		ObjectAnimator.ofFloat(textView, "ScaleY", scale, 1.0f).setDuration(700).start();
	}

	/**
	 * 目录按钮的隐藏/显示动画
	 */
	private void animateMulu(boolean hide) {
		View mulu = findViewById(R.id.vMulu);
		// The pivot is the button's top-right corner, so scaling grows it toward the left and down
		// from that corner. The button is disabled while the animation runs.
		mulu.setPivotX(mulu.getWidth());
		mulu.setPivotY(0.0f);
		mulu.setEnabled(false);
		if (hide) {
			// When hiding, the view is made invisible before the 1.4 scale-up runs, and the close
			// button is hidden as well.
			mulu.setVisibility(View.INVISIBLE);
			mulu.animate().scaleX(1.4f).scaleY(1.4f).setDuration(700)
					.withStartAction(new MuluHideStartAction(this))
					.withEndAction(new MuluHideEndAction(this)).start();
			findViewById(R.id.vClose).setVisibility(View.INVISIBLE);
		} else {
			// Showing first clears any view animation, then scales back to 1.
			mulu.clearAnimation();
			mulu.setVisibility(View.VISIBLE);
			mulu.animate().scaleX(1.0f).scaleY(1.0f).setDuration(700)
					.withEndAction(new MuluShowEndAction(this)).start();
			findViewById(R.id.vClose).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 步骤进度条切换高亮项
	 */
	private void highlightTab(int step) {
		// The progress bar row has seven children. Child 0 holds in its tag a LayerDrawable (white
		// under the jindu-bg02 image), and child 6 holds its own background in its tag. This must
		// run before setStep, because it reads the old currentStep and then overwrites it.
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		// Step 0 has no tab of its own, so it is treated as tab 6. For example, going from 0 to 2
		// gives child 6 its stored background and grey text, and child 2 the highlighted
		// LayerDrawable.
		if (currentStep == 0) {
			currentStep = 6;
		}
		TextView previous = (TextView) ll.getChildAt(currentStep);
		TextView next = (TextView) ll.getChildAt(step);
		Drawable lastTabBackground = (Drawable) ll.getChildAt(6).getTag();
		Drawable firstTabBackground = (Drawable) ll.getChildAt(0).getTag();
		previous.setTextColor(0xFF999999);
		if (6 == currentStep) {
			previous.setBackground(lastTabBackground);
		} else {
			previous.setBackgroundColor(0xFFFFFFFF);
		}
		previous.setPadding(convertSize(fileHandle, 12), 0, 0, 0);
		next.setTextColor(0xFFFFFFFF);
		if (6 == step) {
			// Tab 6 gets only the image layer, without the white base.
			next.setBackground(((LayerDrawable) firstTabBackground).getDrawable(1));
		} else {
			next.setBackground(firstTabBackground);
		}
		next.setPadding(convertSize(fileHandle, 12), 0, 0, 0);
		currentStep = step;
	}

	/**
	 * 加载单词条目
	 */
	final void loadWordItem(int index) {
		// Runs under lock so that two callers cannot load entries into the shared drawBuffer and
		// decodeOptions at the same time. If the file returns no content, that slot in wordItems
		// stays null.
		synchronized (lock) {
			String content = NativeMethodUtils.MiaoHongGetContent(
					fileHandle, index);
			if (null != content) {
				WordItem item = new WordItem();
				/* 解析文本 */
				item.lines = content.split("\\n");
				Log.e("xxxxxxxxxxxxxx==========", "aid=" + index);
				if (index == 0) {
					for (int i = 0; i < item.lines.length; i++) {
						Log.e("xxxxxxxxxxxxxx", "sl[" + i + "]="
								+ item.lines[i]);
					}
				}
				// The first line has the form set||word, and later code splits it at this index.
				item.separatorIndex = item.lines[0].indexOf("||");
				if (pinYinModuleId == moduleId) {
					for (int i = 6; i <= 10; i++) {
						item.lines[i] = item.lines[i].split("\\|\\|")[1];
					}
					item.lines[10] = item.lines[10].replace("，", "， ");
				} else if (yinBiaoModuleId == moduleId) {
					item.lines[5] = item.lines[5].split("\\|\\|")[0]
							.replace("，", "， ");
				} else if (shiZiModuleId == moduleId) {
					wordColor = 0xFF000000;
					borderColor = 0x9C9C9C;
					centreColor = 0xFF000000;
					// The ShiZi module draws its word bitmap here, once per entry, and stores it
					// as wordDrawable. Step 0 and the catalogue button later put it back on the
					// drawn-word view.
					NativeMethodUtils.MiaoHongGetBmpDrawingChi(fileHandle,
							fontSize, item.lines[0].substring(item.separatorIndex + 2),
							drawWidth, wordColor, borderColor,
							centreColor, drawBuffer, 100, 0);
					/* 解码位图 */
					decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
					item.wordDrawable = BitmapUtils.toDrawable(decodeBitmap(drawBuffer));
					decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
				}
				item.gifData = NativeMethodUtils.MiaoHongGetImageData(
						fileHandle, item.lines[0].substring(item.separatorIndex + 2),
						item.lines[0].substring(0, item.separatorIndex));
				// The animation is loaded only to take its first frame. With fewer than 2 frames
				// gifData is cleared, so only the still frame is kept. The native handle is
				// released as soon as the frame bytes have been copied out.
				int gifHandle = NativeMethodUtils.zGifLoadData(item.gifData,
						item.gifData.length);
				if (NativeMethodUtils.zGifGetFrameNumber(gifHandle) < 2) {
					item.gifData = null;
				}
				NativeMethodUtils.zGifGetFirstFrame(gifHandle);
				byte[] buffer = NativeMethodUtils
						.zGifGetFrameData(gifHandle);
				NativeMethodUtils.zGifUnloadData(gifHandle);
				decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
				item.firstFrame = new BitmapDrawable(getResources(),
						decodeBitmap(buffer));
				decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
				item.background = stepBackground;
				// Relies on onCreate filling the list with nulls. Without them, set would throw
				// for an index past the list's size.
				wordItems.set(index, item);
			}
		}
	}

	@SuppressWarnings("deprecation")
	final void setStep(int step) {
		View v = null;
		currentStep = step;
		switch (currentStep) {

		case 0:/* 单词浏览 */
		{
			wordColor = 0xFF000000;
			borderColor = 0x9C9C9C;
			centreColor = 0xFF000000;
			activeTextView = null;
			isAnswering = false;
			animateMulu(false);
			if (null != bgMusicPlayer) {
				bgMusicPlayer.reset();
			}
			// Shows the previous and next buttons again after other steps made them transparent.
			findViewById(710).setAlpha(1.0f);
			findViewById(711).setAlpha(1.0f);
			gameState = 0;
			findViewById(R.id.vClick).setVisibility(View.INVISIBLE);
			findViewById(R.id.vNextStep).setBackground(ButtonDrawables.fromBitmaps(this, 
					loadBitmap("开始", ""),
					loadBitmap("开始-bit", "")));
			if (null != auxPlayer) {
				auxPlayer.release();
				auxPlayer = null;
			}
			mediaPlayer.setLooping(false);
			// Rebinds the page widget at currentIndex before showWord loads that word's text.
			pageWidget.setAdapter(wordPanel, currentIndex);
			showWord();
			pageWidget.turnLocked = false;
			if (null != speechPlayer) {
				speechPlayer.stop();
			}
			findViewById(R.id.vMulu).setVisibility(View.VISIBLE);
			findViewById(R.id.vLogo).setVisibility(View.VISIBLE);
			stepLayout.setBackground(null);
			isReplaying = false;
			findViewById(R.id.vxxdh).setBackground(null);
			findViewById(R.id.vxxdh).setVisibility(View.INVISIBLE);
			// Removes children from the top down so the indexes still to be removed do not shift.
			for (int i = stepLayout.getChildCount() - 1; i > 2; i--) {
				stepLayout.removeViewAt(i);
			}
			pageWidget.setEnabled(true);
			if (shiZiModuleId == moduleId) {
				focusView = null;
				// Puts the word's stored drawing back on the drawn-word view after a step may have
				// drawn over it.
				findViewById(R.id.vzc).setBackground(wordItems.get(currentIndex).wordDrawable);
			}
			pageWidget.setVisibility(View.VISIBLE);
			break;
		}
		case 1:/* 复习 */
		{
			for (int i = 700; i < 704; i++) {
				findViewById(i).setVisibility(View.INVISIBLE);
			}
			findViewById(710).setAlpha(0.0f);
			findViewById(711).setAlpha(0.0f);
			if (null != auxPlayer) {
				auxPlayer.release();
				auxPlayer = null;
			}
			pageWidget.setEnabled(false);
			pageWidget.turnLocked = true;
			if (null != speechPlayer) {
				speechPlayer.stop();
			}
			findViewById(R.id.vClose).setVisibility(View.INVISIBLE);
			findViewById(R.id.vLogo).setVisibility(View.VISIBLE);

			/* 读取复习记录 */
			readRecords = null;
			// Opening in "rw" mode creates an empty file when none exists. Each record is two
			// bytes, so a 12-byte file gives 6 word indexes. Any I/O error leaves readRecords
			// null, which then takes the "no records" branch.
			try {
				RandomAccessFile records = new RandomAccessFile(
						getExternalFilesDir(null) + "/fuxi." + shelfType,
						"rw");
				int n = (int) records.length() / 2;
				readRecords = new short[n];
				if (n >= 1) {
					for (int i = 0; i < readRecords.length; i++) {
						readRecords[i] = records.readShort();
					}
				}
				records.close();
			} catch (Exception e) {
			}
			// With no records, a mask at 0x80 alpha (about half-transparent black) that takes
			// clicks covers the screen with a hint picture. A runnable posted for 2100 ms later
			// handles it.
			if (null == readRecords || readRecords.length < 1) {
				/* 复习界面蒙板 */
				RelativeLayout rlbg = (RelativeLayout) findViewById(R.id.rlbg);
				RelativeLayout rl = new RelativeLayout(this);
				rl.setLayoutParams(rlbg.getLayoutParams());
				rl.setBackgroundColor(0x80000000);
				rl.setClickable(true);
				View hint = new View(this);
				rl.addView(hint);
				rlbg.addView(rl);
				placeView(hint, 417, 234, 445, 332, fileHandle);
				Bitmap bitmap = getImage(fileHandle,
						"复习温馨提示", "");
				if (null == bitmap) {
					hint.setBackground(getResources().getDrawable(
							R.drawable.z_fuxi_none));
				} else {
					hint.setBackground(new BitmapDrawable(
							getResources(), bitmap));
				}
				rl.postDelayed(new ReviewHintDismissRunnable(this), 2100);
			} else {
				wordColor = 0xFF000000;
				borderColor = 0x9C9C9C;
				centreColor = 0xFF000000;
				findViewById(R.id.vClick).setVisibility(View.VISIBLE);
				// The click layer is shown and the hide task is posted to it. The same pattern is
				// used in step 5 and on first focus.
				stepLayout.post(hideClickTask);
				/* 置背景提示图 */
				stepLayout.setBackground(BitmapUtils.toDrawable(loadBitmap(
						"daditu", "")));
				pageWidget.setVisibility(View.INVISIBLE);
				mediaPlayer.setOnCompletionListener(null);
				handler.removeCallbacksAndMessages(null);
				findViewById(R.id.vNextStep).setVisibility(View.INVISIBLE);
				v = new View(this);
				v.setId(4000);
				stepLayout.addView(v, 3);
				// Views 4000 and 4001 share one box per module. The ShiZi box is a 500-pixel
				// square, the others are rectangles.
				if (ziMuModuleId == moduleId) {
					placeView(v, 183, 110, 914, 420, fileHandle);
				} else if (pinYinModuleId == moduleId) {
					placeView(v, 133, 110, 1014, 420, fileHandle);
				} else if (yinBiaoModuleId == moduleId) {
					placeView(v, 272, 70, 735, 500, fileHandle);
				} else if (shiZiModuleId == moduleId) {
					placeView(v, 390, 70, 500, -500, fileHandle);
				}
				v = new View(this);
				v.setId(4001);
				stepLayout.addView(v, 4);
				if (ziMuModuleId == moduleId) {
					placeView(v, 183, 110, 914, 420, fileHandle);
				} else if (pinYinModuleId == moduleId) {
					placeView(v, 133, 110, 1014, 420, fileHandle);
				} else if (yinBiaoModuleId == moduleId) {
					placeView(v, 272, 70, 735, 500, fileHandle);
				} else if (shiZiModuleId == moduleId) {
					placeView(v, 390, 70, 500, -500, fileHandle);
				}
				/* 定位到最后 */
				reviewPosition = readRecords.length - 10;
				if (reviewPosition < 0) {
					reviewPosition = 0;
				}
				/* 记录当前单词索引 */
				findViewById(R.id.ll).setTag(currentIndex);
				if (null != auxPlayer) {
					auxPlayer.release();
					auxPlayer = null;
				}

				/* 加载动画 */
				animations[0] = AnimationUtils.loadAnimation(this, R.anim.alpha);
				animations[0].setAnimationListener(animListener);
				animations[1] = AnimationUtils.loadAnimation(this, R.anim.xuanzhuan);
				animations[1].setAnimationListener(animListener);
				animations[2] = AnimationUtils.loadAnimation(this, R.anim.zoom);
				animations[2].setAnimationListener(animListener);
				// Relative to the parent, -1.0 slides the view one full parent width to the left,
				// and +1.0 below slides it to the right.
				animations[3] = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_PARENT, -1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				animations[3].setAnimationListener(animListener);
				animations[3].setDuration(700);
				animations[4] = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_PARENT, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				animations[4].setAnimationListener(animListener);
				animations[4].setDuration(700);
				handler.post(new ReviewStartRunnable(this));
			}
			break;
		}
		case 2:/* 整体认读 */
		{
			// The next-step button now shows the next-step image instead of start.
			findViewById(R.id.vNextStep).setBackground(ButtonDrawables.fromBitmaps(this, 
					loadBitmap("xiayibu", ""),
					loadBitmap("xiayibu-bit", "")));
			if (null != auxPlayer) {
				auxPlayer.release();
				auxPlayer = null;
			}
			playVoice(NativeMethodUtils.MiaoHongGetVoiceData(fileHandle, "进入导语-整体认读", ""));
			isAnswering = false;
			handler.removeCallbacksAndMessages(null);
			pageWidget.turnLocked = false;
			findViewById(R.id.vClose).setVisibility(View.INVISIBLE);
			findViewById(R.id.vMulu).setVisibility(View.VISIBLE);
			findViewById(R.id.vLogo).setVisibility(View.INVISIBLE);
			if (null != speechPlayer) {
				speechPlayer.stop();
			}
			stepLayout.setBackground(null);
			/* 隐藏喇叭 */
			isReplaying = false;
			findViewById(R.id.vxxdh).setBackground(null);
			findViewById(R.id.vxxdh).setVisibility(View.INVISIBLE);
			// Leftover step views are cleared before the page widget is shown again.
			for (int i = stepLayout.getChildCount() - 1; i > 2; i--) {
				stepLayout.removeViewAt(i);
			}
			pageWidget.setEnabled(true);
			pageWidget.setVisibility(View.VISIBLE);
			// The page widget gets 500 ms to show before the step's start runnable runs.
			pageWidget.postDelayed(new WholeReadingStartRunnable(this), 500);
			break;
		}

		case 3:/* 跟读 */
		{
			for (int i = 700; i < 704; i++) {
				findViewById(i).setVisibility(View.INVISIBLE);
			}
			findViewById(710).setAlpha(0.0f);
			findViewById(711).setAlpha(0.0f);
			findViewById(R.id.vLogo).setVisibility(View.VISIBLE);
			isAnswering = false;
			if (null != speechPlayer) {
				speechPlayer.stop();
			}
			/* 跟读界面 */
			/* 删除翻页控件上挂起的任务 */
			pageWidget.getHandler().removeCallbacksAndMessages(pageWidget);
			// reset can throw if the player is in a bad state. The step goes on either way.
			try {
				mediaPlayer.setOnCompletionListener(null);
				mediaPlayer.reset();
			} catch (Exception e) {
			}
			pageWidget.setEnabled(false);
			// The page widget's first child is the current page. Its word parts are hidden so that
			// only the drawn word remains for follow-read.
			View cv = pageWidget.getChildAt(0);
			cv.findViewById(R.id.vdh).setVisibility(
					View.INVISIBLE);
			cv.findViewById(R.id.vdhzz).setVisibility(
					View.INVISIBLE);
			cv.findViewById(R.id.ftvcz1).setVisibility(
					View.INVISIBLE);
			cv.findViewById(R.id.ftvcz2).setVisibility(
					View.INVISIBLE);
			cv.findViewById(R.id.ftvcz3).setVisibility(
					View.INVISIBLE);
			cv.findViewById(R.id.ftvcz4).setVisibility(
					View.INVISIBLE);
			cv.findViewById(R.id.tvpy).setVisibility(
					View.INVISIBLE);
			cv.findViewById(R.id.ftvjz).setVisibility(
					View.INVISIBLE);
			if (pinYinModuleId == moduleId) {
				cv.findViewById(80010).setVisibility(
						View.INVISIBLE);
				for (int i = 0; i < 4; i++) {
					cv.findViewById(80000 + i).setVisibility(
							View.INVISIBLE);
				}
			} else if (yinBiaoModuleId == moduleId) {
				cv.findViewById(80010).setVisibility(
						View.INVISIBLE);
				// YinBiao and ZiMu move their word view into the follow-read frame by converted
				// design offsets, and the ShiZi view is moved 100 units left. exitStep puts these
				// offsets back to 0.
				cv.findViewById(81000).setTranslationX(
						0 - convertSize(fileHandle, 100));
				cv.findViewById(81000).setTranslationY(
						convertSize(fileHandle, 120));
			} else if (ziMuModuleId == moduleId) {
				cv.findViewById(81000).setTranslationX(
						convertSize(fileHandle, 480));
				cv.findViewById(81000).setTranslationY(
						convertSize(fileHandle, 117));
			} else {
				cv.findViewById(R.id.vzc).setVisibility(View.VISIBLE);
				cv.findViewById(
						R.id.vzc).setTranslationX(
						0 - convertSize(fileHandle, 100));
			}
			/* 置背景提示图 */
			v = new View(this);
			v.setId(3000);
			v.setEnabled(false);
			v.setBackground(BitmapUtils.toDrawable(loadBitmap("gendubg", "")));
			// The background goes at index 1 so it sits below the fixed children that follow it.
			stepLayout.addView(v, 1);
			placeView(v, 60, 0, 580, 630, fileHandle);
			placeView(findViewById(R.id.vly), 80, 110, 104, 106, fileHandle);
			placeView(findViewById(R.id.vxxdh), 300, 100, 300, 450, fileHandle);
			findViewById(R.id.vxxdh).setClickable(false);
			if (pinYinModuleId == moduleId) {
				/* 跟读图 */
				TextView textView = new TextView(this);
				textView.setIncludeFontPadding(false);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(0xFF000000);
				textView.setBackground(wordPanel.letterBackground);
				textView.setPadding(0, -convertSize(fileHandle, 46), 0, 0);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						convertSize(fileHandle, 200));
				textView.setTypeface(typeface);
				textView.setText(wordTexts[0].substring(separatorIndex + 2));
				stepLayout.addView(textView, 2);
				placeView(textView, 620, 160, 500, 340, fileHandle);
			}
			/* 跟读进度 */
			TextView tv = new TextView(this);
			tv.setEnabled(false);
			tv.setIncludeFontPadding(false);
			tv.setTextColor(0xFFC22708);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertSize(fileHandle, 36));
			tv.setText(String.format(progressFormat, 1));
			stepLayout.addView(tv, 3);
			placeView(tv, 340, 70, 280, 50, fileHandle);
			/* 倒计时 */
			TextView countdown = new TextView(this);
			countdown.setEnabled(false);
			countdown.setIncludeFontPadding(false);
			countdown.setTextColor(0xFFC22708);
			countdown.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertSize(fileHandle, 36));
			countdown.setText("倒计时:");
			countdown.setVisibility(View.INVISIBLE);
			stepLayout.addView(countdown, 4);
			placeView(countdown, 670, 70, 120, 50, fileHandle);
			/* 加载麦克风 */
			byte[] buffer = NativeMethodUtils.MiaoHongGetImageData(
					fileHandle, "拿出麦克风", "");
			// The microphone picture is kept as the view's tag instead of being shown, so other
			// code can swap it in.
			if (null != buffer) {
				findViewById(R.id.vxxdh).setTag(BitmapUtils.toDrawable(decodeBitmap(buffer)));
			}
			byte[] data = NativeMethodUtils.MiaoHongGetImageData(fileHandle, "说话", "");
			// A single animation player is kept: it is created once and then only stopped and
			// given new data. loop false plays the talking animation once.
			if (null == speechPlayer) {
				speechPlayer = new DownloadIndicator(this, data);
				speechPlayer.loop = false;
				speechPlayer.attach(findViewById(R.id.vxxdh));
				speechPlayer.start();
			} else {
				speechPlayer.stop();
				speechPlayer.loop = false;
				speechPlayer.setData(data);
				speechPlayer.start();
			}
			findViewById(R.id.vxxdh).setVisibility(View.VISIBLE);
			findViewById(R.id.vNextStep).setVisibility(View.INVISIBLE);
			// Both tags start the recording state. vly's tag becomes 1 when the user asks to
			// repeat.
			findViewById(R.id.vly).setTag(0);
			findViewById(R.id.vNextStep).setTag(3);
			recordFile = new File(getExternalCacheDir() + "/ly.wav");
			// Deletes the previous recording so a new one starts from scratch.
			if (recordFile.exists()) {
				recordFile.delete();
			}
			mediaPlayer.setOnCompletionListener(recordCompletion);
			String content = wordTexts[0];
			/* 获取发音资源 */
			voiceData = NativeMethodUtils.MiaoHongGetVoiceData(fileHandle,
					content.substring(separatorIndex + 2),
					content.substring(0, separatorIndex));

			playVoice(NativeMethodUtils.MiaoHongGetVoiceData(fileHandle, "进入导语-跟读对比", ""));
			// Cancels any stop-recording task left from an earlier round.
			handler.removeCallbacks(stopRecordTask);
			/* 描红 */
			NativeMethodUtils.MiaoHongGetBmpDrawingChi(fileHandle,
					fontSize, content.substring(separatorIndex + 2),
					drawWidth, wordColor, borderColor, centreColor,
					drawBuffer, 100, 0);
			/* 显示描红效果 */
			decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			pageWidget.getChildAt(0)
					.findViewById(R.id.vzc)
					.setBackground(BitmapUtils.toDrawable(decodeBitmap(drawBuffer)));
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
			/* 进度条 */
			progressBar = new ProgressBar(this, null,
					android.R.attr.progressBarStyleHorizontal);
			progressBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.jindutiao_gendu));
			progressBar.setId(7000);
			progressBar.setProgress(0);
			progressBar.setVisibility(View.INVISIBLE);
			// The progress bar carries the countdown text as its tag, so code holding the bar can
			// update the countdown as well.
			progressBar.setTag(countdown);
			stepLayout.addView(progressBar);
			placeView(progressBar, 796, 72, 196, 36, fileHandle);
			break;
		}
		case 4:/* 测验:书写演练 */
		{
			for (int i = 700; i < 704; i++) {
				findViewById(i).setVisibility(View.INVISIBLE);
			}
			findViewById(710).setAlpha(0.0f);
			findViewById(711).setAlpha(0.0f);
			findViewById(R.id.vLogo).setVisibility(View.VISIBLE);
			if (null != mediaPlayer) {
				mediaPlayer.setOnCompletionListener(null);
				mediaPlayer.reset();
			}
			wordColor = 0xFF000000;
			borderColor = 0x9C9C9C;
			// Writing practice uses 0xFFFFFE for the centre of the strokes instead of the browse
			// colours.
			centreColor = 0xFFFFFE;
			isAnswering = false;
			if (null != speechPlayer) {
				speechPlayer.stop();
			}
			stepLayout.setBackground(BitmapUtils.toDrawable(loadBitmap("daditu", "")));
			findViewById(R.id.vly).setBackground(null);
			findViewById(R.id.vxxdh).setBackground(null);
			findViewById(R.id.vly).setVisibility(View.INVISIBLE);
			findViewById(R.id.vxxdh).setVisibility(View.INVISIBLE);

			pageWidget.setVisibility(View.INVISIBLE);

			v = new View(this);
			v.setId(4000);
			WordItem item = wordItems.get(currentIndex);
			/* 字母描红 */
			NativeMethodUtils.MiaoHongGetBmpDrawingChi(fileHandle,
					fontSize, item.lines[0].substring(item.separatorIndex + 2), drawWidth,
					wordColor, borderColor, centreColor, drawBuffer, 100, 0);
			/* 显示描红效果 */
			decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			// The drawn word becomes view 4000's background, and later drawing code uses that view
			// as focusView.
			Drawable bd = BitmapUtils.toDrawable(decodeBitmap(drawBuffer));
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
			v.setBackground(bd);
			v.setClickable(true);
			stepLayout.addView(v, 3);
			if (ziMuModuleId == moduleId) {
				placeView(v, 183, 60, 914, 420, fileHandle);
			} else if (pinYinModuleId == moduleId) {
				placeView(v, 133, 60, 1014, 420, fileHandle);
			} else if (yinBiaoModuleId == moduleId) {
				placeView(v, 272, 20, 735, 500, fileHandle);
			} else if (shiZiModuleId == moduleId) {
				placeView(v, 390, 20, 500, -500, fileHandle);
			}
			// ShiZi counts strokes with one native call and the other modules with another.
			if (shiZiModuleId == moduleId) {
				strokeCount = NativeMethodUtils.MiaoHongBiHuaGetTotalNum(fileHandle);
			} else {
				strokeCount = NativeMethodUtils.MiaoHongBmpDrawingGetBiHuaNum(fileHandle);
			}
			// The tracing view gets id 8888 and sits at index 4, where the 4001 to 4003 handlers
			// look it up with getChildAt(4). It starts invisible until tracing is chosen.
			TztMiaoHong miaoHongView = new TztMiaoHong(this);
			miaoHongView.setId(8888);
			miaoHongView.setOnNextStep(new TracingNextStepListener(this));
			miaoHongView.setVisibility(View.INVISIBLE);
			stepLayout.addView(miaoHongView, 4);
			if (ziMuModuleId == moduleId) {
				placeView(miaoHongView, 183, 60, 914, 420, fileHandle);
			} else if (pinYinModuleId == moduleId) {
				placeView(miaoHongView, 133, 60, 1014, 420, fileHandle);
			} else if (shiZiModuleId == moduleId) {
				placeView(miaoHongView, 390, 20, 500, -500, fileHandle);
			}
			// Four buttons with ids 4001 to 4004 at x = 259, 459, 659 and 859: demo, step-by-step,
			// tracing and pronounce.
			for (int i = 0; i < 4; i++) {
				v = new View(this);
				v.setClickable(true);
				v.setOnClickListener(this);
				v.setId(4001 + i);
				stepLayout.addView(v, 5 + i);
				placeView(v, 259 + 200 * i, 546, 163, 67, fileHandle);
			}

			findViewById(4001).setBackground(ButtonDrawables.fromBitmaps(this, 
					loadBitmap("yanshi", ""),
					loadBitmap("yanshi-bit", "")));
			findViewById(4001).setFocusable(true);
			findViewById(4002).setBackground(ButtonDrawables.fromBitmaps(this, 
					loadBitmap("fenbu", ""),
					loadBitmap("fenbu-bit", "")));
			findViewById(4002).setFocusable(true);
			findViewById(4003).setBackground(ButtonDrawables.fromBitmaps(this, 
					loadBitmap("miaohong", ""),
					loadBitmap("miaohong-bit", "")));
			findViewById(4003).setFocusable(true);
			findViewById(4004).setBackground(ButtonDrawables.fromBitmaps(this, 
					loadBitmap("fayin", ""),
					loadBitmap("fayin-bit", "")));
			findViewById(4004).setFocusable(true);

			playVoice(NativeMethodUtils.MiaoHongGetVoiceData(fileHandle, "进入导语-书写演练", ""));
			// v is the last button created (4004) here. Its post starts the step 500 ms later.
			v.postDelayed(new WritingStartRunnable(this), 500);
			break;
		}
		case 5:/* 游戏 */
		{
			for (int i = 700; i < 704; i++) {
				findViewById(i).setVisibility(View.INVISIBLE);
			}
			findViewById(710).setAlpha(0.0f);
			findViewById(711).setAlpha(0.0f);
			findViewById(R.id.vLogo).setVisibility(View.VISIBLE);
			findViewById(R.id.vMulu).setVisibility(View.INVISIBLE);
			findViewById(R.id.vClose).setVisibility(View.INVISIBLE);
			if (null != mediaPlayer) {
				mediaPlayer.setOnCompletionListener(null);
				mediaPlayer.reset();
			}
			pageWidget.setVisibility(View.INVISIBLE);
			stepLayout.setBackground(BitmapUtils.toDrawable(loadBitmap("daditu", "")));
			wordColor = 0xFF000000;
			borderColor = 0x9C9C9C;
			centreColor = 0xFFFFFE;
			findViewById(R.id.vNextStep).setVisibility(View.INVISIBLE);
			gameState = 5;
			findViewById(R.id.vClick).setVisibility(View.VISIBLE);
			stepLayout.post(hideClickTask);
			score = 0;
			for (int i = stepLayout.getChildCount() - 1; i > 2; i--) {
				stepLayout.removeViewAt(i);
			}
			
			// The game runs as its own activity, reached by an action string, and returns with
			// request code 100. whichgame is the elapsed time modulo 3, so one of three values 0,
			// 1 or 2 is picked from the clock. The zero transitions switch screens without
			// animation.
			Intent intent = new Intent("com.dravanix.action.games.TszGame");
			intent.putExtra("FileName", "" + getIntent().getStringExtra("FileName"));
			intent.putExtra("gates", 3);
			intent.putExtra("wordindex", currentIndex);
			intent.putExtra("mhTag", shelfType);
			intent.putExtra("whichgame", (int)(SystemClock.elapsedRealtime() % 3));
			startActivityForResult(intent, 100);
			this.overridePendingTransition(0, 0);
			break;
		}
		case 6:/* 过关 */
		{
			// The pass music is written to the cache file only when the player is first created.
			// Later passes reuse that file.
			if (null == bgMusicPlayer) {
				bgMusicPlayer = new MediaPlayer();
				bgMusicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				bgMusicPlayer.setLooping(true);
				bgMusicPlayer
						.setOnPreparedListener(new BgMusicPreparedListener(
								this));
				String path = getExternalCacheDir() + bgMusicName;
				byte[] d = NativeMethodUtils.MiaoHongGetVoiceData(
						fileHandle, "过关背景音效", "");
				if (null != d) {
					try {
						RandomAccessFile raf = new RandomAccessFile(path,
								"rw");
						raf.setLength(0);
						raf.write(d);
						raf.close();
					} catch (Exception e) {
					}
				}
			}
			// setDataSource only works on a player in idle state. Step 0 and the next-step button
			// reset it back to idle before it is used again.
			try {
				mediaPlayer.reset();
				bgMusicPlayer.setDataSource(getExternalCacheDir()
						+ bgMusicName);
				bgMusicPlayer.prepareAsync();
			} catch (Exception e) {
			}

			for (int i = stepLayout.getChildCount() - 1; i > 2; i--) {
				stepLayout.removeViewAt(i);
			}
			byte[] data = null;
			// Read before any update, so the best-score text shows the earlier best.
			int maxScore = scores[currentIndex];
			try {
				boolean isNew = false;
				// Only a higher score counts as a record. The special record animation and voice
				// appear only when an earlier non-zero score existed, so a first pass is rated by
				// stars.
				if (scores[currentIndex] < score) {
					isNew = true;
					if (scores[currentIndex] != 0) {
						data = NativeMethodUtils.MiaoHongGetImageData(fileHandle,
								"吐红心", "");
						evalVoiceName = "学习评价-评价破记录";
					}
				}

				if (isNew) {
					scores[currentIndex] = (byte) score;
					/* 写分数 */
					RandomAccessFile raf = new RandomAccessFile(getExternalFilesDir(null) + "/scores." + shelfType, "rw");
					// The scores file holds one byte per word, at offset equal to the word index.
					raf.seek(currentIndex);
					raf.writeByte((byte) score);
					raf.close();
				}
				if (data == null) {
					// Stars by score: 95 or more gives 3, 80 or more 2, 60 or more 1, else 0. A
					// score of 85 picks the 2-star animation and voice.
					if (score >= 95) {
						data = NativeMethodUtils.MiaoHongGetImageData(fileHandle, "打招呼", "");
						evalVoiceName = "学习评价-评价3星";
					} else if (score >= 80) {
						data = NativeMethodUtils.MiaoHongGetImageData(fileHandle, "小熊卖萌", "");
						evalVoiceName = "学习评价-评价2星";
					} else if (score >= 60) {
						data = NativeMethodUtils.MiaoHongGetImageData(fileHandle, "说话", "");
						evalVoiceName = "学习评价-评价1星";
					} else {
						data = NativeMethodUtils.MiaoHongGetImageData(fileHandle, "不开心", "");
						evalVoiceName = "学习评价-评价0星";
					}
				}

				/* 写复习记录 */
				RandomAccessFile records = new RandomAccessFile(getExternalFilesDir(null) + "/fuxi." + shelfType, "rw");
				// The current word is added to the review file only if it is not listed yet. With
				// an empty file the search loop never runs, so i equals n (0) and the index is
				// appended.
				int n = (int) records.length() / 2;
				if (n >= 1) {
					readRecords = new short[n];
					for (int i = 0; i < n; i++) {
						readRecords[i] = records.readShort();
					}
				}
				int i = 0;
				for (; i < n; i++) {
					if (currentIndex == readRecords[i]) {
						break;
					}
				}
				if (i >= n) {
					records.seek(records.length());
					records.writeShort((short) currentIndex);
				}
				records.close();
			} catch (Exception e) {
			}
			findViewById(R.id.vxxdh).setOnClickListener(null);
			findViewById(R.id.vxxdh).setVisibility(View.VISIBLE);
			placeView(findViewById(R.id.vxxdh), 240, 120, 400, 400, fileHandle);
			tapCount = 0;
			Drawable dIcon = BitmapUtils.toDrawable(loadBitmap("huabg", ""));
			/* 加载花朵 */
			for (int i = 0; i < 3; i++) {
				v = new View(this);
				v.setOnClickListener(this);
				v.setId(5001 + i);
				v.setBackground(dIcon);
				stepLayout.addView(v, 3 + i);
				placeView(v, 600 + 100 * i, 160, 92, 128, fileHandle);
			}

			Drawable d = BitmapUtils.toDrawable(loadBitmap("hua", ""));
			/* 分数 */
			TextView tv = new TextView(this);
			tv.setId(7001);
			tv.setIncludeFontPadding(false);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextColor(0xFFFF0000);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertSize(fileHandle, 36));
			stepLayout.addView(tv);
			placeView(tv, 600 + 220, 260 + 55, 200, 70, fileHandle);
			tv = new TextView(this);
			tv.setId(8001);
			tv.setBackground(BitmapUtils.toDrawable(loadBitmap("高分榜", "")));
			stepLayout.addView(tv);
			placeView(tv, 600, 410, 167, 58, fileHandle);
			/* 历史最高分 */
			tv = new TextView(this);
			tv.setId(8002);
			tv.setIncludeFontPadding(false);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextColor(0xFFB73609);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertSize(fileHandle, 36));
			tv.setText("" + maxScore);
			stepLayout.addView(tv);
			placeView(tv, 600 + 220, 410, 167, 58, fileHandle);
			/* 进度条 */
			progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.jindutiao));
			progressBar.setProgress(0);
			progressBar.setId(7000);
			stepLayout.addView(progressBar);
			placeView(progressBar, 600, 335, 200, 30, fileHandle);
			// The filled-flower drawable rides on the progress bar's tag for the score animation
			// to use.
			progressBar.setTag(d);
			/* 唱歌动画 */
			if (null == speechPlayer) {
				speechPlayer = new DownloadIndicator(this, NativeMethodUtils.MiaoHongGetImageData(fileHandle, "唱歌", ""));
				speechPlayer.attach(findViewById(R.id.vxxdh));
				speechPlayer.start();
			} else {
				speechPlayer.stop();
				speechPlayer.setData(NativeMethodUtils.MiaoHongGetImageData(fileHandle, "唱歌", ""));
				speechPlayer.start();
			}
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.setLooping(false);
			playVoiceData(NativeMethodUtils.MiaoHongGetVoiceData(fileHandle, "过关计分音效", ""), -1);
			byte[] flowerSound = NativeMethodUtils.MiaoHongGetVoiceData(fileHandle, "过关得红花音效", "");
			// The runnable starts 50 ms later with the flower sound and the rating animation bytes
			// chosen above.
			progressBar.postDelayed(new ScoreAnimationRunnable(this, flowerSound, data), 50);

			/* 选择最低分数的单词 */
			int min = 1000;
			for (int i = 0; i < wordCount; i++) {
				if (scores[i] < min) {
					min = scores[i];
					currentIndex = i;
				}
			}
			System.gc();
			break;
		}
		
		default:
			for (int i = stepLayout.getChildCount() - 1; i > 2; i--) {
				stepLayout.removeViewAt(i);
			}
			break;
		}
	}

	/**
	 * Connects the page widget, the word selector, the step row and the word page adapter. It
	 * shows "1/N" and then posts InitPageRunnable to the page widget.
	 */
	final void initPager() {
		pageWidget.setOnPageTurnListener(pageTurnListener);
		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setFocusable(true);
		pagerAdapter = new WordSelectAdapter(this, fileHandle, wordCount);
		// The selector starts at word 0 and is moved to currentIndex when it opens.
		pagerAdapter.setSelectedIndex(0);
		viewPager.setOnKeyListener(new WordPagerKeyListener(this));
		pagerAdapter.selectCallback = new WordSelectCallback(this);
		viewPager.setAdapter(pagerAdapter);
		freeNum = NativeMethodUtils.MiaoHongGetFreeNum(fileHandle);
		pageIndicator = (TextView) findViewById(R.id.tvPage);
		pageIndicator.setOnClickListener(this);
		placeView(pageIndicator, 578, 754, 122, 40, fileHandle);
		pageIndicator.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				convertSize(fileHandle, 24));
		/* 步骤进度 */
		Drawable dAll = BitmapUtils.toDrawable(loadBitmap("jindu-bg", ""));
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		placeView(ll, 80, 24, 1120, 48, fileHandle);
		String stepArray[] = getResources().getStringArray(R.array.StudySteps);
		// Seven step labels with ids 2001 to 2007. Child 0 keeps its default width. Children 1 to
		// 6 get width 0 and weight 1, so they share the remaining width equally.
		for (int i = 0; i < 7; i++) {
			TextView tv = new TextView(this);
			tv.setId(2001 + i);
			tv.setIncludeFontPadding(false);
			tv.setText(stepArray[i]);
			tv.setTextColor(0xFFFFFFFF);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			ll.addView(tv);
			if (i >= 1) {
				tv.setPadding(convertSize(fileHandle, 12), 0, 0, 0);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						convertSize(fileHandle, 22));
				tv.setBackgroundColor(0xFFFFFFFF);
				tv.setTextColor(0xFF999999);
				LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) tv
						.getLayoutParams();
				p.weight = 1.0f;
				p.width = 0;
				p.height = (int) (50.0f * ScreenUtils.scale);
				tv.setLayoutParams(p);
			}
		}
		TextView tv = (TextView) ll.getChildAt(0);
		tv.setBackground(null);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertSize(fileHandle, 32));
		// The white-plus-image layer in child 0's tag and dAll in child 6's tag are the two
		// backgrounds that highlightTab switches between.
		Drawable[] array = { new ColorDrawable(0xFFFFFFFF), 
				BitmapUtils.toDrawable(loadBitmap("jindu-bg02", "")) };
		tv.setTag(new LayerDrawable(array));
		ll.getChildAt(6).setBackground(dAll);
		ll.getChildAt(6).setTag(dAll);
		findViewById(R.id.vClose).setOnClickListener(this);
		findViewById(R.id.vMulu).setOnClickListener(this);
		findViewById(R.id.vNextStep).setOnClickListener(this);
		findViewById(R.id.rlSelectWord).setOnClickListener(this);
		/* 单词页适配器 */
		wordPanel = new WordPageAdapter(this, wordCount, fileHandle);
		wordPanel.moduleId = moduleId;
		wordPanel.activity = this;
		wordPanel.letterBackground = BitmapUtils.toDrawable(loadBitmap("bg_letter", ""));
		wordPanel.animationBackground = BitmapUtils.toDrawable(loadBitmap("donghua-bg", ""));
		// Only PinYin and YinBiao pages have a prompt background.
		if (pinYinModuleId == moduleId || yinBiaoModuleId == moduleId) {
			wordPanel.promptBackground = BitmapUtils.toDrawable(loadBitmap("prompt-bg", ""));
		}
		wordPanel.setCallback(new WordPageCallback(this));
		if (wordCount > 0) {
			pageIndicator.setText((currentIndex + 1) + "/" + wordCount);
		}
		pageWidget.post(new InitPageRunnable(this));
	}

	/**
	 * 显示当前单词
	 */
	final void showWord() {
		// Updates the buttons, selector and current text to match currentIndex. Every caller must
		// first make sure wordItems at that index is loaded.
		View v = null;
		if (null != mediaPlayer) {
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.reset();
		}
		v = findViewById(710);
		// Previous is enabled only from the second word on, and next only before the last. With 5
		// words at index 4, next is hidden.
		v.setEnabled(currentIndex >= 1);
		if (v.isEnabled()) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.INVISIBLE);
		}
		v = findViewById(711);
		v.setEnabled(currentIndex < wordCount - 1);
		if (v.isEnabled()) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.INVISIBLE);
		}
		// Synchronized on pageWidget so that switching the selected word's text does not overlap
		// other code that locks the same widget.
		synchronized (pageWidget) {
			isAnswering = false;
			handler.removeCallbacksAndMessages(null);
			try {
				mediaPlayer.setOnCompletionListener(null);
			} catch (Exception e) {
			}
			pagerAdapter.setSelectedIndex(currentIndex);
			handler.removeCallbacksAndMessages(null);
			/*
			 * 选中单词
			 */
			wordTexts = wordItems.get(currentIndex).lines;
			separatorIndex = wordItems.get(currentIndex).separatorIndex;
			// The idle task is queued only while browsing with the click layer hidden, and any
			// earlier copy is removed first.
			if (currentStep == 0
					&& findViewById(R.id.vClick).getVisibility() != View.VISIBLE) {
				handler.removeCallbacks(idleTask);
				handler.postDelayed(idleTask, 100);
			}
			/* 更新单词页索引 */
			if (wordCount >= 1) {
				pageIndicator.setText((currentIndex + 1) + "/" + wordCount);
			}
		}
	}

	/**
	 * Ends the current step's own work. Case 3 returns to step 0 itself. Case 1 and case 4 leave
	 * that to the caller.
	 */
	final void exitStep() {
		switch (currentStep) {
		case 1: /* 复习 */
		{
			// Setting the position to wordCount puts it past any record index.
			reviewPosition = wordCount;
			break;
		}
		case 3:/* 跟读 */
		{
			if (null != mediaPlayer) {
				mediaPlayer.setOnCompletionListener(null);
				mediaPlayer.reset();
			}
			isAnswering = false;

			// The progress bar was appended at the end of stepLayout, so it is removed by
			// reference before the index-based removals.
			if (progressBar != null) {
				progressBar.setTag(null);
				stepLayout.removeView(progressBar);
				progressBar = null;
			}
			View cv = pageWidget.getChildAt(0);
			cv.findViewById(R.id.vdh).setVisibility(
					View.VISIBLE);
			cv.findViewById(R.id.vdhzz).setVisibility(
					View.VISIBLE);
			cv.findViewById(R.id.ftvcz1).setVisibility(
					View.VISIBLE);
			cv.findViewById(R.id.ftvcz2).setVisibility(
					View.VISIBLE);
			cv.findViewById(R.id.ftvcz3).setVisibility(
					View.VISIBLE);
			cv.findViewById(R.id.ftvcz4).setVisibility(
					View.VISIBLE);
			if (shiZiModuleId == moduleId) {
				cv.findViewById(R.id.tvpy).setVisibility(
						View.VISIBLE);
			} else if (pinYinModuleId == moduleId) {
				cv.findViewById(80010).setVisibility(
						View.VISIBLE);
				for (int i = 0; i < 4; i++) {
					cv.findViewById(80000 + i).setVisibility(
							View.VISIBLE);
				}
			} else if (yinBiaoModuleId == moduleId) {
				cv.findViewById(80010).setVisibility(
						View.VISIBLE);
				cv.findViewById(81000).setTranslationX(0);
				cv.findViewById(81000).setTranslationY(0);
			} else {
				cv.findViewById(81000).setTranslationX(0);
				cv.findViewById(81000).setTranslationY(0);
			}
			cv.findViewById(R.id.ftvjz).setVisibility(
					View.VISIBLE);
			cv.findViewById(R.id.vzc).setTranslationX(0);
			cv.findViewById(R.id.vzc).setTranslationY(0);

			findViewById(R.id.vNextStep).setVisibility(View.VISIBLE);
			if (null != speechPlayer) {
				speechPlayer.stop();
			}
			// Removes the follow-read views from the top down (4, 3, then 2 for PinYin, then 1) so
			// each index still points to the view step 3 inserted there.
			stepLayout.removeViewAt(4);
			stepLayout.removeViewAt(3);
			if (pinYinModuleId == moduleId) {
				stepLayout.removeViewAt(2);
			}
			stepLayout.removeViewAt(1);
			setStep(0);
			break;
		}
		case 4: /* 测验:书写演练 */
		{
			// Pending posts from the demo, step and tracing buttons are dropped before their views
			// are removed.
			findViewById(4001).getHandler().removeCallbacksAndMessages(null);
			findViewById(4002).getHandler().removeCallbacksAndMessages(null);
			findViewById(4003).getHandler().removeCallbacksAndMessages(null);
			if (null != mediaPlayer) {
				mediaPlayer.reset();
			}
			wordColor = 0xFF000000;
			// Writing practice ends with a white border and centre in place of its own colours.
			borderColor = 0xFFFFFFFF;
			centreColor = 0xFFFFFFFF;
			findViewById(R.id.vNextStep).setVisibility(View.INVISIBLE);
			findViewById(R.id.vClick).setVisibility(View.VISIBLE);
			for (int i = stepLayout.getChildCount() - 1; i > 2; i--) {
				stepLayout.removeViewAt(i);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 释放资源
	 */
	private void releaseResources() {
		// Stops all pending callbacks before closing the native file, and sets the handle to 0 so
		// later checks see it closed. The animation players are marked released before they stop.
		isAnswering = false;
		handler.removeCallbacksAndMessages(null);
		NativeMethodUtils.MiaoHongfclose(fileHandle);
		fileHandle = 0;
		if (null != speechPlayer) {
			speechPlayer.released = true;
			speechPlayer.stop();
		}
		if (null != picturePlayer) {
			picturePlayer.released = true;
			picturePlayer.stop();
		}
		if (null != bgMusicPlayer) {
			bgMusicPlayer.release();
		}
		drawBuffer = null;
	}

	/**
	 * 按设计坐标放置控件; 宽等于负的高时取宽高中较小者作为正方形边长
	 */
	@Override
	public void placeView(View v, int x, int y, int width, int height,
			int fileHandle) {
		// A negative height asks for a square. Its absolute value, absHeight, is the height, and
		// when width == -height the box is cut to the shorter side. For example, (77, -77) gives a
		// square even when the converted rectangle comes out 80 x 77.
		int absHeight = height;
		if (height < 0) {
			absHeight = -height;
		}
		Rect r = null;
		// With handle 0, ScreenUtils sizes the view. Otherwise the file converts the design box
		// corners (x, y) and (x + w, y + h) into screen points.
		if (fileHandle == 0) {
			r = ScreenUtils.getRect(v, x, y, width, absHeight);
		} else {
			int[] point = NativeMethodUtils.MiaoHongConvertPosition(
					fileHandle, x, y, x + Math.abs(width), y
							+ Math.abs(absHeight));
			// This Rect holds left and top, then width and height in its right and bottom fields.
			// The code below relies on right and bottom being sizes, not edges.
			r = new Rect(point[0], point[1], Math.abs(point[2] - point[0]),
					Math.abs(point[3] - point[1]));
		}
		// A view with no parent has its frame set directly. An attached view gets RelativeLayout
		// margins and size, so that path assumes a RelativeLayout parent.
		if (null == v.getParent()) {
			if (width == -height) {
				if (r.right < r.bottom) {
					r.bottom = r.right;
				} else {
					r.right = r.bottom;
				}
			}
			v.setLeft(r.left);
			v.setTop(r.top);
			v.setRight(r.left + r.right);
			v.setBottom(r.top + r.bottom);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
			params.leftMargin = r.left;
			params.topMargin = r.top;
			params.width = r.right;
			params.height = r.bottom;
			if (width == -height) {
				if (params.width < params.height) {
					params.height = params.width;
				} else {
					params.width = params.height;
				}
			}
			v.setLayoutParams(params);
		}
	}

	@SuppressWarnings("deprecation")
	public Bitmap decodeBitmap(byte[] bitmapData) {
		// Returns null for null or empty input. Otherwise it decodes with decodeOptions in
		// whatever pixel format the caller last set.
		return (null == bitmapData || bitmapData.length == 0) ? null
				: BitmapFactory.decodeByteArray(bitmapData, 0,
						bitmapData.length, decodeOptions);
	}

	@Override
	public int convertSize(int fileHandle, int size) {
		// Converts a design size into the screen size through the open file.
		return NativeMethodUtils.MiaoHongConvertSize(fileHandle, size);
	}

	@Override
	public StateListDrawable buildStateDrawable(int fileHandle, String pathId,
			String pressId) {
		// Builds a normal/pressed button from two file images. The default set is empty.
		return ButtonDrawables.fromBitmaps(this, loadImage(fileHandle, pathId, ""), 
				loadImage(fileHandle, pressId, ""));
	}

	/**
	 * Same lookup as loadBitmap, but it leaves the voiceData and backgroundBitmap fields
	 * untouched.
	 */
	public Bitmap loadImage(int fileHandle, String pathId, String defaultSet) {
		byte[] data = NativeMethodUtils.MiaoHongGetImageData(fileHandle,
				pathId, defaultSet);
		if (null == data) {
			Log.e("xxxxxxxxxxxxx", "miaohong get " + pathId + " fail");
		}
		Bitmap bitmap = null;
		if (null != data) {
			bitmap = BitmapUtils.decode(data);
			if (null == bitmap) {
				Log.e("xxxxxxxxxx", "miaohong decode bitmap fail");
			}
		}
		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 comes from the game started in step 5.
		if (100 == requestCode) {
			if (null != data) {
				subScores[0] = data.getIntExtra("score0", 0);
				subScores[1] = data.getIntExtra("score1", 0);
				subScores[2] = data.getIntExtra("score2", 0);
				// Only when all three parts are non-zero is each raised to at least 33, and the
				// score becomes the sum of the integer thirds. For 50, 20 and 100 this gives 16 +
				// 11 + 33 = 60. Three scores of 100 give 99 this way, so that case is set to 100.
				if (0 != subScores[0] && 0 != subScores[1] && 0 != subScores[2]) {
					subScores[0] = subScores[0] > 33 ? subScores[0] : 33;
					subScores[1] = subScores[1] > 33 ? subScores[1] : 33;
					subScores[2] = subScores[2] > 33 ? subScores[2] : 33;
					score = subScores[0] / 3 + subScores[1] / 3 + subScores[2] / 3;
					if (100 == subScores[0] && 100 == subScores[1] && 100 == subScores[2]) {
						score = 100;
					}
				}
			}

			// A zero first part returns to browsing with tab 2 highlighted. Otherwise the
			// next-step button is tapped, which moves from step 5 to step 6.
			if (5 == currentStep) {
				if (subScores[0] == 0) {
					highlightTab(2);
					setStep(0);
				} else {
					findViewById(R.id.vNextStep).performClick();
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Only browsing closes the screen. onKeyUp handles back in the other steps.
		if (currentStep == 0) {
			findViewById(R.id.vClose).performClick();
		}
	}

	@Override
	public void onClick(View v) {
		// A tap on the click layer disables it, tags it 1 and stops any voice, before the busy
		// checks below.
		if (R.id.vClick == v.getId()) {
			v.setEnabled(false);
			v.setTag(1);
			mediaPlayer.reset();
		}
		if (isBusy())
			return;
		// While the click layer is showing or the page widget is selected, all other taps are
		// ignored.
		if (findViewById(R.id.vClick).getVisibility() == View.VISIBLE
				|| pageWidget.isSelected()) {
			return;
		}
		switch (v.getId()) {
		case 700:/* 复习 */
		{
			isAnswering = false;
			findViewById(R.id.vMulu).setVisibility(View.INVISIBLE);
			setStep(1);
			break;
		}
		case 701:/* 跟读 */
		{
			isAnswering = false;
			animateMulu(true);
			setStep(3);
			break;
		}
		case 702:/* 演练 */
		{
			isAnswering = false;
			animateMulu(true);
			setStep(4);
			break;
		}
		case 703:/* 测验 */
		{
			isAnswering = false;
			setStep(5);
			break;
		}
		case 10086:/* 单击动画 */
		{
			v.setBackground(null);
			v.setClickable(false);
			stepLayout.removeView(v);
			break;
		}
		case R.id.vNextStep: {
			if (null != bgMusicPlayer) {
				bgMusicPlayer.reset();
			}
			playRawSound(R.raw.clickentermoudle, 0);
			// Steps advance by one and wrap from 6 to 0.
			int step = currentStep + 1;
			if (step >= 7) {
				step = 0;
			}
			if (1 == step && null != readRecords) {
				step = 2;
			}
			// Only exitStep takes follow-read's views out of stepLayout. It ends in step 0, so the
			// step left is set back for highlightTab.
			if (3 == currentStep) {
				exitStep();
				currentStep = 3;
			}
			// Step 0 has no tab of its own to highlight.
			if (0 != step)
				highlightTab(step);
			setStep(step);
			break;
		}
		// Removing before posting means several quick taps lead to a single page switch for the
		// final index.
		case 710: {
			if (currentStep == 0 && currentIndex >= 1) {
				isAnswering = false;
				currentIndex--;
				pageWidget.removeCallbacks(pageSwitchTask);
				pageWidget.post(pageSwitchTask);
			}
			break;
		}
		case 711: {
			if (currentStep == 0 && currentIndex < wordCount - 1) {
				isAnswering = false;
				currentIndex++;
				pageWidget.removeCallbacks(pageSwitchTask);
				pageWidget.post(pageSwitchTask);
			}
			break;
		}
		case R.id.vClose: {
			// While the word selector is open, close only hides it.
			if (findViewById(R.id.rlSelectWord).getVisibility() == View.VISIBLE) {
				findViewById(R.id.rlSelectWord).setVisibility(View.GONE);
				break;
			}
			try {
				if (null != mediaPlayer) {
					mediaPlayer.stop();
				}
			} catch (Exception ex) {
			}
			this.finish();
			break;
		}
		case R.id.vMulu: {
			playRawSound(R.raw.clickenter, 0);
			// Leaving a step goes back to browsing. For step 3, exitStep has already called
			// setStep(0), so the inner check skips a second rebuild.
			if (currentStep != 0) {
				exitStep();
				if (currentStep != 0) {
					playRawSound(R.raw.clickentermoudle, 0);
					setStep(0);
				}
				break;
			}
			if (null != mediaPlayer) {
				mediaPlayer.setOnCompletionListener(null);
				mediaPlayer.reset();
			}
			isAnswering = false;
			activeTextView = null;
			/* 选字面板 */
			pagerAdapter.setSelectedIndex(currentIndex);
			// Opens the selector at the page holding the current word, ten words per page: index
			// 23 opens page 2.
			viewPager.setCurrentItem(currentIndex / 10);
			findViewById(R.id.rlSelectWord).bringToFront();
			findViewById(R.id.rlSelectWord).setVisibility(View.VISIBLE);
			// If a drawing is still on screen, the word's stored picture is put back before the
			// selector covers it.
			if (null != focusView) {
				focusView.setBackground(wordItems.get(currentIndex).wordDrawable);
				focusView = null;
			}
			viewPager.postDelayed(new SelectorFocusRunnable(this), 200);
			break;
		}
		case R.id.rlSelectWord: {
			playRawSound(R.raw.clickreturn, 0);
			v.setVisibility(View.INVISIBLE);
			break;
		}
		case R.id.vdh:
		case R.id.vdhzz: {
			if (currentStep == 0) {
				if (null != mediaPlayer) {
					// Starts the listen sequence. clickedIndex 0 makes the guards in the handlers
					// below active.
					mediaPlayer.setOnCompletionListener(listenCompletion);
				}
				clickedIndex = 0;
				if (pinYinModuleId == moduleId) {
					String content = wordTexts[0];
					/* 播放资源 */
					voiceData = NativeMethodUtils.MiaoHongGetVoiceData(fileHandle,
							content.substring(separatorIndex + 2),
							content.substring(0, separatorIndex));
					playVoice(voiceData);
				} else {
					v.postDelayed(new ListenStartRunnable(this), 500);
				}
			}
			break;
		}
		case R.id.ftvjz: {
			// While one word part is active, further taps on word parts are ignored.
			if (activeTextView != null) {
				break;
			}
			if (clickedIndex < activeIds.length
					&& v.getId() != activeIds[clickedIndex]) {
				mediaPlayer.setOnCompletionListener(null);
			}
			activeTextView = (FixedTextView) v;
			String content = wordTexts[5];
			int index = content.indexOf("||");
			v.startAnimation(shakeAnimation);
			voiceData = NativeMethodUtils.MiaoHongGetVoiceData(
					fileHandle, content.substring(index + 2), "");
			playVoice(voiceData);
			break;
		}
		case R.id.ftvcz1:
		case R.id.ftvcz2:
		case R.id.ftvcz3:
		case R.id.ftvcz4: {
			if (activeTextView != null) {
				break;
			}
			if (clickedIndex < activeIds.length
					&& v.getId() != activeIds[clickedIndex]) {
				mediaPlayer.setOnCompletionListener(null);
			}
			activeTextView = (FixedTextView) v;
			String content = null;
			if (v.getId() < 10000) {
				content = wordTexts[v.getId() - 1000];
			} else {
				content = wordTexts[v.getId() - R.id.ftvcz1 + 1];
			}
			int index = content.indexOf("||");
			v.startAnimation(shakeAnimation);
			voiceData = NativeMethodUtils.MiaoHongGetVoiceData(
					fileHandle, content.substring(index + 2), "");
			playVoice(voiceData);
			break;
		}
		case R.id.vzc: {
			if (clickedIndex < activeIds.length
					&& v.getId() != activeIds[clickedIndex]) {
				mediaPlayer.setOnCompletionListener(null);
			}
			// A new drawing thread starts only when none is running. The word's voice still plays
			// on every tap.
			if (!isAnswering) {
				isReplaying = false;
				/* 显示描红效果 */
				NativeMethodUtils.MiaoHongGetBmpDrawingChi(fileHandle,
						fontSize, wordTexts[0].substring(separatorIndex + 2),
						drawWidth, wordColor, borderColor, centreColor,
						drawBuffer, 100, 0);
				lastDrawable = null;
				isAnswering = true;
				focusView = v;
				// During writing practice the drawing goes onto view 4000 instead of the tapped
				// view.
				if (4 == currentStep) {
					focusView = findViewById(4000);
				}
				/* 启动后台线程 */
				new Thread(drawingTask).start();
			}
			String content = wordTexts[0];
			/* 播放资源 */
			voiceData = NativeMethodUtils.MiaoHongGetVoiceData(fileHandle,
					content.substring(separatorIndex + 2),
					content.substring(0, separatorIndex));
			if (null != voiceData) {
				playVoice(voiceData);
			}
			break;
		}
		case R.id.vly:
		case R.id.vxxdh: {
			// Replaying is allowed only while the next-step button is visible, that is, between
			// recording rounds.
			if (findViewById(R.id.vNextStep).getVisibility() == View.VISIBLE) {
				/* 隐藏下一步按钮 */
				findViewById(R.id.vNextStep).setVisibility(View.INVISIBLE);
				findViewById(R.id.vly).setTag(1);
				if (recordFile.exists()) {
					recordFile.delete();
				}
				mediaPlayer.setOnCompletionListener(recordCompletion);
				String content = wordTexts[0];
				voiceData = NativeMethodUtils.MiaoHongGetVoiceData(fileHandle,
						content.substring(separatorIndex + 2),
						content.substring(0, separatorIndex));
				playVoice(voiceData);
			}
			break;
		}
		case 80000:
		case 80001:
		case 80002:
		case 80003: {
			if (clickedIndex < activeIds.length
					&& v.getId() != activeIds[clickedIndex]) {
				mediaPlayer.setOnCompletionListener(null);
			}
			String content = wordTexts[v.getId() - 80000 + 6];
			voiceData = NativeMethodUtils.MiaoHongGetVoiceData(
					fileHandle, content, "");
			playVoice(voiceData);
			pulseText((TextView) v, 2.0f);
			break;
		}
		case 81000: {
			if (clickedIndex < activeIds.length
					&& v.getId() != activeIds[clickedIndex]) {
				mediaPlayer.setOnCompletionListener(null);
			}
			String content = wordTexts[0].substring(separatorIndex + 2);
			voiceData = NativeMethodUtils.MiaoHongGetVoiceData(
					fileHandle, content, "");
			playVoice(voiceData);
			pulseText((TextView) v, 1.4f);
			break;
		}
		case 80010: {
			if (clickedIndex < activeIds.length
					&& v.getId() != activeIds[clickedIndex]) {
				mediaPlayer.setOnCompletionListener(null);
			}
			String content = null;
			if (pinYinModuleId == moduleId) {
				// Removes the space that loadWordItem added, to get back the stored voice name.
				content = wordTexts[10].replace("， ", "，");
			} else {
				/* 发音提示 */
				content = wordTexts[0].substring(separatorIndex + 2) + promptSuffix;
			}
			voiceData = NativeMethodUtils.MiaoHongGetVoiceData(
					fileHandle, content, "");
			playVoice(voiceData);
			break;
		}
		case 4004: {
			/* 播放资源 */
			String content = wordTexts[0];
			voiceData = NativeMethodUtils.MiaoHongGetVoiceData(fileHandle,
					content.substring(separatorIndex + 2),
					content.substring(0, separatorIndex));
			playVoiceData(voiceData, 0);
			break;
		}
		case 4001: {
			/* 开始演练 */
			v.setEnabled(false);
			/* 正在分步回放时先停止 */
			if (isReplaying && isAnswering) {
				isAnswering = false;
				v.postDelayed(new DemoRestartRunnable(this), 300);
			} else if (!isAnswering) {
				isAnswering = true;
				/* 隐藏测评界面中描红控件 */
				stepLayout.getChildAt(4).setVisibility(View.INVISIBLE);
				isReplaying = false;
				handler.removeCallbacks(stopRecordTask);

				activeTextView = null;
				mediaPlayer.setOnCompletionListener(null);
				stepCounter = 0;
				/* 描红 */
				NativeMethodUtils.MiaoHongGetBmpDrawingChi(fileHandle,
						fontSize, wordTexts[0]
								.substring(separatorIndex + 2), drawWidth,
						wordColor, borderColor, centreColor,
						drawBuffer, 100, 0);
				focusView = findViewById(4000);
				lastDrawable = null;
				/* 关闭音频播放 */
				if (null != mediaPlayer && mediaPlayer.isPlaying()) {
					try {
						mediaPlayer.stop();
					} catch (Exception e) {
					}
				}
				/* 启动后台线程 */
				if (drawingThread == null) {
					drawingThread = new Thread(drawingTask);
					drawingThread.start();
				}
			}
			break;
		}
		/* 分步 */
		case 4002:
			// During a visible tracing run, this switches from tracing to step replay.
			if (v.isEnabled() && isReplaying
					&& stepLayout.getChildAt(4).getVisibility() == View.VISIBLE) {
				isReplaying = false;
				stepLayout.getChildAt(4).setVisibility(View.INVISIBLE);
			}
			/* 移除正在回放 */
			handler.removeCallbacks(stopRecordTask);
			/* 开始回放 */
			activeTextView = null;
			mediaPlayer.setOnCompletionListener(null);
			// The first tap starts step replay 70 ms later. A tap during replay, while no drawing
			// is running, starts the drawing thread.
			if (isReplaying == false) {
				isReplaying = true;
				isAnswering = false;
				stepCounter = 0;
				handler.removeCallbacksAndMessages(null);
				v.postDelayed(new StepReplayRunnable(this), 70);
			} else {
				isReplaying = true;
				if (!isAnswering) {
					focusView = findViewById(4000);
					lastDrawable = null;
					isAnswering = true;
					/* 启动后台线程 */
					if (drawingThread == null) {
						drawingThread = new Thread(drawingTask);
						drawingThread.start();
					}
				}
			}
			break;
		/* 描红 */
		case 4003:
			// Tracing and demo are both disabled until a runnable posted 1200 ms later runs.
			v.setEnabled(false);
			findViewById(4001).setEnabled(false);
			v.postDelayed(new TracingEnableRunnable(this), 1200);
			if (null != mediaPlayer && mediaPlayer.isPlaying()) {
				mediaPlayer.reset();
			}
			// The tracing view is the child at index 4, placed there by step 4.
			TztMiaoHong miaoHong = (TztMiaoHong) stepLayout.getChildAt(4);
			miaoHong.setEnabled(true);
			miaoHong.setVisibility(View.VISIBLE);
			isAnswering = false;
			isReplaying = false;
			stepCounter = 0;
			miaoHong.start();
			break;
		default:
			break;
		}
	}

	/**
	 * 按键事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// While the word selector is open, keys get default handling.
		if (findViewById(R.id.rlSelectWord).getVisibility() == View.VISIBLE) {
			/* 选字面板显示时按键交给默认处理 */
			return super.onKeyUp(keyCode, event);
		}
		// While the click layer is showing, any key acts as a tap on it.
		if (findViewById(R.id.vClick).getVisibility() == View.VISIBLE) {
			findViewById(R.id.vClick).performClick();
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// The back key leaves a step through the catalogue button, and goes no further. In
			// step 0, onBackPressed closes the activity instead.
			if (currentStep != 0) {
				findViewById(R.id.vMulu).performClick();
				return true;
			}
			break;
		}
		// Up, left and page-up act as the previous button while browsing. The matching keys below
		// act as next.
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_PAGE_UP: {
			if (currentStep == 0) {
				if (null != mediaPlayer) {
					mediaPlayer.setOnCompletionListener(null);
					mediaPlayer.reset();
				}
				findViewById(710).performClick();
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_PAGE_DOWN: {
			if (currentStep == 0) {
				if (null != mediaPlayer) {
					mediaPlayer.setOnCompletionListener(null);
					mediaPlayer.reset();
				}
				findViewById(711).performClick();
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER: {
			// Centre or Enter plays the current word's listen view while browsing.
			if (currentStep == 0 && null != findViewById(R.id.vdh)) {
				findViewById(R.id.vdh).performClick();
			}
			break;
		}
		case KeyEvent.KEYCODE_MENU: {
			if (currentStep == 0) {
				findViewById(R.id.vMulu).performClick();
			}
			break;
		}
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {
		try {
			// The follow-read step's sound is paused, for onResume to go on with it.
			if (null != mediaPlayer && 3 == currentStep && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			} else if (null != mediaPlayer) {
				mediaPlayer.reset();
			}
			if (null != bgMusicPlayer && 6 == currentStep) {
				bgMusicPlayer.pause();
			}
		} catch (Exception e) {
		}
		// Resources are released only when the activity is finishing, not on every pause.
		if (this.isFinishing()) {
			releaseResources();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// If onPause reset the player instead of pausing it, start throws an
			// IllegalStateException and the catch absorbs it.
			if (null != mediaPlayer && 3 == currentStep) {
				mediaPlayer.start();
			}
			/* 过关配乐 */
			if (null != bgMusicPlayer && 6 == currentStep) {
				bgMusicPlayer.setLooping(true);
				bgMusicPlayer.start();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		/* 首次获得焦点时显示点击层 */
		if (firstFocus) {
			// If the click layer is already showing, firstFocus stays true and the next focus
			// change tries again. Tag 2 records that this path showed the layer.
			if (findViewById(R.id.vClick).getVisibility() != View.VISIBLE) {
				firstFocus = false;
				findViewById(R.id.vClick).removeCallbacks(hideClickTask);
				findViewById(R.id.vClick).setVisibility(View.VISIBLE);
				findViewById(R.id.vClick).setTag(2);
				findViewById(R.id.vClick).post(hideClickTask);
			}
		}
	}
}
