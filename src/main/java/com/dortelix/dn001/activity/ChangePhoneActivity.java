/*
 * Collects a new phone number and hands it back to the calling screen. The value goes out as the
 * result under the customer_phone extra, and the screen closes.
 */
package com.dortelix.dn001.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dortelix.dn001.R;
import com.dortelix.dn001.base.BaseActivity;

public class ChangePhoneActivity extends BaseActivity {
    private EditText et_customer_phone;
    private String customer_phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        initToolBar("修改手机");
        initView();
    }
    private void initView(){
        et_customer_phone = (EditText)findViewById(R.id.et_customer_phone);
    }
    public void onclick(View view){
        switch(view.getId()){
            case R.id.btn_ok:
                customer_phone = et_customer_phone.getText().toString();
                // Focus is cleared so that the error set below shows on the field.
                et_customer_phone.clearFocus();
                // Only empty input is rejected; any other text is returned exactly as typed,
                // without format checks.
                if(customer_phone.equals("")){
                    et_customer_phone.setError("手机号码不允许为空！");
                }else{
                    // This screen does not store the number; the caller reads it from the result
                    // intent.
                    Intent intent = new Intent();
                    intent.putExtra("customer_phone",customer_phone);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
        }
    }
}
