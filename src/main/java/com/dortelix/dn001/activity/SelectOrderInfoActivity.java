/*
 * Shows one list of order attribute choices, selected by the order_info extra, and returns the
 * entry the user taps. initData sets the toolbar title and fills dataset, either from the current
 * year (case 1) or from a string array (the other cases). initView then binds dataset to the list.
 * The result is the entry's text plus its 1-based position.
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

import java.util.Calendar;

public class SelectOrderInfoActivity extends BaseActivity {
    private ListView listView;

    private String[] dataset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_order_info);

        // If the extra is missing it falls back to 1, which gives the year list.
        int order_info = getIntent().getIntExtra("order_info", 1);
        initData(order_info);

        initView();
    }

    private void initData(int order_info) {
        switch (order_info) {
            case 1://年份选择
                initToolBar("年份选择");
                // Lists the three most recent years, newest first. If the current year is Y, the
                // rows are Y, Y-1 and Y-2.
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                dataset = new String[3];
                dataset[0] = year + "";
                dataset[1] = (year - 1) + "";
                dataset[2] = (year - 2) + "";
                break;
            case 2://包装类型选择
                initToolBar("包装类型选择");
                dataset = getResources().getStringArray(R.array.order_info_package_type);
                break;
            case 3://等级
                initToolBar("等级选择");
                dataset = getResources().getStringArray(R.array.order_info_level);
                break;
            case 4://杂质
                initToolBar("杂质选择");
                dataset = getResources().getStringArray(R.array.order_info_impurity);
                break;
            case 5://色泽气味
                initToolBar("色泽气味选择");
                dataset = getResources().getStringArray(R.array.order_info_smell_color);
                break;
            case 6://容重
                initToolBar("容重选择");
                // The caller passes the level as a string from "1" to "6", and that level picks
                // the volume-weight array. Any other value leaves dataset unset.
                String string_level = getIntent().getStringExtra("level");
                if (string_level.equals("1")) {
                    dataset = getResources().getStringArray(R.array.order_info_volume_weight1);
                } else if (string_level.equals("2")) {
                    dataset = getResources().getStringArray(R.array.order_info_volume_weight2);
                } else if (string_level.equals("3")) {
                    dataset = getResources().getStringArray(R.array.order_info_volume_weight3);
                } else if (string_level.equals("4")) {
                    dataset = getResources().getStringArray(R.array.order_info_volume_weight4);
                } else if (string_level.equals("5")) {
                    dataset = getResources().getStringArray(R.array.order_info_volume_weight5);
                } else if (string_level.equals("6")) {
                    dataset = getResources().getStringArray(R.array.order_info_volume_weight6);
                }
                break;
            case 7://水分
                initToolBar("水分选择");
                dataset = getResources().getStringArray(R.array.order_info_fluids);
                break;
            case 8://不完善粒
                initToolBar("不完善粒选择");
                dataset = getResources().getStringArray(R.array.order_info_unsound_grain_all);
                break;
            case 9://霉变
                initToolBar("霉变选择");
                dataset = getResources().getStringArray(R.array.order_info_unsound_grain_ill);
                break;
        }
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);

        // dataset must already be filled by initData, which is why onCreate calls initData before
        // initView.
        SingleAdapter adapter = new SingleAdapter(SelectOrderInfoActivity.this, dataset);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("name", dataset[position]);//类型名称
                // The position is 1-based, so tapping the first row returns 1.
                intent.putExtra("position", position + 1);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
