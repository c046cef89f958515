/*
 * Drives the home screen: a pull-to-refresh list whose header holds an auto-playing banner
 * carousel, shortcut buttons and two promotion cards, while the list rows show pier entries. Three
 * AsyncTasks post to server endpoints. Back on the UI thread, they store the parsed beans in
 * fields and update the header views or the list adapter. onStart starts the banner fetch once per
 * fragment instance and the promotion and pier fetches on every start; a pull-down repeats only
 * the last two. Click handlers read the bean fields those tasks filled, so they expect the
 * matching fetch to have succeeded first.
 */
package com.dortelix.dn001.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortelix.dn001.R;
import com.dortelix.dn001.activity.LoginActivity;
import com.dortelix.dn001.activity.NewsInfoActivity;
import com.dortelix.dn001.activity.OrderActivity;
import com.dortelix.dn001.activity.PierActivity;
import com.dortelix.dn001.activity.PromotionActivity;
import com.dortelix.dn001.activity.PromotionListActivity;
import com.dortelix.dn001.activity.WebActivity;
import com.dortelix.dn001.adapter.HomeAdapter;
import com.dortelix.dn001.bean.BannerBean;
import com.dortelix.dn001.bean.BannerListBean;
import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.PierBean;
import com.dortelix.dn001.bean.PierListActivityBean;
import com.dortelix.dn001.constant.Constant;
import com.dortelix.dn001.json.BannerListJson;
import com.dortelix.dn001.json.PierListActivityJson;
import com.dortelix.dn001.tools.AlreadyOut;
import com.dortelix.dn001.tools.AsynTaskIsNet;
import com.dortelix.dn001.tools.NetTools;
import com.dortelix.dn001.tools.ShareSimpleGet;
import com.dortelix.dn001.tools.loading.ActivityTool;
import com.dortelix.dn001.weight.slideShowView.SlideShowView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener{
    /**
     * Root view inflated in onCreateView; initView finds the toolbar and list through it, and the
     * tasks use its context for their preference lookups.
     */
    private View mView;
    
    private PullToRefreshListView listView; // 下拉刷新的listview
    private Toolbar toolbar;
    private View header;
    private SlideShowView slideShowView;//轮播图效果
    private ImageView iv_btn_order;
    private ImageView iv_btn_boat;
    private ImageView iv_btn_contract;
    private ImageView iv_btn_sell;
	private LinearLayout ll_click_promotion;//查看全部促销
	private LinearLayout ll_click_pier;//查看全部网点
    
    private TextView tv_goods1;//促销1商品名称
	private TextView tv_price1;//促销1商品价格
	private TextView tv_level1;//促销1等级
	private TextView tv_days1;//促销1天数
    
	private TextView tv_goods2;//促销2商品名称
	private TextView tv_price2;//促销2商品价格
	private TextView tv_level2;//促销2等级
	private TextView tv_days2;//促销2天数
	
	private ImageView iv_goods1;//促销1商品图
	private ImageView iv_goods2;//促销2商品图
	
	private LinearLayout ll_promotion1;//促销1
	private LinearLayout ll_promotion2;//促销2
    
    /**
     * Filled by GetBannerListTask in the same order as the banner list, so one carousel position
     * indexes both this array and bannerListBean.
     */
    private String[] imageUrls;//轮播图的url地址
    private HomeAdapter homeAdapter;
    private BannerListBean bannerListBean;//轮播图数据
	private BannerListBean promotionHomeBean;//促销数据
	/**
	 * Created on the first pier response and afterwards only has its list replaced, so it stays
	 * the same instance that setData hands to HomeAdapter.
	 */
	private PierListActivityBean pierListBean;//网点数据
	
	private LinearLayout ll_promotion_data;//促销有数据的
	private LinearLayout ll_promotion_no_data;//促销没有数据的
	private LinearLayout ll_pier_no_data;//网点没有数据的
	
	/**
	 * Instance flag, so the banner request runs on the first onStart of each fragment object and
	 * not on later starts, such as returning from another activity.
	 */
	private boolean is_first = true;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    mView = inflater.inflate(R.layout.fragment_home, container, false);
	    initView();
		return mView;
	}
    
    @Override
	public void onStart() {
		super.onStart();
		// The banner is fetched only on the first start, while promotions and piers below are
		// fetched on every start.
		if(is_first){
			is_first = false;
			new GetBannerListTask().execute("https://203.0.113.10/app/1/background1/server/api/banner.php");
		}
		new GetPromotionHomeTask().execute("https://203.0.113.10/app/1/background1/server/api/promotionHome.php");
		new GetPierListTask().execute("https://203.0.113.10/app/1/background1/server/api/pierMsg.php");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops carousel playback when the view is torn down; the comment says this also ends the
		// carousel's thread.
		slideShowView.stopPlay();//界面销毁时停止轮播，结束其线程
	}
    
    /**
     * Must run after mView is inflated, since every lookup goes through mView or the header
     * inflated here, and every later task writes into the views found here.
     */
    private void initView() {
		// 获取窗口管理器
		WindowManager wm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// 获取屏幕的宽
		int width = wm.getDefaultDisplay().getWidth();

		toolbar = (Toolbar) mView.findViewById(R.id.main_drawer_toolbar);
		toolbar.setTitle(getActivity().getResources().getString(R.string.app_name));
		toolbar.setOnClickListener(this);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself. The handler returns true for every item, marking each menu click as
				// handled.
				case R.id.menu_phone:
					//电话
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + Constant.PHONE);
					intent.setData(data);
					startActivity(intent);
					break;

				default:
					break;
				}
				return true;
			}
		});
		toolbar.inflateMenu(R.menu.home_fragment);
		//动态填入listview头部布局
		AbsListView.LayoutParams layoutParams = 
				new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);  
		header = getActivity().getLayoutInflater().inflate(R.layout.layout_home_head, listView, false);
		header.setLayoutParams(layoutParams);
		listView = (PullToRefreshListView) mView.findViewById(R.id.listView);
		/**
		 * 设置是否有下拉刷新
		 * Disable 禁用下拉刷新
		 * PULL_FROM_START 仅从顶部下拉
		 * PULL_FROM_END 仅仅底部上拉 Pull
		 * Both 上下都可以
		 */
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Added as a non-selectable header with null data, so the positions passed to item clicks
		// count this row before the pier rows.
		listView.getRefreshableView().addHeaderView(header, null, false);
		// 监听下拉刷新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// A pull-down refetches promotions and piers but not the banner; the pier task's
			// onPostExecute or onCancelled ends the refresh indicator.
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				
				new GetPromotionHomeTask().execute("https://203.0.113.10/app/1/background1/server/api/promotionHome.php");
				new GetPierListTask().execute("https://203.0.113.10/app/1/background1/server/api/pierMsg.php");
			}

			// Not reached while the mode is PULL_FROM_START, which allows pulling only from the
			// top.
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				
			}
		});
		
		slideShowView = (SlideShowView) header.findViewById(R.id.slideShowView);
		//轮播图显示时间
		slideShowView.setTimeInterval(5);
		slideShowView.setOnItemClickListener(new SlideShowView.OnSlideShowViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The carousel position indexes bannerListBean directly, which lines up because
				// imageUrls was built from that list in the same order.
				Intent intent = new Intent(getActivity(),WebActivity.class);
				intent.putExtra("url", bannerListBean.getBannerList().get(position).getJump_url());
				intent.putExtra("title", bannerListBean.getBannerList().get(position).getBanner_name());
				startActivity(intent);
			}
		});
		
		iv_btn_order = (ImageView) header.findViewById(R.id.iv_btn_order);
		iv_btn_boat = (ImageView) header.findViewById(R.id.iv_btn_boat);
		iv_btn_contract = (ImageView) header.findViewById(R.id.iv_btn_contract);
		iv_btn_sell = (ImageView) header.findViewById(R.id.iv_btn_sell);
		ll_click_promotion = (LinearLayout) header.findViewById(R.id.ll_click_promotion);
		ll_click_pier = (LinearLayout) header.findViewById(R.id.ll_click_pier);
		iv_btn_order.setOnClickListener(this);
		iv_btn_boat.setOnClickListener(this);
		iv_btn_contract.setOnClickListener(this);
		iv_btn_sell.setOnClickListener(this);
		ll_click_promotion.setOnClickListener(this);
		ll_click_pier.setOnClickListener(this);
		
		//促销1
		tv_goods1 = (TextView) header.findViewById(R.id.tv_goods1);
		tv_price1 = (TextView) header.findViewById(R.id.tv_price1);
		tv_level1 = (TextView) header.findViewById(R.id.tv_level1);
		tv_days1 = (TextView) header.findViewById(R.id.tv_days1);
		//促销2
		tv_goods2 = (TextView) header.findViewById(R.id.tv_goods2);
		tv_price2 = (TextView) header.findViewById(R.id.tv_price2);
		tv_level2 = (TextView) header.findViewById(R.id.tv_level2);
		tv_days2 = (TextView) header.findViewById(R.id.tv_days2);
		
		iv_goods1 = (ImageView) header.findViewById(R.id.iv_goods1);
		iv_goods2 = (ImageView) header.findViewById(R.id.iv_goods2);
		
		ll_promotion1 = (LinearLayout) header.findViewById(R.id.ll_promotion1);
		ll_promotion2 = (LinearLayout) header.findViewById(R.id.ll_promotion2);
		ll_promotion1.setOnClickListener(this);
		ll_promotion2.setOnClickListener(this);
		
		ll_promotion_data = (LinearLayout) header.findViewById(R.id.ll_promotion_data);
		ll_promotion_no_data = (LinearLayout) header.findViewById(R.id.ll_promotion_no_data);
		ll_pier_no_data = (LinearLayout) header.findViewById(R.id.ll_pier_no_data);
		
        //根据屏幕宽度判断促销要显示几个
        if(width <= 480){
        	// Worked case: a 480-pixel-wide screen hides the second card and shows one, while a
        	// 720-pixel-wide screen shows both.
        	ll_promotion2.setVisibility(View.GONE);
        }else{
        	ll_promotion2.setVisibility(View.VISIBLE);
        }
	}
    
    //刷新数据
	private void setData() {
		// Creates the adapter and item listener on the first call and afterwards only notifies the
		// adapter, so it relies on pierListBean remaining the instance passed to the constructor.
		if (homeAdapter == null) {
			homeAdapter = new HomeAdapter(getActivity(),pierListBean);
			listView.setAdapter(homeAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
										long id) {
					Intent intent = new Intent(getActivity(),
							NewsInfoActivity.class);
					Bundle bundle = new Bundle();
					// The id comes from parent.getAdapter(), the list's own adapter, which
					// includes the header row. That id is then used as an index into the pier
					// list, so the ids it returns must be valid list indexes.
					bundle.putSerializable("pierBean", pierListBean.getPierList().get((int) parent.getAdapter().getItemId(position)));
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
			});
		} else {
			homeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clicks on the toolbar itself, not on its menu items, feed the double-click check.
		case R.id.main_drawer_toolbar:
			//主页面点击toolbar
			scrollToTopBy2Click();
			break;
		case R.id.iv_btn_order:
			//未登录先跳转登录
			if(ShareSimpleGet.getIdentification_id(getActivity()).equals(Constant.DE_USER)){
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}else{
				startActivity(new Intent(getActivity(), OrderActivity.class));
			}
			break;
		case R.id.ll_click_promotion:
			//查看全部促销
			startActivity(new Intent(getActivity(), PromotionListActivity.class));
			break;
		case R.id.ll_promotion1:
			//促销1
			Intent intent_promotion1 = new Intent(getActivity(), PromotionActivity.class);
			// Card 1 maps to getPromotion_new and card 2 to getPromotion_hot, matching how
			// GetPromotionHomeTask fills them. promotionHomeBean is set only after a successful
			// promotion response.
			intent_promotion1.putExtra("promotion_id", promotionHomeBean.getPromotion_new().getPromotion_id());
			startActivity(intent_promotion1);
			break;
		case R.id.ll_promotion2:
			//促销2
			Intent intent_promotion2 = new Intent(getActivity(), PromotionActivity.class);
			intent_promotion2.putExtra("promotion_id", promotionHomeBean.getPromotion_hot().getPromotion_id());
			startActivity(intent_promotion2);
			break;
		case R.id.ll_click_pier:
			//查看全部网点
			startActivity(new Intent(getActivity(), PierActivity.class));
			break;
		default:
			break;
		}
	}
	
    // 1秒内连续点击两次toolbar时列表回到顶部
    private static volatile Boolean isTop = false;

    /**
     * isTop is static, so the flag is shared by every HomeFragment instance, and volatile because
     * a Timer thread clears it. The first click sets the flag and schedules a reset after 1000 ms;
     * a click while it is set posts a smooth scroll to the top. Trace: clicks at 0 ms and 600 ms
     * scroll, while a click at 1200 ms only sets the flag again. The scroll branch leaves the flag
     * set, so a third click inside the same second also scrolls.
     */
    private void scrollToTopBy2Click() {
        if (!isTop) {
            isTop = true;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isTop = false; // 取消第一次点击的状态
                    // Each first click creates its own Timer, which is cancelled here after its
                    // single task so its thread ends.
                    timer.cancel();
                }
            }, 1000); // 1秒后重置点击状态
        } else {
        	
        	// post queues the scroll on the list's UI thread message queue.
        	listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.getRefreshableView().smoothScrollToPosition(0);

                }
            });
        	
            
        }
    }
    
    //轮播图
  	class GetBannerListTask extends AsyncTask<String, Integer, String> {
  		/**
  		 * Runs on a worker thread and sends the stored identification id as the only POST
  		 * parameter; the string NetTools.doPost returns becomes onPostExecute's input.
  		 */
  		@Override
  		protected String doInBackground(String... url) {
  			Map<String, String> map = new HashMap<String, String>();
  			map.put("identification_id", ShareSimpleGet.getIdentification_id(mView.getContext()));
  			return NetTools.doPost(url[0], map);
  		}

  		@Override
  		protected void onPostExecute(String result) {
  			super.onPostExecute(result);
  			// Null or empty responses are dropped, as are responses that arrive after the fragment
  			// has left its activity, when getActivity() is null.
  			if (result != null && !result.equals("") && getActivity() != null) {
  				BaseBean baseBean = (BaseBean) new BannerListJson(result).getJson();
  				// Only NET_OK updates the carousel; any other code leaves the previous banner
  				// state as it was.
  				if (baseBean.getErrcode() == Constant.NET_OK) {
  					bannerListBean = (BannerListBean)baseBean.getData();
  					// Worked case: three banners give a three-element array, where slot i holds
  					// the image URL of banner i.
  					imageUrls = new String[bannerListBean.getBannerList().size()];
  					for(int i = 0;i<bannerListBean.getBannerList().size();i++){
  						imageUrls[i] = bannerListBean.getBannerList().get(i).getImg_url();
  					}
  					slideShowView.initUI(getActivity(),0,imageUrls);
  				}
  			}
  		}
  	}
  	
    //促销
  	class GetPromotionHomeTask extends AsyncTask<String, Integer, String> {
  		/**
  		 * Created when the task is constructed on the UI thread, while getActivity() is valid;
  		 * each task gets its own loader.
  		 */
  		FinalBitmap fb = FinalBitmap.create(getActivity());
  		@Override
  		protected String doInBackground(String... url) {
  			Map<String, String> map = new HashMap<String, String>();
  			map.put("identification_id", ShareSimpleGet.getIdentification_id(mView.getContext()));
  			return NetTools.doPost(url[0], map);
  		}

  		@Override
  		protected void onPostExecute(String result) {
  			super.onPostExecute(result);
  			if (result != null && !result.equals("") && getActivity() != null) {
  				// The promotion response is parsed by the same BannerListJson class and read as a
  				// BannerListBean, whose getPromotion_new and getPromotion_hot fill cards 1 and 2.
  				BaseBean baseBean = (BaseBean) new BannerListJson(result).getJson();
  				if (baseBean.getErrcode() == Constant.NET_OK) {
  					promotionHomeBean = (BannerListBean)baseBean.getData();
  					tv_goods1.setText(promotionHomeBean.getPromotion_new().getProduct_type_name());
  					tv_price1.setText(promotionHomeBean.getPromotion_new().getPromotion_price());
  					tv_level1.setText(promotionHomeBean.getPromotion_new().getProduct_level_name());
  					tv_days1.setText(promotionHomeBean.getPromotion_new().getPromotion_days());
  					fb.display(iv_goods1, promotionHomeBean.getPromotion_new().getPromotion_img());
  					tv_goods2.setText(promotionHomeBean.getPromotion_hot().getProduct_type_name());
  					tv_price2.setText(promotionHomeBean.getPromotion_hot().getPromotion_price());
  					tv_level2.setText(promotionHomeBean.getPromotion_hot().getProduct_level_name());
  					tv_days2.setText(promotionHomeBean.getPromotion_hot().getPromotion_days());
  					fb.display(iv_goods2, promotionHomeBean.getPromotion_hot().getPromotion_img());
  					// The data layout is shown, and the no-data layout hidden, only after both
  					// cards are filled.
  					ll_promotion_data.setVisibility(View.VISIBLE);
  					ll_promotion_no_data.setVisibility(View.GONE);
  				} else if (baseBean.getErrcode() == Constant.NET_NO_DATA) {
  					//没有数据
  					ll_promotion_data.setVisibility(View.GONE);
  					ll_promotion_no_data.setVisibility(View.VISIBLE);
  				} else if (baseBean.getErrcode() == 1) {
  					// Code 1 shows the server message and hands the activity to
  					// AlreadyOut.allIsOut; in this task, codes other than NET_OK, NET_NO_DATA and
  					// 1 change nothing.
  					Toast.makeText(getActivity(), baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
  					AlreadyOut.allIsOut(getActivity());
  				}
  			}
  		}
  	}
  	
    /**
     * Unlike the other two tasks, it shows a loading layout, posts the pier id instead of the
     * identification id, and ends the pull-to-refresh indicator once the request completes.
     */
    class GetPierListTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ActivityTool.showLoading(getActivity(),R.layout.loading_multi);
			// The task itself is passed to AsynTaskIsNet.isNetworkAvailable along with the
			// activity; onCancelled below also ends the refresh indicator.
			AsynTaskIsNet.isNetworkAvailable(getActivity(), this);
		}

		@Override
		protected String doInBackground(String... url) {
		    Map<String, String> map = new HashMap<String, String>();
			map.put("pier_id", ShareSimpleGet.getPier_id(mView.getContext()));
			return NetTools.doPost(url[0], map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !result.equals("") && getActivity() != null) {
				BaseBean baseBean = (BaseBean) new PierListActivityJson(result).getJson();
				if(baseBean.getErrcode() == Constant.NET_OK){
					// The bean is created once and afterwards only has its list swapped, so the
					// adapter built in setData keeps reading the current list.
					if(pierListBean == null){
						pierListBean = new PierListActivityBean();
					}
					pierListBean.setPierList(((PierListActivityBean)baseBean.getData()).getPierList());
					ll_pier_no_data.setVisibility(View.GONE);
					setData();
				} else if (baseBean.getErrcode() == Constant.NET_NO_DATA) {
					//没有数据
					if(pierListBean == null){
						pierListBean = new PierListActivityBean();
					}
					// The no-data case stores an empty list instead of null, so the adapter still
					// has a list to read, and it shows the no-data layout in the header.
					List<PierBean> pierList = new ArrayList<>();
					pierListBean.setPierList(pierList);
					ll_pier_no_data.setVisibility(View.VISIBLE);
					setData();
				} else if (baseBean.getErrcode() == 1) {
  					Toast.makeText(getActivity(), baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
  					AlreadyOut.allIsOut(getActivity());
  				}else {
				    // Any other code only shows the server message and leaves the list unchanged.
				    Toast.makeText(getActivity(), baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
				}
			}
			// Reached for every completed request, including null or empty responses, so the
			// loading layout and the refresh indicator are closed after each pier fetch.
			ActivityTool.dismiss(getActivity());
			listView.onRefreshComplete();
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled task skips onPostExecute, so the refresh indicator is ended here
			// instead.
			listView.onRefreshComplete();
		}
    }
}
