/*
 * Stand-in for the app's native library (libs of NativeMethodUtils), which can't be had here.
 * - UserReg*: an account record per handle; the registration package is made from the fields
 *   given, one "Field=value" line each, UTF-8.
 * - zpfGetResData: a resource package is a zip whose entry "key" holds the key it opens with and
 *   whose entry "<name>.<mod>" holds each resource.
 * - zGif*: GIF data split into its frames, each given as a GIF of its own.
 * - MiaoHong*: a word material is a zip like a resource package: entry "key" holds the key it
 *   opens with; "module", "total" and "free" the module id, word count and free count as text;
 *   "word/<n>" the text of word n (UTF-8); "<main>.<sub>" the data of a main and sub key;
 *   "image/[<set>/]<name>" and "voice/[<set>/]<name>" the images and voices. Positions and sizes
 *   of the 1280x800 design are scaled to the screen given. The word is drawn with Android's
 *   graphics, and its strokes are the contours of its outline.
 * - MiaoHongBmpDrawingBiHua: the word drawn last, its strokes written one after another in a pen
 *   colour. A material may give a word's stroke order in "bihua/<word>": one stroke a line, as the
 *   points "x,y x,y ..." it runs through, in thousandths of the image's width and height; its
 *   strokes are then those, and not the contours.
 */
