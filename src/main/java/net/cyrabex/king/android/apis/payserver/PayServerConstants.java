package net.cyrabex.king.android.apis.payserver;

/**
 * The app's code, which goes into the data the card reader binds into each card trade.
 */
public final class PayServerConstants {
	public static final String APP_CODE = "01";

	private PayServerConstants() {
	}
}
