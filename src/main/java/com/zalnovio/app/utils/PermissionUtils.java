package com.zalnovio.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * The camera and location permissions: asked for when not granted; the result is read from the
 * permission itself, since the caller gets no grant results.
 */
public class PermissionUtils {

	private static final int REQUEST_CAMERA_PERMISSION = 31;
	private static final int REQUEST_LOCATION_PERMISSION = 32;

	private static boolean hasLocationPermission(Activity activity) {
		return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	public static void requestLocationPermissionIfNeeded(Activity activity) {
		if (!hasLocationPermission(activity)) {
			ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, REQUEST_LOCATION_PERMISSION);
		}
	}

	/** True when this is the location request and the location may be read. */
	public static boolean onRequestLocationPermissionsResult(int requestCode, Activity activity) {
		return requestCode == REQUEST_LOCATION_PERMISSION && hasLocationPermission(activity);
	}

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
