/*
 * Volley success callback for the background image download. It puts the bitmap in the activity's
 * background view, saves it under the user photo directory and stores that file path as
 * merchantInfo's background path.
 */
package net.cyrabex.king.android.function.account.activity;

import android.graphics.Bitmap;

import com.android.volley.Response;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.StoragePaths;
import net.cyrabex.king.android.util.Logger;

final class BackgroundLoadListener implements Response.Listener {
    final AccountActivityV2 activity;

    BackgroundLoadListener(final AccountActivityV2 accountactivityv2) {
        activity = accountactivityv2;
    }

    @Override
    public final void onResponse(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        activity.backgroundImage.setImageBitmap(bitmap);
        String s = BaseApplication.instance.userInfo.getUserId();


        // without a user id the background is stored under a default file name
        if(null == s || s.trim().equals(""))
        {
            // obj, which held the bitmap, now holds the target file path as a String.
            obj = (new StringBuilder(String.valueOf(StoragePaths.getUserPhotoDir()))).append("000000avatar_bg.jpg").toString();
        }
        else
        {
            // Example: user id 123 gives <photo dir>123avatar_bg.jpg, a different name from the
            // avatar's 123avatar.jpg, so the two files do not overwrite each other.
            obj = (new StringBuilder(String.valueOf(StoragePaths.getUserPhotoDir()))).append(s).append("avatar_bg.jpg").toString();
        }

        Logger.logWarn((new StringBuilder("从网络请求到了头像 保存在sdcard的地址为：")).append(((String) (obj))).toString());
        // save the downloaded bitmap to the sdcard path
        AccountActivityV2.saveBitmap(bitmap, ((String) (obj)));
        activity.merchantInfo.setBgPath(((String) (obj)));
    }
}
