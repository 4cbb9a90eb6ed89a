package com.dravanix.tv.app.audioplay;

class AudioConstants {
	/** Joins a book's name and path in the play list's entries. */
	static final String SEPARATOR = "|";
}
