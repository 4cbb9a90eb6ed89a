/*
 * Stand-in for the app's native library (libs of NativeMethodUtils), which can't be had here.
 * The UserReg* calls keep an account record per handle and make the registration package from
 * the fields they were given: one "Field=value" line each, UTF-8.
 */
package com.dravanix.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NativeMethodUtils {
	private static final Map<Integer, Map<String, String>> accounts = new HashMap<Integer, Map<String, String>>();
	private static int lastHandle;

	/** Opens an account record for the data folder; the handle is given to the other calls. */
	public static synchronized int UserRegLoadAccountInfo(String dir) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("Dir", dir);
		accounts.put(++lastHandle, fields);
		return lastHandle;
	}

	public static synchronized void UserRegSetUserName(int handle, String value) {
		accounts.get(handle).put("UserName", value);
	}

	public static synchronized void UserRegSetAccount(int handle, String value) {
		accounts.get(handle).put("Account", value);
	}

	public static synchronized void UserRegSetPassword(int handle, String value) {
		accounts.get(handle).put("Password", value);
	}

	public static synchronized void UserRegSetCityName(int handle, String value) {
		accounts.get(handle).put("CityName", value);
	}

	public static synchronized void UserRegSetGrade(int handle, int value) {
		accounts.get(handle).put("Grade", String.valueOf(value));
	}

	public static synchronized byte[] UserRegMakePackage(int handle) {
		StringBuilder pkg = new StringBuilder();
		for (Map.Entry<String, String> field : accounts.get(handle).entrySet()) {
			pkg.append(field.getKey()).append('=').append(field.getValue()).append('\n');
		}
		return pkg.toString().getBytes(StandardCharsets.UTF_8);
	}

	public static synchronized void UserRegUnloadAccountInfo(int handle) {
		accounts.remove(handle);
	}
}
