/*
 * Collects the product and quality choices for an order and hands them to Order2Activity. On
 * creation it starts IsBlackListTask, which posts the stored identification id and closes the
 * screen with a message when the returned customer status is "1". Each button opens a picker for a
 * result, and onActivityResult stores the chosen position as a string id while showing the chosen
 * name. The next button checks that a product was picked, packs all fields into a string Bundle
 * under "map", and starts Order2Activity, which reads that Bundle back.
 */
package com.dortelix.dn001.activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.dortelix.dn001.bean.CustomerStatusBean;
import com.dortelix.dn001.constant.Constant;
import com.dortelix.dn001.json.CustomerStatusJson;
import com.dortelix.dn001.tools.AlreadyOut;
import com.dortelix.dn001.tools.AsynTaskIsNet;
import com.dortelix.dn001.tools.NetTools;
import com.dortelix.dn001.tools.ShareSimpleGet;
import com.dortelix.dn001.tools.loading.ActivityTool;

import java.util.HashMap;
import java.util.Map;

public class OrderActivity extends BaseActivity {

    /**
     * The product id stays empty until a product is picked, and the next button will not go on
     * while it is empty. The quality fields below start at "1" and are sent as "1" unless the user
     * picks something else.
     */
    private String goods = "";// 商品
    private String goods_from = "";// 产地
    /**
     * Taken from the year field's text when next is pressed. The year picker only fills that text
     * and stores no id.
     */
    private String year = "";// 年份
    private String package_type = "1";// 包装类型
    /**
     * Also decides which volume-weight list applies. Picking a level resets volume_weight, and the
     * volume-weight picker receives the current level.
     */
    private String level = "1";// 级别
    private String impurity = "1";// 杂质
    private String smell_color = "1";// 气味/颜色
    private String volume_weight = "1";// 容重
    private String fluids = "1";// 流动性
    private String unsound_grain_all = "1";// 不完善粒总量
    private String unsound_grain_ill = "1";// 不完善粒病斑

