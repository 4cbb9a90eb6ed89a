/*
 * Stand-in for the app's native library (libs of NativeMethodUtils), which can't be had here.
 * - UserReg*: an account record per handle; the registration package is made from the fields
 *   given, one "Field=value" line each, UTF-8.
 * - zpfGetResData: a resource package is a zip whose entry "key" holds the key it opens with and
 *   whose entry "<name>.<mod>" holds each resource.
 * - zGif*: GIF data split into its frames, each given as a GIF of its own.
 */
package com.dravanix.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeMethodUtils {
	private static final Map<Integer, Map<String, String>> accounts = new HashMap<Integer, Map<String, String>>();
	private static final Map<Integer, List<byte[]>> gifs = new HashMap<Integer, List<byte[]>>();
	private static final Map<Integer, Integer> gifPositions = new HashMap<Integer, Integer>();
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

	/** The resource's bytes, or null when the package is missing, the key is wrong or it has no such entry. */
	public static byte[] zpfGetResData(String file, String key, String name, int mod) {
		try (ZipFile zip = new ZipFile(file)) {
			byte[] packageKey = entry(zip, "key");
			if (packageKey == null || !new String(packageKey, StandardCharsets.UTF_8).trim().equals(key)) {
				return null;
			}
			return entry(zip, name + "." + mod);
		} catch (IOException e) {
			return null;
		}
	}

	static byte[] entry(ZipFile zip, String name) throws IOException {
		ZipEntry entry = zip.getEntry(name);
		if (entry == null) {
			return null;
		}
		try (InputStream in = zip.getInputStream(entry)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** Splits GIF data into frames; 0 when the data is no GIF. */
	public static synchronized int zGifLoadData(byte[] data, int len) {
		if (data == null || len < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
			return 0;
		}
		int packed = data[10] & 0xFF;
		int head = 13 + ((packed & 0x80) != 0 ? 3 << ((packed & 7) + 1) : 0);
		List<byte[]> frames = new ArrayList<byte[]>();
		int blockStart = head;
		int pos = head;
		while (pos < len && data[pos] != 0x3B) {
			if (data[pos] == 0x21) {
				pos = skipSubBlocks(data, pos + 2);
			} else if (data[pos] == 0x2C) {
				int imagePacked = data[pos + 9] & 0xFF;
				pos += 10 + ((imagePacked & 0x80) != 0 ? 3 << ((imagePacked & 7) + 1) : 0);
				pos = skipSubBlocks(data, pos + 1);
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				frame.write(data, 0, head);
				frame.write(data, blockStart, pos - blockStart);
				frame.write(0x3B);
				frames.add(frame.toByteArray());
				blockStart = pos;
			} else {
				return 0;
			}
		}
		gifs.put(++lastHandle, frames);
		gifPositions.put(lastHandle, 0);
		return lastHandle;
	}

	private static int skipSubBlocks(byte[] data, int pos) {
		while (pos < data.length && data[pos] != 0) {
			pos += (data[pos] & 0xFF) + 1;
		}
		return pos + 1;
	}

	public static synchronized int zGifGetFrameNumber(int gif) {
		return gifs.get(gif).size();
	}

	public static synchronized void zGifGetFirstFrame(int gif) {
		gifPositions.put(gif, 0);
	}

	/** The current frame as a GIF of its own; the next call gives the next frame, after the last the first. */
	public static synchronized byte[] zGifGetFrameData(int gif) {
		List<byte[]> frames = gifs.get(gif);
		if (frames.isEmpty()) {
			return null;
		}
		int position = gifPositions.get(gif);
		gifPositions.put(gif, (position + 1) % frames.size());
		return Arrays.copyOf(frames.get(position), frames.get(position).length);
	}

	public static synchronized void zGifUnloadData(int gif) {
		gifs.remove(gif);
		gifPositions.remove(gif);
	}
}
