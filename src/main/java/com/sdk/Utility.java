/*
 * Holds the game's app key and hands it out through getAppKey.
 */
package com.sdk;

/**
 * Settings of the LayaAir bridge.
 */
public class Utility {
	/** The app key that the channel gives this game; SDKManager passes it to ZSwanCore.init. */
	private static final String APP_KEY = "";

	public static String getAppKey() {
		return APP_KEY;
	}
}
