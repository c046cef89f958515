// Stand-in for the swipe-back gesture library's SwipeBackHelper: keeps one SwipeBackPage per activity
// (registered by BaseActivity through onCreate/onPostCreate/onDestroy). A plain stand-in for a UI
// gesture library: no swipe gesture is drawn or handled, the page only stores its settings.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class SwipeBackHelper {

    private static final Map<Activity, SwipeBackPage> pages = new WeakHashMap<Activity, SwipeBackPage>();

    public static void onCreate(Activity activity) {
        getCurrentPage(activity);
    }

    public static void onPostCreate(Activity activity) {
        getCurrentPage(activity);
    }

    public static synchronized void onDestroy(Activity activity) {
        pages.remove(activity);
    }

    public static synchronized SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = pages.get(activity);
        if (page == null) {
            page = new SwipeBackPage();
            pages.put(activity, page);
        }
        return page;
    }
}
