/*
 * Shows the logistics records of one order in a pull-to-refresh list. The order number comes from
 * the launching intent. Every onStart, every pull-down and every tap on the empty view's retry
 * button runs GetListTask, which posts that number with the stored identification_id. The parsed
 * reply goes into the shared logisticsListBean, and the adapter wraps that bean. The result code
 * decides the outcome: the list is shown, or it is emptied and the empty view appears, or a toast
 * is shown, and code 1 also calls AlreadyOut.allIsOut.
 */
package com.dortelix.dn001.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dortelix.dn001.R;
import com.dortelix.dn001.adapter.LogisticsAdapter;
import com.dortelix.dn001.base.BaseActivity;
import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.LogisticsBean;
import com.dortelix.dn001.bean.LogisticsListBean;
import com.dortelix.dn001.constant.Constant;
import com.dortelix.dn001.json.LogisticsListJson;
import com.dortelix.dn001.tools.AlreadyOut;
import com.dortelix.dn001.tools.AsynTaskIsNet;
import com.dortelix.dn001.tools.NetTools;
import com.dortelix.dn001.tools.loading.ActivityTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物流信息
 */
public class LogisticsActivity extends BaseActivity {

    private PullToRefreshListView listView;
    /**
     * Set once from the intent in initData, then sent with every request; it stays null if the
     * extra is missing.
     */
    private String order_number = "";
    private LogisticsAdapter adapter;
    /**
     * Created by the first successful or empty reply and kept for the life of the activity,
     * because the adapter holds this exact instance.
     */
    private LogisticsListBean logisticsListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        initToolBar("物流信息");
        // Read the order number before any request can run; onStart fires only after onCreate
        // finishes, so the first task always sees it.
        initData();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, not only the first, so the list reloads each
        // time the screen becomes visible again.
        new GetListTask().execute("https://203.0.113.10/dongnong/1/background1/server/api/logistics.php");
    }

    private void initData() {
        order_number = getIntent().getStringExtra("order_number");
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // Only pull-down is enabled, so the pull-up handler below is never reached in this mode.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetListTask().execute("https://203.0.113.10/dongnong/1/background1/server/api/logistics.php");

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void setData() {
        // The adapter is built once around the shared bean; later replies change the list inside
        // that bean, and a notify is enough to redraw it.
        if (adapter == null) {
            adapter = new LogisticsAdapter(logisticsListBean, LogisticsActivity.this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 异步加加载数据
     */
    class GetListTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading overlay goes up before the network check; each outcome in onPostExecute
            // or onCancelled decides whether it is taken down.
            ActivityTool.showLoading(LogisticsActivity.this,R.layout.loading_multi);
            if (!AsynTaskIsNet.isNetworkAvailable(LogisticsActivity.this, this)) {
                return;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
            Map<String, String> map = new HashMap<String, String>();
            // Falls back to an empty string when no identification_id has been stored.
            map.put("identification_id",sp.getString("identification_id","") );
            map.put("order_number", order_number);
            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null or empty reply is treated as a failed load: only the overlay is dismissed,
            // and the current list is left as it is.
            if (s!=null && !s.equals("")) {
                BaseBean baseBean = new LogisticsListJson(s).getJson();
                if (baseBean.getErrcode() == Constant.NET_OK) {
                    // The first reply adopts the parsed bean; later replies copy only its list
                    // into the existing bean, so the adapter's reference stays valid.
                    if (logisticsListBean == null) {
                        logisticsListBean = (LogisticsListBean) baseBean.getData();
                    }else {
                        logisticsListBean.setLogisticsList(((LogisticsListBean) baseBean.getData()).getLogisticsList());
                    }
                    setData();
                    ActivityTool.dismiss(LogisticsActivity.this);
                }else if(baseBean.getErrcode() == Constant.NET_NO_DATA){
                    // With no data the list is set to a new empty ArrayList, so the adapter shows
                    // zero rows instead of old records before the empty view appears.
                    if (logisticsListBean == null) {
                        logisticsListBean = new LogisticsListBean();
                    }
                    List<LogisticsBean> logisticsList = new ArrayList<>();
                    logisticsListBean.setLogisticsList(logisticsList);
                    setData();
                    showEmptyRetry();
                }else if (baseBean.getErrcode() == 1){
                    Toast.makeText(LogisticsActivity.this,baseBean.getErrmsg(),Toast.LENGTH_SHORT).show();
                    AlreadyOut.allIsOut(LogisticsActivity.this);
                }else {
                    Toast.makeText(LogisticsActivity.this,baseBean.getErrmsg(),Toast.LENGTH_SHORT).show();
                    ActivityTool.dismiss(LogisticsActivity.this);
                }
            }else {
                ActivityTool.dismiss(LogisticsActivity.this);
            }

            // Ends the pull-to-refresh indicator whatever the result, so a pull-down never stays
            // spinning.
            listView.onRefreshComplete();
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
            ActivityTool.dismiss(LogisticsActivity.this);
            listView.onRefreshComplete();
        }
    }


    private void showEmptyRetry() {
        View emptyView = ActivityTool.showEmpty(LogisticsActivity.this,R.layout.loading_empty);
        // Tints the empty-state icon with the theme color.
        ImageView view = (ImageView) emptyView.findViewById(R.id.iv_tag);
        view.setColorFilter(ContextCompat.getColor(LogisticsActivity.this,R.color.theme));
        View retry_view =  emptyView.findViewById(R.id.retry);
        retry_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts a fresh task, and its onPreExecute puts the loading overlay back
                // over the empty view.
                new GetListTask().execute("https://203.0.113.10/dongnong/1/background1/server/api/logistics.php");
            }
        });
    }

}
