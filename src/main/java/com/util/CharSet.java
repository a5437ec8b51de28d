package com.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Bitmap font for the text that com.view.YuvDraw writes into video frames, covering the
 * printable ASCII characters 0x20..0x7E.
 * <p>
 * Layout of TimeNewRoman, one byte value per entry: entry 7 is the glyph height h; from entry 8,
 * four entries per character (code - 0x20): the code, the glyph width w, and the offset of its
 * data, low byte then high byte. The data of a glyph is h rows of ((w - 1) / 8 + 1) bytes, the
 * most significant bit being the leftmost pixel. The glyphs are drawn once from the serif system
 * font.
 */
public class CharSet {
	private static final int FIRST_CHAR = 0x20;
	private static final int CHAR_COUNT = 0x7F - FIRST_CHAR;
	private static final int GLYPH_HEIGHT = 16;

	public static final int[] TimeNewRoman = buildFont();

	private static int[] buildFont() {
		Paint paint = new Paint();
		paint.setAntiAlias(false);
		paint.setTypeface(Typeface.SERIF);
		paint.setColor(Color.WHITE);
		paint.setTextSize(GLYPH_HEIGHT - 2);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Centres the ascent-to-descent box in the 16 rows. Ascent is negative, so subtracting it
		// moves the baseline down by the ascent height.
		float fBaseline = (GLYPH_HEIGHT - (fm.descent - fm.ascent)) / 2 - fm.ascent;

		int[] widths = new int[CHAR_COUNT];
		int s32DataLen = 0;
		for (int c = 0; c < CHAR_COUNT; c++) {
			// At least 1 so that a glyph with no advance still gets a valid bitmap and one byte
			// per row.
			widths[c] = Math.max(1, (int) Math.ceil(paint.measureText(String.valueOf((char) (c + FIRST_CHAR)))));
			// For example, a width of 9 needs 2 bytes per row, so 32 bytes for the glyph.
			s32DataLen += GLYPH_HEIGHT * (((widths[c] - 1) / 8) + 1);
		}

		int s32Header = 8 + CHAR_COUNT * 4;
		int[] font = new int[s32Header + s32DataLen];
		// Entries 0..6 are left 0; only entry 7 and the table after it are set.
		font[7] = GLYPH_HEIGHT;
		int s32Offset = s32Header;
		for (int c = 0; c < CHAR_COUNT; c++) {
			int w = widths[c];
			int mw = ((w - 1) / 8) + 1;
			font[8 + c * 4] = c + FIRST_CHAR;
			font[9 + c * 4] = w;
			font[10 + c * 4] = s32Offset & 0xFF;
			// The offset is stored in two bytes, so all glyph data must start below 65536.
			font[11 + c * 4] = (s32Offset >> 8) & 0xFF;

			Bitmap bitmap = Bitmap.createBitmap(w, GLYPH_HEIGHT, Bitmap.Config.ARGB_8888);
			new Canvas(bitmap).drawText(String.valueOf((char) (c + FIRST_CHAR)), 0, fBaseline, paint);
			for (int y = 0; y < GLYPH_HEIGHT; y++) {
				for (int x = 0; x < w; x++) {
					// Anti-aliasing is off, so pixels are mostly fully set or clear; alpha above
					// half counts as ink.
					if (Color.alpha(bitmap.getPixel(x, y)) > 0x7F) {
						font[s32Offset + y * mw + x / 8] |= 0x80 >> (x % 8);
					}
				}
			}
			bitmap.recycle();
			s32Offset += GLYPH_HEIGHT * mw;
		}
		return font;
	}
}
