/*
 * Shows the detail of one forward order, identified by the order number passed in the starting
 * intent, and lets the user cancel or delete it. Each time the screen starts, and on every
 * pull-down refresh, GetDetailTask posts the order number and the stored identification id to the
 * detail endpoint. A successful reply becomes orderBean, and setData rebuilds the labels, row
 * visibility and buttons from it. Cancel and delete go through a confirmation dialog into
 * OrderTask, which on success records a changed result and starts GetDetailTask again. Starting
 * the screen also finishes every tracked activity except the main one and this one.
 */
package com.dortelix.dn001.activity;

import android.app.Activity;
import android.content.Context;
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

/**
 * 订单   远期
 */
public class OrderInfo21Activity extends BaseActivity{

    /**
     * Status labels indexed by the server's order_status minus one: status "1" shows index 0 and
     * status "10" shows index 9. setData picks the entry by comparing the status string, so the
     * ten entries must stay in this order.
     */
    public static final String[] ORDER_CONTENT = {
            "审核中", "审核未通过", "待签订合同", "待支付30%保证金", "待入库",
            "待发货", "已发货", "待结算尾款", "交易完成", "已取消",};
    /**
     * setData hides both buttons on every load. Cancel then reappears only for statuses 1 and 3,
     * and delete only for statuses 2, 9 and 10.
     */
    private Button btn_cancel, btn_delete; //取消， 删除订单
    /**
     * setData first makes these rows visible, then hides some of them by status. Statuses 1, 2 and
     * 10 hide all of them, together with ll_logistics.
     */
    private LinearLayout ll_pick_time,  ll_station, //提货时间， 所属收购站
                        ll_one_money, ll_total_money, ll_end_money,//提货均价， 总价值 尾款金额
                        ll_real_num, ll_real_total_money;   //实提总量，实提总价值
    /**
     * setData shows ll_pier and ll_receipt_address only for some dispatch types, and always hides
     * ll_send_pier.
     */
    private LinearLayout ll_pier, ll_receipt_address,  ll_send_pier;//收货港 收货地址 发货港
    private LinearLayout ll_logistics;  //物流信息
    /**
     * Made visible once in initView and never hidden afterwards.
     */
    private LinearLayout ll_regulators; //监管机构
    private TextView tv_goods, tv_order_type, tv_pay_type,
                     tv_order_num, tv_num, tv_real_num, tv_logistics,/*订单编号， 购买数量  实提数量  物流信息*/
                     tv_state /*订单状态*/, tv_state2/*二级状态*/, tv_pick_time/*提货时间*/,
                     tv_station; //所属收购站
    private TextView tv_send_type,  tv_send_time, //发货类型， 预计发货时间，
                     tv_pier, tv_receipt_address; //收货港， 收货地址
    private TextView tv_one_money, tv_total_money, tv_real_total_money, tv_end_money;//提货均价（定金）， 总金额（会变）  实提总价值  尾款金额
    private TextView tv_regulators;  //监管机构
    private ImageView iv_state;
    /**
     * Null until the first detail response with errcode NET_OK, and replaced on each later
     * successful load. It is also the extra passed to GoodsInfoActivity.
     */
    private OrderBean orderBean;

    private PullToRefreshScrollView scrollView;

    /**
     * Filled from resources in initData. setData reads indexes 0 to 2 of payTypeArray and
     * sendTypeArray and index 1 of orderTypeArray, so the resource arrays must be at least that
     * long.
     */
    private String[] payTypeArray, sendTypeArray, orderTypeArray;
    /**
     * Replaced in initData by the intent's "order_number" extra. getStringExtra returns null when
     * that extra is absent, and every request posts whatever value is stored here.
     */
    private String order_number = "";

