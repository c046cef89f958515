/*
 * Prepares a local image for upload in three steps, run in order. GetLocalBitmap decodes it with
 * power-of-two sampling. imageZoom shrinks it until its JPEG is at most MAX_SIZE. bitmapToBase64
 * encodes it. The size check and the final encoding use the same QUALITY, so the measured size
 * matches what is sent.
 */
package com.dortelix.dn001.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 本地图片读取、压缩和Base64编码（上传用）
 */
public class BitmapTools {

    private static final int MAX_SIDE = 1280;        // 读取时的最大边长
    private static final int MAX_SIZE = 100 * 1024;  // 压缩后JPEG的最大字节数
    private static final int QUALITY = 80;

    /**
     * 读取本地图片，过大的图片按比例采样，失败返回null
     */
    public static Bitmap GetLocalBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the next halving still leaves a side of at least MAX_SIDE. For
        // a 5000x3000 image, 5000/2 = 2500 >= 1280, so the sample becomes 2. Then 5000/4 = 1250
        // and 3000/4 = 750 are both below the limit, so the image decodes at about 2500x1500.
        while (options.outWidth / (sample * 2) >= MAX_SIDE || options.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 缩小图片，使JPEG不超过约100KB
     */
    public static Bitmap imageZoom(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = jpegSize(bitmap);
        while (size > MAX_SIZE && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            // JPEG size grows roughly with pixel count, so each side is scaled by the square root
            // of the ratio, with a 0.9 margin. A 400 KB result gives sqrt(102400/409600) * 0.9 =
            // 0.45 of each side, and the size is then measured again.
            double scale = Math.sqrt((double) MAX_SIZE / size) * 0.9;
            Bitmap zoomed = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same bitmap when the size does not change, so the
            // old one is recycled only when a new one was made.
            if (zoomed != bitmap) {
                bitmap.recycle();
            }
            bitmap = zoomed;
            size = jpegSize(bitmap);
        }
        return bitmap;
    }

    /**
     * JPEG编码后转为Base64（不换行）
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    private static int jpegSize(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, bos);
        return bos.size();
    }
}
