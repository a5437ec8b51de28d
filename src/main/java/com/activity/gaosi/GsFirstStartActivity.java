/*
 * Shows a full-screen, portrait-locked welcome slider of four images and, once the last page is
 * selected, a start button. The button opens the login screen and finishes this activity. The
 * images are created once in onCreate and kept in m_listImageView, which MyPageAdapter hands to
 * the ViewPager by position. The page listener only reveals the button.
 */
package com.activity.gaosi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.activity.newapp.MaNewLoginActivity;
import com.dravilia.R;

import java.util.ArrayList;

public class GsFirstStartActivity extends Activity {

    private ImageButton m_ibtnStart;
    private ArrayList<ImageView> m_listImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //锁定竖屏
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Full-screen is applied before setContentView, so the layout is laid out without the
        // status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gs_first_start);

        ViewPager vpStart = (ViewPager) findViewById(R.id.vp_start);
        //立即体验按钮
        m_ibtnStart = (ImageButton) findViewById(R.id.ibtn_start);
        m_ibtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GsFirstStartActivity.this, MaNewLoginActivity.class);
                startActivity(intent);
                // Finishing here means Back from the login screen does not return to the slider.
                finish();
            }
        });

        //初始化滑动页图片
        m_listImageView = new ArrayList<ImageView>();
        // The array order is the page order, and the last entry's page is the one that reveals the
        // start button.
        int[] arrImageId  = new int[]{
                R.drawable.gs_start_1, R.drawable.gs_start_2, R.drawable.gs_start_3, R.drawable.gs_start_4
        };
        for(int i=0;i<arrImageId.length;i++){
            int imageId = arrImageId[i];
            ImageView img = new ImageView(this);
            img.setBackgroundResource(imageId);
            m_listImageView.add(img);
        }

        vpStart.setAdapter(new MyPageAdapter());
        vpStart.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                // Nothing here hides the button again, so it stays visible after swiping back to
                // earlier pages.
                if (position == m_listImageView.size()-1) {
                    //到达最后一页显示“立即体验”按钮
                    m_ibtnStart.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }


    /**
     * instantiateItem adds the stored ImageView to the pager and returns that same view as the
     * page key, so isViewFromObject can compare by identity. destroyItem removes it, so the view
     * can be added again when the page comes back.
     */
    class MyPageAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return m_listImageView.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(m_listImageView.get(position));
            return m_listImageView.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }
}
