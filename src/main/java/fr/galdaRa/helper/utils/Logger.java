/*
 * Static logging helpers: tags are built as GaldaRa/ClassName, and a context set once through
 * setContext adds the package name to the device report.
 */
package fr.galdaRa.helper.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * Thin wrapper around android.util.Log.
 */
public class Logger {

	private static final String	TAG	= "GaldaRa";

	private static Context		context;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static String getTagForClass(Class<?> c) {
		return TAG + "/" + c.getSimpleName();
	}

	public static void printDeviceInformation() {
		d(TAG, "device " + Build.MANUFACTURER + " " + Build.MODEL + ", SDK " + Build.VERSION.SDK_INT
				+ (context != null ? ", package " + context.getPackageName() : ""));
	}

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" instead of passing null to Log.
		Log.d(tag, String.valueOf(msg));
	}
}
