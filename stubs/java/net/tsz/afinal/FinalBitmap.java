// Stand-in for the image-loading library's FinalBitmap: shows the given loading/fail bitmap, downloads
// the image off the main thread (HttpURLConnection + BitmapFactory) and sets it on the main thread;
// on failure the fallback stays. If the view was given another URL meanwhile, the older image is dropped.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class FinalBitmap {

    // last URL asked for each view (touched on the main thread only)
    private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

    private FinalBitmap() {
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }

    public void display(ImageView imageView, String url) {
        display(imageView, url, null);
    }

    public void display(final ImageView imageView, final String url, Bitmap loadingAndFailBitmap) {
        if (loadingAndFailBitmap != null) {
            imageView.setImageBitmap(loadingAndFailBitmap);
        }
        pending.put(imageView, url);
        if (url == null || url.equals("")) {
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(pending.get(imageView))) {
                            pending.remove(imageView);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
