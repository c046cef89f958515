/*
 * Drives the home tab, the grain news screen, the news detail and the web page against the stub
 * server, checking what is shown and which screen each tap opens. Most tests build MainActivity or
 * PierActivity with Robolectric, reach the home fragment's view through homePage, and wait for the
 * answers to fill the views before asserting. Some swap in a second StubServer with changed data,
 * stop it in finally, and point the app back at the shared server through the dn001.server
 * property. Others replace the AsyncTask executor to delay or hold requests, which tests late
 * banners, a carousel that must stop, and answers that arrive after the screen is gone.
 */
package com.dortelix.dn001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortelix.dn001.activity.LoginActivity;
import com.dortelix.dn001.activity.MainActivity;
import com.dortelix.dn001.activity.NewsInfoActivity;
import com.dortelix.dn001.activity.OrderActivity;
import com.dortelix.dn001.activity.PierActivity;
import com.dortelix.dn001.activity.PromotionActivity;
import com.dortelix.dn001.activity.PromotionListActivity;
import com.dortelix.dn001.activity.WebActivity;
import com.dortelix.dn001.weight.slideShowView.SlideShowView;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import stubserver.StubServer;

/**
 * Home tab (jobs 4-7), grain news (33), web page (34) and the empty states of the news lists.
 */
public class HomeTest extends AppTest {

