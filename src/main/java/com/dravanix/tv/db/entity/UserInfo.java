package com.dravanix.tv.db.entity;

/** The registered user as the desk shows it. */
public class UserInfo {
	private final String name;
	private final int classType;

	public UserInfo(String name, int classType) {
		this.name = name;
		this.classType = classType;
	}

	public String getName() {
		return name;
	}

	/** The class of the class table, or -1 when unset. */
	public int getClassType() {
		return classType;
	}
}
