/*
 * Shows one promotion's details and lets the user dial a fixed number, start an order, or add or
 * remove the promotion as a favorite. The promotion id arrives as an intent extra. Each onStart
 * posts that id with the stored identification id, and the reply fills the text views and sets the
 * favorite icon. Three AsyncTasks do the network work and each shows a loading view before it
 * posts. promotionBean is filled by the detail fetch and is shared state that the click handler
 * and the other two tasks read. A server errcode of 1 from any task shows its message and then
 * calls AlreadyOut.allIsOut.
 */
package com.dortelix.dn001.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortelix.dn001.R;
import com.dortelix.dn001.base.BaseActivity;
import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.CustomerStatusBean;
import com.dortelix.dn001.bean.PromotionBean;
import com.dortelix.dn001.constant.Constant;
import com.dortelix.dn001.json.BaseJson;
import com.dortelix.dn001.json.CustomerStatusJson;
import com.dortelix.dn001.json.PromotionJson;
import com.dortelix.dn001.tools.AlreadyOut;
import com.dortelix.dn001.tools.AsynTaskIsNet;
import com.dortelix.dn001.tools.NetTools;
import com.dortelix.dn001.tools.ShareSimpleGet;
import com.dortelix.dn001.tools.loading.ActivityTool;

import java.util.HashMap;
import java.util.Map;

public class PromotionActivity extends BaseActivity {
    private TextView tv_name;
    private TextView tv_address;
    private TextView tv_package_type;
    private TextView tv_year;
    private TextView tv_level;
    private TextView tv_impurity;
    private TextView tv_smell_color;
    private TextView tv_volume_weight;
    private TextView tv_fluids;
    private TextView tv_unsound_grain_all;
    private TextView tv_unsound_grain_ill;
    private TextView tv_price;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_send_pier;
    private TextView tv_pier;
    private TextView tv_num;

    private ImageView btn_phone;
    private ImageView btn_favorite;

    /**
     * Set once from the "promotion_id" intent extra and sent by GetPromotionInfoTask; it is null
     * if the extra is absent.
     */
    private String promotion_id;

    /**
     * Stays null until the first detail fetch returns Constant.NET_OK, so the buy and favorite
     * branches check it before use. FavoriteTask later changes its favorite flag in place.
     */
    private PromotionBean promotionBean;

