/*
 * Shows the bank names from the bank string array as a list and returns the tapped one to the
 * caller. The result carries the bank name and its row number, and then the activity finishes.
 */
package com.dortelix.dn001.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortelix.dn001.R;
import com.dortelix.dn001.adapter.SingleAdapter;
import com.dortelix.dn001.base.BaseActivity;

public class SelectBankActivity extends BaseActivity {
    private ListView listView;

    private String[] dataset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank);

        initToolBar("银行选择");

        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);

        dataset = getResources().getStringArray(R.array.bank);

        SingleAdapter adapter = new SingleAdapter(SelectBankActivity.this, dataset);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("bank_name", dataset[position]);//银行名称
                // The row number is 1-based, so the first bank returns 1 and the third returns 3.
                intent.putExtra("bank_position", position + 1);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
