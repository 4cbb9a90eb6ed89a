/*
 * A plain holder of the account's user name, account, password, city, grade and photo bytes. The
 * setters store values as given, with no checks.
 */
package com.dravanix.tv.db.entity;

/** The account that the registration package is made from. */
public class AccountInfo {
	private String userName;
	private String account;
	private String password;
	private String cityName;
	private int grade;
	/**
	 * The array is kept by reference, so later changes by the caller show here.
	 */
	private byte[] photo;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}
}
