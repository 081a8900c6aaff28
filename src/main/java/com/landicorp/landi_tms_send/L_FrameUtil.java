package com.landicorp.landi_tms_send;

import com.landicorp.bluetooth.comm.api.FrameUtil;

/**
 * 下载库的组帧: the Bluetooth library's framing, with the link's one frame counter.
 */
public class L_FrameUtil extends FrameUtil {
}
