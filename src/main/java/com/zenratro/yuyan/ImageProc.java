/*
 * Declares the static native entry points behind fisheye dewarping. They find the lens's effective
 * rectangle, copy that region into a native image held as a long handle, and size and fill partial
 * or full correction output into int RGBA arrays. They also shift the view and free the handle.
 * Several methods take boxed Long or Float objects where others take primitives. YuYanOperate
 * keeps those same objects and passes them again or reads them afterwards, so the object instance
 * matters and not just its value.
 */
package com.zenratro.yuyan;

public class ImageProc {
    // 创建鱼眼图像相关需要的   一次性的数据表
    public static native void createTable(long effImg, Long cosTable, Long sinTable);

    /**
     * YuYanOperate calls this variant with two Long objects set to 0. It later unboxes the same
     * objects as the table arguments of allCorrection.
     */
    public static native void createTable2(long effImg, Long cosTable, Long sinTable);
    // 鱼眼图像部分矫正
    public static native void reversePartCorrection(long effImg, int[] rgbaVertical, int _ny, float _angle, float _ratio);

    public static native void reversePartCorrection2(long effImg, int[] rgbaVertical, int _nx, int _ny, int width, float _ratio);

    // ROI图像截取
    public static native long getEffectiveImg(int[] pixels, int w, int h, long effImg, int[] rect, int length, int[] roi);

    // 释放内存
    public static native void releaseMat(long effImg);

    // 获取裁剪图像宽、高
    public static native int getPartCorImgWidth(int effectiveSize);

    public static native int getPartCorImgHeight(int effectiveSize, float _ratio);

    public static native int getPartCorImgWidth2(int effectiveSize);

    public static native int getPartCorImgHeight2(int effectiveSize, float _ratio);

    // 全局矫正
    public static native void allCorrection(long effectImg, int allCorWidth, int allCorHeight, int[] rgbaDst, long cosTable, long sinTable);

    public static native int getAllCorWidth(int length);

    public static native int getAllCorHeight(int length);

    // 两个鱼眼拼接图像矫正
    public static native void twoFishCorrection(int[] pixels, int full_width, int full_height, int[] rgbaDst,
                                                long cosTable, long sinTable, Long effImg, int[] rect, int[] roi, int length, boolean bLeft);

    public static native void twoFishCreateTable(int[] pixels, int length, Long cosTable, Long sinTable, boolean bLeft);

    // 获取圆形鱼眼外接矩形的坐标
    public static native void twoFishCircleRect(int[] pixels, int[] rect, Integer width, int new_width, int w, int h, int left, int top, int right, int bottom, float y2xRatio);

    // 获取两个鱼眼拼接图像截取宽、高
    public static native int get2FishWidth(int[] rect, int maxLength);

    public static native int get2FishHeight(int[] rect, int maxLength);

    public static native int getAllCorWidth2(int length);

    public static native int getAllCorHeight2(int length);

    // 视角移动
    public static native int up(Long ny, int step, int length, int corHeight, int ny2);

    public static native int down(Long ny2, int step, int ny3);

    public static native int left(Float a, float step, float a2);

    public static native int right(Float a, float step, float a2);

    public static native int up2(Long ny, int step, int length, int corHeight, int ny2);

    public static native int down2(Long ny2, int step, int ny3);

    public static native int left2(Long ny, int step, int length, int corHeight, int ny2);

    public static native int right2(Long ny2, int step, int ny3);

    public static native void priLong(Long ll);

    public static native int getEffectiveImgSize(int[] rect, int[] roi);

    /**
     * Fills the four-int rect, which YuYanOperate then passes to getEffectiveImgSize.
     */
    public static native void getEffectiveRect(int[] pixels, int w, int h, int[] rect);
}
