/*
 * Collects the second registration step's company and legal-representative details, checks that
 * none is empty, and posts them with the stored identification_id to the userCompany endpoint. The
 * bank field cannot be typed into. Tapping btn_bank opens SelectBankActivity for a result, and
 * onActivityResult fills in the visible bank name and the bank field with the returned position.
 * On submit, register2 copies each EditText into a String field on the UI thread, and
 * Register2Task reads those fields in the background to build the POST form. A successful reply,
 * or the menu_pass menu item, finishes every activity in the application's list and opens
 * MainActivity.
 */
package com.dortelix.dn001.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dortelix.dn001.R;
import com.dortelix.dn001.base.BaseActivity;
import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.RegisterCompanyBean;
import com.dortelix.dn001.constant.Constant;
import com.dortelix.dn001.json.RegisterCompanyJson;
import com.dortelix.dn001.tools.AsynTaskIsNet;
import com.dortelix.dn001.tools.NetTools;
import com.dortelix.dn001.tools.loading.ActivityTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Register2Activity extends BaseActivity {
    /**
     * Input fields are bound once in initView, so onCreate must have run before onclick or
     * register2 touches them.
     */
    private EditText et_company_registId;
    private EditText et_name;
    private EditText et_address;
    private EditText et_phone;
    private EditText et_fax;
    private EditText et_bank;
    private EditText et_bank_info;
    private EditText et_bank_account;
    private EditText et_representative;
    private EditText et_representative_mobilephone;
    private EditText et_representative_phone;
    private EditText et_representative_id;

    /**
     * Snapshot of the form, refreshed by register2 on each submit and read by
     * Register2Task.doInBackground; every field starts as an empty string, so none is ever null.
     */
    private String company_registId = "";
    private String name = "";
    private String address = "";
    private String phone = "";
    private String fax = "";
    /**
     * Unlike the other fields, bank is never copied from et_bank; it holds the chosen bank's
     * position as text, set only in onActivityResult, so it stays empty until a bank is picked.
     */
    private String bank = "";
    private String bank_info = "";
    private String bank_account = "";
    private String representative = "";
    private String representative_mobilephone = "";
    private String representative_phone = "";
    private String representative_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        this.initToolBar("注册（第二步）");
        this.initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // 公司营业执照注册号
        this.et_company_registId = (EditText) this
                .findViewById(R.id.et_company_registId);
        // 公司法定名称
        this.et_name = (EditText) this.findViewById(R.id.et_name);
        // 公司地址
        this.et_address = (EditText) this.findViewById(R.id.et_address);
        // 公司电话
        this.et_phone = (EditText) this.findViewById(R.id.et_phone);
        // 公司传真
        this.et_fax = (EditText) this.findViewById(R.id.et_fax);
        // 开户行
        this.et_bank = (EditText) this.findViewById(R.id.et_bank);
        // Disabling the bank field and removing its focus stops the user typing a bank; its text
        // comes only from SelectBankActivity's result.
        this.et_bank.setEnabled(false);
        this.et_bank.setFocusable(false);
        // 开户行信息
        this.et_bank_info = (EditText) this.findViewById(R.id.et_bank_info);
        // 银行账号
        this.et_bank_account = (EditText) this.findViewById(R.id.et_bank_account);
        // 法定代表人
        this.et_representative = (EditText) this.findViewById(R.id.et_representative);
        // 法定代表人手机
        this.et_representative_mobilephone = (EditText) this
                .findViewById(R.id.et_representative_mobilephone);
        // 法定代表人电话
        this.et_representative_phone = (EditText) this
                .findViewById(R.id.et_representative_phone);
        // 法定代表人身份证号
        this.et_representative_id = (EditText) this
                .findViewById(R.id.et_representative_id);
    }

    /**
     * 点击事件
     */
    public void onclick(View view) {
        // Handles clicks from views wired to onclick; ids other than the two below are ignored.
        switch (view.getId()) {
            case R.id.btn_register:
                register2();
                break;
            case R.id.btn_bank:
                Intent intent = new Intent();
                intent.setClass(this, SelectBankActivity.class);
                // Request code 1 is the one onActivityResult matches to read the chosen bank.
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * 注册
     */
    private void register2() {
        // Copies every field except the bank into the snapshot fields, so the background task
        // sends exactly what was on screen at the moment of the tap.
        this.company_registId = this.et_company_registId.getText().toString();
        this.name = this.et_name.getText().toString();
        this.address = this.et_address.getText().toString();
        this.phone = this.et_phone.getText().toString();
        this.fax = this.et_fax.getText().toString();
        this.bank_info = this.et_bank_info.getText().toString();
        this.bank_account = this.et_bank_account.getText().toString();
        this.representative = this.et_representative.getText().toString();
        this.representative_mobilephone = this.et_representative_mobilephone
                .getText().toString();
        this.representative_phone = this.et_representative_phone.getText()
                .toString();
        this.representative_id = this.et_representative_id.getText().toString();

        // Focus is dropped from every field before validation; setError below then marks at most
        // one field.
        this.et_company_registId.clearFocus();
        this.et_name.clearFocus();
        this.et_address.clearFocus();
        this.et_phone.clearFocus();
        this.et_fax.clearFocus();
        this.et_bank.clearFocus();
        this.et_bank_info.clearFocus();
        this.et_bank_account.clearFocus();
        this.et_representative.clearFocus();
        this.et_representative_mobilephone.clearFocus();
        this.et_representative_phone.clearFocus();
        this.et_representative_id.clearFocus();

        // Fields are checked in form order and the chain stops at the first empty one, so one tap
        // shows only one error; for example, with both name and fax blank, only et_name gets an
        // error. Text made only of spaces is not equal to the empty string and passes.
        if (this.company_registId.equals("")) {
            this.et_company_registId.setError("公司营业执照注册号不允许为空！");
        } else if (this.name.equals("")) {
            this.et_name.setError("公司名称不允许为空！");
        } else if (this.address.equals("")) {
            this.et_address.setError("公司地址不允许为空！");
        } else if (this.phone.equals("")) {
            this.et_phone.setError("公司电话不允许为空！");
        } else if (this.fax.equals("")) {
            this.et_fax.setError("公司传真不允许为空！");
        } else if (this.bank.equals("")) {
            this.et_bank.setError("开户行不允许为空！");
        } else if (this.bank_info.equals("")) {
            this.et_bank_info.setError("开户行信息不允许为空！");
        } else if (this.bank_account.equals("")) {
            this.et_bank_account.setError("银行帐号不允许为空！");
        } else if (this.representative.equals("")) {
            this.et_representative.setError("法定代表人不允许为空！");
        } else if (this.representative_mobilephone.equals("")) {
            this.et_representative_mobilephone.setError("法定代表人手机不允许为空！");
        } else if (this.representative_phone.equals("")) {
            this.et_representative_phone.setError("法定代表人固定电话不允许为空！");
        } else if (this.representative_id.equals("")) {
            this.et_representative_id.setError("法定代表人身份证号不允许为空！");
        } else {
            // Reached only when all twelve values are non-empty; the task reads the fields
            // assigned just above.
            new Register2Task()
                    .execute("https://203.0.113.10/demo/1/background1/server/api/userCompany.php");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a result with no data is ignored, and any earlier bank choice is
        // kept.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    this.et_bank.setText(data.getStringExtra("bank_name"));
                    // Stores the position as text for the POST form: a returned position of 3
                    // becomes "3", and a missing extra falls back to 1, giving "1".
                    this.bank = data.getIntExtra("bank_position", 1) + "";
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.registerer2_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_pass:
                // Skips registration. Every tracked activity, this one included, is finished and
                // the list is emptied before MainActivity starts; if the application has no list,
                // nothing happens.
                List<Activity> activityList = application.getActivityList();
                if (activityList != null) {
                    for (int i = 0; i < activityList.size(); i++) {
                        activityList.get(i).finish();
                    }
                    activityList.clear();
                    Intent intent1 = new Intent(Register2Activity.this,
                            MainActivity.class);
                    startActivity(intent1);
                }
                break;
        }
        // The superclass result is returned even after menu_pass has been handled.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 注册业务
     */
    class Register2Task extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the loading_multi layout before the request; onPostExecute and onCancelled
            // both dismiss it.
            ActivityTool.showLoading(Register2Activity.this,
                    R.layout.loading_multi);
            // Hands this task to the network check; if the task is cancelled, onCancelled below
            // dismisses the loading view.
            AsynTaskIsNet.isNetworkAvailable(Register2Activity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread. identification_id comes from the private "user" preferences
            // and is sent as an empty string when absent.
            SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
            Map<String, String> args = new HashMap<String, String>();
            args.put("identification_id",
                    sp.getString("identification_id", ""));
            args.put("company_registId", company_registId);
            args.put("name", name);
            args.put("address", address);
            args.put("phone", phone);
            args.put("fax", fax);
            args.put("bank", bank);
            args.put("bank_info", bank_info);
            args.put("bank_account", bank_account);
            args.put("representative", representative);
            args.put("representative_mobilephone", representative_mobilephone);
            args.put("representative_phone", representative_phone);
            args.put("representative_id", representative_id);
            // Posts to the URL passed to execute; the reply text, which may be null or empty, goes
            // to onPostExecute.
            return NetTools.doPost(params[0], args);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty reply skips parsing and only dismisses the loading view below.
            if (result != null && !result.equals("")) {
                RegisterCompanyJson json = new RegisterCompanyJson(result);
                BaseBean<RegisterCompanyBean> bean = json.getJson();
                // On success, the same close-everything-and-open-MainActivity path as menu_pass
                // runs. Otherwise the server's errmsg is shown and the user stays on the form.
                if (bean.getErrcode() == Constant.NET_OK) {
                    List<Activity> activityList = application
                            .getActivityList();
                    if (activityList != null) {
                        for (int i = 0; i < activityList.size(); i++) {
                            activityList.get(i).finish();
                        }
                        activityList.clear();
                        Intent intent1 = new Intent(Register2Activity.this,
                                MainActivity.class);
                        startActivity(intent1);
                    }
                } else {
                    Toast.makeText(Register2Activity.this, bean.getErrmsg(),
                            Toast.LENGTH_SHORT).show();
                }
            }
            // Reached for every kind of reply, so the loading view is removed whether the request
            // succeeded or not.
            ActivityTool.dismiss(Register2Activity.this);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ActivityTool.dismiss(Register2Activity.this);
        }
    }
}
