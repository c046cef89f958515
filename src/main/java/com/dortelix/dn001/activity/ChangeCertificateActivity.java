/*
 * Replaces a credit voucher image in two chained network steps. First the user picks one photo,
 * which is compressed into bmp and previewed. On submit, UpLoadImgTask posts the image as Base64
 * and stores the returned address in url. It then starts UpLoadCertificateTask, which posts that
 * address with the stored identification_id. On success the screen returns RESULT_OK to its caller
 * and closes. A single loading dialog spans both tasks and is dismissed by whichever step ends the
 * chain.
 */
package com.dortelix.dn001.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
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
import java.util.Map;

import me.iwf.photopicker.PhotoPickerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

public class ChangeCertificateActivity extends BaseActivity {
    /**
     * Compressed copy of the chosen photo. Each new pick replaces it, and UpLoadImgTask reads it
     * on its background thread.
     */
    private Bitmap bmp;
    private ImageView iv_img;
    private LinearLayout ll_img;
    /**
     * Address returned by the image upload. It is set in UpLoadImgTask.onPostExecute before
     * UpLoadCertificateTask starts, and that task sends it.
     */
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_certificate);
        initToolBar("修改赊账凭证");
        initView();
    }
    private void initView(){
        ll_img = (LinearLayout)findViewById(R.id.ll_img);
        iv_img = (ImageView)findViewById(R.id.iv_img);
    }
    public void onclick(View view){
        switch(view.getId()){
            case R.id.rl_img:
                // Request code 0 must match the check in onActivityResult. Only one photo may be
                // chosen, and the camera is offered as a source.
                PhotoPickerIntent intent = new PhotoPickerIntent(this);
                intent.setPhotoCount(1);
                intent.setShowCamera(true);
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_register:
                // The upload starts only after a photo has been picked; otherwise a toast asks for
                // one.
                if(bmp != null){
                    new UpLoadImgTask().execute("https://203.0.113.10/shop/1/background1/server/api/upLoadImg.php");
                }else{
                    Toast.makeText(this,"请先选择图片！",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 0) {
            if (data != null) {
                ArrayList<String> photos =
                        data.getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS);
                if (photos != null && photos.size() > 0) {
                    // The earlier bitmap is recycled before it is replaced, so its pixel memory is
                    // released.
                    if (bmp != null) {
                        bmp.recycle();
                    }
                    // Only the first selected path is used. Once a preview exists, the empty
                    // placeholder layout is hidden.
                    bmp = BitmapTools.imageZoom(BitmapTools.GetLocalBitmap(photos.get(0)));
                    ll_img.setVisibility(View.GONE);
                    iv_img.setImageBitmap(bmp);
                }
            }
        }
    }
    /**
     * 修改赊账凭证异步加载
     */
    class UpLoadCertificateTask extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AsynTaskIsNet.isNetworkAvailable(ChangeCertificateActivity.this,this);
        }
        @Override
        protected String doInBackground(String... params) {
            // Reads identification_id from the "user" preferences; an empty string is sent if none
            // is stored.
            SharedPreferences sp = getSharedPreferences("user",Context.MODE_PRIVATE);
            Map<String,String> map = new HashMap<>();
            map.put("identification_id",sp.getString("identification_id",""));
            map.put("certificate",url);
            return NetTools.doPost(params[0],map);
        }
        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            // A null or empty response skips both the toast and the result, but the loading dialog
            // is still dismissed below.
            if(string != null && !string.equals("")){
                BaseJson json = new BaseJson(string);
                BaseBean baseBean = json.getBean();
                if(baseBean.getErrcode() == Constant.NET_OK){
                    Toast.makeText(ChangeCertificateActivity.this,baseBean.getErrmsg(),Toast.LENGTH_SHORT).show();
                    // The caller receives RESULT_OK with isChange set to "0" in the extras.
                    Intent changeIntent = new Intent();
                    changeIntent.putExtra("isChange","0");
                    setResult(RESULT_OK,changeIntent);
                    finish();
                }else{
                    Toast.makeText(ChangeCertificateActivity.this,baseBean.getErrmsg(),Toast.LENGTH_SHORT).show();
                }
            }
            // Closes the loading dialog opened by UpLoadImgTask, which ends the two-step chain.
            ActivityTool.dismiss(ChangeCertificateActivity.this);
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
            ActivityTool.dismiss(ChangeCertificateActivity.this);
        }
    }
    /**
     * 上传赊账凭证图片异步加载
     */
    class UpLoadImgTask extends AsyncTask<String,Void,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog stays up across both tasks. It is closed only where the chain stops or a
            // task is cancelled.
            ActivityTool.showLoading(ChangeCertificateActivity.this,R.layout.loading_multi);
            AsynTaskIsNet.isNetworkAvailable(ChangeCertificateActivity.this,this);
        }
        @Override
        protected String doInBackground(String... params) {
            // Sends the Base64 text together with its character count. For example, a
            // 4000-character string gives str_length "4000".
            String img = BitmapTools.bitmapToBase64(bmp);
            SharedPreferences sp = getSharedPreferences("user",Context.MODE_PRIVATE);
            Map<String,String> map = new HashMap<>();
            map.put("identification_id",sp.getString("identification_id",""));
            map.put("img",img);
            map.put("str_length","" + img.length());
            return NetTools.doPost(params[0], map);
        }
        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            if(string != null && !string.equals("")){
                ImgJson imgJson = new ImgJson(string);
                BaseBean<ImgBean> baseBean = (BaseBean<ImgBean>)imgJson.getJson();
                if(baseBean.getErrcode() == Constant.NET_OK){
                    ImgBean imgBean = baseBean.getData();
                    // On success the returned address is kept and the second task is chained. The
                    // dialog is left open for that task to dismiss.
                    url = imgBean.getUrl();
                    new UpLoadCertificateTask().execute("https://203.0.113.10/shop/1/background1/server/api/upLoadCertificate.php");
                }else{
                    Toast.makeText(ChangeCertificateActivity.this,baseBean.getErrmsg(),Toast.LENGTH_SHORT).show();
                    // On an error code the chain stops here, so this task must dismiss the dialog
                    // itself.
                    ActivityTool.dismiss(ChangeCertificateActivity.this);
                }
            }else{
                // An empty or null response also ends the chain without starting the second task.
                ActivityTool.dismiss(ChangeCertificateActivity.this);
            }
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
            ActivityTool.dismiss(ChangeCertificateActivity.this);
        }
    }
}
