/*
 * Opens the system share chooser with a subject and a text. When imgPath names an existing regular
 * file, that image is attached as a stream; otherwise only the text is shared.
 */
package com.dortelix.dn001.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 系统分享
 */
public class ShareTools {

    /**
     * @param chooserTitle 选择框标题
     * @param msgTitle     消息标题
     * @param msgText      消息内容
     * @param imgPath      图片路径，不是文件时只分享文字
     */
    public static void shareMsg(Activity activity, String chooserTitle, String msgTitle,
                                String msgText, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A null or empty path skips the file check and falls back to text/plain.
        File file = imgPath == null || imgPath.equals("") ? null : new File(imgPath);
        if (file != null && file.isFile()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
