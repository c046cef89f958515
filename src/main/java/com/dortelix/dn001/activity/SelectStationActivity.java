/*
 * Fetches the station list from the server on every start, on pull-down and on retry, copies the
 * station names into a string array and shows them in a pull-to-refresh single-choice list.
 * Tapping a row returns that station's name and id from the last parsed bean and closes the
 * screen. Each request runs in a new GetListTask, whose result handler rebuilds the adapter and
 * ends the pull-to-refresh state on every outcome.
 */
package com.dortelix.dn001.activity;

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
import com.dortelix.dn001.bean.StationListBean;
import com.dortelix.dn001.constant.Constant;
import com.dortelix.dn001.json.StationListJson;
import com.dortelix.dn001.tools.AsynTaskIsNet;
import com.dortelix.dn001.tools.NetTools;
import com.dortelix.dn001.tools.loading.ActivityTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class SelectStationActivity extends BaseActivity {

	private PullToRefreshListView listView;
	private SingleAdapter adapter;
	private String[] dataset;
	private StationListBean stationListBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_station);
		initToolBar("站台选择");
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		new GetListTask().execute("https://203.0.113.10/app/1/background1/server/api/station.php");
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// Only pulling from the start is enabled, so only a pull-down gesture starts a reload.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetListTask().execute("https://203.0.113.10/app/1/background1/server/api/station.php");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	private void setData() {
		// The click listener is attached once, with the first adapter; later loads only swap the
		// adapter, and the listener reads stationListBean, which by then holds the newest data.
		if (adapter == null) {
			adapter = new SingleAdapter(this, dataset);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					// The adapter's item id for the tapped row, not the raw position, indexes the
					// station list, so dataset order must match the bean's list order.
					intent.putExtra("station_name", stationListBean.getStationList().get((int) parent.getAdapter().getItemId(position)).getStation_name());
					intent.putExtra("station_id", stationListBean.getStationList().get((int) parent.getAdapter().getItemId(position)).getStation_id());
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		} else {
			listView.setAdapter(adapter = new SingleAdapter(this, dataset));
		}
	}

	private void showEmptyRetry() {
		View view = ActivityTool.showEmpty(this, R.layout.loading_empty);
		((ImageView) view.findViewById(R.id.iv_tag)).setColorFilter(ContextCompat.getColor(this, R.color.theme));
		view.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetListTask().execute("https://203.0.113.10/app/1/background1/server/api/station.php");
			}
		});
	}

	class GetListTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ActivityTool.showLoading(SelectStationActivity.this, R.layout.loading_multi);
			AsynTaskIsNet.isNetworkAvailable(SelectStationActivity.this, this);
		}

		@Override
		protected String doInBackground(String... params) {
			return NetTools.doGet(params[0]);
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (s != null && !s.equals("")) {
				BaseBean<StationListBean> bb = new StationListJson(s).getJson();
				// Stored before the error code is checked, so a failed response also replaces the
				// bean the click listener reads.
				stationListBean = bb.getData();
				if (bb.getErrcode() == Constant.NET_OK) {
					// Names are copied in bean order so each row index lines up with the station
					// at the same index.
					dataset = new String[stationListBean.getStationList().size()];
					for (int i = 0; i < stationListBean.getStationList().size(); i++) {
						dataset[i] = stationListBean.getStationList().get(i).getStation_name();
					}
					setData();
					ActivityTool.dismiss(SelectStationActivity.this);
				} else if (bb.getErrcode() == Constant.NET_NO_DATA) {
					// An empty array clears rows left from an earlier load before the retry view
					// appears.
					dataset = new String[0];
					setData();
					showEmptyRetry();
				} else {
					Toast.makeText(SelectStationActivity.this, bb.getErrmsg(), Toast.LENGTH_SHORT).show();
					ActivityTool.dismiss(SelectStationActivity.this);
				}
			} else {
				showEmptyRetry();
			}
			// Runs on every outcome so the pull-down spinner stops; onCancelled does the same.
			listView.onRefreshComplete();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			ActivityTool.dismiss(SelectStationActivity.this);
			listView.onRefreshComplete();
		}
	}
}
