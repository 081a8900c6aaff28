/*
 * Dialog button listener that opens the system wireless settings screen through
 * ACTION_WIRELESS_SETTINGS; it neither dismisses the dialog nor finishes the upload activity, so
 * back navigation returns to it.
 */
package net.cyrabex.king.android.certificateupload;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 证件照上传 - 打开无线网络设置窗口
 * 
 */
final class OpenWirelessSettingsListener implements DialogInterface.OnClickListener {
	final CertificateUploadActivity activity;

	OpenWirelessSettingsListener(CertificateUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		activity.startActivity(intent);
	}
}
