/*
 * Draws native video frames onto the Surface of a SurfaceView. The constructor gives native_setup
 * a weak reference to this renderer, and the private static callbacks cast their info argument
 * back to that reference. They do nothing once the renderer has been collected. prepareBitmap
 * swaps in a new RGB_565 frame bitmap, postRender copies a frame to the surface through lockCanvas
 * and unlockCanvasAndPost, and postEventFromNative routes size events through EventHandler to the
 * listener. Replacing the bitmap, changing mFlags and each surface draw all happen under lock, so
 * none of them overlap.
 */
package glnk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;

/**
 * 
 * @ClassName:ASurfaceRenderer
 * @Description: SurfaceView 渲染器
 */
public final class ASurfaceRenderer extends VideoRenderer implements SurfaceHolder.Callback {
	
	/**
	 * surface 渲染
	 */
    private static final int SURFACE_RENDER = 1; 
    
    /**
     * 设置视频尺寸 
     */
    private static final int SURFACE_SET_VIDEO_SIZE = 5; 
    
    /**
     * log tag
     */
    private static String TAG_LOG = "ASurfaceRender-Java";
    
    /**
     * 由native层使用的上下文
     */
    private long mNativeContext;
    
    /**
     * 画屏bitmap
     */
    private Bitmap mCanvasBitmap = null;
    
    private Context mContext = null;
    
    /**
     * Null only when neither this thread nor the process has a Looper. postEventFromNative then
     * drops every event.
     */
    private EventHandler mEventHandler = null;
    
    /**
     * surface
     */
    private Surface mSurface;

    /**
     * SurfaceView
     */
	private SurfaceView surfaceView;

