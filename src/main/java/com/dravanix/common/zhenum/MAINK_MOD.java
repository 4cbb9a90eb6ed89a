package com.dravanix.common.zhenum;

/** Main keys of a word material's data. */
public enum MAINK_MOD {
	SCRIPT_HEAD_SCENEID(1);

	private final int value;

	MAINK_MOD(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
