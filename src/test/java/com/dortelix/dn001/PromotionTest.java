/*
 * Robolectric tests drive the promotion list, the filter screen, the promotion detail, the
 * purchase screen and the favourites list against the stub server. Many of the screens load
 * asynchronously, so the tests poll with waitFor before asserting. filter opens the filter screen
 * from the list's menu, lets a test edit it, confirms it, and hands the result back through
 * pickFrom. Favourite state is checked both on screen, by the icon's drawable resource, and on the
 * server through collectList. emptyListsShowRetryThatReloads runs a second stub server on emptied
 * data and switches the dn001.server property between the two servers.
 */
package com.dortelix.dn001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dortelix.dn001.activity.FavoriteActivity;
import com.dortelix.dn001.activity.LoginActivity;
import com.dortelix.dn001.activity.OrderInfo12Activity;
import com.dortelix.dn001.activity.Promotion2Activity;
import com.dortelix.dn001.activity.PromotionActivity;
import com.dortelix.dn001.activity.PromotionListActivity;
import com.dortelix.dn001.activity.PromotionScreenedActivity;
import com.dortelix.dn001.activity.SelectGoodsActivity;
import com.dortelix.dn001.activity.SelectStationActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import stubserver.StubServer;

/** Jobs 22-26: promotion list, filter, detail, buying a promotion, favourites; the filter rules. */
public class PromotionTest extends AppTest {

