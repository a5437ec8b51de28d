/*
 * Runs one fisheye dewarping session over a stream of bitmaps. init reads the first bitmap's size
 * and pixels and locates the effective lens region through ImageProc. It then allocates the native
 * image handle, the pixel buffers and two reusable output bitmaps, and sets the starting view
 * position and steps. Each frame goes through imageProc, which chooses by the two direction
 * fields, the cruise flag and the camera direction. The choice is among a still view, a full
 * correction, a manual move or a cruise move. Each path copies the frame into m_pixels, refreshes
 * the handle, updates _nx, _ny or angle, and writes into the same output bitmap, so a returned
 * bitmap is overwritten by the next frame.
 */
package com.zenratro.yuyan;

import android.graphics.Bitmap;
import android.util.Log;

public class YuYanOperate {
    private final String TAG = "YuYanOperate";

    /**
     * getInstance creates this lazily with no locking; the public constructor still allows
     * separate instances.
     */
    private static YuYanOperate mInstance = null;

    /**
     * 注释：鱼眼参数
     */
    private int[] m_pixels;
    private int[] m_rgbaDst;
    private int[] m_rgbaDstAll;//增加第二个图像缓存
    private long m_effImg = 0; // 截取有效区域图像, YuvImg;
    /**
     * Both are created in init and handed to createTable2, then unboxed into every allCorrection
     * call.
     */
    private Long m_cosTable;
    private Long m_sinTable;

    private int[] m_rect; // 原始图像中的相对于矫正图像的 四点坐标
    private int[] m_roi; // 鱼眼图像有效区域，x, y, width, height4个坐标

    /**
     * init uses the forward size functions only for CAM_DIRECTION_FORWARD; any other value gets
     * the "2" variants.
     */
    public static final int CAM_DIRECTION_DWON = 1;
    public static final int CAM_DIRECTION_FORWARD = 2;
    private int m_camDirection;

    private int m_h;
    private int m_w;
    private int m_length; // 有效区域图像大小
    private int m_corWidth; // 矫正图像width
    private int m_corHeight; // 矫正图像height
    private int m_corWidthAll; // 全局矫正图像width用于放大鱼眼图像占满全图用
    private int m_corHeightAll;//全局矫正图像height用于放大鱼眼图像占满全图用
    /**
     * Boxed so the same object can go to left and right; reversePartCorrection unboxes its current
     * value.
     */
    private Float angle; // 镜头左右偏转角度
    // 镜头转动步长
    private float angleStep;
    private int step; // 镜头像素移动步长

    private Bitmap m_corBitMap;
    private Bitmap m_corBitMapAll; //增加第二个图像bitmap

    /**
     * Starts at m_corWidth and is moved only by left2 and right2 in forward mode.
     */
    private Long _nx; // 矫正图像Y与固定线交点X




    /**
     * The flags are distinct bits, but setDirection stores one value per axis and every test uses
     * ==, so OR-ed combinations match no branch.
     */
    public static final int MOVE_DIRECTION_UP = 0x00000001;
    public static final int MOVE_DIRECTION_DOWN = 0x00000010;
    public static final int MOVE_DIRECTION_LEFT = 0x00000100;
    public static final int MOVE_DIRECTION_RIGHT = 0x00001000;

    public static final int MOVE_DIRECTION_NONE = 0x00010000;
    public static final int MOVE_DIRECTION_ALL =0x00100000;

    /**
     * The horizontal and vertical axes are held separately; setDirection keeps at most one of them
     * active unless ALL is given.
     */
    private int m_moveDirectRightOrLeft = MOVE_DIRECTION_NONE;
    private int m_moveDirectUpOrDown = MOVE_DIRECTION_NONE;

    private Long _ny; // 矫正图像X与固定线交点Y


    /**
     * These are the frame size times y2xRatio. For example, a 1280x960 frame at ratio 0.5 gives
     * my_winheight 480, so init sets _ny to 240.
     */
    private float my_winwidth;
    private float my_winheight;
    private float y2xRatio;

