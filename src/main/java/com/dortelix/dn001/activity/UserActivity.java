/*
 * Shows the customer's name, pier and phone from a CustomerBean passed in the launching intent,
 * and lets the user change the pier, password or phone. Each change opens another screen with
 * startActivityForResult. onActivityResult copies the returned value into the activity's fields
 * and starts an AsyncTask that posts those fields to the server. The tasks share the fields
 * pier_id, pier_name, customer_phone, password and change_id with the activity, so a field must be
 * set before its task is executed. After a successful info update, the new pier is saved to the
 * "user" preferences and the caller is given a result.
 */
package com.dortelix.dn001.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dortelix.dn001.R;
import com.dortelix.dn001.base.BaseActivity;
import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.CertificateBean;
import com.dortelix.dn001.bean.CustomerBean;
import com.dortelix.dn001.constant.Constant;
import com.dortelix.dn001.json.BaseJson;
import com.dortelix.dn001.json.CertificateJson;
import com.dortelix.dn001.tools.AlreadyOut;
import com.dortelix.dn001.tools.AsynTaskIsNet;
import com.dortelix.dn001.tools.NetTools;
import com.dortelix.dn001.tools.ShareSimpleGet;
import com.dortelix.dn001.tools.loading.ActivityTool;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

public class UserActivity extends BaseActivity {
    private CustomerBean userBean;
    /**
     * Stays null until the first successful info update, so the null check there calls setResult
     * only once per activity instance.
     */
    private Intent changeIntent = null;
    private TextView tv_name,tv_pier,tv_customer_phone;
    private SharedPreferences preferences;
    /**
     * These start from userBean, are overwritten by onActivityResult, and are read by the tasks'
     * doInBackground on a worker thread. change_id is "1" for a pier change and "2" for a phone
     * change.
     */
    private String pier_id,change_id,customer_phone,password;
    private String pier_name;
    private CertificateBean certificateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        initToolBar("我的信息");
        // Order matters: initData must fill userBean before setData reads it, and initView must
        // find the text views before setData writes to them.
        initData();
        initView();
        setData();
    }

    private void initData() {
        // The same "user" preferences file is written by UpdateInfoTask after a successful info
        // update.
        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        // The launcher must put a CustomerBean under "user". If the extra is absent, userBean is
        // null and the next line throws.
        userBean = (CustomerBean) intent.getSerializableExtra("user");
        pier_id = userBean.getPier_id();
        pier_name = userBean.getPier_name();
        customer_phone = userBean.getCustomer_phone();
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_pier = (TextView) findViewById(R.id.tv_pier);
        tv_customer_phone = (TextView) findViewById(R.id.tv_customer_phone);
    }

    private void setData() {
        tv_name.setText(userBean.getCustomer_name());
        tv_pier.setText(userBean.getPier_name());
        tv_customer_phone.setText(userBean.getCustomer_phone());
    }

    private void showCertificate() {
    }

    /**
     * The request codes 0, 1 and 2 used here are the keys onActivityResult switches on. Other view
     * ids do nothing.
     */
    public void onclick(View view){
        Intent intent ;
        switch (view.getId()){
            case R.id.ll_pier:
                intent = new Intent();
                intent.setClass(UserActivity.this, SelectPierActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.ll_pw:
                intent = new Intent();
                intent.setClass(UserActivity.this, ChangePwActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_customer_phone:
                intent = new Intent();
                intent.setClass(UserActivity.this, ChangePhoneActivity.class);
                startActivityForResult(intent, 2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled screen or a result without data changes nothing and starts no request.
        if(resultCode == RESULT_OK && data != null){
            switch (requestCode){
                case 0:
                    // The pier id arrives as an int and is kept as a string for the form. For
                    // example, extra 7 gives "7", and a missing extra gives "1".
                    pier_id = data.getIntExtra("pier_id", 1) + "";
                    pier_name = data.getStringExtra("pier_name");
                    change_id = "1";
                    new UpdateInfoTask().execute("https://203.0.113.10/app/1/background1/server/api/changeUserInfo.php");
                    break;
                case 1:
                    password = data.getStringExtra("pass_word");
                    new UpdatePwTask().execute("https://203.0.113.10/app/1/background1/server/api/changePwd.php");
                    break;
                case 2:
                    customer_phone = data.getStringExtra("customer_phone");
                    // UpdateInfoTask always sends both pier_id and customer_phone, so the field
                    // not being changed goes out with its current value from initData or an
                    // earlier change.
                    change_id = "2";
                    new UpdateInfoTask().execute("https://203.0.113.10/app/1/background1/server/api/changeUserInfo.php");
                    break;
            }
        }
    }

    class GetCertificateTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActivityTool.showLoading(UserActivity.this, R.layout.item_promotion);
            // The boolean result is ignored here. onCancelled also dismisses the loading view, so
            // it is cleared whether the task ends in onPostExecute or onCancelled.
            AsynTaskIsNet.isNetworkAvailable(UserActivity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("identification_id", ShareSimpleGet.getIdentification_id(UserActivity.this));
            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null or empty response skips parsing but still reaches the dismiss call below.
            if (s != null && !s.equals("")) {
                CertificateJson json = new CertificateJson(s);
                BaseBean baseBean = (BaseBean) json.getJson();
                // On NET_OK the returned CertificateBean is kept in the field before
                // showCertificate runs. Errcode 1 shows the message and then calls
                // AlreadyOut.allIsOut. Any other code only shows the message.
                if (baseBean.getErrcode() == Constant.NET_OK) {
                    certificateBean = (CertificateBean) baseBean.getData();
                    showCertificate();
                } else if(baseBean.getErrcode() == 1){
                    Toast.makeText(UserActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    AlreadyOut.allIsOut(UserActivity.this);
                }else{
                    Toast.makeText(UserActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
            ActivityTool.dismiss(UserActivity.this);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ActivityTool.dismiss(UserActivity.this);
        }
    }

    class UpdatePwTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActivityTool.showLoading(UserActivity.this, R.layout.loading_multi);
            AsynTaskIsNet.isNetworkAvailable(UserActivity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("identification_id", ShareSimpleGet.getIdentification_id(UserActivity.this));
            // password is read on the worker thread. onActivityResult sets it before execute, so
            // this sends the value returned by ChangePwActivity.
            map.put("password", password );
            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && !s.equals("")) {
                BaseJson json = new BaseJson(s);
                BaseBean baseBean = json.getBean();
                // Every branch shows the server's errmsg, and only errcode 1 also calls
                // AlreadyOut.allIsOut.
                if (baseBean.getErrcode() == Constant.NET_OK) {
                    Toast.makeText(UserActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                } else if(baseBean.getErrcode() == 1){
                    Toast.makeText(UserActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    AlreadyOut.allIsOut(UserActivity.this);
                }else{
                    Toast.makeText(UserActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
            ActivityTool.dismiss(UserActivity.this);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ActivityTool.dismiss(UserActivity.this);
        }
    }

    class UpdateInfoTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActivityTool.showLoading(UserActivity.this, R.layout.loading_multi);
            // This task has no onCancelled override, so it dismisses the loading view itself when
            // the network check returns false.
            if (!AsynTaskIsNet.isNetworkAvailable(UserActivity.this, this)) {
                ActivityTool.dismiss(UserActivity.this);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("identification_id", ShareSimpleGet.getIdentification_id(UserActivity.this));
            map.put("change_id", change_id);
            map.put("pier_id", pier_id);
            map.put("customer_phone", customer_phone );
            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && !s.equals("")) {
                BaseJson json = new BaseJson(s);
                BaseBean baseBean = json.getBean();
                if(baseBean.getErrcode() == Constant.NET_OK){
                    // Both labels are refreshed even though only one field changed. The other
                    // label gets its unchanged value back.
                    tv_pier.setText(pier_name);
                    tv_customer_phone.setText(customer_phone);
                    // Only pier_id and pier_name are persisted. commit writes synchronously on the
                    // main thread.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("pier_id", pier_id);
                    editor.putString("pier_name", pier_name);
                    editor.commit();
                    PushAgent mPushAgent = PushAgent.getInstance(UserActivity.this);
                    try {
                        // Adds the new pier id as a push tag for this device. Any exception is
                        // printed and ignored so the success toast and result still follow.
                        mPushAgent.getTagManager().add(pier_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(UserActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    // The result intent carries isChange "0" for the caller. Later successes keep
                    // the result already set.
                    if (changeIntent == null){
                        changeIntent = new Intent();
                        changeIntent.putExtra("isChange", "0");
                        setResult(RESULT_OK, changeIntent);
                    }
                }else{
                    Toast.makeText(UserActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
            ActivityTool.dismiss(UserActivity.this);
        }

    }
}
