/*
 * Shows the details of one order. Each start and each pull-down refresh posts the order number and
 * the stored identification id through GetDetailTask. A successful answer is stored in orderBean
 * and drawn by setData, which picks labels and shows or hides rows by dispatch type, order type
 * and order status. The cancel and delete buttons open a confirmation dialog whose positive choice
 * runs OrderTask. When that succeeds, the caller is told that something changed and the details
 * are loaded again. onCreate fills the string arrays and view fields that setData reads later.
 */
package com.dortelix.dn001.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortelix.dn001.R;
import com.dortelix.dn001.base.BaseActivity;
import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.OrderBean;
import com.dortelix.dn001.constant.Constant;
import com.dortelix.dn001.json.BaseJson;
import com.dortelix.dn001.json.OrderJson;
import com.dortelix.dn001.tools.AlreadyOut;
import com.dortelix.dn001.tools.AsynTaskIsNet;
import com.dortelix.dn001.tools.NetTools;
import com.dortelix.dn001.tools.ShareSimpleGet;
import com.dortelix.dn001.tools.loading.ActivityTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderInfo12Activity extends BaseActivity {

    /**
     * Status labels indexed by order status minus one: status "1" reads index 0 and status "10"
     * reads index 9. Index 6 is used only when status "7" comes with customer status id "2".
     */
    public static final String[] ORDER_CONTENT = {"审核中", "审核未通过", "待签订合同", "待支付10%保证金", "待发货",
            "已发货", "待支付80%货款", "待结算尾款", "交易完成", "已取消"};

    private LinearLayout ll_pick_time;      //提货时间
    private LinearLayout ll_logistics;      //物流
    private LinearLayout ll_real_num;       //实际交易量
    private LinearLayout ll_receipt_address;//收货地址
    private LinearLayout ll_pier;
    private LinearLayout ll_station;
    private LinearLayout ll_send_pier;
    private LinearLayout ll_one_money;
    private LinearLayout ll_total_money;    //总金额
    private LinearLayout ll_real_total_money;    //实际总金额
    private LinearLayout ll_end_money;      //结算尾款

    private TextView tv_goods;
    private TextView tv_order_num;
    private TextView tv_pick_time;
    private TextView tv_logistics;
    private TextView tv_num;
    private TextView tv_real_num;
    private TextView tv_send_type;
    private TextView tv_receipt_address;
    private TextView tv_pier;
    private TextView tv_send_pier;
    private TextView tv_send_time;
    private TextView tv_station;
    private TextView tv_state;
    private TextView tv_state2;
    private TextView tv_one_money;
    private TextView tv_total_money;
    private TextView tv_real_total_money;
    private TextView tv_end_money;
    private TextView tv_order_type;
    private TextView tv_pay_type;

    private ImageView iv_state;
    private Button btn_cancel;              //取消订单
    private Button btn_delete;              //删除订单

    private PullToRefreshScrollView scrollView;

    /**
     * Stays null until the first detail response with errcode NET_OK; after that each later
     * successful load replaces it.
     */
    private OrderBean orderBean;
    /**
     * Sent as "order_number" in every request from both tasks.
     */
    private String order_number = "";

    /**
     * Loaded from resources in initData; setData indexes them from 0 to 2 with the codes in the
     * order, so each array needs at least three entries.
     */
    private String[] payTypeArray;
    private String[] sendTypeArray;
    private String[] orderTypeArray;

    /**
     * Created at most once, on the first successful cancel or delete. Later successes find it
     * non-null and do not reset the result.
     */
    private Intent changeIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info12);

        initToolBar("订单详情");

        initData();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the screen becomes visible, including on return from
        // GoodsInfoActivity or LogisticsActivity, so the details are fetched again every time.
        new GetDetailTask().execute("https://203.0.113.1/shop/1/background1/server/api/orderDetail.php");

        // Keeps only the main screen and this screen in the application's list. getLocalClassName
        // is relative to the package, so names read like "activity.MainActivity".
        List<Activity> activityList = application.getActivityList();
        if (activityList != null) {
            for (int i = 0; i < activityList.size(); i++) {
                String name = activityList.get(i).getLocalClassName();
                if (!name.equals("activity.MainActivity") && !name.equals("activity.OrderInfo12Activity")) {
                    activityList.get(i).finish();
                }
            }
            // The first pass only finishes activities, so the list indexes stay stable while it
            // runs. This second pass then takes the same entries out of the list.
            for (int i = 0; i < activityList.size(); i++) {
                String name = activityList.get(i).getLocalClassName();
                if (!name.equals("activity.MainActivity") && !name.equals("activity.OrderInfo12Activity")) {
                    activityList.remove(i);
                    // stay on the same index, the next entry has moved into it
                    i--;
                }
            }
        }

    }

    private void initData() {
        // getStringExtra returns null when the extra is missing, which replaces the "" default;
        // the null value would then be posted as the order number.
        order_number = getIntent().getStringExtra("order_number");

        payTypeArray = getResources().getStringArray(R.array.pay_type);
        sendTypeArray = getResources().getStringArray(R.array.send_type);
        orderTypeArray = getResources().getStringArray(R.array.order_type);

    }

    private void initView() {

        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        // Only the pull from the top is allowed, so a refresh always means reloading this order
        // and never loading more.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 设置只能下拉
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Stopping the refresh indicator is left to GetDetailTask, which calls
                // onRefreshComplete in both onPostExecute and onCancelled.
                new GetDetailTask().execute("https://203.0.113.1/shop/1/background1/server/api/orderDetail.php");
            }
        });

        tv_goods = (TextView) findViewById(R.id.tv_goods);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_pick_time = (TextView) findViewById(R.id.tv_pick_time);
        tv_logistics = (TextView) findViewById(R.id.tv_logistics);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_real_num = (TextView) findViewById(R.id.tv_real_num);
        tv_send_type = (TextView) findViewById(R.id.tv_send_type);
        tv_receipt_address = (TextView) findViewById(R.id.tv_receipt_address);
        tv_pier = (TextView) findViewById(R.id.tv_pier);
        tv_send_pier = (TextView) findViewById(R.id.tv_send_pier);
        tv_send_time = (TextView) findViewById(R.id.tv_send_time);
        tv_station = (TextView) findViewById(R.id.tv_station);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_state2 = (TextView) findViewById(R.id.tv_state2);
        tv_one_money = (TextView) findViewById(R.id.tv_one_money);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_real_total_money = (TextView) findViewById(R.id.tv_real_total_money);
        tv_end_money = (TextView) findViewById(R.id.tv_end_money);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);

        ll_pick_time = (LinearLayout) findViewById(R.id.ll_pick_time);
        ll_logistics = (LinearLayout) findViewById(R.id.ll_logistics);
        ll_real_num = (LinearLayout) findViewById(R.id.ll_real_num);
        ll_receipt_address = (LinearLayout) findViewById(R.id.ll_receipt_address);
        ll_pier = (LinearLayout) findViewById(R.id.ll_pier);
        ll_send_pier = (LinearLayout) findViewById(R.id.ll_send_pier);
        ll_station = (LinearLayout) findViewById(R.id.ll_station);
        ll_one_money = (LinearLayout) findViewById(R.id.ll_one_money);
        ll_total_money = (LinearLayout) findViewById(R.id.ll_total_money);
        ll_real_total_money = (LinearLayout) findViewById(R.id.ll_real_total_money);
        ll_end_money = (LinearLayout) findViewById(R.id.ll_end_money);

        iv_state = (ImageView) findViewById(R.id.iv_state);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_delete = (Button) findViewById(R.id.btn_delete);

    }

    /**
     * Handles the screen's buttons by view id. Cancel and delete only open a dialog, while the
     * goods and logistics buttons open other screens with the order.
     */
    public void onclick(View v) {
        Intent intent = null;

        switch (v.getId()) {
            case R.id.btn_goods:        //查看货源详情
                intent = new Intent(OrderInfo12Activity.this, GoodsInfoActivity.class);
                // orderBean goes into the intent as an extra, which the compiler accepts only for
                // Parcelable or Serializable types. It is null if no detail load has succeeded
                // yet.
                intent.putExtra("orderBean", orderBean);
                startActivity(intent);
                break;

            case R.id.btn_cancel:       //取消订单
                showMyDialog(1);
                break;

            case R.id.btn_logistics:        //查看物流
                intent = new Intent(OrderInfo12Activity.this, LogisticsActivity.class);
                intent.putExtra("order_number",order_number);
                startActivity(intent);
                break;

            case R.id.btn_delete:           //删除订单
                showMyDialog(2);
                break;

        }
    }

    /**
     * dialogType 1 means cancel and 2 means delete. The same value chooses the word in the message
     * and the endpoint that the positive button posts to. Any other value gives an empty word, and
     * the positive button then does nothing.
     */
    private void showMyDialog(final int dialogType) {
        String message = "";

        if (dialogType == 1) {
            message = "取消";
        } else if (dialogType == 2) {
            message = "删除";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(OrderInfo12Activity.this);
        // The dialog cannot be dismissed by touching outside it or by pressing back, so it closes
        // only through one of its two buttons.
        builder.setCancelable(false);
        builder.setTitle("提示");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("确认" + message + "订单？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialogType == 1) {       //取消订单
                    // order_number is passed as the second argument, and OrderTask reads it as
                    // params[1]; params[0] is the endpoint.
                    new OrderTask().execute("https://203.0.113.1/shop/1/background1/server/api/orderCancel.php", order_number);
                } else if (dialogType == 2) {        //删除订单
                    new OrderTask().execute("https://203.0.113.1/shop/1/background1/server/api/orderDelete.php", order_number);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    /**
     * setData runs again on every reload, so the rows that statuses may hide are first made
     * visible and the status extras are hidden. Without this, a row hidden for an earlier status
     * would stay hidden after the status moves on. The pier, station, receipt address and send
     * pier rows are not reset here.
     */
    private void setData() {
        ll_one_money.setVisibility(View.VISIBLE);
        ll_total_money.setVisibility(View.VISIBLE);
        ll_end_money.setVisibility(View.VISIBLE);
        ll_logistics.setVisibility(View.VISIBLE);
        ll_real_num.setVisibility(View.VISIBLE);
        ll_pick_time.setVisibility(View.VISIBLE);
        ll_real_total_money.setVisibility(View.VISIBLE);

        tv_state2.setVisibility(View.GONE);
        btn_cancel.setVisibility(View.GONE);
        btn_delete.setVisibility(View.GONE);

        tv_goods.setText(orderBean.getProduct_type_name());
        tv_order_num.setText(orderBean.getOrder_number());
        tv_num.setText(orderBean.getOrder_amount());
        tv_one_money.setText(orderBean.getOrder_money());
        tv_total_money.setText(orderBean.getTotal_money());
        tv_end_money.setText(orderBean.getEnd_money());
        tv_real_num.setText(orderBean.getReal_amount());
        // Logistics time and message are shown on two lines in one text view.
        tv_logistics.setText(orderBean.getLogistics_time() + "\n" + orderBean.getLogistics_message());
        tv_pick_time.setText(orderBean.getReceive_time());
        tv_send_time.setText(orderBean.getDelivery_time());
        tv_real_total_money.setText(orderBean.getReal_total_money());

        // Dispatch codes "1", "2" and "3" pick sendTypeArray[0], [1] and [2]. Code "2" shows both
        // the pier and the receipt address, while "3" shows the station instead of a pier. Any
        // other code leaves the send type text unchanged.
        if (orderBean.getDispatch_type().equals("1")) {
            ll_pier.setVisibility(View.VISIBLE);

            tv_send_type.setText(sendTypeArray[0]);
            tv_pier.setText(orderBean.getPier_name());

        } else if (orderBean.getDispatch_type().equals("2")) {
            ll_pier.setVisibility(View.VISIBLE);
            ll_receipt_address.setVisibility(View.VISIBLE);

            tv_send_type.setText(sendTypeArray[1]);
            tv_pier.setText(orderBean.getPier_name());
            tv_receipt_address.setText(orderBean.getReceive_address());

        } else if (orderBean.getDispatch_type().equals("3")) {
            ll_station.setVisibility(View.VISIBLE);

            tv_send_type.setText(sendTypeArray[2]);
            tv_station.setText(orderBean.getStation_name());

        }

        // Order type "1" shows the sending pier and "2" hides it. Other values change neither the
        // label nor the row.
        if (orderBean.getOrder_type().equals("1")) {
            tv_order_type.setText(orderTypeArray[0]);
            ll_send_pier.setVisibility(View.VISIBLE);
            tv_send_pier.setText(orderBean.getSend_pier_name());

        } else if (orderBean.getOrder_type().equals("2")) {
            tv_order_type.setText(orderTypeArray[1]);
            ll_send_pier.setVisibility(View.GONE);

        }

        // The code has two digits. The first picks the prefix: "1" gives 近期 and "2" gives 远期. The
        // second picks the payTypeArray entry, from 1 to 3. For example, "22" shows 远期 followed by
        // payTypeArray[1]. A code outside the six cases leaves the previous text.
        switch (orderBean.getPay_type()) {
            case "11":
                tv_pay_type.setText("近期" + payTypeArray[0]);
                break;

            case "12":
                tv_pay_type.setText("近期" + payTypeArray[1]);
                break;

            case "13":
                tv_pay_type.setText("近期" + payTypeArray[2]);
                break;

            case "21":
                tv_pay_type.setText("远期" + payTypeArray[0]);
                break;

            case "22":
                tv_pay_type.setText("远期" + payTypeArray[1]);
                break;

            case "23":
                tv_pay_type.setText("远期" + payTypeArray[2]);
                break;
        }

        // Statuses "1", "2" and "10" hide every money, logistics, quantity and pick-up row.
        // Statuses "3" to "5" keep the money rows. "6" and "7" also show logistics and pick-up
        // time, and "8" and "9" show every row. Cancel is offered for "1" and "3"; delete is
        // offered for "2", "9" and "10".
        if (orderBean.getOrder_status().equals("1")) {       //审核中
            tv_state.setText(ORDER_CONTENT[0]);
            tv_state2.setVisibility(View.VISIBLE);
            // Only status "1" shows this fixed reply note in tv_state2; status "6" reuses the same
            // view for the delivery message.
            tv_state2.setText("我们会在一小时内给您回复");
            iv_state.setImageResource(R.mipmap.ic_state0);

            ll_one_money.setVisibility(View.GONE);
            ll_total_money.setVisibility(View.GONE);
            ll_end_money.setVisibility(View.GONE);
            ll_logistics.setVisibility(View.GONE);
            ll_real_num.setVisibility(View.GONE);
            ll_pick_time.setVisibility(View.GONE);
            ll_real_total_money.setVisibility(View.GONE);

            btn_cancel.setVisibility(View.VISIBLE);

        } else if (orderBean.getOrder_status().equals("2")) {       //审核未通过
            tv_state.setText(ORDER_CONTENT[1]);
            iv_state.setImageResource(R.mipmap.ic_state1);

            ll_one_money.setVisibility(View.GONE);
            ll_total_money.setVisibility(View.GONE);
            ll_end_money.setVisibility(View.GONE);
            ll_logistics.setVisibility(View.GONE);
            ll_real_num.setVisibility(View.GONE);
            ll_pick_time.setVisibility(View.GONE);
            ll_real_total_money.setVisibility(View.GONE);

            btn_delete.setVisibility(View.VISIBLE);

        } else if (orderBean.getOrder_status().equals("3")) {       //待签订合同
            tv_state.setText(ORDER_CONTENT[2]);
            iv_state.setImageResource(R.mipmap.ic_state2);

            ll_logistics.setVisibility(View.GONE);
            ll_real_num.setVisibility(View.GONE);
            ll_pick_time.setVisibility(View.GONE);
            ll_real_total_money.setVisibility(View.GONE);

            btn_cancel.setVisibility(View.VISIBLE);

        } else if (orderBean.getOrder_status().equals("4")) {       //待支付10%保证金
            tv_state.setText(ORDER_CONTENT[3]);
            iv_state.setImageResource(R.mipmap.ic_state3);

            ll_logistics.setVisibility(View.GONE);
            ll_real_num.setVisibility(View.GONE);
            ll_pick_time.setVisibility(View.GONE);
            ll_real_total_money.setVisibility(View.GONE);

        } else if (orderBean.getOrder_status().equals("5")) {       //待发货
            tv_state.setText(ORDER_CONTENT[4]);
            iv_state.setImageResource(R.mipmap.ic_state5);

            ll_logistics.setVisibility(View.GONE);
            ll_real_num.setVisibility(View.GONE);
            ll_pick_time.setVisibility(View.GONE);
            ll_real_total_money.setVisibility(View.GONE);

        } else if (orderBean.getOrder_status().equals("6")) {       //已发货
            tv_state.setText(ORDER_CONTENT[5]);
            tv_state2.setVisibility(View.VISIBLE);
            tv_state2.setText(orderBean.getDelivery_msg());
            iv_state.setImageResource(R.mipmap.ic_state6);

            ll_real_num.setVisibility(View.GONE);
            ll_real_total_money.setVisibility(View.GONE);

        } else if (orderBean.getOrder_status().equals("7")) {       //待支付80%货款
            // Within status "7", customer status "10" shows a 90% payment label and "2" shows the
            // 80% label from ORDER_CONTENT[6]. Any other customer status leaves tv_state with the
            // text from the previous load.
            if (orderBean.getCustomer_status_id().equals("10")) {       //待支付90%货款
                tv_state.setText("待支付90%货款");
            } else if (orderBean.getCustomer_status_id().equals("2")) {
                tv_state.setText(ORDER_CONTENT[6]);
            }
            iv_state.setImageResource(R.mipmap.ic_state7);

            ll_real_num.setVisibility(View.GONE);
            ll_real_total_money.setVisibility(View.GONE);

        } else if (orderBean.getOrder_status().equals("8")) {       //待结算尾款
            tv_state.setText(ORDER_CONTENT[7]);
            iv_state.setImageResource(R.mipmap.ic_state8);


        } else if (orderBean.getOrder_status().equals("9")) {       //交易完成
            tv_state.setText(ORDER_CONTENT[8]);
            iv_state.setImageResource(R.mipmap.ic_state9);

            btn_delete.setVisibility(View.VISIBLE);

        } else if (orderBean.getOrder_status().equals("10")) {       //已取消
            tv_state.setText(ORDER_CONTENT[9]);
            // Cancelled orders reuse the same icon as a failed review.
            iv_state.setImageResource(R.mipmap.ic_state1);

            ll_one_money.setVisibility(View.GONE);
            ll_total_money.setVisibility(View.GONE);
            ll_end_money.setVisibility(View.GONE);
            ll_logistics.setVisibility(View.GONE);
            ll_real_num.setVisibility(View.GONE);
            ll_pick_time.setVisibility(View.GONE);
            ll_real_total_money.setVisibility(View.GONE);

            btn_delete.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Loads the order details on a background thread. The loading view is shown before the
     * request, and both onPostExecute and onCancelled dismiss it and end any pull refresh.
     */
    class GetDetailTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActivityTool.showLoading(OrderInfo12Activity.this, R.layout.loading_multi);

            AsynTaskIsNet.isNetworkAvailable(OrderInfo12Activity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            // Reads the identification id from the "user" preferences, with "" as the default.
            // OrderTask gets the same value through ShareSimpleGet instead.
            SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
            Map<String, String> map = new HashMap<String, String>();
            map.put("identification_id", preferences.getString("identification_id", ""));
            map.put("order_number", order_number);
            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null or empty response skips all parsing and messages, but still falls through to
            // dismiss the loading view and end the refresh.
            if (s != null && !s.equals("")) {
                OrderJson orderJson = new OrderJson(s);
                BaseBean baseBean = (BaseBean) orderJson.getJson();

                // NET_OK renders the order; errcode 1 shows the server message and hands over to
                // AlreadyOut.allIsOut; ORDER_ALREADY_DELETE closes this screen. Any other code
                // only shows the server message and keeps the data already on screen.
                if (baseBean.getErrcode() == Constant.NET_OK) {
                    orderBean = (OrderBean) baseBean.getData();

                    setData();

                } else if (baseBean.getErrcode() == 1) {
                    Toast.makeText(OrderInfo12Activity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    AlreadyOut.allIsOut(OrderInfo12Activity.this);
                } else if (baseBean.getErrcode() == Constant.ORDER_ALREADY_DELETE) {
                    Toast.makeText(OrderInfo12Activity.this, "订单已删除", Toast.LENGTH_SHORT).show();
                    // Reached after a reload finds the order gone, for example following a
                    // successful delete started from this screen.
                    finish();
                } else {
                    Toast.makeText(OrderInfo12Activity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }

            }
            ActivityTool.dismiss(OrderInfo12Activity.this);
            // The indicator is completed even when the load was started from onStart or OrderTask
            // rather than by a pull.
            scrollView.onRefreshComplete();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ActivityTool.dismiss(OrderInfo12Activity.this);
            scrollView.onRefreshComplete();
        }
    }

    /**
     * Posts a cancel or delete request. It expects the endpoint as params[0] and the order number
     * as params[1], as passed by showMyDialog.
     */
    class OrderTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActivityTool.showLoading(OrderInfo12Activity.this, R.layout.loading_multi);
            AsynTaskIsNet.isNetworkAvailable(OrderInfo12Activity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            // The identification id comes from ShareSimpleGet here rather than from reading the
            // preferences directly.
            map.put("identification_id", ShareSimpleGet.getIdentification_id(OrderInfo12Activity.this));
            map.put("order_number", params[1]);
            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && !s.equals("")) {
                BaseJson json = new BaseJson(s);
                BaseBean bean = json.getBean();
                if (bean.getErrcode() == Constant.NET_OK) {
                    // The result carries "isChange" with the value "0" and RESULT_OK, so the
                    // screen that opened this one can tell that the order was changed.
                    if (changeIntent == null) {
                        changeIntent = new Intent();
                        changeIntent.putExtra("isChange", "0");
                        setResult(RESULT_OK, changeIntent);
                    }

                    // Reloads the details so the screen shows the new status. After a delete, the
                    // reload can also reach the ORDER_ALREADY_DELETE branch, which closes the
                    // screen.
                    new GetDetailTask().execute("https://203.0.113.1/shop/1/background1/server/api/orderDetail.php");
                } else if (bean.getErrcode() == 1) {
                    Toast.makeText(OrderInfo12Activity.this, bean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    // Errcode 1 is handled the same way as in GetDetailTask: the message is shown
                    // and the user is sent through AlreadyOut.allIsOut.
                    AlreadyOut.allIsOut(OrderInfo12Activity.this);

                } else {
                    Toast.makeText(OrderInfo12Activity.this, bean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
            ActivityTool.dismiss(OrderInfo12Activity.this);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // This task never starts a pull refresh, so only the loading view needs to be
            // dismissed here.
            ActivityTool.dismiss(OrderInfo12Activity.this);
        }
    }

}
