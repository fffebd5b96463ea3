/*
 * Resolves resource ids by name through Resources.getIdentifier in the app's own package, for
 * layouts, view ids and strings. An unknown name gives 0.
 */
package zty.sdk.utils;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the app's package.
 */
public class Helper {
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getResStr(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
