/*
 * Lays out a set of live video channel views in a paged grid, four per page, and controls which of
 * them play. setReal supplies the channel views and must run before the view is created.
 * onViewCreated detaches each channel view from any earlier parent and places it in a four-slot
 * page. A background thread then collects the pages and posts to a handler, which attaches the
 * adapter and jumps to the page of a channel chosen through setSelect. Turning to another page
 * stops every playing channel on the page being left, except the selected one.
 */
package com.quarevex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dravilia.R;
import com.view.FixedSpeedScroller;
import com.view.VideoBaseView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaRealMultiFragment extends Fragment {
    private MaBaseChFragment m_chFragment;
    private int m_s32Chs = 0;
    /**
     * Number of completely filled four-channel pages, m_s32Chs / 4; with 6 channels this is 1.
     */
    private int m_s32PageFold = 0;
    /**
     * Channels left over for a final partial page, m_s32Chs % 4; with 6 channels this is 2, and 0
     * means there is no partial page.
     */
    private int m_s32PageNums = 0;
    /**
     * Index of the page last shown; setStop reads it before onPageSelected overwrites it, so there
     * it names the page being left.
     */
    private int m_s32Page = 0;
    private int m_s32SelectCh = 0;
    /**
     * Channel passed to setSelect whose page is still to be shown, or -1 when none is pending;
     * while it is not -1, page changes do not stop other channels.
     */
    private int m_s32FirstSelectCh = -1;
    private List<View> m_listViews;
    private View[] m_viewReal;
    private LayoutInflater m_inflater;
    private LinearLayout m_layoutVideo;
    /**
     * Slot layouts indexed by channel number, so slot i holds channel view i.
     */
    private LinearLayout[] m_layoutReal;
    private VideoBaseView[] m_arrayRealView;
    private ViewPager m_viewPager;
    private AdapterViewPager m_adapterViewPager;
    /**
     * Runs on the looper of the thread that builds the fragment and applies ThreadAdd's result
     * there. It sets the adapter and, for a pending channel of 4 or more, moves to its page:
     * channel 9 goes to page 9 / 4 = 2. The pending selection is cleared in both branches.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            m_viewPager.setAdapter(m_adapterViewPager);
            // Channels 0 to 3 are on page 0, which the pager already shows after setAdapter, so no
            // move is needed.
            if (m_s32FirstSelectCh < 4) {
                m_s32FirstSelectCh = -1;
            } else {
                m_viewPager.setCurrentItem(m_s32FirstSelectCh / 4);
                m_s32FirstSelectCh = -1;
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ma_real, container, false);
        // Kept for onViewCreated, which inflates one four-slot page per group of channels.
        m_inflater = inflater;
        m_layoutVideo = view.findViewById(R.id.layout_video);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        m_listViews = new ArrayList<>();
        // The pager is created in code and added to the layout_video container with match-parent
        // size, so it fills the container.
        m_viewPager = new ViewPager(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        m_viewPager.setLayoutParams(layoutParams);
        m_adapterViewPager = new AdapterViewPager();
        m_layoutVideo.addView(m_viewPager);
        
        // Replaces the pager's private mScroller through reflection, so page changes use
        // FixedSpeedScroller with an accelerating curve. If the field cannot be found or set, the
        // exception is printed and the stock scroller stays.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(m_viewPager.getContext(),
                    new AccelerateInterpolator());
            field.set(m_viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // setStop runs before m_s32Page is updated, so it stops channels on the page being
                // left; it is skipped while a setSelect jump is pending.
                if (m_s32FirstSelectCh == -1) {
                    setStop();
                }
                m_s32Page = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Maps a slot position within a page (0 to 3) to the id of that slot in view_video_four.
        Map<Integer, Integer> mapId = new HashMap<>();
        mapId.put(0, R.id.layout_video1);
        mapId.put(1, R.id.layout_video2);
        mapId.put(2, R.id.layout_video3);
        mapId.put(3, R.id.layout_video4);

        // The single view's pager may still hold the channel views: its view goes only after
        // this one is created.
        removeRealFromParents();

		// One page per full group of four, plus one more when there is a remainder; 6 channels
		// give 2 pages.
		if (m_s32PageNums == 0) {
            m_viewReal = new View[m_s32PageFold];
        } else {
            m_viewReal = new View[m_s32PageFold + 1];
        }
        m_layoutReal = new LinearLayout[m_s32Chs];
        LinearLayout.LayoutParams linlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // index walks the channel views in order, so page i receives channels 4i to 4i+3.
        for (int i = 0, index = 0; i < m_s32PageFold; i++) {
            m_viewReal[i] = m_inflater.inflate(R.layout.view_video_four, null);
            m_layoutReal[i * 4] = m_viewReal[i].findViewById(mapId.get(0));
            m_layoutReal[i * 4 + 1] = m_viewReal[i].findViewById(mapId.get(1));
            m_layoutReal[i * 4 + 2] = m_viewReal[i].findViewById(mapId.get(2));
            m_layoutReal[i * 4 + 3] = m_viewReal[i].findViewById(mapId.get(3));
            m_layoutReal[i * 4].addView(m_arrayRealView[index++], linlayoutParams);
            m_layoutReal[i * 4 + 1].addView(m_arrayRealView[index++], linlayoutParams);
            m_layoutReal[i * 4 + 2].addView(m_arrayRealView[index++], linlayoutParams);
            m_layoutReal[i * 4 + 3].addView(m_arrayRealView[index++], linlayoutParams);
        }

		// The partial page puts channel i in slot i % 4. With 6 channels, channels 4 and 5 go to
		// slots 0 and 1, and the last two slots stay empty.
		if (m_s32PageNums != 0) {
            m_viewReal[m_s32PageFold] = m_inflater.inflate(R.layout.view_video_four, null);
            for (int i = m_s32PageFold * 4; i < m_arrayRealView.length; i++) {
                m_layoutReal[i] = m_viewReal[m_s32PageFold].findViewById(mapId.get(i % 4));
                m_layoutReal[i].addView(m_arrayRealView[i], linlayoutParams);
            }
        }

        // Page collection runs on a separate thread, and the handler message brings the adapter
        // setup back to the handler's thread.
        new ThreadAdd().start();
    }

    /**
     * A view can have only one parent, so each channel view is detached from wherever it sits
     * before being added to a slot. ViewGroup.addView would otherwise throw.
     */
    private void removeRealFromParents() {
        for (int i = 0; i < m_s32Chs; i++) {
            if (m_arrayRealView[i].getParent() != null) {
                ((ViewGroup) m_arrayRealView[i].getParent()).removeView(m_arrayRealView[i]);
            }
        }
    }

    /**
     * Ignores null or empty arrays. Recomputes the page counts from the new length and shows a
     * border only on the currently selected channel.
     */
    public void setReal(VideoBaseView[] arrayRealView) {
        if (arrayRealView != null && arrayRealView.length > 0) {
            if (m_s32Chs > 0) {
                removeRealFromParents();
            }
            m_s32Chs = arrayRealView.length;
            m_arrayRealView = arrayRealView;
            m_s32PageFold = m_s32Chs / 4;
            m_s32PageNums = m_s32Chs % 4;
            for (int i = 0; i < m_s32Chs; i++) {
                if (i == m_s32SelectCh) {
                    m_arrayRealView[i].setShowBorder(true);
                } else {
                    m_arrayRealView[i].setShowBorder(false);
                }
            }
            if(m_adapterViewPager != null){
                m_adapterViewPager.notifyDataSetChanged();
            }
        }
    }

    /**
     * Moves the border from the old channel to the new one and records the new one as pending, so
     * the handler can show its page. It then starts the channel through playRealView. Does nothing
     * before setReal has supplied channels.
     */
    public void setSelect(int select) {
        if (m_s32Chs > 0) {
            m_arrayRealView[m_s32SelectCh].setShowBorder(false);
            m_s32FirstSelectCh = select;
            m_s32SelectCh = select;
            m_arrayRealView[m_s32SelectCh].setShowBorder(true);
            playRealView(select);
        }
    }

    /**
     * Stops each playing channel on page m_s32Page other than the selected one, then returns the
     * selected channel. Four channels are checked per page, or the remainder on the last partial
     * page; with 6 channels on page 1, only channels 4 and 5 are checked.
     */
    public int setStop(){
        if (m_arrayRealView.length != 0) {

            int iSelect = m_s32Page == m_s32PageFold ? m_s32PageNums : 4;
            for (int j = 0; j < iSelect; j++) {
                if (m_s32Page * 4 + j != m_s32SelectCh && m_arrayRealView[m_s32Page * 4 + j] != null && m_arrayRealView[m_s32Page * 4 + j].isPlay()) {
                    m_arrayRealView[m_s32Page * 4 + j].stopPlayReal();
                }
            }
        }

        return m_s32SelectCh;
    }

    public void setChFragment(MaBaseChFragment chFragment) {
        this.m_chFragment = chFragment;
    }

    /**
     * Starts the channel only if it is not already playing, and reports the selection to the
     * channel fragment when one is set.
     */
    public void playRealView(int select) {
        if (m_arrayRealView[select] != null && !m_arrayRealView[select].isPlay()) {
            m_arrayRealView[select].startRealPlay();
        }
        if (m_chFragment != null) {
            m_chFragment.setSelectChView(select);
        }
    }

    @Override
    public void onDestroyView() {
        if (m_arrayRealView != null) {
            for (int i = 0; i < m_layoutReal.length; i++) {
                if (m_layoutReal[i] != null) {
                    m_layoutReal[i].removeAllViews();
                }
            }
        }
        super.onDestroyView();
    }

    /**
     * Builds the page list the adapter serves. The page count, length / 4 plus one when length % 4
     * is nonzero, matches the size of m_viewReal.
     */
    class ThreadAdd extends Thread {
        @Override
        public void run() {
            if (m_arrayRealView != null && m_arrayRealView.length > 0) {
                int iSession = m_arrayRealView.length / 4;
                int iFold = m_arrayRealView.length % 4;
                int iPageNums = iFold == 0 ? iSession : iSession + 1;
                for (int i = 0; i < iPageNums; i++) {
                    m_listViews.add(m_viewReal[i]);
                }
                m_handler.sendMessage(new Message());
            }
        }
    }

    /**
     * Serves the pages collected in m_listViews and uses each page view as its own key, so
     * isViewFromObject is an identity check.
     */
    private class AdapterViewPager extends PagerAdapter {

        @Override
        public int getCount() {
            return m_listViews != null ? m_listViews.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (m_listViews != null && m_listViews.get(position) != null) {
                container.addView(m_listViews.get(position));
                return m_listViews.get(position);
            } else {
                return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (m_listViews != null && m_listViews.get(position) != null) {
                container.removeView(m_listViews.get(position));
            }
        }

    }
}
