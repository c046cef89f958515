// Stand-in for the push service SDK's PushAgent: one agent per app whose tag manager keeps the
// tags the app subscribes to (here in the app's SharedPreferences "push", set "tags").
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PushAgent {

    static final String PREFS = "push";

    private static PushAgent instance;

    private final TagManager tagManager;

    private PushAgent(Context context) {
        tagManager = new TagManager(context.getApplicationContext());
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.tagManager.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public static class TagManager {

        private final Context context;

        TagManager(Context context) {
            this.context = context;
        }

        /**
         * The real SDK's tag manager sends the tags to the push service; this stub only merges
         * them into local preferences.
         */
        public synchronized void add(String... tags) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            Set<String> all = new HashSet<String>(preferences.getStringSet("tags", Collections.<String>emptySet()));
            for (String tag : tags) {
                if (tag != null && !tag.equals("")) {
                    all.add(tag);
                }
            }
            preferences.edit().putStringSet("tags", all).commit();
        }
    }
}
