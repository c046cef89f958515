/*
 * Shows a swipeable three-page tour. When the enter button is tapped, it records that the tour was
 * seen and opens MainActivity. onCreate attaches TourAdapter to the pager, and the adapter builds
 * each page as a plain TextView from PAGES and COLORS at the same position. UpdateTools.goOn reads
 * the "isFirst" flag written here to choose between this tour and MainActivity.
 */
package com.dortelix.dn001.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortelix.dn001.R;

/**
 * 首次启动的产品导览，进入后不再显示
 */
public class ProductTourActivity extends AppCompatActivity {

    private static final String[] PAGES = {
            "促销信息\n\n随时查看最新、最热的粮食促销",
            "在线订购\n\n选择产品、港口和交货方式，轻松下单",
            "订单跟踪\n\n订单状态和物流信息一目了然"
    };
    /**
     * Gives the background of the page at the same index in PAGES. instantiateItem indexes both
     * arrays by position, so this array needs at least as many entries as PAGES.
     */
    private static final int[] COLORS = {0xFF2E7D32, 0xFF388E3C, 0xFF43A047};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_tour);

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_tour);
        viewPager.setAdapter(new TourAdapter());
    }

    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.btn_enter:
                // commit writes synchronously, so the flag is stored before this screen finishes
                // and the next launch skips the tour.
                getSharedPreferences("user", MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }

    class TourAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView textView = new TextView(ProductTourActivity.this);
            textView.setText(PAGES[position]);
            textView.setTextSize(22);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(COLORS[position]);
            container.addView(textView);
            return textView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
