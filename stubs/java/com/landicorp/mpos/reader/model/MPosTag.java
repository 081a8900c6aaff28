package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's TLV tag list (com.landicorp.mpos.reader.model): the EMV tags and
 * the private DFxx tags of the reader's command data.
 */
public class MPosTag {
	public static final String TAG_PAN = "5A";
	public static final String TAG_PAN_SERIAL = "5F34";
	public static final String TAG_AMOUNT = "9F02";
	public static final String TAG_OTHER_AMOUNT = "9F03";
	public static final String TAG_DATE = "9A";
	public static final String TAG_TIME = "9F21";
	public static final String TAG_TRANS_TYPE = "9C";
	public static final String TAG_AID = "4F";
	public static final String TAG_APP_LABEL = "50";
	public static final String TAG_AUTH_RESP_CODE = "8A";
	public static final String TAG_DEVICE_SN = "DF01";
	public static final String TAG_CLIENT_SN = "DF03";
	public static final String TAG_KEY_INDEX = "DF10";
	public static final String TAG_KEY = "DF11";
	public static final String TAG_KEY_ID = "DF12";
	public static final String TAG_CARD_TYPE = "DF20";
	public static final String TAG_TIMEOUT = "DF21";
	public static final String TAG_TEXT = "DF22";
	public static final String TAG_TRACK1 = "DF23";
	public static final String TAG_TRACK2 = "DF24";
	public static final String TAG_TRACK3 = "DF25";
	public static final String TAG_KSN = "DF26";
	public static final String TAG_PIN_BLOCK = "DF27";
	public static final String TAG_MAC = "DF28";
	public static final String TAG_DATA = "DF29";
	public static final String TAG_SLOT = "DF2A";
	public static final String TAG_PARAMETER = "DF2B";
	public static final String TAG_BLOCK = "DF2F";
	public static final String TAG_DOL_TYPE = "DF30";
	public static final String TAG_TAG_LIST = "DF31";
	public static final String TAG_DOL_DATA = "DF32";
	public static final String TAG_OPTION = "DF33";
	public static final String TAG_FORBID = "DF34";
	public static final String TAG_FORCE_ONLINE = "DF35";
	public static final String TAG_CVM = "DF36";
	public static final String TAG_ONLINE_DATA = "DF37";
	public static final String TAG_USER_DATA_TYPE = "DF40";
	public static final String TAG_BATCH_NO = "DF41";
	public static final String TAG_TRACE_NO = "DF42";
	public static final String TAG_INDEX = "DF45";
}
