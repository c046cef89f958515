/*
 * Shows an about screen. onCreate inflates the layout, titles the toolbar and fills the version
 * label from getVersion. onclick opens the phone dialer with Constant.PHONE filled in when the
 * phone button is tapped.
 */
package com.dortelix.dn001.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortelix.dn001.R;
import com.dortelix.dn001.base.BaseActivity;
import com.dortelix.dn001.constant.Constant;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initToolBar("关于我们");
        TextView tv_version =(TextView)findViewById(R.id.tv_version);
        tv_version.setText(getVersion());
    }
    /**
     * Builds the label from the app name resource and the installed package's versionName. For
     * example, a name of "Shop" with version "1.2" gives "Shop  V1.2", with two spaces before the
     * V.
     */
    public String getVersion() {
        String v = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            v = this.getString(R.string.app_name)+"  V"+version;
        } catch (Exception e) {
            e.printStackTrace();
            // If the package lookup fails, the label falls back to the bare app name with no
            // version.
            v = this.getString(R.string.app_name);
        }
        return v;
    }
    public void onclick(View view){
        switch(view.getId()){

            case R.id.btn_phone:
                // ACTION_DIAL only opens the dialer with the number prefilled; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + Constant.PHONE);
                intent.setData(data);
                startActivity(intent);
                break;
        }
    }
}
