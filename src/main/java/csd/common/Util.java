/*
 * Encodes a bitmap as lossless PNG bytes; PNG ignores the quality value of 100.
 */
package csd.common;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling comes only after compress has read the pixels, so the caller must not use bmp
		// again when needRecycle is true.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
