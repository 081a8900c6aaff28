package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's result texts (com.landicorp.mpos.reader.model): the reader's
 * status words and the library's own error codes, with their descriptions.
 */
public class MPosResultCode {
	public static String getDescription(int code) {
		switch (code) {
		case 0x9000:
			return "成功";
		case 1:
			return "参数错误";
		case 14:
			return "执行超时";
		case 16:
			return "设备未打开";
		case 18:
			return "发送数据失败";
		case 19:
			return "分析终端返回数据异常";
		case 20:
			return "蓝牙连接已断开";
		case 22:
			return "指令组包失败";
		case 0x6700:
			return "指令数据长度错误";
		case 0x6A80:
			return "参数错误";
		case 0x6A82:
			return "等待超时";
		case 0x6A83:
			return "用户取消";
		case 0x6A88:
			return "密钥不存在";
		case 0x6985:
			return "当前状态不允许该操作";
		case 0x6D00:
			return "该功能不支持";
		case 0x6F00:
			return "IC卡交易失败";
		default:
			return "其他错误(" + Integer.toHexString(code) + ")";
		}
	}
}
