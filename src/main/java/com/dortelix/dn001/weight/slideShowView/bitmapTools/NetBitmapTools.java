/*
 * Fetches an image over HTTP and decodes it to a Bitmap on the calling thread. A non-200 status,
 * any exception or an undecodable body all come back as null, and a connection that was opened is
 * disconnected in every case.
 */
package com.dortelix.dn001.weight.slideShowView.bitmapTools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络图片
 */
public class NetBitmapTools {

    /**
     * 在后台线程调用；失败返回null
     */
    public static Bitmap getBitmap(Context context, String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Allows ten seconds for connecting and ten for reading, so a stalled server ends in
            // an exception caught below instead of a hang.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
