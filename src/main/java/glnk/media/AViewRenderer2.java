/*
 * Displays decoded video frames in an AView by drawing a bitmap that native code fills. Native
 * code asks for that bitmap through prepareBitmap, signals new frames through postRender and sends
 * size events through postEventFromNative, each time via the WeakReference given to native_setup.
 * postRender invalidates the view, and onRender then wipes the canvas, locks the bitmap natively,
 * draws it with the current matrix and unlocks it. A byte-array monitor guards the bitmap swap and
 * the lock counter. The static isRefreshData flag decides whether a test bitmap stands in before
 * the first real frame.
 */
package glnk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zenratro.yuyan.YuYanOperate;

import java.lang.ref.WeakReference;

/**
 * Renderer for AView, This renderer uses a transparent View as
 * A "PlaceHolder" to display the video frame
 */
public final class AViewRenderer2 extends VideoRenderer {

    private static final String TAG = "AViewRenderer-java";
    private static String TAG_LOG = "AViewRenderer-Java";
    /**
     * When null, clearScreen and postRender skip invalidation, so nothing is redrawn through this
     * renderer.
     */
    private AView mView = null;
    /**
     * Frame bitmap shared with native code; replaced in onPrepareBitmap, recycled and nulled in
     * release.
     */
    private Bitmap mCanvasBitmap = null;
    private Context mContext = null;
    /**
     * This field set by native code.
     */
    private long mNativeContext;
    /**
     * Runs native events on the constructor's looper thread; if it is null, postEventFromNative
     * drops every event.
     */
    private EventHandler mEventHandler = null;
    /**
     * Set by clearScreen and stop; the next onRender paints black, resets it and skips the frame.
     */
    private boolean isClearScreen = false;
    /**
     * Transform applied to every frame draw; starts as identity and is replaced by setMatrix or
     * matrixChangeTo.
     */
    private Matrix matrix = new Matrix();
    private Paint mPaint = new Paint();
    /**
     * Wipes the whole canvas to transparent at the start of onRender.
     */
    private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private PorterDuffXfermode dstoverMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    /**
     * Clears no flags and adds anti-aliasing and bitmap filtering to every draw on the canvas.
     */
    private PaintFlagsDrawFilter paintFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Zero-length array used only as a monitor for the bitmap swap and the lock counter.
     */
    private byte[] lock = new byte[0];
    private int rendererLocker = 0;
    /**
     * Holds the last canvas passed to onRender after that call returns.
     */
    public Canvas mCanvas = null;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    /**
     * Static, so every renderer shares it: false until any postRender call, and each constructor
     * resets it to false.
     */
    private static boolean isRefreshData;
    private boolean threadstar;
    private boolean bIsRunning;
    private Bitmap testbitmap;
    private int MODE = MODE_DEFAULT;
    public final static int MODE_DEFAULT = 1;// 默认模式正常解码.
    public final static int MODE_TEST = 2;// 测试模式,设置testbitmap 去绘图.
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Message code that EventHandler accepts and ignores.
     */
    private final static int SURFACE_RENDER = 1;
    /**
     * Message code that EventHandler forwards, with arg1 and arg2, to the size listener.
     */
    private final static int SURFACE_SET_VIDEO_SIZE = 5;
    /**
     * Last size requested by native code, recorded even if the allocation then fails.
     */
    private int m_w = 0;
    private int m_h = 0;

    //===============缩放和移动偏移值===============//
    public boolean iscenter;//是否中心;
    public boolean fillview;//填充;
    public int translateX;//平移X
    public int translateY;

    private long lasttime;

    public void setMODE(int mode) {
        MODE = mode;
    }

    public int getMODE() {
        return MODE;
    }

    /**
     * Stores the canvas size and updates the height/width ratio.
     *
     * @param w 窗口宽
     * @param h 窗口高
     */
    public void onLayoutchange(int w, int h) {
        this.canvasWidth = w;
        this.canvasHeight = h;
        // Passes height over width as a float, e.g. w 1080 and h 1920 give about 1.78; the 1.0f
        // forces float division, so w 0 yields Infinity, or NaN if h is also 0, and never an
        // exception.
        YuYanOperate.getInstance().setY2xRatio(h / (w * 1.0f));
    }


