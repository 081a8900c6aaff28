/*
 * Volley success callback for the avatar download. It shows the bitmap in the activity's avatar
 * view, writes it to a file in the user photo directory and records that file path on merchantInfo
 * so later code can find the local copy.
 */
package net.cyrabex.king.android.function.account.activity;

import android.graphics.Bitmap;

import com.android.volley.Response;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.StoragePaths;
import net.cyrabex.king.android.util.Logger;

final class AvatarLoadListener implements Response.Listener {
    final AccountActivityV2 activity;

    AvatarLoadListener(AccountActivityV2 accountactivityv2) {
        activity = accountactivityv2;
    }

    @Override
    public final void onResponse(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        activity.avatarImage.setImageBitmap(bitmap);
        // obj is reused to hold the user id once the bitmap has been taken from it.
        obj = BaseApplication.instance.userInfo.getUserId();
        String s;
        // without a user id the avatar is stored under a default file name
        if (obj == null || ((String) (obj)).trim().equals(""))
        {
            s = (new StringBuilder()).append(StoragePaths.getUserPhotoDir()).append("000000avatar.jpg").toString();
        } else
        {
            // Example: user id 123 gives <photo dir>123avatar.jpg, since the id is appended with
            // no separator.
            s = (new StringBuilder()).append(StoragePaths.getUserPhotoDir()).append(((String) (obj))).append("avatar.jpg").toString();
        }
        Logger.logWarn((new StringBuilder("\u4ECE\u7F51\u7EDC\u8BF7\u6C42\u5230\u4E86\u5934\u50CF \u4FDD\u5B58\u5728sdcard\u7684\u5730\u5740\u4E3A\uFF1A")).append(s).toString());
        // save the downloaded bitmap to the sdcard path
        AccountActivityV2.saveBitmap(bitmap, s);
        activity.merchantInfo.setHeadPath(s);
    }
}
