/*
 * Describes one log record as plain string fields with getters and setters. It also defines the
 * parameter key names for those values.
 */
package net.cyrabex.king.android.beans;

/**
 * log record model
 */
public class QfLogModel {
	
	/**
	 * parameter keys
	 */
	public static final String MESSAGE = "message";
	/**
	 * Key strings do not all match the field names; for example, TIME_STAMP is "timestamp" for
	 * timeStamp and USER_ID is "uid" for userId.
	 */
	public static final String TIME_STAMP = "timestamp";
	public static final String USER_ID = "uid";
	public static final String APP_VER = "appver";
	public static final String NETWORK_TYPE = "networktype";
	/**
	 * OS has no matching field in this class, while the id field has no key constant.
	 */
	public static final String OS = "os";
	public static final String OS_VER = "osver";
	
	private String message;
	private String timeStamp;
	private String userId;
	private String appver;
	private String networkType;
	private String osver;
	/**
	 * Set and read only through setId and getId; the constants above include no key for it.
	 */
	private String id;
	
	public String getAppver() {
		return appver;
	}
	public String getId() {
		return id;
	}
	public String getMessage() {
		return message;
	}
	public String getNetworkType() {
		return networkType;
	}
	public String getOsver() {
		return osver;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public String getUserId() {
		return userId;
	}
	public void setAppver(String appver) {
		this.appver = appver;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}
	public void setOsver(String osver) {
		this.osver = osver;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
