/*
 * View helpers that attach click or long-click listeners by id, read screen size, convert between
 * dp and px, and make a grayscale copy of a bitmap. Size and density values come from the
 * application context returned by MaApplication.getContext().
 */
package com.tech.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.MaApplication;

/**
 * View设置监听工具类
 */
public class ViewUtil {

    /**
     * 创建控件并添加点击事件监听
     */
    public static View setViewListener(View v, View.OnClickListener OnClickListener) {
        // Returns the same view it was given, so callers can chain calls.
        v.setOnClickListener(OnClickListener);

        return v;
    }

    /**
     * 创建控件并添加点击事件监听
     */
    public static View setViewListener(Activity act, int id, View.OnClickListener OnClickListener) {
        // A missing id makes findViewById return null, so the next line throws
        // NullPointerException.
        View view = act.findViewById(id);
        view.setOnClickListener(OnClickListener);

        return view;
    }

    /**
     * 创建控件并添加点击事件监听
     */
    public static View setViewListener(View act, int id, View.OnClickListener OnClickListener) {
        View view = act.findViewById(id);
        view.setOnClickListener(OnClickListener);

        return view;
    }

    /**
     * 创建控件并添加长按事件监听
     */
    public static View setViewLongListener(Activity act, int id, View.OnLongClickListener onLongClickListener) {
        View view = act.findViewById(id);
        view.setOnLongClickListener(onLongClickListener);

        return view;
    }

    /**
     * 获取手机屏幕宽度
     *
     * @return 屏幕宽度
     */
    @SuppressWarnings("deprecation")
    public static int getWindowWidth() {
        WindowManager wm = (WindowManager) MaApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the metrics of the default display. Only the width is returned here, and
        // only the height in getWindowHeight.
        wm.getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    /**
     * 获取窗口的高度
     *
     * @return 窗口的高度
     */
    public static int getWindowHeight() {
        WindowManager wm = (WindowManager) MaApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

    /**
     * 根据手机的分辨率从 dp(设备独立像素) 的单位转成为 px(像素)
     *
     * @param dpValue dp值
     * @return 转换后的 px 值
     */
    public static int dp2px(int dpValue) {
        final float scale = MaApplication.getContext().getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds positive results half up. At density 1.5, 3dp
        // gives 4.5+0.5 = 5px, and at 2.0, 10dp gives 20px. Negative results are truncated toward
        // zero instead: -3dp at 1.5 gives -4.0, so -4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位转成为 dp(设备独立像素)
     *
     * @param pxValue px值
     * @return 转换后的 dp 值
     */
    public static int px2dp(int pxValue) {
        final float scale = MaApplication.getContext().getResources().getDisplayMetrics().density;

        // The inverse of dp2px with the same rounding: 45px at density 1.5 gives 30+0.5, so 30dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取显示宽高
     * @param activity activity实例
     * @return 屏幕宽高，0 宽，1 高
     */
    public static int[] getScreenDisplay(Context activity) {
        // Any Context is accepted. Its window service supplies the default display, and the result
        // holds width at index 0 and height at index 1.
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth  = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        int[] arrSize = {screenWidth, screenHeight};
        return arrSize;
    }

    /** 
     * 使用 android.graphics.ColorMatrix 去除饱和度，得到灰度图
     */
    public static Bitmap toGrayScale(Bitmap bmpOriginal) {
        // A null bitmap is returned unchanged as null, with no new bitmap created.
        if (null == bmpOriginal) {
            return bmpOriginal;
        }

        Paint paint = new Paint();
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();
        // The copy has the same width and height as the original but uses 4 bits per channel. The
        // original is left as it was, and the caller owns both bitmaps.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmpGrayscale);
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 makes the color matrix map each pixel to a gray level, and drawing through
        // the paint applies it.
        cm.setSaturation(0);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(colorFilter);
        canvas.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }
}
