/*
 * Renders native video frames into an AView by drawing from that view's onDraw. The constructor
 * attaches this renderer to the view and gives native_setup a weak reference, which the private
 * static callbacks cast back, doing nothing once it is collected. prepareBitmap swaps in a new
 * RGB_565 frame bitmap, postRender records that data has arrived and posts an invalidate, and
 * onRender then draws mCanvasBitmap under the native render lock. A caller-supplied test bitmap is
 * drawn until data arrives, and swapping or releasing never recycles it. YUV and RGB data
 * callbacks and size events are forwarded to the registered listeners.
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
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zenratro.yuyan.YuYanOperate;

import java.lang.ref.WeakReference;

/**
 * 
 * @ClassName:AViewRenderer
 * @Description: View 渲染器
 */
public final class AViewRenderer extends VideoRenderer {

	public boolean iscenter= false;
	public boolean fillview;
	public boolean isflashYuyan;
	 public static final int MODE_DEFAULT = 1;
	 public static final int MODE_TEST = 2;
	public static final int CB_DATA_TYPE_YUV = 1;
    public static final int CB_DATA_TYPE_RGB = 2;
	 

	public int translateX = 0;
    public int translateY = 0;
    private InvalidateImgCallback invalidateCallBack;
    /**
     * Static, so every instance shares it. Each constructor resets it, and the first postRender
     * sets it, which ends the test-bitmap substitution in onRender.
     */
    private static boolean isRefreshData = false;
	/**
	 * 屏幕刷新
	 */
    private static final int SURFACE_RENDER = 1; 
    
    private static final String TAG = "AViewRenderer-java";
    
    /**
     * 设置视频尺寸 
     */
    private static final int SURFACE_SET_VIDEO_SIZE = 5; 
    
    /**
     * log 输出TAG
     */
    private static String TAG_LOG = "AViewRenderer-Java";
    
    /**
     * 由native层使用的上下文
     */
    private long mNativeContext;
    private AView mView = null;
    
    /**
     * 画屏
     * mCanvasBitmap为渲染bitmap 
     */
    private Bitmap mCanvasBitmap = null;

    /**
     * Set by setTestBitmap. It is drawn before any frame is posted and, outside MODE_DEFAULT,
     * whenever no frame bitmap exists.
     */
    private Bitmap testbitmap;
    private Bitmap yuyanBitmap;
    private Context mContext = null;
    
    private EventHandler mEventHandler = null;
    
    //是否清屏
    private boolean isClearScreen = false;
	private Matrix matrix = new Matrix();
    private Paint mPaint = new Paint();
    /**
     * CLEAR wipes the canvas to transparent at the start of every onRender.
     */
    private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private PorterDuffXfermode dstoverMode =  new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    private PaintFlagsDrawFilter paintFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Monitor for the mCanvasBitmap swap and for rendererLocker. onRender does not take it and
	 * relies on nativeLockRender instead.
	 */
	private byte[] lock = new byte[0];
	/**
	 * Counter moved by lockRenderer and unlockRenderer. release sets it to -1, so a following
	 * lockRenderer returns 0.
	 */
	private int rendererLocker = 0;
	public Canvas mCanvas = null;
	private boolean bIsRunning = false;
    private boolean bIsBmpCallBack;
	/**
	 * Any mode other than MODE_DEFAULT lets onRender fall back to the test bitmap when
	 * mCanvasBitmap is null.
	 */
	private int MODE = MODE_DEFAULT;
	private boolean bIsFrashView = true;
	
	 public interface ValidateRGBCallback{
	    	void rgb_Callback(byte[] data,int offset,int width, int height);
	    }
	 public void setMODE(int mode) {
			MODE = mode;
		}
	 public int getMODE() {
		return MODE;
	}
		
	    public interface ValidateYUVCallback{
	    	void yuv_Callback(int w, int h, byte[] ydata,int yoffset,byte[] udata,int uoffset,byte[] vdata,int voffset);
	    }

    public interface InvalidateCallBack{
    	void invalidate();
    }
    
    public interface InvalidateImgCallback{
    	void imgCallback();
    }
    /**
     * Attaches itself to the view so its onDraw reaches onRender. Because the shared isRefreshData
     * is reset, the test bitmap shows again until this renderer's first posted frame.
     */
    public AViewRenderer(Context context, AView view) {
		
        mContext = context;
        this.mView = view;

		if (mView != null) {
			mView.setAViewRender(this);
		}
        Looper looper;
        // Prefers the calling thread's looper and falls back to the main looper, so listener calls
        // run on one of those threads.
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
        isRefreshData = false;
        bIsRunning = true;
        mCanvas = null;
        native_setup(new WeakReference<AViewRenderer>(this));
    }