    private boolean m_bIsCruise;

    private boolean bIsInit;

    /**
     * LEFTRIGHT_SIZE seeds angleStep and cruiseAngleStep, and UPDOWN_SIZE seeds the pixel step.
     */
    public static final float LEFTRIGHT_SIZE=3.5f;
    public static final int UPDOWN_SIZE=25;
    public static final double Angle_SIZE=1.0;
    private float cruiseAngleStep;



    public static YuYanOperate getInstance() {
        if(mInstance==null)
            mInstance = new YuYanOperate();
        return mInstance;

    }

    public YuYanOperate() {
        m_effImg = 0;
        m_moveDirectRightOrLeft = MOVE_DIRECTION_NONE;
        m_moveDirectUpOrDown = MOVE_DIRECTION_NONE;
        bIsInit = false;
    }

    /**
     * Recomputes only the window size; _ny, the correction sizes and the buffers keep the values
     * init derived from the earlier ratio.
     */
    public void setY2xRatio(float y2xRatio) {
        this.y2xRatio = y2xRatio;
        my_winwidth = m_w * y2xRatio;
        my_winheight = m_h * y2xRatio;
    }

    /**
     * Every later frame must have this bitmap's width and height, because m_pixels and every
     * getPixels call use m_w and m_h from here.
     */
    public void init(Bitmap bitmap, Bitmap.Config config, int camDirection, float y2xRatio) {
        // Frees the handle from any earlier init before a new one is made.
        release();
        this.y2xRatio = y2xRatio;
        Log.e(TAG, "y2xRatio="+y2xRatio);
        m_camDirection = camDirection;
        m_w = bitmap.getWidth();
        m_h = bitmap.getHeight();
        my_winwidth = m_w * y2xRatio;
        my_winheight = m_h * y2xRatio;

        m_pixels = new int[m_w * m_h];
        m_rect = new int[4];
        m_roi = new int[4];
        bitmap.getPixels(m_pixels, 0, m_w, 0,0, m_w, m_h); //获取图像RGB
        // m_rect is filled first, then passed with m_roi to getEffectiveImgSize. Both arrays and
        // m_length are reused unchanged for every frame.
        ImageProc.getEffectiveRect(m_pixels, m_w, m_h, m_rect);
        m_length = ImageProc.getEffectiveImgSize(m_rect, m_roi);


        Log.e(TAG, "init m_w = " + m_w + ",m_h = " + m_h);
        // A 0 handle is passed in for the first extraction. The returned handle is kept and passed
        // back on each frame.
        m_effImg = 0;
        m_effImg = ImageProc.getEffectiveImg(m_pixels, m_w, m_h, m_effImg, m_rect, m_length, m_roi);
        // Forward and down cameras use different partial-correction sizes, but both start _nx at
        // the output width and _ny at half the window height.
        if (camDirection == CAM_DIRECTION_FORWARD) {
            m_corWidth = ImageProc.getPartCorImgWidth(m_length);
            m_corHeight = ImageProc.getPartCorImgHeight(m_length, y2xRatio);
            _nx = new Long(m_corWidth); // x轴固定线起始点
            _ny = new Long((long)(my_winheight/2)); // y轴固定线
        } else {
            m_corWidth = ImageProc.getPartCorImgWidth2(m_length);
            m_corHeight = ImageProc.getPartCorImgHeight2(m_length, y2xRatio);
            _nx = new Long(m_corWidth); // x轴固定线起始点
            _ny = new Long((long)(my_winheight/2)); // y轴固定线
        }
        // Sized to the partial output; reversePartCorrection and reversePartCorrection2 fill it,
        // and setPixels copies it into m_corBitMap.
        m_rgbaDst = new int[m_corWidth*m_corHeight];

        m_cosTable = new Long(0);
        m_sinTable = new Long(0);
        ImageProc.createTable2(m_effImg, m_cosTable, m_sinTable);
        m_corBitMap = Bitmap.createBitmap(m_corWidth, m_corHeight, config);
        //增加第二个图像
        m_corWidthAll=ImageProc.getAllCorWidth2(m_length);
        m_corHeightAll=ImageProc.getAllCorHeight2(m_length);
        m_rgbaDstAll=new int[m_corWidthAll*m_corHeightAll];
        m_corBitMapAll=Bitmap.createBitmap(m_corWidthAll,m_corHeightAll,config);


        // The starting view is angle 1.0, an angle step of 3.5 and a pixel step of 25.
        angle = new Float(1.0);  //对应的头的左右角度
        angleStep = LEFTRIGHT_SIZE;
        cruiseAngleStep =LEFTRIGHT_SIZE;
        step = UPDOWN_SIZE; //对应的头的上下，每回改变的像素数
        m_bIsCruise = false;


        Log.e(TAG, "yuyan init");
        // Set last; until then imageProc and the move and cruise paths return the input bitmap
        // unchanged.
        bIsInit = true;
    }

