/*
 * Shows the detail of one order and lets the user cancel or delete it. Each time the screen
 * starts, GetDetailTask posts the order number and the stored identification id, parses the reply
 * into an OrderBean, and setData fills the text views and shows or hides rows by dispatch type,
 * pay type and status code. The cancel and delete buttons open a confirm dialog whose positive
 * button runs OrderTask; on success it sets a result for the caller and reloads the detail. Both
 * tasks show a loading view first and dismiss it afterwards. An error code of 1 calls
 * AlreadyOut.allIsOut. onStart also finishes every tracked activity except the main screen and
 * this one.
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

public class OrderInfo23Activity extends BaseActivity {

    /**
     * Status labels are indexed by the server status code minus one: code "1" reads index 0 and
     * code "11" reads index 10. setData depends on this order, so inserting an entry would shift
     * every label after it.
     */
    public static final String[] ORDER_CONTENT = {"审核中",
        "审核未通过",
        "待签订合同",
        "待支付30%保证金",
        "待入库",
        "待支付60%货款",
        "待发货",
        "已发货",
        "待结算尾款",
        "交易完成",
        "已取消"};

    private Button btn_cancel;
    private Button btn_delete;
    private TextView tv_goods;
    private TextView tv_order_num;
    private TextView tv_pick_time;
    private TextView tv_logistics;
    private TextView tv_num;
    private TextView tv_real_num;
    private TextView tv_send_type;
    private TextView tv_receipt_address;
    private TextView tv_pier;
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
    private TextView tv_regulators;

    private LinearLayout ll_pick_time;
    private LinearLayout ll_logistics;
    private LinearLayout ll_real_num;
    private LinearLayout ll_receipt_address;
    private LinearLayout ll_pier;
    private LinearLayout ll_send_pier;
    private LinearLayout ll_station;
    private LinearLayout ll_one_money;
    private LinearLayout ll_total_money;
    private LinearLayout ll_real_total_money;
    private LinearLayout ll_end_money;
    private LinearLayout ll_regulators;

    private ImageView iv_state;

    private PullToRefreshScrollView scrollView;

    /**
     * Holds the order id sent with every detail, cancel and delete request and passed to the
     * logistics screen. initData replaces the initial "" with getStringExtra, which gives null
     * when the extra is absent.
     */
    private String order_number = "";
    /**
     * These three resource arrays are read once in initData. setData indexes them at fixed
     * positions: 0 to 2 for pay and send types, and 1 for order type. Each array must have at
     * least that many entries.
     */
    private String[] payTypeArray;
    private String[] sendTypeArray;
    private String[] orderTypeArray;
    /**
     * Stays null until the first successful cancel or delete; once it is non-null, the result has
     * already been set.
     */
    private Intent changeIntent = null;
    /**
     * Holds the last order loaded by GetDetailTask and is replaced on each successful reload.
     * btn_goods passes this to the goods screen.
     */
    private OrderBean orderBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info23);
        initToolBar("订单详情");

        // initData fills order_number and the string arrays before onStart sends the first detail
        // request and before setData indexes the arrays.
        initData();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The request is made in onStart, not onCreate, so the detail reloads whenever the screen
        // becomes visible again, for example after returning from the goods or logistics screen.
        new GetDetailTask().execute("https://203.0.113.10/shop/1/background1/server/api/orderDetail.php");

        // Trims the application's shared activity list so that only entries whose local class name
        // is activity.MainActivity or activity.OrderInfo23Activity remain.
        List<Activity> activityList = application.getActivityList();

        if (activityList!=null){

            // The first pass only calls finish, so the list is not modified and its indices stay
            // valid. Removal happens in the second loop.
            for (int i =0;i<activityList.size();i++){
                String localClassName = activityList.get(i).getLocalClassName();

                // getLocalClassName is relative to the app package, which is why these names have
                // no package prefix before "activity.".
                if (!localClassName.equals("activity.MainActivity")&&!localClassName.equals("activity.OrderInfo23Activity"))
                activityList.get(i).finish();
            }

            for (int i = 0;i<activityList.size();i++){
                String localClassName = activityList.get(i).getLocalClassName();

                if (!localClassName.equals("activity.MainActivity")&&!localClassName.equals("activity.OrderInfo23Activity")){
                    // Removing an entry shifts the later ones down. For a list [Main, A, B]: at
                    // i=1, A is removed and B moves to 1; i-- sets i to 0 and the loop's ++ brings
                    // it back to 1, so B is still checked.
                    activityList.remove(i);
                    // the next element has moved to index i
                    i--;
                }
            }
        }
    }

    private void initData() {
        order_number = getIntent().getStringExtra("order_number");
        payTypeArray = getResources().getStringArray(R.array.pay_type);
        sendTypeArray = getResources().getStringArray(R.array.send_type);
        orderTypeArray = getResources().getStringArray(R.array.order_type);
    }

    private void initView() {

        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        // Only pulling from the top is enabled. Each pull starts a fresh GetDetailTask, whose
        // onPostExecute or onCancelled calls onRefreshComplete to end the pull indicator.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new GetDetailTask().execute("https://203.0.113.10/shop/1/background1/server/api/orderDetail.php");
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
        tv_regulators = (TextView) findViewById(R.id.tv_regulators);
        // The regulators row is always shown with Constant.REGULATORS_NAME; its button opens
        // WebActivity with the same name as the title.
        tv_regulators.setText(Constant.REGULATORS_NAME);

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
        ll_regulators = (LinearLayout) findViewById(R.id.ll_regulators);
        ll_regulators.setVisibility(View.VISIBLE);

        iv_state = (ImageView) findViewById(R.id.iv_state);

        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_delete = (Button) findViewById(R.id.btn_delete);

    }

    /**
     * Dispatches on the clicked view's id; any id other than these five cases does nothing.
     * btn_goods hands over the OrderBean from the latest successful detail load.
     */
    public void onclick(View view){
        switch (view.getId()){
            case R.id.btn_cancel:
                showMyDialog(1);
                break;
            case R.id.btn_goods:
                Intent intent1 = new Intent(this, GoodsInfoActivity.class);
                intent1.putExtra("orderBean", orderBean);
                startActivity(intent1);
                break;
            case R.id.btn_logistics:
                Intent intent2 = new Intent(this, LogisticsActivity.class);
                intent2.putExtra("order_number", order_number);
                startActivity(intent2);
                break;
            case R.id.btn_regulators:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url","http://203.0.113.20/shop/1/background1/jumpUrl/1.jpg");
                intent.putExtra("title",Constant.REGULATORS_NAME);
                startActivity(intent);
                break;
            case R.id.btn_delete:
                showMyDialog(2);
                break;
        }
    }

    /**
     * type 1 means cancel and type 2 means delete; the matching verb goes into the confirm
     * message. The dialog is not cancelable, so it closes only through one of its two buttons.
     */
    private void showMyDialog(final int type) {

        String action = "";
        if (type==1){
            action ="取消";
        }else if(type==2){
            action ="删除";
        }

        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("提示")
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("确认"+action+"订单？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                       if(type ==1){
                           // OrderTask reads params[0] as the URL and params[1] as the order
                           // number, so both arguments must be given in this order.
                           new OrderTask().execute("https://203.0.113.10/shop/1/background1/server/api/orderCancel.php", order_number);
                       }else if(type==2){
                           new OrderTask().execute("https://203.0.113.10/shop/1/background1/server/api/orderDelete.php", order_number);
                       }

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            // The negative button only closes the dialog; no request is sent.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();

    }


    /**
     * Posts a cancel or delete for one order; on success it reloads the detail so the new status
     * shows.
     */
    class OrderTask extends AsyncTask<String, Void, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActivityTool.showLoading(OrderInfo23Activity.this, R.layout.loading_multi);
            AsynTaskIsNet.isNetworkAvailable(OrderInfo23Activity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            // The identification id comes from ShareSimpleGet here, while GetDetailTask reads it
            // directly from the "user" preferences.
            map.put("identification_id", ShareSimpleGet.getIdentification_id(OrderInfo23Activity.this));
            map.put("order_number", params[1]);
            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A null or empty reply skips parsing and shows no message; the loading view is still
            // dismissed below.
            if (s!=null&&!s.equals("")) {
                BaseJson json = new BaseJson(s);
                BaseBean bean = json.getBean();
                // Constant.NET_OK means success. Code 1 shows the message and then calls
                // AlreadyOut.allIsOut. Any other code only shows the server's error message.
                if (bean.getErrcode() == Constant.NET_OK) {
                    // The result (RESULT_OK, isChange "0") is set once per screen instance. Later
                    // successes reuse the existing intent and do not set it again.
                    if (changeIntent==null){
                        changeIntent = new Intent();
                        changeIntent.putExtra("isChange","0");
                        setResult(RESULT_OK,changeIntent);
                    }
                    // Reloads the detail so the status text, rows and buttons reflect the cancel
                    // or delete.
                    new GetDetailTask().execute("https://203.0.113.10/shop/1/background1/server/api/orderDetail.php");
                } else if (bean.getErrcode() == 1) {
                    Toast.makeText(OrderInfo23Activity.this, bean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    AlreadyOut.allIsOut(OrderInfo23Activity.this);
                } else {
                    Toast.makeText(OrderInfo23Activity.this, bean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
            // The dismiss call is reached for every reply, including an empty one.
            ActivityTool.dismiss(OrderInfo23Activity.this);
        }

        @Override
        protected void onCancelled() {
            // The loading view is also dismissed when the task is cancelled, so it does not stay
            // on screen.
            super.onCancelled();
            ActivityTool.dismiss(OrderInfo23Activity.this);
        }
    }


    /**
     * 获取数据
     */
    class GetDetailTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActivityTool.showLoading(OrderInfo23Activity.this, R.layout.loading_multi);
            AsynTaskIsNet.isNetworkAvailable(OrderInfo23Activity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            // A missing id is sent as an empty string.
            SharedPreferences shared = getSharedPreferences("user", MODE_PRIVATE);
            Map<String, String> map = new HashMap<String, String>();
            map.put("identification_id", shared.getString("identification_id", ""));
            map.put("order_number", order_number);
            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s!=null&&!s.equals("")) {
                // OrderJson parses the reply. Its getJson result is cast to BaseBean, and on
                // success its data is cast to OrderBean.
                OrderJson json = new OrderJson(s);
                BaseBean bean = (BaseBean) json.getJson();
                if (bean.getErrcode() == Constant.NET_OK) {
                    orderBean = (OrderBean) bean.getData();
                    setData();
                } else if (bean.getErrcode() == 1) {
                    Toast.makeText(OrderInfo23Activity.this, bean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    AlreadyOut.allIsOut(OrderInfo23Activity.this);
                }else if(bean.getErrcode() == Constant.ORDER_ALREADY_DELETE){
                    Toast.makeText(OrderInfo23Activity.this, "订单已删除", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(OrderInfo23Activity.this, bean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
            ActivityTool.dismiss(OrderInfo23Activity.this);
            // Ends the pull indicator after every reply. This includes loads started by onStart or
            // OrderTask rather than by a pull.
            scrollView.onRefreshComplete();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ActivityTool.dismiss(OrderInfo23Activity.this);
            scrollView.onRefreshComplete();
        }
    }

    /**
     * Starts by making the optional rows visible and hiding tv_state2 and both buttons, so every
     * reload starts from the same base before the status branch hides rows again. For example, if
     * status "1" hid ll_one_money and a reload returns "3", the reset shows that row again.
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
        tv_logistics.setText(orderBean.getLogistics_time()+"\n"+
            orderBean.getLogistics_message());
        tv_pick_time.setText(orderBean.getReceive_time());
        tv_send_time.setText(orderBean.getDelivery_time());
        tv_real_total_money.setText(orderBean.getReal_total_money());

        // Dispatch type "1" shows the pier row with send type index 0. Type "2" shows the pier and
        // receipt address with index 1. Type "3" shows the station with index 2. Any other value
        // leaves the send type text unchanged.
        if (orderBean.getDispatch_type().equals("1")){
            ll_pier.setVisibility(View.VISIBLE);
            tv_send_type.setText(sendTypeArray[0]);
            tv_pier.setText(orderBean.getPier_name());
        }else if (orderBean.getDispatch_type().equals("2")){
            ll_pier.setVisibility(View.VISIBLE);
            ll_receipt_address.setVisibility(View.VISIBLE);
            tv_send_type.setText(sendTypeArray[1]);
            tv_pier.setText(orderBean.getPier_name());
            tv_receipt_address.setText(orderBean.getReceive_address());
        }else if (orderBean.getDispatch_type().equals("3")) {
            ll_station.setVisibility(View.VISIBLE);
            tv_send_type.setText(sendTypeArray[2]);
            tv_station.setText(orderBean.getStation_name());
        }

        // Every order shows orderTypeArray[1] as its order type, and the send pier row is always
        // hidden.
        tv_order_type.setText(orderTypeArray[1]);
        ll_send_pier.setVisibility(View.GONE);

        // The first digit of the pay type picks the prefix, one for codes starting with 1 and
        // another for codes starting with 2. The second digit, 1 to 3, picks payTypeArray index 0
        // to 2. For example, "22" gives the second prefix plus payTypeArray[1]. A code not listed
        // leaves the text unchanged.
        switch (orderBean.getPay_type()){
            case "11":
                tv_pay_type.setText("近期"+payTypeArray[0]);
                break;
            case "12":
                tv_pay_type.setText("近期"+payTypeArray[1]);
                break;
            case "13":
                tv_pay_type.setText("近期"+payTypeArray[2]);
                break;
            case "21":
                tv_pay_type.setText("远期"+payTypeArray[0]);
                break;
            case "22":
                tv_pay_type.setText("远期"+payTypeArray[1]);
                break;
            case "23":
                tv_pay_type.setText("远期"+payTypeArray[2]);
                break;
        }

        // Status "n" shows ORDER_CONTENT[n-1]. The icons do not follow that index everywhere: "6"
        // uses ic_state7 and "7" uses ic_state5. Cancel is offered for "1" and "3", and delete for
        // "2", "10" and "11". An unknown code keeps the previous state text and icon and shows the
        // base rows.
        if (orderBean.getOrder_status().equals("1")){
            tv_state.setText(ORDER_CONTENT[0]);
            tv_state2.setVisibility(View.VISIBLE);
            // tv_state2 is shown only for status "1", with fixed text, and for "8", with the
            // order's delivery message.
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
        }else if (orderBean.getOrder_status().equals("2")){
            // Status "2" hides the same money, logistics, real amount, pick time and real total
            // rows as "1", but offers delete instead of cancel.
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
        }else if (orderBean.getOrder_status().equals("3")){
            // Statuses "3" to "7" keep the money rows visible and hide logistics, real amount,
            // pick time and real total money.
            tv_state.setText(ORDER_CONTENT[2]);
            iv_state.setImageResource(R.mipmap.ic_state2);
            ll_logistics.setVisibility(View.GONE);
            ll_real_num.setVisibility(View.GONE);
            ll_pick_time.setVisibility(View.GONE);
            ll_real_total_money.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.VISIBLE);
        }else if (orderBean.getOrder_status().equals("4")){
            tv_state.setText(ORDER_CONTENT[3]);
            iv_state.setImageResource(R.mipmap.ic_state3);
            ll_logistics.setVisibility(View.GONE);
            ll_real_num.setVisibility(View.GONE);
            ll_pick_time.setVisibility(View.GONE);
            ll_real_total_money.setVisibility(View.GONE);
        }else if (orderBean.getOrder_status().equals("5")){
            tv_state.setText(ORDER_CONTENT[4]);
            iv_state.setImageResource(R.mipmap.ic_state4);
            ll_logistics.setVisibility(View.GONE);
            ll_real_num.setVisibility(View.GONE);
            ll_pick_time.setVisibility(View.GONE);
            ll_real_total_money.setVisibility(View.GONE);
        }else if (orderBean.getOrder_status().equals("6")){
            tv_state.setText(ORDER_CONTENT[5]);
            iv_state.setImageResource(R.mipmap.ic_state7);
            ll_logistics.setVisibility(View.GONE);
            ll_real_num.setVisibility(View.GONE);
            ll_pick_time.setVisibility(View.GONE);
            ll_real_total_money.setVisibility(View.GONE);
        }else if (orderBean.getOrder_status().equals("7")){
            tv_state.setText(ORDER_CONTENT[6]);
            iv_state.setImageResource(R.mipmap.ic_state5);
            ll_logistics.setVisibility(View.GONE);
            ll_real_num.setVisibility(View.GONE);
            ll_pick_time.setVisibility(View.GONE);
            ll_real_total_money.setVisibility(View.GONE);
        }else if (orderBean.getOrder_status().equals("8")){
            // Status "8" adds the logistics and pick time rows, and still hides the real amount
            // and real total money.
            tv_state.setText(ORDER_CONTENT[7]);
            tv_state2.setVisibility(View.VISIBLE);
            tv_state2.setText(orderBean.getDelivery_msg());
            iv_state.setImageResource(R.mipmap.ic_state6);
            ll_real_num.setVisibility(View.GONE);
            ll_real_total_money.setVisibility(View.GONE);
        }else if (orderBean.getOrder_status().equals("9")){
            // Statuses "9" and "10" keep every row from the reset visible; only "10" adds the
            // delete button.
            tv_state.setText(ORDER_CONTENT[8]);
            iv_state.setImageResource(R.mipmap.ic_state8);
        }else if (orderBean.getOrder_status().equals("10")){
            tv_state.setText(ORDER_CONTENT[9]);
            iv_state.setImageResource(R.mipmap.ic_state9);
            btn_delete.setVisibility(View.VISIBLE);
        }else if (orderBean.getOrder_status().equals("11")){
            tv_state.setText(ORDER_CONTENT[10]);
            iv_state.setImageResource(R.mipmap.ic_state1);

            // Status "11" hides the money, logistics, real amount, pick time and real total money
            // rows.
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
}
