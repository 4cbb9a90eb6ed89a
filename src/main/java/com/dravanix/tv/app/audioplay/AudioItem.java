package com.dravanix.tv.app.audioplay;

/** A track of the play list. */
public class AudioItem {
	private final String name;
	private String path;
	private final int duration;

	AudioItem(String name, String path, int duration) {
		this.name = name;
		this.path = path;
		this.duration = duration;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	void setPath(String path) {
		this.path = path;
	}

	/** In milliseconds, 0 for online tracks. */
	int getDuration() {
		return duration;
	}
}