    /**
     * Restores the cruise angle step that imagProc_CamCruise shrinks on each horizontal frame.
     */
    public void setCruiseAngleStep(){
        cruiseAngleStep =LEFTRIGHT_SIZE;
    }

    public int getCoreHeigth(){
        return this.m_corHeight;
    }

    public int getCoreWidth(){
        return this.m_corWidth;
    }

    public int getCoreHeigthAll(){
        return this.m_corHeightAll;
    }

    public int getCoreWidthAll(){
        return this.m_corWidthAll;
    }

    public boolean isInit(){
        return bIsInit;
    }

    public void release(){
        // Zeroing the handle after releasing it stops a second call from freeing it twice.
        if (m_effImg > 0) {
            ImageProc.releaseMat(m_effImg); // 释放 鱼眼ROI resImg
            m_effImg = 0;
            Log.e(TAG, "yuyan release");
        }
    }

    /**
     * step is reset here because imagProc_CamCruise2 lowers it on every cruise frame.
     */
    public void setCruiseFlag(boolean value) {
        this.m_bIsCruise = value;
        this.step = UPDOWN_SIZE;
    }

    /**
     * Returns only the horizontal axis state.
     */
    public int getDirection(){
        return m_moveDirectRightOrLeft;
    }
    /**
     * ALL or NONE sets both axes. A single direction sets its own axis and clears the other. Any
     * other value leaves both unchanged.
     */
    public void setDirection(int direction){

        if(direction == MOVE_DIRECTION_ALL) {
            m_moveDirectRightOrLeft = MOVE_DIRECTION_ALL;
            m_moveDirectUpOrDown = MOVE_DIRECTION_ALL;
        }
        else if(direction == MOVE_DIRECTION_NONE){
            m_moveDirectRightOrLeft = MOVE_DIRECTION_NONE;
            m_moveDirectUpOrDown = MOVE_DIRECTION_NONE;
        }
        else if(direction == MOVE_DIRECTION_LEFT) {
            m_moveDirectRightOrLeft = MOVE_DIRECTION_LEFT;
            m_moveDirectUpOrDown = MOVE_DIRECTION_NONE;
        }
        else if(direction == MOVE_DIRECTION_RIGHT) {
            m_moveDirectRightOrLeft = MOVE_DIRECTION_RIGHT;
            m_moveDirectUpOrDown = MOVE_DIRECTION_NONE;
        }
        else if(direction == MOVE_DIRECTION_UP) {
            m_moveDirectUpOrDown = MOVE_DIRECTION_UP;
            m_moveDirectRightOrLeft = MOVE_DIRECTION_NONE;
        }
        else if (direction == MOVE_DIRECTION_DOWN) {
            m_moveDirectUpOrDown = MOVE_DIRECTION_DOWN;
            m_moveDirectRightOrLeft = MOVE_DIRECTION_NONE;
        }
    }

