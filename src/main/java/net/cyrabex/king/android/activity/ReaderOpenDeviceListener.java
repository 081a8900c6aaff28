/*
 * Reacts to the card reader opening. On failure it shows a toast and finishes; on success it asks
 * the reader for device info, handing itself to ReaderDeviceInfoListener.
 */
package net.cyrabex.king.android.activity;

import com.landicorp.mpos.reader.BasicReaderListeners;

import net.cyrabex.king.android.util.ToastUtil;

final class ReaderOpenDeviceListener implements BasicReaderListeners.OpenDeviceListener {

    /**
     * Package-private so that ReaderDeviceInfoListener can reach the activity through this
     * listener.
     */
    final ReaderActivity activity;

    ReaderOpenDeviceListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void openFail() {
        ToastUtil.showShortToast(activity.contextRef, "连接设备失败，请重试");
        activity.finish();

    }

    @Override
    public void openSucc() {
        ToastUtil.showShortToast(activity, "连接成功");
        ReaderActivity.landiMPos.getDeviceInfo(new ReaderDeviceInfoListener(this));
    }
}
