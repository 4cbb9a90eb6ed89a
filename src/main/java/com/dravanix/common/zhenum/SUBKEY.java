package com.dravanix.common.zhenum;

/** Sub keys of a word material's data under a main key. */
public enum SUBKEY {
	SUBK_BACKGROUND(1);

	private final int value;

	SUBKEY(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
