/*
 * Lets the user pick one photo for the third registration step, shows a scaled copy, and uploads
 * it in two chained requests. UpLoadImgTask sends the bitmap as Base64 with the stored
 * identification_id. Its reply gives a URL, kept in the url field, and UpLoadCertificateTask then
 * posts that URL as the certificate. The loading view shown by the first task is dismissed either
 * when the first task fails or when the second one finishes. On success, as with menu_pass, every
 * activity in the application's list is finished and MainActivity opens.
 */
package com.dortelix.dn001.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dortelix.dn001.R;
import com.dortelix.dn001.base.BaseActivity;
import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.ImgBean;
import com.dortelix.dn001.constant.Constant;
import com.dortelix.dn001.json.BaseJson;
import com.dortelix.dn001.json.ImgJson;
import com.dortelix.dn001.tools.AsynTaskIsNet;
import com.dortelix.dn001.tools.BitmapTools;
import com.dortelix.dn001.tools.NetTools;
import com.dortelix.dn001.tools.loading.ActivityTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPickerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

public class Register3Activity extends BaseActivity {
    private ImageView iv_img;
    private LinearLayout ll_img;
    /**
     * Address returned by the image upload; set in UpLoadImgTask.onPostExecute just before
     * UpLoadCertificateTask is started and reads it.
     */
    private String url;
    /**
     * The currently picked and scaled image; it is null until a photo is chosen, and the register
     * button refuses to upload while it is null.
     */
    private Bitmap bmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register3);
        this.initToolBar("注册（第三步）");
        this.initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        this.ll_img = (LinearLayout) this.findViewById(R.id.ll_img);
        this.iv_img = (ImageView) this.findViewById(R.id.iv_img);
    }

    /**
     * 点击事件
     */
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.rl_img:
                PhotoPickerIntent intent = new PhotoPickerIntent(Register3Activity.this);
                // Limits the picker to one photo and offers the camera; request code 0 is what
                // onActivityResult checks for.
                intent.setPhotoCount(1);
                intent.setShowCamera(true);
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_register:
                // Guards the upload, because doInBackground encodes bmp and needs it to be set.
                if (bmp != null) {
                    new UpLoadImgTask()
                            .execute("https://203.0.113.10/demo/1/background1/server/api/upLoadImg.php");
                } else {
                    Toast.makeText(this, "请先选择图片！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 0 && data != null) {
            ArrayList<String> list = data
                    .getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS);
            // An empty selection leaves the previous image and bmp unchanged.
            if (list != null && list.size() > 0) {
                // The old bitmap is recycled before it is replaced, so only one picked image is
                // held at a time.
                if (bmp != null) {
                    bmp.recycle();
                }
                // Only the first path is used, which matches the one-photo limit set in onclick.
                bmp = BitmapTools.imageZoom(BitmapTools
                        .GetLocalBitmap(list.get(0)));
                // Hides the placeholder layout and shows the scaled image in its place.
                this.ll_img.setVisibility(View.GONE);
                this.iv_img.setImageBitmap(bmp);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.registerer3_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_pass:
                // Skips this step: finishes every tracked activity, clears the list and opens
                // MainActivity; nothing happens if the list is null.
                List<Activity> activityList = application.getActivityList();
                if (activityList != null) {
                    for (int i = 0; i < activityList.size(); i++) {
                        activityList.get(i).finish();
                    }
                    activityList.clear();
                    Intent intent1 = new Intent(Register3Activity.this,
                            MainActivity.class);
                    startActivity(intent1);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 上传图片
     */
    class UpLoadImgTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading view opened here stays up through UpLoadCertificateTask, which never
            // shows one of its own.
            ActivityTool.showLoading(Register3Activity.this,
                    R.layout.loading_multi);
            AsynTaskIsNet.isNetworkAvailable(Register3Activity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            // Encoding runs on the worker thread; str_length below carries the character count of
            // this encoded string.
            String img = BitmapTools.bitmapToBase64(bmp);
            SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
            Map<String, String> args = new HashMap<String, String>();
            args.put("identification_id",
                    sp.getString("identification_id", ""));
            args.put("img", img);
            args.put("str_length", img.length() + "");
            return NetTools.doPost(params[0], args);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && !result.equals("")) {
                ImgJson json = new ImgJson(result);
                BaseBean<ImgBean> bean = json.getJson();
                // Success chains straight into the certificate request and leaves the loading view
                // showing; failure shows errmsg and dismisses it.
                if (bean.getErrcode() == Constant.NET_OK) {
                    ImgBean data = bean.getData();
                    url = data.getUrl();
                    new UpLoadCertificateTask()
                            .execute("https://203.0.113.10/demo/1/background1/server/api/upLoadCertificate.php");
                } else {
                    Toast.makeText(Register3Activity.this, bean.getErrmsg(),
                            Toast.LENGTH_SHORT).show();
                    ActivityTool.dismiss(Register3Activity.this);
                }
            } else {
                // A null or empty reply ends the chain here, so the loading view is dismissed now.
                ActivityTool.dismiss(Register3Activity.this);
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ActivityTool.dismiss(Register3Activity.this);
        }
    }

    /**
     * 上传图片地址
     */
    class UpLoadCertificateTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // No loading view is opened here, because the one from UpLoadImgTask is still showing.
            AsynTaskIsNet.isNetworkAvailable(Register3Activity.this, this);
        }

        @Override
        protected String doInBackground(String... params) {
            SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
            Map<String, String> args = new HashMap<String, String>();
            args.put("identification_id",
                    sp.getString("identification_id", ""));
            // url holds the address returned by the image upload that started this task.
            args.put("certificate", url);
            return NetTools.doPost(params[0], args);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && !result.equals("")) {
                BaseJson json = new BaseJson(result);
                BaseBean bean = json.getBean();
                // On success, the server's errmsg is shown as a message, then every tracked
                // activity is finished and MainActivity opens.
                if (bean.getErrcode() == Constant.NET_OK) {
                    Toast.makeText(Register3Activity.this, bean.getErrmsg(),
                            Toast.LENGTH_SHORT).show();
                    List<Activity> activityList = application
                            .getActivityList();
                    if (activityList != null) {
                        for (int i = 0; i < activityList.size(); i++) {
                            activityList.get(i).finish();
                        }
                        activityList.clear();
                        Intent intent1 = new Intent(Register3Activity.this,
                                MainActivity.class);
                        startActivity(intent1);
                    }
                } else {
                    Toast.makeText(Register3Activity.this, bean.getErrmsg(),
                            Toast.LENGTH_SHORT).show();
                }
            }
            // Dismisses the loading view left by UpLoadImgTask, whatever the reply was.
            ActivityTool.dismiss(Register3Activity.this);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled certificate request also has to remove the loading view that the image
            // upload opened.
            ActivityTool.dismiss(Register3Activity.this);
        }
    }

}
