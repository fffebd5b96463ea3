/*
 * Wraps AlertDialog.Builder so callers pass a message and a pair of callbacks instead of building
 * listeners.
 */
package zty.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The SDK's confirm dialog.
 */
public class DialogUtil {

    /**
     * One button's action, run on the main thread when the button is clicked.
     */
    public interface DialogCallBack {
        void callBack();
    }

    /**
     * Shows message with confirm, which runs callBacks[0], and cancel, which runs callBacks[1];
     * theme is one of AlertDialog's THEME_ values.
     */
    public static void showNormalDialog(Activity activity, String message, final DialogCallBack[] callBacks,
            int theme) {
        // The dialog is built and shown at once. callBacks needs two non-null entries, one per
        // button, and each click also dismisses the dialog.
        new AlertDialog.Builder(activity, theme)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBacks[0].callBack();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBacks[1].callBack();
                    }
                })
                .show();
    }
}
