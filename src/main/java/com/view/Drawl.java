/*
 * Draws a gesture-lock pattern over a list of Point cells onto an off-screen bitmap the size of
 * the screen, and reports results through GestureCallBack. Touch down and move hit-test the cells,
 * highlight each cell once, append its number to a pattern string and record the connecting
 * segments. Finger up either records and confirms a new pattern (mfirstSetCnt 0, then 1) or checks
 * the pattern against the stored and optional default passwords. dimissFigureDraw then clears the
 * string, lines and highlights. mfirstSetCnt starts at 255, so checking is the default until
 * setFirstAnswer(0) is called.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.bean.Point;
import com.tech.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class Drawl extends View {

	private List<Point> list ;
	/**
	 * Committed segments between visited cells, redrawn after every clear.
	 */
	private List<Pair<Point, Point>> lineList;//连线list
	private Bitmap bitmap;
	private Canvas canvas;
	private Paint paint = new Paint(Paint.DITHER_FLAG);
	private Point currentPoint;
	private StringBuilder passWordSb;

	private String passWord;

	/**
	 * Pattern-setting stage: 0 waits for the first pattern, 1 for the confirmation; any other
	 * value means check mode.
	 */
	private int mfirstSetCnt = 255;
	private String defaultPassWord = "";
	/**
	 * Consecutive matches against the default password.
	 */
	private int correctCnt = 0;
	private boolean mIsDefaultPwd = false;

	private int mov_x;
	private int mov_y;

	private GestureCallBack  mOnGestureLockViewListener;


	public Drawl(Context context, List<Point> list, String passWord, GestureCallBack gestureCallBack) {

		super(context);

		bitmap = Bitmap.createBitmap(ViewUtil.getScreenDisplay(context)[0], ViewUtil.getScreenDisplay(context)[1], Bitmap.Config.ARGB_8888);;//初始化bitmap
		canvas = new Canvas();//新建画布
		canvas.setBitmap(bitmap);//布置画布
		paint.setStyle(Paint.Style.STROKE);//画笔为空方式
		paint.setStrokeWidth(10F);
		paint.setColor(Color.rgb(4, 115, 157));
		paint.setAntiAlias(true);

		this.list = list;

		lineList = new ArrayList<Pair<Point,Point>>();

		mOnGestureLockViewListener = gestureCallBack;
		passWordSb = new StringBuilder();

		this.passWord = passWord;
	}



	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, null);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {


		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			mov_x = (int)event.getX();
			mov_y = (int)event.getY();

			currentPoint = getPointAt(mov_x, mov_y);

			if(currentPoint != null){
				currentPoint.setHighLighted(true);
				passWordSb.append(currentPoint.getNum());
			}
			invalidate();

			break;

		case MotionEvent.ACTION_MOVE:

			// Each move erases the bitmap and redraws the committed lines, then adds either a
			// segment to a newly reached cell or a trailing line to the finger.
			clearScreenAndDrawList();



			Point p = getPointAt((int)event.getX(), (int)event.getY());
			if(currentPoint == null && p == null){
				return true;
			}


			if(currentPoint == null){
				currentPoint = p;
				p.setHighLighted(true);
				passWordSb.append(currentPoint.getNum());
			}

			// The highlight check stops a cell from being added twice to the pattern.
			if(p != null && !currentPoint.equals(p) && !p.isHighLighted()){
				canvas.drawLine(currentPoint.getCenterX(),currentPoint.getCenterY(), p.getCenterX(),p.getCenterY(), paint);
				p.setHighLighted(true);
				Pair<Point, Point> linePair = new Pair<Point, Point>(currentPoint, p);
				lineList.add(linePair);
				currentPoint = p;

				passWordSb.append(currentPoint.getNum());
			}
			else{
				canvas.drawLine(currentPoint.getCenterX(),currentPoint.getCenterY(), event.getX(),event.getY(), paint);
			}

			invalidate();

			break;

		case MotionEvent.ACTION_UP:
			String dest = passWordSb.toString();

			// Setting a pattern: the first gesture is stored as passWord, and the second is
			// compared with it. A match saves it; a mismatch resets to stage 0 and signals flag 2.
			if(mfirstSetCnt == 0 && !dest.equals("")){
				mfirstSetCnt ++;
				passWord = dest;
				mOnGestureLockViewListener.onInputPwd(1);
				dimissFigureDraw();
			}
			else if(mfirstSetCnt == 1 && !dest.equals("")){
				++mfirstSetCnt;
				if( checkAnswer() == true ){
					mOnGestureLockViewListener.onSavePwd(dest);
				}
				else{
					setFirstAnswer(0);
					mOnGestureLockViewListener.onInputPwd(2);
				}
				dimissFigureDraw();
			}
			else{
				boolean isRightDefaultPwd = checkDefaultAnswer();
				boolean isRight = checkAnswer();

				// With a default password, a match fires the callback only when the counter
				// reaches 2. For default "123", the first match gives 1 and no callback, and the
				// second gives 2 and calls onGestureEvent(true, ...).
				if( mIsDefaultPwd == true && isRightDefaultPwd == true ){
					if(++correctCnt == 2 && mOnGestureLockViewListener != null && !dest.equals("")){
						mOnGestureLockViewListener.onGestureEvent(true,dest);//绘制完成回调
					}
				}
				else{
					if(mOnGestureLockViewListener != null && !dest.equals("")){
						correctCnt = 0;
						mOnGestureLockViewListener.onGestureEvent(isRight,dest);//绘制完成回调
					}
				}

				dimissFigureDraw();
			}

			break;
		}

		return true;
	}



	private void dimissFigureDraw() {

		passWordSb = new StringBuilder();
		lineList.clear();

		clearScreenAndDrawList();

		for(Point point : list){
			point.setHighLighted(false);
		}

		invalidate();
	}





	/**
	 * Left and top edges are inclusive and right and bottom are exclusive; the first cell in list
	 * order wins, and null means no cell.
	 */
	private Point getPointAt(int x, int y){



		for(Point point : list){
			int left = point.getLeftX();
			int right = point.getRightX();

			if( x >= left && x < right ){
				int top = point.getTopY();
				int bottom = point.getBottomY();

				if( y >= top && y < bottom ){
					return point;
				}
			}
		}
		return null;
	}

	private void clearScreenAndDrawList() {
		// CLEAR mode erases every pixel of the backing bitmap to transparent.
		canvas.drawColor(Color.argb(0, 0, 0, 0), PorterDuff.Mode.CLEAR);

		for(Pair<Point, Point> pointPair : lineList){
			canvas.drawLine(pointPair.first.getCenterX(),pointPair.first.getCenterY(), pointPair.second.getCenterX(),pointPair.second.getCenterY(), paint);
		}
	}

	public void setAnswer(String answer) {
		this.passWord = answer;
	}

	public void setDefaultAnswer(String defaultAnswer) {
		this.defaultPassWord = defaultAnswer;

		// A null or empty value leaves mIsDefaultPwd unchanged.
		if( defaultAnswer != null && !defaultAnswer.equals("")){
			mIsDefaultPwd = true;
		}
	}

	/**
	 * Passing 0 starts setting a new pattern and drops any partly drawn one.
	 */
	public void setFirstAnswer(int flag){
		this.mfirstSetCnt = flag;
		if( flag == 0 ){
			this.passWordSb = new StringBuilder();//如果重新设置手势密码的时候，用来重置了
		}
	}

	private boolean checkAnswer() {
		boolean isSameAsDB = passWord.equals(passWordSb.toString());

		return isSameAsDB;
	}

	private boolean checkDefaultAnswer() {
		boolean isSameAsDB = passWordSb.toString().equals(defaultPassWord);

		return isSameAsDB;
	}

	public interface GestureCallBack{ //创建回调接口
		void onInputPwd(int flag);//flag=1第一次绘制密码完成，flag=2第二次绘制密码与第一次不一致
		void onSavePwd(String pwd);//保存手势密码

		/**
		 *
		 * @param isMatched 是否输入正确密码
		 * @param userinputpwd 输入手势密码
		 */
		void onGestureEvent(boolean isMatched,String userinputpwd);//手势确定的时候的回调


		void onBlockSelected(int type);

		void onUnmatchedExceedBoundary();
	}

}
