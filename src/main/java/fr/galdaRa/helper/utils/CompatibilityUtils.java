/*
 * Reports whether the device declares a camera feature, asking the context's package manager.
 */
package fr.galdaRa.helper.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CompatibilityUtils {

	public static boolean hasCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
}
