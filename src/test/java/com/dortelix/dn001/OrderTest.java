/*
 * Robolectric tests drive the real orders list fragment and the order detail, goods and logistics
 * screens against the stub HTTP server, then check both what the screens show and what the server
 * holds afterwards. Most tests log in, open a screen through openOrders or open, click views,
 * answer dialogs through confirm, and read text through text or texts. Both openers build the
 * activity and then call idle so queued work has run before any assertion. post reads or changes
 * server state directly, behind the screens' backs. serveOrders restarts the server on a rewritten
 * copy of stubs/data.json, so it must run before the screens under test load. everyState and
 * everyLabel build one synthetic order for each pay type and status, together with the label that
 * order should show.
 */
package com.dortelix.dn001;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortelix.dn001.activity.GoodsInfoActivity;
import com.dortelix.dn001.activity.LoginActivity;
import com.dortelix.dn001.activity.LogisticsActivity;
import com.dortelix.dn001.activity.MainActivity;
import com.dortelix.dn001.activity.OrderInfo11Activity;
import com.dortelix.dn001.activity.OrderInfo12Activity;
import com.dortelix.dn001.activity.OrderInfo13Activity;
import com.dortelix.dn001.activity.OrderInfo21Activity;
import com.dortelix.dn001.activity.OrderInfo22Activity;
import com.dortelix.dn001.activity.OrderInfo23Activity;
import com.dortelix.dn001.activity.WebActivity;
import com.dortelix.dn001.fragment.OrderFragment;
import com.dortelix.dn001.tools.NetTools;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import stubserver.StubServer;

/**
 * Orders tab, order detail (OrderInfo11..23), goods info and logistics (jobs 29-32), and the rules
 * they rest on: tab filters and row buttons per pay type and status, the pay-type / send-type
 * mapping, the detail's state text, icon and shown fields per status, errcode 101.
 */
public class OrderTest extends AppTest {

    /** The state table of each pay type: status N shows entry N-1. */
    private static final Map<String, String[]> STATES = Map.of(
            "11", OrderInfo11Activity.ORDER_CONTENT, "12", OrderInfo12Activity.ORDER_CONTENT,
            "13", OrderInfo13Activity.ORDER_CONTENT, "21", OrderInfo21Activity.ORDER_CONTENT,
            "22", OrderInfo22Activity.ORDER_CONTENT, "23", OrderInfo23Activity.ORDER_CONTENT);
    /**
     * TABS and TAB_NAMES are parallel arrays: index t holds the clickable tab layout and its
     * caption view. This lets tabFiltersAndRowButtons click a tab and look up that tab's filter by
     * the caption it reads at runtime.
     */
    private static final int[] TABS = {R.id.ll_state1, R.id.ll_state2, R.id.ll_state3, R.id.ll_state4, R.id.ll_state5};
    private static final int[] TAB_NAMES = {R.id.tv_state1, R.id.tv_state2, R.id.tv_state3, R.id.tv_state4, R.id.tv_state5};
    /**
     * The list tests and the detail tests both check against these two sets, so the row buttons
     * and the detail buttons must follow the same labels.
     */
    private static final Set<String> CANCELABLE = Set.of("审核中", "待签订合同");
    private static final Set<String> DELETABLE = Set.of("审核未通过", "交易完成", "已取消");

    /**
     * The folder is fresh for each test. serveOrders writes its data.json here, and the folder is
     * removed when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * openOrders sets this field. tap reads started intents from it and ordersTab delivers the
     * detail's result through it, so both only work after openOrders.
     */
    private MainActivity main;

    // ------------------------------------------------------------------ jobs

