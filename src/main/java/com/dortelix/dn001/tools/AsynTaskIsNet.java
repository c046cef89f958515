/*
 * Checks for an active, connected network before an AsyncTask does its work. With no network it
 * cancels the given task, shows a short toast and returns false.
 */
package com.dortelix.dn001.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * 网络检测：无网络时取消任务并提示
 */
public class AsynTaskIsNet {

    public static boolean isNetworkAvailable(Context context, AsyncTask task) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        task.cancel(true);
        Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
        return false;
    }
}
