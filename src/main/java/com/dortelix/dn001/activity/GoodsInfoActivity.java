/*
 * Displays the fixed details of one order's goods, taken from an OrderBean passed in the
 * "orderBean" serializable extra. onCreate calls initData and initView before setData, because
 * setData reads both the bean and the looked-up TextViews.
 */
package com.dortelix.dn001.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dortelix.dn001.R;
import com.dortelix.dn001.base.BaseActivity;
import com.dortelix.dn001.bean.OrderBean;

public class GoodsInfoActivity extends BaseActivity {
    private OrderBean orderBean;
    private TextView tv_goods, tv_goods_from, tv_year, tv_package_type, tv_level, tv_impurity, tv_smell_color, tv_volume_weight, tv_fluids, tv_unsound_grain_all, tv_unsound_grain_ill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_info);
        initToolBar("商品详情");

        initData();
        initView();
        setData();
    }

    private void initData() {
        // The caller must put an OrderBean under "orderBean". Without it this field stays null and
        // setData fails on its first getter.
        orderBean = (OrderBean) getIntent().getSerializableExtra("orderBean");
    }

    private void initView() {
        tv_goods = (TextView) findViewById(R.id.tv_goods);
        tv_goods_from = (TextView) findViewById(R.id.tv_goods_from);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_package_type = (TextView) findViewById(R.id.tv_package_type);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_impurity = (TextView) findViewById(R.id.tv_impurity);
        tv_smell_color = (TextView) findViewById(R.id.tv_smell_color);
        tv_volume_weight = (TextView) findViewById(R.id.tv_volume_weight);
        tv_fluids = (TextView) findViewById(R.id.tv_fluids);
        tv_unsound_grain_all = (TextView) findViewById(R.id.tv_unsound_grain_all);
        tv_unsound_grain_ill = (TextView) findViewById(R.id.tv_unsound_grain_ill);
    }

    private void setData() {
        tv_goods.setText(orderBean.getProduct_type_name());
        tv_goods_from.setText(orderBean.getProduct_address());
        tv_year.setText(orderBean.getProduct_year());
        tv_package_type.setText(orderBean.getPackage_type());
        tv_level.setText(orderBean.getProduct_level_name());
        // The six numbered quality getters fill the quality rows in order, from quality1 into
        // tv_impurity through quality6 into tv_unsound_grain_ill.
        tv_impurity.setText(orderBean.getQuality1());
        tv_smell_color.setText(orderBean.getQuality2());
        tv_volume_weight.setText(orderBean.getQuality3());
        tv_fluids.setText(orderBean.getQuality4());
        tv_unsound_grain_all.setText(orderBean.getQuality5());
        tv_unsound_grain_ill.setText(orderBean.getQuality6());
    }
}
