/*
 * Shows a looping image carousel. initUI creates one ImageView per URL and, when there are
 * several, adds a copy of the last image before them and of the first after them, plus one dot per
 * URL; MyPagerAdapter hands those views to a ViewPager and starts a GetBitmapTask to load each
 * page's bitmap through NetBitmapTools. A single-thread scheduled executor runs SlideShowTask,
 * which advances currentItem and posts to handler so the pager moves on the handler's thread.
 * MyPageChangeListener jumps from the copies back to real pages and recolors the dots. currentItem
 * is shared by the timer thread, handler and listener.
 */
package com.dortelix.dn001.weight.slideShowView;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortelix.dn001.weight.slideShowView.bitmapTools.NetBitmapTools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 图片轮播控件
 */
public class SlideShowView extends FrameLayout {

    // 轮播图图片地址
    private String[] imageUrls;
    /**
     * Replaced by each startPlay call; stopPlay shuts down whichever instance is current.
     */
    private ScheduledExecutorService scheduledExecutorService;
    // 轮播banner的ViewPager
    private ViewPager viewPager;
    // 图片轮播视图
    private List<ImageView> imageViewsList;
    /**
     * One dot per URL, so dot i matches URL i, and also matches pager index i + 1 when copies are
     * added.
     */
    private List<View> dotViewsList;
    // 轮播时间间隔
    private int timeInterval = 5;
    // 是否自动轮播
    private static final boolean isAutoPlay = true;
    // 当前轮播页
    private int currentItem = 0;
    /**
     * Kept so GetBitmapTask can pass it to NetBitmapTools.
     */
    private Context context;
    private OnSlideShowViewItemClickListener mOnItemClickListener = null;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so page changes requested
     * by the timer thread run there; the message content is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(currentItem);
        }
    };

    /**
     * Read at click time, so a listener set after initUI still receives clicks; null turns clicks
     * off.
     */
    public void setOnItemClickListener(OnSlideShowViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnSlideShowViewItemClickListener {
        /**
         * position is the index in the URL array, not the pager index; the two copy pages have no
         * click listener.
         */
        void onItemClick(View v, int position);
    }

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Playback starts before any images exist; a tick before initUI has set viewPager and
     * imageUrls fails and is skipped.
     */
    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initData();
        if (isAutoPlay) startPlay();
        DisplayMetrics metrics = new DisplayMetrics();
        // The screen width is read here so initUI can size the pager when scale is positive.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;

    }

    private void startPlay() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // First switch after one second, then every timeInterval seconds at a fixed rate.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1,
                timeInterval, TimeUnit.SECONDS);
    }

    /**
     * 停止轮播
     */
    public void stopPlay() {
        // shutdown stops future ticks, though a tick already running may still finish.
        scheduledExecutorService.shutdown();
    }

    /**
     * 初始化相关Data
     */
    private void initData() {
        imageViewsList = new ArrayList<ImageView>();
        dotViewsList = new ArrayList<View>();
    }

    public void setTimeInterval(int timeInterval) {
        // Restarting is what applies the new period; the first tick after the restart comes one
        // second later, and a period of zero or less makes scheduleAtFixedRate throw
        // IllegalArgumentException. This also restarts playback after stopPlay.
        stopPlay();
        this.timeInterval = timeInterval;
        startPlay();
    }

    // 屏幕宽度
    int width = 0;

    /**
     * 初始化Views等UI
     *
     * @param context
     * @param scale        图片宽高比率
     * @param mImageUrls   存放图片路径的数组
     */
    public void initUI(Context context, int scale, String[] mImageUrls) {
        imageUrls = mImageUrls;
        if (imageUrls == null || imageUrls.length == 0)
            return;
        LinearLayout dotLayout = new LinearLayout(context);

        dotLayout.setPadding(16, 16, 16, 16);
        dotLayout.setGravity(Gravity.CENTER | Gravity.BOTTOM);
        dotLayout.removeAllViews();

        // 首尾各多加一张图片，用于循环滚动
        if (imageUrls.length > 1) {
            // For URLs [A, B, C] the list becomes [C, A, B, C, A]: indices 1 to 3 are the real
            // pages and 0 and 4 are copies.
            ImageView view = new ImageView(context);
            view.setTag(imageUrls[imageUrls.length - 1]);
            view.setScaleType(ScaleType.FIT_XY);
            imageViewsList.add(view);
        }

        for (int i = 0; i < imageUrls.length; i++) {
            // Captured as final so each click listener reports its own URL index.
            final int position = i;
            ImageView view = new ImageView(context);
            view.setTag(imageUrls[i]);
            view.setScaleType(ScaleType.FIT_XY);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(v, position);
                }
            });
            // 把图片都加进去
            imageViewsList.add(view);

            // Dots get no drawable until onPageSelected first runs.
            ImageView dotView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 4;
            params.rightMargin = 4;
            dotLayout.addView(dotView, params);
            dotViewsList.add(dotView);
        }
        if (imageUrls.length > 1) {
            ImageView view = new ImageView(context);
            view.setTag(imageUrls[0]);
            view.setScaleType(ScaleType.FIT_XY);
            imageViewsList.add(view);
        }

        viewPager = new ViewPager(context);
        viewPager.setFocusable(true);
        // 设置viewPager的Layout属性
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (scale > 0) {
            // Height is width divided by scale in integer arithmetic, e.g. 1080 / 2 gives 540.
            viewPager.setLayoutParams(new RelativeLayout.LayoutParams(width, width / scale));
        }
        viewPager.setAdapter(new MyPagerAdapter());
        // Starts on the first real image, past the leading copy; with one URL there is no copy and
        // index 0 is used.
        if (imageUrls.length > 1)
            currentItem = 1;
        viewPager.addOnPageChangeListener(new MyPageChangeListener());
        viewPager.setCurrentItem(currentItem);

        RelativeLayout mRelativeLayout = new RelativeLayout(context);
        mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        mRelativeLayout.addView(viewPager);
        // The dot row fills the RelativeLayout with bottom gravity, so the dots sit over the
        // bottom of the images.
        dotLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        mRelativeLayout.addView(dotLayout);
        addView(mRelativeLayout);

    }

    /**
     * Loads a bitmap in the background and sets it on the main thread; a null result leaves the
     * view as it was.
     */
    class GetBitmapTask extends AsyncTask<String, Integer, Bitmap> {
        ImageView imageView;

        public GetBitmapTask(ImageView mImageView) {
            imageView = mImageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return NetBitmapTools.getBitmap(context, params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                imageView.setImageBitmap(result);
            }
        }
    }

    /**
     * 填充ViewPager的页面适配器
     *
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(imageViewsList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = imageViewsList.get(position);
            // A new load is started every time a page is instantiated; the tag set in initUI
            // carries the URL.
            new GetBitmapTask(imageView).execute(imageView.getTag() + "");
            ((ViewPager) container).addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            // Includes the two copy pages when there is more than one URL.
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself, so identity comparison is enough.
            return view == object;
        }
    }

    /**
     * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
     *
     */
    private class MyPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            if (imageViewsList.size() > 1) {
                // With three URLs (list size 5), landing on copy 0 jumps without animation to 3,
                // the real last image, and landing on copy 4 jumps to 1, the real first image.
                if (pos < 1) {
                    pos = imageViewsList.size() - 2;
                    viewPager.setCurrentItem(pos, false);
                } else if (pos > imageViewsList.size() - 2) {
                    pos = 1;
                    viewPager.setCurrentItem(pos, false);
                } else {
                    viewPager.setCurrentItem(pos);
                }
            }
            // 切换图片的时候要设定
            currentItem = pos;
            for (int i = 0; i < dotViewsList.size(); i++) {
                int mPos = 0;
                // Converts the pager index to a dot index, e.g. pager page 2 lights dot 1; with a
                // single URL dot 0 is always lit.
                if (imageUrls.length > 1)
                    mPos = pos - 1;
                if (i == mPos) {
                    dotViewsList.get(mPos).setBackgroundResource(
                            android.R.drawable.presence_online);
                } else {
                    dotViewsList.get(i).setBackgroundResource(
                            android.R.drawable.presence_invisible);
                }
            }
        }
    }

    /**
     * 执行轮播图切换任务
     *
     */
    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            try {
                // The lock is the pager itself; while viewPager is still null this throws and is
                // caught below.
                synchronized (viewPager) {
                    if (imageUrls.length > 1) {
                        // With three URLs and currentItem 1, ticks give 2, then 0; 0 is the
                        // leading copy, which onPageSelected redirects to 3 and stores, so the
                        // next tick gives (3 + 1) % 3 = 1.
                        currentItem = (currentItem + 1) % imageUrls.length;
                    } else {
                        // With one URL the list holds a single view, so the result stays 0.
                        currentItem = (currentItem + 1) % imageViewsList.size();
                    }

                    // The pager is not touched on the timer thread; the handler applies
                    // currentItem.
                    handler.obtainMessage().sendToTarget();
                }
            } catch (Exception e){
            }
        }

    }

}
