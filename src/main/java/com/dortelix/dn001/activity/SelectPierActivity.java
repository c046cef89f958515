/*
 * Loads a three-level province, city and pier list from the server each time the screen starts,
 * flattens it into arrays and maps, and drives three linked wheels so that turning one wheel
 * refills the wheels below it. A province change goes through updateCities, which refills the city
 * wheel and calls updatePiers, which refills the pier wheel and records the selected pier name and
 * id. The current province and city names are state shared by those steps and onChanged. The
 * confirm button returns the chosen pier name and an integer id as the activity result.
 */
package com.dortelix.dn001.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dortelix.dn001.R;
import com.dortelix.dn001.base.BaseActivity;
import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.PierListBean;
import com.dortelix.dn001.constant.Constant;
import com.dortelix.dn001.json.PierListJson;
import com.dortelix.dn001.tools.AsynTaskIsNet;
import com.dortelix.dn001.tools.NetTools;
import com.dortelix.dn001.tools.loading.ActivityTool;
import com.dortelix.dn001.weight.wheel.widget.OnWheelChangedListener;
import com.dortelix.dn001.weight.wheel.widget.WheelView;
import com.dortelix.dn001.weight.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.HashMap;
import java.util.Map;

public class SelectPierActivity extends BaseActivity implements OnWheelChangedListener {

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewPier;

    protected String[] mProvinceDatas;
    /**
     * Maps each province name to its city names in server order; only setUpData fills it.
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

    /**
     * Maps each city name to its pier names; when two provinces share a city name, the entry built
     * last wins.
     */
    protected Map<String, String[]> mPierDatasMap = new HashMap<String, String[]>();

    /**
     * Maps pier name to pier id as text, so the pier wheel's label is the only key; the id stays a
     * string until confirm parses it.
     */
    protected Map<String, String> mPierIdDatasMap = new HashMap<String, String>();

    protected String mCurrentProviceName;
    protected String mCurrentCityName;

