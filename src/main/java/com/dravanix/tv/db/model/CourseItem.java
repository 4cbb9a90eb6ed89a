/*
 * Holds one course's URL, title and size, along with its download and update states. getName
 * returns the title.
 */
package com.dravanix.tv.db.model;

/** A course of the download table. */
public class CourseItem {
	private final String url;
	private final String title;
	private int size;
	/**
	 * Both states start at 0 until set, and only size among the constructor's fields can change
	 * later.
	 */
	private int downloadState;
	private int updateState;

	public CourseItem(String url, String title, int size) {
		this.url = url;
		this.title = title;
		this.size = size;
	}

	public String getName() {
		return title;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/** 1 when the course is downloaded. */
	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int state) {
		downloadState = state;
	}

	public int getUpdateState() {
		return updateState;
	}

	public void setUpdateState(int state) {
		updateState = state;
	}
}
