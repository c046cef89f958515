/*
 * Static readers for the "user" shared preferences file, each returning a stored string or a
 * fallback when the key is absent.
 */
package com.dortelix.dn001.tools;

import android.content.Context;

import com.dortelix.dn001.constant.Constant;

public class ShareSimpleGet {

    public static String getPier_id(Context context) {
        // A missing pier_id falls back to Constant.DE_PIER, while pier_name falls back to an empty
        // string.
        return context.getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("pier_id", Constant.DE_PIER);
    }

    public static String getPier_name(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("pier_name", "");
    }

    public static String getIdentification_id(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("identification_id", Constant.DE_USER);
    }
}
