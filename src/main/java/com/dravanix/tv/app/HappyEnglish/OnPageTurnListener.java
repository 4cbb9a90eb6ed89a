package com.dravanix.tv.app.HappyEnglish;

/** Told when the page widget has turned to the page of another word. */
interface OnPageTurnListener {
	void onPageTurned(int index);
}
