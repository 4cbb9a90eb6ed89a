package com.dravanix.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

	/** The image file scaled to width x height, or null when it can't be read. */
	public static Bitmap decodeFile(String path, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** The bitmap as JPEG bytes, or null for no bitmap. */
	public static byte[] toByteArray(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The encoded image as a bitmap, or null for no data or data that is no image. */
	public static Bitmap decode(byte[] data) {
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** The bitmap as a drawable, or null for no bitmap. */
	public static Drawable toDrawable(Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
	}
}
