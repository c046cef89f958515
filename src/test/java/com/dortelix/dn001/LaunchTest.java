/*
 * Launches the splash, tour and main screens under Robolectric and checks where each one leads.
 * The splash shows name and version, then moves to the tour on first run or to the main screen
 * after, even when the version request fails or there is no network. The tour stores isFirst false
 * in the prefs before starting main. The main screen's pages and bottom navigation are checked
 * together through assertTab, and back twice is caught at System.exit by a temporary
 * SecurityManager. settle and nextStarted handle timing that Robolectric does not drive by itself.
 */
package com.dortelix.dn001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortelix.dn001.activity.MainActivity;
import com.dortelix.dn001.activity.ProductTourActivity;
import com.dortelix.dn001.activity.SplashActivity;
import com.dortelix.dn001.fragment.HomeFragment;
import com.dortelix.dn001.fragment.MeFragment;
import com.dortelix.dn001.fragment.OrderFragment;
import com.dortelix.dn001.weight.ExchangeColorView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;

/** Jobs 1 (launch with the server's version equal to the app's), 2 (first-run tour) and 3 (main screen). */
public class LaunchTest extends AppTest {

    /** Job 1: the splash shows name and version; first run goes to the tour, later runs to the main screen. */
    @Test
    public void launchGoesToTourOnFirstRunThenToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The two spaces between the name and the version are part of the expected text.
        assertEquals("粮银网  V1.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        // nextStarted waits, since the start may come after setup has returned.
        assertEquals(ProductTourActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A stored isFirst of false is what a finished tour leaves behind, so the next splash goes
        // straight to main.
        prefs().edit().putBoolean("isFirst", false).commit();
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(later).getComponent().getClassName());
    }

    /** Job 1 with no answer: a failed version request, or no network, still goes on into the app. */
    @Test
    public void launchGoesOnWithoutTheVersion() {
        // With the shared server stopped, the version request fails, yet the splash still moves to
        // the tour because isFirst is still unset.
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ProductTourActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // Clearing the active network gives the app no connection, the second case.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ProductTourActivity.class.getName(), nextStarted(offline).getComponent().getClassName());
        assertTrue(offline.isFinishing());
    }

    /** Job 2: the tour pages, then entering stores isFirst=false and opens the main screen. */
    @Test
    public void tourEnterStoresNotFirstAndOpensMain() {
        ProductTourActivity tour = Robolectric.buildActivity(ProductTourActivity.class).setup().get();
        assertEquals(3, ((ViewPager) tour.findViewById(R.id.vp_tour)).getAdapter().getCount());
        tour.findViewById(R.id.btn_enter).performClick();
        // The read defaults to true, so the assertion passes only if false was actually stored.
        assertEquals(false, prefs().getBoolean("isFirst", true));
        assertEquals(MainActivity.class.getName(),
                shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tour.isFinishing());
    }

    /** Job 3: three pages; the bottom nav's icon, colour and indicator follow the page; back twice exits. */
    @Test
    public void mainScreenTabsFollowThePageAndBackTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ViewPager pager = main.findViewById(R.id.main_content_viewpager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertTrue(adapter.getItem(0) instanceof HomeFragment);
        assertTrue(adapter.getItem(1) instanceof OrderFragment);
        assertTrue(adapter.getItem(2) instanceof MeFragment);
        assertTab(main, 0);

        main.findViewById(R.id.main_nav_03).performClick();
        // Page changes animate; settle finishes the scroll, so the nav shows the final page.
        settle(main);
        assertEquals(2, pager.getCurrentItem());
        assertTab(main, 2);
        // Tapping an indicator changes the page as well, like the nav buttons do.
        main.findViewById(R.id.id_indicator_two).performClick();
        settle(main);
        assertEquals(1, pager.getCurrentItem());
        assertTab(main, 1);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first press only warns and keeps the screen open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // the second press finishes and ends the process: stop System.exit from ending the test run
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("no exit");
        } catch (SecurityException e) {
            // The exit status, 0, comes through in the exception message.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Resetting in finally lets later tests run without this manager, even after a
            // failure.
            System.setSecurityManager(null);
        }
        // finish ran before System.exit, so the screen is finishing even though the exit was
        // stopped.
        assertTrue(main.isFinishing());
    }

    private static void assertTab(Activity main, int selected) {
        // The five arrays are parallel: entry i of each belongs to tab i.
        int[] indicators = {R.id.id_indicator_one, R.id.id_indicator_two, R.id.id_indicator_three};
        int[] icons = {R.id.iv_tab1, R.id.iv_tab2, R.id.iv_tab3};
        int[] texts = {R.id.tv_tab1, R.id.tv_tab2, R.id.tv_tab3};
        int[] normal = {R.mipmap.tab1, R.mipmap.tab2, R.mipmap.tab3};
        int[] pressed = {R.mipmap.tab1_press, R.mipmap.tab2_press, R.mipmap.tab3_press};
        for (int i = 0; i < 3; i++) {
            // The selected tab's indicator is at full strength 1 and the others at 0, compared
            // exactly.
            assertEquals(i == selected ? 1f : 0f, indicatorAlpha(main.findViewById(indicators[i])), 0f);
            ImageView icon = main.findViewById(icons[i]);
            // getCreatedFromResId tells which mipmap the drawable was made from: the pressed one
            // for the selected tab, the normal one for the rest.
            assertEquals(i == selected ? pressed[i] : normal[i],
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
            // The selected tab's text uses the tab_text_selector colour, the others tab_text.
            assertEquals(ContextCompat.getColor(main, i == selected ? R.color.tab_text_selector : R.color.tab_text),
                    ((TextView) main.findViewById(texts[i])).getCurrentTextColor());
        }
    }

    /** The indicator's colour strength (ExchangeColorView keeps it private; 1 = theme colour). */
    private static float indicatorAlpha(ExchangeColorView view) {
        try {
            // Reflection reads the private field named alpha; a missing field becomes an
            // AssertionError, so the test fails at once.
            Field field = ExchangeColorView.class.getDeclaredField("alpha");
            field.setAccessible(true);
            return field.getFloat(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the pager's page scroll run to its end (Robolectric draws no frames, which would call computeScroll). */
    private static void settle(Activity main) {
        // 600 ms of looper time lets the pager's scroller pass its end time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ViewPager pager = main.findViewById(R.id.main_content_viewpager);
        // The first computeScroll jumps the scroller to its final position and marks it finished;
        // the second sees it finished and completes the scroll.
        pager.computeScroll();
        pager.computeScroll();
        idle();
    }

    private static Intent nextStarted(Activity activity) {
        // peek leaves the intent in place while waiting; get then takes it off the queue.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
