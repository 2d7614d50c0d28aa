/*
 * Helpers for Android runtime permissions. needPermission checks what is still missing,
 * requestPermissions asks for it through a fragment under PERMISSION_CODE, and checkGranted reads
 * the results that come back for that request.
 */
package es.braratra.besafer.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionUtil {

	/**
	 * Request code sent with every request, so the fragment's result callback can match on it.
	 */
	public static final int PERMISSION_CODE = 1;

	public static void requestPermissions(Fragment fragment, String... permissions) {
		fragment.requestPermissions(permissions, PERMISSION_CODE);
	}

	/**
	 * Returns true as soon as any one permission is not granted; an empty list gives false, so
	 * nothing is asked for.
	 */
	public static boolean needPermission(Context context, String... permissions) {
		boolean result = false;
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * True only if every result equals PERMISSION_GRANTED; an empty array also gives true.
	 */
	public static boolean checkGranted(int... grantResults) {
		boolean result = true;
		for (int grantResult : grantResults) {
			if (grantResult != PackageManager.PERMISSION_GRANTED) {
				result = false;
				break;
			}
		}
		return result;
	}
}
