package im.fir.sdk;

/**
 * Stand-in for the fir.im SDK's resource class (outside SDK, no registry serves it). As a library
 * R is in an app build, its ids are the app's own.
 */
public final class R {
    public static final class string {
        public static int app_name = net.cyrabex.king.android.R.string.app_name;
    }
}
