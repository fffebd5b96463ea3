/*
 * Picks a badge drawable by name from the level, then shows it or hides the ImageView.
 */
package zty.sdk.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the VIP badge of a level: drawable zsvip_LEVEL for a regular account, fzsvip_LEVEL for an
 * auto-registered one. A level that has no badge hides the image.
 */
public class ShowVipUtil {
    public static void zsvip_level(int level, Context context, ImageView img) {
        showBadge("zsvip_" + level, context, img);
    }

    public static void fzsvip_levle(int level, Context context, ImageView img) {
        showBadge("fzsvip_" + level, context, img);
    }

    private static void showBadge(String name, Context context, ImageView img) {
        // getIdentifier returns 0 when no drawable has that name, for example zsvip_99 when there
        // is no such resource.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            img.setVisibility(View.GONE);
        } else {
            img.setImageResource(id);
            img.setVisibility(View.VISIBLE);
        }
    }
}
