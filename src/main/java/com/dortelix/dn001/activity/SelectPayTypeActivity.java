/*
 * Lets the user choose one of three delivery or payment options with radio buttons and returns the
 * choice as pay_type_id 1, 2 or 3. When the "isPersonal" flag in the "user" preferences is "1",
 * the first option is disabled. mPosition holds the current choice; 0 means nothing has been
 * chosen yet, and the screen will not return a result until something is.
 */
package com.dortelix.dn001.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dortelix.dn001.R;
import com.dortelix.dn001.base.BaseActivity;

public class SelectPayTypeActivity extends BaseActivity {
    private RadioGroup radioGroup;

    private RadioButton radioButton;
    private RadioButton radioButton2;
    private RadioButton radioButton3;

    private int mPosition = 0;
    private String isPersonal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pay_type);

        initToolBar("送货方式选择");

        initData();
        initView();
    }

    private void initData() {
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Defaults to an empty string when the flag was never stored, which leaves the first
        // option enabled.
        isPersonal = sharedPreferences.getString("isPersonal", "");
    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        radioButton = (RadioButton) findViewById(R.id.radioButton);

        if (isPersonal.equals("1")) {
            radioButton.setEnabled(false);
        } else {
            radioButton.setEnabled(true);
        }

        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        radioButton3 = (RadioButton) findViewById(R.id.radioButton3);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to 1, 2 or 3. A checked id that matches none of them
                // leaves the previous choice in place.
                if (checkedId == radioButton.getId()) {
                    mPosition = 1;
                } else if (checkedId == radioButton2.getId()) {
                    mPosition = 2;
                } else if (checkedId == radioButton3.getId()) {
                    mPosition = 3;
                }
            }
        });
    }

    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.btn_buy:
                // Until a button has been checked, the screen stays open and shows a hint.
                if (mPosition != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("pay_type_id", mPosition);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(this, "请选择付款方式", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
