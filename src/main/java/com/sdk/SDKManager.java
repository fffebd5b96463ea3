/*
 * Bridges numeric message ids from the game side to ZSwanCore calls. handleMessage maps each id to
 * a request method, which logs and then calls the SDK with the Activity stored by init. plat is
 * the listener given to the SDK at init, and initReq, switchFloating and exitReq query it for
 * init, floating-view and exit-dialog status. Pay and statistics requests parse a JSON argument
 * into the shared statInfo map, clearing it first. Lifecycle forwards are skipped until init has
 * stored an Activity.
 */
package com.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;

import com.mayisdk.msdk.ZSwanCore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager {

	public static final String TAG = "LayaBox_Manager";
	
	private static SDKManager instance = null;
	
	/**
	 * Null until init. isInited uses it as the sole readiness test, and every request method
	 * passes it to the SDK, so a request made before init passes null.
	 */
	private Activity activity = null;
	private SDKPlatform plat = null;
	/**
	 * Reused by payReq, serverBeforeReq and statisticsReq. Each clears it before filling it, so
	 * keys from one request never carry into the next, and the same map object is handed to the
	 * SDK every time.
	 */
	private HashMap<String,String> statInfo = new HashMap<String,String>();
	
	public SDKManager(){
		Log.d(TAG, "创建SDKManager");
		plat = new SDKPlatform();
	}
	
	/**
	 * Finishes the stored activity and then ends the process. init must have run first, otherwise
	 * activity is null and finish throws.
	 */
	public void exitCallback() {
        activity.finish();
        System.exit(0);
	}
	
	public void init(Activity activity){
		// Stored before initReq so that the SDK init call receives it.
		this.activity = activity;
		initReq();
	}
	
	// Dispatches message ids sent from the game side to the SDK calls
	public void handleMessage(int messageID, String argument){
		// Ids 1000x are account and payment actions, 2000x are role events mapped to fixed event
		// names, 30000 is a custom event and 60000 a garbage-collection hint. Any other id matches
		// no case and is ignored.
		switch(messageID){
			case 10001:{
				initReq();
			}
			break;
			case 10002:{
				loginReq();
			}
			break;
			case 10003:{
				payReq(argument);
			}
			break;
			case 10004:{
				exitReq();
			}
			break;
			case 10005:{
				logoutReq();
			}
			break;
			case 10006:{
				changeAccountReq();
			}
			break;
			case 10007:{
				switchFloating();
			}
			break;
			case 20001:{
				serverBeforeReq(argument);
			}
			break;
			case 20002:{
				statisticsReq(argument, "loginServer");
			}
			break;
			case 20003:{
				statisticsReq(argument, "createRoleInfo");	
			}
			break;
			case 20004:{
				statisticsReq(argument, "postRoleLevel");
			}
			break;
			case 20005:{
				statisticsReq(argument, "enterGameView");
			}
			break;
			case 60000:{
				GC();
			}
			break;
			case 30000:{
				userCustom(argument);
			}
			break;
		}
	}
	
	public void GC()
	{
		Log.d(TAG, "gc-----------------------------");
		System.gc();
	}
	
	public void initReq()
	{
		// A repeated init does not call the SDK again; plat.directInitDone runs instead, e.g. when
		// the game sends 10001 after init has already succeeded.
		if(plat.isInitOk())
		{
			Log.d(TAG, "无需重复初始化");
			plat.directInitDone();
		}
		else 
		{
			Log.d(TAG, "初始化请求");
			ZSwanCore.getInstance().init(activity, Utility.getAppKey(), plat);
		}
	}
	
	public void loginReq()
	{
		Log.e(TAG, "登录请求");
		ZSwanCore.getInstance().login(activity);
	}
	
	public void logoutReq()
	{
		Log.e(TAG, "注销请求");
		ZSwanCore.getInstance().zhuxiao(activity);
	}
	
	public void changeAccountReq()
	{
		Log.e(TAG, "切换账号请求");
		ZSwanCore.getInstance().changeAccount(activity);
	}
	
	public void switchFloating()
	{
		Log.e(TAG, "切换悬浮框请求");
		// The SDK is told the opposite of the recorded state, and then plat's record is flipped,
		// so the two must start in step. E.g. if isFloatingShown is false, showFolatcent runs and
		// the next 10007 hides it.
		if(plat.isFloatingShown())
		{
			ZSwanCore.getInstance().hideFolatcent();
		}
		else
		{
			ZSwanCore.getInstance().showFolatcent();
		}
		plat.switchFloatingShown();
	}
	
	public void exitReq()
	{
		// plat.isExitDialog chooses between exitGame and tgreleaseResource. The back key path in
		// onKeyDown ends up here too.
		if(plat.isExitDialog())
		{
			Log.e(TAG, "退出请求（有弹窗）");
			ZSwanCore.getInstance().exitGame(activity);
		}
		else 
		{
			Log.e(TAG, "退出请求（无弹窗）");
			ZSwanCore.getInstance().tgreleaseResource(activity);
		}
	}
	
	public void payReq(String argument)
	{
		Log.e(TAG, "支付请求");
		try {
			statInfo.clear();
			// Malformed JSON throws before the pay call, so nothing is sent and only a stack trace
			// is printed, leaving statInfo empty. Missing keys become empty strings through
			// optString, e.g. no "ext" gives pext "".
			JSONObject json = new JSONObject(argument);
			// Game-side names are renamed to SDK keys here, e.g. orderId to gameOrder, price to
			// money, uid to roleid.
			statInfo.put("gameOrder",json.optString("orderId"));
			statInfo.put("server", json.optString("serverId"));
			statInfo.put("money", json.optString("price"));
			statInfo.put("goodsId", json.optString("productId"));
			statInfo.put("goodName", json.optString("productName"));
			statInfo.put("gooddescribe", json.optString("description"));
			statInfo.put("goodsNum", json.optString("productCount"));
			statInfo.put("roleLevel", json.optString("level"));
			statInfo.put("rolename", json.optString("name"));
			statInfo.put("roleid", json.optString("uid"));
			statInfo.put("serverName", json.optString("serverName"));
			statInfo.put("pext", json.optString("ext"));
			statInfo.put("vipLevel", json.optString("vip"));
			ZSwanCore.getInstance().pay(activity, statInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void serverBeforeReq(String argument)
	{
		Log.e(TAG, "进入服务器前请求");
		try {
			statInfo.clear();
			JSONObject json = new JSONObject(argument);
			statInfo.put("serverId",json.optString("serverId"));
			ZSwanCore.getInstance().sendInfoAboutGame("loginServerBefore",statInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The same eight role fields serve all four 2000x events; only eventName differs.
	 */
	public void statisticsReq(String argument, String eventName)
	{
		Log.e(TAG, "统计请求");
		try {
			statInfo.clear();
			JSONObject json = new JSONObject(argument);
			statInfo.put("serverId",json.optString("serverId"));
			statInfo.put("serverName",json.optString("serverName"));
			statInfo.put("roleid", json.optString("uid"));
			statInfo.put("rolename", json.optString("name"));
			statInfo.put("roleLevel", json.optString("level"));
			statInfo.put("roleCTime", json.optString("createTime"));//角色创建时间请注意时间戳
			statInfo.put("roleLevelMTime", json.optString("changeTime"));//角色等级变化时间;
			statInfo.put("vip", json.optString("vip"));
			ZSwanCore.getInstance().sendInfoAboutGame(eventName, statInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void userCustom(String argument)
	{
		Log.e(TAG, "自定义事件");
		try {
			JSONObject json = new JSONObject(argument);
			int type = json.optInt("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Readiness means only that init stored an activity; it does not wait for the SDK's init
	 * result.
	 */
	private boolean isInited() {
		return activity != null;
	}
	
	public void onStart() {
		if (isInited()) {
			ZSwanCore.getInstance().onStart();
		}
	}

	public void onRestart() {
		if (isInited()) {
			ZSwanCore.getInstance().onRestart();
		}
	}

	public void onResume() {
		if (isInited()) {
			ZSwanCore.getInstance().onResume();
		}
	}

	public void onPause() {
		if (isInited()) {
			ZSwanCore.getInstance().onPause();
		}
	}

	public void onStop() {
		if (isInited()) {
			ZSwanCore.getInstance().onStop();
		}
	}

	public void onDestroy() {
		if (isInited()) {
			ZSwanCore.getInstance().onDestroy();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (isInited()) {
			ZSwanCore.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onNewIntent(Intent intent) {
		if (isInited()) {
			ZSwanCore.getInstance().onNewIntent(intent);
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		if (isInited()) {
			ZSwanCore.getInstance().onWindowFocusChanged(hasFocus);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (isInited()) {
			ZSwanCore.getInstance().onConfigurationChanged(newConfig);
		}
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (isInited()) {
			ZSwanCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	/**
	 * Returns nothing, so the caller decides whether the key counts as consumed. Only the first
	 * back press, not held-key repeats, triggers exitReq.
	 */
	public void onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
			exitReq();
        }
	}
	
	/**
	 * Lazily created on first call; the constructor also creates the SDKPlatform listener.
	 */
	public static SDKManager getInstance()
	{
		if(instance == null)
			instance = new SDKManager();
		return instance;
	}
}
