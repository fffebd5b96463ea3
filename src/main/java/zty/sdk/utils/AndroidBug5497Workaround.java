/*
 * assistActivity attaches a global-layout listener to the first child of the activity's content
 * frame. On every layout pass, the listener measures where the visible window area ends and sets
 * the child's height to reach just that far.
 */
package zty.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps the page above the soft keyboard: when the visible part of the window changes, the
 * content view is resized to end where it ends.
 */
public class AndroidBug5497Workaround {
    private final View child;
    /**
     * Last height applied. It starts at 0, so the first pass with a nonzero height sets it.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeToVisibleFrame();
            }
        });
    }

    private void resizeToVisibleFrame() {
        Rect visible = new Rect();
        child.getWindowVisibleDisplayFrame(visible);
        int[] top = new int[2];
        child.getLocationOnScreen(top);
        // Visible bottom minus the child's top on screen. With the bottom at 1200 and the top at
        // 80, the child gets 1120.
        int usableHeight = visible.bottom - top[1];
        // Only a changed height is applied. requestLayout triggers another global layout, and
        // applying equal heights would repeat forever.
        if (usableHeight != usableHeightPrevious) {
            child.getLayoutParams().height = usableHeight;
            child.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