    /**
     * Create a renderer binding to aview
     *
     * @param context context
     * @param view    aview
     */
    public AViewRenderer2(Context context, AView view) {
        super();
        mContext = context;
        mView = view;
        // A null view is accepted; the renderer then only skips attaching itself.
        if (mView != null) {
            mView.setAViewRender2(this);
        }

        /*
         * Use the current thread's looper, falling back to the main looper.
         */
        Looper looper;
        // Handler messages run on the creating thread if it has a looper, otherwise on the main
        // thread.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
        mPaint.setAntiAlias(true);
        matrix.reset();
        rendererLocker = 0;
        // Resets the shared flag, so the test bitmap is shown again until this renderer's first
        // postRender.
        isRefreshData = false;
        bIsRunning = true;
        mCanvas = null;
        // Native code gets a WeakReference rather than this, so the static callbacks see null from
        // get() once the renderer is collected.
        native_setup(new WeakReference<AViewRenderer2>(this));
    }

    public void setTestBitmap(Bitmap testbitmap) {
        this.testbitmap = testbitmap;
    }

    /**
     * Draws one frame. For example, in MODE_DEFAULT with no frame posted yet and a test bitmap
     * set, the test bitmap is drawn; after postRender, mCanvasBitmap is drawn, and nothing is
     * drawn if it is null. Any exception is printed and swallowed.
     */
    protected void onRender(Canvas canvas) {
        lasttime = System.currentTimeMillis();
        if (System.currentTimeMillis() - lasttime > 150) {
            System.gc();
        }
        mCanvas = canvas;
        try {
            mPaint.setXfermode(clearMode);
            canvas.drawPaint(mPaint);
            mPaint.setXfermode(dstoverMode);
            canvas.setDrawFilter(paintFilter);
            // A pending clear paints black and returns before the native lock, so no frame appears
            // in that pass.
            if (isClearScreen) {
                canvas.drawColor(Color.BLACK);
                isClearScreen = false;
                return;
            }

            /*
             * The bitmap is locked in native code while it is drawn.
             */
            if (nativeLockRender() < 0) {
                return;
            }
            Bitmap drawBitmap = mCanvasBitmap;
            if (!isRefreshData && testbitmap != null) {
                drawBitmap = testbitmap;
            }
            // In any mode other than MODE_DEFAULT, a null frame bitmap also falls back to the test
            // bitmap, even after frames have arrived.
            if (MODE != MODE_DEFAULT && drawBitmap == null && testbitmap != null) {
                drawBitmap = testbitmap;
            }
            try {
                if (drawBitmap != null) {
                    canvas.drawBitmap(drawBitmap, getMatrix(), null);
                }
            } finally {
                // Always released, even when drawBitmap throws.
                nativeUnlockRender();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the matrix object that was held before, not a copy, and installs m in its place.
     */
    public Matrix matrixChangeTo(Matrix m) {
        Matrix tempm = getMatrix();
        setMatrix(m);
        return tempm;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix m) {
        // Keeps the caller's reference, so later changes to m affect the frames drawn after them.
        matrix = m;
        Log.e("AViewRender", "setMatrix +++++=");
    }

    /**
     * Called through prepareBitmap. Widths or heights under 1 return null and keep the current
     * bitmap; otherwise a new RGB_565 bitmap replaces it, e.g. 640 by 480 sets m_w 640 and m_h
     * 480.
     */
    private Bitmap onPrepareBitmap(int w, int h) {
        if (w < 1 || h < 1) {
            return null;
        }
        m_w = w;
        m_h = h;
        Bitmap mNewBitmap = Bitmap.createBitmap(w, h,
                Bitmap.Config.RGB_565);
        if (mNewBitmap == null) {
            return null;
        }
        try {
            // The old bitmap is recycled and replaced while holding the monitor that lockRenderer
            // and unlockRenderer also use.
            synchronized (lock) {
                onReleaseBitmap(mCanvasBitmap);
                mCanvasBitmap = mNewBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCanvasBitmap;
    }

    private void onReleaseBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public void clearScreen() {
        // onRender reads the flag on its next pass; postInvalidate asks for that pass from any
        // thread.
        isClearScreen = true;
        if (mView != null) {
            mView.postInvalidate();
        }
    }

    /**
     * Increments the renderer lock count.
     */
    int lockRenderer() {
        synchronized (lock) {
            // Returns the count after the increment; the monitor keeps it from racing with
            // unlockRenderer and release.
            return (++rendererLocker);
        }
    }

    /**
     * Decrements the renderer lock count, paired with lockRenderer().
     */
    int unlockRenderer() {
        synchronized (lock) {
            return (--rendererLocker);
        }
    }

    @Override
    public boolean isSupportYuyan() {
        return false;
    }

    @Override
    public Bitmap getFrame() {
        // Returns null when no frame exists, otherwise the result of Bitmap.createBitmap, or null
        // if that throws.
        if (mCanvasBitmap == null) {
            return null;
        } else {
            Bitmap bitmap = null;
            try {
                bitmap = Bitmap.createBitmap(mCanvasBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }

    @Override
    public int start() {

        // Cancels any pending clear so frames draw again, then starts native rendering; the result
        // is always 0.
        isClearScreen = false;
        native_start();
        return 0;
    }

    @Override
    public void stop() {
        // Does not invalidate the view, so the black screen appears at the next redraw.
        isClearScreen = true;
    }

    @Override
    public void release() {
        synchronized (lock) {
            // Forces the counter to -1, whatever lockRenderer calls are still outstanding.
            rendererLocker = -1;
        }
        if (mCanvasBitmap != null) {
            mCanvasBitmap.recycle();
            mCanvasBitmap = null;
        }
        native_release();
    }

    @Override
    public AView getView() {
        return mView;
    }

    @Override
    public void drawData(byte[] bytBuffer, int iLength, int iTimeStamp) {
        // The base class sees each buffer first, then it goes to native code.
        super.drawData(bytBuffer, iLength, iTimeStamp);
        native_drawData(bytBuffer, iLength, iTimeStamp);
    }

    @Override
    public final native int getVideoWidth();

    @Override
    public final native int getVideoHeight();

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    private final native void native_start();

    private final native void native_release();

    private final native void native_setup(Object weak_this);

    /**
     * Locks the render bitmap in native code.
     */
    private final native int nativeLockRender();

    private final native void nativeUnlockRender();

    private final native void native_drawData(byte[] bytBuffer, int iLength, int iTimeStamp);

    public interface InvalidateCallBack {
        public void invalidate();
    }

    @Override
    int setPlayerRenderer(long playerRef) {
        return 0;
    }

    /**
     * Called from native code
     */
    private static Bitmap prepareBitmap(Object weakRenderer, int w, int h) {
        // A collected renderer yields null here, and the request returns null without allocating.
        AViewRenderer2 aViewRenderer = (AViewRenderer2) ((WeakReference) weakRenderer).get();
        if (aViewRenderer == null) {
            return null;
        }
        return aViewRenderer.onPrepareBitmap(w, h);
    }

    /**
     * Called from native code
     */
    private static void releaseBitmap(Object weakRenderer, Bitmap bitmap) {
        AViewRenderer2 aViewRenderer = (AViewRenderer2) ((WeakReference) weakRenderer).get();
        if (aViewRenderer == null) {
            return;
        }
        aViewRenderer.onReleaseBitmap(bitmap);
    }

    /**
     * Called from native code
     */
    private static void postRender(Object weakRenderer, Bitmap bitmap) {
        AViewRenderer2 aViewRenderer = (AViewRenderer2) ((WeakReference) weakRenderer).get();
        if (aViewRenderer == null) {
            return;
        }
        // Shared flag: the first real frame ends the test-bitmap fallback in MODE_DEFAULT for
        // every renderer.
        if (!isRefreshData) {
            isRefreshData = true;
        }
        if (aViewRenderer.mView != null) {
            // Only schedules onRender on the view's thread; no drawing happens here.
            aViewRenderer.mView.postInvalidate();
        }
    }

    /**
     * Called from native code when an interesting event happens. This method just uses the
     * EventHandler system to post the event back to the handler's thread. A weak reference to
     * the renderer is used so that the native code is safe from the object disappearing
     * from underneath it. (This is the cookie passed to native_setup().)
     */
    private static void postEventFromNative(Object weakRenderer, int what, int arg1, int arg2, Object obj) {
        AViewRenderer2 aViewRenderer = (AViewRenderer2) ((WeakReference) weakRenderer).get();
        if (aViewRenderer == null) {
            return;
        }
        if (aViewRenderer.mEventHandler != null) {
            // The event is queued and handled later on the handler's looper thread.
            Message m = aViewRenderer.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            aViewRenderer.mEventHandler.sendMessage(m);
        }
    }

    /**
     * Handles events posted from native code.
     */
    private class EventHandler extends Handler {
        private AViewRenderer2 mRender;

        public EventHandler(AViewRenderer2 render, Looper looper) {
            super(looper);
            mRender = render;
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the native context is 0, queued events are logged and dropped.
            if (mRender.mNativeContext == 0) {
                Log.w(TAG_LOG, "AViewRenderer went away with unhandled events");
                return;
            }
            switch (msg.what) {
                case SURFACE_RENDER:
                    break;
                case SURFACE_SET_VIDEO_SIZE:
                    if (mOnVideoSizeChangedListener != null) {
                        mOnVideoSizeChangedListener.onVideoSizeChanged(mRender, msg.arg1, msg.arg2);
                    }
                    break;

                default:
                    // Unknown codes are only logged.
                    Log.e(TAG_LOG, "Unknown message type " + msg.what);
            }
        }
    }
}
