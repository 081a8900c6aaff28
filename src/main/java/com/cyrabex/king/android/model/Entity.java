/*
 * Common type for model records: serializable, and comparable through raw compareTo.
 */
package com.cyrabex.king.android.model;

import java.io.Serializable;

public interface Entity extends Serializable, Comparable {

}
