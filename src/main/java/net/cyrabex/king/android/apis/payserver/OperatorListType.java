/*
 * Gson type token that captures ArrayList<HashMap<String, String>>, so LoginRequest can decode the
 * operator list with its full generic type.
 */
package net.cyrabex.king.android.apis.payserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

final class OperatorListType extends
		TypeToken<ArrayList<HashMap<String, String>>> {
}
