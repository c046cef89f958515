/*
 * Covers an activity's content frame with one overlay inflated from a given layout and removes it
 * again. Every overlay carries TAG, so show removes any tagged child before adding, and dismiss
 * removes by the same tag. toolbarBottom decides where the overlay starts vertically.
 */
package com.dortelix.dn001.tools.loading;

import android.app.Activity;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dortelix.dn001.R;

/**
 * 在界面内容上盖一层加载视图或空视图（同一时间只有一层，标题栏保持可用）
 */
public class ActivityTool {

    private static final String TAG = "activity_overlay";

    public static void showLoading(Activity activity, int layout) {
        if (activity != null) {
            show(content(activity), layout, TAG);
        }
    }

    /**
     * Returns the inflated overlay so the caller can fill in its views. The activity must not be
     * null here.
     */
    public static View showEmpty(Activity activity, int layout) {
        return show(content(activity), layout, TAG);
    }

    public static void dismiss(Activity activity) {
        if (activity != null) {
            remove(content(activity), TAG);
        }
    }

    private static ViewGroup content(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /**
     * 在parent（FrameLayout）中铺满一层视图，位于Toolbar之下
     */
    static View show(ViewGroup parent, int layout, String tag) {
        // Removing first means a second show replaces the overlay instead of stacking another one.
        remove(parent, tag);
        // Inflating against the parent without attaching it resolves the layout's own attributes.
        // The view is then added below with explicit full-size parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        view.setTag(tag);
        // 挡住下面的内容，点击不穿透
        view.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin keeps the overlay off the toolbar, so its home button still receives
        // taps.
        params.topMargin = toolbarBottom(parent);
        parent.addView(view, params);
        return view;
    }

    static void remove(ViewGroup parent, String tag) {
        // Walks backwards so that removing a child does not shift the indices still to be checked.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (tag.equals(parent.getChildAt(i).getTag())) {
                parent.removeViewAt(i);
            }
        }
    }

    private static int toolbarBottom(ViewGroup parent) {
        View toolbar = parent.findViewById(R.id.main_drawer_toolbar);
        if (toolbar == null || toolbar.getVisibility() != View.VISIBLE) {
            return 0;
        }
        // Once laid out, the toolbar's rectangle is mapped into the content frame's coordinates,
        // and its bottom edge becomes the margin. For example, a 56 px toolbar at the top gives a
        // margin of 56.
        if (toolbar.getHeight() > 0) {
            Rect rect = new Rect();
            toolbar.getDrawingRect(rect);
            parent.offsetDescendantRectToMyCoords(toolbar, rect);
            return rect.bottom;
        }
        // 尚未布局时按标题栏的标准高度
        TypedValue value = new TypedValue();
        // resolveAttribute returns false when the theme lacks actionBarSize, and the overlay then
        // starts at the top.
        if (parent.getContext().getTheme().resolveAttribute(R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data,
                    parent.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