    /**
     * Built on the first successful favorite toggle only, so setResult is called at most once per
     * activity instance.
     */
    private Intent changeIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        initToolBar("促销详情");
        // Both calls run in onCreate, before onStart starts the fetch, so promotion_id and every
        // view reference already exist when setData runs.
        initData();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, not only on creation, so details and favorite state reload each
        // time the screen becomes visible again, for example after returning from login or
        // ordering.
        new GetPromotionInfoTask().execute("https://203.0.113.10/app/1/background1/server/api/promotionDetail.php");
    }

    private void initData(){
        Intent intent = getIntent();
        promotion_id = intent.getStringExtra("promotion_id");
    }

    private void initView(){
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_package_type = (TextView) findViewById(R.id.tv_package_type);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_impurity = (TextView) findViewById(R.id.tv_impurity);
        tv_smell_color = (TextView) findViewById(R.id.tv_smell_color);
        tv_volume_weight = (TextView) findViewById(R.id.tv_volume_weight);
        tv_fluids = (TextView) findViewById(R.id.tv_fluids);
        tv_unsound_grain_all = (TextView) findViewById(R.id.tv_unsound_grain_all);
        tv_unsound_grain_ill = (TextView) findViewById(R.id.tv_unsound_grain_ill);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_send_pier = (TextView) findViewById(R.id.tv_send_pier);
        tv_pier = (TextView) findViewById(R.id.tv_pier);
        tv_num = (TextView) findViewById(R.id.tv_num);

        btn_phone = (ImageView) findViewById(R.id.btn_phone);
        // Tints the phone icon with the theme color. The favorite icon is tinted later in setData,
        // once its state is known.
        btn_phone.setColorFilter(ContextCompat.getColor(this,R.color.theme));
        btn_favorite = (ImageView) findViewById(R.id.btn_favorite);
    }

    private void setData(){
        tv_name.setText(promotionBean.getProduct_type_name());
        tv_address.setText(promotionBean.getProduct_address());
        tv_package_type.setText(promotionBean.getPackage_type());
        tv_year.setText(promotionBean.getProduct_year());
        tv_level.setText(promotionBean.getProduct_level_name());
        tv_impurity.setText(promotionBean.getQuality1());
        tv_smell_color.setText(promotionBean.getQuality2());
        tv_volume_weight.setText(promotionBean.getQuality3());
        tv_fluids.setText(promotionBean.getQuality4());
        tv_unsound_grain_all.setText(promotionBean.getQuality5());
        tv_unsound_grain_ill.setText(promotionBean.getQuality6());
        tv_price.setText(promotionBean.getPromotion_price());
        tv_start_time.setText(promotionBean.getStart_time());
        tv_end_time.setText(promotionBean.getEnd_time());
        tv_send_pier.setText(promotionBean.getSend_pier_name());
        tv_pier.setText(promotionBean.getPier_name());
        tv_num.setText(promotionBean.getRemain_amount());

        // "0" shows the unfavorite image with a transparent filter, and "1" shows the favorite
        // image tinted with the theme color. Any other value leaves the icon as it was.
        if(promotionBean.getIsFavorate().equals("0")){//未收藏0，已收藏1
            btn_favorite.setBackgroundResource(R.mipmap.btn_unfavorite);
            btn_favorite.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
        }else if(promotionBean.getIsFavorate().equals("1")){
            btn_favorite.setBackgroundResource(R.mipmap.btn_favorite);
            btn_favorite.setColorFilter(ContextCompat.getColor(this,R.color.theme));
        }
    }

    /**
     * Dispatches on the clicked view's id. The buy and favorite cases both send the user to
     * LoginActivity while the stored identification id equals Constant.DE_USER.
     */
    public void onclick(View view){
        switch (view.getId()){
            case R.id.btn_phone:
                // ACTION_DIAL opens the dialer with Constant.PHONE filled in but does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + Constant.PHONE);
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.btn_buy:
                if (ShareSimpleGet.getIdentification_id(PromotionActivity.this).equals(Constant.DE_USER)){
                    Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, LoginActivity.class));
                }else if(promotionBean != null){
                    new IsBlackListTask().execute("https://203.0.113.10/app/1/background1/server/api/customerStatus.php");
                }
                break;
            case R.id.btn_favorite:
                if (ShareSimpleGet.getIdentification_id(PromotionActivity.this).equals(Constant.DE_USER)){
                    Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, LoginActivity.class));
                }else{
                    if(promotionBean != null) {
                        String promotion_id = promotionBean.getPromotion_id();
                        // The current flag picks the endpoint: "0" posts to collectAdd and "1"
                        // posts to collectCancel, both with the same promotion id as the second
                        // parameter.
                        if (promotionBean.getIsFavorate().equals("0")) {
                            new FavoriteTask().execute("https://203.0.113.10/app/1/background1/server/api/collectAdd.php", promotion_id);
                        } else if (promotionBean.getIsFavorate().equals("1")) {
                            new FavoriteTask().execute("https://203.0.113.10/app/1/background1/server/api/collectCancel.php", promotion_id);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Fetches the promotion detail for promotion_id. On success it replaces promotionBean and
     * redraws every field through setData.
     */
    class GetPromotionInfoTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActivityTool.showLoading(PromotionActivity.this, R.layout.loading_multi);
            AsynTaskIsNet.isNetworkAvailable(PromotionActivity.this, this);// 检测网络通不通
        }

        @Override
        protected String doInBackground(String... params) {
            // The request carries two fields: the stored identification id and the promotion id
            // read from the intent.
            Map<String, String> map = new HashMap<>();
            map.put("identification_id", ShareSimpleGet.getIdentification_id(PromotionActivity.this));
            map.put("promotion_id", promotion_id);
            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty reply skips parsing entirely, so the screen keeps whatever it last
            // showed and only the loading view is closed.
            if (result != null && !result.equals("")) {
                PromotionJson promotionJson = new PromotionJson(result);
                BaseBean bean = (BaseBean) promotionJson.getJson();
                // Only Constant.NET_OK fills the screen. Errcode 1 shows the message and then
                // calls AlreadyOut.allIsOut, and any other code only shows the message.
                if (bean.getErrcode() == Constant.NET_OK) {
                    promotionBean = (PromotionBean) bean.getData();
                    setData();
                } else if (bean.getErrcode() == 1) {
                    Toast.makeText(PromotionActivity.this, bean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    AlreadyOut.allIsOut(PromotionActivity.this);
                } else {
                    Toast.makeText(PromotionActivity.this, bean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
            // Runs after every branch, including the empty-reply case, so the loading view from
            // onPreExecute is always closed.
            ActivityTool.dismiss(PromotionActivity.this);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ActivityTool.dismiss(PromotionActivity.this);
        }
    }


    /**
     * Checks the customer's status before ordering. It opens Promotion2Activity unless the status
     * id is "1".
     */
    class IsBlackListTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActivityTool.showLoading(PromotionActivity.this, R.layout.loading_multi);
            AsynTaskIsNet.isNetworkAvailable(PromotionActivity.this, this);// 检测网络通不通
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            // Sends only the identification id, so the reply describes the customer and not this
            // promotion.
            map.put("identification_id", ShareSimpleGet.getIdentification_id(PromotionActivity.this));

            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && !result.equals("")) {
                CustomerStatusJson customerStatusJson = new CustomerStatusJson(result);
                BaseBean bean = (BaseBean) customerStatusJson.getJson();
                if (bean.getErrcode() == Constant.NET_OK) {
                    CustomerStatusBean data = (CustomerStatusBean) bean.getData();
                    // Status "1" blocks the order with a toast. Every other status value continues
                    // to the order screen.
                    if (data.getCustomer_status_id().equals("1")) {
                        Toast.makeText(PromotionActivity.this, "您当前为黑名单用户，无法下单！", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(PromotionActivity.this, Promotion2Activity.class);
                        // This id comes from the "user" SharedPreferences under
                        // "identification_id", with "" when that key is missing, and not from
                        // ShareSimpleGet.
                        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);

                        Map<String, String> map = new HashMap<>();
                        map.put("identification_id", sharedPreferences.getString("identification_id",""));
                        map.put("order_type", "1");
                        map.put("promotion_id", promotionBean.getPromotion_id());

                        Bundle bundle = new Bundle();
                        // Copies each map entry into a Bundle of strings. For promotion id "42"
                        // the extra "map" holds identification_id, order_type "1" and promotion_id
                        // "42".
                        for (String key : map.keySet()) {
                            bundle.putString(key, map.get(key));
                        }
                        intent.putExtra("map", bundle);
                        startActivity(intent);
                    }
                } else if (bean.getErrcode() == 1) {
                    Toast.makeText(PromotionActivity.this, bean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    AlreadyOut.allIsOut(PromotionActivity.this);
                } else {
                    Toast.makeText(PromotionActivity.this, bean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
            ActivityTool.dismiss(PromotionActivity.this);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancellation skips onPostExecute, so the loading view is closed here.
            ActivityTool.dismiss(PromotionActivity.this);
        }
    }


    /**
     * params[0] is the add or cancel endpoint and params[1] is the promotion id. The caller picks
     * the endpoint from the current favorite flag.
     */
    class FavoriteTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActivityTool.showLoading(PromotionActivity.this, R.layout.loading_multi);
            AsynTaskIsNet.isNetworkAvailable(PromotionActivity.this, this);// 检测网络通不通
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            map.put("identification_id", ShareSimpleGet.getIdentification_id(PromotionActivity.this));
            map.put("promotion_id",params[1]);

            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null && !result.equals("")) {
                BaseJson baseJson = new BaseJson(result);
                BaseBean bean = baseJson.getBean();
                if (bean.getErrcode() == Constant.NET_OK) {
                    // On success the flag is flipped locally rather than refetched. For example,
                    // "0" becomes "1" and shows the tinted favorite icon, and the icon and toast
                    // follow the new state.
                    if(promotionBean.getIsFavorate().equals("0")){//未收藏0，已收藏1
                        promotionBean.setIsFavorate("1");
                        btn_favorite.setBackgroundResource(R.mipmap.btn_favorite);
                        btn_favorite.setColorFilter(ContextCompat.getColor(PromotionActivity.this, R.color.theme));
                        Toast.makeText(PromotionActivity.this, "收藏成功",Toast.LENGTH_SHORT).show();
                    }else if(promotionBean.getIsFavorate().equals("1")){
                        promotionBean.setIsFavorate("0");
                        btn_favorite.setBackgroundResource(R.mipmap.btn_unfavorite);
                        btn_favorite.setColorFilter(ContextCompat.getColor(PromotionActivity.this, android.R.color.transparent));
                        Toast.makeText(PromotionActivity.this, "取消收藏成功",Toast.LENGTH_SHORT).show();
                    }
                    // Tells the calling activity through RESULT_OK and isChange "0" that a
                    // favorite changed. Later toggles keep that result even if they restore the
                    // original state.
                    if(changeIntent == null){
                        changeIntent = new Intent();
                        changeIntent.putExtra("isChange", "0");
                        setResult(RESULT_OK, changeIntent);
                    }
                    ActivityTool.dismiss(PromotionActivity.this);
                } else if (bean.getErrcode() == 1) {
                    Toast.makeText(PromotionActivity.this, bean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    AlreadyOut.allIsOut(PromotionActivity.this);
                } else {
                    Toast.makeText(PromotionActivity.this, bean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    ActivityTool.dismiss(PromotionActivity.this);
                }

            } else {
                // A null or empty reply leaves the favorite flag and icon unchanged and only
                // closes the loading view.
                ActivityTool.dismiss(PromotionActivity.this);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ActivityTool.dismiss(PromotionActivity.this);
        }
    }
}
