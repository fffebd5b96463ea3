/*
 * Turns each SDK callback into one script call. report flattens the callback's Bundle into a JSON
 * object and runs SDKCallback through ConchJNI.RunJS. InitCallback also records whether init
 * succeeded and whether the SDK wants an exit prompt. ExitCallback hands a successful exit on to
 * SDKManager. The getters and switchFloatingShown keep flags that persist between calls for other
 * code to read and flip.
 */
package com.sdk;

import android.os.Bundle;
import android.util.Log;

import com.mayisdk.msdk.api.listener.TgPlatFormListener;

import org.json.JSONException;
import org.json.JSONObject;

import layaair.game.browser.ConchJNI;

/**
 * The listener that SDKManager hands to ZSwanCore.init. Each callback is reported to the game's
 * script as SDKCallback(name, type, values), type 1 meaning success.
 */
public class SDKPlatform implements TgPlatFormListener {

	public static final String TAG = "LayaBox_Platform";

	/**
	 * Set only by a successful InitCallback and never cleared afterwards.
	 */
	private boolean initOk = false;
	/**
	 * Stays false until a successful init copies the bundle's "isexit" into it.
	 */
	private boolean exitDialog = false;
	private boolean floatingShown = false;

	public boolean isInitOk() {
		return initOk;
	}

	public boolean isExitDialog() {
		return exitDialog;
	}

	public boolean isFloatingShown() {
		return floatingShown;
	}

	public void switchFloatingShown() {
		floatingShown = !floatingShown;
	}

	/** Reports an init success to the script without calling the SDK again. */
	public void directInitDone() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isexit", exitDialog);
		report("InitCallback", 1, bundle);
	}

	/**
	 * Each value goes through JSONObject.wrap, and a null bundle gives {}. If a key fails, the
	 * error is logged and the script still gets the keys added so far. For example, InitCallback
	 * with type 1 and {isexit=true} runs SDKCallback("InitCallback",1,{"isexit":true}).
	 */
	private void report(String name, int type, Bundle bundle) {
		JSONObject values = new JSONObject();
		try {
			if (bundle != null) {
				for (String key : bundle.keySet()) {
					values.put(key, JSONObject.wrap(bundle.get(key)));
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "回调参数无法转换", e);
		}
		ConchJNI.RunJS("SDKCallback(" + JSONObject.quote(name) + "," + type + "," + values + ")");
	}

	@Override
	public void InitCallback(int type, Bundle bundle) {
		if (type == 1) {
			initOk = true;
			// Bundle.getBoolean gives false when "isexit" is absent, so no prompt is kept.
			exitDialog = bundle.getBoolean("isexit");
		}
		report("InitCallback", type, bundle);
	}

	@Override
	public void LoginCallback(int type, Bundle bundle) {
		report("LoginCallback", type, bundle);
	}

	@Override
	public void LoginOutCallback(int type, Bundle bundle) {
		report("LoginOutCallback", type, bundle);
	}

	@Override
	public void ChangeAccountCallback(int type, Bundle bundle) {
		report("ChangeAccountCallback", type, bundle);
	}

	@Override
	public void payCallback(int type, Bundle bundle) {
		report("payCallback", type, bundle);
	}

	@Override
	public void ExitCallback(int type, Bundle bundle) {
		report("ExitCallback", type, bundle);
		// The report runs before exitCallback, which can end the process as SDKManagerTest shows,
		// so the script sees the exit first.
		if (type == 1) {
			SDKManager.getInstance().exitCallback();
		}
	}
}