    /**
     * NONE on both axes is tested first, then ALL on both, then the camera direction with the
     * cruise flag. For example, LEFT with a forward camera and cruise off goes to
     * imagProc_CamForwardMov.
     */
    public Bitmap imageProc(Bitmap bitmap) {
        if(!bIsInit) {
            Log.e(TAG, "is not init return ");
            return bitmap;
        }

        if(m_moveDirectUpOrDown== MOVE_DIRECTION_NONE&&m_moveDirectRightOrLeft == MOVE_DIRECTION_NONE){
            return imagProcStop( bitmap);
        }
        if(m_moveDirectUpOrDown== MOVE_DIRECTION_ALL&&m_moveDirectRightOrLeft == MOVE_DIRECTION_ALL){
          return  imgProc_allCorrection( bitmap) ;
        }
        if(m_camDirection == CAM_DIRECTION_FORWARD) {
            if(m_bIsCruise)
                return cruiseCamForward(bitmap);
            return imagProc_CamForwardMov(bitmap);
        }
        else if(m_camDirection == CAM_DIRECTION_DWON) {
            if(m_bIsCruise)
                return cruiseCamDown(bitmap);
            return imagProc_CamDownMov(bitmap);
        }

        // Reached only when the camera direction is neither constant; the last corrected bitmap is
        // returned without reading this frame.
        return  m_corBitMap;

    }

    /**
     * Does the same work as imgProc_allCorrection but skips the init check.
     */
    public Bitmap imagPorcStopAll(Bitmap bitmap) {
        bitmap.getPixels(m_pixels, 0, m_w, 0,0, m_w, m_h); //获取图像RGB
        m_effImg = ImageProc.getEffectiveImg(m_pixels, m_w, m_h, m_effImg, m_rect, m_length, m_roi);
        ImageProc.allCorrection(m_effImg, m_corWidthAll, m_corHeightAll, m_rgbaDstAll, m_cosTable, m_sinTable);
        m_corBitMapAll.setPixels(m_rgbaDstAll,0,m_corWidthAll, 0, 0, m_corWidthAll,m_corHeightAll);
        return m_corBitMapAll;
    }


    /**
     * Renders the current view without moving it. Down mode uses _ny and angle, and forward mode
     * uses _nx, _ny and a direction of 1.
     */
    public Bitmap imagProcStop(Bitmap bitmap) {
        bitmap.getPixels(m_pixels, 0, m_w, 0,0, m_w, m_h); //获取图像RGB
        //ImageProc.getEffectiveImg是对输入的鱼眼图像进行位置的调整，以获取一张标准输入的图像(数据缓冲区)
        m_effImg = ImageProc.getEffectiveImg(m_pixels, m_w, m_h, m_effImg, m_rect, m_length, m_roi);
        if (m_camDirection == CAM_DIRECTION_DWON) {
            //ImageProc.reversePartCorrection将鱼眼图像转化成我们所需要的矩形图片（底部视角）
            ImageProc.reversePartCorrection(m_effImg, m_rgbaDst, _ny.intValue(), angle, y2xRatio); //针对下视角，旋转部分矫正
        }else {
            int direction = 1;
            ImageProc.reversePartCorrection2(m_effImg, m_rgbaDst, _nx.intValue(), _ny.intValue(), direction, y2xRatio);
        }
        m_corBitMap.setPixels(m_rgbaDst,0,m_corWidth, 0, 0, m_corWidth,m_corHeight);
        return m_corBitMap;
    }


