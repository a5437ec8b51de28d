package com.zenratro.shadows;

import com.zenratro.yuyan.ImageProc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN for the fisheye correction natives of com.zenratro.yuyan.ImageProc (in the glnk native
 * libraries). Plain: the effective image is the whole frame (its side the shorter frame side),
 * images are counters, the corrected images are as wide as that side and half as high, and the
 * corrections and view moves leave the output as it is.
 */
@Implements(value = ImageProc.class, isInAndroidSdk = false)
public class ShadowImageProc {
	private static final AtomicLong s_images = new AtomicLong();

	@Implementation
	protected static void getEffectiveRect(int[] pixels, int w, int h, int[] rect) {
		rect[0] = 0;
		rect[1] = 0;
		rect[2] = w;
		rect[3] = h;
	}

	@Implementation
	protected static int getEffectiveImgSize(int[] rect, int[] roi) {
		System.arraycopy(rect, 0, roi, 0, 4);
		return Math.max(1, Math.min(rect[2] - rect[0], rect[3] - rect[1]));
	}

	@Implementation
	protected static long getEffectiveImg(int[] pixels, int w, int h, long effImg, int[] rect, int length, int[] roi) {
		return effImg != 0 ? effImg : s_images.incrementAndGet();
	}

	@Implementation
	protected static int getPartCorImgWidth(int effectiveSize) {
		return effectiveSize;
	}

	@Implementation
	protected static int getPartCorImgHeight(int effectiveSize, float ratio) {
		return Math.max(1, effectiveSize / 2);
	}

	@Implementation
	protected static int getPartCorImgWidth2(int effectiveSize) {
		return effectiveSize;
	}

	@Implementation
	protected static int getPartCorImgHeight2(int effectiveSize, float ratio) {
		return Math.max(1, effectiveSize / 2);
	}

	@Implementation
	protected static int getAllCorWidth2(int length) {
		return length;
	}

	@Implementation
	protected static int getAllCorHeight2(int length) {
		return Math.max(1, length / 2);
	}
}
