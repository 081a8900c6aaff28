package com.landicorp.android.mpos.reader.model;

import com.landicorp.mpos.reader.model.MPosEMVStartParameter;

/**
 * Stand-in for the reader vendor's StartPBOCParam (com.landicorp.android.mpos.reader.model): the
 * start parameters of the wrapper API's PBOC trade, the same fields as the reader model's
 * MPosEMVStartParameter
 */
public class StartPBOCParam extends MPosEMVStartParameter {
}
