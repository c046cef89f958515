/*
 * Collects the delivery and payment part of an order and posts it, along with the product fields
 * passed in from OrderActivity, to the order endpoint. onCreate copies the incoming "map" bundle
 * into a map. Each picker button then opens a selection screen for a result, and the request code
 * (0 to 4) tells onActivityResult which field to fill. The buy button checks the quantity and the
 * picked ids before starting BuyTask, which adds the order fields to the same map in the
 * background and posts it. A successful reply opens one of six detail screens, chosen by the
 * returned pay type code, and passes it the order number.
 */
package com.dortelix.dn001.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dortelix.dn001.R;
import com.dortelix.dn001.base.BaseActivity;
import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.OrderBean;
import com.dortelix.dn001.constant.Constant;
import com.dortelix.dn001.json.OrderJson;
import com.dortelix.dn001.tools.AlreadyOut;
import com.dortelix.dn001.tools.AsynTaskIsNet;
import com.dortelix.dn001.tools.NetTools;
import com.dortelix.dn001.tools.loading.ActivityTool;

import java.util.HashMap;
import java.util.Map;

public class Order2Activity extends BaseActivity {

    /**
     * Request parameters. The map starts as a copy of the product fields sent from OrderActivity
     * and gets seven order fields added in BuyTask.doInBackground. Because those keys are fixed, a
     * second buy attempt overwrites the earlier values instead of adding new entries.
     */
    private Map<String, String> map;
    /**
     * The picked values below hold ids as decimal strings such as "2", not the labels shown in the
     * EditTexts. An empty string means nothing has been picked yet, and that is what the buy
     * checks test for.
     */
    private String num = "";// 数量
    private String pay_type = "";// 支付方式
    private String time = "";// 送货时间
    private String send_type = "";// 送货方式
    /**
     * Read from its EditText only when buy is pressed. Pier, station, pay type, time and send type
     * change only through picker results.
     */
    private String receipt_address = "";// 收货地址
    private String pier = "";// 港口
    private String station = "";// 站台

    private EditText et_num;
    private EditText et_pay_type;
    private EditText et_time;
    private EditText et_send_type;
    private EditText et_receipt_address;
    private EditText et_pier;
    private EditText et_station;
    private LinearLayout ll_receipt_address;
    private LinearLayout ll_pier;
    private LinearLayout ll_station;
    private LinearLayout ll_send_type;
    private ImageView btn_phone;

    /**
     * initData and initView must run after setContentView. initData reads the extras before any
     * click can start BuyTask, which needs map to be non-null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order2);
        initToolBar("订购信息");
        initData();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Each value is read with getString, so this copy relies on the sender putting only
        // strings into the bundle, which OrderActivity does.
        map = new HashMap<>();
        Bundle bundle = getIntent().getBundleExtra("map");
        for (String key : bundle.keySet()) {
            map.put(key, bundle.getString(key));
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        et_num = (EditText) findViewById(R.id.et_num);
        et_pay_type = (EditText) findViewById(R.id.et_pay_type);
        et_time = (EditText) findViewById(R.id.et_time);
        et_send_type = (EditText) findViewById(R.id.et_send_type);
        et_receipt_address = (EditText) findViewById(R.id.et_receipt_address);
        et_pier = (EditText) findViewById(R.id.et_pier);
        et_station = (EditText) findViewById(R.id.et_station);
        ll_receipt_address = (LinearLayout) findViewById(R.id.ll_receipt_address);
        ll_pier = (LinearLayout) findViewById(R.id.ll_pier);
        ll_station = (LinearLayout) findViewById(R.id.ll_station);
        ll_send_type = (LinearLayout) findViewById(R.id.ll_send_type);
        // The send-type row is shown from the start. The pier, station and address rows stay as
        // the layout defines them until a send type is picked and showSendTypeRows runs.
        ll_send_type.setVisibility(View.VISIBLE);
        btn_phone = (ImageView) findViewById(R.id.btn_phone);
        btn_phone.setColorFilter(ContextCompat.getColor(this, R.color.theme));
    }

    /**
     * 点击事件
     */

