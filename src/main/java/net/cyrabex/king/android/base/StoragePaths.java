package net.cyrabex.king.android.base;

import android.os.Environment;

import java.io.File;

/**
 * File system paths under external storage. Each getter creates the missing
 * directories and returns null if the SD card is not mounted.
 */
public final class StoragePaths {

    /**
     * These limits are not final, so a change made by any caller applies everywhere.
     */
    public static int maxPhotoCount = 50;

    public static int pageSize = 20;



    /**
     * Relative path of the splash image directory.
     */
    public final static String splashDirName = "qianfang" + File.separator
            + "splash";

    /**
     * Ends with a separator, so getPictureCacheDir can append "cache" without adding one.
     */
    public final static String memberDirName = "member" + File.separator;

    /**
     * Retrieves or creates the shop photo directory.
     *
     * @return Absolute path to shop photo directory, or null if SD card unavailable
     */
    public static String getShopPhotoDir() {
        // Directories are made one level at a time with mkdir, not mkdirs. The qianfang parent
        // must exist before the child, so the two steps cannot be swapped.
        String picturesDir = null;
        if (isSdCardMounted()) {
            picturesDir = getExternalStorageRoot() + File.separator + "qianfang";
            File dir = new File(picturesDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // The returned path ends with a separator, e.g. <root>/qianfang/shopphoto/, so callers
            // can append a file name directly.
            picturesDir = picturesDir + File.separator + "shopphoto"
                    + File.separator;
            dir = new File(picturesDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
        }
        return picturesDir;
    }

    /**
     * Checks if external storage (SD card) is currently mounted.
     *
     * @return true if SD card is mounted, false otherwise
     */
    public static boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED passes. A card mounted read-only reports a different state and is
        // treated as unavailable.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


    /**
     * Retrieves or creates the pictures directory.
     *
     * @return Absolute path to pictures directory, or null if SD card unavailable
     */
    public static String getPicturesDir() {
        String picturesDir = null;
        if (isSdCardMounted()) {
            picturesDir = getExternalStorageRoot() + File.separator + "qianfang";
            File dir = new File(picturesDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            picturesDir = picturesDir + File.separator + "pictures"
                    + File.separator;
            dir = new File(picturesDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
        }
        return picturesDir;
    }

    /**
     * Retrieves or creates the user photo directory.
     *
     * @return Absolute path to user photo directory, or null if SD card unavailable
     */
    public static String getUserPhotoDir() {
        String userPhotoDir = null;
        if (isSdCardMounted()) {
            userPhotoDir = getExternalStorageRoot() + File.separator + "qianfang";
            File dir = new File(userPhotoDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            userPhotoDir = userPhotoDir + File.separator + "userphoto"
                    + File.separator;
            dir = new File(userPhotoDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
        }
        return userPhotoDir;
    }

    /**
     * Retrieves or creates the member picture cache directory.
     *
     * @return Absolute path to picture cache directory, or null if SD card unavailable
     */
    public static String getPictureCacheDir() {
        // Builds four levels in order: qianfang, pictures, member, cache. Unlike the other
        // getters, the result has no trailing separator, e.g.
        // <root>/qianfang/pictures/member/cache.
        String cacheDir = null;
        if (isSdCardMounted()) {
            cacheDir = getExternalStorageRoot() + File.separator + "qianfang";
            File dir = new File(cacheDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            cacheDir = cacheDir + File.separator + "pictures" + File.separator;
            dir = new File(cacheDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // memberDirName already ends with a separator, so "cache" is appended directly after
            // it.
            cacheDir = cacheDir + memberDirName;
            dir = new File(cacheDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            cacheDir = cacheDir + "cache";
            dir = new File(cacheDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
        }
        return cacheDir;
    }

    /**
     * Retrieves or creates the banner image directory.
     *
     * @return Absolute path to banner directory, or null if SD card unavailable
     */
    public static String getBannerDir() {
        String picturesDir = null;
        if (isSdCardMounted()) {
            picturesDir = getExternalStorageRoot() + File.separator + "qianfang";
            File dir = new File(picturesDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            picturesDir = picturesDir + File.separator + "banner"
                    + File.separator;
            dir = new File(picturesDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
        }
        return picturesDir;
    }

    /**
     * Helper to get the external storage root directory.
     *
     * @return Absolute path to external storage root, or null if not mounted
     */
    private static String getExternalStorageRoot() {
        // Returns null when not mounted. The getters call this only after their own mount check.
        String sdCardDir = null;
        if (isSdCardMounted()) {
            sdCardDir = Environment.getExternalStorageDirectory()
                    .toString();
        }
        return sdCardDir;
    }
}
