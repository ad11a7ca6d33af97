/*
 * Checks whether a package is installed or enabled through the package manager, and starts a
 * direct phone call.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 应用安装检查与拨打电话。
 */
public class PhoneCallHelper {
	public static void init(Context context) {
		// Nothing to set up: the checks and the call take their own context.
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for an unknown package, so reaching the
			// next line means it is installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Installed and enabled.
	 */
	public static boolean isPackageValid(Context context, String packageName) {
		try {
			// An installed but disabled app returns false here, unlike isPackageInstalled.
			return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 拨打number；slot为SIM卡槽，-1为默认卡。
	 */
	public static void call(Activity activity, Context context, String number, int slot) {
		// ACTION_CALL dials at once, without the dialer screen, and needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		// A slot of -1 or any negative value adds no extra, so the default SIM is used.
		if (slot >= 0) {
			intent.putExtra("com.android.phone.extra.slot", slot);
		}
		activity.startActivity(intent);
	}
}
