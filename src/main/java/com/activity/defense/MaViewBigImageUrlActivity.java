/*
 * Shows a remote image, whose URL comes in the "IT_DATA_KEY" extra, by decoding the file that
 * xUtils BitmapUtils holds for that URL in its disk cache. The image is fitted to the window
 * width, or to the available height if too tall, and centred above a 62 dp strip at the bottom.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;

import com.lidroid.xutils.BitmapUtils;
import com.dravilia.R;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.util.BitmapUtil;
import com.view.BaseDragZoomImageView;

public class MaViewBigImageUrlActivity extends MaBaseActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		
		setContentView(R.layout.activity_view_big_image);
		setBackButton();

		Intent intent = getIntent();
		String strURL = intent.getStringExtra("IT_DATA_KEY");
		BaseDragZoomImageView ivView = (BaseDragZoomImageView) findViewById(R.id.iv_local_shot_screen);
		BitmapUtils utils = new BitmapUtils(this);
		// Reads the cached file for the URL, with no network fetch here, and fits it to the window
		// width.
		Bitmap bm = BitmapUtil.setImgSize(BitmapFactory.decodeFile(utils.getBitmapFileFromDiskCache(strURL).getPath()), ViewUtil.getWindowWidth(), 0);
		int s32Bottom = ViewUtil.dp2px(62);
		int s32Height = ViewUtil.getWindowHeight() - s32Bottom;
		if (bm.getHeight() > s32Height) {
			// When too tall, the same cached file is decoded a second time and fitted to the
			// available height with width 0.
			bm = BitmapUtil.setImgSize(BitmapFactory.decodeFile(utils.getBitmapFileFromDiskCache(strURL).getPath()), 0, s32Height);
		}
		ivView.setImageBitmap(bm);

		Matrix matrix = ivView.getImageMatrix();
		int s32TranslateX = (ViewUtil.getWindowWidth() - bm.getWidth()) / 2;
		// For example, a 1920 px window where 62 dp is 186 px leaves 1734 px; a 1500 px high
		// bitmap is then shifted down (1734 - 1500) / 2 = 117 px.
		int s32TranslateY = (s32Height - bm.getHeight()) / 2;
		// 将图片移到可用区域的中央
		matrix.postTranslate(s32TranslateX, s32TranslateY);
		ivView.setImageMatrix(matrix);
	}
}
