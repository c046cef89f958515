/*
 * Shows a pull-to-refresh list of promotions fetched by POST from the server, filters it locally
 * by pier name and price bounds, and lets the user toggle favorites. GetListTask loads the list on
 * every onStart, pull-down, retry, successful favorite change or detail result, then hands it to
 * setData. setData keeps the unfiltered list in mPromotionListBean and writes the filtered rows
 * back into promotionListBean, which MyAdapter draws. Filter values come back from
 * PromotionScreenedActivity under request code 1 and are re-applied without a new request.
 */
package com.dortelix.dn001.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortelix.dn001.R;
import com.dortelix.dn001.base.BaseActivity;
import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.PromotionBean;
import com.dortelix.dn001.bean.PromotionListBean;
import com.dortelix.dn001.constant.Constant;
import com.dortelix.dn001.json.BaseJson;
import com.dortelix.dn001.json.PromotionListJson;
import com.dortelix.dn001.tools.AlreadyOut;
import com.dortelix.dn001.tools.AsynTaskIsNet;
import com.dortelix.dn001.tools.NetTools;
import com.dortelix.dn001.tools.ShareSimpleGet;
import com.dortelix.dn001.tools.loading.ActivityTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PromotionListActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView listView;
    private MyAdapter adapter;
    /**
     * Unfiltered copy of the last server list. setChangeData always filters from this, so
     * loosening the filter brings back rows that an earlier filter hid.
     */
    private PromotionListBean mPromotionListBean;
    /**
     * Bean the adapter reads; after setData its list holds only the rows that passed the current
     * filter. It stays null until the first success or no-data response, and the adapter is only
     * created after it is set.
     */
    private PromotionListBean promotionListBean;

    /**
     * Filter values, where an empty string means no constraint: price1 is the inclusive lower
     * price bound, price2 the inclusive upper bound, and pier_name must equal an item's pier name
     * exactly. pier_id is only stored and passed back to the filter screen.
     */
    private String price1 = "";
    private String price2 = "";
    private String pier_name = "";
    private String pier_id = "";
    /**
     * Set by the first toolbar tap and cleared by a timer one second later; being static, it is
     * shared by every instance of this activity.
     */
    private static volatile Boolean isTop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_list);
        initToolBar("折扣促销");
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, so returning from any child activity also reloads the list.
        new GetListTask().execute("https://203.0.113.10/shop/1/background1/server/api/promotion.php");
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_drawer_toolbar);
        toolbar.setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        //下拉刷新
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PromotionListActivity.this, PromotionActivity.class);
                // getItemId returns the adapter position, so this indexes the filtered list that
                // the adapter shows.
                intent.putExtra("promotion_id", promotionListBean.getPromotionList().get((int) parent.getAdapter().getItemId(position)).getPromotion_id());
                // Request code 0; onActivityResult reloads the list when the detail screen returns
                // isChange equal to "0".
                startActivityForResult(intent, 0);
            }
        });
        // Only pull-down triggers a reload; the pull-up callback is empty because the mode set
        // above allows pulling from the start only.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetListTask().execute("https://203.0.113.10/shop/1/background1/server/api/promotion.php");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * Points mPromotionListBean at the current server list, creates the adapter once on the first
     * call, then filters only when a list exists. A bean whose list is null leaves the adapter
     * showing zero rows.
     */
    private void setData() {
        //用于筛选
        if (mPromotionListBean == null) {
            mPromotionListBean = new PromotionListBean();
        }
        // Must run before setChangeData replaces promotionListBean's list, or the unfiltered rows
        // would be lost.
        mPromotionListBean.setPromotionList(promotionListBean.getPromotionList());

        if (adapter == null) {
            adapter = new MyAdapter();
            listView.setAdapter(adapter);
        }
        if (mPromotionListBean.getPromotionList() != null) {
            setChangeData();
        }
    }

    /**
     * Filters in three stages, each building a new list: pier name by exact match, then price >=
     * price1, then price <= price2. An empty filter value passes its stage through unchanged.
     * Example: price1 "10", price2 "20", no pier, item prices "5", "15", "25": stage two keeps 15
     * and 25, and stage three keeps only 15.
     */
    private void setChangeData() {
        List<PromotionBean> promotionList = new ArrayList<PromotionBean>();
        List<PromotionBean> promotionList2 = new ArrayList<PromotionBean>();
        List<PromotionBean> promotionList3 = new ArrayList<PromotionBean>();

        if (!pier_name.equals("")) {
            for (int i = 0; i < mPromotionListBean.getPromotionList().size(); i++) {
                if (pier_name.equals(mPromotionListBean.getPromotionList().get(i).getPier_name())) {
                    promotionList.add(mPromotionListBean.getPromotionList().get(i));
                }
            }
            if (!price1.equals("")) {
                for (int i = 0; i < promotionList.size(); i++) {
                    // Both sides are parsed with Double.valueOf, so a price or bound that is not a
                    // number throws NumberFormatException.
                    if (Double.valueOf(price1) <= Double.valueOf(promotionList.get(i).getPromotion_price())) {
                        promotionList2.add(promotionList.get(i));
                    }
                }
                if (!price2.equals("")) {
                    for (int i = 0; i < promotionList2.size(); i++) {
                        if (Double.valueOf(price2) >= Double.valueOf(promotionList2.get(i).getPromotion_price())) {
                            promotionList3.add(promotionList2.get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < promotionList2.size(); i++) {
                        promotionList3.add(promotionList2.get(i));
                    }
                }

            } else {
                for (int i = 0; i < promotionList.size(); i++) {
                    promotionList2.add(promotionList.get(i));
                }
                if (!price2.equals("")) {
                    for (int i = 0; i < promotionList2.size(); i++) {
                        if (Double.valueOf(price2) >= Double.valueOf(promotionList2.get(i).getPromotion_price())) {
                            promotionList3.add(promotionList2.get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < promotionList2.size(); i++) {
                        promotionList3.add(promotionList2.get(i));
                    }
                }
            }
        } else {
            // No pier filter: every item enters the first stage.
            for (int i = 0; i < mPromotionListBean.getPromotionList().size(); i++) {
                promotionList.add(mPromotionListBean.getPromotionList().get(i));
            }
            if (!price1.equals("")) {
                for (int i = 0; i < promotionList.size(); i++) {
                    if (Double.valueOf(price1) <= Double.valueOf(promotionList.get(i).getPromotion_price())) {
                        promotionList2.add(promotionList.get(i));
                    }
                }
                if (!price2.equals("")) {
                    for (int i = 0; i < promotionList2.size(); i++) {
                        if (Double.valueOf(price2) >= Double.valueOf(promotionList2.get(i).getPromotion_price())) {
                            promotionList3.add(promotionList2.get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < promotionList2.size(); i++) {
                        promotionList3.add(promotionList2.get(i));
                    }
                }
            } else {
                for (int i = 0; i < promotionList.size(); i++) {
                    promotionList2.add(promotionList.get(i));
                }
                if (!price2.equals("")) {
                    for (int i = 0; i < promotionList2.size(); i++) {
                        if (Double.valueOf(price2) >= Double.valueOf(promotionList2.get(i).getPromotion_price())) {
                            promotionList3.add(promotionList2.get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < promotionList2.size(); i++) {
                        promotionList3.add(promotionList2.get(i));
                    }
                }
            }
        }
        // Replaces only the displayed list; mPromotionListBean still references the full server
        // list, so the next filter starts from all rows.
        promotionListBean.setPromotionList(promotionList3);
        adapter.notifyDataSetChanged();
        // Zero rows after filtering shows the empty view with its retry button; otherwise the
        // loading overlay is removed.
        if (promotionListBean.getPromotionList().size() < 1) {
            showEmptyRetry();
        } else {
            ActivityTool.dismiss(this);
        }
    }

    /**
     * Reads promotionListBean on every call, so putting a new list on that bean and calling
     * notifyDataSetChanged is enough to redraw. Once set, the bean object itself is not replaced,
     * only its list.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows, as after a no-data first response.
            return promotionListBean.getPromotionList() == null ? 0 : promotionListBean.getPromotionList().size();
        }

        @Override
        public Object getItem(int position) {
            return promotionListBean.getPromotionList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and caches the child views only for a new row; recycled rows reuse the
            // ViewHolder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(PromotionListActivity.this).inflate(R.layout.item_promotion, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
                viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.iv_isFavorite = (ImageView) convertView.findViewById(R.id.iv_isFavorite);
                viewHolder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
                viewHolder.iv_tag.setColorFilter(ContextCompat.getColor(PromotionListActivity.this, R.color.theme));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv_name.setText(promotionListBean.getPromotionList().get(position).getProduct_type_name());
            viewHolder.tv_level.setText(promotionListBean.getPromotionList().get(position).getProduct_level_name());
            viewHolder.tv_price.setText(promotionListBean.getPromotionList().get(position).getPromotion_price());
            viewHolder.tv_num.setText(promotionListBean.getPromotionList().get(position).getRemain_amount());
            viewHolder.tv_time.setText(promotionListBean.getPromotionList().get(position).getEnd_time());
            // isFavorate "0" shows the unfilled icon with a transparent filter, and "1" shows the
            // filled icon tinted with the theme color.
            if (promotionListBean.getPromotionList().get(position).getIsFavorate().equals("0")) {
                viewHolder.iv_isFavorite.setImageResource(R.mipmap.item_unfavorite);
                viewHolder.iv_isFavorite.setColorFilter(ContextCompat.getColor(PromotionListActivity.this, android.R.color.transparent));
            } else if (promotionListBean.getPromotionList().get(position).getIsFavorate().equals("1")) {
                viewHolder.iv_isFavorite.setImageResource(R.mipmap.item_favorite);
                viewHolder.iv_isFavorite.setColorFilter(ContextCompat.getColor(PromotionListActivity.this, R.color.theme));
            }

            viewHolder.iv_isFavorite.setTag(position);
            // The listener captures this row's position at bind time. It posts collectAdd when the
            // item is not a favorite and collectCancel when it is.
            viewHolder.iv_isFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An identification id equal to Constant.DE_USER is treated as not logged in,
                    // so the user is sent to LoginActivity and nothing is posted.
                    if (ShareSimpleGet.getIdentification_id(PromotionListActivity.this).equals(Constant.DE_USER)) {
                        Toast.makeText(PromotionListActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(PromotionListActivity.this, LoginActivity.class));
                    } else {
                        String promotion_id = promotionListBean.getPromotionList().get(position).getPromotion_id();
                        if (promotionListBean.getPromotionList().get(position).getIsFavorate().equals("0")) {
                            new FavoriteTask().execute("https://203.0.113.10/shop/1/background1/server/api/collectAdd.php", promotion_id);
                        } else if (promotionListBean.getPromotionList().get(position).getIsFavorate().equals("1")) {
                            new FavoriteTask().execute("https://203.0.113.10/shop/1/background1/server/api/collectCancel.php", promotion_id);
                        }
                    }
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public TextView tv_name;
            public TextView tv_level;
            public TextView tv_price;
            public TextView tv_num;
            public TextView tv_time;
            public ImageView iv_isFavorite;
            public ImageView iv_tag;
        }
    }

    /**
     * 获取促销列表
     */
    class GetListTask extends AsyncTask<String, Void, String> {

        /**
         * Shows the loading overlay before the request; the branches in onPostExecute dismiss it,
         * replace it with the empty view, or hand off to AlreadyOut.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActivityTool.showLoading(PromotionListActivity.this, R.layout.loading_multi);
            AsynTaskIsNet.isNetworkAvailable(PromotionListActivity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            // The server receives only the stored identification id, so all price and pier
            // filtering happens on the client.
            map.put("identification_id", ShareSimpleGet.getIdentification_id(PromotionListActivity.this));
            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null or empty response only removes the overlay and stops the refresh indicator.
            if (s != null && !s.equals("")) {
                BaseBean baseBean = (BaseBean) new PromotionListJson(s).getJson();
                if (baseBean.getErrcode() == Constant.NET_OK) {
                    // The first response supplies the bean; later ones only swap its list, keeping
                    // the object that MyAdapter reads.
                    if (promotionListBean == null) {
                        promotionListBean = (PromotionListBean) baseBean.getData();
                    } else {
                        promotionListBean.setPromotionList(((PromotionListBean) baseBean.getData()).getPromotionList());
                    }
                    // Dismissed before setData, which may then show the empty view if the filter
                    // removes every row.
                    ActivityTool.dismiss(PromotionListActivity.this);
                    setData();
                } else if (baseBean.getErrcode() == Constant.NET_NO_DATA) {
                    // No data still goes through setData so the adapter and mPromotionListBean are
                    // cleared. On the first load, if the new bean's list is null, setData skips
                    // filtering.
                    if (promotionListBean == null) {
                        promotionListBean = new PromotionListBean();
                    } else {
                        List<PromotionBean> promotionList = new ArrayList<PromotionBean>();
                        promotionListBean.setPromotionList(promotionList);
                    }
                    setData();
                    showEmptyRetry();
                } else if (baseBean.getErrcode() == 1) {
                    Toast.makeText(PromotionListActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    AlreadyOut.allIsOut(PromotionListActivity.this);
                } else {
                    Toast.makeText(PromotionListActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    ActivityTool.dismiss(PromotionListActivity.this);
                }
            } else {
                ActivityTool.dismiss(PromotionListActivity.this);
            }
            // Runs for every response, including empty and error ones, so the pull-down indicator
            // stops in each case.
            listView.onRefreshComplete();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ActivityTool.dismiss(PromotionListActivity.this);
            listView.onRefreshComplete();
        }
    }

    /**
     * 收藏
     */
    class FavoriteTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActivityTool.showLoading(PromotionListActivity.this, R.layout.loading_multi);
            if (!AsynTaskIsNet.isNetworkAvailable(PromotionListActivity.this, this)) {
                return;
            }
        }

        /**
         * params[0] is the add or cancel endpoint and params[1] the promotion id, as passed from
         * the row's favorite listener.
         */
        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            map.put("identification_id", ShareSimpleGet.getIdentification_id(PromotionListActivity.this));
            map.put("promotion_id", params[1]);
            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && !s.equals("")) {
                BaseBean baseBean = new BaseJson(s).getBean();
                // On success the whole list is reloaded rather than flipping the flag locally, so
                // the icon reflects the server's state. The overlay is then left for the new
                // task's result to remove.
                if (baseBean.getErrcode() == Constant.NET_OK) {
                    //更新数据
                    new GetListTask().execute("https://203.0.113.10/shop/1/background1/server/api/promotion.php");
                } else if (baseBean.getErrcode() == 1) {
                    Toast.makeText(PromotionListActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    AlreadyOut.allIsOut(PromotionListActivity.this);
                } else {
                    Toast.makeText(PromotionListActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    ActivityTool.dismiss(PromotionListActivity.this);
                }
            } else {
                ActivityTool.dismiss(PromotionListActivity.this);
            }
            listView.onRefreshComplete();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ActivityTool.dismiss(PromotionListActivity.this);
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_drawer_toolbar:
                scrollToTopBy2Click();
                break;

            default:
                break;
        }
    }

    //双击标题栏回到顶部
    private void scrollToTopBy2Click() {
        // A first tap arms isTop for 1000 ms, and a second tap within that window scrolls to the
        // top. Example: taps at 0 ms and 600 ms scroll; taps at 0 ms and 1200 ms only re-arm.
        if (!isTop) {
            isTop = true;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isTop = false;
                    // Cancels the timer so its background thread ends after this single run.
                    timer.cancel();
                }
            }, 1000);
        } else {
            // Posted through the list view so the scroll runs from the UI thread's message queue.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.getRefreshableView().smoothScrollToPosition(0);
                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // Request code 0 is the detail screen started from an item click.
                case 0:
                    if (data.getStringExtra("isChange") != null) {
                        if (data.getStringExtra("isChange").equals("0")) {
                            new GetListTask().execute("https://203.0.113.10/shop/1/background1/server/api/promotion.php");
                        }
                    }
                    break;
                case 1:
                    // The new filter is applied to the list already held, with no network request.
                    // Without a list yet it is only kept, and the next load's setData applies it.
                    price1 = data.getStringExtra("price1");
                    price2 = data.getStringExtra("price2");
                    pier_name = data.getStringExtra("pier_name");
                    pier_id = data.getStringExtra("pier_id");
                    if (mPromotionListBean != null && mPromotionListBean.getPromotionList() != null) {
                        setChangeData();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.promotion_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                // Passes the current filter so the screen opens pre-filled; request code 1 routes
                // its result to the filter branch of onActivityResult.
                Intent intent = new Intent(this, PromotionScreenedActivity.class);
                intent.putExtra("price1", price1);
                intent.putExtra("price2", price2);
                intent.putExtra("pier_name", pier_name);
                intent.putExtra("pier_id", pier_id);
                startActivityForResult(intent, 1);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //显示空视图并添加重试功能
    private void showEmptyRetry() {
        // Replaces the overlay with the empty layout, whose retry button starts a fresh
        // GetListTask.
        View view = ActivityTool.showEmpty(PromotionListActivity.this, R.layout.loading_empty);
        ((ImageView) view.findViewById(R.id.iv_tag)).setColorFilter(ContextCompat.getColor(this, R.color.theme));
        view.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetListTask().execute("https://203.0.113.10/shop/1/background1/server/api/promotion.php");
            }
        });
    }

}
