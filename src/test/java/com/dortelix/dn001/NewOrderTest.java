/*
 * Walks the two-step new order. OrderActivity collects the product fields and passes them as a
 * Bundle named map to Order2Activity, which adds quantity, pay type, delivery time and send type
 * and places the order. Tests either drive the real picker screens through the inherited pick
 * helper or skip them with answer, which feeds a result straight back. They then read the stored
 * order through api to see what was sent. Field checks are read from each EditText's error text,
 * and the order2 helper builds step 2 the way a user reaches it.
 */
package com.dortelix.dn001;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortelix.dn001.activity.Order2Activity;
import com.dortelix.dn001.activity.OrderActivity;
import com.dortelix.dn001.activity.OrderInfo13Activity;
import com.dortelix.dn001.activity.PromotionActivity;
import com.dortelix.dn001.activity.Promotion2Activity;
import com.dortelix.dn001.activity.SelectGoodsActivity;
import com.dortelix.dn001.activity.SelectPayTypeActivity;
import com.dortelix.dn001.activity.SelectStationActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/** Jobs 27-28: a new order in two steps; volume weight per level, pay/send type mapping, field checks. */
public class NewOrderTest extends AppTest {

    @Test
    public void newOrderStep1RefusesBlacklistedThenCollectsProductFields() {
        // The blacklisted account is turned away after the order screen's own check returns, so
        // the test waits for it to finish before reading the toast.
        loginAs("wangwu");
        OrderActivity refused = Robolectric.buildActivity(OrderActivity.class).setup().get();
        waitFor(refused::isFinishing);
        assertEquals("您当前为黑名单用户，无法下单！", ShadowToast.getTextOfLatestToast());

        loginAs("zhangsan");
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
        idle();
        assertFalse(order.isFinishing());
        // pick opens the picker behind the button and runs the lambda on it; the goods list loads
        // from the server, so its four rows are awaited before row 1 is tapped.
        pick(order, R.id.btn_goods, goods -> {
            ListView lv = list(goods);
            waitFor(() -> rows(lv) == 4);
            clickRow(lv, 1);
        });
        assertEquals("大豆", text(order, R.id.et_goods));
        // The year list counts back from the current year in three rows: row 1 is one year back
        // and row 2 two years back, and the expected values are computed the same way.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        pick(order, R.id.btn_year, years -> {
            ListView lv = list(years);
            assertEquals(3, rows(lv));
            assertEquals(String.valueOf(year - 2), ((TextView) row(lv, 2).findViewById(R.id.tv_name)).getText().toString());
            clickRow(lv, 1);
        });
        assertEquals(String.valueOf(year - 1), text(order, R.id.et_year));
        // Rows are counted from 0 but the ids sent are counted from 1: package row 1 sends "2",
        // level row 2 sends "3", and unsound-grain row 2 sends quality6 "3".
        pick(order, R.id.btn_package_type, info -> clickRow(list(info), 1));
        pick(order, R.id.btn_level, info -> clickRow(list(info), 2));
        pick(order, R.id.btn_unsound_grain_ill, info -> clickRow(list(info), 2));
        assertEquals("三等", text(order, R.id.et_level));
        assertEquals("3.0%以上", text(order, R.id.et_unsound_grain_ill));
        ((EditText) order.findViewById(R.id.et_goods_from)).setText("黑龙江");
        order.findViewById(R.id.btn_next).performClick();

        // btn_next starts step 2 without waiting for a result; every step-1 value rides in the map
        // bundle as a string, order_type "2" included.
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(Order2Activity.class.getName(), next.getComponent().getClassName());
        Bundle map = next.getBundleExtra("map");
        // product_type_id "2" is the goods row 1 picked above, again shifted by one.
        assertEquals("2", map.getString("order_type"));
        assertEquals("2", map.getString("product_type_id"));
        assertEquals(String.valueOf(year - 1), map.getString("product_year"));
        assertEquals("2", map.getString("package_type"));
        assertEquals("3", map.getString("product_level_id"));
        assertEquals("3", map.getString("quality6"));
        assertEquals("黑龙江", map.getString("product_address"));
    }

    @Test
    public void volumeWeightListFollowsLevel() {
        loginAs("zhangsan");
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // The arrays are indexed by level: level n uses lists[n - 1], and level picker row n - 1
        // selects level n.
        int[] lists = {R.array.order_info_volume_weight1, R.array.order_info_volume_weight2,
                R.array.order_info_volume_weight3, R.array.order_info_volume_weight4,
                R.array.order_info_volume_weight5, R.array.order_info_volume_weight6};
        for (int level = 6; level >= 1; level--) {
            String[] weights = order.getResources().getStringArray(lists[level - 1]);
            int row = level - 1;
            pick(order, R.id.btn_level, info -> clickRow(list(info), row));
            // A level pick resets the field to its array's first entry; this is checked before the
            // last entry is chosen.
            assertEquals(weights[0], text(order, R.id.et_volume_weight));
            pick(order, R.id.btn_volume_weight, info -> {
                ListView lv = list(info);
                String[] shown = new String[rows(lv)];
                for (int i = 0; i < shown.length; i++) {
                    shown[i] = ((TextView) row(lv, i).findViewById(R.id.tv_name)).getText().toString();
                }
                // The picker must list exactly that level's array in order; choosing its last row
                // leaves a value other than the first, so the next level's reset shows.
                assertArrayEquals(weights, shown);
                clickRow(lv, shown.length - 1);
            });
            assertEquals(weights[weights.length - 1], text(order, R.id.et_volume_weight));
        }
        // a new level starts again at its first volume weight, shown and sent
        pick(order, R.id.btn_level, info -> clickRow(list(info), 1));
        // Step 1 refuses next without goods, so a product is picked before checking what the reset
        // level sends.
        pick(order, R.id.btn_goods, goods -> {
            ListView lv = list(goods);
            waitFor(() -> rows(lv) == 4);
            clickRow(lv, 0);
        });
        order.findViewById(R.id.btn_next).performClick();
        // The map sends quality3 as "1", the first entry's position counted from 1, while
        // orderDetail later returns the entry's text.
        assertEquals("1", shadowOf(order).getNextStartedActivity().getBundleExtra("map").getString("quality3"));
    }

    @Test
    public void newOrderStep2ByStationOrdersAndOpensOrderDetail() {
        loginAs("zhangsan");
        // isPersonal "1" keeps the pay-type screen's first option disabled, so radioButton3 is
        // chosen instead.
        prefs().edit().putString("isPersonal", "1").commit();
        Order2Activity order = order2();
        ((EditText) order.findViewById(R.id.et_num)).setText("5");
        pick(order, R.id.btn_pay_type, payType -> {
            payType.findViewById(R.id.radioButton3).performClick();
            payType.findViewById(R.id.btn_buy).performClick();
        });
        // Pressing ok without a change confirms the time picker's default time.
        pick(order, R.id.btn_time, time -> time.findViewById(R.id.btn_ok).performClick());
        pick(order, R.id.btn_send_type, sendType -> clickRow(list(sendType), 2));
        assertEquals("站点", text(order, R.id.et_send_type));
        pick(order, R.id.btn_station, stations -> {
            ListView lv = list(stations);
            waitFor(() -> rows(lv) == 3);
            clickRow(lv, 1);
        });
        assertEquals("齐齐哈尔站", text(order, R.id.et_station));
        order.findViewById(R.id.btn_buy).performClick();
        // Placing the order waits on the server; the order-info screen starts only after the
        // reply, so its intent is awaited.
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);

        Intent info = shadowOf(order).getNextStartedActivity();
        assertEquals(OrderInfo13Activity.class.getName(), info.getComponent().getClassName());
        // The order number comes back in the intent extra, and orderDetail shows what the server
        // stored.
        JsonObject stored = api("orderDetail", "order_number", info.getStringExtra("order_number"));
        assertEquals("2", stored.get("order_type").getAsString());
        assertEquals("玉米", stored.get("product_type_name").getAsString());
        // No level was picked, so the first level's first volume weight is stored.
        assertEquals(order.getResources().getStringArray(R.array.order_info_volume_weight1)[0],
                stored.get("quality3").getAsString());
        // dispatch_type is the send-type row plus one: row 2, the station option, becomes "3".
        assertEquals("3", stored.get("dispatch_type").getAsString());
        assertEquals("齐齐哈尔站", stored.get("station_name").getAsString());
        assertEquals("5", stored.get("order_amount").getAsString());
    }

    @Test
    public void payTypeIsDisabledFirstForPersonalUsers() {
        // The pay-type screen reads isPersonal when it is created, so the pref must be set before
        // it is built.
        prefs().edit().putString("isPersonal", "1").commit();
        SelectPayTypeActivity personal = Robolectric.buildActivity(SelectPayTypeActivity.class).setup().get();
        assertFalse(personal.findViewById(R.id.radioButton).isEnabled());
        personal.findViewById(R.id.btn_buy).performClick();
        assertEquals("请选择付款方式", ShadowToast.getTextOfLatestToast());
        assertFalse(personal.isFinishing());

        prefs().edit().putString("isPersonal", "0").commit();
        SelectPayTypeActivity company = Robolectric.buildActivity(SelectPayTypeActivity.class).setup().get();
        assertTrue(company.findViewById(R.id.radioButton).isEnabled());
        company.findViewById(R.id.radioButton).performClick();
        company.findViewById(R.id.btn_buy).performClick();
        // The first radio button maps to pay_type_id 1; getIntExtra would give the default 0 if
        // the extra were missing.
        assertEquals(1, shadowOf(company).getResultIntent().getIntExtra("pay_type_id", 0));
    }

    @Test
    public void orderedPayTypeOpensItsOrderInfoScreen() throws Exception {
        loginAs("lisi");
        // Once the promotion's product has loaded, buy starts Promotion2Activity with its data;
        // that screen is then built from the started intent.
        PromotionActivity detail = Robolectric.buildActivity(PromotionActivity.class,
                new Intent().putExtra("promotion_id", "1")).setup().get();
        waitFor(() -> text(detail, R.id.tv_name).equals("玉米"));
        detail.findViewById(R.id.btn_buy).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Activity promotion2 = Robolectric.buildActivity(Promotion2Activity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        Activity order2 = order2();
        // answer skips the send-type and pier pickers by returning their results directly, using
        // the extra names those pickers set.
        answer(order2, R.id.btn_send_type, new Intent().putExtra("send_type", "码头自提").putExtra("send_type_id", 1));
        answer(order2, R.id.btn_pier, new Intent().putExtra("pier_id", 1).putExtra("pier_name", "哈尔滨港"));

        long now = System.currentTimeMillis() / 1000;
        for (Activity screen : new Activity[]{promotion2, order2}) {
            ((EditText) screen.findViewById(R.id.et_num)).setText("1");
            // Each pay type from 1 to 3 and each term opens its own screen, named OrderInfo, then
            // the term digit, then the pay-type digit; for example term 2 with pay type 3 opens
            // OrderInfo23Activity.
            for (int payType = 1; payType <= 3; payType++) {
                answer(screen, R.id.btn_pay_type, new Intent().putExtra("pay_type_id", payType));
                for (int term = 1; term <= 2; term++) {
                    // Times are Unix seconds: 29 days ahead gives term 1 and 32 days ahead gives
                    // term 2 for an ordinary order.
                    long time = term == 1 ? now + 29L * 24 * 3600 : now + 32L * 24 * 3600;
                    answer(screen, R.id.btn_time, new Intent().putExtra("showTime", "-").putExtra("realTime", "" + time));
                    screen.findViewById(R.id.btn_buy).performClick();
                    // The same screen places six orders in a row; each intent is popped before the
                    // next buy, so the wait only sees the new one.
                    waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
                    // a promotion order is 近期 (1x) whatever its delivery date
                    assertEquals("com.dortelix.dn001.activity.OrderInfo" + (screen == promotion2 ? 1 : term) + payType + "Activity",
                            shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
                }
            }
        }
    }

    @Test
    public void sendTypeShowsItsFieldsAndIsSentWithTheOrder() {
        loginAs("zhangsan");
        Order2Activity order = order2();
        // Rows are send types 0 to 2; columns are the pier, receipt-address and station rows: pier
        // alone, pier plus address, or station alone.
        int[][] shown = {{View.VISIBLE, View.GONE, View.GONE}, {View.VISIBLE, View.VISIBLE, View.GONE},
                {View.GONE, View.GONE, View.VISIBLE}};
        for (int sendType = 0; sendType < 3; sendType++) {
            int row = sendType;
            pick(order, R.id.btn_send_type, screen -> clickRow(list(screen), row));
            assertEquals(shown[sendType][0], order.findViewById(R.id.ll_pier).getVisibility());
            assertEquals(shown[sendType][1], order.findViewById(R.id.ll_receipt_address).getVisibility());
            assertEquals(shown[sendType][2], order.findViewById(R.id.ll_station).getVisibility());
        }

        // send_type_id 2 needs both a pier and a receipt address; the stored order must hold both,
        // with dispatch_type "2".
        answer(order, R.id.btn_send_type, new Intent().putExtra("send_type", "码头+配送地址").putExtra("send_type_id", 2));
        answer(order, R.id.btn_pier, new Intent().putExtra("pier_id", 4).putExtra("pier_name", "大连港"));
        answer(order, R.id.btn_pay_type, new Intent().putExtra("pay_type_id", 2));
        // The current time in seconds is accepted as a delivery time.
        answer(order, R.id.btn_time, new Intent().putExtra("showTime", "-").putExtra("realTime",
                "" + System.currentTimeMillis() / 1000));
        ((EditText) order.findViewById(R.id.et_num)).setText("3");
        ((EditText) order.findViewById(R.id.et_receipt_address)).setText("大连市中山区1号");
        order.findViewById(R.id.btn_buy).performClick();
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        JsonObject stored = api("orderDetail", "order_number",
                shadowOf(order).getNextStartedActivity().getStringExtra("order_number"));
        assertEquals("2", stored.get("dispatch_type").getAsString());
        assertEquals("大连港", stored.get("pier_name").getAsString());
        assertEquals("大连市中山区1号", stored.get("receive_address").getAsString());
    }

    @Test
    public void orderFormsNameTheirMissingOrWrongField() {
        loginAs("zhangsan");
        OrderActivity step1 = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // With every field empty, step 1 names the goods field first.
        step1.findViewById(R.id.btn_next).performClick();
        assertError(step1, R.id.et_goods, "农产品名不允许为空！");

        // An empty map is enough for Promotion2Activity's own checks, which match Order2Activity's
        // up to the delivery time.
        Activity promotion2 = Robolectric.buildActivity(Promotion2Activity.class, new Intent().putExtra("map",
                new Bundle())).setup().get();
        Activity order2 = order2();
        for (Activity screen : new Activity[]{promotion2, order2}) {
            // Each buy reports only the first failing field, in this order: empty, 0, wrong
            // quantity, pay type, then time.
            click(screen, R.id.btn_buy);
            assertError(screen, R.id.et_num, "数量不允许为空！");
            ((EditText) screen.findViewById(R.id.et_num)).setText("0");
            click(screen, R.id.btn_buy);
            assertError(screen, R.id.et_num, "数量不允许小于1！");
            ((EditText) screen.findViewById(R.id.et_num)).setText("99999999999");
            click(screen, R.id.btn_buy);
            assertError(screen, R.id.et_num, "数量不正确！");
            ((EditText) screen.findViewById(R.id.et_num)).setText("2");
            click(screen, R.id.btn_buy);
            assertError(screen, R.id.et_pay_type, "支付方式不允许为空！");
            answer(screen, R.id.btn_pay_type, new Intent().putExtra("pay_type_id", 2));
            click(screen, R.id.btn_buy);
            assertError(screen, R.id.et_time, "送货时间不允许为空！");
        }
        // realTime "1" is just a non-empty value; the time field then passes, so the send type is
        // the next field named.
        answer(order2, R.id.btn_time, new Intent().putExtra("showTime", "-").putExtra("realTime", "1"));
        click(order2, R.id.btn_buy);
        assertError(order2, R.id.et_send_type, "送货方式不允许为空！");
        // Each send type needs its own place field: types 1 and 2 the pier, type 3 the station;
        // the ids are looked up by name, so the table can hold them as strings.
        String[][] sendTypes = {{"1", "et_pier", "港口不允许为空！"}, {"2", "et_pier", "港口不允许为空！"},
                {"3", "et_station", "站台不允许为空！"}};
        for (String[] sendType : sendTypes) {
            answer(order2, R.id.btn_send_type, new Intent().putExtra("send_type_id", Integer.parseInt(sendType[0])));
            click(order2, R.id.btn_buy);
            assertError(order2, order2.getResources().getIdentifier(sendType[1], "id", order2.getPackageName()), sendType[2]);
        }
        // With send type 2 and a pier set, the receipt address is the last missing field.
        answer(order2, R.id.btn_send_type, new Intent().putExtra("send_type_id", 2));
        answer(order2, R.id.btn_pier, new Intent().putExtra("pier_id", 4).putExtra("pier_name", "大连港"));
        click(order2, R.id.btn_buy);
        assertError(order2, R.id.et_receipt_address, "收货地址不允许为空！");
        // The order list still holds four orders, so none of the refused attempts reached the
        // server.
        assertEquals(4, api("orderList").getAsJsonArray("orderList").size());
    }

    @Test
    public void goodsAndStationListsOfferRetryWhenTheRequestFails() {
        // With the server unreachable, both list screens must add a retry view; the wait ends once
        // R.id.retry exists.
        System.setProperty("dn001.server", "http://127.0.0.1:1");
        for (Class<? extends Activity> screen : Arrays.asList(SelectGoodsActivity.class, SelectStationActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            waitFor(() -> activity.findViewById(R.id.retry) != null);
        }
    }

    /** Step 2 as the user reaches it: step 1 with the first product, then next. */
    private static Order2Activity order2() {
        // Step 1 only needs a goods choice to pass; the other step-1 fields keep their defaults.
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
        pick(order, R.id.btn_goods, goods -> {
            ListView lv = list(goods);
            waitFor(() -> rows(lv) == 4);
            clickRow(lv, 0);
        });
        order.findViewById(R.id.btn_next).performClick();
        return Robolectric.buildActivity(Order2Activity.class, shadowOf(order).getNextStartedActivity()).setup().get();
    }

    /** Clicks the caller's button and answers the screen it starts with the given result. */
    private static void answer(Activity caller, int button, Intent result) {
        // The button must start its picker for result; receiveResult then returns the given intent
        // with RESULT_OK, as if the picker had finished.
        caller.findViewById(button).performClick();
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, result);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // idle lets work posted by the click run before the error text is read.
        idle();
    }

    private static void assertError(Activity activity, int id, String error) {
        // The error is cleared after the check, so a later assert on the same field can only pass
        // on a newly set error.
        assertEquals(error, String.valueOf(((EditText) activity.findViewById(id)).getError()));
        ((EditText) activity.findViewById(id)).setError(null);
    }

    private static ListView list(Activity activity) {
        View list = activity.findViewById(R.id.listView);
        // Pickers hold either a plain ListView or a pull-to-refresh wrapper under the same id;
        // with the wrapper, the rows are in its inner ListView.
        return list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
    }
}
