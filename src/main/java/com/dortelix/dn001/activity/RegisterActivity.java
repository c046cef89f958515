/*
 * Collects the sign-up fields, checks them locally, and posts them on a background task together
 * with the device id and the push registration id. The pier cannot be typed in: onclick opens
 * SelectPierActivity with request code 0, and onActivityResult stores the chosen id in pier_id and
 * shows the pier's name. register1 copies the field texts into String fields before starting
 * Register1Task, which reads them off the main thread. On success the returned identity and pier
 * are saved to the "user" preferences, every tracked activity is finished, and MainActivity and
 * then Register2Activity are started.
 */
package com.dortelix.dn001.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dortelix.dn001.R;
import com.dortelix.dn001.base.BaseActivity;
import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.RegisterBean;
import com.dortelix.dn001.constant.Constant;
import com.dortelix.dn001.json.RegisterJson;
import com.dortelix.dn001.tools.AsynTaskIsNet;
import com.dortelix.dn001.tools.NetTools;
import com.dortelix.dn001.tools.loading.ActivityTool;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterActivity extends BaseActivity {
    private EditText et_user;
    private EditText et_password1;
    private EditText et_password2;
    private EditText et_customer_phone;
    private EditText et_pier;

    /**
     * Snapshots of the inputs taken by register1, read by Register1Task instead of the views.
     * pier_id stays empty until a pier is picked, and while it is empty the form cannot be
     * submitted.
     */
    private String user = "";
    private String password1 = "";
    private String password2 = "";
    private String customer_phone = "";
    private String pier_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initToolBar("注册（第一步）");

        initView();
    }


    private void initView() {
        et_user = (EditText) findViewById(R.id.et_user);
        et_password1 = (EditText) findViewById(R.id.et_password1);
        et_password2 = (EditText) findViewById(R.id.et_password2);
        et_customer_phone = (EditText) findViewById(R.id.et_customer_phone);
        et_pier = (EditText) findViewById(R.id.et_pier);
        // Disabled and not focusable, so the pier can only come from the picker result and the
        // shown name always matches pier_id.
        et_pier.setEnabled(false);
        et_pier.setFocusable(false);
    }

    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                register1();
                break;
            case R.id.btn_pier:
                Intent intent2 = new Intent();
                intent2.setClass(RegisterActivity.this, SelectPierActivity.class);
                // Request code 0 must match the case handled in onActivityResult.
                startActivityForResult(intent2, 0);
                break;
        }
    }

    /**
     * The checks run in a fixed order and only the first failing field gets an error. For example,
     * an empty user name hides a password mismatch until the name is filled in. The second
     * password must be non-empty and equal to the first.
     */
    private void register1() {
        user = et_user.getText().toString();
        password1 = et_password1.getText().toString();
        password2 = et_password2.getText().toString();
        customer_phone = et_customer_phone.getText().toString();

        et_user.clearFocus();
        et_password1.clearFocus();
        et_password2.clearFocus();
        et_customer_phone.clearFocus();
        et_pier.clearFocus();

        if (user.equals("")) {
            et_user.setError("用户名不允许为空！");
        } else if (password1.equals("")) {
            et_password1.setError("密码不允许为空！");
        } else if (password2.equals("") || !password1.equals(password2)) {
            et_password2.setError("两次密码不一致！");
        } else if (customer_phone.equals("")) {
            et_customer_phone.setError("用户手机号不允许为空！");
        } else if (pier_id.equals("")) {
            et_pier.setError("码头不允许为空！");
        } else {
            new Register1Task().execute("https://203.0.113.10/shop/1/background1/server/api/user.php");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 0:
                    // If the pier_id extra is missing it falls back to 1, giving "1". The id is
                    // kept as a string because it is posted as a form field and also used as a
                    // push tag.
                    pier_id = "" + data.getIntExtra("pier_id", 1);
                    et_pier.setText(data.getStringExtra("pier_name"));
                    break;
            }
        }
    }

    class Register1Task extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActivityTool.showLoading(RegisterActivity.this, R.layout.loading_multi);
            // The task itself is passed to the network check; onCancelled below removes the
            // loading overlay if the task is cancelled.
            AsynTaskIsNet.isNetworkAvailable(RegisterActivity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            // These are the form fields for the post. certificate is sent empty and
            // customerCompany_id is sent as "0".
            Map<String, String> map = new HashMap<>();
            TelephonyManager tm = (TelephonyManager) RegisterActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();//获取设备唯一标识
            map.put("device_id", deviceId);
            map.put("username", user);
            map.put("password", password1);
            map.put("customer_phone", customer_phone);
            map.put("pier_id", pier_id);
            map.put("certificate", "");
            map.put("customerCompany_id", "0");
            PushAgent mPushAgent = PushAgent.getInstance(RegisterActivity.this);
            // Poll until the push registration id is available
            String device_token = UmengRegistrar.getRegistrationId(RegisterActivity.this);
            // The post is not sent until this returns a non-empty id, so the loading overlay stays
            // up while it waits.
            while (device_token.equals("")) {
                device_token = UmengRegistrar.getRegistrationId(RegisterActivity.this);
            }
            map.put("device_token", device_token);
            try {
                // Tags the device with the picked pier before posting. A failure here is only
                // logged, so the post still goes ahead.
                mPushAgent.getTagManager().add(pier_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The raw response goes to onPostExecute. A null or empty result skips parsing and
            // only removes the overlay.
            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && !s.equals("")) {
                BaseBean baseBean = (BaseBean) new RegisterJson(s).getJson();
                RegisterBean registerBean = (RegisterBean) baseBean.getData();
                if (baseBean.getErrcode() == Constant.NET_OK) {
                    SharedPreferences sharedPreferences = RegisterActivity.this.getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("identification_id", registerBean.getIdentification_id());//识别号
                    editor.putString("pier_id", registerBean.getPier_id());//码头id
                    editor.putString("pier_name", registerBean.getPier_name());//码头
                    editor.putString("username", user);//用户名
                    // commit writes synchronously, so the values are stored before the activity
                    // stack is replaced below.
                    editor.commit();
                    PushAgent mPushAgent = PushAgent.getInstance(RegisterActivity.this);
                    try {
                        // Tags the device again, this time with the pier id returned by the
                        // server.
                        mPushAgent.getTagManager().add(registerBean.getPier_id());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Finishing and clearing the application's activity list drops the whole back
                    // stack. The two new screens are started only when that list exists.
                    List<Activity> mList = application.getActivityList();
                    if (mList != null) {
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).finish();
                        }
                        mList.clear();

                        Intent intent1 = new Intent(RegisterActivity.this, MainActivity.class);
                        startActivity(intent1);
                        // Started after MainActivity so that Register2Activity sits on top of it.
                        Intent intent2 = new Intent(RegisterActivity.this, Register2Activity.class);
                        startActivity(intent2);
                    }
                } else {
                    // A server-side failure shows the server's message and leaves the form in
                    // place for another try.
                    Toast.makeText(RegisterActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
            // Runs on every response, success or not, so the overlay is always removed.
            ActivityTool.dismiss(RegisterActivity.this);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ActivityTool.dismiss(RegisterActivity.this);
        }
    }
}
