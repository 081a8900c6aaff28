package net.cyrabex.king.android.base;

import android.os.Environment;

/**
 * Server endpoint definitions and picture path helpers.
 */
public final class ServerEndpoints {





    /**
     * Read once when this class is first loaded, so BaseApplication.instance must already be set.
     * Later changes to openApiBaseUrl are not picked up.
     */
    public static String appIdentifier = BaseApplication.instance.openApiBaseUrl;

    /**
     * Typed as Object. Compare it with equals, because == against a string from a response
     * compares references.
     */
    public final static Object successCode = "0000";


    /**
     * Endpoint for registration trace records.
     */
    public final static Object regTraceUrl = "http://fx.vendor.example/1/classes/reg_trace";

    /**
     * Endpoint for certificate records.
     */
    public final static Object certificateUrl = "http://fx.vendor.example/1/classes/certificate";

    /**
     * Checks if external storage (SD card) is currently mounted.
     * 
     * @return true if SD card is mounted, false otherwise
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Constructs the path of the qianfang/pictures directory on external storage.
     * If the SD card is not mounted, the root part becomes the text "null".
     * 
     * @return Path to pictures directory
     */
    public static String getPicturesPath() {
        // Only builds the path text and creates nothing on disk, unlike the StoragePaths getters.
        return (isSdCardMounted() ? Environment.getExternalStorageDirectory()
                .getPath() : null)
                + "/qianfang/pictures/";
    }

    /**
     * Constructs the path of the member subdirectory of the pictures directory.
     * 
     * @return Path to member pictures directory
     */
    public static String getMemberPicturesPath() {
        // Gives <root>/qianfang/pictures/member/, the parent of the cache directory built by
        // StoragePaths.getPictureCacheDir.
        return getPicturesPath() + "member/";
    }



}
