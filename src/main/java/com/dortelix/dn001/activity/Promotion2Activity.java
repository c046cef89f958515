/*
 * Collects order details on top of the fields handed over from the product page and submits them
 * as an order. The incoming "map" bundle is copied into map. The quantity is typed, while the
 * payment type and delivery time come back from two picker screens through onActivityResult with
 * request codes 0 and 1. The buy button checks the three values in order and starts BuyTask, which
 * adds them to map and posts it. On success it opens one of six order detail screens, chosen by
 * the pay type in the reply.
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

/**
 * 购买栏2
 */
public class Promotion2Activity extends BaseActivity {
    private EditText et_num,et_pay_type,et_time;//数量，支付方式，送货时间
    private ImageView btn_phone;//打电话

    /**
     * Shared with BuyTask, which adds the order fields to it before posting.
     */
    private Map<String,String> map;//购买商品页传过来的内容

    /**
     * pay_type and time are set only from the picker results, never from typed text, so they stay
     * empty until a picker returns.
     */
    private String num="",pay_type="",time="";//数量，支付方式，送货时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion2);

        initToolBar("订购信息");

        initData();
        initView();
    }

    private void initData() {
        map=new HashMap<String, String>();
        //从购买商品页传过来的内容
        Bundle bundle=getIntent().getBundleExtra("map");
        // Requires the launching intent to carry a "map" bundle; each of its keys is read with
        // getString, so map holds string values.
        for (String key : bundle.keySet()){
            map.put(key,bundle.getString(key));
        }

    }

    private void initView() {
        et_num=(EditText)findViewById(R.id.et_num);
        et_pay_type=(EditText)findViewById(R.id.et_pay_type);
        et_time=(EditText)findViewById(R.id.et_time);
        btn_phone=(ImageView)findViewById(R.id.btn_phone);
        btn_phone.setColorFilter(ContextCompat.getColor(this, R.color.theme));

    }
    /**
     * Dispatches this screen's buttons by view id.
     */
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.btn_phone://打电话
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:4000123456");
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.btn_buy://申请购买
                num=et_num.getText().toString();
                et_num.clearFocus();et_num.clearFocus();et_pay_type.clearFocus();
                // Checks stop at the first failure, so each tap shows at most one error and the
                // order is sent only when all checks pass. Allowing one to nine digits keeps the
                // value below Integer.MAX_VALUE, so valueOf cannot overflow. "12a" or "-3" fail
                // the pattern, while "0" or "000" pass it and are then rejected by the less-than-1
                // check.
                if(num.equals("")){
                    et_num.setError("数量不允许为空！");
                }else if(!num.matches("\\d{1,9}")){
                    et_num.setError("数量不正确！");
                }else if(Integer.valueOf(num)<1){
                    et_num.setError("数量不允许小于1！");
                }else if(pay_type.equals("")) {
                    et_pay_type.setError("支付方式不允许为空！");
                }else if(time.equals("")) {
                    et_time.setError("送货时间不允许为空！");
                }else{
                    new BuyTask().execute("https://203.0.113.10/dongnong/1/background1/server/api/order.php");
                }
                break;
            case R.id.btn_pay_type://选择交易方式

                Intent payTypeIntent = new Intent();
                payTypeIntent.setClass(this, SelectPayTypeActivity.class);
                // Request code 0 marks the payment-type result in onActivityResult; code 1 below
                // marks the delivery time.
                startActivityForResult(payTypeIntent, 0);

                break;
            case R.id.btn_time://选择交易时间

                Intent timeIntent = new Intent();
                timeIntent.setClass(this, SelectTimeActivity.class);
                startActivityForResult(timeIntent, 1);

                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a result without data leaves the current choices unchanged.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            switch (requestCode) {
                case 0://选择支付方式
                    String[] payTypeArray = getResources().getStringArray(R.array.pay_type);

                    // A missing extra defaults to 1. Ids 1 to 3 select entries 0 to 2 of the
                    // pay_type array; any other id is still stored but leaves the field text
                    // unchanged.
                    pay_type = "" + data.getIntExtra("pay_type_id", 1);
                    if(pay_type.equals("1")){
                        et_pay_type.setText(payTypeArray[0]);
                    }else if(pay_type.equals("2")){
                        et_pay_type.setText(payTypeArray[1]);
                    }else if(pay_type.equals("3")){
                        et_pay_type.setText(payTypeArray[2]);
                    }

                    break;
                case 1://选择送货时间
                    // The readable time is shown in the field, while realTime is the value later
                    // sent as delivery_time.
                    et_time.setText(data.getStringExtra("showTime"));
                    time=data.getStringExtra("realTime");
                    break;
            }
        }
    }

    /**
     * Posts map to the URL passed as the first argument and sends the user to the next screen
     * based on the reply.
     */
    class BuyTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActivityTool.showLoading(Promotion2Activity.this, R.layout.loading_multi);

            //网络状态判断
            AsynTaskIsNet.isNetworkAvailable(Promotion2Activity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            // These values are written into the shared map, so a repeated submission overwrites
            // the previous ones.
            map.put("order_amount",num);
            map.put("pay_type",pay_type);
            map.put("delivery_time",time);
            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null && !s.equals("")) {

                //Json解析
                OrderJson orderJson = new OrderJson(s);
                BaseBean baseBean = (BaseBean) orderJson.getJson();

                if (baseBean.getErrcode() == Constant.NET_OK) {
                    //提交订单成功
                    OrderBean orderBean=(OrderBean)baseBean.getData();
                    // The reply's pay type selects the detail screen below; any code other than
                    // the six listed leaves intent null, and nothing is opened.
                    Intent intent = null;

                    //跳转到 不同的订单详情页
                    switch (orderBean.getPay_type()){
                        case "11":
                            intent=new Intent(Promotion2Activity.this,OrderInfo11Activity.class);
                            break;
                        case "12":
                            intent=new Intent(Promotion2Activity.this,OrderInfo12Activity.class);
                            break;
                        case "13":
                            intent=new Intent(Promotion2Activity.this,OrderInfo13Activity.class);
                            break;
                        case "21":
                            intent=new Intent(Promotion2Activity.this,OrderInfo21Activity.class);
                            break;
                        case "22":
                            intent=new Intent(Promotion2Activity.this,OrderInfo22Activity.class);
                            break;
                        case "23":
                            intent=new Intent(Promotion2Activity.this,OrderInfo23Activity.class);
                            break;
                    }

                    if(intent!=null){
                        // The detail screen receives only the order number.
                        intent.putExtra("order_number",orderBean.getOrder_number());
                        startActivity(intent);
                    }

                } else if (baseBean.getErrcode() == 1) {
                    // Errcode 1 shows the server message and passes the activity to
                    // AlreadyOut.allIsOut.
                    Toast.makeText(Promotion2Activity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    //强制用户退出
                    AlreadyOut.allIsOut(Promotion2Activity.this);

                } else {
                    Toast.makeText(Promotion2Activity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }

            // Runs after every reply, including a null or empty one, so the loading view is
            // removed once the request finishes.
            ActivityTool.dismiss(Promotion2Activity.this);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // A cancelled task skips onPostExecute, so the loading view is removed here instead.
            ActivityTool.dismiss(Promotion2Activity.this);
        }
    }
}
