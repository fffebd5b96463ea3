/*
 * Fetches a text resource over HTTP on a new background thread and hands the result back through a
 * Handler. Because the Handler is created with the no-argument constructor, the ValueCallback runs
 * on the thread whose Looper was current when this object was built. getInstance lazily creates
 * one shared instance.
 */
package com.sdk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.webkit.ValueCallback;

import java.util.Random;

import layaair.autoupdateversion.NetHelper;

public class SDKDownloader {

	public static final String TAG = "LayaBox_Downloader";
	
	private static final int DOWNLOAD_JSON = 1;
	
	private Handler callbackHandler = new CallbackHander();
	
	private static SDKDownloader instance = null;
	
	public SDKDownloader(){
		Log.d(TAG, "创建SDKDownloader");
	}
	
	public void downloadJson(final String sdkPath, final ValueCallback<String> callback){
		Thread subthread = new Thread() {
			@Override
			public void run() {
				String additional = null;
				try {
					Random rand = new Random();
					// A random query value is appended so each request URL differs, which keeps
					// caches from returning an earlier response, e.g. path?r=12345.
					String finalPath = sdkPath + "?r=" + Math.abs(rand.nextInt());
					additional = NetHelper.httpStringGet(finalPath);
				} catch (Exception e) {
					Log.e(TAG, "下载失败，应该是无法连接到"+sdkPath);
					
				}
				// The message is sent even after a failure, in which case additional is still null
				// and the callback receives null.
				callbackHandler.sendMessage(
						callbackHandler.obtainMessage(
								DOWNLOAD_JSON,
								Pair.create(callback, additional)));
			}
		};
		subthread.start();
	}
	
	private static class CallbackHander extends Handler{
		
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				case DOWNLOAD_JSON:
					handleJSONArray(msg.obj);
		        	break;
			}
		}
	}
	
	
	@SuppressWarnings("unchecked")
	public static void handleJSONArray(Object obj){
		Pair<ValueCallback<String>, String> pairs 
			= (Pair<ValueCallback<String>, String>)obj;
		pairs.first.onReceiveValue(pairs.second);
	}
	
	public static SDKDownloader getInstance(){
		if(instance == null){
			instance = new SDKDownloader();
		}
		return instance;
	}
}
