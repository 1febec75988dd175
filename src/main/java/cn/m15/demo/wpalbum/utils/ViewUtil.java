/*
 * Small view helpers: findViewById with its result cast to the View subtype the caller expects,
 * and removal of a global layout listener.
 */
package cn.m15.demo.wpalbum.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtil {

    /**
     * findViewById typed as whatever the caller assigns it to.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T f(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T f(View view, int id) {
        // The cast is unchecked, so a wrong target type fails with a ClassCastException at the
        // caller's assignment, not here.
        return (T) view.findViewById(id);
    }

    public static void removeGlobalOnLayoutListener(View view,
            ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
