package com.landicorp.bluetooth.comm.api;

/**
 * 通讯结果码及其描述, as reported to CommunicationCallBack.onError.
 */
public class ResultCode {
	private int code;
	private String codeDespriction;

	public ResultCode(int paramCode, String paramDespriction) {
		this.code = paramCode;
		this.codeDespriction = paramDespriction;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int paramCode) {
		this.code = paramCode;
	}

	public String getCodeDespriction() {
		return codeDespriction;
	}

	/**
	 * Sets the text for the codes the control thread reports; any other code keeps the text given
	 * at construction.
	 */
	public void autoDespriction(int paramCode) {
		switch (paramCode) {
		case 5:
			codeDespriction = "Wait ACK timeout.";
			break;
		case 7:
			codeDespriction = "Frame format error.";
			break;
		case 8:
			codeDespriction = "Sending StateUnknown Error, call closeResource and open device again.";
			break;
		case 11:
			codeDespriction = "Recving StateExchage state error,prompt send command again.";
			break;
		case 12:
			codeDespriction = "Cancel success.";
			break;
		case 13:
			codeDespriction = "Cancel failed.";
			break;
		case 14:
			codeDespriction = "Wait data timeout.";
			break;
		case 20:
			codeDespriction = "Bluetooth channel disconnected";
			break;
		default:
			break;
		}
	}
}
