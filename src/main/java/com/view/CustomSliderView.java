/*
 * Shows a looping image carousel in a ViewPager whose height is 9/16 of its width, with a row of
 * indicator dots and an optional per-image click callback. Callers pass image URLs, loaded through
 * xUtils BitmapUtils, or drawable resources. initLayout inflates the layout and resets state. The
 * init methods build the dots and a page list padded with a copy of the last image at the front
 * and the first image at the back. showTime attaches the adapter on page 1 and starts a
 * Handler-posted runnable that advances pages while m_bIsAutoPlay is true. Touches, pager scroll
 * states and window attach/detach pause, resume or cancel that runnable.
 */
package com.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.BitmapUtils;
import com.dravilia.R;

import java.util.ArrayList;
import java.util.List;

public class CustomSliderView extends FrameLayout {

	private Context m_context;

	private ViewPager m_viewPager;
	private LinearLayout m_llDot;

	private List<ImageView> m_listImageViews;
	private List<ImageView> m_listDots;

	/**
	 * Number of real images; the pager holds this many plus two padding pages.
	 */
	private int m_s32Count;
	/**
	 * Pager index of the shown page, counted in the padded list, so real images sit at
	 * 1..m_s32Count.
	 */
	private int m_s32CurrentItem;
	/**
	 * Delay in milliseconds before the first auto-advance after startPlay.
	 */
	private int m_s32DelayTime;

	private boolean m_bIsAutoPlay;

	private Handler m_handler = new Handler();

	private ItemClickListener m_itemClickListener;

	public CustomSliderView(Context context) {
		this(context, null);
	}

