/*
 * Logs a user in. onclick checks that both fields are non-empty and starts LoginTask. In the
 * background the task gathers the device id, username, password and push registration token and
 * posts them. On success it stores the returned identification id, pier id and pier name, plus the
 * username, in the "user" preferences, and adds the pier id as a push tag. onPostExecute then
 * finishes every activity in the application's list and opens MainActivity, or shows the server
 * message.
 */
package com.dortelix.dn001.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dortelix.dn001.R;
import com.dortelix.dn001.base.BaseActivity;
import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.LoginBean;
import com.dortelix.dn001.constant.Constant;
import com.dortelix.dn001.json.LoginJson;
import com.dortelix.dn001.tools.AsynTaskIsNet;
import com.dortelix.dn001.tools.NetTools;
import com.dortelix.dn001.tools.loading.ActivityTool;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    private EditText et_user, et_password;
    private String user, password;
    /**
     * Assigned in initView, which onCreate runs before any click can start LoginTask. LoginTask
     * writes the login result through it.
     */
    private SharedPreferences preferences;

    // ******************************** 友盟消息推送 ********************************
    private PushAgent mPushAgent;
    /**
     * Filled on the LoginTask background thread and sent with the login request.
     */
    private String device_token;

    // ******************************** 封装数据 ********************************
    private BaseBean baseBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initToolBar("用户登录");

        initView();
    }

    private void initView() {
        et_user = (EditText) findViewById(R.id.et_user);
        et_password = (EditText) findViewById(R.id.et_password);

        preferences = getSharedPreferences("user", MODE_PRIVATE);
        // Both fields are prefilled from the "user" preferences. On success this class writes back
        // only "username", so the password field keeps whatever is stored under "password".
        et_password.setText(preferences.getString("password", ""));
        et_user.setText(preferences.getString("username", ""));

        ((ImageView) findViewById(R.id.iv_user)).setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.theme));
        ((ImageView) findViewById(R.id.iv_password)).setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.theme));
    }

    /**
     * Public and takes a View, the signature android:onClick attributes need. It branches on the
     * clicked button's id.
     */
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.btn_login:
                user = et_user.getText().toString();
                password = et_password.getText().toString();

                et_user.clearFocus();
                et_password.clearFocus();

                // Only the first empty field gets an error. Values are not trimmed, so input made
                // only of spaces passes.
                if (user.equals("")) {
                    et_user.setError("用户名不允许为空！");
                } else if (password.equals("")) {
                    et_password.setError("密码不允许为空！");
                } else {
                    // 获取登录信息
                    new LoginTask().execute("https://203.0.113.10/app/1/background1/server/api/login.php");
                }
                break;
        }
    }

    class LoginTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 显示进度动画
            ActivityTool.showLoading(LoginActivity.this, R.layout.loading_multi);
            AsynTaskIsNet.isNetworkAvailable(LoginActivity.this, this);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            // 获取设备ID
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the phone-state permission and is sent as "device_id".
            String deviceId = tm.getDeviceId();
            map.put("device_id", deviceId);
            map.put("username", user);
            map.put("password", password);
            // 友盟消息推送
            mPushAgent = PushAgent.getInstance(LoginActivity.this);
            // The next loop polls the registration id until it is non-empty, so the post is sent
            // only once push registration has produced a token.
            device_token = UmengRegistrar.getRegistrationId(LoginActivity.this);
            // 等待推送注册完成
            while (device_token.equals("")) {
                device_token = UmengRegistrar.getRegistrationId(LoginActivity.this);
            }

            map.put("device_token", device_token);

            String output = NetTools.doPost(params[0], map);

            if (output != null && !output.equals("")) {
                // Kept in a field so that onPostExecute can show errmsg. It is set to null below
                // when there is no response at all.
                baseBean = (BaseBean) new LoginJson(output).getJson();

                if (baseBean.getErrcode() == Constant.NET_OK) {
                    LoginBean infoBean = (LoginBean) baseBean.getData();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("identification_id", infoBean.getIdentification_id());
                    editor.putString("pier_id", infoBean.getPier_id());
                    editor.putString("pier_name", infoBean.getPier_name());
                    editor.putString("username", user);
                    // commit writes synchronously, which is acceptable here because this runs on
                    // the background thread.
                    editor.commit();

                    // initPush catches its own exceptions. This outer catch also makes sure a
                    // tagging failure never turns a successful login into false.
                    try {
                        // 初始化推送标签
                        initPush(infoBean.getPier_id());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                } else {
                    return false;
                }
            } else {
                // Null here tells onPostExecute that there is no server message, so a network
                // failure only dismisses the loading layer.
                baseBean = null;
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            if (success) {
                // 注销之前页面
                List<Activity> list = application.getActivityList();
                // When the list is null, nothing is finished and MainActivity is not opened, and
                // only the loading layer is dismissed.
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).finish();
                    }
                    // Cleared after the loop so that the list no longer holds the finished
                    // activities.
                    list.clear();
                    // 跳转到首页面
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            } else if (baseBean != null) {
                // 提示消息
                Toast.makeText(LoginActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
            }

            // 显示内容
            ActivityTool.dismiss(LoginActivity.this);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ActivityTool.dismiss(LoginActivity.this);
        }
    }

    /***********
     * 友盟消息推送的业务逻辑
     *****************/
    // 初始化推送标签
    private void initPush(String pier_id) {
        try {
            // Adds the pier id as a push tag. The log line after the catch runs whether or not the
            // add succeeded.
            mPushAgent.getTagManager().add(pier_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("push", "device_token registered");
    }
}
