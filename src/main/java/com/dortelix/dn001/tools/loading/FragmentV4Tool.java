/*
 * Puts a layout over a fragment's root view through ActivityTool under its own tag and removes it
 * by that tag; dismiss skips a fragment whose view is already gone.
 */
package com.dortelix.dn001.tools.loading;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * 在Fragment的视图上盖一层空视图；Fragment布局的根应为FrameLayout
 */
public class FragmentV4Tool {

    private static final String TAG = "fragment_overlay";

    public static View showEmpty(Fragment fragment, int layout) {
        return ActivityTool.show((ViewGroup) fragment.getView(), layout, TAG);
    }

    public static void dismiss(Fragment fragment) {
        if (fragment.getView() != null) {
            ActivityTool.remove((ViewGroup) fragment.getView(), TAG);
        }
    }
}
