/*
 * Base screen that adds each created activity to BaseApplication's shared list and removes it on
 * destroy. It hooks swipe-back support into the create, post-create and destroy callbacks. It also
 * offers a toolbar whose home button closes the screen.
 */
package com.dortelix.dn001.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dortelix.dn001.R;
import com.jude.swipbackhelper.SwipeBackHelper;

/**
 * 界面基类：登记到BaseApplication的界面列表，提供带返回键的Toolbar
 */
public class BaseActivity extends AppCompatActivity {

    protected BaseApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.onCreate(this);
        application = (BaseApplication) getApplication();
        // AlreadyOut finishes every activity in this list on logout, so subclasses must call
        // super.onCreate for this registration to happen.
        application.getActivityList().add(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SwipeBackHelper.onDestroy(this);
        application.getActivityList().remove(this);
    }

    /**
     * 布局中的Toolbar作为标题栏，左上角返回键关闭本界面
     */
    protected void initToolBar(String title) {
        // The layout must contain a Toolbar with id main_drawer_toolbar. findViewById returns null
        // otherwise, and setTitle would then throw.
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_drawer_toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
