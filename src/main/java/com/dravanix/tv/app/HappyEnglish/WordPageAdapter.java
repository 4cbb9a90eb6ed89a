package com.dravanix.tv.app.HappyEnglish;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravanix.common.zhenum.MODULE_ID;
import com.dravanix.tv.R;

/**
 * Builds the page of a word: its picture (vdh, under the tap area vdhzz), its drawing (vzc), its
 * four words (ftvcz1-4) and sentence (ftvjz), and the items of its module: the pinyin of a
 * character (tvpy); the big letter or phonetic symbol (81000); the four tones (80000-80003) and
 * the prompt (80010) of a pinyin, whose box shows it (tvpy, under vzc), or the prompt of a phonetic
 * symbol. Positions are of the 1160x640 page in the material's design. Every item clicks to the activity.
 */
class WordPageAdapter {
	TheGJYB activity;
	int moduleId;
	Drawable letterBackground;
	Drawable animationBackground;
	Drawable promptBackground;
	private final Context context;
	private final int wordCount;
	private final int fileHandle;
	private WordPageCallback callback;

	WordPageAdapter(Context context, int wordCount, int fileHandle) {
		this.context = context;
		this.wordCount = wordCount;
		this.fileHandle = fileHandle;
	}

	void setCallback(WordPageCallback callback) {
		this.callback = callback;
	}

	View getView(int index) {
		WordItem item = callback.getWordItem(index);
		String[] lines = item.lines;
		RelativeLayout page = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.hegjyb_page, null);
		page.setBackground(item.background);
		ImageView picture = (ImageView) page.findViewById(R.id.vdh);
		picture.setBackground(animationBackground);
		picture.setImageDrawable(item.firstFrame);
		place(page, R.id.vdh, 30, 30, 500, 380, 0);
		place(page, R.id.vdhzz, 30, 30, 500, 380, 0);
		((TextView) place(page, R.id.tvpy, 580, 30, 550, 60, 40)).setText(lines[0].substring(0, item.separatorIndex));
		place(page, R.id.vzc, 705, 100, 300, -300, 0);
		for (int i = 0; i < 4; i++) {
			((TextView) place(page, R.id.ftvcz1 + i, 30 + 275 * i, 440, 255, 80, 40)).setText(shown(lines[1 + i]));
		}
		((TextView) place(page, R.id.ftvjz, 30, 540, 1100, 80, 36)).setText(shown(lines[5]));
		if (MODULE_ID.MODID_ShiZiMiaoHong.ordinal() == moduleId) {
			page.findViewById(R.id.vzc).setBackground(item.wordDrawable);
		} else if (MODULE_ID.MODID_PinYinMiaoHong.ordinal() != moduleId) {
			page.findViewById(R.id.tvpy).setVisibility(View.INVISIBLE);
		}
		if (MODULE_ID.MODID_PinYinMiaoHong.ordinal() == moduleId) {
			((TextView) place(page, R.id.tvpy, 580, 30, 550, 150, 100)).setText(lines[0].substring(item.separatorIndex + 2));
			page.findViewById(R.id.tvpy).setBackground(letterBackground);
			place(page, R.id.vzc, 580, 30, 550, 150, 0);
			for (int i = 0; i < 4; i++) {
				add(page, 80000 + i, 580 + 140 * i, 200, 130, 90, 60).setText(lines[6 + i]);
			}
			add(page, 80010, 580, 310, 550, 90, 36).setText(lines[10]);
			page.findViewById(80010).setBackground(promptBackground);
		} else if (MODULE_ID.MODID_ShiZiMiaoHong.ordinal() != moduleId) {
			int height = MODULE_ID.MODID_ZiMuMiaoHong.ordinal() == moduleId ? 380 : 270;
			add(page, 81000, 580, 30, 550, height, 160).setText(lines[0].substring(item.separatorIndex + 2));
			page.findViewById(81000).setBackground(letterBackground);
		}
		if (MODULE_ID.MODID_YinBiaoMiaoHong.ordinal() == moduleId) {
			add(page, 80010, 580, 320, 550, 90, 36).setBackground(promptBackground);
		}
		for (int i = 0; i < page.getChildCount(); i++) {
			page.getChildAt(i).setOnClickListener(activity);
		}
		return page;
	}

	int getCount() {
		return wordCount;
	}

	/** What a line shows: the part before "||", or all of it. */
	private static String shown(String line) {
		return line.split("\\|\\|")[0];
	}

	/** Places the page's view of that id; a text view also gets the font and its size. */
	private View place(RelativeLayout page, int id, int x, int y, int width, int height, int textSize) {
		View v = page.findViewById(id);
		activity.placeView(v, x, y, width, height, fileHandle);
		if (v instanceof TextView) {
			((TextView) v).setTypeface(activity.typeface);
			((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.convertSize(fileHandle, textSize));
		}
		return v;
	}

	/** Adds a text item of the module with a numeric id. */
	private TextView add(RelativeLayout page, int id, int x, int y, int width, int height, int textSize) {
		TextView text = new TextView(context);
		text.setId(id);
		text.setGravity(Gravity.CENTER);
		text.setIncludeFontPadding(false);
		text.setTextColor(0xFF000000);
		page.addView(text, new RelativeLayout.LayoutParams(0, 0));
		place(page, id, x, y, width, height, textSize);
		return text;
	}
}