	/**
	 * Transform applied to each drawn bitmap. It starts as the identity matrix and is replaced,
	 * not copied, by setMatrix.
	 */
	private Matrix matrix = new Matrix();
    private Paint mPaint = new Paint();
    /**
     * Drawing mPaint with CLEAR wipes the whole canvas to transparent before each frame, so
     * nothing from the previous frame shows outside the new bitmap.
     */
    private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private PorterDuffXfermode dstoverMode =  new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    private PaintFlagsDrawFilter paintFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);    
	/**
	 * Zero-length array used only as a monitor. It guards replacement of mCanvasBitmap, mFlags and
	 * every lockCanvas/unlockCanvasAndPost pair.
	 */
	private byte[] lock = new byte[0];
    /**
     * 0 means frames are drawn. pause sets 1, and onRender then drops frames until resume puts 0
     * back.
     */
    private int mFlags = 0;
    private VideoRenderer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    /**
     * Runs native events on the looper chosen in the constructor, so the size listener is called
     * on that thread and not on the thread that posted the event.
     */
    private static class EventHandler extends Handler {
        private ASurfaceRenderer mRender;

        public EventHandler(ASurfaceRenderer mRender, Looper looper) {
            super(looper);
            this.mRender = mRender;
        }

        @Override
        public void handleMessage(Message msg) {
            // mNativeContext is never assigned in Java. A value of 0 is taken to mean the native
            // side is gone, so queued events are dropped.
            if (mRender.mNativeContext == 0) {
                Log.w(TAG_LOG, "ASurfaceRender went away with unhandled events");
                return;
            }
            switch (msg.what) {
            case SURFACE_RENDER:
                return;
            case SURFACE_SET_VIDEO_SIZE:
                if (mRender.mOnVideoSizeChangedListener != null) {
                    // arg1 and arg2 are passed on unchanged as the two size values.
                    mRender.mOnVideoSizeChangedListener.onVideoSizeChanged(mRender, msg.arg1, msg.arg2);
                }
                return;
            default:
                Log.e(TAG_LOG, "Unknown message type " + msg.what);
                return;
            }
        }
    }

    
	public ASurfaceRenderer(Context context, SurfaceView surfaceView) {
		
        mContext = context;
        this.surfaceView = surfaceView;
        
        if (this.surfaceView != null){
       	   // The Surface is fetched once here but may not be usable yet, which is why every draw
       	   // checks isValid first.
       	   mSurface = this.surfaceView.getHolder().getSurface();
       	   this.surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
       	   this.surfaceView.getHolder().addCallback(this);
        } else {
        	mSurface = null;
        }

        Looper looper;
        // Prefers the calling thread's looper and falls back to the main looper.
        if ((looper = Looper.myLooper()) != null) {
        	mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
        	mEventHandler = new EventHandler(this, looper);
        } else {
        	mEventHandler = null;
        }
        
        mPaint.setAntiAlias(true);
        matrix.reset();
        // A weak reference keeps the native side from holding this renderer alive. The static
        // callbacks check for a collected referent.
        native_setup(new WeakReference<ASurfaceRenderer>(this));
    }

    private void onRender(Bitmap bitmap) {
    	try {
    		synchronized (lock) {
	    		// While paused, the frame is dropped without touching the surface.
	    		if (0 != mFlags) {
	    			return;
	    		}
	
		    	if (!mSurface.isValid()) {
		    		return;
		    	}
		    	
				// A null dirty rect asks for the whole surface. A null canvas means the surface
				// could not be locked, so the frame is skipped.
				Canvas canvas = mSurface.lockCanvas(null);
	            if (canvas == null) {
	            	return;
	            }
	            
	            // The canvas is cleared first and DST_OVER is then left on mPaint. The bitmap
	            // itself is drawn with no paint, through the current matrix.
	            mPaint.setXfermode(clearMode);
	            canvas.drawPaint(mPaint);
	            mPaint.setXfermode(dstoverMode);
	            canvas.setDrawFilter(paintFilter);
	            canvas.drawBitmap(bitmap, getMatrix(), null);
	            // Posting shows the frame and releases the canvas lock taken by lockCanvas.
	            mSurface.unlockCanvasAndPost(canvas);
    		}
	    } catch (Exception e) {
			e.printStackTrace();
		}   
	}
	/**
	 * 切换矩阵
	 * @param matrix 想要切换到的矩阵
	 * @return 切换前的矩阵
	 */
	public Matrix matrixChangeTo(Matrix matrix){
		// Returns the Matrix object that was installed, so the caller can restore it later with
		// setMatrix.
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
    	this.matrix = matrix;
    }
    
    /**
     * Called through prepareBitmap with the frame size. RGB_565 takes 2 bytes per pixel, so 1280
     * by 720 needs 1,843,200 bytes. The old bitmap is recycled and replaced under the lock, so the
     * swap cannot fall inside a locked surface draw.
     */
    private Bitmap onPrepareBitmap(int w, int h) {
		final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		
		try {
			synchronized (lock) {
				onReleaseBitmap(mCanvasBitmap);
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
    
    public Bitmap getFrame(){
    	// A negative result means the native render lock was not taken, and no frame is returned.
    	int ret = nativeLockRender();
    	if( ret < 0) {
    		return null;
    	}
    	
    	Bitmap bitmap = null;
    	try {
    		// Any exception here, including one from a null mCanvasBitmap, is printed and null is
    		// returned. The unlock below still runs.
    		bitmap = Bitmap.createBitmap(mCanvasBitmap);
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	nativeUnlockRender();
    	
		return bitmap;
    }
    
	@Override
	public void clearScreen() {
		
	}
	
	public boolean pause() {
		synchronized (lock) {
			mFlags = 1;
			return true;
		}
	}
	
	public boolean resume(boolean clearFrame) {
		// With clearFrame set, the surface is wiped and the last frame copy is redrawn. A null
		// copy leaves the surface just cleared.
		if (clearFrame) {
			Bitmap bitmap = getFrame();

			try {
				synchronized (lock) {
			    	if (mSurface.isValid()) {
						Canvas canvas = mSurface.lockCanvas(null);
			            if (canvas != null) {
				            mPaint.setXfermode(clearMode);
				            canvas.drawPaint(mPaint);
				            mPaint.setXfermode(dstoverMode);
				            if (bitmap != null) {
				            	canvas.drawBitmap(bitmap, getMatrix(), null);
				            }
				            mSurface.unlockCanvasAndPost(canvas);
			            }
			    	}
				}
		    } catch (Exception e) {
				e.printStackTrace();
			}   
		}
		
		// mFlags is reset last, so the redraw above happens while onRender is still dropping
		// frames.
		synchronized (lock) {
			mFlags = 0;
			return true;
		}
	}

	@Override
	public int start() {
		return -1;
	}

	@Override
	public void stop() {
		
	}

	@Override
	public void release() {
    	// The frame bitmap is recycled and dropped before the native side is released.
    	if (null != mCanvasBitmap) {
        	mCanvasBitmap.recycle();
        	mCanvasBitmap = null;
    	}
    	
    	native_release();
	}

	@Override
	public SurfaceView getView() {
		return surfaceView;
	}
	
	@Override
    public native int getVideoWidth();

	@Override
    public native int getVideoHeight();

	
    private final native void native_setup(Object render_this);

    private final native void native_release();

    private final native int native_setPlayerRenderer(long player);

    private native int nativeLockRender();
    
    private native void nativeUnlockRender();
    
    
    int setPlayerRenderer(long player)
    {
    	return native_setPlayerRenderer(player);
    }
    
    public void setOnVideoSizeChangedListener (VideoRenderer.OnVideoSizeChangedListener listener)
    {
        mOnVideoSizeChangedListener = listener;
    }
    	
	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("surfaceCreated");
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	/**
	 * Allocation callback. Returns the bitmap from onPrepareBitmap, or null when the renderer is
	 * gone.
	 */
	private static Bitmap prepareBitmap(Object info, int w, int h) {
		
		WeakReference<ASurfaceRenderer> mRef = (WeakReference<ASurfaceRenderer>)info;
		// As in releaseBitmap, a collected renderer is checked for; no bitmap is returned then.
		ASurfaceRenderer mRenderer = mRef.get();

		if (null == mRenderer) {
			return null;
		}

        return mRenderer.onPrepareBitmap(w, h);
	}
	
	/**
	 * Recycles image through onReleaseBitmap. If the renderer is gone, image is left untouched.
	 */
	private static void releaseBitmap(Object info, Bitmap image) {
		
		WeakReference<ASurfaceRenderer> mRef = (WeakReference<ASurfaceRenderer>)info;
		ASurfaceRenderer mRenderer = mRef.get();
		
		if (null == mRenderer) {
			return;
		}
		
		mRenderer.onReleaseBitmap(image);
	}

	/**
	 * Frame callback. onRender may still drop the frame when paused, when the surface is invalid
	 * or when the canvas cannot be locked.
	 */
	private static void postRender(Object info, Bitmap image) {
		
		WeakReference<ASurfaceRenderer> mRef = (WeakReference<ASurfaceRenderer>)info;
		// A collected renderer is checked for here too, and the frame is dropped.
		ASurfaceRenderer mRenderer = mRef.get();
		
		if (null == mRenderer) {
			return;
		}
		
		mRenderer.onRender(image);
	}
	
	/**
	 * Wraps what, arg1, arg2 and obj in a Message for EventHandler. With no live renderer or no
	 * handler, the event is lost.
	 */
	private static void postEventFromNative(Object info, int what, int arg1, int arg2, Object obj) {
		
		WeakReference<ASurfaceRenderer> mRef = (WeakReference<ASurfaceRenderer>)info;
		ASurfaceRenderer mRenderer = mRef.get();
		
        if (null != mRenderer && null != mRenderer.mEventHandler) {
            Message m = mRenderer.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            mRenderer.mEventHandler.sendMessage(m);
        }
	}
}