    @Test
    public void promotionListTogglesFavouritesRefreshesAndOpensDetail() {
        PromotionListActivity list = Robolectric.buildActivity(PromotionListActivity.class).setup().get();
        PullToRefreshListView ptr = list.findViewById(R.id.listView);
        ListView lv = ptr.getRefreshableView();
        waitFor(() -> prices(lv).size() == 4);
        assertEquals(Arrays.asList("1850", "4300", "2700", "1920.5"), prices(lv));
        assertEquals("大豆", ((TextView) row(lv, 1).findViewById(R.id.tv_name)).getText().toString());

        // A guest who taps the favourite icon gets the login toast and is sent to LoginActivity.
        // The list is not changed.
        row(lv, 0).findViewById(R.id.iv_isFavorite).performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        loginAs("zhangsan");
        // After the login a refresh reloads the rows with the user's favourites, so row 0 turns
        // favourite. The next two taps add row 1 and remove row 0, which leaves only promotion "2"
        // on the server.
        pullToRefresh(ptr);
        waitFor(() -> favourite(lv, 0));
        row(lv, 1).findViewById(R.id.iv_isFavorite).performClick();
        waitFor(() -> favourite(lv, 1));
        row(lv, 0).findViewById(R.id.iv_isFavorite).performClick();
        waitFor(() -> !favourite(lv, 0));
        assertEquals(Arrays.asList("2"), favouriteIds());

        // The third row opens PromotionActivity with promotion_id "3".
        clickRow(lv, 2);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("promotion_id"));
    }

    @Test
    public void promotionFilterOffersSavedPierAndFiltersList() {
        loginAs("zhangsan");
        PromotionListActivity list = Robolectric.buildActivity(PromotionListActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> prices(lv).size() == 4);

        // rb_pier2 is labelled with the pier stored for the user and copies it into tv_pier. An
        // upper bound of 1900 then leaves only 1850.
        filter(list, screen -> {
            RadioButton mine = screen.findViewById(R.id.rb_pier2);
            assertEquals("大连港", mine.getText().toString());
            mine.performClick();
            assertEquals("大连港", ((TextView) screen.findViewById(R.id.tv_pier)).getText().toString());
            ((EditText) screen.findViewById(R.id.et_price2)).setText("1900");
        });
        assertEquals(Arrays.asList("1850"), prices(lv));
    }

    @Test
    public void filterBoundsAreInclusiveByPierAndClearShowsAll() {
        loginAs("zhangsan");
        PromotionListActivity list = Robolectric.buildActivity(PromotionListActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> prices(lv).size() == 4);

        // A lower bound equal to a price keeps that price: 1920.5 passes a minimum of 1920.5, so
        // the bounds are inclusive.
        filter(list, screen -> {
            screen.findViewById(R.id.rb_pier2).performClick();
            ((EditText) screen.findViewById(R.id.et_price1)).setText("1920.5");
        });
        assertEquals(Arrays.asList("1920.5"), prices(lv));

        // Reopening the filter shows the previous pier and bound. receiveResult plays the pier
        // picker returning pier 7. With an upper bound of 2700 at that pier, only 2700 is left.
        filter(list, screen -> {
            assertTrue(((RadioButton) screen.findViewById(R.id.rb_pier2)).isChecked());
            assertEquals("1920.5", ((EditText) screen.findViewById(R.id.et_price1)).getText().toString());
            screen.findViewById(R.id.btn_pier).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().putExtra("pier_id", 7).putExtra("pier_name", "青岛港"));
            assertEquals("青岛港", ((TextView) screen.findViewById(R.id.tv_pier)).getText().toString());
            ((EditText) screen.findViewById(R.id.et_price1)).setText("");
            ((EditText) screen.findViewById(R.id.et_price2)).setText("2700");
        });
        assertEquals(Arrays.asList("2700"), prices(lv));

        filter(list, screen -> {
            screen.findViewById(R.id.rb_pier1).performClick();
            ((EditText) screen.findViewById(R.id.et_price1)).setText("1850");
            ((EditText) screen.findViewById(R.id.et_price2)).setText("1850");
        });
        assertEquals(Arrays.asList("1850"), prices(lv));

        // Cancelling the filter clears every condition, and all four promotions return in their
        // original order.
        filter(list, screen -> screen.findViewById(R.id.btn_cancel).performClick());
        assertEquals(Arrays.asList("1850", "4300", "2700", "1920.5"), prices(lv));
    }

    @Test
    public void promotionDetailShowsFieldsTogglesFavouriteAndBuys() {
        loginAs("lisi");
        PromotionActivity detail = Robolectric.buildActivity(PromotionActivity.class,
                new Intent().putExtra("promotion_id", "2")).setup().get();
        // The detail loads asynchronously, so the test waits for the name before reading any other
        // field.
        waitFor(() -> text(detail, R.id.tv_name).equals("大豆"));
        assertEquals("4300", text(detail, R.id.tv_price));
        assertEquals("营口港", text(detail, R.id.tv_pier));
        assertEquals("佳木斯港", text(detail, R.id.tv_send_pier));
        assertEquals("2000", text(detail, R.id.tv_num));

        // Promotion 2 is already a favourite for this user, so the button removes it. The result
        // intent then carries isChange "0" for the caller.
        detail.findViewById(R.id.btn_favorite).performClick();
        waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("1"), favouriteIds());
        assertEquals("0", shadowOf(detail).getResultIntent().getStringExtra("isChange"));

        // Buying starts Promotion2Activity. Its bundle extra "map" carries order_type "1" and the
        // promotion id.
        detail.findViewById(R.id.btn_buy).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(Promotion2Activity.class.getName(), buy.getComponent().getClassName());
        assertEquals("1", buy.getBundleExtra("map").getString("order_type"));
        assertEquals("2", buy.getBundleExtra("map").getString("promotion_id"));
    }

    @Test
    public void detailBuyNeedsLoginAndRefusesBlacklisted() {
        PromotionActivity guest = Robolectric.buildActivity(PromotionActivity.class,
                new Intent().putExtra("promotion_id", "1")).setup().get();
        waitFor(() -> text(guest, R.id.tv_name).equals("玉米"));
        guest.findViewById(R.id.btn_buy).performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // This user is blacklisted on the server. The buy tap shows the refusal toast and starts
        // nothing.
        loginAs("wangwu");
        PromotionActivity detail = Robolectric.buildActivity(PromotionActivity.class,
                new Intent().putExtra("promotion_id", "1")).setup().get();
        waitFor(() -> text(detail, R.id.tv_name).equals("玉米"));
        detail.findViewById(R.id.btn_buy).performClick();
        waitFor(() -> "您当前为黑名单用户，无法下单！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(detail).getNextStartedActivity());

        // no detail loaded: buy does nothing
        loginAs("zhangsan");
        // Promotion 99 does not exist. After the toast, buy starts no activity because no detail
        // was loaded.
        PromotionActivity missing = Robolectric.buildActivity(PromotionActivity.class,
                new Intent().putExtra("promotion_id", "99")).setup().get();
        waitFor(() -> "该促销不存在".equals(ShadowToast.getTextOfLatestToast()));
        missing.findViewById(R.id.btn_buy).performClick();
        idle();
        assertNull(shadowOf(missing).getNextStartedActivity());
    }

    @Test
    public void failedListRequestsCloseLoadingAndFilterWaitsForAList() {
        loginAs("zhangsan");
        PromotionListActivity loaded = Robolectric.buildActivity(PromotionListActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) loaded.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> prices(lv).size() == 4);
        // Once the server is stopped, the favourite toggle fails, and the loading view must come
        // off the already loaded list.
        server.stop();
        row(lv, 0).findViewById(R.id.iv_isFavorite).performClick();
        waitFor(() -> !covered(loaded));

        PromotionListActivity list = Robolectric.buildActivity(PromotionListActivity.class).setup().get();
        waitFor(() -> !covered(list));
        // The list never loaded, so applying a filter is checked through rows' result for the list
        // view, which the test expects to be -1.
        filter(list, screen -> ((EditText) screen.findViewById(R.id.et_price2)).setText("1900"));
        assertEquals(-1, rows(((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView()));
    }

    @Test
    public void buyPromotionOrdersAndOpensOrderDetail() {
        loginAs("zhangsan");
        // isPersonal "1" is stored before the detail opens. The pay type picker then has its first
        // option disabled, and the second option fills in 货到付款.
        prefs().edit().putString("isPersonal", "1").commit();
        PromotionActivity detail = Robolectric.buildActivity(PromotionActivity.class,
                new Intent().putExtra("promotion_id", "1")).setup().get();
        waitFor(() -> text(detail, R.id.tv_name).equals("玉米"));
        detail.findViewById(R.id.btn_buy).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Promotion2Activity buy = Robolectric.buildActivity(Promotion2Activity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();

        ((EditText) buy.findViewById(R.id.et_num)).setText("10");
        pick(buy, R.id.btn_pay_type, payType -> {
            assertFalse(payType.findViewById(R.id.radioButton).isEnabled());
            payType.findViewById(R.id.radioButton2).performClick();
            payType.findViewById(R.id.btn_buy).performClick();
        });
        assertEquals("货到付款", text(buy, R.id.et_pay_type));
        // Confirming the time picker without changes still fills et_time, which the purchase
        // needs.
        pick(buy, R.id.btn_time, time -> time.findViewById(R.id.btn_ok).performClick());
        assertFalse(text(buy, R.id.et_time).isEmpty());
        buy.findViewById(R.id.btn_buy).performClick();
        waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);

        Intent info = shadowOf(buy).getNextStartedActivity();
        assertEquals(OrderInfo12Activity.class.getName(), info.getComponent().getClassName());
        // The new order is read back from the server by the number passed to OrderInfo12Activity.
        // Its type, promotion and amount must match the purchase.
        JsonObject order = api("orderDetail", "order_number", info.getStringExtra("order_number"));
        assertEquals("1", order.get("order_type").getAsString());
        assertEquals("1", order.get("promotion_id").getAsString());
        assertEquals("10", order.get("order_amount").getAsString());
    }

    @Test
    public void favouritesListUnfavouritesAndOpensDetail() {
        loginAs("lisi");
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) favourites.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> prices(lv).size() == 2);
        assertEquals(Arrays.asList("1850", "4300"), prices(lv));

        // The second favourite row opens promotion "2".
        clickRow(lv, 1);
        Intent detail = shadowOf(favourites).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("promotion_id"));

        // Removing row 0 from favourites reloads the list to one row and leaves promotion "2" on
        // the server.
        row(lv, 0).findViewById(R.id.iv_isFavorite).performClick();
        waitFor(() -> prices(lv).size() == 1);
        assertEquals(Arrays.asList("4300"), prices(lv));
        assertEquals(Arrays.asList("2"), favouriteIds());
    }

    /** A request that fails (server down) takes the loading view off the favourites again. */
    @Test
    public void favouritesFailedRequestsUncoverTheList() {
        loginAs("lisi");
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) favourites.findViewById(R.id.listView)).getRefreshableView();
        // Stopping the server after the load makes both the unfavourite request and a fresh
        // screen's load fail. The loading view must be off in both cases.
        waitFor(() -> rows(lv) == 2);
        server.stop();
        row(lv, 0).findViewById(R.id.iv_isFavorite).performClick();
        idle();
        assertFalse(covered(favourites));
        FavoriteActivity reopened = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        idle();
        assertFalse(covered(reopened));
    }

    @Test
    public void emptyListsShowRetryThatReloads() throws Exception {
        // Promotions, product types and stations are emptied in a copy of the seed data. The copy
        // is served by a second stub server, and the main server keeps running.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (String key : new String[]{"promotions", "product_types", "stations"}) {
            data.add(key, new JsonArray());
        }
        File file = new File(Files.createTempDirectory("dn001").toFile(), "data.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        StubServer empty = StubServer.start(0, file.getPath());
        try {
            for (Class<? extends Activity> screen : Arrays.asList(PromotionListActivity.class,
                    SelectGoodsActivity.class, SelectStationActivity.class)) {
                // Each screen loads from the empty server and shows retry. The property is
                // switched back before the retry click, so the reload reaches the seeded data and
                // more than two rows appear.
                System.setProperty("dn001.server", empty.getBaseUrl());
                Activity activity = Robolectric.buildActivity(screen).setup().get();
                waitFor(() -> activity.findViewById(R.id.retry) != null);
                if (activity instanceof PromotionListActivity) {
                    // On the empty promotion list, the filter is opened and cancelled before retry
                    // is pressed.
                    filter((PromotionListActivity) activity, screened -> screened.findViewById(R.id.btn_cancel).performClick());
                }
                System.setProperty("dn001.server", server.getBaseUrl());
                activity.findViewById(R.id.retry).performClick();
                waitFor(() -> activity.findViewById(R.id.retry) == null);
                ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
                assertTrue(screen.getSimpleName(), rows(lv) > 2);
            }
        } finally {
            // The empty server stops even when an assertion fails, so its port does not stay open.
            empty.stop();
        }

        // This user has no favourites, so the empty view shows. After promotion 3 is added through
        // the API, retry reloads the list to just 2700 and the retry view leaves the hierarchy.
        loginAs("wangwu");
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        waitFor(() -> favourites.findViewById(R.id.retry) != null);
        api("collectAdd", "promotion_id", "3");
        favourites.findViewById(R.id.retry).performClick();
        ListView lv = ((PullToRefreshListView) favourites.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> prices(lv).equals(Arrays.asList("2700")));
        assertNull(favourites.findViewById(R.id.retry));
    }

    /** Opens the filter from the list's menu, lets edit change it, confirms it and hands the result back. */
    private static void filter(PromotionListActivity list, Consumer<Activity> edit) {
        // Opening the menu item starts the filter screen. pickFrom, from AppTest, receives that
        // started screen.
        shadowOf(list).clickMenuItem(R.id.menu_search);
        pickFrom(list, screen -> {
            assertTrue(screen instanceof PromotionScreenedActivity);
            edit.accept(screen);
            screen.findViewById(R.id.btn_sure).performClick();
        });
    }

    /** Pulls the list down far enough to trigger its refresh. */
    private static void pullToRefresh(PullToRefreshListView ptr) {
        // The touch starts at y = 10 and moves to 300 before release. Nothing runs idle
        // afterwards, so callers wait for the refreshed rows with waitFor.
        long t = SystemClock.uptimeMillis();
        int[] ys = {10, 40, 60, 120, 300};
        for (int i = 0; i < ys.length; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 300, 0));
    }

    private static List<String> prices(ListView lv) {
        List<String> prices = new ArrayList<>();
        // Prices are read in row order from the views that AppTest's row builds, one for each
        // position rows reports.
        for (int i = 0; i < rows(lv); i++) {
            prices.add(((TextView) row(lv, i).findViewById(R.id.tv_price)).getText().toString());
        }
        return prices;
    }

    private static boolean favourite(ListView lv, int i) {
        ImageView icon = row(lv, i).findViewById(R.id.iv_isFavorite);
        // A row counts as a favourite when its icon was created from item_favorite.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.item_favorite;
    }

    private static List<String> favouriteIds() {
        List<String> ids = new ArrayList<>();
        JsonObject data = api("collectList");
        // When the server answer has no promotionList, the result is an empty list.
        if (data.has("promotionList")) {
            data.getAsJsonArray("promotionList").forEach(p -> ids.add(p.getAsJsonObject().get("promotion_id").getAsString()));
        }
        return ids;
    }
}
