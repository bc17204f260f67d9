package com.zalnovio.app.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * The camera permission: asked for when not granted; the result is read from the permission itself,
 * since the caller gets no grant results.
 */
public class PermissionUtils {

	private static final int REQUEST_CAMERA_PERMISSION = 31;

	private static boolean hasCameraPermission(Fragment fragment) {
		return ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	@SuppressWarnings("deprecation")
	public static void requestCameraPermissionIfNeeded(Fragment fragment) {
		if (!hasCameraPermission(fragment)) {
			fragment.requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA_PERMISSION);
		}
	}

	/** True when this is the camera request and the camera may open; a refusal shows the rationale. */
	public static boolean onRequestCameraPermissionsResult(int requestCode, String[] permissions, Fragment fragment, int rationaleStringRes) {
		if (requestCode != REQUEST_CAMERA_PERMISSION) {
			return false;
		}
		if (hasCameraPermission(fragment)) {
			return true;
		}
		Toast.makeText(fragment.requireContext(), rationaleStringRes, Toast.LENGTH_LONG).show();
		return false;
	}
}
