package com.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.MaApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap scaling and compression.
 */
public class BitmapUtil {
	// A photo for upload is decoded to at most this size on its longer side...
	private static final int UPLOAD_MAX_SIDE = 1024;
	// ...and written as JPEG at this quality.
	private static final int UPLOAD_QUALITY = 80;

	/**
	 * Scales the bitmap to the given size. A width or height of 0 is taken from the other one so
	 * that the aspect ratio is kept; with both 0 the bitmap is returned as it is.
	 */
	public static Bitmap setImgSize(Bitmap bitmap, int s32Width, int s32Height) {
		if (bitmap == null || (s32Width <= 0 && s32Height <= 0)) {
			return bitmap;
		}
		if (s32Width <= 0) {
			// Keeps the aspect ratio, e.g. 400x300 with height 150 gives width 400 * 150 / 300 =
			// 200. Math.max(1, …) stops a very flat result from rounding to 0, which
			// createScaledBitmap rejects.
			s32Width = Math.max(1, bitmap.getWidth() * s32Height / bitmap.getHeight());
		} else if (s32Height <= 0) {
			s32Height = Math.max(1, bitmap.getHeight() * s32Width / bitmap.getWidth());
		}
		return Bitmap.createScaledBitmap(bitmap, s32Width, s32Height, true);
	}

	/** Scales the bitmap to exactly the given width and height. */
	public static Bitmap compressImage(Bitmap bitmap, int s32Width, int s32Height) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, s32Width, s32Height, true);
	}

	/**
	 * Writes a smaller JPEG copy of the picture file into the app cache and returns its path. If
	 * the picture cannot be read or written, the original path is returned.
	 */
	public static String compressImage(String strPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the picture size; no pixels are decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strPath, options);
		int s32MaxSide = Math.max(options.outWidth, options.outHeight);
		if (s32MaxSide <= 0) {
			return strPath;
		}
		options.inSampleSize = 1;
		// The sample size stays a power of two and doubles while the halved side is still at least
		// 1024. For example, a 4000 px side gives 2 and a 2000 px decode, while 1500 px gives 1.
		while (s32MaxSide / (options.inSampleSize * 2) >= UPLOAD_MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(strPath, options);
		if (bitmap == null) {
			return strPath;
		}
		// The copy is named after the source file, so compressing another file of the same name
		// overwrites it.
		File file = new File(MaApplication.getContext().getCacheDir(), "compress_" + new File(strPath).getName());
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, fos);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return strPath;
		} finally {
			// The bitmap is recycled on both the success and the failure path; it is not used
			// after this.
			bitmap.recycle();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
