package com.dravanix.tv.app.HappyEnglish;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** A word of the material as its page shows it. */
class WordItem {
	/** The word's text by lines; line 0 is "<set>||<word>". */
	String[] lines;
	/** Where "||" stands in line 0. */
	int separatorIndex;
	/** The drawn character (character module only). */
	Drawable wordDrawable;
	/** The picture's GIF data when it moves, else null. */
	byte[] gifData;
	/** The picture's first frame. */
	BitmapDrawable firstFrame;
	Drawable background;
}