    public void onclick(View view) {
        // Handles every button in the layout that calls onclick. The request codes 0 to 4 given to
        // startActivityForResult must match the cases in onActivityResult.
        switch (view.getId()) {
            case R.id.btn_send_type:
                Intent intent1 = new Intent();
                intent1.setClass(this, SelectSendTypeActivity.class);
                startActivityForResult(intent1, 0);
                break;
            case R.id.btn_pier:
                Intent intent2 = new Intent();
                intent2.setClass(this, SelectPierActivity.class);
                startActivityForResult(intent2, 1);
                break;
            case R.id.btn_station:
                Intent intent3 = new Intent();
                intent3.setClass(this, SelectStationActivity.class);
                startActivityForResult(intent3, 2);
                break;
            case R.id.btn_pay_type:
                Intent intent4 = new Intent();
                intent4.setClass(this, SelectPayTypeActivity.class);
                startActivityForResult(intent4, 3);
                break;
            case R.id.btn_time:
                Intent intent5 = new Intent();
                intent5.setClass(this, SelectTimeActivity.class);
                startActivityForResult(intent5, 4);
                break;
            // Opens the dialer with the service number filled in; ACTION_DIAL does not place the
            // call itself.
            case R.id.btn_phone:
                Intent intent_phone = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + Constant.PHONE);
                intent_phone.setData(data);
                startActivity(intent_phone);
                break;
            case R.id.btn_buy:
                num = et_num.getText().toString();
                receipt_address = et_receipt_address.getText().toString();
                et_num.clearFocus();
                et_pay_type.clearFocus();
                et_time.clearFocus();
                et_send_type.clearFocus();
                et_pier.clearFocus();
                et_receipt_address.clearFocus();
                et_station.clearFocus();
                // The checks run in a fixed order. The first one that fails marks its field with
                // an error and returns, so one press shows only one error.
                if (num.equals("")) {
                    et_num.setError("数量不允许为空！");
                    return;
                }
                // Accepts 1 to 9 digits only, so Integer.valueOf below cannot overflow. The
                // largest accepted value, 999999999, is below Integer.MAX_VALUE. Input such as
                // "12a" or "-3" is rejected here.
                if (!num.matches("\\d{1,9}")) {
                    et_num.setError("数量不正确！");
                    return;
                }
                // Catches all-zero input such as "0" or "000", which passes the digit check but
                // parses to 0.
                if (Integer.valueOf(num) < 1) {
                    et_num.setError("数量不允许小于1！");
                    return;
                }
                if (pay_type.equals("")) {
                    et_pay_type.setError("支付方式不允许为空！");
                    return;
                }
                if (time.equals("")) {
                    et_time.setError("送货时间不允许为空！");
                    return;
                }
                if (send_type.equals("")) {
                    et_send_type.setError("送货方式不允许为空！");
                    return;
                }
                // The send type id decides which extra fields are required. Id 1 needs a pier, id
                // 2 needs a pier and a receipt address, id 3 needs a station, and any other id
                // needs none. Values left from an earlier send type are not cleared and are sent
                // as well.
                if (send_type.equals("1")) {
                    if (pier.equals("")) {
                        et_pier.setError("港口不允许为空！");
                        return;
                    }
                }
                if (send_type.equals("2")) {
                    if (pier.equals("")) {
                        et_pier.setError("港口不允许为空！");
                        return;
                    }
                }
                if (send_type.equals("2")) {
                    if (receipt_address.equals("")) {
                        et_receipt_address.setError("收货地址不允许为空！");
                        return;
                    }
                }
                if (send_type.equals("3")) {
                    if (station.equals("")) {
                        et_station.setError("站台不允许为空！");
                        return;
                    }
                }
                // BuyTask runs the post off the main thread and receives the order endpoint as
                // params[0].
                new BuyTask().execute("https://203.0.113.10/app/1/background1/server/api/order.php");
                break;
        }
    }

    /**
     * Cancelled pickers and results without data are ignored, so a back press keeps the previous
     * choice. Each int id falls back to 1 when its extra is missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 0:
                et_send_type.setText(data.getStringExtra("send_type"));
                // For example, a result with send_type_id 2 stores "2" here and shows the pier and
                // address rows.
                send_type = data.getIntExtra("send_type_id", 1) + "";
                showSendTypeRows(data.getIntExtra("send_type_id", 1));
                break;
            case 1:
                et_pier.setText(data.getStringExtra("pier_name"));
                pier = data.getIntExtra("pier_id", 1) + "";
                break;
            case 2:
                et_station.setText(data.getStringExtra("station_name"));
                station = data.getIntExtra("station_id", 1) + "";
                break;
            case 3:
                // Only ids 1, 2 and 3 get a label from the pay_type array, with id n showing entry
                // n-1. Any other id is still stored in pay_type but leaves the shown text
                // unchanged.
                String[] payTypeArray = getResources().getStringArray(R.array.pay_type);
                pay_type = data.getIntExtra("pay_type_id", 1) + "";
                if (pay_type.equals("1")) {
                    et_pay_type.setText(payTypeArray[0]);
                } else if (pay_type.equals("2")) {
                    et_pay_type.setText(payTypeArray[1]);
                } else if (pay_type.equals("3")) {
                    et_pay_type.setText(payTypeArray[2]);
                }
                break;
            case 4:
                // The screen shows showTime, while the request sends realTime as delivery_time.
                et_time.setText(data.getStringExtra("showTime"));
                time = data.getStringExtra("realTime");
                break;
        }
    }

    /**
     * Hides all three optional rows first, so switching send types does not leave the previous
     * type's rows visible. An id outside 1 to 3 leaves all of them hidden.
     */
    private void showSendTypeRows(int sendTypeId) {
        ll_receipt_address.setVisibility(View.GONE);
        ll_pier.setVisibility(View.GONE);
        ll_station.setVisibility(View.GONE);
        switch (sendTypeId) {
            case 1:
                ll_pier.setVisibility(View.VISIBLE);
                break;
            case 2:
                ll_pier.setVisibility(View.VISIBLE);
                ll_receipt_address.setVisibility(View.VISIBLE);
                break;
            case 3:
                ll_station.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 下单
     */
    class BuyTask extends AsyncTask<String, Void, String> {

        /**
         * Shows the loading overlay before the request. Both onPostExecute and onCancelled dismiss
         * it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActivityTool.showLoading(Order2Activity.this, R.layout.loading_multi);
            AsynTaskIsNet.isNetworkAvailable(Order2Activity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on the background thread and writes into the activity's shared map. The field
            // values were already checked in onclick before execute was called.
            map.put("dispatch_type", send_type);
            map.put("receive_address", receipt_address);
            map.put("pier_id", pier);
            map.put("station_id", station);
            map.put("order_amount", num);
            map.put("pay_type", pay_type);
            map.put("delivery_time", time);
            // The response body comes back as a string, and onPostExecute treats a null or empty
            // result as no reply.
            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null or empty reply skips parsing and only closes the loading overlay.
            if (s != null && !s.equals("")) {
                BaseBean baseBean = (BaseBean) new OrderJson(s).getJson();
                // There are three outcomes. NET_OK opens the order details; errcode 1 shows the
                // message and calls AlreadyOut.allIsOut; any other code only shows the message.
                if (baseBean.getErrcode() == Constant.NET_OK) {
                    OrderBean orderBean = (OrderBean) baseBean.getData();
                    Intent intent = null;
                    String orderPayType = orderBean.getPay_type();
                    // The returned pay type code picks the detail screen; for example, "12" opens
                    // OrderInfo12Activity. A code outside the six listed leaves intent null, and
                    // nothing is opened.
                    switch (orderPayType) {
                        case "11":
                            intent = new Intent(Order2Activity.this, OrderInfo11Activity.class);
                            break;
                        case "12":
                            intent = new Intent(Order2Activity.this, OrderInfo12Activity.class);
                            break;
                        case "13":
                            intent = new Intent(Order2Activity.this, OrderInfo13Activity.class);
                            break;
                        case "21":
                            intent = new Intent(Order2Activity.this, OrderInfo21Activity.class);
                            break;
                        case "22":
                            intent = new Intent(Order2Activity.this, OrderInfo22Activity.class);
                            break;
                        case "23":
                            intent = new Intent(Order2Activity.this, OrderInfo23Activity.class);
                            break;
                    }
                    if (intent != null) {
                        intent.putExtra("order_number", orderBean.getOrder_number());
                        startActivity(intent);
                    }
                } else if (baseBean.getErrcode() == 1) {
                    Toast.makeText(Order2Activity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    AlreadyOut.allIsOut(Order2Activity.this);
                } else {
                    Toast.makeText(Order2Activity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
            ActivityTool.dismiss(Order2Activity.this);
        }

        /**
         * Runs instead of onPostExecute when the task is cancelled, so the overlay has to be
         * dismissed here too.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            ActivityTool.dismiss(Order2Activity.this);
        }
    }

}
