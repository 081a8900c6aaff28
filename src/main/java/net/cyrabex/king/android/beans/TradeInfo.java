/*
 * Carries the values of one terminal transaction request and its response as a flat mutable bean:
 * terminal and merchant identity, amount and currency, card track, PIN and IC-chip data, channel
 * log fields, references to an earlier transaction, and the response code and message. Almost
 * every field is a string passed through untouched, so format rules such as the channel time
 * pattern belong to the code that fills them. Two int fields choose the payment method and the
 * kind of operation, and three booleans flag member swipes, IC status queries and IC payments.
 * Each accessor reads or writes only its own field, with no cross-field checks.
 */
package net.cyrabex.king.android.beans;

/**
 * 交易信息实体类
 */
public class TradeInfo {

	/** 用户 */
	private String userid; // 用户号
	/**
	 * Terminal number, stored apart from the merchant number in usercd; nothing in this class ties
	 * the two together.
	 */
	private String termid; // 终端号
	private String usercd;// 商户号
	private String phoneNum;// 手机号码
	/**
	 * A second phone field, distinct from phoneNum: setPhoneNumber writes only this one and
	 * setPhoneNum only the other, so filling one leaves the other null.
	 */
	private String phoneNumber;// 下单用户的手机号码
	private String trsSenderIdCard;// 转账交易,下单用户身份证号

	/** 电子签名 */
	private String signature; // 交易签名

	/** 金额、币种 */
	private String txcurrcd; // 交易币种
	/**
	 * The amount is held as text with no parsing or range check, so whatever format goes into
	 * setTxamt comes back unchanged from getTxamt.
	 */
	private String txamt; // 交易金额
	private String txdtm; // 交易日期与时间

	/** POS参数 */
	private String busicd; // 交易类型
	private String clientSNString;// 终端序列号
	/**
	 * The field comment asks for this to match clientSNString, but no code here copies one to the
	 * other, so a caller must set both.
	 */
	private String udid;// 交易唯一标志，现在与clientSNString保持一致
	private String appid;// 支付类型，现在用0

	// 交易凭证
	private String psamid;// psamID
	private String respcd; // 返回码
	private String respmsg;// 返回信息
	private String tradeNo;// 商户号
	private String authid; // Pos 或者pboc等销售时，该字段表示授权号。
	// 对pboc第二次授权时，表示DE55

	private String orderId;// 第三方DE62(订单号)
	private String cardnum;// 卡号，SD区分，MLPOS，S 表示传卡号，hex。 走多级时返回
	private String clisn; // 核心的交易号，对于多级流水。没有，用该字段做为流水.
	private String syssn;// 多级流水号 多极的必须填巴。 可以为空 如:000003
	private String createUserid;// 终端上下单的核心用户号，走多极的时，可以填为空
	private String settleUserid;// 支付左右的核心用户号, 走多极的可以直接填写clisn中的值。必填

	// 交易日志参数
	private String chnlsn; // 渠道订单流水号
	private String chnlusernm;// 渠道用户名
	private String chnltm; // 渠道交易时间。格式：yyyyMMddHHmmss，时间不准需要校验
	private String incardcd;// 付款人开户机构,用于第三方系统判断
	private String outcardnm;// 付款人卡号，用于第三方系统判断
	private String indcardnm;// 收款人开户机构,用于第三方系统判断
	private String bankName;// 收款人银行名称,如中国银行，用于第三方系统判断
	private String mchntnm;// 商户名称,如平台 用于第三方系统判断

	// 发卡行参数
	private String trackdata;// 2磁道数据
	private String cardexpire;// 刷卡的卡有效期
	private String cardTp;// 刷卡的卡类型: 借贷标识
	private String iccData;// ic卡数据
	private String cardSeqNum;// 卡序列号
	/**
	 * Holds the PIN block that is already encrypted; cardpinfmt names its format, and this class
	 * does not check that the two agree.
	 */
	private String cardpin;// ic/刷卡加密后pik密文
	private String cardpinfmt;// pinblock方式
	private String trackfmt;// 2磁道数据格式
	private String icccondcode;// IC卡条件代码
	private String issuebank;// 发卡行标识码
	/**
	 * This is a separate field from signature, which holds the transaction signature; the two are
	 * set and read independently.
	 */
	private String mac;// 签名数据
	private String origbusicd;// 原交易代码
	/**
	 * This field works with origbusicd and origdtm to point back to an earlier transaction. Per
	 * the field comment, a void fills it and a reversal leaves it empty.
	 */
	private String origclisn;// 原交易流水号, 核心的流水号, 消费撤销用的是。冲正不用填
	private String origdtm; // 原交易日期与时间