    private EditText et_goods;
    private EditText et_goods_from;
    private EditText et_year;
    private EditText et_package_type;
    private EditText et_level;
    private EditText et_impurity;
    private EditText et_smell_color;
    private EditText et_volume_weight;
    private EditText et_fluids;
    private EditText et_unsound_grain_all;
    private EditText et_unsound_grain_ill;
    private ImageView btn_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initToolBar("农产品信息");
        initView();
        // The status check starts as soon as the form is built, and the loading overlay stays up
        // until its reply arrives or the task is cancelled.
        new IsBlackListTask().execute("https://203.0.113.10/app/1/background1/server/api/customerStatus.php");
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 初始化EditText
        et_goods = (EditText) findViewById(R.id.et_goods);
        et_goods_from = (EditText) findViewById(R.id.et_goods_from);
        et_year = (EditText) findViewById(R.id.et_year);
        et_package_type = (EditText) findViewById(R.id.et_package_type);
        et_level = (EditText) findViewById(R.id.et_level);
        et_impurity = (EditText) findViewById(R.id.et_impurity);
        et_smell_color = (EditText) findViewById(R.id.et_smell_color);
        et_volume_weight = (EditText) findViewById(R.id.et_volume_weight);
        et_fluids = (EditText) findViewById(R.id.et_fluids);
        et_unsound_grain_all = (EditText) findViewById(R.id.et_unsound_grain_all);
        et_unsound_grain_ill = (EditText) findViewById(R.id.et_unsound_grain_ill);
        // 初始化ImageView
        btn_phone = (ImageView) findViewById(R.id.btn_phone);
        btn_phone.setColorFilter(ContextCompat.getColor(this, R.color.theme));
    }

    /**
     * Each picker's request code equals the order_info value passed to SelectOrderInfoActivity (1
     * to 9), plus code 0 for the product picker. onActivityResult relies on these codes to know
     * which field to fill.
     */
    public void onclick(View view) {
        Intent intent;
        switch (view.getId()) {
            // 跳转农产品选择页面
            case R.id.btn_goods:
                intent = new Intent();
                intent.setClass(this, SelectGoodsActivity.class);
                startActivityForResult(intent, 0);
                break;
            // 跳转年份选择页面
            case R.id.btn_year:
                intent = new Intent(this, SelectOrderInfoActivity.class);
                intent.putExtra("order_info", 1);
                startActivityForResult(intent, 1);
                break;
            // 跳转包装类型选择界面
            case R.id.btn_package_type:
                intent = new Intent(this, SelectOrderInfoActivity.class);
                intent.putExtra("order_info", 2);
                startActivityForResult(intent, 2);
                break;
            // 跳转级别选择页面
            case R.id.btn_level:
                intent = new Intent(this, SelectOrderInfoActivity.class);
                intent.putExtra("order_info", 3);
                startActivityForResult(intent, 3);
                break;
            // 跳转杂质选择页面
            case R.id.btn_impurity:
                intent = new Intent(this, SelectOrderInfoActivity.class);
                intent.putExtra("order_info", 4);
                startActivityForResult(intent, 4);
                break;
            // 跳转气味/颜色选择页面
            case R.id.btn_smell_color:
                intent = new Intent(this, SelectOrderInfoActivity.class);
                intent.putExtra("order_info", 5);
                startActivityForResult(intent, 5);
                break;
            // 跳转容重选择页面
            case R.id.btn_volume_weight:
                intent = new Intent(this, SelectOrderInfoActivity.class);
                intent.putExtra("order_info", 6);
                // Only this picker receives the level, as the string id of the current level, for
                // example "3".
                intent.putExtra("level", level);
                startActivityForResult(intent, 6);
                break;
            // 跳转流动性选择页面
            case R.id.btn_fluids:
                intent = new Intent(this, SelectOrderInfoActivity.class);
                intent.putExtra("order_info", 7);
                startActivityForResult(intent, 7);
                break;
            // 跳转不完善粒总量页面
            case R.id.btn_unsound_grain_all:
                intent = new Intent(this, SelectOrderInfoActivity.class);
                intent.putExtra("order_info", 8);
                startActivityForResult(intent, 8);
                break;
            // 跳转不完善粒病斑页面
            case R.id.btn_unsound_grain_ill:
                intent = new Intent(this, SelectOrderInfoActivity.class);
                intent.putExtra("order_info", 9);
                startActivityForResult(intent, 9);
                break;
            // 跳转下一个页面
            case R.id.btn_next:
                // Origin and year are read from their text fields here; every other value was set
                // in onActivityResult.
                goods_from = et_goods_from.getText().toString();
                year = et_year.getText().toString();
                et_goods.clearFocus();
                if (goods.equals("")) {
                    et_goods.setError("农产品名不允许为空！");
                    return;
                }
                intent = new Intent(this, Order2Activity.class);
                // The identification id comes from the "user" preferences and falls back to an
                // empty string when none is stored. order_type is fixed at "2", and promotion_id
                // is sent empty.
                SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                Map<String, String> map = new HashMap<>();
                map.put("identification_id", sp.getString("identification_id", ""));
                map.put("order_type", "2");// 订购类型
                map.put("promotion_id", "");
                map.put("product_type_id", goods);
                map.put("product_address", goods_from);
                map.put("product_year", year);
                map.put("package_type", package_type);
                map.put("product_level_id", level);
                // The six quality choices go out under the numbered keys quality1 to quality6, in
                // the same order as the fields declared above.
                map.put("quality1", impurity);
                map.put("quality2", smell_color);
                map.put("quality3", volume_weight);
                map.put("quality4", fluids);
                map.put("quality5", unsound_grain_all);
                map.put("quality6", unsound_grain_ill);
                // Each entry is copied as a string into a Bundle sent under the key "map".
                // Order2Activity.initData reads it back with getString into its own map.
                Bundle bundle = new Bundle();
                for (String key : map.keySet()) {
                    bundle.putString(key, map.get(key));
                }
                intent.putExtra("map", bundle);
                startActivity(intent);
                break;
            // 拨打客服电话
            case R.id.btn_phone:
                Intent intent_phone = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + Constant.PHONE);
                intent_phone.setData(data);
                startActivity(intent_phone);
                break;
        }
    }

    /**
     * 选择商品名、年份、包装类型、级别、杂质、气味/颜色、容重、流动性、不完善粒总量、不完善粒病斑
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Cancelled pickers and results without data are ignored, keeping the previous value.
        // Missing position extras fall back to 1.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            // 选择完商品名
            case 0:
                et_goods.setText(data.getStringExtra("goods_name"));
                // The position is stored as the product id string; for example, position 4 becomes
                // "4".
                goods = data.getIntExtra("goods_position", 1) + "";
                break;
            // 选择完年份
            case 1:
                et_year.setText(data.getStringExtra("name"));
                break;
            // 选择完包装类型
            case 2:
                et_package_type.setText(data.getStringExtra("name"));
                package_type = data.getIntExtra("position", 1) + "";
                break;
            // 选择完级别
            case 3:
                et_level.setText(data.getStringExtra("name"));
                level = data.getIntExtra("position", 1) + "";
                // Choosing a level resets the volume weight to id "1" and shows the first entry of
                // the matching list, with levels 1 to 6 mapping to order_info_volume_weight1 to
                // order_info_volume_weight6. For a level outside 1 to 6, the id is still reset but
                // the shown text stays as before.
                volume_weight = "1";
                if (level.equals("1")) {
                    et_volume_weight.setText(getResources().getStringArray(
                            R.array.order_info_volume_weight1)[0]);
                } else if (level.equals("2")) {
                    et_volume_weight.setText(getResources().getStringArray(
                            R.array.order_info_volume_weight2)[0]);
                } else if (level.equals("3")) {
                    et_volume_weight.setText(getResources().getStringArray(
                            R.array.order_info_volume_weight3)[0]);
                } else if (level.equals("4")) {
                    et_volume_weight.setText(getResources().getStringArray(
                            R.array.order_info_volume_weight4)[0]);
                } else if (level.equals("5")) {
                    et_volume_weight.setText(getResources().getStringArray(
                            R.array.order_info_volume_weight5)[0]);
                } else if (level.equals("6")) {
                    et_volume_weight.setText(getResources().getStringArray(
                            R.array.order_info_volume_weight6)[0]);
                }
                break;
            // 选择完杂质
            case 4:
                et_impurity.setText(data.getStringExtra("name"));
                impurity = data.getIntExtra("position", 1) + "";
                break;
            // 选择完气味/颜色
            case 5:
                et_smell_color.setText(data.getStringExtra("name"));
                smell_color = data.getIntExtra("position", 1) + "";
                break;
            // 选择完容重
            case 6:
                et_volume_weight.setText(data.getStringExtra("name"));
                volume_weight = data.getIntExtra("position", 1) + "";
                break;
            // 选择完流动性
            case 7:
                et_fluids.setText(data.getStringExtra("name"));
                fluids = data.getIntExtra("position", 1) + "";
                break;
            // 选择完不完善粒总量
            case 8:
                et_unsound_grain_all.setText(data.getStringExtra("name"));
                unsound_grain_all = data.getIntExtra("position", 1) + "";
                break;
            // 选择完不完善粒病斑
            case 9:
                et_unsound_grain_ill.setText(data.getStringExtra("name"));
                unsound_grain_ill = data.getIntExtra("position", 1) + "";
                break;
        }
    }

    /**
     * 判断该用户是否为黑名单用户
     */
    class IsBlackListTask extends AsyncTask<String, Void, String> {

        /**
         * Shows the loading overlay while the status request runs. Both onPostExecute and
         * onCancelled dismiss it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActivityTool.showLoading(OrderActivity.this, R.layout.loading_multi);
            AsynTaskIsNet.isNetworkAvailable(OrderActivity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            // The identification id from ShareSimpleGet is the only parameter of the status
            // request.
            map.put("identification_id", ShareSimpleGet.getIdentification_id(OrderActivity.this));
            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // For a null or empty reply, nothing is parsed and the overlay is just closed.
            if (s != null && !s.equals("")) {
                BaseBean baseBean = (BaseBean) new CustomerStatusJson(s).getJson();
                if (baseBean.getErrcode() == Constant.NET_OK) {
                    CustomerStatusBean customerStatusBean = (CustomerStatusBean) baseBean.getData();
                    String customer_status_id = customerStatusBean.getCustomer_status_id();
                    // Status "1" closes the form so no order can be entered from it. Any other
                    // status leaves the screen open.
                    if (customer_status_id.equals("1")) {
                        OrderActivity.this.finish();
                        Toast.makeText(OrderActivity.this, "您当前为黑名单用户，无法下单！", Toast.LENGTH_SHORT).show();
                    }
                } else if (baseBean.getErrcode() == 1) {
                    // errcode 1 shows the server message and then calls AlreadyOut.allIsOut. Other
                    // error codes only show the message.
                    Toast.makeText(OrderActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    AlreadyOut.allIsOut(OrderActivity.this);
                } else {
                    Toast.makeText(OrderActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
            // Reached after every parsed or empty reply; onCancelled covers the cancelled case.
            ActivityTool.dismiss(OrderActivity.this);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ActivityTool.dismiss(OrderActivity.this);
        }
    }
}