    private boolean yuyaninit = false;
    private int m_w = 0, m_h = 0;

    private long lasttime;
	/**
	 * 渲染
	 * @param canvas
	 */
    protected void onRender(Canvas canvas) {

        lasttime=System.currentTimeMillis();
        if(System.currentTimeMillis()-lasttime> 150){
           System.gc();
        }

        // The canvas is kept in mCanvas after the call returns. bIsBmpCallBack is true only while
        // this method is drawing.
        mCanvas = canvas;
        bIsBmpCallBack=true;
        int ret = -1;
    	try {
	    	mPaint.setXfermode(clearMode);
	        canvas.drawPaint(mPaint);
	        mPaint.setXfermode(dstoverMode);
	        canvas.setDrawFilter(paintFilter);
	        
	        // After clearScreen or stop, one draw fills the view black and clears the flag. That
	        // draw shows no frame and does not call callBack.
	        if( isClearScreen ) {
	        	canvas.drawColor(Color.BLACK);
	        	isClearScreen = false;
	        	bIsBmpCallBack=false;
	        	return;
	        }
	        
	        // lock 住才开始画
	        ret = nativeLockRender();
	        if( ret < 0) {
	        	bIsBmpCallBack=false;
	    		return;
	    	}
	        // Until the first postRender, the test bitmap replaces the frame bitmap. For example,
	        // right after construction isRefreshData is false, so testbitmap is drawn even if a
	        // frame bitmap was prepared.
	        if(!isRefreshData){
	        	if(testbitmap!=null){
	        		mCanvasBitmap=testbitmap;
	        	}
	        }
	        //解码器没有回调绘图数据了 更换绘图数据
	        if(MODE!=MODE_DEFAULT && mCanvasBitmap==null){
	        	if(testbitmap!=null){
	        		mCanvasBitmap=testbitmap;
	        	}
	        }
	        if(mCanvasBitmap!=null){
	        	canvas.drawBitmap(mCanvasBitmap, getMatrix(),null);
	        }
	        
	        nativeUnlockRender();
	        bIsBmpCallBack=false;
    	} catch (Exception e) {
    		// Unlocks only when the lock was taken, so a failure at or before nativeLockRender
    		// does not unlock without a lock.
    		if (ret >= 0) {
    			nativeUnlockRender();
    		}
    		bIsBmpCallBack=false;
			e.printStackTrace();
		}   
    	bIsBmpCallBack=false;
    	// Reached after a drawn frame or a caught exception, but not after the black-fill or
    	// refused-lock returns.
    	if(callBack!=null){
    		callBack.invalidate();
    	}
	}

    public InvalidateCallBack callBack;
    public InvalidateCallBack getCallBack() {
		return callBack;
	}
    public void setCallBack(InvalidateCallBack callBack) {
    	this.callBack = callBack;
    }
    
    
	/**
	 * 切换矩阵
	 * @param matrix 想要切换到的矩阵
	 * @return 切换前的矩阵
	 */
	public Matrix matrixChangeTo(Matrix matrix){
		Matrix lastmatrix = this.getMatrix();
        this.setMatrix(matrix);
        return lastmatrix;
    }
	/**
	 * 获取当前的矩阵
	 * @return 当前的矩阵
	 */
    public Matrix getMatrix() {
    	return matrix;
    }
    /**
     * 设置矩阵
     * @param matrix
     */
    public void setMatrix(Matrix matrix) {
    	// Stores the caller's Matrix itself, so later changes the caller makes to it alter every
    	// following frame.
    	this.matrix = matrix;
    	Log.e("AViewRender","setMatrix +++++=");
    }
    
