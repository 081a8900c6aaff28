package com.landicorp.mpos.reader;

/**
 * @ClassName: R
 * @Description: 国际化资源
 */
public final class R {
	public static final class attr {
	}

	public static final class string {
		// / <summary>
		// / 成功
		// / </summary>
		public static int Landi_SUCC = 2130837504;
		// / <summary>
		// / 参数错误
		// / </summary>
		public static int Landi_ERROR_PARAM = 2130837505;
		// / <summary>
		// / 该功能不支持
		// / </summary>
		public static int Landi_NOT_SUPPORT = 2130837506;
		// / <summary>
		// / 执行超时
		// / </summary>
		public static int Landi_TIMEOUT = 2130837507;
		// / <summary>
		// / 设备已关闭
		// / </summary>
		public static int Landi_DEVICE_CLOSED = 2130837508;
		
		// / <summary>
		// / 打开设备失败
		// / </summary>
		public static int Landi_OPEN_DEVICE_FAIL = 2130837509;
		
		// / <summary>
		// / 发送数据失败
		// / </summary>
		public static int Landi_SEND_DATA_FAIL = 2130837510;
		// / <summary>
		// / 分析终端返回数据异常
		// / </summary>
		public static int Landi_PARSE_TERMINAL_RESPONSE_FAIL = 2130837511;
		// / <summary>
		// / IC卡交易失败
		// / </summary>
		public static int Landi_IC_TRADE_FAILED = 2130837512;
		// / <summary>
		// / 其他错误
		// / </summary>
		public static int Landi_OTHER_ERROR = 2130837513;

		// / <summary>
		// / 其他错误
		// / </summary>
		public static int Landi_MPOS_RET_ERROR = 2130837514;

		// / <summary>
		// / 命令字长度错误
		// / </summary>
		public static int Landi_MPOS_RET_INVALID_CMD_LEN = 2130837515;

		// / <summary>
		// / 命令字数据错误
		// / </summary>
		public static int Landi_MPOS_RET_INVALID_DATA_LEN = 2130837516;
		// / <summary>
		// / 不是有效命令
		// / </summary>
		public static int Landi_MPOS_RET_INVALID_CMD = 2130837517;

		// / <summary>
		// / 不是有效的参数
		// / </summary>
		public static int Landi_MPOS_RET_INVALID_PARAMETERS = 2130837518;

		// / <summary>
		// / 不是有效的交易数据
		// / </summary>
		public static int Landi_MPOS_RET_INVALID_TRANS_DATA = 2130837519;
		// / <summary>
		// / 期望返回长度错误
		// / </summary>
		public static int Landi_MPOS_RET_INVALID_LE = 2130837520;

		// / <summary>
		// / 命令超时
		// / </summary>
		public static int Landi_MPOS_RET_TIMEOUT = 2130837521;

		// / <summary>
		// / 命令被取消
		// / </summary>
		public static int Landi_MPOS_RET_USER_CANCEL = 2130837522;
		// / <summary>
		// / 命令被取消
		// / </summary>
		public static int Landi_MPOS_RET_CMD_CANCELED = 2130837523;

		// / <summary>
		// / 命令不受支持
		// / </summary>
		public static int Landi_MPOS_RET_CMD_UNSUPPORT = 2130837524;

		// / <summary>
		// / 文件系统错误
		// / </summary>
		public static int Landi_MPOS_RET_FILESYS_ERROR = 2130837525;

		// / <summary>
		// / 文件系统纪录重叠
		// / </summary>
		public static int Landi_MPOS_RET_FILESYS_RECORD_OVERRUN = 2130837526;

		// / <summary>
		// / 文件系统不存在
		// / </summary>
		public static int Landi_MPOS_RET_FILESYS_NOEXIST = 2130837527;
		// / <summary>
		// / 打印机错误
		// / </summary>
		public static int Landi_MPOS_RET_PRINT_ERROR = 2130837528;
		// / <summary>
		// / 打印机缺纸
		// / </summary>
		public static int Landi_MPOS_RET_PRINT_PAPER_OUT = 2130837529;

		// / <summary>
		// / 不是有效的磁道数据
		// / </summary>
		public static int Landi_MPOS_RET_INVALID_TRACK_DATA = 2130837530;
		// / <summary>
		// / 非接卡未放到刷卡区域
		// / </summary>
		public static int Landi_MPOS_RET_CARD_NOT_PRESENT = 2130837531;
		// / <summary>
		// / 非接卡未POWER
		// / </summary>
		public static int Landi_MPOS_RET_CARD_NOT_POWER = 2130837532;
		// / <summary>
		// / 非接卡POWER操作错误
		// / </summary>
		public static int Landi_MPOS_RET_CARD_POWER_ERROR = 2130837533;
		// / <summary>
		// / 非接卡Unpower操作错误
		// / </summary>
		public static int Landi_MPOS_RET_CARD_UNPOWER_ERROR = 2130837534;
		// / <summary>
		// / 密码键盘操作错误
		// / </summary>
		public static int Landi_MPOS_RET_PINPAD_ERROR = 2130837535;
		// / <summary>
		// / 密钥校验错误
		// / </summary>
		public static int Landi_MPOS_RET_PINPAD_CHECK_KEY_ERROR = 2130837536;
		// / <summary>
		// / 密钥装载错误
		// / </summary>
		public static int Landi_MPOS_RET_PINPAD_LOADKEY_ERROR = 2130837537;
		// / <summary>
		// / 密钥选择错误
		// / </summary>
		public static int Landi_MPOS_RET_PINPAD_SELECT_KEY_ERROR = 2130837538;

		// / <summary>
		// / MAC校验错误
		// / </summary>
		public static int Landi_MPOS_PACK_MAC_CHECK_ERROR = 2130837539;
		// / <summary>
		// / 加解密错误
		// / </summary>
		public static int Landi_MPOS_PACK_ENC_ERROR = 2130837540;

		// / <summary>
		// / MAC计算错误
		// / </summary>
		public static int Landi_MPOS_PACK_MAC_COMPUTE_ERROR = 2130837541;

		// / <summary>
		// / 需要时钟参数，但是时间已经推后
		// / </summary>
		public static int Landi_MPOS_EMVL2_NEED_DATE_LOST = 2130837542;

		// / <summary>
		// / 密钥POLL区满
		// / </summary>
		public static int Landi_MPOS_EMVL2_STORE_FULL = 2130837543;

		// / <summary>
		// / 空AID
		// / </summary>
		public static int Landi_MPOS_EMVL2_AID_EMPTY = 2130837544;

		// / <summary>
		// / DOL数据不存在
		// / </summary>
		public static int Landi_MPOS_EMVL2_DOL_NOEXIST = 2130837545;

		// / <summary>
		// / 应用被锁定
		// / </summary>
		public static int Landi_MPOS_EMVL2_APP_LOCK = 2130837546;

		// / <summary>
		// / 卡被锁定
		// / </summary>
		public static int Landi_MPOS_EMVL2_CARD_LOCK = 2130837547;

		// / <summary>
		// / TLV数据错误
		// / </summary>
		public static int Landi_MPOS_EMVL2_TLV_DATA_ERR = 2130837548;

		// 未知错误
		public static int Landi_UNKNOWN_ERROR = 2130837549;
	}
}
