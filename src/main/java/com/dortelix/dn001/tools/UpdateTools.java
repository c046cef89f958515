/*
 * Downloads a new app package and hands it to the system installer, optionally after asking first.
 * check either starts DownloadTask at once or shows a non-cancelable dialog whose confirm button
 * starts it and whose decline button calls goOn. DownloadTask saves the package as update.apk and
 * opens it through a FileProvider. goOn moves a splash screen on after a decline or a failed
 * download. The context is held for the object's lifetime and must be able to show dialogs.
 */
package com.dortelix.dn001.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.content.FileProvider;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.dortelix.dn001.R;
import com.dortelix.dn001.activity.MainActivity;
import com.dortelix.dn001.activity.ProductTourActivity;
import com.dortelix.dn001.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：询问后下载新版本安装包并交给系统安装
 */
public class UpdateTools {

    private Context context;

    public UpdateTools(Context context) {
        this.context = context;
    }

    /**
     * 本应用的版本信息
     */
    public PackageInfo getCurrentVersion() {
        // Reads this app's own package entry. On failure it returns an empty PackageInfo with
        // default version fields rather than null.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return new PackageInfo();
        }
    }

    /**
     * @param isAsk true时先询问用户，false时直接下载
     * @param url   安装包地址
     */
    public void check(boolean isAsk, final String url) {
        // On this path goOn is not called unless the download fails.
        if (!isAsk) {
            new DownloadTask().execute(url);
            return;
        }
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("版本更新")
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("发现新版本，是否下载更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DownloadTask().execute(url);
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goOn();
                    }
                })
                .show();
    }

    /**
     * 启动页不更新时继续进入应用
     */
    public void goOn() {
        // Only a splash screen is moved on. From any other context this does nothing and the user
        // stays on the current screen.
        if (context instanceof SplashActivity) {
            // isFirst defaults to true, so a missing key shows the tour. ProductTourActivity sets
            // it to false once the tour is done.
            boolean isFirst = context.getSharedPreferences("user", Context.MODE_PRIVATE)
                    .getBoolean("isFirst", true);
            context.startActivity(new Intent(context,
                    isFirst ? ProductTourActivity.class : MainActivity.class));
            ((Activity) context).finish();
        }
    }

    class DownloadTask extends AsyncTask<String, Void, File> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built on the held context, which must be an activity window for it to
            // show. Non-cancelable, it stays up until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("正在下载新版本…");
            progressDialog.show();
        }

        @Override
        protected File doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {
                // App-specific external storage is preferred. getExternalFilesDir returns null
                // when that storage is unavailable, and the internal cache directory is used
                // instead. Each download overwrites the same update.apk.
                File dir = context.getExternalFilesDir(null);
                if (dir == null) {
                    dir = context.getCacheDir();
                }
                File file = new File(dir, "update.apk");
                conn = (HttpURLConnection) new URL(params[0]).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                // A status other than 200 returns null, which onPostExecute reports as a failed
                // download.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = conn.getInputStream();
                FileOutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.close();
                in.close();
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            progressDialog.dismiss();
            if (file == null) {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                goOn();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The authority is the package name plus ".fileprovider". It must match a provider
            // declared in the manifest whose paths cover the chosen directory. The read-permission
            // flag lets the installer open the content URI.
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }
    }
}
