/*
 * Sizes, centers and shows a dialog whose content is the given view.
 */
package com.util;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tech.util.ViewUtil;

/**
 * 对话框工具类
 * 
 */
public class DailogUtil {
	
	/**
	 * 设置对话框
	 * @param cameraDailog
	 *            对话框
	 * @param view
	 *            对话框内容视图
	 */
	public void setDailog(Dialog cameraDailog, View view){
		Resources resources = Resources.getSystem();
		int nDisplayWidth = resources.getDisplayMetrics().widthPixels; // 屏幕宽度
		int nDefDialogViewWidth = ViewUtil.dp2px(250);
		Window window = cameraDailog.getWindow();
		cameraDailog.setContentView(view);
		WindowManager.LayoutParams lp = window
				.getAttributes();
		// The width is the larger of half the screen and 250 dp: on a 1080-pixel screen where
		// dp2px(250) gives 750, max(540, 750) is 750.
		lp.width = Math.max(nDisplayWidth / 2, nDefDialogViewWidth);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		// A transparent window background leaves only the content view's own drawing visible.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		window.setAttributes(lp);
		cameraDailog.show();
	}
}
