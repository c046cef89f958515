/*
 * Hosts three fragments in a ViewPager under a bottom tab bar. Tab taps move the pager, and the
 * page listener records the selected index in currIndex and repaints the tab icons and text
 * through changeTabColor. While the user drags, the two neighbouring ExchangeColorView tabs
 * cross-fade in proportion to the scroll offset, and when the scroll state changes only the
 * current tab is left opaque. Pressing back twice within two seconds finishes the activity and
 * ends the process.
 */
package com.dortelix.dn001.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortelix.dn001.R;
import com.dortelix.dn001.base.BaseActivity;
import com.dortelix.dn001.fragment.HomeFragment;
import com.dortelix.dn001.fragment.MeFragment;
import com.dortelix.dn001.fragment.OrderFragment;
import com.dortelix.dn001.weight.ExchangeColorView;
import com.jude.swipbackhelper.SwipeBackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面，底部导航栏切换页面
 */
public class MainActivity extends BaseActivity {
    /**
     * Index of the selected page. onPageSelected writes it, and onPageScrollStateChanged reads it
     * to restore full opacity.
     */
    private int currIndex = 0;
    private ViewPager mPager;
    private List<Fragment> fragments;
    /**
     * Tab i must match page i; onPageScrolled indexes this list with the pager position.
     */
    private List<ExchangeColorView> mTabIndicator = new ArrayList<ExchangeColorView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //关闭滑动返回
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);

        Toolbar main_drawer_toolbar = (Toolbar) findViewById(R.id.main_drawer_toolbar);
        setSupportActionBar(main_drawer_toolbar);

        initView();
    }

    private void initView() {
        // 第一个tab
        ExchangeColorView one = (ExchangeColorView) findViewById(R.id.id_indicator_one);
        // 第二个tab
        ExchangeColorView two = (ExchangeColorView) findViewById(R.id.id_indicator_two);
        // 第三个tab
        ExchangeColorView three = (ExchangeColorView) findViewById(R.id.id_indicator_three);
        mTabIndicator.add(one);
        mTabIndicator.add(two);
        mTabIndicator.add(three);


        //设置第一个tab颜色为选中时的颜色
        one.setIconAlpha(1.0f);
        // 初始化ViewPager页签
        mPager = (ViewPager) findViewById(R.id.main_content_viewpager);
        // 生成viewpager容器
        fragments = new ArrayList<Fragment>();
        // This order sets the page indices 0, 1 and 2 that onclick and changeTabColor use.
        fragments.add(new HomeFragment());
        fragments.add(new OrderFragment());
        fragments.add(new MeFragment());
        //设置适配器
        CustomFragmentAdapter mAdapter = new CustomFragmentAdapter(
                getSupportFragmentManager(), fragments);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(currIndex);
        // The page listener is only attached further down, so the first tab's colors are painted
        // here by hand.
        changeTabColor(currIndex);

        //防止viewpager中的页面被销毁
        mPager.setOffscreenPageLimit(4);

        // Attached last, after the adapter and the first page are set.
        mPager.addOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 底部导航点击事件
     */
    public void onclick(View v) {
        // Both the indicator ids and the nav ids lead to the same three pages; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.id_indicator_one:
                mPager.setCurrentItem(0);
                break;
            case R.id.id_indicator_two:
                mPager.setCurrentItem(1);
                break;
            case R.id.id_indicator_three:
                mPager.setCurrentItem(2);
                break;
            case R.id.main_nav_01:
                mPager.setCurrentItem(0);
                break;
            case R.id.main_nav_02:
                mPager.setCurrentItem(1);
                break;
            case R.id.main_nav_03:
                mPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * 自定义Fragment适配器
     */
    class CustomFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> list;

        public CustomFragmentAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * 页卡滑动事件监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            currIndex = position;
            changeTabColor(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // The offset is above zero only while the pager sits between two pages, so position +
            // 1 is valid. For example, position 0 with offset 0.25 sets tab 0 to 0.75 and tab 1 to
            // 0.25.
            if (positionOffset > 0) {
                ExchangeColorView left = mTabIndicator.get(position);
                ExchangeColorView right = mTabIndicator.get(position + 1);

                left.setIconAlpha(1 - positionOffset);
                right.setIconAlpha(positionOffset);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Clears every alpha left over from dragging, then makes only the current tab opaque.
            for (int i = 0; i < mTabIndicator.size(); i++) {
                mTabIndicator.get(i).setIconAlpha(0);
            }
            mTabIndicator.get(currIndex).setIconAlpha(1);
        }
    }

    //按返回键退出程序
    private static volatile Boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the two-press check instead of closing the screen at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    private void exitBy2Click() {
        // The first press sets the flag and schedules its reset after 2000 ms. A second press
        // before the reset exits: a press at 0 s and another at 1.5 s quits, but a second press at
        // 2.5 s only shows the toast again.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    // Stops the one-shot timer's thread once the flag has been reset.
                    tExit.cancel();
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Resets all three tabs to the unselected icon and color, then highlights the one at index; an
     * index outside 0 to 2 leaves every tab unselected.
     */
    private void changeTabColor(int index) {

        ((ImageView)findViewById(R.id.iv_tab1)).setImageResource(R.mipmap.tab1);
        ((ImageView)findViewById(R.id.iv_tab2)).setImageResource(R.mipmap.tab2);
        ((ImageView)findViewById(R.id.iv_tab3)).setImageResource(R.mipmap.tab3);

       ((TextView)findViewById(R.id.tv_tab1)).setTextColor(ContextCompat.getColor(this,R.color.tab_text));
       ((TextView)findViewById(R.id.tv_tab2)).setTextColor(ContextCompat.getColor(this,R.color.tab_text));
       ((TextView)findViewById(R.id.tv_tab3)).setTextColor(ContextCompat.getColor(this,R.color.tab_text));

        switch (index) {
            case 0:
                ((ImageView)findViewById(R.id.iv_tab1)).setImageResource(R.mipmap.tab1_press);

                ((TextView)findViewById(R.id.tv_tab1)).setTextColor(ContextCompat.getColor(this,R.color.tab_text_selector));
                break;

            case 1:
                ((ImageView)findViewById(R.id.iv_tab2)).setImageResource(R.mipmap.tab2_press);

               ((TextView)findViewById(R.id.tv_tab2)).setTextColor(ContextCompat.getColor(this,R.color.tab_text_selector));
                break;
            case 2:
                ((ImageView)findViewById(R.id.iv_tab3)).setImageResource(R.mipmap.tab3_press);

                ((TextView)findViewById(R.id.tv_tab3)).setTextColor(ContextCompat.getColor(this,R.color.tab_text_selector));
                break;

        }

    }

}