    @Test
    public void bannerTapOpensItsPage() {
        // homePage waits until the first pager fragment has a view, so the lookups below have
        // something to search.
        View home = homePage(Robolectric.buildActivity(MainActivity.class).setup().get());
        View slide = home.findViewById(R.id.slideShowView);
        // Waits both for a page to be in view and for its image to be set, so the click lands on a
        // banner that is bound.
        waitFor(() -> shown(find(slide, ViewPager.class)) != null
                && ((ImageView) shown(find(slide, ViewPager.class))).getDrawable() != null);
        // The click goes to the page in view, not the first child, because the carousel may
        // already have moved on.
        shown(find(slide, ViewPager.class)).performClick();
        Intent web = shadowOf((MainActivity) home.getContext()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The url is checked exactly while the title may be either banner's, so both banners lead
        // to this same page.
        assertEquals(server.getBaseUrl() + "/files/banner.html", web.getStringExtra("url"));
        // the carousel moves on by itself: the page tapped is one of the two banners
        assertTrue(Arrays.asList("新粮上市", "促销专区").contains(web.getStringExtra("title")));
    }

    @Test
    public void carouselMovesOnWhenBannersArriveAfterItsFirstTick() {
        // a slow network: the first answer, the banners', arrives 1.5 s late, after the carousel's first tick
        boolean[] late = {true};
        // Every AsyncTask now goes through this executor; the flag makes only the first task
        // handed over wait 1.5 s before it runs.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            if (late[0]) {
                late[0] = false;
                LockSupport.parkNanos(1_500_000_000L);
            }
            task.run();
        });
        View slide = homePage(Robolectric.buildActivity(MainActivity.class).setup().get()).findViewById(R.id.slideShowView);
        // Reaching item 2 shows the carousel kept turning once the late banners were set, instead
        // of stopping at its first empty tick.
        waitFor(() -> find(slide, ViewPager.class) != null && find(slide, ViewPager.class).getCurrentItem() == 2);
    }

    @Test
    public void carouselStopsWithItsScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SlideShowView slide = homePage(main.get()).findViewById(R.id.slideShowView);
        waitFor(() -> find(slide, ViewPager.class) != null);
        // a turn a second, then the screen goes: no turns after that
        slide.setTimeInterval(1);
        // One-element arrays let the anonymous listener and the lambdas change the count.
        int[] turns = {0};
        find(slide, ViewPager.class).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                turns[0]++;
            }
        });
        // Confirms the carousel turns before the screen is torn down, so a zero count later means
        // it stopped rather than never started.
        waitFor(() -> turns[0] > 0);

        main.pause().stop().destroy();
        idle();
        // The reset comes after idle(), so only turns after the teardown has settled are counted.
        turns[0] = 0;
        long end = System.currentTimeMillis() + 2500;
        // Waits out 2.5 s of wall clock, giving any leftover timer more than two intervals to
        // fire.
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, turns[0]);
    }

    @Test
    public void promotionsPreviewShowsNewestAndHottest() {
        View home = homePage(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Waits for both the text and the server image, so the assertions below don't race the
        // image load.
        waitFor(() -> text(home, R.id.tv_goods1).length() > 0 && fromServer(home.findViewById(R.id.iv_goods1)));
        // The first slot holds the newest promotion (id 4) and the second the hottest (id 1), as
        // the ids checked below show.
        assertEquals("玉米 1920.5 一等 30", text(home, R.id.tv_goods1) + " " + text(home, R.id.tv_price1)
                + " " + text(home, R.id.tv_level1) + " " + text(home, R.id.tv_days1));
        assertEquals("玉米 1850 二等 15", text(home, R.id.tv_goods2) + " " + text(home, R.id.tv_price2)
                + " " + text(home, R.id.tv_level2) + " " + text(home, R.id.tv_days2));
        home.findViewById(R.id.ll_promotion1).performClick();
        Intent newest = shadowOf((MainActivity) home.getContext()).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), newest.getComponent().getClassName());
        // Promotion ids travel as strings in the extra.
        assertEquals("4", newest.getStringExtra("promotion_id"));
        home.findViewById(R.id.ll_promotion2).performClick();
        assertEquals("1", shadowOf((MainActivity) home.getContext()).getNextStartedActivity().getStringExtra("promotion_id"));
    }

    @Test
    public void homeNewsTapShowsTheNews() {
        View home = homePage(Robolectric.buildActivity(MainActivity.class).setup().get());
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.listView)).getRefreshableView();
        // The stub data has four news items; adapter positions start after the list's header
        // views, hence the offset used below.
        waitFor(() -> rows(list) == 4);
        int first = list.getHeaderViewsCount();
        // Binds a fresh row for the first news item, so its texts can be read without scrolling.
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("东北玉米收购价格平稳", text(row, R.id.tv_title));
        assertEquals("粮讯快报", text(row, R.id.tv_type));
        // The third item shows a different label, so the label follows each item's type.
        assertEquals("实时政策", text(list.getAdapter().getView(first + 2, null, list), R.id.tv_type));
        // performItemClick with the header-offset position reaches the list's item listener as a
        // real tap would.
        list.performItemClick(row, first, list.getAdapter().getItemId(first));
        Intent intent = shadowOf((MainActivity) home.getContext()).getNextStartedActivity();
        assertEquals(NewsInfoActivity.class.getName(), intent.getComponent().getClassName());

        // The intent caught from the tap builds the detail screen, so it shows exactly what the
        // list passed in its extras.
        NewsInfoActivity info = Robolectric.buildActivity(NewsInfoActivity.class, intent).setup().get();
        View root = info.getWindow().getDecorView();
        assertEquals("粮讯快报", ((Toolbar) info.findViewById(R.id.main_drawer_toolbar)).getTitle());
        assertEquals("东北玉米收购价格平稳|粮讯快报|2025-05-20 09:30|本周东北产区玉米收购价格总体平稳，港口到货量略有增加。",
                text(root, R.id.tv_title) + "|" + text(root, R.id.tv_type) + "|" + text(root, R.id.tv_time)
                        + "|" + text(root, R.id.tv_message));
        // The article image arrives after the texts, since it is loaded from the server.
        waitFor(() -> fromServer(info.findViewById(R.id.iv_message)));
        assertEquals(View.VISIBLE, info.findViewById(R.id.iv_message).getVisibility());
    }

    @Test
    public void recycledNewsRowDropsTheEarlierTypeLabel() throws Exception {
        // Sets the second news item's type to 3, which the assertions below expect to show no
        // label.
        StubServer other = serverWith(data -> data.getAsJsonArray("news").get(1).getAsJsonObject()
                .addProperty("pier_message_type", "3"));
        try {
            View home = homePage(Robolectric.buildActivity(MainActivity.class).setup().get());
            ListView list = ((PullToRefreshListView) home.findViewById(R.id.listView)).getRefreshableView();
            waitFor(() -> rows(list) == 4);
            int first = list.getHeaderViewsCount();
            // the second news item (type 3, no label) in the row view the first (粮讯快报) had
            View row = list.getAdapter().getView(first + 1, list.getAdapter().getView(first, null, list), list);
            assertEquals("", text(row, R.id.tv_type));
            // The background is checked as well as the text, since a reused view keeps whatever
            // the earlier bind set unless the adapter clears it.
            assertNull(row.findViewById(R.id.tv_type).getBackground());
        } finally {
            // Stopping in finally frees the second server even when an assertion fails.
            other.stop();
        }
    }

    @Test
    public void answersArrivingAfterTheScreenIsGoneAreDropped() {
        // the main screen's calls (home, orders, me) are under way when the screen goes (e.g. the phone is turned)
        loginAs("zhangsan");
        List<Runnable> held = new ArrayList<>();
        // Tasks are collected instead of run, so every request stays pending until after destroy.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        homePage(main.get());
        main.pause().stop().destroy();
        // At least five requests had been queued when the screen was destroyed.
        assertTrue(held.size() >= 5);
        // Running them now delivers every answer to a destroyed activity; the test passes if this
        // and the idle() below throw nothing.
        held.forEach(Runnable::run);
        idle();
    }

    @Test
    public void homeShortcuts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = homePage(main);
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> rows(list) == 4);
        // Orders need a login: before it, the tap shows a toast and opens the login screen.
        home.findViewById(R.id.iv_btn_order).performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        // next takes the latest started activity off the queue, so each check sees only the tap
        // just made.
        assertEquals(LoginActivity.class.getName(), next(main));
        loginAs("zhangsan");
        home.findViewById(R.id.iv_btn_order).performClick();
        assertEquals(OrderActivity.class.getName(), next(main));
        home.findViewById(R.id.ll_click_promotion).performClick();
        assertEquals(PromotionListActivity.class.getName(), next(main));
        home.findViewById(R.id.ll_click_pier).performClick();
        assertEquals(PierActivity.class.getName(), next(main));
        Toolbar toolbar = home.findViewById(R.id.main_drawer_toolbar);
        // The menu item is fired through the menu itself rather than by clicking a view.
        toolbar.getMenu().performIdentifierAction(R.id.menu_phone, 0);
        Intent dial = shadowOf(main).getNextStartedActivity();
        // ACTION_DIAL with a tel: uri opens the dialer with the number filled in, without placing
        // the call.
        assertEquals(Intent.ACTION_DIAL + " tel:4000000000", dial.getAction() + " " + dial.getData());

        // Scrolls to the end first, so there is something to scroll back from.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getFirstVisiblePosition() > 0);
        // Two taps on the toolbar are what send the list back to its top.
        toolbar.performClick();
        toolbar.performClick();
        // the list scrolls back smoothly, frame by frame: let the looper's clock run
        waitFor(() -> {
            // Each poll advances the looper clock by 100 ms, which moves the smooth scroll on
            // frame by frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getFirstVisiblePosition() == 0;
        });
    }

    @Test
    public void homeListsEmptyThenPullReloads() throws Exception {
        StubServer empty = emptyServer();
        try {
            View home = homePage(Robolectric.buildActivity(MainActivity.class).setup().get());
            PullToRefreshListView refresh = home.findViewById(R.id.listView);
            // With empty lists, both the news area and the promotions area show their no-data
            // views.
            waitFor(() -> home.findViewById(R.id.ll_pier_no_data).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, home.findViewById(R.id.ll_promotion_no_data).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.ll_promotion_data).getVisibility());
            assertEquals(0, rows(refresh.getRefreshableView()));
            // a tap on the header where it has nothing to tap (the text under the order button) opens nothing
            ListView list = refresh.getRefreshableView();
            // getChildAt(1) is the sibling right after the order button in the same parent.
            View blank = ((ViewGroup) home.findViewById(R.id.iv_btn_order).getParent()).getChildAt(1);
            int[] at = new int[2];
            int[] in = new int[2];
            // Subtracting the list's window position from the view's gives coordinates inside the
            // list; +2 puts the touch just inside the blank view. For example, a view at (40, 300)
            // in a list at (0, 100) is touched at (42, 202).
            blank.getLocationInWindow(at);
            list.getLocationInWindow(in);
            long t = SystemClock.uptimeMillis();
            // A down and an up at the same point and time make a tap, which the list routes to
            // whatever lies under that point.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] - in[0] + 2, at[1] - in[1] + 2, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0] - in[0] + 2, at[1] - in[1] + 2, 0));
            // One second of looper time lets any delayed click handling run before checking that
            // nothing was started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(shadowOf((MainActivity) home.getContext()).getNextStartedActivity());

            // Pointing back at the shared server makes the pull below load the full data.
            System.setProperty("dn001.server", server.getBaseUrl());
            pullDown(refresh);
            // After the pull, the news rows and the promotions come back and the no-data view
            // hides.
            waitFor(() -> rows(refresh.getRefreshableView()) == 4);
            assertEquals(View.GONE, home.findViewById(R.id.ll_pier_no_data).getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.ll_promotion_data).getVisibility());
        } finally {
            empty.stop();
        }
    }

    @Test
    public void grainNewsTabsRefreshAndTap() throws Exception {
        // The first tab lists two items, and the second of them is checked for its type label.
        PierActivity pier = Robolectric.buildActivity(PierActivity.class).setup().get();
        PullToRefreshListView refresh = pier.findViewById(R.id.listView);
        ListView list = refresh.getRefreshableView();
        waitFor(() -> rows(list) == 2);
        assertEquals("粮讯快报", text(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list), R.id.tv_type));
        // The second tab also holds two items, now of the policy type checked below.
        pier.findViewById(R.id.ll_new2).performClick();
        assertEquals(2, rows(list));
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("最低收购价政策执行通知 实时政策", text(row, R.id.tv_title) + " " + text(row, R.id.tv_type));
        list.performItemClick(row, first, list.getAdapter().getItemId(first));
        Intent intent = shadowOf(pier).getNextStartedActivity();
        assertEquals(NewsInfoActivity.class.getName(), intent.getComponent().getClassName());
        NewsInfoActivity info = Robolectric.buildActivity(NewsInfoActivity.class, intent).setup().get();
        assertEquals("最低收购价政策执行通知", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());

        // Switching to the empty server only now makes the pull below reload into nothing, which
        // brings up the retry view.
        StubServer empty = emptyServer();
        try {
            pullDown(refresh);
            // The retry view turning up through findViewById marks the empty state.
            waitFor(() -> pier.findViewById(R.id.retry) != null);
            assertEquals(0, rows(list));
        } finally {
            empty.stop();
        }
    }

    @Test
    public void grainNewsEmptyRetryReloads() throws Exception {
        StubServer empty = emptyServer();
        PierActivity pier;
        try {
            pier = Robolectric.buildActivity(PierActivity.class).setup().get();
            // The empty server stops as soon as the retry view shows; the retry then goes to the
            // shared server.
            waitFor(() -> pier.findViewById(R.id.retry) != null);
        } finally {
            empty.stop();
        }
        // Pointing back at the shared server lets the retry tap load the two items.
        System.setProperty("dn001.server", server.getBaseUrl());
        pier.findViewById(R.id.retry).performClick();
        ListView list = ((PullToRefreshListView) pier.findViewById(R.id.listView)).getRefreshableView();
        // Once the rows are shown, the retry view is gone again.
        waitFor(() -> rows(list) == 2 && pier.findViewById(R.id.retry) == null);
    }

    @Test
    public void grainNewsFailedRequestUncoversTheList() {
        // With the server stopped, the request fails instead of answering with empty lists.
        server.stop();
        PierActivity pier = Robolectric.buildActivity(PierActivity.class).setup().get();
        idle();
        // After the failed request the list must not stay covered.
        assertFalse(covered(pier));
    }

    @Test
    public void webPageShowsUrlWithTitle() {
        // The url and title extras are the same ones the banner tap sends.
        Intent intent = new Intent().putExtra("url", server.getBaseUrl() + "/files/banner.html").putExtra("title", "新粮上市");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("新粮上市", ((Toolbar) web.findViewById(R.id.main_drawer_toolbar)).getTitle());
        // getLastLoadedUrl shows the page was handed to the WebView, with no network needed.
        assertEquals(server.getBaseUrl() + "/files/banner.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    // ---------------------------------------------------------------- helpers

    /** A server on a copy of the data without banners, promotions and news; the app is pointed at it. */
    private static StubServer emptyServer() throws Exception {
        // Each key gets an empty JsonArray, so the arrays stay present but hold nothing; the rest
        // of the data stays as it is.
        return serverWith(data -> {
            for (String key : new String[]{"banners", "promotions", "news"}) {
                data.add(key, new JsonArray());
            }
        });
    }

    private static View homePage(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.main_content_viewpager);
        // The home fragment is the adapter's first item; waiting for its view means it has been
        // attached and inflated.
        Fragment home = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        waitFor(() -> home.getView() != null);
        return home.getView();
    }

    /** The page the carousel shows now. */
    private static View shown(ViewPager pager) {
        // The null check lets callers pass the result of find before the pager exists.
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge equals the pager's scroll offset is the one in view; with
            // width 1080 and scrollX 2160, that is the page whose left is 2160. A zero width means
            // no layout yet, so no page counts as shown.
            if (pager.getWidth() > 0 && page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        return null;
    }

    /** The image shows a picture of the server (32 px wide, the placeholder has 48). */
    private static boolean fromServer(ImageView image) {
        Drawable drawable = image.getDrawable();
        // The instanceof check also rules out a null drawable or a placeholder that is not a
        // bitmap.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 32;
    }

    /** A finger pulling the list down from its top. */
    private static void pullDown(PullToRefreshListView refresh) {
        // Every event shares one timestamp; only the coordinates matter for the pull.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Twenty ACTION_MOVE events in 30 px steps, ending 590 px below the down point, before the
        // finger lifts there.
        for (int y = 30; y <= 600; y += 30) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 600, 0));
    }

    private static String next(MainActivity main) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next one
        // or null.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(View root, int id) {
        // The id must name a TextView under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first: the view itself is checked before its children, and the first match wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // For a view that is not a ViewGroup the loop never runs, so leaves without a match return
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
