/*
 * Fetches the product types from the server and lets the user pick one, returning its name and id
 * to the caller. GetListTask sends the GET when the screen starts, on a pull-down, and from the
 * retry button of the empty view. Its onPostExecute turns the list into the dataset name array and
 * calls setData. productTypeListBean is shared by the task and the click listener, so a tap always
 * reads the list from the latest response.
 */
package com.dortelix.dn001.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dortelix.dn001.R;
import com.dortelix.dn001.adapter.SingleAdapter;
import com.dortelix.dn001.base.BaseActivity;
import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.ProductTypeListBean;
import com.dortelix.dn001.constant.Constant;
import com.dortelix.dn001.json.ProductTypeListJson;
import com.dortelix.dn001.tools.AsynTaskIsNet;
import com.dortelix.dn001.tools.NetTools;
import com.dortelix.dn001.tools.loading.ActivityTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class SelectGoodsActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private SingleAdapter adapter;

    private String[] dataset;
    private ProductTypeListBean productTypeListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_goods);

        initToolBar("农产品选择");
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        new GetListTask().execute("https://203.0.113.10/shop/1/background1/server/api/product_name.php");
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);

        // Only pull-down is enabled, which is why onPullUpToRefresh below is empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetListTask().execute("https://203.0.113.10/shop/1/background1/server/api/product_name.php");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    private void setData() {
        // The first call builds the adapter and attaches the click listener once. Later calls only
        // swap in a new adapter built from the current dataset, and the listener stays attached.
        if (adapter == null) {
            adapter = new SingleAdapter(SelectGoodsActivity.this, dataset);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    // The adapter's item id for the row is used as the index into the product type
                    // list, so it must match the order in which onPostExecute filled dataset.
                    intent.putExtra("goods_name", productTypeListBean.getProduct_type_List().get((int) parent.getAdapter().getItemId(position)).getProduct_type_name());//货物类型名称
                    // goods_position carries the server's type id, not the row number.
                    intent.putExtra("goods_position", productTypeListBean.getProduct_type_List().get((int) parent.getAdapter().getItemId(position)).getProduct_type_id());//货物类型id
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            listView.setAdapter(adapter = new SingleAdapter(SelectGoodsActivity.this, dataset));
        }
    }


    private void showEmptyRetry() {
        // Shows the empty layout with its icon tinted in the theme colour. Its retry button starts
        // a fresh GetListTask.
        View view = ActivityTool.showEmpty(this, R.layout.loading_empty);
        ImageView iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
        iv_tag.setColorFilter(ContextCompat.getColor(this, R.color.theme));
        view.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetListTask().execute("https://203.0.113.10/shop/1/background1/server/api/product_name.php");
            }
        });
    }

    class GetListTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActivityTool.showLoading(SelectGoodsActivity.this, R.layout.loading_multi);
            AsynTaskIsNet.isNetworkAvailable(SelectGoodsActivity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            return NetTools.doGet(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && !s.equals("")) {
                BaseBean baseBean = (BaseBean) new ProductTypeListJson(s).getJson();
                // Stored before the code is checked, so after a failure the field holds whatever
                // data that response carried.
                productTypeListBean = (ProductTypeListBean) baseBean.getData();
                if (baseBean.getErrcode() == Constant.NET_OK) {
                    // The array is sized to the list and filled in list order. For example, three
                    // types give a dataset of length 3.
                    dataset = new String[productTypeListBean.getProduct_type_List().size()];
                    for (int i = 0; i < productTypeListBean.getProduct_type_List().size(); i++) {
                        dataset[i] = productTypeListBean.getProduct_type_List().get(i).getProduct_type_name();
                    }
                    setData();
                    ActivityTool.dismiss(SelectGoodsActivity.this);
                } else if (baseBean.getErrcode() == Constant.NET_NO_DATA) {
                    dataset = new String[0];
                    setData();
                    showEmptyRetry();
                } else {
                    Toast.makeText(SelectGoodsActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    ActivityTool.dismiss(SelectGoodsActivity.this);
                }
            } else {
                // A null or empty response, such as a failed request, also offers a retry.
                showEmptyRetry();
            }
            // Ends the pull-to-refresh spinner on every result path; onCancelled does the same.
            listView.onRefreshComplete();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ActivityTool.dismiss(SelectGoodsActivity.this);
            listView.onRefreshComplete();
        }
    }
}
