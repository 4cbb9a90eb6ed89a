package com.dravanix.common.zhenum;

/** The modules of a word material; the position of each is the id the material gives. */
public enum MODULE_ID {
	MODID_ShiZiMiaoHong, MODID_ZiMuMiaoHong, MODID_PinYinMiaoHong, MODID_YinBiaoMiaoHong
}