	/**
	 * Booleans default to false, so an instance whose flags are never set reads as a non-member,
	 * non-IC transaction.
	 */
	private boolean isMemberSwip;// 是否走会员刷卡
	private boolean isIcSearch;// 是否查询卡启用状态
	private boolean isIcPayment;// 是否ic卡交易
	private String customId;// 自定义字段
	/**
	 * Defaults to 0, which the field comment lists as cash, so set it explicitly for any other
	 * method; values outside the listed codes 0 to 7 are stored without checking.
	 */
	private int tradeMethod;// 交易方式 0现金 1刷卡 2扫码 3微信 4货到付款(快速下单) 5
							// 挂账 6天波刷卡 7天波扫码
	private int type;// 交易状态 0正常交易 1冲正 2撤销 3查询卡启用 4下发验证码 5团单付款 6转账

	/* 信用卡支付增加的参数 */
	private String creditPayAmt; // 信用卡交易外扣金额
	/**
	 * Both credit-card surcharge fields are strings like txamt, and neither is computed from the
	 * amount in this class.
	 */
	private String creditCost;// 信用卡交易外扣费率

	public String getAppid() {
		return this.appid;
	}

	public String getAuthid() {
		return this.authid;
	}

	public String getBankName() {
		return this.bankName;
	}

	public String getBusicd() {
		return this.busicd;
	}

	public String getCardSeqNum() {
		return this.cardSeqNum;
	}

	public String getCardTp() {
		return this.cardTp;
	}

	public String getCardexpire() {
		return this.cardexpire;
	}

	public String getCardnum() {
		return this.cardnum;
	}

	public String getCardpin() {
		return this.cardpin;
	}

	public String getCardpinfmt() {
		return this.cardpinfmt;
	}

	public String getChnlsn() {
		return this.chnlsn;
	}

	public String getChnltm() {
		return this.chnltm;
	}

	public String getChnlusernm() {
		return this.chnlusernm;
	}

	public String getClientSNString() {
		return this.clientSNString;
	}

	public String getClisn() {
		return this.clisn;
	}

	public String getCreateUserid() {
		return this.createUserid;
	}

	public String getCreditCost() {
		return this.creditCost;
	}

	public String getCreditPayAmt() {
		return this.creditPayAmt;
	}

	public String getCustomId() {
		return this.customId;
	}

	public String getIccData() {
		return this.iccData;
	}

	public String getIcccondcode() {
		return this.icccondcode;
	}

	public String getIncardcd() {
		return this.incardcd;
	}

	public String getIndcardnm() {
		return this.indcardnm;
	}

	public String getIssuebank() {
		return this.issuebank;
	}

	public String getMac() {
		return this.mac;
	}

