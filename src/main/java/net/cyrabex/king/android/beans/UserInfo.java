/*
 * Holds a user's identity and account data: user and merchant numbers, group, merchant name,
 * branch code, bank account and card, account name, password, and a test-account flag. Every value
 * is stored as given, with no validation or derivation between fields.
 */
package net.cyrabex.king.android.beans;

/**
 * 用户信息实体类
 */
public class UserInfo {

	private String userId; // 用户号
	private String groupId;// 组
	/**
	 * The merchant number is kept apart from the user number in userId, and the two are set
	 * independently.
	 */
	private String userCode;// 商户号
	private String merchantName;// 商户名

	/**
	 * Defaults to false, so an instance never set reads as a regular account; the accessors are
	 * isTestAccount() and setTestAccount(boolean).
	 */
	private boolean isTestAccount;// 是否是测试账户
	private String bankAccount;// 银行账户
	private String bankCard;// 银行卡号
	private String opuid;
	private String branchCode; // 机构号
	/**
	 * Kept as a plain String and returned as is by getPassword; this class neither transforms nor
	 * clears it.
	 */
	private String password;// 密码
	/**
	 * Separate from userId and userCode: each of the three identifiers has its own setter, and
	 * none is filled from the others.
	 */
	private String userAccount;// 用户账号

	public String getBankAccount() {
		return this.bankAccount;
	}

	public String getBankCard() {
		return this.bankCard;
	}

	public String getBranchCode() {
		return this.branchCode;
	}

	public String getGroupId() {
		return this.groupId;
	}

	public String getMerchantName() {
		return this.merchantName;
	}

	public String getOpuid() {
		return this.opuid;
	}

	public String getPassword() {
		return this.password;
	}

	public String getUserAccount() {
		return this.userAccount;
	}

	public String getUserCode() {
		return this.userCode;
	}

	public String getUserId() {
		return this.userId;
	}

	public boolean isTestAccount() {
		return this.isTestAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setOpuid(String opuid) {
		this.opuid = opuid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setTestAccount(boolean isTestAccount) {
		this.isTestAccount = isTestAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
