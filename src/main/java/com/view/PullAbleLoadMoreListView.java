/*
 * List view with a footer that shows loading progress and asks a listener for more rows when the
 * user scrolls to the end. Every scroll change runs the bottom check. If the last row is in view,
 * a listener is set, no load is running and the list is not marked complete, the footer switches
 * to LOADING and the listener is called. The caller ends a load with changeState(FINISH). It calls
 * finishAllLoading to block further requests until changeState(INIT) clears the flag.
 */
package com.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.R;

// 可下拉加载更多列表，基于ListView
public class PullAbleLoadMoreListView extends ListView
{
	// 底部刷新监听器，接口
	public interface OnLoadListener
	{
		void onLoad(PullAbleLoadMoreListView p_loadMoreListView);
	}

	/**
	 * These are the footer states. changeState ignores a request for the state already held.
	 */
	public static final int		INIT			= 0;
	public static final int		LOADING			= 1;
	public static final int		FINISH			= 2;

	public static final int		FINISH_ALL		= 3;

	// 动画
	private AnimationDrawable	m_loadAnim;

	// 状态，图标，文字
	private int					m_s32State;
	private ImageView			m_ivLoading;
	private TextView			m_tvState;

	// 底部刷新监听器
	private OnLoadListener		m_onLoadListener;

	// 是否已全部加载完成
	private boolean				m_bFinishAllLoading;

	public PullAbleLoadMoreListView(Context context)
	{
		super(context);
		init(context);
	}

	public PullAbleLoadMoreListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public PullAbleLoadMoreListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化
	 */
	private void init(Context context)
	{
		View l_view = LayoutInflater.from(context).inflate(R.layout.layout_load_more, null);
		m_ivLoading = (ImageView)l_view.findViewById(R.id.loading_icon);
		m_tvState = (TextView)l_view.findViewById(R.id.loadstate_tv);

		// The loading_anim resource must be an animation drawable, or the cast below throws.
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();
		// The footer is added as non-selectable, so it scrolls with the rows but cannot be picked
		// as an item.
		this.addFooterView(l_view, null, false);
		// The state is set directly rather than through changeState, so the footer keeps its
		// inflated look until the first change.
		m_s32State = INIT;
	}

	/**
	 * 重载，滚动监听状态变化
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);

		checkLoad();
	}

	/**
	 * 判断是否加载
	 */
	private void checkLoad()
	{
		if(reachBottom())
		{
			if(m_onLoadListener != null)
			{
				// Switching to LOADING before the callback stops later scroll events from firing a
				// second request while this one runs.
				if(m_s32State != LOADING && !m_bFinishAllLoading)
				{
					changeState(LOADING);
					m_onLoadListener.onLoad(PullAbleLoadMoreListView.this);
				}
			}
		}
	}

	/**
	 * 改变“加载中”view状态
	 */
	public void changeState(int s32State)
	{
		if(m_s32State != s32State)
		{
			m_s32State = s32State;
			switch(m_s32State)
			{
				case INIT:
					m_loadAnim.stop();
					m_ivLoading.setVisibility(View.GONE);
					m_tvState.setText("");
					this.m_bFinishAllLoading = false;
				break;
				case LOADING:
					m_loadAnim.start();
					m_ivLoading.setVisibility(View.VISIBLE);
					m_tvState.setText(R.string.all_loading);
				break;
				case FINISH:
					m_loadAnim.stop();
					m_ivLoading.setVisibility(View.GONE);
					m_tvState.setText("");
				break;
				case FINISH_ALL:
					m_loadAnim.stop();
					m_ivLoading.setVisibility(View.GONE);
					m_tvState.setVisibility(View.GONE);
					m_tvState.setText(R.string.all_loading_finish);
					m_tvState.setText("");
					this.m_bFinishAllLoading = true;
				break;
			}
		}
	}

	/**
	 * 判断是否到达底部
	 */
	public boolean reachBottom()
	{
		boolean l_bReach;
		if(getCount() == 0)
		{
			l_bReach = true;
		}
		else if(getLastVisiblePosition() == getCount() - 1)
		{
			// getChildAt counts only attached children, so the adapter position is shifted by the
			// first visible position.
			View l_view = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
			if(l_view != null && l_view.getTop() < getMeasuredHeight())
			{
				// 最后一项已进入可见区域
				l_bReach = true;
			}
			else
			{
				l_bReach = false;
			}
		}
		else
		{
			l_bReach = false;
		}

		return l_bReach;
	}

	public void setOnLoadListener(OnLoadListener p_onLoadListener)
	{
		this.m_onLoadListener = p_onLoadListener;
	}

	public void finishAllLoading()
	{
		changeState(FINISH_ALL);
	}

}
