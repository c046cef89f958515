/*
 * Shows the app name and version, then on each start asks the server for the latest version code.
 * A differing code hands the download address to the update helper; a matching code opens the
 * product tour on first use, judged by the isFirst flag in the user preferences, or the main
 * screen otherwise. Server errors, an empty reply and cancellation all pass control to the update
 * helper's goOn.
 */
package com.dortelix.dn001.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.dortelix.dn001.R;
import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.VersionBean;
import com.dortelix.dn001.constant.Constant;
import com.dortelix.dn001.json.VersionJson;
import com.dortelix.dn001.tools.AsynTaskIsNet;
import com.dortelix.dn001.tools.NetTools;
import com.dortelix.dn001.tools.UpdateTools;

public class SplashActivity extends AppCompatActivity {

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        TextView tv = (TextView) findViewById(R.id.tv_version);
        tv.setText(getVersion());
    }

    /**
     * Returns the app name followed by two spaces, V and the versionName from the package manager;
     * any failure falls back to the bare app name.
     */
    public String getVersion() {
        try {
            //第一步,获取packageManager
            PackageManager pm = this.getPackageManager();
            //第二步,获取本应用的PackageInfo
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            //第三步,获取PackageInfo中的版本名称
            String versionName = pi.versionName;
            return getString(R.string.app_name) + "  V" + versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return getString(R.string.app_name);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        new UpdateTask().execute("https://203.0.113.10/app/1/background1/server/api/versions.php");
    }

    class UpdateTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The task is handed to the network check helper together with the activity.
            AsynTaskIsNet.isNetworkAvailable(SplashActivity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            return NetTools.doGet(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && !s.equals("")) {
                BaseBean<VersionBean> bb = new VersionJson(s).getJson();
                VersionBean versionBean = bb.getData();
                if (bb.getErrcode() == Constant.NET_OK) {
                    UpdateTools tools = new UpdateTools(SplashActivity.this);
                    PackageInfo packageInfo = tools.getCurrentVersion();
                    // Any difference counts, so a server code lower than the installed one also
                    // takes the update path.
                    if (packageInfo.versionCode != versionBean.getVersions_code()) {
                        tools.check(true, versionBean.getVersions_url());
                    } else {
                        preferences = getSharedPreferences("user", MODE_PRIVATE);
                        // A missing flag reads as true, so a fresh install sees the tour; this
                        // screen only reads the flag and never writes it.
                        if (preferences.getBoolean("isFirst", true)) {
                            startActivity(new Intent(SplashActivity.this, ProductTourActivity.class));
                            finish();
                        } else {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        }
                    }
                } else {
                    Toast.makeText(SplashActivity.this, bb.getErrmsg(), Toast.LENGTH_SHORT).show();
                    new UpdateTools(SplashActivity.this).goOn();
                }
            } else {
                new UpdateTools(SplashActivity.this).goOn();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            new UpdateTools(SplashActivity.this).goOn();
        }
    }
}
