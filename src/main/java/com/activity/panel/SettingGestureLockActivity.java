/*
 * Lays out a 3 x 3 gesture pad once its container has a size and hands the point boxes and the
 * stored pattern to Drawl. Drawl then drives the screen through callbacks: onInputPwd after the
 * first draw of a new pattern, onSavePwd once the new pattern is confirmed, and onGestureEvent
 * after a check against the stored pattern. The screen's type extra decides whether a match
 * finishes with a result, turns the lock off or moves on to a new pattern.
 */
package com.activity.panel;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.bean.Point;
import com.dravilia.R;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;
import com.view.Drawl;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture lock pad (3 x 3 points numbered 1..9, drawn by com.view.Drawl). IT_INPUT_TYPE says why
 * it is shown: "TYPE_INPUT" checks the stored pattern and returns RESULT_OK; "LOCK_EN" sets a new
 * pattern (drawn twice) and enables the lock, or, when the lock is on, checks the pattern and
 * turns the lock off; "CHANGE_PWD" checks the stored pattern, then sets a new one.
 */
public class SettingGestureLockActivity extends MaBaseActivity implements Drawl.GestureCallBack {
	private String m_strType;
	private TextView m_tvTips;
	private Drawl m_drawl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_gesture_lock);
		setTitle(R.string.setting_title_gesture_pwd);
		setBackButton();
		m_strType = getIntent().getStringExtra("IT_INPUT_TYPE");
		m_tvTips = (TextView) findViewById(R.id.tv_tips);
		final FrameLayout flGesture = (FrameLayout) findViewById(R.id.fl_gesture);
		// The pad is built in a posted runnable because the container has no width or height yet
		// in onCreate. Built then, every cell would be 0 pixels.
		flGesture.post(new Runnable() {
			@Override
			public void run() {
				initPad(flGesture);
			}
		});
	}

	private void initPad(FrameLayout flGesture) {
		// Example: a 900 x 1200 container gives cells of 300 and dots of 150. The centre point (i
		// = 4) then sits at left 375 and top 375, with its box running to 525. Each dot is half a
		// cell wide and inset a quarter cell, so it is centred in its cell.
		int s32Cell = Math.min(flGesture.getWidth(), flGesture.getHeight()) / 3;
		int s32Dot = s32Cell / 2;
		List<Point> listPoint = new ArrayList<Point>();
		for (int i = 0; i < 9; i++) {
			int s32Left = (i % 3) * s32Cell + s32Cell / 4;
			int s32Top = (i / 3) * s32Cell + s32Cell / 4;
			// The hit box handed to Drawl has the same bounds as the dot drawn for it, and the
			// points are numbered 1..9 in row order.
			listPoint.add(new Point(s32Left, s32Left + s32Dot, s32Top, s32Top + s32Dot, i + 1));
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setStroke(4, 0xFF04739D);
			ImageView ivDot = new ImageView(this);
			ivDot.setImageDrawable(dot);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(s32Dot, s32Dot);
			params.leftMargin = s32Left;
			params.topMargin = s32Top;
			flGesture.addView(ivDot, params);
		}
		m_drawl = new Drawl(this, listPoint, SharedPreferencesUtil.getGestureLockPwd(), this);
		// Drawl is added after the nine dots, so the FrameLayout draws it above them.
		flGesture.addView(m_drawl);
		// Only LOCK_EN with the lock off goes straight to a new pattern. Every other case first
		// asks for the stored one.
		if ("LOCK_EN".equals(m_strType) && !SharedPreferencesUtil.isGestureLockEn()) {
			startNewPwd();
		} else {
			m_tvTips.setText(R.string.gesture_lock_draw);
		}
	}

	private void startNewPwd() {
		m_drawl.setFirstAnswer(0);
		m_tvTips.setText(R.string.gesture_lock_draw_new);
	}

	@Override
	public void onInputPwd(int flag) {
		// A flag of 1 means the first draw was taken and a second is needed. Any other flag shows
		// an error and prompts for a new pattern from the start.
		if (1 == flag) {
			m_tvTips.setText(R.string.gesture_lock_draw_again);
		} else {
			ToastUtil.showTips(R.string.setting_title_gesture_err);
			m_tvTips.setText(R.string.gesture_lock_draw_new);
		}
	}

	@Override
	public void onSavePwd(String pwd) {
		// Saving always turns the lock on, in CHANGE_PWD mode as well.
		SharedPreferencesUtil.saveGestureLockPwd(pwd);
		SharedPreferencesUtil.saveGestureLockEn(true);
		ToastUtil.showTips(R.string.all_ctrl_success);
		finish();
	}

	@Override
	public void onGestureEvent(boolean isMatched, String userinputpwd) {
		if (!isMatched) {
			// A pattern that does not match only shows a toast, and the screen stays open for
			// another try.
			ToastUtil.showTips(R.string.setting_title_gesture_err);
		} else if ("CHANGE_PWD".equals(m_strType)) {
			startNewPwd();
		} else {
			// TYPE_INPUT, LOCK_EN with the lock on, and any other type all end here with
			// RESULT_OK. Only LOCK_EN also turns the lock off first.
			if ("LOCK_EN".equals(m_strType)) {
				SharedPreferencesUtil.saveGestureLockEn(false);
			}
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onBlockSelected(int type) {
	}

	@Override
	public void onUnmatchedExceedBoundary() {
	}
}