    /** Job 29: rows, cancel from the list with confirm, tap -> detail, reload after the detail's change. */
    @Test
    public void ordersTab() {
        // The first tab lists every order of the logged-in user. texts joins the row's fields with
        // "|" in the order of the ids given.
        loginAs("zhangsan");
        OrderFragment tab = openOrders();
        List<View> rows = rows(tab);
        assertEquals(4, rows.size());
        assertEquals("2025051400004|已取消|大豆|普通订单|码头+配送地址|2025-05-14 10:04:00", texts(rows.get(0),
                R.id.tv_id, R.id.tv_state, R.id.tv_name, R.id.tv_type, R.id.tv_send_type, R.id.tv_time));

        // The second tab holds only 2025051100001. Once the cancel is confirmed the list reloads
        // and the order leaves the tab. The server then stores order_status "10" for it, which the
        // next assertion reads back through post.
        tab.getView().findViewById(R.id.ll_state2).performClick();
        View row = rows(tab).get(0);
        assertEquals("2025051100001", text(row, R.id.tv_id));
        row.findViewById(R.id.btn_cancel_order).performClick();
        confirm("确认取消订单？");
        assertEquals(0, rows(tab).size());
        assertEquals("10", order("2025051100001").get("order_status").getAsString());
        // The cancelled order now sits on the fifth tab and offers delete. After deleting it, only
        // 2025051400004 is left on that tab.
        tab.getView().findViewById(R.id.ll_state5).performClick();
        row(tab, "2025051100001").findViewById(R.id.btn_delete_order).performClick();
        confirm("确认删除订单？");
        assertEquals("2025051400004", text(rows(tab).get(0), R.id.tv_id));
        assertEquals(1, rows(tab).size());

        // On the first tab, tapping 2025051300003 starts OrderInfo22Activity with the order number
        // as an extra. open then builds that detail from the same intent.
        tab.getView().findViewById(R.id.ll_state1).performClick();
        Intent detail = tap(tab, "2025051300003");
        assertEquals(OrderInfo22Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2025051300003", detail.getStringExtra("order_number"));
        Activity info = open(detail);
        info.findViewById(R.id.btn_cancel).performClick();
        confirm("确认取消订单？");
        // Robolectric does not hand a finished activity's result back on its own. receiveResult
        // passes the detail's result code and intent to main, and idle lets the reload finish, so
        // the row shows 已取消.
        shadowOf(main).receiveResult(detail, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        idle();
        assertEquals("已取消", text(row(tab, "2025051300003"), R.id.tv_state));
    }

    /** Job 29's other views: a guest is asked to log in; an empty list shows the empty view whose retry reloads. */
    @Test
    public void ordersTabGuestAndEmpty() throws Exception {
        // Without a login, the fragment shows a retry view whose parent has a nonzero height.
        // Clicking it starts LoginActivity.
        View guest = openOrders().getView().findViewById(R.id.retry);
        assertTrue(guest.isShown() && ((View) guest.getParent()).getHeight() > 0);
        guest.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The empty order list has to be served before the login and before openOrders, so that
        // the fragment's first load sees no orders and shows the empty view.
        serveOrders(new JsonArray());
        loginAs("zhangsan");
        OrderFragment tab = openOrders();
        View retry = tab.getView().findViewById(R.id.retry);
        assertEquals("重新加载", ((TextView) retry).getText().toString());
        assertTrue(((View) retry.getParent()).getHeight() > 0);
        // This creates an order on the server without touching the screen. delivery_time is the
        // current time in Unix seconds. Clicking retry must then load the new row, and the retry
        // view leaves the hierarchy, so findViewById returns null.
        post("order", "order_type", "2", "product_type_id", "1", "dispatch_type", "3", "station_id", "1",
                "order_amount", "10", "pay_type", "2", "delivery_time", String.valueOf(System.currentTimeMillis() / 1000));
        retry.performClick();
        idle();
        assertEquals(1, rows(tab).size());
        assertEquals(null, tab.getView().findViewById(R.id.retry));
    }

    /** Job 30: fields, cancel asks first, pull-to-refresh, delete with confirm -> 101 -> 订单已删除 and close. */
    @Test
    public void orderDetail() {
        // detailIntent with pay type "12" opens OrderInfo12Activity directly, without going
        // through the list.
        loginAs("zhangsan");
        Activity info = open(detailIntent("12", "2025051100001"));
        assertEquals("审核中|我们会在一小时内给您回复|玉米|2025051100001|普通订单|近期货到付款|100|码头自提|大连港|2025-06-11",
                texts(info, R.id.tv_state, R.id.tv_state2, R.id.tv_goods, R.id.tv_order_num, R.id.tv_order_type,
                        R.id.tv_pay_type, R.id.tv_num, R.id.tv_send_type, R.id.tv_pier, R.id.tv_send_time));
        assertEquals(View.GONE, info.findViewById(R.id.ll_total_money).getVisibility());
        info.findViewById(R.id.btn_cancel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认取消订单？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button only dismisses the dialog. The server still holds order_status "1",
        // so nothing was cancelled.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("1", order("2025051100001").get("order_status").getAsString());

        // The cancel goes through the server directly. Only pull-to-refresh can then bring the 已取消
        // state and the hidden cancel button onto the open screen.
        post("orderCancel", "order_number", "2025051100001");
        pull(info);
        assertEquals("已取消", text(info, R.id.tv_state));
        assertEquals(View.GONE, info.findViewById(R.id.btn_cancel).getVisibility());
        // Confirming the delete shows the toast and finishes the detail. It leaves RESULT_OK with
        // isChange "0" for the list to read.
        info.findViewById(R.id.btn_delete).performClick();
        confirm("确认删除订单？");
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("0", shadowOf(info).getResultIntent().getStringExtra("isChange"));
    }

    /** Job 31: detail -> goods button -> the order's product fields. */
    @Test
    public void goodsInfo() {
        loginAs("zhangsan");
        Activity info = open(detailIntent("13", "2025051200002"));
        // The goods screen is built from the intent the detail starts, and its fields are read in
        // one "|" joined string.
        info.findViewById(R.id.btn_goods).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("玉米|黑龙江哈尔滨|2024|散装|二等|≤1.0%|正常|≥690g/L|≤14.0%|≤6.0%|≤2.0%",
                texts(open(next), R.id.tv_goods, R.id.tv_goods_from, R.id.tv_year, R.id.tv_package_type,
                        R.id.tv_level, R.id.tv_impurity, R.id.tv_smell_color, R.id.tv_volume_weight,
                        R.id.tv_fluids, R.id.tv_unsound_grain_all, R.id.tv_unsound_grain_ill));
    }

    /** Job 32: detail -> logistics button -> entries; none -> empty view whose retry reloads. */
    @Test
    public void logistics() {
        loginAs("zhangsan");
        Activity info = open(detailIntent("13", "2025051200002"));
        // The detail's logistics row shows the latest entry as its time, then a newline, then its
        // message.
        assertEquals("2025-05-21 16:30\n货物已发出，运往大连港", text(info, R.id.tv_logistics));
        info.findViewById(R.id.btn_logistics).performClick();
        Activity logistics = open(shadowOf(info).getNextStartedActivity());
        // adapter.getView(0, null, null) inflates a new row for the first logistics entry. The
        // entry count comes from the wrapped adapter, so header views are left out.
        ListAdapter adapter = wrapped(logistics.findViewById(R.id.listView));
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, null);
        assertEquals("货物已在哈尔滨港装船|2025-05-20 08:00", texts(first, R.id.tv_message, R.id.tv_time));

        // Order 2025051300003 has no logistics entries, so the screen shows the empty view. The
        // order is cancelled and deleted on the server before retry. The reload then gets the
        // deleted-order answer and shows 订单已删除.
        Intent none = new Intent(RuntimeEnvironment.getApplication(), LogisticsActivity.class).putExtra("order_number", "2025051300003");
        logistics = open(none);
        View retry = logistics.findViewById(R.id.retry);
        assertEquals("重新加载", ((TextView) retry).getText().toString());
        post("orderCancel", "order_number", "2025051300003");
        post("orderDelete", "order_number", "2025051300003");
        retry.performClick();
        idle();
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
    }

    /** Logistics whose request fails (server down): the loading view goes. */
    @Test
    public void logisticsFailedRequestUncoversTheList() {
        loginAs("zhangsan");
        // The server stops before the screen opens, so its first request fails. covered, from
        // AppTest, must then report the loading view gone.
        server.stop();
        assertFalse(covered(open(new Intent(RuntimeEnvironment.getApplication(), LogisticsActivity.class)
                .putExtra("order_number", "2025051200002"))));
    }

    // ------------------------------------------------------------------ rules

    /**
     * Each pay type in each status: each tab shows the states its name says (待付款: 待支付… and 待结算尾款;
     * 已完成: 审核未通过, 交易完成, 已取消); rows offer cancel while 审核中 or 待签订合同, delete in the 已完成 states.
     */
    @Test
    public void tabFiltersAndRowButtons() throws Exception {
        // The synthetic orders replace the seeded ones, so each tab is compared against labels
        // that everyLabel knows in full.
        serveOrders(everyState());
        loginAs("zhangsan");
        // Each key must equal a caption read from TAB_NAMES, because tabs.get(name) is called with
        // the caption on screen. For example, a label starting with 待支付 belongs to 待付款, and so
        // does 待结算尾款.
        Map<String, Predicate<String>> tabs = Map.of("全部", label -> true, "审核中", "审核中"::equals,
                "待付款", label -> label.startsWith("待支付") || label.equals("待结算尾款"),
                "待发货", "待发货"::equals, "已完成", DELETABLE::contains);
        OrderFragment tab = openOrders();
        for (int t = 0; t < TABS.length; t++) {
            String name = text(tab.getView(), TAB_NAMES[t]);
            tab.getView().findViewById(TABS[t]).performClick();
            // shown maps each visible row's order number to its label. The per-row button checks
            // pass the label as the failure message.
            Map<String, String> shown = new HashMap<>();
            for (View row : rows(tab)) {
                String label = text(row, R.id.tv_state);
                shown.put(text(row, R.id.tv_id), label);
                assertEquals(label, CANCELABLE.contains(label), row.findViewById(R.id.btn_cancel_order).getVisibility() == View.VISIBLE);
                assertEquals(label, DELETABLE.contains(label), row.findViewById(R.id.btn_delete_order).getVisibility() == View.VISIBLE);
            }
            // expected keeps every synthetic order whose label passes the tab's predicate.
            // Comparing the two maps catches missing rows and extra rows alike, and it ignores row
            // order.
            Map<String, String> expected = new HashMap<>();
            for (Map.Entry<String, String> e : everyLabel().entrySet()) {
                if (tabs.get(name).test(e.getValue())) {
                    expected.put(e.getKey(), e.getValue());
                }
            }
            assertEquals(name, expected, shown);
        }
    }

    /** Pay type -> OrderInfoXX from the list; the detail's pay type, send type and its rows, order type, regulators. */
    @Test
    public void payTypeAndSendTypeMapping() {
        // Columns 4 to 7 feed the four optional detail rows in that order, and null means the row
        // must be hidden. A non-null send pier, column 7, also marks a promotion order.
        String[][] expected = {
                // user, order, pay type text, send type, pier, address, station, send pier (promotion)
                {"zhangsan", "2025051200002", "近期先款后货", "码头自提", "大连港", null, null, "哈尔滨港"},
                {"zhangsan", "2025051300003", "远期货到付款", "站点", null, null, "哈尔滨东站", null},
                {"zhangsan", "2025051400004", "远期先款后货", "码头+配送地址", "营口港", "营口市站前区粮库路8号", null, null},
                {"lisi", "2025051500005", "近期赊账", "码头自提", "大连港", null, null, "哈尔滨港"},
                {"lisi", "2025051600006", "远期赊账", "码头+配送地址", "大连北良港", "大连市甘井子区港湾路18号", null, null},
                {"lisi", "2025051800008", "近期赊账", "站点", null, null, "齐齐哈尔站", null}};
        OrderFragment tab = null;
        // The login and the tab change only when the stored username differs from the entry's
        // user. Entries of the same user therefore reuse one tab, which keeps the entries grouped
        // by user.
        for (String[] e : expected) {
            if (!e[0].equals(RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("username", ""))) {
                loginAs(e[0]);
                tab = openOrders();
            }
            Intent intent = tap(tab, e[1]);
            String payType = order(e[1]).get("pay_type").getAsString();
            // The expected screen comes from the pay_type stored on the server. For example,
            // pay_type "13" gives OrderInfo13Activity.
            assertEquals("com.dortelix.dn001.activity.OrderInfo" + payType + "Activity", intent.getComponent().getClassName());
            Activity info = open(intent);
            assertEquals(e[1], e[2] + "|" + e[3], texts(info, R.id.tv_pay_type, R.id.tv_send_type));
            int[] rows = {R.id.ll_pier, R.id.ll_receipt_address, R.id.ll_station, R.id.ll_send_pier};
            int[] values = {R.id.tv_pier, R.id.tv_receipt_address, R.id.tv_station, R.id.tv_send_pier};
            // Row i is checked against column 4 + i. For example, i = 2 is the station row and
            // reads e[6], which is "哈尔滨东站" for 2025051300003.
            for (int i = 0; i < rows.length; i++) {
                assertEquals(e[1] + " row " + i, e[4 + i] != null, info.findViewById(rows[i]).getVisibility() == View.VISIBLE);
                if (e[4 + i] != null) {
                    assertEquals(e[4 + i], text(info, values[i]));
                }
            }
            assertEquals(e[7] != null ? "促销订单" : "普通订单", text(info, R.id.tv_order_type));
            View regulators = info.findViewById(R.id.ll_regulators);
            // The regulators section must be shown exactly for pay types starting with "2". A
            // layout without it gives null from findViewById, and null counts as not shown.
            assertEquals(payType.startsWith("2"), regulators != null && regulators.getVisibility() == View.VISIBLE);
            if (regulators != null) {
                info.findViewById(R.id.btn_regulators).performClick();
                Intent web = shadowOf(info).getNextStartedActivity();
                assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
                assertEquals("XXX监管机构", web.getStringExtra("title"));
            }
        }
    }

    /**
     * Each pay type in each status: the state text and icon of that state, the second line (审核中's
     * note, 已发货's delivery message), money rows not while 审核中 / 审核未通过 / 已取消, logistics once
     * shipped, real amount from 待结算尾款 on, cancel / delete as in the list.
     */
    @Test
    public void detailStatePerStatus() throws Exception {
        // byIcon and ids are parallel. The loop keeps the last pattern that matches, so 已取消
        // matches index 1 and expects ic_state1. A label that matches no pattern keeps 0, which no
        // real resource id equals, so the assertion fails.
        String[] byIcon = {"审核中", "审核未通过|已取消", "待签订合同", "待支付\\d+%保证金", "待入库", "待发货", "已发货",
                "待支付\\d+%货款", "待结算尾款", "交易完成"};
        int[] ids = {R.mipmap.ic_state0, R.mipmap.ic_state1, R.mipmap.ic_state2, R.mipmap.ic_state3, R.mipmap.ic_state4,
                R.mipmap.ic_state5, R.mipmap.ic_state6, R.mipmap.ic_state7, R.mipmap.ic_state8, R.mipmap.ic_state9};
        serveOrders(everyState());
        loginAs("zhangsan");
        for (Map.Entry<String, String> e : everyLabel().entrySet()) {
            // Synthetic order numbers are 9 + pay type + two-digit status. For example, "91203"
            // gives pay type "12".
            String payType = e.getKey().substring(1, 3);
            String label = e.getValue();
            Activity info = open(detailIntent(payType, e.getKey()));
            String at = e.getKey() + " " + label;
            assertEquals(at, label, text(info, R.id.tv_state));
            int icon = 0;
            for (int i = 0; i < byIcon.length; i++) {
                icon = label.matches(byIcon[i]) ? ids[i] : icon;
            }
            assertEquals(at, icon, shadowOf(((ImageView) info.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId());
            String second = label.equals("审核中") ? "我们会在一小时内给您回复" : label.equals("已发货") ? "货物已由哈尔滨港发出，预计5日内到港" : null;
            assertEquals(at, second != null, shown(info, R.id.tv_state2));
            if (second != null) {
                assertEquals(at, second, text(info, R.id.tv_state2));
            }
            // An order counts as shipped once its label sits at or after 已发货 in its pay type's
            // state table. 已取消 is excluded wherever it sits in that table.
            List<String> states = List.of(STATES.get(payType));
            int state = states.indexOf(label);
            boolean shipped = state >= states.indexOf("已发货") && !label.equals("已取消");
            boolean money = !Set.of("审核中", "审核未通过", "已取消").contains(label);
            // money must match all three money rows being shown together. When money is false, one
            // hidden row is enough to pass.
            assertEquals(at, money, shown(info, R.id.ll_total_money) && shown(info, R.id.ll_one_money) && shown(info, R.id.ll_end_money));
            assertEquals(at, shipped, shown(info, R.id.ll_logistics));
            assertEquals(at, label.equals("待结算尾款") || label.equals("交易完成"), shown(info, R.id.ll_real_num));
            assertEquals(at, CANCELABLE.contains(label), shown(info, R.id.btn_cancel));
            assertEquals(at, DELETABLE.contains(label), shown(info, R.id.btn_delete));
        }
    }

    /** Cancel offline on each detail screen: the task is cancelled and its loading view closes. */
    @Test
    public void orderActionOfflineClosesLoading() throws Exception {
        serveOrders(everyState());
        loginAs("zhangsan");
        for (String payType : STATES.keySet()) {
            // Status 01 is the first entry of each pay type's state table, whose detail offers the
            // cancel button clicked here.
            Activity info = open(detailIntent(payType, "9" + payType + "01"));
            // With no active network info the app should refuse the request. The test then expects
            // its no-network toast and the loading view gone.
            shadowOf(info.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            info.findViewById(R.id.btn_cancel).performClick();
            confirm("确认取消订单？");
            assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
            assertFalse(payType, covered(info));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** A fresh main screen on its Orders page, the list loaded. */
    private OrderFragment openOrders() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // main_nav_02 switches the main screen to the orders page. idle lets the first load finish
        // before the fragment is looked up by its type.
        main.findViewById(R.id.main_nav_02).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment) {
                return (OrderFragment) f;
            }
        }
        throw new AssertionError("no Orders page");
    }

    private static ListAdapter wrapped(View pullToRefreshList) {
        // The pull-to-refresh ListView adds header views, so its adapter is a
        // HeaderViewListAdapter. Unwrapping it gives the app's adapter, whose positions and count
        // leave the headers out.
        ListView list = (ListView) ((PullToRefreshBase<?>) pullToRefreshList).getRefreshableView();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The rows the current tab shows. */
    private static List<View> rows(OrderFragment tab) {
        // Each row is inflated fresh by the adapter with no convertView. The list therefore
        // reflects the adapter's data at call time, not the views on screen.
        ListAdapter adapter = wrapped(tab.getView().findViewById(R.id.listView));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, null));
        }
        return rows;
    }

    private static View row(OrderFragment tab, String orderNumber) {
        for (View row : rows(tab)) {
            if (text(row, R.id.tv_id).equals(orderNumber)) {
                return row;
            }
        }
        throw new AssertionError("no row " + orderNumber);
    }

    /** Taps the order's row; returns the started intent. */
    private Intent tap(OrderFragment tab, String orderNumber) {
        // ListView positions count the header views, so the clicked position adds
        // getHeaderViewsCount() to the data index i.
        ListView list = (ListView) ((PullToRefreshBase<?>) tab.getView().findViewById(R.id.listView)).getRefreshableView();
        List<View> rows = rows(tab);
        for (int i = 0; i < rows.size(); i++) {
            if (text(rows.get(i), R.id.tv_id).equals(orderNumber)) {
                list.performItemClick(rows.get(i), i + list.getHeaderViewsCount(), i);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + orderNumber);
    }

    private Intent detailIntent(String payType, String orderNumber) {
        // The pay type picks the screen by class name alone. A pay type with no matching class
        // only fails later, in open.
        return new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.dortelix.dn001.activity.OrderInfo" + payType + "Activity").putExtra("order_number", orderNumber);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) {
        try {
            Activity activity = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Checks the latest dialog's question and confirms it. */
    private static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog must be an AlertDialog asking exactly this message. Otherwise the cast
        // or the assertion fails before anything is confirmed.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets the request started by the positive button, and the list or screen update that
        // follows it, finish.
        idle();
    }

    /** Pulls the screen's scroll view down from its top and lets go. */
    private static void pull(Activity activity) {
        View view = activity.findViewById(R.id.scrollView);
        // All events share one timestamp. Moves go down in 20 px steps from 10 to 1000, far enough
        // for the pull to trigger the refresh on release.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 20; y <= 1000; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
        idle();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View root, int id) {
        // The view must be a TextView under root. A missing id makes findViewById return null and
        // the call fail.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String texts(Activity activity, int... ids) {
        return texts(activity.getWindow().getDecorView(), ids);
    }

    private static String texts(View root, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(text(root, id));
        }
        // For example, two ids showing "x" and "y" give "x|y".
        return String.join("|", out);
    }

    /** Calls the server replacement as the stored session. */
    private JsonObject post(String api, String... keyValues) {
        Map<String, String> form = new HashMap<>();
        // The session id comes from the "user" preferences and is empty when nobody is logged in.
        // keyValues are read in pairs, and a key equal to identification_id overrides the stored
        // one.
        form.put("identification_id", RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("identification_id", ""));
        for (int i = 0; i < keyValues.length; i += 2) {
            form.put(keyValues[i], keyValues[i + 1]);
        }
        JsonObject answer = JsonParser.parseString(NetTools.doPost("http://localhost/api/" + api + ".php", form)).getAsJsonObject();
        // The whole answer is the failure message, so a refused call shows what the server said.
        assertEquals(answer.toString(), 100, answer.get("errcode").getAsInt());
        return answer;
    }

    private JsonObject order(String orderNumber) {
        return post("orderDetail", "order_number", orderNumber).getAsJsonObject("data");
    }

    /** zhangsan's orders: one per pay type and status, numbered 9 + pay type + status (two digits). */
    private static JsonArray everyState() throws Exception {
        JsonObject base = null;
        // Every synthetic order is a deep copy of 2025051200002 from the seed data, so editing one
        // copy leaves the others and the seed untouched.
        for (JsonElement e : data().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("order_number").getAsString().equals("2025051200002")) {
                base = e.getAsJsonObject();
            }
        }
        JsonArray orders = new JsonArray();
        for (Map.Entry<String, String> e : everyLabel().entrySet()) {
            JsonObject o = base.deepCopy();
            o.addProperty("order_number", e.getKey());
            o.addProperty("pay_type", e.getKey().substring(1, 3));
            // Parsing the two-digit suffix drops its leading zero. For example, "03" becomes
            // status "3", the form the server stores.
            o.addProperty("order_status", String.valueOf(Integer.parseInt(e.getKey().substring(3))));
            orders.add(o);
        }
        return orders;
    }

    /** Order number of {@link #everyState()} -> the state it is in. */
    private static Map<String, String> everyLabel() {
        // Order numbers follow the iteration order of STATES, which Map.of leaves unspecified.
        // Within each pay type they follow the table order. For example, pay type "21" with s = 4
        // gives key "92104".
        Map<String, String> labels = new LinkedHashMap<>();
        for (Map.Entry<String, String[]> e : STATES.entrySet()) {
            for (int s = 1; s <= e.getValue().length; s++) {
                labels.put(String.format("9%s%02d", e.getKey(), s), e.getValue()[s - 1]);
            }
        }
        return labels;
    }

    private static JsonObject data() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data.json")), UTF_8)).getAsJsonObject();
    }

    /** Restarts the server replacement on a copy of the data with these orders. */
    private void serveOrders(JsonArray orders) throws Exception {
        // Only the orders are replaced; every other table keeps its seed data. newFile fails if
        // data.json already exists, so this runs at most once per test.
        JsonObject db = data();
        db.add("orders", orders);
        File file = tmp.newFile("data.json");
        Files.write(file.toPath(), db.toString().getBytes(UTF_8));
        server.stop();
        // Port 0 lets the server pick a free port. The system property then points the app at the
        // new base URL.
        server = StubServer.start(0, file.getPath());
        System.setProperty("dn001.server", server.getBaseUrl());
    }
}
