/*
 * Builds the account page: it reads the stored identification id to decide whether the user is
 * logged in, shows the matching logged-in or logged-out layout, and wires every menu row and the
 * login button to a single click handler. While logged in, onStart fetches the user record from
 * the server in GetUserInfoTask, which fills the name and decides whether the company row is
 * shown. The click handler opens other screens, shares a download link, runs a version check in
 * UpdateTask, or starts a confirmed logout in LogoutTask. is_login is set in initData before
 * initView reads it, and userInfoBean stays null until the user-info request succeeds, so the
 * profile and company rows do nothing before then. Each task shows a shared loading view before it
 * runs and hides it when cancelled and after most results.
 */
package com.dortelix.dn001.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortelix.dn001.R;
import com.dortelix.dn001.activity.AboutUsActivity;
import com.dortelix.dn001.activity.CompanyActivity;
import com.dortelix.dn001.activity.FavoriteActivity;
import com.dortelix.dn001.activity.LoginActivity;
import com.dortelix.dn001.activity.UserActivity;
import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.UserInfoBean;
import com.dortelix.dn001.bean.VersionBean;
import com.dortelix.dn001.constant.Constant;
import com.dortelix.dn001.json.BaseJson;
import com.dortelix.dn001.json.UserInfoJson;
import com.dortelix.dn001.json.VersionJson;
import com.dortelix.dn001.tools.AlreadyOut;
import com.dortelix.dn001.tools.AsynTaskIsNet;
import com.dortelix.dn001.tools.NetTools;
import com.dortelix.dn001.tools.ShareSimpleGet;
import com.dortelix.dn001.tools.ShareTools;
import com.dortelix.dn001.tools.UpdateTools;
import com.dortelix.dn001.tools.loading.ActivityTool;

import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is its own click listener, so every clickable row and the login button go through
 * the same onClick, which dispatches by view id.
 */
