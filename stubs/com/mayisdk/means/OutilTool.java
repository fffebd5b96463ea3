package com.mayisdk.means;

import android.content.Context;

/**
 * Stand-in for the channel SDK's resource helper: looks a resource id up by its name.
 */
public class OutilTool {
	public static int getIdByName(String name, String type, String packageName, Context context) {
		return context.getResources().getIdentifier(name, type, packageName);
	}
}
