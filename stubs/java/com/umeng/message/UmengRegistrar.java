// Stand-in for the push service SDK's UmengRegistrar: this device's push registration id, a random
// id made on first use and kept in the app's SharedPreferences "push" (key "registration_id"); never empty.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

    public static synchronized String getRegistrationId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE);
        String id = preferences.getString("registration_id", "");
        if (id.equals("")) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("registration_id", id).commit();
        }
        return id;
    }
}
