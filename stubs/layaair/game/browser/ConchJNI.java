package layaair.game.browser;

import android.util.Log;

/**
 * Stand-in for the LayaAir engine's call into the game's script. The engine is the host program
 * and is not part of this project: here the script is only logged under the tag "ConchJNI".
 */
public class ConchJNI {
	public static final String TAG = "ConchJNI";

	public static void RunJS(String script) {
		Log.i(TAG, script);
	}
}
