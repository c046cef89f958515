/*
 * Shows the signed-in user's favorited promotions in a pull-to-refresh list, where a tap on a row
 * opens its details and a tap on a row's icon toggles the favorite. GetListTask posts the stored
 * identification id and then either fills promotionListBean and the adapter, shows an empty screen
 * with a retry button, or ends the session on errcode 1. It runs on every onStart, on pull-down,
 * on retry, after the detail screen reports a change, and after FavoriteTask succeeds.
 * FavoriteTask posts one promotion id to the add or cancel endpoint. MyAdapter reads
 * promotionListBean live, so setData runs only after a task has assigned it.
 */
package com.dortelix.dn001.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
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

public class FavoriteActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView listView;
    /**
     * Static and volatile because a Timer thread clears it while UI clicks read it, and every
     * instance of this screen shares it. A first toolbar tap sets it for 1000 ms, and a second tap
     * inside that window scrolls to the top.
     */
    private static volatile Boolean isTop = false; // 双击回到顶部的标记
    /**
     * Stays null until the first answer from the server. After that the same object is kept and
     * only its list is replaced, so MyAdapter always reads one instance.
     */
    private PromotionListBean promotionListBean;

    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        initToolBar("我的收藏");

        initView();
    }

    @Override
    protected void onStart() {
        // onStart also runs on each return from another activity, so the list is fetched again
        // every time the screen becomes visible.
        super.onStart();
        // 开始获取收藏的列表
        new GetListTask().execute("https://203.0.113.10/app/1/background1/server/api/collectList.php");
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_drawer_toolbar);
        toolbar.setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // Only pull-from-start is enabled, so onPullUpToRefresh below is never triggered and stays
        // empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(FavoriteActivity.this, PromotionActivity.class);
                // The list wraps MyAdapter with its refresh header, so the raw position can be
                // offset by the header rows. getItemId passes through to MyAdapter, which returns
                // the data index. With one header, position 1 gives index 0.
                intent.putExtra("promotion_id", promotionListBean.getPromotionList().get((int) adapterView.getAdapter().getItemId(position)).getPromotion_id());
                // Request code 0 is the case onActivityResult checks to decide whether to reload.
                startActivityForResult(intent, 0);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Pull-down reloads the whole list. onRefreshComplete in the task callbacks stops the
            // spinner.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 刷新收藏的列表
                new GetListTask().execute("https://203.0.113.10/app/1/background1/server/api/collectList.php");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * 设置数据(adapter)
     */
    private void setData() {
        // The first call creates the adapter and attaches it. Later calls only notify it, because
        // the adapter reads promotionListBean directly and has no copy of its own to replace.
        if (adapter == null) {
            adapter = new MyAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_drawer_toolbar:
                scrollToTopBy2Click();
                break;
        }
    }

    /**
     * 双击回到顶部
     */
    private void scrollToTopBy2Click() {
        // First tap: set the flag and schedule a one-shot Timer that clears it after one second
        // and then cancels itself. The flag stays set after a scroll, so a third quick tap scrolls
        // again.
        if (!isTop) {
            isTop = true;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isTop = false;
                    timer.cancel();
                }
            }, 1000);
        } else {
            // Posted through the view so that the scroll runs on the UI thread after any pending
            // layout.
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

        // resultCode为回传的标记
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 0:
                    // Only an "isChange" extra equal to "0" triggers a reload. A missing extra or
                    // any other value keeps the current list.
                    if (data.getStringExtra("isChange") != null && data.getStringExtra("isChange").equals("0")) {
                        // 重新获取数据
                        new GetListTask().execute("https://203.0.113.10/app/1/background1/server/api/collectList.php");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示数据为空重试
     */
    private void showEmptyRetry() {
        // ActivityTool.showEmpty returns the empty layout it shows. The icon gets the theme tint,
        // and the retry button starts a fresh list request.
        View view = ActivityTool.showEmpty(FavoriteActivity.this, R.layout.loading_empty);
        ((ImageView) view.findViewById(R.id.iv_tag)).setColorFilter(ContextCompat.getColor(FavoriteActivity.this, R.color.theme));
        view.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new GetListTask().execute("https://203.0.113.10/app/1/background1/server/api/collectList.php");
            }
        });
    }

    /**
     * 收藏 - 请求收藏的列表
     */
    class GetListTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 显示进度动画
            ActivityTool.showLoading(FavoriteActivity.this, R.layout.loading_multi);
            AsynTaskIsNet.isNetworkAvailable(FavoriteActivity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            // The list is scoped by the identification id read through ShareSimpleGet. params[0]
            // is the list endpoint.
            map.put("identification_id", ShareSimpleGet.getIdentification_id(FavoriteActivity.this));

            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && !s.equals("")) {
                BaseBean baseBean = (BaseBean) new PromotionListJson(s).getJson();

                if (baseBean.getErrcode() == Constant.NET_OK) {
                    // The first success adopts the parsed bean. Later successes copy only its list
                    // into the existing bean, so the adapter's source object never changes.
                    if (promotionListBean == null) {
                        promotionListBean = (PromotionListBean) baseBean.getData();
                    } else {
                        promotionListBean.setPromotionList(((PromotionListBean) baseBean.getData()).getPromotionList());
                    }

                    setData();

                    // 显示内容
                    ActivityTool.dismiss(FavoriteActivity.this);
                } else if (baseBean.getErrcode() == Constant.NET_NO_DATA) {
                    // When there is no data, the old rows are replaced with an empty list, or a
                    // new bean is created. getCount treats a null list as 0, so both cases give
                    // zero rows before the empty screen is shown.
                    if (promotionListBean == null) {
                        promotionListBean = new PromotionListBean();
                    } else {
                        List<PromotionBean> promotionList = new ArrayList<>();
                        promotionListBean.setPromotionList(promotionList);
                    }

                    setData();

                    // 数据为空显示
                    showEmptyRetry();
                } else if (baseBean.getErrcode() == 1) {
                    // Errcode 1 shows the server message and then calls AlreadyOut.allIsOut. The
                    // loading layer is not dismissed on this path.
                    Toast.makeText(FavoriteActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();

                    // 退出
                    AlreadyOut.allIsOut(FavoriteActivity.this);
                } else {
                    Toast.makeText(FavoriteActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();

                    // 显示内容
                    ActivityTool.dismiss(FavoriteActivity.this);
                }
            } else {
                // A null or empty response only hides the loading layer and leaves the previous
                // rows in place.
                ActivityTool.dismiss(FavoriteActivity.this);
            }

            // This runs on every result path, so the pull-to-refresh spinner always stops.
            listView.onRefreshComplete();
        }


        @Override
        protected void onCancelled() {
            // onPostExecute does not run after a cancel, so the loading layer and the refresh
            // spinner are cleared here instead.
            super.onCancelled();
            ActivityTool.dismiss(FavoriteActivity.this);
            listView.onRefreshComplete();
        }
    }

    /**
     * 收藏 - 添加收藏 or 取消收藏
     */
    class FavoriteTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 显示进度动画
            ActivityTool.showLoading(FavoriteActivity.this, R.layout.loading_multi);
            AsynTaskIsNet.isNetworkAvailable(FavoriteActivity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("identification_id", ShareSimpleGet.getIdentification_id(FavoriteActivity.this));
            // params[0] is the add or cancel endpoint and params[1] is the promotion id, both
            // chosen by the row's click listener.
            map.put("promotion_id", params[1]);

            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && !s.equals("")) {
                BaseBean baseBean = new BaseJson(s).getBean();

                // On success this task leaves its loading layer up and does not edit the row
                // itself. The new GetListTask shows loading again, reloads the whole list, and
                // dismisses the layer when it finishes.
                if (baseBean.getErrcode() == Constant.NET_OK) {
                    // 收藏添加or取消收藏 成功, 刷新收藏列表
                    new GetListTask().execute("https://203.0.113.10/app/1/background1/server/api/collectList.php");
                } else if (baseBean.getErrcode() == 1) {
                    Toast.makeText(FavoriteActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();

                    // 退出
                    AlreadyOut.allIsOut(FavoriteActivity.this);
                } else {
                    Toast.makeText(FavoriteActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();

                    // 显示内容
                    ActivityTool.dismiss(FavoriteActivity.this);
                }
            } else {
                ActivityTool.dismiss(FavoriteActivity.this);
            }

            listView.onRefreshComplete();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ActivityTool.dismiss(FavoriteActivity.this);
            listView.onRefreshComplete();
        }
    }

    /**
     * 收藏 - ListView的adapter
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as 0 rows, so a bean created for the no-data case renders as
            // empty.
            return promotionListBean.getPromotionList() == null ? 0 : promotionListBean.getPromotionList().size();
        }

        @Override
        public Object getItem(int i) {
            return promotionListBean.getPromotionList().get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is simply the data index. The item click listener relies on this to map list
            // positions back to beans.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A new row view is inflated only when no recycled view is given. Its child views are
            // cached in a ViewHolder on the tag, so recycled rows skip the findViewById calls.
            if (view == null) {
                view = LayoutInflater.from(FavoriteActivity.this).inflate(R.layout.item_promotion, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.tv_level = (TextView) view.findViewById(R.id.tv_level);
                viewHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
                viewHolder.tv_num = (TextView) view.findViewById(R.id.tv_num);
                viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                viewHolder.iv_isFavorite = (ImageView) view.findViewById(R.id.iv_isFavorite);
                viewHolder.iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
                viewHolder.iv_tag.setColorFilter(ContextCompat.getColor(FavoriteActivity.this, R.color.theme));

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.tv_name.setText(promotionListBean.getPromotionList().get(i).getProduct_type_name());
            viewHolder.tv_level.setText(promotionListBean.getPromotionList().get(i).getProduct_level_name());
            viewHolder.tv_price.setText(promotionListBean.getPromotionList().get(i).getPromotion_price());
            viewHolder.tv_num.setText(promotionListBean.getPromotionList().get(i).getRemain_amount());
            viewHolder.tv_time.setText(promotionListBean.getPromotionList().get(i).getEnd_time());

            // An isFavorate of "0" shows the hollow icon with a transparent tint, and "1" shows
            // the filled icon with the theme tint. Any other value leaves whatever icon the
            // recycled view last had.
            if (promotionListBean.getPromotionList().get(i).getIsFavorate().equals("0")) {
                viewHolder.iv_isFavorite.setImageResource(R.mipmap.item_unfavorite);
                viewHolder.iv_isFavorite.setColorFilter(ContextCompat.getColor(FavoriteActivity.this, android.R.color.transparent));
            } else if (promotionListBean.getPromotionList().get(i).getIsFavorate().equals("1")) {
                viewHolder.iv_isFavorite.setImageResource(R.mipmap.item_favorite);
                viewHolder.iv_isFavorite.setColorFilter(ContextCompat.getColor(FavoriteActivity.this, R.color.theme));
            }

            viewHolder.iv_isFavorite.setTag(i);
            viewHolder.iv_isFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the stored id equals Constant.DE_USER, no request is sent and
                    // LoginActivity is opened instead.
                    if (ShareSimpleGet.getIdentification_id(FavoriteActivity.this).equals(Constant.DE_USER)) {
                        Toast.makeText(FavoriteActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(FavoriteActivity.this, LoginActivity.class));
                    } else {
                        // The final parameter i captured by this listener picks the bean, and its
                        // isFavorate flag decides between the add and cancel endpoints.
                        String promotion_id = promotionListBean.getPromotionList().get(i).getPromotion_id();

                        if (promotionListBean.getPromotionList().get(i).getIsFavorate().equals("0")) {
                            // 添加收藏
                            new FavoriteTask().execute("https://203.0.113.10/app/1/background1/server/api/collectAdd.php", promotion_id);
                        } else if (promotionListBean.getPromotionList().get(i).getIsFavorate().equals("1")) {
                            // 取消收藏
                            new FavoriteTask().execute("https://203.0.113.10/app/1/background1/server/api/collectCancel.php", promotion_id);
                        }
                    }
                }
            });

            return view;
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
}
