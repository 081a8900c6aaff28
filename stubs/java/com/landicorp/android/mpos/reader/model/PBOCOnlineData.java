package com.landicorp.android.mpos.reader.model;

import com.landicorp.mpos.reader.model.MPosPBOCOnlineData;

/**
 * Stand-in for the reader vendor's PBOCOnlineData (com.landicorp.android.mpos.reader.model): the
 * issuer's answer of the wrapper API, the same fields as the reader model's MPosPBOCOnlineData
 */
public class PBOCOnlineData extends MPosPBOCOnlineData {
}
