/*
 * Holds the list of open activities that BaseActivity maintains and that AlreadyOut finishes and
 * clears.
 */
package com.dortelix.dn001.base;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口，保存当前打开的界面
 */
public class BaseApplication extends Application {

    private List<Activity> activityList = new ArrayList<Activity>();

    public List<Activity> getActivityList() {
        return activityList;
    }
}