    private Bitmap onPrepareBitmap(int _w, int _h) {
		// Sizes below 1 return null before anything changes. Otherwise the size is recorded in m_w
		// and m_h.
		if(_w < 1 || _h < 1) {
			return null;
		}else{
			
			m_w = _w;
			m_h = _h;
		}
		
		Debug.getNativeHeapFreeSize();
		
    	// RGB_565 uses 2 bytes per pixel, so 640 by 480 needs 614,400 bytes.
    	final Bitmap bitmap = Bitmap.createBitmap(_w, _h, Bitmap.Config.RGB_565);
	
    	if(null == bitmap) {
    		return null;
    	}
    	
		try {
			synchronized (lock) {
				// The test bitmap belongs to the caller and is not recycled when it is swapped
				// out.
				if (mCanvasBitmap != testbitmap) {
					onReleaseBitmap(mCanvasBitmap);
				}
				mCanvasBitmap = bitmap;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

    	return mCanvasBitmap;
    }
    
    private void onReleaseBitmap(Bitmap bitmap) {
    	if (null != bitmap) {
        	bitmap.recycle();
    	}
    }

    private ValidateYUVCallback validateYUVCallBack = null;
    public void setValidateYUVCallback(ValidateYUVCallback callback){
    	validateYUVCallBack = callback;
    }
    /**
     * Adds the natively reported video size to the three planes and offsets. Nothing happens
     * unless a callback is registered.
     */
    private void onCallback_yuv(byte[] ydata,int yoffset,byte[] udata,int uoffset,byte[] vdata,int voffset){
    	if(validateYUVCallBack!=null){
    		validateYUVCallBack.yuv_Callback(getVideoWidth(), getVideoHeight(),ydata,yoffset,udata, uoffset,vdata, voffset);
    	}
    }

    private ValidateRGBCallback validateRGBCallBack = null;

    private void onCallback_rgb(byte[] Data,int offset,int width, int height){
        if(validateRGBCallBack!=null){
        	validateRGBCallBack.rgb_Callback(Data, offset, width, height);
	    }
    }
	@Override
	public void clearScreen() {
		// Sets the one-shot black-fill flag. postInvalidate may be called from any thread and
		// schedules the onDraw that consumes the flag.
		isClearScreen = true;
		if(mView!=null){
			mView.postInvalidate(); 
		}
	}
	/**
	 * lock renderer
	 */
	int lockRenderer()
	{
		// Returns the count after the increment, for example 1 for the first lock from 0.
		synchronized (lock) {
			this.rendererLocker += 1;
			return rendererLocker;
		}
	}
	
	int unlockRenderer()
	{
		synchronized (lock) {
			this.rendererLocker -= 1;
			return rendererLocker;
		}
	}
	
	/**
	 * 获取渲染bitmap
	 * @return 渲染bitmap的副本，没有时返回null
	 */
    @Override
	public Bitmap getFrame(){
    	// Unlike the surface renderer, no native lock is taken, so mCanvasBitmap is read as it
    	// stands.
    	if (mCanvasBitmap == null){
    		return null;
    	}
    	Bitmap bitmap = null;
    	try {
    		bitmap = Bitmap.createBitmap(mCanvasBitmap);
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
		return bitmap;
    }
    
    public Bitmap getYuyanFrame(){
    	return yuyanBitmap;
    }

	public boolean isSupportYuyan(){
		return false;
	}

    int setPlayerRenderer(long player) {
    	return native_setPlayerRenderer(player);
    }

	@Override
	public int start() {
		isClearScreen = false;
		return 0;
	}

	@Override
	public void stop() {
		// Requests the black fill without invalidating the view, so it applies whenever the view
		// next draws.
		isClearScreen = true;
	}

	@Override
	public void release() {
		synchronized (lock) {
			rendererLocker = -1;
		}
		
		if (null != mCanvasBitmap) {
        	// The test bitmap is dropped but not recycled.
        	if (mCanvasBitmap != testbitmap) {
        		mCanvasBitmap.recycle();
        	}
        	mCanvasBitmap = null;
    	}
    	native_release();
	}

	@Override
	public AView getView() {
		return mView;
	}
	
	@Override
	public final native int getVideoWidth();
	@Override
    public final native int getVideoHeight();
	
	private final native void native_setup(Object render_this);
	private final native void native_release();
	private final native int native_setPlayerRenderer(long player);
	private final native void native_setCallBackDataType(int type);
    private final native void native_setYuvRequestRGBFrame();
    private native int nativeLockRender();
    private native void nativeUnlockRender();
    public void setCallBackDataType(int type){
    	try{
    		native_setCallBackDataType(type);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    /**
     * The callback is stored before the native request, so callback_rgb finds it if data arrives
     * during or after the call.
     */
    public void setYuvRequestRGBFrame(ValidateRGBCallback callback){
    	try{
    		this.validateRGBCallBack = callback;
    		native_setYuvRequestRGBFrame();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    /**
     * 设置视频尺寸改变监听事件
     * @param listener
     */
    public void setOnVideoSizeChangedListener (VideoRenderer.OnVideoSizeChangedListener listener)
    {
        mOnVideoSizeChangedListener = listener;
    }
    private VideoRenderer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    
	/**
	 * Allocation callback. Returns null when the renderer is gone or the size is below 1.
	 */
	private static Bitmap prepareBitmap(Object info, int w, int h) {
		
		AViewRenderer mRenderer = (AViewRenderer) ((WeakReference<?>)info).get();
		
		if(null == mRenderer) {
			return null;
		}
		
        return mRenderer.onPrepareBitmap(w, h);
	}
	private static void releaseBitmap(Object info, Bitmap image) {
		AViewRenderer mRenderer = (AViewRenderer) ((WeakReference<?>)info).get();
		
		if (null == mRenderer) {
			return;
		}
		
		mRenderer.onReleaseBitmap(image);
	}
	private static void callback_yuv(Object info,byte[] ydata,int yoffset,byte[] udata,int uoffset,byte[] vdata,int voffset) {
		AViewRenderer mRenderer = (AViewRenderer) ((WeakReference<?>)info).get();
		
		if (null == mRenderer) {
			return;
		}
		
		mRenderer.onCallback_yuv(ydata, yoffset, udata, uoffset, vdata, voffset);
	}
    private static void callback_rgb(Object info,byte[] data,int offset,int width, int height) {
        AViewRenderer mRenderer = (AViewRenderer) ((WeakReference<?>)info).get();

        if (null == mRenderer) {
            return;
        }

        mRenderer.onCallback_rgb(data,offset,width,height);
    }
	public void setDrawing(boolean flag){
		bIsFrashView = flag;
	}
    public boolean bIsNeedFrashView(){
    	return bIsFrashView;
	}
	/**
	 * Frame-ready callback that does not draw itself. It records that data has arrived, notifies
	 * invalidateCallBack and posts an invalidate so that onRender draws on the UI thread.
	 */
	private static void postRender(Object info, Bitmap image) {

		AViewRenderer mRenderer = (AViewRenderer) ((WeakReference<?>)info).get();
		
		if (null == mRenderer) {
			return;
		}

		if(!isRefreshData){
			isRefreshData = true;
		}

		if(mRenderer.invalidateCallBack!=null){
			mRenderer.invalidateCallBack.imgCallback();
		}
        
        if(mRenderer.mView!=null ){
        	mRenderer.mView.postInvalidate();
        }
	}
	
	public InvalidateImgCallback getInvalidateCallBack() {
		return invalidateCallBack;
	}
	
	public void setInvalidateCallBack(InvalidateImgCallback invalidateCallBack) {
		this.invalidateCallBack = invalidateCallBack;
	}

	private static void postEventFromNative(Object info, int what, int arg1, int arg2, Object obj) {
		
		AViewRenderer mRenderer = (AViewRenderer) ((WeakReference<?>)info).get();
		
		if (null == mRenderer) {
			return;
		}
		
        if (null != mRenderer.mEventHandler) {
            Message m = mRenderer.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            mRenderer.mEventHandler.sendMessage(m);
        }
	}
	public void setTestBitmap(Bitmap bitmap){
		this.testbitmap = bitmap;
	}

	/**
	 * invalidate, unlike postInvalidate, has to be called on the UI thread.
	 */
	public void flashYuyanCanvas(){
		try{
			if(this.mView!=null){
				this.mView.invalidate();
    		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private boolean threadstar = false;
	/**
	 * Drops any message while mNativeContext is 0, ignores SURFACE_RENDER, and passes
	 * SURFACE_SET_VIDEO_SIZE to the listener with arg1 and arg2.
	 */
	private class EventHandler extends Handler {
        private AViewRenderer mRender;

        public EventHandler(AViewRenderer mRender, Looper looper) {
            super(looper);
            this.mRender = mRender;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mRender.mNativeContext == 0) {
                Log.w(TAG_LOG, "AViewRenderer went away with unhandled events");
                return;
            }
            switch (msg.what) {
            case SURFACE_RENDER:
                return;
            case SURFACE_SET_VIDEO_SIZE:
                if (mRender.mOnVideoSizeChangedListener != null) {
                    mRender.mOnVideoSizeChangedListener.onVideoSizeChanged(mRender, msg.arg1, msg.arg2);
                }
                return;
            default:
                Log.e(TAG_LOG, "Unknown message type " + msg.what);
                return;
            }
        }
    }
	
	/**
	 * Stores the canvas size and passes height divided by width to setY2xRatio. Multiplying by
	 * 1.0f makes the division floating point, so 1920 by 1080 gives 0.5625 rather than 0.
	 */
	public void onLayoutchange(int width,int height){
		this.canvasWidth = width;
		this.canvasHeight = height;
		
		YuYanOperate.getInstance().setY2xRatio( height / (width * 1.0f));
		yuyaninit = false;
	}
	private int canvasWidth;
	private int canvasHeight;
}
