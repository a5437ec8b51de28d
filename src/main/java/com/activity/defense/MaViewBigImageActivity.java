/*
 * Shows a local image file, named by the "IT_DATA_KEY" extra, in a drag-and-zoom view. The image
 * is sized to the window and centred in the height left above a 62 dp strip at the bottom.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;

import com.dravilia.R;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.util.BitmapUtil;
import com.view.BaseDragZoomImageView;

public class MaViewBigImageActivity extends MaBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		
		setContentView(R.layout.activity_view_big_image);
		setBackButton();

		Intent intent = getIntent();
		String strFileName = intent.getStringExtra("IT_DATA_KEY");
		BaseDragZoomImageView ivView = (BaseDragZoomImageView) findViewById(R.id.iv_local_shot_screen);
		// The first pass fits the bitmap to the window width, with 0 passed for the height.
		Bitmap bm = BitmapUtil.setImgSize(BitmapFactory.decodeFile(strFileName), ViewUtil.getWindowWidth(), 0);
		int s32Bottom = ViewUtil.dp2px(62);
		int s32Height = ViewUtil.getWindowHeight() - s32Bottom;
		// If that width-fitted image is taller than the available height, the file is decoded
		// again and fitted to the height instead.
		if (bm.getHeight() > s32Height) {
			bm = BitmapUtil.setImgSize(BitmapFactory.decodeFile(strFileName), 0, s32Height);
		}
		ivView.setImageBitmap(bm);

		Matrix matrix = ivView.getImageMatrix();
		// For example, a 1080 px window and a 1000 px bitmap give a shift of 40 px. A bitmap wider
		// than the window gives a negative shift.
		int s32TranslateX = (ViewUtil.getWindowWidth() - bm.getWidth()) / 2;
		int s32TranslateY = (s32Height - bm.getHeight()) / 2;
		// 将图片移到可用区域的中央
		matrix.postTranslate(s32TranslateX, s32TranslateY);
		ivView.setImageMatrix(matrix);
	}
}