public class MeFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view from onCreateView; the tasks read the stored id through its context, and setData
     * looks up the company divider in it, so it must be inflated before any task runs.
     */
    private View mView;

    private Button btn_login;
    private TextView tv_userName;
    /**
     * Set only in initData, which only onCreateView calls, so a change to the stored id is seen
     * only when the view is created again.
     */
    private boolean is_login = false;
    private LinearLayout ll_out, ll_in;

    private LinearLayout ll_me, ll_company, ll_update, ll_share, ll_about, ll_logout, ll_favorite;


    /**
     * Filled only by a successful GetUserInfoTask; onClick checks it for null before opening the
     * profile or company screens.
     */
    private UserInfoBean userInfoBean;


    public MeFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_me, container, false);


        // initData must come first, because initView picks which layouts are visible from
        // is_login.
        initData();
        initView();


        return mView;
    }

    private void initData() {

        // Any stored id other than Constant.DE_USER counts as logged in.
        String user_id = ShareSimpleGet.getIdentification_id(getActivity());
        if (!user_id.equals(Constant.DE_USER)) {
            is_login = true;
        } else {
            is_login = false;
        }
    }

    private void initView() {

        Toolbar mToolbar = (Toolbar) mView.findViewById(R.id.main_drawer_toolbar);
        mToolbar.setTitle(getActivity().getResources().getString(R.string.app_name));

        btn_login = (Button) mView.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        tv_userName = (TextView) mView.findViewById(R.id.tv_userName);
        // Grey text shadow with a blur radius of 10, shifted 11 right and 5 down.
        tv_userName.setShadowLayer(10, 11, 5, Color.GRAY);

        ll_out = (LinearLayout) mView.findViewById(R.id.ll_out);
        ll_in = (LinearLayout) mView.findViewById(R.id.ll_in);
        ll_logout = (LinearLayout) mView.findViewById(R.id.ll_logout);
        ll_logout.setOnClickListener(this);


        // Logged in shows ll_in and the logout row and makes the login button unclickable; logged
        // out does the reverse and hides logout.
        if (is_login) {
            ll_in.setVisibility(View.VISIBLE);
            ll_out.setVisibility(View.GONE);

            ll_logout.setVisibility(View.VISIBLE);

            btn_login.setClickable(false);
        } else {
            ll_in.setVisibility(View.GONE);
            ll_out.setVisibility(View.VISIBLE);
            ll_logout.setVisibility(View.GONE);
            btn_login.setClickable(true);
        }


        //listener
        ll_me = (LinearLayout) mView.findViewById(R.id.ll_me);
        ll_company = (LinearLayout) mView.findViewById(R.id.ll_company);
        ll_update = (LinearLayout) mView.findViewById(R.id.ll_update);
        ll_about = (LinearLayout) mView.findViewById(R.id.ll_about);
        ll_share = (LinearLayout) mView.findViewById(R.id.ll_share);
        ll_favorite = (LinearLayout) mView.findViewById(R.id.ll_favorite);

        ll_me.setOnClickListener(this);
        ll_company.setOnClickListener(this);
        ll_update.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_favorite.setOnClickListener(this);


        ((ImageView) mView.findViewById(R.id.iv_me)).setColorFilter(ContextCompat.getColor(getActivity(), R.color.theme));
        ((ImageView) mView.findViewById(R.id.iv_company)).setColorFilter(ContextCompat.getColor(getActivity(), R.color.theme));
        ((ImageView) mView.findViewById(R.id.iv_favorite)).setColorFilter(ContextCompat.getColor(getActivity(), R.color.theme));
        ((ImageView) mView.findViewById(R.id.iv_share)).setColorFilter(ContextCompat.getColor(getActivity(), R.color.theme));
        ((ImageView) mView.findViewById(R.id.iv_about)).setColorFilter(ContextCompat.getColor(getActivity(), R.color.theme));
        ((ImageView) mView.findViewById(R.id.iv_update)).setColorFilter(ContextCompat.getColor(getActivity(), R.color.theme));
        ((ImageView) mView.findViewById(R.id.iv_logout)).setColorFilter(ContextCompat.getColor(getActivity(), R.color.theme));

    }


    @Override
    public void onStart() {
        super.onStart();

        // Runs on every onStart while logged in, so coming back from another screen fetches the
        // user record again.
        if (is_login) {
            new GetUserInfoTask().execute("https://203.0.113.10/example/1/background1/server/api/userInfo.php");
        }
    }

    class GetUserInfoTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading view is shown before the network check, and the check is handed the task
            // itself.
            ActivityTool.showLoading(getActivity(), R.layout.loading_multi);


            if (!AsynTaskIsNet.isNetworkAvailable(getActivity(), this)) {
                return;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            Map<String, String> map = new HashMap<String, String>();
            // The identification id is the only POST parameter; it is read through mView's
            // context.
            map.put("identification_id", ShareSimpleGet.getIdentification_id(mView.getContext()));

            return NetTools.doPost(url, map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null or empty response, or a detached fragment (getActivity() null), skips parsing
            // and only hides the loader.
            if (s != null && !s.equals("") && getActivity() != null) {

                UserInfoJson userInfoJson = new UserInfoJson(s);
                BaseBean baseBean = (BaseBean) userInfoJson.getJson();

                // On NET_OK the bean is stored and the UI filled; errcode 1 shows the server
                // message and calls AlreadyOut.allIsOut without calling dismiss here; any other
                // code shows the message and hides the loader.
                if (baseBean.getErrcode() == Constant.NET_OK) {

                    userInfoBean = (UserInfoBean) baseBean.getData();

                    setData();
                    ActivityTool.dismiss(getActivity());
                } else if (baseBean.getErrcode() == 1) {
                    Toast.makeText(getActivity(), baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    AlreadyOut.allIsOut(getActivity());
                } else {
                    Toast.makeText(getActivity(), baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    ActivityTool.dismiss(getActivity());
                }
            } else {
                ActivityTool.dismiss(getActivity());
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled request still hides the loading view.
            super.onCancelled();

            ActivityTool.dismiss(getActivity());
        }
    }

    /**
     * Shows the fetched name and records whether the account is personal or company in the "user"
     * preferences, keyed "isPersonal".
     */
    private void setData() {

        if (is_login) {
            tv_userName.setText(userInfoBean.getCustomer().getCustomer_name());

            SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            // A null or empty company registration id counts as personal: for example, an id of ""
            // hides the company row and its divider and stores "1"; any other id shows them and
            // stores "0".
            if (userInfoBean.getCompany().getCustomerCompany_registId() == null || userInfoBean.getCompany().getCustomerCompany_registId().equals("")) {
                mView.findViewById(R.id.ll_company_line).setVisibility(View.GONE);
                ll_company.setVisibility(View.GONE);
                editor.putString("isPersonal", "1");
            } else {
                mView.findViewById(R.id.ll_company_line).setVisibility(View.VISIBLE);
                ll_company.setVisibility(View.VISIBLE);
                editor.putString("isPersonal", "0");
            }

            // commit writes synchronously and returns whether it succeeded; that result is not
            // checked.
            editor.commit();
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // When logged in this case does nothing, matching the button being made unclickable in
            // initView.
            case R.id.btn_login:
                if (!is_login) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_company:
                if (is_login) {

                    // If the user record has not arrived yet, the break leaves the switch and the
                    // tap is ignored.
                    if (userInfoBean == null) {
                        break;//用户信息尚未取得
                    }
                    intent = new Intent(getActivity(), CompanyActivity.class);
                    Bundle bundle = new Bundle();
                    // The company object goes to CompanyActivity as a Serializable extra under
                    // "company"; it is started through the activity, so no result comes back here.
                    bundle.putSerializable("company", userInfoBean.getCompany());
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                } else {

                    // A logged-out tap shows a login prompt and opens LoginActivity; the profile
                    // and favorite rows do the same.
                    Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_me:
                if (is_login) {

                    if (userInfoBean == null) {
                        break;//用户信息尚未取得
                    }
                    intent = new Intent(getActivity(), UserActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", userInfoBean.getCustomer());
                    intent.putExtras(bundle);

                    // Request code 0 is what onActivityResult matches to decide whether to refresh
                    // the user record.
                    startActivityForResult(intent, 0);
                } else {

                    Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_favorite:
                if (is_login) {
                    startActivity(new Intent(getActivity(), FavoriteActivity.class));
                } else {
                    Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;

            case R.id.ll_share:
                // Shares Constant.SHARE_TITLE with the app download link through ShareTools.
                ShareTools.shareMsg(getActivity(), "分享", Constant.SHARE_TITLE, "http://203.0.113.20/example/upLoad/app.apk", "");
                break;
            case R.id.ll_about:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.ll_update:
                // The toast appears at once; the version result is handled later in
                // UpdateTask.onPostExecute.
                Toast.makeText(getActivity(), "检查中，请稍候", Toast.LENGTH_SHORT).show();
                new UpdateTask().execute("https://203.0.113.10/example/1/background1/server/api/versions.php");
                break;
            case R.id.ll_logout:
                if (is_login) {
                    // Logout runs only after the user confirms; the negative button just cancels
                    // the dialog, and nothing happens when logged out.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setIcon(R.mipmap.ic_launcher)
                            .setMessage("确认注销退出?")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    new LogoutTask().execute("https://203.0.113.10/example/1/background1/server/api/logout.php");
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0, the profile screen, is handled.
        switch (requestCode) {
            case 0: {
                if (resultCode == Activity.RESULT_OK && data != null) {

                    // The record is fetched again only for RESULT_OK with an "isChange" extra
                    // equal to "0"; for example, "1" or a missing extra leaves the shown data as
                    // it was.
                    if (data.getStringExtra("isChange") != null && data.getStringExtra("isChange").equals("0")) {
                        new GetUserInfoTask().execute("https://203.0.113.10/example/1/background1/server/api/userInfo.php");
                    }
                }
            }
            break;
            default:
                break;
        }

    }

    /**
     * Sends the same single identification_id POST parameter as the user-info request.
     */
    class LogoutTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActivityTool.showLoading(getActivity(), R.layout.loading_multi);
            if (!AsynTaskIsNet.isNetworkAvailable(getActivity(), this)) {
                return;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            Map<String, String> params1 = new HashMap<String, String>();
            params1.put("identification_id", ShareSimpleGet.getIdentification_id(mView.getContext()));
            return NetTools.doPost(url, params1);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && !s.equals("") && getActivity() != null) {
                BaseJson baseJson = new BaseJson(s);
                BaseBean baseBean = baseJson.getBean();

                // On NET_OK the server message is shown and AlreadyOut.allIsOut is called; any
                // other code only shows the message.
                if (baseBean.getErrcode() == Constant.NET_OK) {

                    Toast.makeText(getActivity(), baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();

                    AlreadyOut.allIsOut(getActivity());
                } else {
                    Toast.makeText(getActivity(), baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }

            // Runs for every outcome, including a null or empty response.
            ActivityTool.dismiss(getActivity());
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            ActivityTool.dismiss(getActivity());
        }
    }


    /**
     * Checks the installed version against the server's by a plain GET with no parameters.
     */
    class UpdateTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActivityTool.showLoading(getActivity(), R.layout.loading_multi);
            if (!AsynTaskIsNet.isNetworkAvailable(getActivity(), this)) {
                return;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];

            return NetTools.doGet(url);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null && !s.equals("") && getActivity() != null) {
                VersionJson versionJson = new VersionJson(s);

                BaseBean baseBean = versionJson.getJson();
                // The data is cast to VersionBean before the error code is checked.
                VersionBean versionBean = (VersionBean) baseBean.getData();

                if (baseBean.getErrcode() == Constant.NET_OK) {

                    UpdateTools updateTools = new UpdateTools(getActivity());

                    PackageInfo packageInfo = updateTools.getCurrentVersion();
                    // Any difference triggers the update path, not only a newer server code: for
                    // example, installed 5 and server 4 still calls check.
                    if (packageInfo.versionCode != versionBean.getVersions_code()) {
                        // Passes true and the server's download URL to UpdateTools.check.
                        updateTools.check(true, versionBean.getVersions_url());
                    } else {
                        Toast.makeText(getActivity(), "暂无更新", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }

            }

            // The loader is hidden whatever the result, including when the response was skipped.
            ActivityTool.dismiss(getActivity());
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled version check still hides the loading view.
            ActivityTool.dismiss(getActivity());
        }
    }

}
