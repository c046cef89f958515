/*
 * Lets the user edit the promotion filter, an inclusive price range plus an optional pier, and
 * returns it to the caller as RESULT_OK extras. initData pre-fills the fields from the caller's
 * extras, or offers the stored pier from ShareSimpleGet when the caller sent none. The radio group
 * decides whether a pier applies; a pier picked in SelectPierActivity comes back through
 * onActivityResult, and the sure button packs price1, price2, pier_name and pier_id into the
 * result.
 */
package com.dortelix.dn001.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortelix.dn001.R;
import com.dortelix.dn001.base.BaseActivity;
import com.dortelix.dn001.constant.Constant;
import com.dortelix.dn001.tools.ShareSimpleGet;

public class PromotionScreenedActivity extends BaseActivity {

    /**
     * Values returned on confirm; pier_name is cleared whenever rb_pier1 becomes checked.
     */
    private String price1;
    private String price2;
    private String pier_name;
    private String pier_id;

    private EditText et_price1;
    private EditText et_price2;
    private RadioGroup radioGroup;
    private RadioButton rb_pier1;
    private RadioButton rb_pier2;
    private TextView tv_pier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_screened);
        initToolBar("促销筛选");
        initView();
        initData();
    }

    private void initView() {
        et_price1 = (EditText) findViewById(R.id.et_price1);
        et_price2 = (EditText) findViewById(R.id.et_price2);
        tv_pier = (TextView) findViewById(R.id.tv_pier);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        rb_pier1 = (RadioButton) findViewById(R.id.rb_pier1);
        rb_pier2 = (RadioButton) findViewById(R.id.rb_pier2);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rb_pier1 means no pier filter; rb_pier2 takes its own label as the pier name.
                switch (checkedId) {
                    case R.id.rb_pier1:
                        tv_pier.setText(rb_pier1.getText());
                        pier_name = "";
                        break;
                    case R.id.rb_pier2:
                        tv_pier.setText(rb_pier2.getText());
                        pier_name = rb_pier2.getText().toString();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    private void initData() {
        // The caller must send the pier_name, price1 and price2 extras, because each is
        // dereferenced here.
        if (!getIntent().getStringExtra("pier_name").equals("")) {
            pier_id = getIntent().getStringExtra("pier_id");
            pier_name = getIntent().getStringExtra("pier_name");
            rb_pier2.setText(pier_name);
            rb_pier2.setChecked(true);
        } else {
            // With no pier from the caller, the stored pier is offered but left unchecked, so it
            // only applies if the user selects it. The default value makes the button unclickable.
            if (!ShareSimpleGet.getPier_id(this).equals(Constant.DE_PIER)) {
                pier_id = ShareSimpleGet.getPier_id(this);
                pier_name = ShareSimpleGet.getPier_name(this);
                rb_pier2.setText(pier_name);
                rb_pier2.setClickable(true);
            } else {
                rb_pier2.setClickable(false);
            }
        }
        if (!getIntent().getStringExtra("price1").equals("")) {
            et_price1.setText(getIntent().getStringExtra("price1"));
        }
        if (!getIntent().getStringExtra("price2").equals("")) {
            et_price2.setText(getIntent().getStringExtra("price2"));
        }
    }

    private void setData() {
        rb_pier2.setText(pier_name);
        if (rb_pier2.isChecked()) {
            tv_pier.setText(pier_name);
        }
    }

    /**
     * btn_cancel resets the fields without finishing, so the cleared filter is only returned once
     * btn_sure is pressed.
     */
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.btn_pier:
                Intent intent = new Intent();
                intent.setClass(this, SelectPierActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_cancel:
                price1 = "";
                price2 = "";
                rb_pier1.setChecked(true);
                et_price1.setText("");
                et_price2.setText("");
                break;
            case R.id.btn_sure:
                price1 = et_price1.getText().toString();
                price2 = et_price2.getText().toString();
                // An unchecked pier button drops both pier values, so the list shows every pier.
                if (!rb_pier2.isChecked()) {
                    pier_name = "";
                    pier_id = "";
                }
                Intent intent2 = new Intent();
                intent2.putExtra("pier_name", pier_name);
                intent2.putExtra("pier_id", pier_id);
                intent2.putExtra("price1", price1);
                intent2.putExtra("price2", price2);
                setResult(RESULT_OK, intent2);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 0:
                    rb_pier2.setClickable(true);
                    rb_pier2.setChecked(true);
                    // The pier id arrives as an int and is stored as a string, so 7 becomes "7"; a
                    // missing extra yields "1".
                    pier_id = data.getIntExtra("pier_id", 1) + "";
                    pier_name = data.getStringExtra("pier_name");
                    setData();
                    break;
                default:
                    break;
            }
        }
    }

}
