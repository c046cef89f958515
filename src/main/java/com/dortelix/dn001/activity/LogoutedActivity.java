/*
 * Tells the user the account was signed in elsewhere, through a dialog that cannot be dismissed.
 * Both buttons first call AlreadyOut.allIsOut. "重新登录" then also opens LoginActivity, while "游客模式"
 * does nothing more.
 */
package com.dortelix.dn001.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.dortelix.dn001.R;
import com.dortelix.dn001.base.BaseActivity;
import com.dortelix.dn001.tools.AlreadyOut;

//下线通知

public class LogoutedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logouted);
        initToolBar(getResources().getString(R.string.app_name));

        // Because setCancelable(false) is set, neither the back key nor a tap outside closes the
        // dialog, so the user must choose one of the two buttons.
        new AlertDialog.Builder(this).setCancelable(false).setTitle("下线通知")
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("你的帐号在其它地方登录")
                //点击重新登陆按钮
                .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Runs the sign-out step before LoginActivity is started.
                        AlreadyOut.allIsOut(LogoutedActivity.this);
                        startActivity(new Intent(LogoutedActivity.this,LoginActivity.class));

                    }
                }).setNegativeButton("游客模式", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlreadyOut.allIsOut(LogoutedActivity.this);
            }
        }).show();
    }
}