    /**
     * Refreshes m_pixels and the native handle from the frame; both reverseBitmap methods read
     * that handle.
     */
    public void preProc(Bitmap bitmap) {
        bitmap.getPixels(m_pixels, 0, m_w, 0,0, m_w, m_h); //获取图像RGB
        m_effImg = ImageProc.getEffectiveImg(m_pixels, m_w, m_h, m_effImg, m_rect, m_length, m_roi);
    }
    public void reverseBitmap() {
        ImageProc.reversePartCorrection(m_effImg, m_rgbaDst, _ny.intValue(), angle, y2xRatio); //针对下视角，旋转部分矫正
        m_corBitMap.setPixels(m_rgbaDst,0,m_corWidth, 0, 0, m_corWidth,m_corHeight);
    }
    /**
     * Receives 0 after vertical or no movement and 1 after horizontal movement.
     */
    public void reverseBitmap2(int direction) {
        ImageProc.reversePartCorrection2(m_effImg, m_rgbaDst, _nx.intValue(), _ny.intValue(), direction, y2xRatio);
        m_corBitMap.setPixels(m_rgbaDst,0,m_corWidth,0, 0, m_corWidth,m_corHeight);
    }
    /**
     * 下视镜头处理
     */
    public Bitmap imagProc_CamDownMov(Bitmap bitmap) {
        if (!bIsInit)
            return bitmap;
        preProc(bitmap);
        if (m_moveDirectUpOrDown== MOVE_DIRECTION_UP) { // 上移动
            Log.e(TAG,"MOVE_DIRECTION_UP");
            ImageProc.up(_ny, step, m_length, m_corHeight, _ny.intValue());
        } else if (m_moveDirectUpOrDown== MOVE_DIRECTION_DOWN) {  // 下移动
            Log.e(TAG,"MOVE_DIRECTION_DOWN");
            ImageProc.down(_ny, step, _ny.intValue());
        } else if (m_moveDirectRightOrLeft== MOVE_DIRECTION_LEFT) {  // 左移动
            Log.e(TAG, "MOVE_DIRECTION_LEFT angle = " + angle + ",angleStep = " + angleStep);
            ImageProc.left(angle, angleStep, angle);
        } else if (m_moveDirectRightOrLeft== MOVE_DIRECTION_RIGHT) {  // 右移动
            Log.e(TAG, "MOVE_DIRECTION_RIGHT angle = " + angle + ",angleStep = " + angleStep);
            ImageProc.right(angle, angleStep, angle);
        }
        reverseBitmap();
        return m_corBitMap;
    }
    /**
     * 前视镜头处理
     */
    public Bitmap imagProc_CamForwardMov(Bitmap bitmap) {
        if (!bIsInit)
            return bitmap;

        preProc(bitmap);
        int dir = 1;
        if (m_moveDirectUpOrDown== MOVE_DIRECTION_UP) { // 上移动
            ImageProc.up2(_ny, step, m_length, m_corHeight, _ny.intValue());
            dir = 0;
        } else if (m_moveDirectUpOrDown== MOVE_DIRECTION_DOWN) {  // 下移动
            ImageProc.down2(_ny, step, _ny.intValue());
            dir = 0;
        } else if (m_moveDirectRightOrLeft== MOVE_DIRECTION_LEFT) {  // 左移动
            ImageProc.left2(_nx, step, m_length, m_corWidth, _nx.intValue());
        } else if (m_moveDirectRightOrLeft== MOVE_DIRECTION_RIGHT) {
            Log.e(TAG, "imagProc_CamMov2 MOVE_DIRECTION_RIGHT");
            ImageProc.right2(_nx, step, _nx.intValue());
        } else {
            dir = 0;
        }
        reverseBitmap2(dir);
        return m_corBitMap;
    }

    /**
     * 巡航状态下的 下视镜头处理
     */
    public void imagProc_CamCruise(Bitmap bitmap) {
        if (!bIsInit)
        {
            return;
        }
        if (m_moveDirectUpOrDown == MOVE_DIRECTION_UP) { // 上移动
            ImageProc.up(_ny, step, m_length, m_corHeight, _ny.intValue());
        } else if (m_moveDirectUpOrDown == MOVE_DIRECTION_DOWN) {  // 下移动
            ImageProc.down(_ny, step, _ny.intValue());
        } else {  // 左右移动
            if (m_moveDirectRightOrLeft == MOVE_DIRECTION_LEFT) {  // 左移动
                ImageProc.left(angle, cruiseAngleStep, angle);
                if(cruiseAngleStep>1.85)
                cruiseAngleStep -= 0.02;
            } else if(m_moveDirectRightOrLeft == MOVE_DIRECTION_RIGHT){  // 右移动
                ImageProc.right(angle, cruiseAngleStep, angle);
                if(cruiseAngleStep>1.85)
                cruiseAngleStep -= 0.02;
            }
        }
    }