    /**
     * The selection returned on confirm; updatePiers and turns of the pier wheel both rewrite it.
     */
    protected String mPierName = "";
    protected String mPierId = "";
    private PierListBean pierListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pier);

        initToolBar("港口选择");
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is fetched on every start, so coming back to this screen sends another request
        // and rebuilds the maps again.
        new GetListTask().execute("https://203.0.113.10/app/1/background1/server/api/pier.php");
    }

    private void initView() {
        mViewProvince = (WheelView) findViewById(R.id.id_province);
        mViewCity = (WheelView) findViewById(R.id.id_city);
        mViewPier = (WheelView) findViewById(R.id.id_district);

        // One listener serves all three wheels; onChanged tells them apart by reference.
        mViewProvince.addChangingListener(this);

        mViewCity.addChangingListener(this);

        mViewPier.addChangingListener(this);
    }

    private void setUpData() {

        // Walks provinces, then cities, then piers, filling the three maps; each array keeps
        // server order, which is the order the wheels show.
        mProvinceDatas = new String[pierListBean.getProvinceList().size()];
        for (int i = 0; i < pierListBean.getProvinceList().size(); i++) {
            // 遍历所有省的数据
            mProvinceDatas[i] = pierListBean.getProvinceList().get(i).getProvinceName() + "";
            String[] cityNames = new String[pierListBean.getProvinceList().get(i).getCityList().size()];
            for (int j = 0; j < pierListBean.getProvinceList().get(i).getCityList().size(); j++) {
                // 遍历省下面的所有市的数据
                cityNames[j] = pierListBean.getProvinceList().get(i).getCityList().get(j).getCityName() + "";
                String[] pierNameArray = new String[pierListBean.getProvinceList().get(i).getCityList().get(j).getPierList().size()];
                for (int m = 0; m < pierListBean.getProvinceList().get(i).getCityList().get(j).getPierList().size(); m++) {
                    // 遍历市下面所有港口的数据
                    pierNameArray[m] = pierListBean.getProvinceList().get(i).getCityList().get(j).getPierList().get(m).getPier_name() + "";
                    // Concatenating with an empty string turns the id into text, so a null id
                    // becomes the text null.
                    mPierIdDatasMap.put(pierNameArray[m], pierListBean.getProvinceList().get(i).getCityList().get(j).getPierList().get(m).getPier_id() + "");
                }
                // 市-港口的数据，保存到mPierDatasMap
                mPierDatasMap.put(cityNames[j], pierNameArray);
            }
            // 省-市的数据，保存到mCitisDatasMap
            mCitisDatasMap.put(mProvinceDatas[i], cityNames);
        }
        // 设置省的适配ArrayWheelAdapter
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(10);
        mViewCity.setVisibleItems(10);
        mViewPier.setVisibleItems(10);
        // updateCities reads the province wheel's current item, so the province adapter must be
        // set before this call.
        updateCities();
        updatePiers();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only the changed wheel and those below it are refreshed: a province change resets both
        // city and pier to their first rows.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updatePiers();
        } else if (wheel == mViewPier) {
            // Uses the city name saved by updatePiers, so the index is read against the same array
            // that feeds the pier adapter.
            mPierName = mPierDatasMap.get(mCurrentCityName)[newValue];
            mPierId = mPierIdDatasMap.get(mPierName);
        }
    }

    private void updatePiers() {
        int pCurrent = mViewCity.getCurrentItem();
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        String[] piers = mPierDatasMap.get(mCurrentCityName);

        // A missing or empty pier list gets one blank row so that index 0 exists for the reads
        // below.
        if (piers == null || piers.length == 0) {
            piers = new String[] { "" };
        }
        mViewPier.setViewAdapter(new ArrayWheelAdapter<String>(this, piers));
        mViewPier.setCurrentItem(0);

        mPierName = piers[0];
        // A name with no entry in the id map leaves mPierId null, which the confirm check treats
        // as no selection.
        mPierId = mPierIdDatasMap.get(mPierName);
    }

    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        // Saved before updatePiers runs, because updatePiers looks up the city array by this name.
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[] { "" };
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        mViewCity.setCurrentItem(0);
        updatePiers();
    }

    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                // A null or empty id, for example before the list has loaded, shows a toast and
                // keeps the screen open.
                if (TextUtils.isEmpty(mPierId)) {
                    Toast.makeText(this, "请选择港口", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("pier_name", mPierName);
                // Sent as an Integer, so the receiver must read pier_id as an int extra.
                intent.putExtra("pier_id", Integer.valueOf(mPierId));
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Shows the empty-state layout tinted with the theme colour; its retry view starts a new task
     * because an AsyncTask instance can run only once.
     */
    private void showEmptyRetry() {
        View view = ActivityTool.showEmpty(this, R.layout.loading_empty);
        ((ImageView) view.findViewById(R.id.iv_tag)).setColorFilter(ContextCompat.getColor(this, R.color.theme));
        view.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetListTask().execute("https://203.0.113.10/app/1/background1/server/api/pier.php");
            }
        });
    }

    class GetListTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The success and error branches and onCancelled dismiss this overlay; the empty
            // branches call showEmptyRetry instead.
            ActivityTool.showLoading(SelectPierActivity.this, R.layout.loading_multi);
            AsynTaskIsNet.isNetworkAvailable(SelectPierActivity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; a null or empty body is handled below as a failed request.
            return NetTools.doGet(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && !s.equals("")) {
                BaseBean<PierListBean> bb = new PierListJson(s).getJson();
                // Success stores the bean and builds the wheels; NET_NO_DATA offers a retry; any
                // other code shows the server's message as a toast.
                if (bb.getErrcode() == Constant.NET_OK) {
                    pierListBean = bb.getData();
                    setUpData();
                    ActivityTool.dismiss(SelectPierActivity.this);
                } else if (bb.getErrcode() == Constant.NET_NO_DATA) {
                    showEmptyRetry();
                } else {
                    Toast.makeText(SelectPierActivity.this, bb.getErrmsg(), Toast.LENGTH_SHORT).show();
                    ActivityTool.dismiss(SelectPierActivity.this);
                }
            } else {
                showEmptyRetry();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ActivityTool.dismiss(SelectPierActivity.this);
        }
    }
}
