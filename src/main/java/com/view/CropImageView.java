package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Image cropper: the picture can be dragged and pinch-zoomed under a fixed centred frame whose
 * height is ratio times its width; outside the frame is dimmed. getCropImage() returns what
 * lies inside the frame.
 */
public class CropImageView extends View
{
	private Drawable m_drawable;
	private float m_fRatio = 1;
	private Matrix m_matrix = new Matrix();
	private RectF m_rectFrame = new RectF();
	private boolean m_bIsMatrixSet;
	private float m_fLastX, m_fLastY;
	private ScaleGestureDetector m_scaleDetector;
	private Paint m_maskPaint;
	private Paint m_framePaint;

	public CropImageView(Context context)
	{
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_maskPaint = new Paint();
		m_maskPaint.setColor(0x99000000);
		m_framePaint = new Paint();
		m_framePaint.setStyle(Paint.Style.STROKE);
		m_framePaint.setColor(Color.WHITE);
		// The frame line is 2 dp wide, whatever the screen density.
		m_framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		m_scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				// Scaling about the focus point keeps the spot between the fingers in place. There
				// is no lower or upper zoom limit.
				m_matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
						detector.getFocusX(), detector.getFocusY());
				invalidate();
				return true;
			}
		});
	}

	/**
	 * The picture to crop; the frame takes the width/height proportion of s32Width x s32Height
	 * until setRatio changes it.
	 */
	public void setDrawable(Drawable drawable, int s32Width, int s32Height)
	{
		m_drawable = drawable;
		// The drawable is drawn at its own pixel size, so m_matrix alone maps picture to screen.
		m_drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		if (s32Width > 0 && s32Height > 0)
		{
			// A 16 x 9 request gives ratio 0.5625. A zero or negative size keeps the previous
			// ratio.
			m_fRatio = (float) s32Height / s32Width;
		}
		// Layout waits for the next draw, because the frame depends on a view size that may not be
		// known yet.
		m_bIsMatrixSet = false;
		invalidate();
	}

	/**
	 * Frame height over frame width.
	 */
	public void setRatio(float fRatio)
	{
		m_fRatio = fRatio;
		m_bIsMatrixSet = false;
		invalidate();
	}

	/**
	 * The frame sits in the middle at 80 % of the view, as large as the ratio allows; the
	 * picture starts scaled to cover it.
	 */
	private void layoutFrame()
	{
		float fMaxWidth = getWidth() * 0.8f;
		float fMaxHeight = getHeight() * 0.8f;
		float fWidth = fMaxWidth;
		// In a 1000 x 800 view with ratio 1, the width 800 gives height 800, which is over 640. So
		// the frame becomes 640 x 640.
		float fHeight = fWidth * m_fRatio;
		if (fHeight > fMaxHeight)
		{
			fHeight = fMaxHeight;
			fWidth = fHeight / m_fRatio;
		}
		float fLeft = (getWidth() - fWidth) / 2;
		float fTop = (getHeight() - fHeight) / 2;
		m_rectFrame.set(fLeft, fTop, fLeft + fWidth, fTop + fHeight);

		int s32ImageWidth = m_drawable.getIntrinsicWidth();
		int s32ImageHeight = m_drawable.getIntrinsicHeight();
		m_matrix.reset();
		if (s32ImageWidth > 0 && s32ImageHeight > 0)
		{
			// The larger factor makes the picture cover the frame both ways. A 2000 x 1000 picture
			// over a 640 frame gets max(0.32, 0.64) = 0.64, which is 1280 x 640.
			float fScale = Math.max(fWidth / s32ImageWidth, fHeight / s32ImageHeight);
			m_matrix.postScale(fScale, fScale);
			// The picture is centred on the view, which is also the frame's centre.
			m_matrix.postTranslate((getWidth() - s32ImageWidth * fScale) / 2, (getHeight() - s32ImageHeight * fScale) / 2);
		}
		m_bIsMatrixSet = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size lays the frame out again, dropping any pan or zoom.
		m_bIsMatrixSet = false;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// A width of 0 means the view is not laid out yet, and layoutFrame would build a zero
		// frame.
		if (m_drawable == null || getWidth() == 0)
		{
			return;
		}
		if (!m_bIsMatrixSet)
		{
			layoutFrame();
		}
		canvas.save();
		canvas.concat(m_matrix);
		m_drawable.draw(canvas);
		canvas.restore();

		Path path = new Path();
		path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		// The opposite direction under the even-odd rule cuts the frame out of the mask, so only
		// the outside is dimmed.
		path.addRect(m_rectFrame, Path.Direction.CCW);
		path.setFillType(Path.FillType.EVEN_ODD);
		canvas.drawPath(path, m_maskPaint);
		canvas.drawRect(m_rectFrame, m_framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		m_scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			m_fLastX = event.getX();
			m_fLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a one-finger move drags, and not during a pinch, so the picture does not jump
			// when the fingers change.
			if (event.getPointerCount() == 1 && !m_scaleDetector.isInProgress())
			{
				m_matrix.postTranslate(event.getX() - m_fLastX, event.getY() - m_fLastY);
				invalidate();
			}
			m_fLastX = event.getX();
			m_fLastY = event.getY();
			break;
		// The picture only follows two fingers: whichever of index 0 or 1 did not lift becomes the
		// drag finger.
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays down continues the drag from where it is.
			int s32Index = event.getActionIndex() == 0 ? 1 : 0;
			m_fLastX = event.getX(s32Index);
			m_fLastY = event.getY(s32Index);
			break;
		}
		return true;
	}

	/**
	 * What the frame shows, at screen size; null before a picture is set and laid out.
	 */
	public Bitmap getCropImage()
	{
		if (m_drawable == null || !m_bIsMatrixSet || m_rectFrame.width() < 1 || m_rectFrame.height() < 1)
		{
			return null;
		}
		// The size is truncated to whole pixels. The picture is drawn with the on-screen matrix,
		// so the result has screen resolution, not the picture's.
		Bitmap bitmap = Bitmap.createBitmap((int) m_rectFrame.width(), (int) m_rectFrame.height(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifting by the frame's corner puts the frame's top-left at the bitmap origin.
		canvas.translate(-m_rectFrame.left, -m_rectFrame.top);
		canvas.concat(m_matrix);
		m_drawable.draw(canvas);
		return bitmap;
	}
}