    /**
     * 巡航状态下的 下视镜头处理
     */
    public Bitmap cruiseCamDown(Bitmap bitmap) {
        if (!bIsInit)
        {
            return bitmap;
        }
        Log.e(TAG, "cruiseCamDown");
        preProc(bitmap);
        imagProc_CamCruise(bitmap);
        reverseBitmap();
        return m_corBitMap;
    }

    /**
     * Returns -1 before init, 1 after a horizontal move, and 0 otherwise. A 0 result from the
     * native move flips that axis's direction so the view bounces back. step drops by 1 per frame
     * down to 15, so from 25 it reaches 15 after 10 frames.
     */
    public int imagProc_CamCruise2(Bitmap bitmap) {
        int dir = -1;
        if (!bIsInit)
        {
            return dir;
        }
        dir = 0;

        if (m_moveDirectUpOrDown == MOVE_DIRECTION_UP) { // 上移动
            int result = ImageProc.up2(_ny, step, m_length, m_corHeight, _ny.intValue());
            if(result == 0) // at boundary, change move direction;
                m_moveDirectUpOrDown = MOVE_DIRECTION_DOWN;
            if(step>15)
                step--;
        } else if (m_moveDirectUpOrDown == MOVE_DIRECTION_DOWN) {  // 下移动
            int result = ImageProc.down2(_ny, step, _ny.intValue());
            if(result == 0)
                m_moveDirectUpOrDown = MOVE_DIRECTION_UP;
            if(step>15)
                step--;
        } else {  // 左右移动
            if (m_moveDirectRightOrLeft == MOVE_DIRECTION_LEFT) {  // 左移动
                dir = 1;
                int result = ImageProc.left2(_nx, step, m_length, m_corWidth, _nx.intValue());
                if(result == 0)
                    m_moveDirectRightOrLeft = MOVE_DIRECTION_RIGHT;
                if(step>15)
                    step--;
            } else if(m_moveDirectRightOrLeft == MOVE_DIRECTION_RIGHT){  // 右移动
                dir = 1;
                int result = ImageProc.right2(_nx, step, _nx.intValue());
                if(result == 0)
                    m_moveDirectRightOrLeft = MOVE_DIRECTION_LEFT;
                if(step>15)
                    step--;
            }
        }

        return dir;
    }

    /**
     * The returned dir selects the render mode for reverseBitmap2, as in manual forward moves.
     */
    public Bitmap cruiseCamForward(Bitmap bitmap){
        if (!bIsInit)
            return bitmap;
        preProc(bitmap);
        int dir = imagProc_CamCruise2(bitmap);
        if(dir>=0){
            reverseBitmap2(dir);
            return m_corBitMap;
        }
        return bitmap;
    }



    /**
     * Dewarps the whole effective region into the full-size buffer and bitmap. It ignores _nx, _ny
     * and angle.
     */
    public Bitmap imgProc_allCorrection(Bitmap bitmap){
        if(!isInit()){
            return bitmap;
        }
        bitmap.getPixels(m_pixels, 0, m_w, 0,0, m_w, m_h); //获取图像RGB
        m_effImg = ImageProc.getEffectiveImg(m_pixels, m_w, m_h, m_effImg, m_rect, m_length, m_roi);

        ImageProc.allCorrection(m_effImg, m_corWidthAll, m_corHeightAll, m_rgbaDstAll, m_cosTable, m_sinTable);
        m_corBitMapAll.setPixels(m_rgbaDstAll,0,m_corWidthAll,0, 0, m_corWidthAll,m_corHeightAll);

        return m_corBitMapAll;
    }


}
