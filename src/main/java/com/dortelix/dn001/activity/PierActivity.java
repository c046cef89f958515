/*
 * Shows a news list split into two tabs by each item's message type, loaded from a server endpoint
 * with the stored pier_id. GetPierListTask posts a request on every onStart, on pull-down and on
 * the empty-view retry. Its result goes into pierListBean and then setData, which keeps the full
 * list in mPierListBean and leaves only the current tab's entries (mPosition) in pierListBean, the
 * object the adapter displays. Tab clicks re-filter from mPierListBean without a new request, item
 * clicks open a detail screen with the tapped bean, and two toolbar taps within one second scroll
 * the list to the top.
 */
package com.dortelix.dn001.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortelix.dn001.R;
import com.dortelix.dn001.adapter.PierActivityAdapter;
import com.dortelix.dn001.base.BaseActivity;
import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.PierBean;
import com.dortelix.dn001.bean.PierListActivityBean;
import com.dortelix.dn001.constant.Constant;
import com.dortelix.dn001.json.PierListActivityJson;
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

/**
 * 粮食资讯
 */
public class PierActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Static, so the one-second double-tap window is shared by every instance; it is set on the
     * main thread and cleared from the Timer thread.
     */
    private static volatile Boolean isTop = false;//标题栏是否已点击过一次（双击回到顶部）

    private LinearLayout ll_new1,ll_new2;//最新，排行
    private TextView tv_new1,tv_new2;//最新，排行        text
    private ImageView iv_line_new1,iv_line_new2;//最新，排行
    private PullToRefreshListView listView;//资讯List
    private PierActivityAdapter adapter;//listView的adapter
    /**
     * pierListBean is the object handed to the adapter and, after setData, holds only the current
     * tab's items; mPierListBean keeps the unfiltered list that the tabs filter from.
     */
    private PierListActivityBean pierListBean,mPierListBean;//当前tag对应的内容，全部内容
    /**
     * Compared as a string with each item's message type: 1 for the first tab, 2 for the second.
     */
    private int mPosition=1;//tag所在的位置
    private String pier_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pier);

        initToolBar("粮食资讯");

        // initData runs first so pier_id is already set when onStart posts the first request.
        initData();
        initView();
    }

    private void initData() {
        pier_id=ShareSimpleGet.getPier_id(this);
    }
    private void initView() {
        Toolbar main_drawer_toolbar=(Toolbar)findViewById(R.id.main_drawer_toolbar);
        main_drawer_toolbar.setOnClickListener(this);
        iv_line_new1=(ImageView)findViewById(R.id.iv_line_new1);
        iv_line_new2=(ImageView)findViewById(R.id.iv_line_new2);
        tv_new1=(TextView)findViewById(R.id.tv_new1);
        tv_new2=(TextView)findViewById(R.id.tv_new2);
        ll_new1=(LinearLayout)findViewById(R.id.ll_new1);
        ll_new2=(LinearLayout)findViewById(R.id.ll_new2);
        ll_new1.setOnClickListener(this);
        ll_new2.setOnClickListener(this);

        listView=(PullToRefreshListView)findViewById(R.id.listView);
        // Only pulling from the top is enabled, so onPullUpToRefresh below is never triggered and
        // stays empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //前往资讯详情页
                Intent intent=new Intent(PierActivity.this,NewsInfoActivity.class);
                Bundle bundle=new Bundle();
                // The id that the list's adapter reports for the tapped row is used as the index
                // into pierListBean's list, which is the current tab's filtered list, not the full
                // one.
                bundle.putSerializable("pierBean",pierListBean.getPierList().get((int) parent.getAdapter().getItemId(position)));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新，对 资讯列表 进行请求
                new GetPierListTask().execute("https://203.0.113.10/dongnong/1/background1/server/api/pierMsg.php");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    @Override
    protected void onStart() {
        // The request below runs every time the screen comes to the foreground, not only on
        // creation, so the list is reloaded on each return.
        super.onStart();

        //开始的时候，对 资讯列表 进行请求
        new GetPierListTask().execute("https://203.0.113.10/dongnong/1/background1/server/api/pierMsg.php");
    }

    /**
     * 根据Tag设定内容
     */
    private void setData() {
        // Created on the first load; afterwards the same object is kept and only its list is
        // swapped.
        if(mPierListBean==null){mPierListBean=new PierListActivityBean();}
        // At this point pierListBean still holds the unfiltered list just received, so
        // mPierListBean takes the full list before the filter below replaces pierListBean's list.
        mPierListBean.setPierList(pierListBean.getPierList());
        List<PierBean> pierList=new ArrayList<PierBean>();
        if(mPierListBean!=null&&mPierListBean.getPierList()!=null){
            for(int i=0;i<mPierListBean.getPierList().size();i++){
                // Keeps an item only when its message type string equals the tab number; with
                // mPosition 2, an item typed "2" stays and one typed "1" is dropped.
                if(mPierListBean.getPierList().get(i).getPier_message_type().equals(""+ mPosition))
                pierList.add(mPierListBean.getPierList().get(i));
            }
        }
        pierListBean.setPierList(pierList);
        // The adapter is built once around pierListBean; later loads change that same object's
        // list, so a notify is enough.
        if(adapter==null){
            adapter=new PierActivityAdapter(this,pierListBean);
            listView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_drawer_toolbar:
                scrollToTopBy2Click();
                break;
            case R.id.ll_new1://最新
                // The tab index is stored so that a later reload through setData filters by this
                // tab too.
                mPosition=1;
                initButton();
                iv_line_new1.setBackgroundResource(R.color.theme);
                tv_new1.setTextColor(ContextCompat.getColor(this, R.color.tab_text_selector));
                List<PierBean> pierList=new ArrayList<PierBean>();
                // Filters the full list held by mPierListBean, so switching tabs needs no network
                // request; before the first load it is null and the filtered list stays empty.
                if(mPierListBean!=null&&mPierListBean.getPierList()!=null){
                    for(int i=0;i<mPierListBean.getPierList().size();i++){
                        if(mPierListBean.getPierList().get(i).getPier_message_type().equals("1"))
                            pierList.add(mPierListBean.getPierList().get(i));
                    }
                }
                //数据尚未加载时不刷新列表
                if(pierListBean!=null&&adapter!=null){
                    pierListBean.setPierList(pierList);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.ll_new2://排行
                mPosition=2;
                initButton();
                iv_line_new2.setBackgroundResource(R.color.theme);
                tv_new2.setTextColor(ContextCompat.getColor(this, R.color.tab_text_selector));
                List<PierBean> pierList2=new ArrayList<PierBean>();
                if(mPierListBean!=null&&mPierListBean.getPierList()!=null){
                    for(int i=0;i<mPierListBean.getPierList().size();i++){
                        if(mPierListBean.getPierList().get(i).getPier_message_type().equals("2"))
                            pierList2.add(mPierListBean.getPierList().get(i));
                    }
                }
                //数据尚未加载时不刷新列表
                if(pierListBean!=null&&adapter!=null){
                    pierListBean.setPierList(pierList2);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }


    /**
     * The first tap sets the flag and starts a Timer that clears it after 1000 ms; a tap while the
     * flag is set scrolls to the top. The scroll does not clear the flag, so any further tap
     * within the same second also scrolls.
     */
    private void scrollToTopBy2Click() {
        if (!isTop) {
            isTop = true;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    PierActivity.isTop = false;
                    // Cancels the Timer so its thread ends after this one-shot task.
                    timer.cancel();
                }
            }, 1000);
        } else {
            // The scroll is posted to the list's message queue and targets the inner ListView
            // returned by getRefreshableView.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.getRefreshableView().smoothScrollToPosition(0);

                }
            });

        }
    }
    /**
     * Resets both tabs to the unselected look; callers then highlight the chosen tab.
     */
    private void initButton() {
        iv_line_new1.setBackgroundResource(android.R.color.transparent);
        iv_line_new2.setBackgroundResource(android.R.color.transparent);

        tv_new1.setTextColor(ContextCompat.getColor(this, R.color.tab_text));
        tv_new2.setTextColor(ContextCompat.getColor(this, R.color.tab_text));
    }

    /**
     * Posts pier_id to the URL given as the first argument and applies the parsed reply; every
     * caller creates a new task because an AsyncTask instance can run only once.
     */
    class GetPierListTask extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The loading view is removed in onPostExecute or onCancelled. The task itself is
            // passed to the network check together with the activity.
            ActivityTool.showLoading(PierActivity.this, R.layout.loading_multi);

            //网络状态判断
            AsynTaskIsNet.isNetworkAvailable(PierActivity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();

            map.put("pier_id", pier_id);

            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null && !s.equals("")) {
                PierListActivityJson pierListActivityJson = new PierListActivityJson(s);
                BaseBean baseBean = (BaseBean) pierListActivityJson.getJson();

                // On success the first reply's bean becomes pierListBean; later replies only
                // replace its list, so the adapter built around that object stays attached.
                if (baseBean.getErrcode() == Constant.NET_OK) {
                    if (pierListBean == null) {
                        pierListBean = (PierListActivityBean) baseBean.getData();
                    } else {
                        pierListBean.setPierList(((PierListActivityBean) baseBean.getData()).getPierList());
                    }
                    setData();
                    ActivityTool.dismiss(PierActivity.this);

                } else if (baseBean.getErrcode() == Constant.NET_NO_DATA) {
                    // With no data, an empty list goes through setData so both the tab view and
                    // the full list are cleared, and then the empty view with a retry button is
                    // shown.
                    if (pierListBean == null) {
                        pierListBean = new PierListActivityBean();
                    }
                    List<PierBean> pierList=new ArrayList<PierBean>();
                    pierListBean.setPierList(pierList);
                    setData();
                    showEmptyRetry();
                } else if (baseBean.getErrcode() == 1) {
                    // Errcode 1 shows the server message and passes the activity to
                    // AlreadyOut.allIsOut.
                    Toast.makeText(PierActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    AlreadyOut.allIsOut(PierActivity.this);

                } else {
                    ActivityTool.dismiss(PierActivity.this);

                    Toast.makeText(PierActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null or empty reply only removes the loading view; the list keeps its previous
                // content.
                ActivityTool.dismiss(PierActivity.this);
            }

            // Called on every path, so a pull-down gesture always ends its refreshing state.
            listView.onRefreshComplete();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // A cancelled task skips onPostExecute, so the loading view and the refresh state are
            // cleared here instead.
            ActivityTool.dismiss(PierActivity.this);

            listView.onRefreshComplete();
        }
    }

    /**
     * Replaces the loading view with the empty layout, tints its icon with the theme color and
     * wires its retry button to a new request.
     */
    private void showEmptyRetry() {
        //暂无内容
        View view= ActivityTool.showEmpty(PierActivity.this, R.layout.loading_empty);
        //图片颜色设定
        ImageView iv_tag=(ImageView)view.findViewById(R.id.iv_tag);
        iv_tag.setColorFilter(ContextCompat.getColor(PierActivity.this, R.color.theme));
        view.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetPierListTask().execute("https://203.0.113.10/dongnong/1/background1/server/api/pierMsg.php");
            }
        });
    }
}
