package com.mayisdk.msdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.mayisdk.msdk.api.listener.TgPlatFormListener;

import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for the channel SDK's entry point, a sign-in and billing service with a floating
 * window that this project does not have. It signs nobody in and takes no payment: sign-in calls
 * answer success at once, pay always answers unpaid, and every call is logged under the tag
 * "ZSwanCore" with its arguments, so that a run can see what reached the SDK.
 */
public class ZSwanCore {
	public static final String TAG = "ZSwanCore";
	/** The type that payCallback gets: no payment is made here. */
	public static final int PAY_FAILED = 0;

	private static ZSwanCore instance;

	private TgPlatFormListener listener;
	private boolean folatcentShown;

	public static synchronized ZSwanCore getInstance() {
		if (instance == null) {
			instance = new ZSwanCore();
		}
		return instance;
	}

	private void log(String call, Object... args) {
		Log.i(TAG, call + Arrays.deepToString(args));
	}

	public void init(Activity activity, String appKey, TgPlatFormListener listener) {
		log("init", appKey);
		this.listener = listener;
		Bundle bundle = new Bundle();
		bundle.putBoolean("isexit", true); // the stand-in has an exit prompt
		listener.InitCallback(1, bundle);
	}

	public void login(Activity activity) {
		log("login");
		listener.LoginCallback(1, new Bundle());
	}

	public void changeAccount(Activity activity) {
		log("changeAccount");
		listener.ChangeAccountCallback(1, new Bundle());
	}

	public void zhuxiao(Activity activity) {
		log("zhuxiao");
		listener.LoginOutCallback(1, new Bundle());
	}

	public void exitGame(Activity activity) {
		log("exitGame");
		listener.ExitCallback(1, new Bundle());
	}

	public void pay(Activity activity, Map<String, String> payInfo) {
		log("pay", payInfo);
		listener.payCallback(PAY_FAILED, new Bundle());
	}

	public void sendInfoAboutGame(String event, Map<String, String> info) {
		log("sendInfoAboutGame", event, info);
	}

	public void showFolatcent() {
		log("showFolatcent");
		folatcentShown = true;
	}

	public void hideFolatcent() {
		log("hideFolatcent");
		folatcentShown = false;
	}

	public boolean isFolatcentShown() {
		return folatcentShown;
	}

	public void tgreleaseResource(Activity activity) {
		log("tgreleaseResource");
	}

	public void onStart() {
		log("onStart");
	}

	public void onRestart() {
		log("onRestart");
	}

	public void onResume() {
		log("onResume");
	}

	public void onPause() {
		log("onPause");
	}

	public void onStop() {
		log("onStop");
	}

	public void onDestroy() {
		log("onDestroy");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log("onActivityResult", requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		log("onNewIntent", intent);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		log("onWindowFocusChanged", hasFocus);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		log("onConfigurationChanged", newConfig);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		log("onRequestPermissionsResult", requestCode, permissions, grantResults);
	}
}
