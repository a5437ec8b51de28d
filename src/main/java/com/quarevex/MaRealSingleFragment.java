/*
 * Shows one live channel view per page in a full-screen pager and keeps playback, selection and
 * listeners in step with the page shown. When a page is selected, every other playing channel is
 * stopped and the new one is started. The channel fragment, the hosting video activity and the
 * callback are then told the new channel. A page requested before the view exists is stored and
 * applied in onCreateView. Swiping can be turned off while PTZ or zoom control is active, so
 * touches reach the video view.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.activity.defense.MaBaseVideoActivity;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.view.VideoBaseView;

public class MaRealSingleFragment extends Fragment {
    private MaBaseChFragment m_chFragment;
    private int m_s32Select;
    /**
     * True only between onCreateView and the next setReal. While it is false and the fragment has
     * no view, setCurrentPage stores the page instead of moving the pager.
     */
    private boolean m_bIsCreateView;
    /**
     * False while a page stored by setCurrentPage has not yet been applied to the pager. It starts
     * false, so the first onCreateView applies m_s32Select.
     */
    private boolean m_bIsSetCurrent;
    private VideoBaseView[] m_arrayRealView;
    private ScrollViewPager m_viewPager;
    /**
     * Set only when the attaching context is a MaBaseVideoActivity; otherwise it stays null and
     * the selection is not forwarded to an activity.
     */
    private MaBaseVideoActivity m_videoActivity;
    private AdapterViewPager m_adapterViewPager;
    private CallBackListener m_callBackListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MaBaseVideoActivity) {
            m_videoActivity = (MaBaseVideoActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ma_real, container, false);
        LinearLayout layoutVideo = view.findViewById(R.id.layout_video);
        // The pager is built here so that its adapter, listener and any stored page are in place
        // before the view is returned.
        m_viewPager = new ScrollViewPager(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        m_viewPager.setLayoutParams(layoutParams);
        m_adapterViewPager = new AdapterViewPager();

        m_viewPager.setAdapter(m_adapterViewPager);
        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page index equals the channel index, because page position holds
                // m_arrayRealView[position]; both callback arguments are that channel.
                m_s32Select = position;
                playCurrentPage(m_s32Select);
                if (m_chFragment != null) {
                    m_chFragment.setSelectChView(m_s32Select);
                }
                if (m_videoActivity != null) {
                    m_videoActivity.setSelectCh(m_s32Select);
                }
                if (m_callBackListener != null) {
                    m_callBackListener.onVideoCallBack(m_s32Select, m_s32Select, "");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        layoutVideo.addView(m_viewPager);

        // Applies a page stored by setCurrentPage, without animation.
        if (!m_bIsSetCurrent) {
            m_viewPager.setCurrentItem(m_s32Select, false);
            m_bIsSetCurrent = true;
        }

        m_bIsCreateView = true;

        return view;
    }

    /**
     * Disables swiping while PTZ control is on and re-enables it when it is off. Returns false if
     * the pager does not exist yet.
     */
    public boolean setPtzCtrl(boolean bIsFlag) {
        if (m_viewPager != null) {
            m_viewPager.setIsCanScroll(!bIsFlag);
            return true;
        }

        return false;
    }

    /**
     * Passes the PTZ state on to the channel of the current page.
     */
    public void setPtzCtrlEn(boolean bIsFlag) {
        if (m_arrayRealView[m_s32Select] != null) {
            m_arrayRealView[m_s32Select].setPtzCtrl(bIsFlag);
        }
    }

    public void setZoomCtrl(boolean bIsFlag) {
        if (m_viewPager != null) {
            m_viewPager.setIsCanScroll(!bIsFlag);
        }
    }

    public void setZoomCtrlEn(boolean bIsFlag) {
        if (m_arrayRealView[m_s32Select] != null) {
            m_arrayRealView[m_s32Select].setZoomCtrl(bIsFlag);
        }
    }

    /**
     * Stopping the others first leaves only the chosen channel playing.
     */
    private void playCurrentPage(int currentPage) {
        stopOtherReal(currentPage);
        playRealView(currentPage);
    }

    /**
     * With a view, the pager moves without animation, which fires onPageSelected when the page
     * changes. Without a view, the page is stored for onCreateView.
     */
    public void setCurrentPage(int currentPage) {
        if (m_bIsCreateView || getView() != null) {
            m_viewPager.setCurrentItem(currentPage, false);
        } else {
            m_bIsSetCurrent = false;
            m_s32Select = currentPage;
        }
    }

    public int getCurrentPage() {
        return m_s32Select;
    }

    /**
     * Detaches every previous channel view from its parent so the new set can be added to this
     * pager, and clears all borders. Clearing m_bIsCreateView makes later setCurrentPage calls
     * store the page unless the fragment has a view.
     */
    public void setReal(VideoBaseView[] arrayRealView) {
        m_bIsCreateView = false;
        if (m_arrayRealView != null && m_arrayRealView.length > 0) {
            for (int i = 0; i < m_arrayRealView.length; i++) {
                if (m_arrayRealView[i] != null) {
                    if (m_arrayRealView[i].getParent() != null) {
                        ((ViewGroup) m_arrayRealView[i].getParent()).removeView(m_arrayRealView[i]);
                    }
                }
            }
        }
        m_arrayRealView = arrayRealView;
        for (int i = 0; i < m_arrayRealView.length; i++) {
            m_arrayRealView[i].setShowBorder(false);
        }
        if(m_adapterViewPager != null){
            m_adapterViewPager.notifyDataSetChanged();
        }
    }

    /**
     * Refreshing the adapter on resume rebuilds every page from m_arrayRealView.
     */
    @Override
    public void onResume() {
        m_adapterViewPager.notifyDataSetChanged();
        super.onResume();
    }

    private void stopOtherReal(int except) {
        for (int i = 0; i < m_arrayRealView.length; i++) {
            if (i != except && m_arrayRealView[i] != null && m_arrayRealView[i].isPlay()) {
                m_arrayRealView[i].stopPlayReal();
            }
        }
    }

    public void playRealView(int select) {
        if (m_arrayRealView[select] != null && !m_arrayRealView[select].isPlay()) {
            m_arrayRealView[select].startRealPlay();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the page views from the pager so the channel views are free to join another
        // parent.
        m_viewPager.removeAllViewsInLayout();
        super.onDestroyView();
    }

    public void setChFragment(MaBaseChFragment chFragment) {
        this.m_chFragment = chFragment;
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        m_callBackListener = callBackListener;
    }

    /**
     * A pager whose swipe handling can be switched off. When it is off, both touch methods return
     * false, so the pager neither intercepts nor consumes touches and they reach the child video
     * view.
     */
    public class ScrollViewPager extends ViewPager {
        private boolean m_bIsCanScroll = true;

        public ScrollViewPager(Context context) {
            super(context);
        }

        public ScrollViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setIsCanScroll(boolean bIsCanScroll) {
            m_bIsCanScroll = bIsCanScroll;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (m_bIsCanScroll) {
                return super.onTouchEvent(event);
            }
            return false;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (m_bIsCanScroll) {
                return super.onInterceptTouchEvent(event);
            }
            return false;
        }
    }

    private class AdapterViewPager extends PagerAdapter {

        @Override
        public int getCount() {
            return m_arrayRealView == null ? 0 : m_arrayRealView.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is the channel view itself, which also serves as the page's key.
            if (m_arrayRealView != null && m_arrayRealView[position] != null) {
                container.addView(m_arrayRealView[position]);
                return m_arrayRealView[position];
            } else {
                return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }
    }
}
