// Stand-in for the swipe-back gesture library's SwipeBackPage: the settings of one activity's page.
// A plain stand-in for a UI gesture library: it only stores whether swiping back is enabled.
package com.jude.swipbackhelper;

public class SwipeBackPage {

    private boolean swipeBackEnable = true;

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        return this;
    }
}