	public String getMchntnm() {
		return this.mchntnm;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public String getOrigbusicd() {
		return this.origbusicd;
	}

	public String getOrigclisn() {
		return this.origclisn;
	}

	public String getOrigdtm() {
		return this.origdtm;
	}

	public String getOutcardnm() {
		return this.outcardnm;
	}

	public String getPhoneNum() {
		return this.phoneNum;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public String getPsamid() {
		return this.psamid;
	}

	public String getRespcd() {
		return this.respcd;
	}

	public String getRespmsg() {
		return this.respmsg;
	}

	public String getSettleUserid() {
		return this.settleUserid;
	}

	public String getSignature() {
		return this.signature;
	}

	public String getSyssn() {
		return this.syssn;
	}

	public String getTermid() {
		return this.termid;
	}

	public String getTrackdata() {
		return this.trackdata;
	}

	public String getTrackfmt() {
		return this.trackfmt;
	}

	public int getTradeMethod() {
		return this.tradeMethod;
	}

	public String getTradeNo() {
		return this.tradeNo;
	}

	public String getTrsSenderIdCard() {
		return this.trsSenderIdCard;
	}

	public String getTxamt() {
		return this.txamt;
	}

	public String getTxcurrcd() {
		return this.txcurrcd;
	}

	public String getTxdtm() {
		return this.txdtm;
	}

	public int getType() {
		return this.type;
	}

	public String getUdid() {
		return this.udid;
	}

	public String getUsercd() {
		return this.usercd;
	}

	public String getUserid() {
		return this.userid;
	}

	public boolean isIcPayment() {
		return this.isIcPayment;
	}

	public boolean isIcSearch() {
		return this.isIcSearch;
	}

	public boolean isMemberSwip() {
		return this.isMemberSwip;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAuthid(String authid) {
		this.authid = authid;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setBusicd(String busicd) {
		this.busicd = busicd;
	}

	public void setCardSeqNum(String cardSeqNum) {
		this.cardSeqNum = cardSeqNum;
	}

	public void setCardTp(String cardTp) {
		this.cardTp = cardTp;
	}

	public void setCardexpire(String cardexpire) {
		this.cardexpire = cardexpire;
	}

	public void setCardnum(String cardnum) {
		this.cardnum = cardnum;
	}

	public void setCardpin(String cardpin) {
		this.cardpin = cardpin;
	}

	public void setCardpinfmt(String cardpinfmt) {
		this.cardpinfmt = cardpinfmt;
	}

	public void setChnlsn(String chnlsn) {
		this.chnlsn = chnlsn;
	}

	public void setChnltm(String chnltm) {
		this.chnltm = chnltm;
	}

	public void setChnlusernm(String chnlusernm) {
		this.chnlusernm = chnlusernm;
	}

	public void setClientSNString(String clientSNString) {
		this.clientSNString = clientSNString;
	}

	public void setClisn(String clisn) {
		this.clisn = clisn;
	}

	public void setCreateUserid(String createUserid) {
		this.createUserid = createUserid;
	}

	public void setCreditCost(String creditCost) {
		this.creditCost = creditCost;
	}

	public void setCreditPayAmt(String creditPayAmt) {
		this.creditPayAmt = creditPayAmt;
	}

	public void setCustomId(String customId) {
		this.customId = customId;
	}

	/**
	 * The setter name drops the "is" prefix that the field keeps: setIcPayment writes isIcPayment,
	 * which is read back through isIcPayment().
	 */
	public void setIcPayment(boolean isIcPayment) {
		this.isIcPayment = isIcPayment;
	}

	/**
	 * The parameter is named isSearch, but it stores into isIcSearch.
	 */
	public void setIcSearch(boolean isSearch) {
		this.isIcSearch = isSearch;
	}

	public void setIccData(String iccData) {
		this.iccData = iccData;
	}

	public void setIcccondcode(String icccondcode) {
		this.icccondcode = icccondcode;
	}

	public void setIncardcd(String incardcd) {
		this.incardcd = incardcd;
	}

	public void setIndcardnm(String indcardnm) {
		this.indcardnm = indcardnm;
	}

	public void setIssuebank(String issuebank) {
		this.issuebank = issuebank;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setMchntnm(String mchntnm) {
		this.mchntnm = mchntnm;
	}

	public void setMemberSwip(boolean isMemberSwip) {
		this.isMemberSwip = isMemberSwip;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrigbusicd(String origbusicd) {
		this.origbusicd = origbusicd;
	}

	public void setOrigclisn(String origclisn) {
		this.origclisn = origclisn;
	}

	public void setOrigdtm(String origdtm) {
		this.origdtm = origdtm;
	}

	public void setOutcardnm(String outcardnm) {
		this.outcardnm = outcardnm;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	/**
	 * Despite the parameter name phoneNum, this writes the phoneNumber field and leaves phoneNum
	 * untouched.
	 */
	public void setPhoneNumber(String phoneNum) {
		this.phoneNumber = phoneNum;
	}

	public void setPsamid(String psamid) {
		this.psamid = psamid;
	}

	public void setRespcd(String respcd) {
		this.respcd = respcd;
	}

	public void setRespmsg(String respmsg) {
		this.respmsg = respmsg;
	}

	public void setSettleUserid(String settleUserid) {
		this.settleUserid = settleUserid;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setSyssn(String syssn) {
		this.syssn = syssn;
	}

	public void setTermid(String termid) {
		this.termid = termid;
	}

	public void setTrackdata(String trackdata) {
		this.trackdata = trackdata;
	}

	public void setTrackfmt(String trackfmt) {
		this.trackfmt = trackfmt;
	}

	public void setTradeMethod(int tradeMethod) {
		this.tradeMethod = tradeMethod;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public void setTrsSenderIdCard(String trsSenderIdCard) {
		this.trsSenderIdCard = trsSenderIdCard;
	}

	public void setTxamt(String txamt) {
		this.txamt = txamt;
	}

	public void setTxcurrcd(String txcurrcd) {
		this.txcurrcd = txcurrcd;
	}

	/**
	 * The parameter is named origdtm, yet the value goes into txdtm; origdtm itself changes only
	 * through setOrigdtm.
	 */
	public void setTxdtm(String origdtm) {
		this.txdtm = origdtm;
	}

	/**
	 * Operation kind: the field comment lists 0 normal, 1 reversal, 2 void, 3 card-status query, 4
	 * verification code, 5 group-order payment and 6 transfer. An instance never given a type
	 * reads 0, a normal trade, and any other int is stored without checking.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public void setUsercd(String usercd) {
		this.usercd = usercd;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

}