    /**
     * Stays null until the first successful cancel or delete. Its non-null value then stops
     * setResult from being repeated.
     */
    private Intent changeIntent = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info21);
        initToolBar("订单详情");

        // onCreate binds every view before onStart first runs GetDetailTask, so setData always
        // finds its views bound.
        initData();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetching here rather than in onCreate reloads the order each time the screen becomes
        // visible again, for example after returning from the goods or logistics screen.
        new GetDetailTask().execute("https://203.0.113.1/app/1/background1/server/api/orderDetail.php");
        //关闭除主页和本页以外的Activity
        List<Activity> activityList = application.getActivityList();
        if(activityList != null){
            for (int i=0 ; i<activityList.size() ; i++) {
                String className = activityList.get(i).getLocalClassName();
                // getLocalClassName returns the name relative to the application package, so the
                // comparison uses that short form. This first pass only finishes the other
                // activities and leaves the list untouched.
                if(!className.equals("activity.MainActivity") && !className.equals("activity.OrderInfo21Activity")){
                    activityList.get(i).finish();
                }
            }
            // Walking backwards keeps the indexes still to be visited valid while entries are
            // removed. For [Main, A, B, this], i=3 keeps this, i=2 removes B, i=1 removes A and
            // i=0 keeps Main, which leaves [Main, this].
            for (int i=activityList.size() - 1 ; i>=0 ; i--) {
                String className = activityList.get(i).getLocalClassName();
                if(!className.equals("activity.MainActivity") && !className.equals("activity.OrderInfo21Activity")){
                    activityList.remove(i);
                }
            }
        }
    }

    private void initData() {
        Intent intent = getIntent();
        order_number = intent.getStringExtra("order_number");
        payTypeArray = getResources().getStringArray(R.array.pay_type);
        sendTypeArray = getResources().getStringArray(R.array.send_type);
        orderTypeArray = getResources().getStringArray(R.array.order_type);
    }

    private void initView() {
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        // Only a pull from the top starts a refresh. GetDetailTask stops the indicator with
        // onRefreshComplete in both onPostExecute and onCancelled.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Starts a new task on every pull. The reply goes through the same setData path as
                // the load started in onStart.
                new GetDetailTask().execute("https://203.0.113.1/app/1/background1/server/api/orderDetail.php");
            }
        });

        tv_goods = findViewById(R.id.tv_goods);
        tv_order_num = findViewById(R.id.tv_order_num);
        tv_pick_time = findViewById(R.id.tv_pick_time);
        tv_logistics = findViewById(R.id.tv_logistics);
        tv_num = findViewById(R.id.tv_num);
        tv_real_num = findViewById(R.id.tv_real_num);


        tv_send_type = findViewById(R.id.tv_send_type);
        tv_receipt_address = findViewById(R.id.tv_receipt_address);
        tv_pier = findViewById(R.id.tv_pier);
        tv_send_time = findViewById(R.id.tv_send_time);
        tv_station = findViewById(R.id.tv_station);

        tv_state = findViewById(R.id.tv_state);
        tv_state2 = findViewById(R.id.tv_state2);
        tv_one_money = findViewById(R.id.tv_one_money);
        tv_total_money = findViewById(R.id.tv_total_money);
        tv_real_total_money = findViewById(R.id.tv_real_total_money);
        tv_end_money = findViewById(R.id.tv_end_money);
        tv_order_type = findViewById(R.id.tv_order_type);
        tv_pay_type = findViewById(R.id.tv_pay_type);
        tv_regulators = findViewById(R.id.tv_regulators);
        // The regulator name set here is the same constant that btn_regulators passes to
        // WebActivity as the page title.
        tv_regulators.setText(Constant.REGULATORS_NAME);

        ll_pick_time = findViewById(R.id.ll_pick_time);
        ll_logistics = findViewById(R.id.ll_logistics);
        ll_real_num = findViewById(R.id.ll_real_num);
        ll_receipt_address = findViewById(R.id.ll_receipt_address);
        ll_pier = findViewById(R.id.ll_pier);
        ll_send_pier = findViewById(R.id.ll_send_pier);
        ll_station = findViewById(R.id.ll_station);
        ll_one_money = findViewById(R.id.ll_one_money);
        ll_total_money = findViewById(R.id.ll_total_money);
        ll_real_total_money = findViewById(R.id.ll_real_total_money);
        ll_end_money = findViewById(R.id.ll_end_money);
        ll_regulators = findViewById(R.id.ll_regulators);
        ll_regulators.setVisibility(View.VISIBLE);

        iv_state = findViewById(R.id.iv_state);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_delete = findViewById(R.id.btn_delete);
    }


    /**
     * Dispatches on the clicked view's id. Cancel and delete only open the confirmation dialog,
     * while the other three cases start another screen.
     */
    public void onclick(View v){
        switch (v.getId()){
            case R.id.btn_cancel:
                showMyDialog(1);
                break;
            case R.id.btn_delete:
                showMyDialog(2);
                break;
            case R.id.btn_goods:
                //查看商品
                Intent intent = new Intent(OrderInfo21Activity.this, GoodsInfoActivity.class);
                // orderBean is set only after a successful detail load. Before that, the extra
                // passed here is null.
                intent.putExtra("orderBean", orderBean);
                startActivity(intent);
                break;
            case R.id.btn_logistics:
                //物流信息
                Intent intent1 = new Intent(OrderInfo21Activity.this, LogisticsActivity.class);
                // LogisticsActivity receives only the order number, so it does not depend on
                // orderBean.
                intent1.putExtra("order_number", order_number);
                startActivity(intent1);
                break;
            case R.id.btn_regulators:

                Intent intent2 = new Intent(OrderInfo21Activity.this, WebActivity.class);
                intent2.putExtra("url", "http://203.0.113.2/app/1/background1/jumpUrl/1.jpg");
                intent2.putExtra("title", Constant.REGULATORS_NAME);
                startActivity(intent2);
                break;
        }
    }

    /** 显示提示框 */
    private void showMyDialog(final int type){
        // Type 1 means cancel and type 2 means delete. Any other type leaves action empty, and the
        // confirm button then does nothing.
        String action = "";
        if(type == 1){
            action = "取消";
        }else if(type == 2){
            action = "删除";
        }
        // Because the dialog is not cancelable, only its two buttons can close it.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("提示")
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("确认" + action +"订单？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(type == 1){
                            // params[0] is the endpoint and params[1] the order number, which is
                            // how OrderTask.doInBackground reads them.
                            new OrderTask().execute("https://203.0.113.1/app/1/background1/server/api/orderCancel.php", order_number);
                        }else if(type == 2){
                            new OrderTask().execute("https://203.0.113.1/app/1/background1/server/api/orderDelete.php", order_number);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // AlertDialog buttons close the dialog on their own, so this listener needs no
                    // body.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).show();
    }

    /**
     * Rebuilds the whole screen from orderBean. It first resets to a baseline, then fills the
     * texts, then applies the dispatch type, the pay type and the status in that order.
     */
    private void setData() {

        // This reset runs on every load, so the status branches below only need to hide rows.
        // Without it, rows hidden by an earlier status would stay hidden after a refresh.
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
        tv_real_num.setText(orderBean.getReal_amount() );
        tv_logistics.setText(orderBean.getLogistics_time()
                + "\n" + orderBean.getLogistics_message());
        tv_pick_time.setText(orderBean.getReceive_time());
        tv_send_time.setText(orderBean.getDelivery_time());
        tv_real_total_money.setText(orderBean.getReal_total_money());

        // Dispatch "1" shows the pier, "2" shows the pier plus the receipt address, and "3" shows
        // the station. Any other value shows none of these rows and leaves tv_send_type as it was.
        if(orderBean.getDispatch_type().equals("1")){
            ll_pier.setVisibility(View.VISIBLE);
            tv_send_type.setText(sendTypeArray[0]);
            tv_pier.setText(orderBean.getPier_name());
        }else if(orderBean.getDispatch_type().equals("2")){
            ll_pier.setVisibility(View.VISIBLE);
            ll_receipt_address.setVisibility(View.VISIBLE);
            tv_send_type.setText(sendTypeArray[1]);
            tv_pier.setText(orderBean.getPier_name());
            tv_receipt_address.setText(orderBean.getReceive_address());
        }else if(orderBean.getDispatch_type().equals("3")){
            ll_station.setVisibility(View.VISIBLE);
            tv_send_type.setText(sendTypeArray[2]);
            tv_station.setText(orderBean.getStation_name());
        }

        // This screen always labels the order with entry 1 of the order type array, whatever the
        // pay type says.
        tv_order_type.setText(orderTypeArray[1]);
        ll_send_pier.setVisibility(View.GONE);
        // The first digit chooses the near-term or forward-term prefix, and the second digit minus
        // one indexes payTypeArray. For example, "22" gives the forward prefix plus
        // payTypeArray[1]. Any other code leaves the label unchanged.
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


        // An unmatched status leaves tv_state and the icon unchanged and keeps every baseline row
        // visible.
        if(orderBean.getOrder_status().equals("1")){
            //审核中
            tv_state.setText(ORDER_CONTENT[0]);
            // Only statuses 1 and 7 show the secondary state line. The baseline hides it for all
            // others.
            tv_state2.setVisibility(View.VISIBLE);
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
        }else if(orderBean.getOrder_status().equals("2")){
            //审核未通过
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
        }else if(orderBean.getOrder_status().equals("3")){
            //待签订合同
            tv_state.setText(ORDER_CONTENT[2]);
            iv_state.setImageResource(R.mipmap.ic_state2);

            // Statuses 3 to 6 hide the same four rows: logistics, real amount, pick time and real
            // total value. Only the texts, icons and buttons differ between them.
            ll_logistics.setVisibility(View.GONE);
            ll_real_num.setVisibility(View.GONE);
            ll_pick_time.setVisibility(View.GONE);
            ll_real_total_money.setVisibility(View.GONE);

            btn_cancel.setVisibility(View.VISIBLE);
        }else if(orderBean.getOrder_status().equals("4")){
            //待支付30%保证金
            tv_state.setText(ORDER_CONTENT[3]);
            iv_state.setImageResource(R.mipmap.ic_state3);

            ll_logistics.setVisibility(View.GONE);
            ll_real_num.setVisibility(View.GONE);
            ll_pick_time.setVisibility(View.GONE);
            ll_real_total_money.setVisibility(View.GONE);
        }else if(orderBean.getOrder_status().equals("5")){
            //待入库
            tv_state.setText(ORDER_CONTENT[4]);
            iv_state.setImageResource(R.mipmap.ic_state4);

            ll_logistics.setVisibility(View.GONE);
            ll_real_num.setVisibility(View.GONE);
            ll_pick_time.setVisibility(View.GONE);
            ll_real_total_money.setVisibility(View.GONE);
        }else if(orderBean.getOrder_status().equals("6")){
            //待发货
            tv_state.setText(ORDER_CONTENT[5]);
            iv_state.setImageResource(R.mipmap.ic_state5);
            ll_logistics.setVisibility(View.GONE);
            ll_real_num.setVisibility(View.GONE);
            ll_pick_time.setVisibility(View.GONE);
            ll_real_total_money.setVisibility(View.GONE);
        }else if(orderBean.getOrder_status().equals("7")){
            //已发货
            tv_state.setText(ORDER_CONTENT[6]);
            tv_state2.setVisibility(View.VISIBLE);
            // For shipped orders the secondary line carries the server's delivery message, and the
            // logistics and pick-time rows stay visible.
            tv_state2.setText(orderBean.getDelivery_msg());
            iv_state.setImageResource(R.mipmap.ic_state6);

            ll_real_num.setVisibility(View.GONE);
            ll_real_total_money.setVisibility(View.GONE);
        }else if(orderBean.getOrder_status().equals("8")){
            //待结算尾款
            tv_state.setText(ORDER_CONTENT[7]);
            // Statuses 8 and 9 hide no rows, so every amount and the logistics row are shown.
            iv_state.setImageResource(R.mipmap.ic_state8);
        }else if(orderBean.getOrder_status().equals("9")){
            //交易完成
            tv_state.setText(ORDER_CONTENT[8]);
            iv_state.setImageResource(R.mipmap.ic_state9);
            btn_delete.setVisibility(View.VISIBLE);
        }else if(orderBean.getOrder_status().equals("10")){
            //已取消
            tv_state.setText(ORDER_CONTENT[9]);
            // A cancelled order shares the icon used for a rejected review.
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
     * Loads the order detail for order_number. Its execute argument is the endpoint URL.
     */
    class GetDetailTask extends AsyncTask<String,Void,String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the loading layout before the request. Both onPostExecute and onCancelled
            // dismiss it.
            ActivityTool.showLoading(OrderInfo21Activity.this, R.layout.loading_multi);
            // Hands this task and the activity to the network check helper before doInBackground
            // runs.
            AsynTaskIsNet.isNetworkAvailable(OrderInfo21Activity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            // The identification id comes from the private "user" preferences and defaults to an
            // empty string when it was never stored.
            SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
            Map<String,String> map=new HashMap<>();
            map.put("identification_id", sharedPreferences.getString("identification_id", ""));
            map.put("order_number", order_number);
            return NetTools.doPost(params[0],map);
        }

        @Override
        protected void onPostExecute(String s){
            super.onPostExecute(s);
            // A null or empty response skips parsing and shows no message, but the loading view is
            // still dismissed and the refresh is still ended below.
            if(s != null && !s.equals("")){
                // OrderJson produces a BaseBean whose data is cast to OrderBean only in the NET_OK
                // branch.
                BaseBean baseBean = (BaseBean) new OrderJson(s).getJson();
                if(baseBean.getErrcode() == Constant.NET_OK){
                    orderBean = (OrderBean) baseBean.getData();
                    setData();

                }else if(baseBean.getErrcode() == 1){
                    // Errcode 1 is treated as an abnormal login: the message is shown, then
                    // AlreadyOut.allIsOut is called.
                    Toast.makeText(OrderInfo21Activity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    AlreadyOut.allIsOut(OrderInfo21Activity.this); //非正常登录
                }else if(baseBean.getErrcode() == Constant.ORDER_ALREADY_DELETE){
                    Toast.makeText(OrderInfo21Activity.this, "订单已删除", Toast.LENGTH_SHORT).show();
                    // The order no longer exists, so the screen closes instead of showing stale
                    // data.
                    finish();
                }else {
                    Toast.makeText(OrderInfo21Activity.this , baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
            // Runs on every path through onPostExecute, including an empty response and every
            // error code.
            ActivityTool.dismiss(OrderInfo21Activity.this);
            scrollView.onRefreshComplete();
        }

        /**
         * AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so the same
         * cleanup is repeated here.
         */
        @Override
        protected void onCancelled(){
            super.onCancelled();
            ActivityTool.dismiss(OrderInfo21Activity.this);
            scrollView.onRefreshComplete();

        }

    }

    /**
     * Posts a cancel or delete request. params[0] is the endpoint and params[1] the order number.
     */
    class OrderTask extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActivityTool.showLoading(OrderInfo21Activity.this, R.layout.loading_multi);
            AsynTaskIsNet.isNetworkAvailable(OrderInfo21Activity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String,String> map=new HashMap<>();
            // Reads the identification id through ShareSimpleGet, while GetDetailTask reads the
            // preferences directly.
            map.put("identification_id", ShareSimpleGet.getIdentification_id(OrderInfo21Activity.this));
            map.put("order_number", params[1]);
            return NetTools.doPost(params[0],map);
        }

        @Override
        protected void onPostExecute(String s){
            super.onPostExecute(s);
            if(s != null && !s.equals("")){
                //json处理
                BaseBean baseBean = new BaseJson(s).getBean();
                // Only NET_OK refreshes the screen. Errcode 1 logs the user out, and any other
                // code only shows the server message.
                if(baseBean.getErrcode() == Constant.NET_OK){
                    //成功返回
                    if (changeIntent == null) {
                        // The result intent is built and set only on the first success. Later
                        // successes keep the same RESULT_OK with "isChange" set to "0".
                        changeIntent = new Intent();
                        changeIntent.putExtra("isChange", "0");
                        setResult(RESULT_OK, changeIntent);
                    }
                    // Reloads the detail so that setData shows the status the server now reports,
                    // together with its buttons.
                    new GetDetailTask().execute("https://203.0.113.1/app/1/background1/server/api/orderDetail.php");
                }else if(baseBean.getErrcode() == 1){
                    Toast.makeText(OrderInfo21Activity.this , baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    AlreadyOut.allIsOut(OrderInfo21Activity.this); //非正常登录
                }else{
                    Toast.makeText(OrderInfo21Activity.this , baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
            // Unlike GetDetailTask, this task does not end the pull refresh, because a pull never
            // starts it.
            ActivityTool.dismiss(OrderInfo21Activity.this);
        }

        /**
         * Cancellation dismisses only the loading view. No result is set and no reload is started.
         */
        @Override
        protected void onCancelled(){
            super.onCancelled();
            ActivityTool.dismiss(OrderInfo21Activity.this);
        }
    }
}
