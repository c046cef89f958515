/*
 * Logs the user out by removing the login keys from the "user" preferences, finishing every
 * activity in BaseApplication's list and emptying that list. It then starts MainActivity. Keys not
 * named here, isFirst among them, are left as they are.
 */
package com.dortelix.dn001.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dortelix.dn001.activity.MainActivity;
import com.dortelix.dn001.base.BaseApplication;

import java.util.List;

/**
 * 下线：清除登录信息，关闭所有界面，以游客身份回到主界面（保留用户名，方便重新登录）
 */
public class AlreadyOut {

    public static void allIsOut(Context context) {
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .remove("identification_id")
                .remove("pier_id")
                .remove("pier_name")
                .remove("isPersonal")
                .commit();

        List<Activity> list = ((BaseApplication) context.getApplicationContext()).getActivityList();
        // finish only schedules destruction, and BaseActivity.onDestroy removes entries later, so
        // the size stays stable during this loop. clear then empties the list at once.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).finish();
        }
        list.clear();

        Intent intent = new Intent(context, MainActivity.class);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        // CLEAR_TASK also drops the task's old screens.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }
}