	public CustomSliderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomSliderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.m_context = context;
		initData();
	}

	/**
	 * With a width spec of 1080, integer math gives a height of 1080*9/16 = 607, forced with
	 * EXACTLY.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度固定为宽度的 9/16
		int dynamicHeight = measureWidth(widthMeasureSpec) * 9 / 16;
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dynamicHeight, MeasureSpec.EXACTLY));
	}

	/**
	 * EXACTLY and AT_MOST both yield the spec size; UNSPECIFIED yields 0, which makes the height
	 * 0.
	 */
	private int measureWidth(int widthMeasureSpec) {
		int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int result = 0;
		if (specModeWidth == MeasureSpec.EXACTLY) {
			result = specSizeWidth;
		}else if(specModeWidth == MeasureSpec.AT_MOST) {
			result = specSizeWidth;
		}else{
			result = 0;

		}
		return result;
	}

	private void initData() {

		m_listImageViews = new ArrayList<ImageView>();
		m_listDots = new ArrayList<ImageView>();

		m_s32DelayTime = 2000;

	}

	public void setImagesUrl(List<String> imagesUrl,ItemClickListener itemClickListener) {
		m_itemClickListener = itemClickListener;
		initLayout();
		initImgFromNet(imagesUrl);
		showTime();
	}

	public void setImagesRes(int[] imagesRes,ItemClickListener itemClickListener) {

		// A single image gets one unpadded page with no dots, no auto-play and no click handler,
		// and the listener is not stored.
		if(imagesRes.length == 1){
            m_listImageViews.clear();
            m_s32Count = 1;

            ImageView imageView = new ImageView(m_context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(imagesRes[0]);
            m_listImageViews.add(imageView);

            View view = LayoutInflater.from(m_context).inflate(
                    R.layout.layout_custom_slider_view, this);

            m_viewPager = (ViewPager) view.findViewById(R.id.vp);

            m_viewPager.setAdapter(new CustomPagerAdapter());
		}else{
			m_itemClickListener = itemClickListener;
			initLayout();
			initImgFromRes(imagesRes);
			showTime();
		}
	}

	/**
	 * Cancels any queued auto-advance and empties the view and both lists before re-inflating, so
	 * repeated set calls do not stack pages or dots.
	 */
	private void initLayout() {
		m_handler.removeCallbacks(task);
		removeAllViews();
		m_listImageViews.clear();
		m_listDots.clear();

		View view = LayoutInflater.from(m_context).inflate(
				R.layout.layout_custom_slider_view, this);

		m_viewPager = (ViewPager) view.findViewById(R.id.vp);
		m_llDot = (LinearLayout) view.findViewById(R.id.ll_dot);

		m_llDot.removeAllViews();

		// Pressing stops auto-play and lifting restarts it after m_s32DelayTime; returning false
		// lets the pager still handle the swipe.
		m_viewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					m_bIsAutoPlay = false;
					m_handler.removeCallbacks(task);

					break;
				case MotionEvent.ACTION_UP:
					startPlay();
					break;
				}
				return false;
			}
		});
	}

	private void initImgFromRes(int[] imagesRes) {
		m_s32Count = imagesRes.length;
		ImageView imageView;
		LinearLayout.LayoutParams layoutParams;
		// 1.init dot
		for (int i = 0; i < m_s32Count; i++) {
			imageView = new ImageView(m_context);
			layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			imageView.setImageResource(R.drawable.dot_blur);

			m_llDot.addView(imageView, layoutParams);
			m_listDots.add(imageView);
		}

		// The second loop runs m_s32Count + 2 times; for 3 images the tags are 2,0,1,2,0, so each
		// padding page reports the index of the image it copies.
		m_listDots.get(0).setImageResource(R.drawable.dot_focus);

		// 2.init img
		for (int i = 0; i <= m_s32Count + 1; i++) {
			imageView = new ImageView(m_context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (i == 0) {
				imageView.setTag(m_s32Count-1);
				imageView.setImageResource(imagesRes[m_s32Count - 1]);
			} else if (i == m_s32Count + 1) {
				imageView.setTag(0);
				imageView.setImageResource(imagesRes[0]);
			} else {
				imageView.setTag(i-1);
				imageView.setImageResource(imagesRes[i - 1]);
			}
			if (m_itemClickListener != null) {
				setItemClick(imageView);
			}
			m_listImageViews.add(imageView);
		}
	}

	private void initImgFromNet(List<String> imagesUrl) {
		m_s32Count = imagesUrl.size();
		ImageView imageView;
		LinearLayout.LayoutParams layoutParams;
		// Same layout as initImgFromRes, but each page's bitmap is loaded asynchronously from its
		// URL.
		BitmapUtils bitmapUtils = new BitmapUtils(m_context);
		// 1.init dot
		for (int i = 0; i < m_s32Count; i++) {
			imageView = new ImageView(m_context);
			layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			imageView.setImageResource(R.drawable.dot_blur);

			m_llDot.addView(imageView, layoutParams);
			m_listDots.add(imageView);
		}

		m_listDots.get(0).setImageResource(R.drawable.dot_focus);

		// 2.init img
		for (int i = 0; i <= m_s32Count + 1; i++) {
			imageView = new ImageView(m_context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (i == 0) {
				imageView.setTag(m_s32Count-1);
				bitmapUtils.display(imageView, imagesUrl.get(m_s32Count - 1));
			} else if (i == m_s32Count + 1) {
				imageView.setTag(0);
				bitmapUtils.display(imageView, imagesUrl.get(0));
			} else {
				imageView.setTag(i-1);
				bitmapUtils.display(imageView, imagesUrl.get(i - 1));
			}
			if (m_itemClickListener != null) {
				setItemClick(imageView);
			}
			m_listImageViews.add(imageView);
		}
	}

	/**
	 * The tag carries the real image index, so clicks on padding pages report the same index as
	 * the page they duplicate.
	 */
	private void setItemClick(ImageView imageView) {
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				m_itemClickListener.onItemClick(imageView,Integer.parseInt(view.getTag().toString()));
			}
		});
	}

	/**
	 * Returns null until a set call has inflated the layout.
	 */
	public ViewPager getViewPager(){
		if(m_viewPager != null){
			return m_viewPager;
		}else{
			return null;
		}
	}
	public void removeAll(){
		if(m_viewPager != null){
			m_viewPager.setAdapter(null);
		}
		if(m_listImageViews != null){
			m_listImageViews.clear();
		}
		if(m_listDots != null){
			m_listDots.clear();
		}
		if(m_viewPager != null){
			m_viewPager.removeAllViews();
		}
	}
	/**
	 * Page 1 is the first real image; auto-play starts only when there is more than one image.
	 */
	private void showTime() {
		m_viewPager.setAdapter(new CustomPagerAdapter());
		m_viewPager.setFocusable(true);
		m_viewPager.setCurrentItem(1);
		m_s32CurrentItem = 1;

		m_viewPager.addOnPageChangeListener(new MyOnPageChangeListener());

		if (m_s32Count > 1) {
			startPlay();
		}
	}

	private void startPlay() {
		m_bIsAutoPlay = true;
		m_handler.postDelayed(task, m_s32DelayTime);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing the callback first keeps only one auto-advance runnable queued after
		// reattachment.
		if (m_s32Count > 1 && m_viewPager != null) {
			m_handler.removeCallbacks(task);
			startPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		m_handler.removeCallbacks(task);
		super.onDetachedFromWindow();
	}

	private final Runnable task = new Runnable() {

		@Override
		public void run() {
			// With 3 images (pages 0..4), the index steps 1→2→3→4 with animation, 3000 ms apart,
			// and then (4 % 4) + 1 = 1. On page 1 it jumps without animation and reposts at once,
			// so the next run animates to page 2.
			if (m_bIsAutoPlay) {
				// 显示索引从1开始
				m_s32CurrentItem = (m_s32CurrentItem % (m_s32Count + 1)) + 1;
				// 切换当前显示的图片
				if (m_s32CurrentItem == 1) {
					m_viewPager.setCurrentItem(m_s32CurrentItem, false);
					m_handler.post(task);
				} else {
					m_viewPager.setCurrentItem(m_s32CurrentItem);
					m_handler.postDelayed(task, 3000);
				}
			}

		}
	};

	/**
	 * States are the ViewPager scroll states: 0 idle, 1 dragging, 2 settling.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int s32State) {
			switch (s32State) {
			case 0:
				// When the pager settles on a padding page, it jumps without animation to the real
				// page it copies, so swiping wraps around in both directions.
				if (m_viewPager.getCurrentItem() == 0) {
					m_viewPager
							.setCurrentItem(m_s32Count, false);
				}else if (m_viewPager.getCurrentItem() == m_s32Count + 1) {
					m_viewPager.setCurrentItem(1, false);
				}
				m_s32CurrentItem = m_viewPager.getCurrentItem();
				m_bIsAutoPlay = true;
				break;
			case 1:
				m_bIsAutoPlay = false;
				break;
			case 2:
				m_bIsAutoPlay = true;
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Dot i matches page i + 1; padding pages (position 0 or m_s32Count + 1) focus no dot
			// until the wrap jump selects the real page.
			for (int i = 0; i < m_listDots.size(); i++) {
				if (i == (position - 1)) {
					m_listDots.get(i).setImageResource(R.drawable.dot_focus);
				} else {
					m_listDots.get(i).setImageResource(R.drawable.dot_blur);
				}
			}
		}

	}

	/**
	 * Pages are the prebuilt ImageViews themselves, so instantiateItem returns the view and
	 * isViewFromObject compares identity.
	 */
	class CustomPagerAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return m_listImageViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(m_listImageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(m_listImageViews.get(position));
			return m_listImageViews.get(position);
		}
	}

	public interface ItemClickListener {
		void onItemClick(ImageView imageView,int position);
	}

}
