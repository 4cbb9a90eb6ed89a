package com.dravanix.common.zhenum;

/** Kinds of entry in the app's resource packages. */
public enum RES_MOD {
	RESDATA_ICON_DOWNLOAD_1(1);

	private final int value;

	RES_MOD(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
