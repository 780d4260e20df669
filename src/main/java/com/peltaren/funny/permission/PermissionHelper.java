/*
 * Handles runtime permission requests for a fragment, including the system write-settings grant,
 * which goes through a settings screen rather than the request dialog. requestPermission grants at
 * once if the permission is held, and otherwise asks the system or first shows an explanation. The
 * fragment must forward onRequestPermissionsResult, and call retryAfterSettings on return from a
 * settings screen. On denial it explains again, then either re-asks or opens the app's settings
 * page. The callback fires only on success.
 */
package com.peltaren.funny.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.peltaren.funny.R;

public class PermissionHelper {

	/**
	 * Static, so it is shared by every helper; it holds the latest requested permission, which
	 * retryAfterSettings rechecks.
	 */
	public static String currentPermission;
	//权限
	public static String writeSettingsAction = "android.settings.action.MANAGE_WRITE_SETTINGS";
	public static String storagePermission = "android.permission.WRITE_EXTERNAL_STORAGE";
	public static String contactsPermission = "android.permission.WRITE_CONTACTS";
	//fragment
	Fragment fragment;
	//权限申请回调
	PermissionCallback callback;
	//dialog
	AlertDialog.Builder permissionDialog;
	//等待设置权限
	boolean waitingForSettings = false;


	public PermissionHelper(Fragment fragment) {
		this.fragment = fragment;
	}

	//打开修改系统设置的授权界面
	public void openWriteSettings(int requestCode) {
		// Opens this app's write-settings toggle; the result comes back to the fragment under
		// requestCode, and nothing happens if no activity resolves the intent.
		Intent ringPermissionIntent = new Intent(writeSettingsAction);
		ringPermissionIntent.setData(Uri.parse("package:" + fragment.getActivity().getPackageName()));
		if (ringPermissionIntent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
			fragment.startActivityForResult(ringPermissionIntent, requestCode);
		}
	}

	//打开应用详细设置界面，授予权限
	void openAppDetails(int requestCode, String permission) {
		// Opens the app's details page in system settings, where a permission the system will no
		// longer prompt for can be turned on by hand.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", fragment.getActivity().getPackageName(), null));
		if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
			fragment.startActivityForResult(intent, requestCode);
		}
	}

	//请求权限
	public void requestPermission(int requestCode, String permission, PermissionCallback callback) {
		//携带回调
		this.callback = callback;
		//给出权限
		currentPermission = permission;

		//检查权限
		if (hasPermission(currentPermission)) {
			//已经有此权限，直接执行
			callback.onPermissionGranted(new String[]{currentPermission}, requestCode);
		} else if (currentPermission.equals(writeSettingsAction)){
			//弹出对话框，主动请求权限
			showRationale(currentPermission, requestCode, true);
		} else {
			//弹出对话框
			requestPermissionNow(currentPermission, requestCode);
		}
	}

	//权限请求结果
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		//权限授予，直接操作
		if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// callback stays null until requestPermission sets it.
			if (callback != null)
				callback.onPermissionGranted(permissions, requestCode);
		}
		//权限不可操作
		else{
			// An empty result array, which the system sends when a request is interrupted, ends
			// here with no dialog and no callback.
			if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				//判断权限弹窗是否可以使用
				boolean goodToGo = ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), permissions[0]);
				//如果可行，再次尝试弹窗
				showRationale(permissions[0], requestCode, goodToGo);
			}
		}
	}

	//主动请求弹窗过程
	public void requestPermissionNow(String permission, int requestCode) {
		//弹出系统的请求对话框
		fragment.requestPermissions(new String[]{permission}, requestCode);
	}

	//申请权限，并选择是否给出解释
	public void requestOrExplain(String permission, int requestCode, boolean goodToGo) {
		// goodToGo is false when shouldShowRequestPermissionRationale returned false after a
		// denial, for example with don't-ask-again set; in that case app settings open, and
		// waitingForSettings makes retryAfterSettings recheck on return.
		if (goodToGo) {
			//弹出系统的请求对话框
			fragment.requestPermissions(new String[]{permission}, requestCode);
		}else{
			waitingForSettings = true;
			openAppDetails(requestCode, permission);
		}
	}

	//检验权限
	public boolean hasPermission(String permission) {
		//小于6.0 sdk版本
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// Below API 23 permissions are granted at install, so every check passes, the
			// write-settings one included.
			return true;
		} else {
			//如果是权限授予查询
			if (permission != null && permission.equals(writeSettingsAction)) {
				// Write-settings is not a runtime permission; canWrite reports whether the user
				// allowed it in settings.
				return Settings.System.canWrite(fragment.getContext());
			} else {
				//检查权限是否授予
				return permission != null && android.support.v4.content.ContextCompat.checkSelfPermission(fragment.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
			}
		}
	}

	//设置权限后校验结果
	public void retryAfterSettings(int requestCode) {
		// Acts once per settings visit. If the permission is now on, the callback fires; if it is
		// still off, the rationale shows with goodToGo false, so OK leads back to settings.
		if (waitingForSettings) {
			//查询权限
			if (hasPermission(currentPermission))
				callback.onPermissionGranted(new String[]{currentPermission}, requestCode);
			else
				showRationale(currentPermission, requestCode, false);
			waitingForSettings = false;
		}
	}

	//弹出对话框，说明原因
	public void showRationale(final String permission, final int requestCode, final boolean goodToGo) {
		//对话框对象
		if (permissionDialog == null) {
			// The builder is reused, but buttons, title and message are set again on every call,
			// so each dialog reflects the current permission and requestCode.
			permissionDialog = new AlertDialog.Builder(fragment.getContext());
		}

		//一些必要的对话框属性
		permissionDialog.setIcon(R.mipmap.ic_launcher);
		// Cancel only closes the dialog; no callback fires, so the caller gets no outcome for a
		// declined request.
		permissionDialog.setNegativeButton(R.string.per_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		permissionDialog.setPositiveButton(R.string.per_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Write-settings always goes to its settings screen; other permissions follow
				// goodToGo.
				if (permission.equals(writeSettingsAction)) {
					waitingForSettings = true;
					openWriteSettings(requestCode);
				} else {
					requestOrExplain(permission, requestCode, goodToGo);
				}
			}
		});
		permissionDialog.setTitle(R.string.per_title);
		permissionDialog.setMessage(fragment.getString(R.string.per_content) + " " + permission);
		permissionDialog.create().show();
	}

	//权限已授予时的回调
	public interface PermissionCallback{
		public void onPermissionGranted(String permissions[], int requestCode);
	}
}
