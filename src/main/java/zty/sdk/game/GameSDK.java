/*
 * Process-wide holder of the SDK state that the screens share. initSDK replaces the single
 * instance. Screens read the account, the unread flag, the picture queue and the last prepared
 * picture from it. makeToast shows short messages against the activity passed to initSDK.
 */
package zty.sdk.game;

import android.app.Activity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import zty.sdk.model.ImagePath;
import zty.sdk.model.PictureInfo;
import zty.sdk.model.UserAccount;

/**
 * The SDK's state for the signed-in player. The game sets it up once with initSDK; the account
 * comes from the SDK's sign-in, which the game hands in.
 */
public class GameSDK {
    /**
     * Replaced on every initSDK call, so earlier instances are no longer handed out.
     */
    private static GameSDK okInstance;

    private final Activity activity;
    public final String gameId;
    public UserAccount account;
    /** Whether the player has unread messages. */
    public boolean hasMsg;
    /** The pictures waiting to be sent to customer service. */
    public List<ImagePath> imagePaths = new ArrayList<ImagePath>();
    /** The picture that ProcessActivity prepared last. */
    public final PictureInfo info = new PictureInfo();

    private GameSDK(Activity activity, String gameId) {
        this.activity = activity;
        this.gameId = gameId;
    }

    public static GameSDK initSDK(Activity activity, String gameId) {
        okInstance = new GameSDK(activity, gameId);
        return okInstance;
    }

    /** The instance once the game has called initSDK, null before. */
    public static GameSDK getOkInstance() {
        return okInstance;
    }

    public void makeToast(String text) {
        // The toast uses the activity given to initSDK, not the screen that calls this.
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