package com.dravanix.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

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
	private static final Map<Integer, Material> materials = new HashMap<Integer, Material>();
	private static int lastHandle;

	/** An open word material: its zip, the screen it is laid out for and the last word drawn. */
	private static class Material {
		final ZipFile zip;
		int width = 1280;
		int height = 800;
		/** The word drawn last, its strokes as paths on that image and the pen they are written with. */
		Bitmap drawing;
		final List<Path> strokes = new ArrayList<Path>();
		float pen;

		Material(ZipFile zip) {
			this.zip = zip;
		}
	}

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
			return opensWith(zip, key) ? entry(zip, name + "." + mod) : null;
		} catch (IOException e) {
			return null;
		}
	}

	private static boolean opensWith(ZipFile zip, String key) throws IOException {
		byte[] zipKey = entry(zip, "key");
		return zipKey != null && new String(zipKey, StandardCharsets.UTF_8).trim().equals(key);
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

	/** Opens a word material; 0 when it is missing or the key is not the one it was made with. */
	public static synchronized int MiaoHongfopen(String fileName, String key) {
		try {
			ZipFile zip = new ZipFile(fileName);
			if (opensWith(zip, key)) {
				materials.put(++lastHandle, new Material(zip));
				return lastHandle;
			}
			zip.close();
		} catch (IOException e) {
		}
		return 0;
	}

	public static synchronized void MiaoHongfclose(int handle) {
		Material material = materials.remove(handle);
		try {
			if (material != null) {
				material.zip.close();
			}
		} catch (IOException e) {
		}
	}

	/** The entry of an open material; null for none, or once the material is closed. */
	private static byte[] entry(int handle, String name) {
		try {
			Material material = materials.get(handle);
			return material == null ? null : entry(material.zip, name);
		} catch (IOException e) {
			return null;
		}
	}

	private static int number(int handle, String name) {
		byte[] text = entry(handle, name);
		return text == null ? 0 : Integer.parseInt(new String(text, StandardCharsets.UTF_8).trim());
	}

	public static synchronized int MiaoHongGetModuleID(int handle) {
		return number(handle, "module");
	}

	public static synchronized int MiaoHongGetTotalNum(int handle) {
		return number(handle, "total");
	}

	public static synchronized int MiaoHongGetFreeNum(int handle) {
		return number(handle, "free");
	}

	/** The materials here hold one word list for every grade, so the grade group chooses nothing. */
	public static synchronized void MiaoHongSetGradeGroup(int handle, int gradeMask) {
	}

	/** The text of word aid, or null when the material has no such word. */
	public static synchronized String MiaoHongGetContent(int handle, int aid) {
		byte[] text = entry(handle, "word/" + aid);
		return text == null ? null : new String(text, StandardCharsets.UTF_8);
	}

	public static synchronized byte[] MiaoHongGetData(int handle, int mainKey, int subKey) {
		return entry(handle, mainKey + "." + subKey);
	}

	public static synchronized byte[] MiaoHongGetImageData(int handle, String name, String set) {
		return entry(handle, "image/" + (set.isEmpty() ? "" : set + "/") + name);
	}

	public static synchronized byte[] MiaoHongGetVoiceData(int handle, String name, String set) {
		return entry(handle, "voice/" + (set.isEmpty() ? "" : set + "/") + name);
	}

	/** The screen the design is laid out for. */
	public static synchronized void MiaoHongInitializePosition(int handle, int width, int height) {
		materials.get(handle).width = width;
		materials.get(handle).height = height;
	}

	/** The design box (left, top, right, bottom) on the screen. */
	public static synchronized int[] MiaoHongConvertPosition(int handle, int left, int top, int right, int bottom) {
		Material m = materials.get(handle);
		return new int[] { left * m.width / 1280, top * m.height / 800, right * m.width / 1280, bottom * m.height / 800 };
	}

	/** A design size on the screen, by the smaller of the two axes' scales. */
	public static synchronized int MiaoHongConvertSize(int handle, int size) {
		Material m = materials.get(handle);
		return Math.min(size * m.width / 1280, size * m.height / 800);
	}

	/**
	 * Draws the text on white, in a frame of borderColor, its outline in wordColor and filled with
	 * centreColor, width pixels wide (square for one character, half as high for more), the pen
	 * penWidth thousandths of the width; writes the image (format 0 PNG, else JPEG, at quality)
	 * into out. The length written, or 0 when out can't hold it.
	 */
	public static synchronized int MiaoHongGetBmpDrawingChi(int handle, int penWidth, String text, int width,
			int wordColor, int borderColor, int centreColor, byte[] out, int quality, int format) {
		int height = text.codePointCount(0, text.length()) > 1 ? width / 2 : width;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(0xFFFFFFFF);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(penWidth * width / 1000f);
		paint.setColor(borderColor);
		canvas.drawRect(0, 0, width, height, paint);
		paint.setTextSize(height * 0.7f);
		paint.setTextSize(Math.min(height * 0.7f, paint.getTextSize() * width * 0.9f / Math.max(1f, paint.measureText(text))));
		paint.setTextAlign(Paint.Align.CENTER);
		Path outline = new Path();
		paint.getTextPath(text, 0, text.length(), width / 2f, (height - paint.ascent() - paint.descent()) / 2, outline);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(centreColor);
		canvas.drawPath(outline, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(wordColor);
		canvas.drawPath(outline, paint);
		Material m = materials.get(handle);
		m.drawing = bitmap;
		m.pen = paint.getStrokeWidth() * 3;
		m.strokes.clear();
		byte[] order = entry(handle, "bihua/" + text);
		if (order != null) {
			for (String line : new String(order, StandardCharsets.UTF_8).trim().split("\\s*\n\\s*")) {
				Path stroke = new Path();
				String[] points = line.split("\\s+");
				for (int i = 0; i < points.length; i++) {
					String[] xy = points[i].split(",");
					float x = Integer.parseInt(xy[0]) * width / 1000f;
					float y = Integer.parseInt(xy[1]) * height / 1000f;
					if (i == 0) {
						stroke.moveTo(x, y);
					} else {
						stroke.lineTo(x, y);
					}
				}
				m.strokes.add(stroke);
			}
		} else {
			PathMeasure contours = new PathMeasure(outline, false);
			do {
				if (contours.getLength() > 0) {
					Path stroke = new Path();
					contours.getSegment(0, contours.getLength(), stroke, true);
					m.strokes.add(stroke);
				}
			} while (contours.nextContour());
		}
		return write(bitmap, out, quality, format);
	}

	/** Writes the image into out (format 0 PNG, else JPEG); the length written, or 0 when out can't hold it. */
	private static int write(Bitmap bitmap, byte[] out, int quality, int format) {
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		bitmap.compress(format == 0 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, image);
		if (out == null || out.length < image.size()) {
			return 0;
		}
		System.arraycopy(image.toByteArray(), 0, out, 0, image.size());
		return image.size();
	}

	/**
	 * The word drawn last with its strokes before stroke written in penColor, and stroke written to
	 * percent of its length, the pen three times the outline's; the image written into out as
	 * MiaoHongGetBmpDrawingChi does. The length written, or 0 when out can't hold it.
	 */
	public static synchronized int MiaoHongBmpDrawingBiHua(int handle, int stroke, int percent, int penColor,
			byte[] out, int quality, int format) {
		Material m = materials.get(handle);
		Bitmap frame = m.drawing.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(frame);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(m.pen);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setColor(penColor);
		for (int i = 0; i < stroke && i < m.strokes.size(); i++) {
			canvas.drawPath(m.strokes.get(i), paint);
		}
		if (stroke < m.strokes.size()) {
			PathMeasure measure = new PathMeasure(m.strokes.get(stroke), false);
			Path part = new Path();
			measure.getSegment(0, measure.getLength() * percent / 100, part, true);
			canvas.drawPath(part, paint);
		}
		return write(frame, out, quality, format);
	}

	/** The strokes of the word drawn last. */
	public static synchronized int MiaoHongBmpDrawingGetBiHuaNum(int handle) {
		return materials.get(handle).strokes.size();
	}

	/** The strokes of the character drawn last: here the same strokes that the drawing writes. */
	public static synchronized int MiaoHongBiHuaGetTotalNum(int handle) {
		return MiaoHongBmpDrawingGetBiHuaNum(handle);
	}
}
