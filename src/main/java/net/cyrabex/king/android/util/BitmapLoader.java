/*
 * Decodes an image file at reduced resolution for a target of about 480 wide by 800 high, and can
 * rotate the result. It returns null when the rotated path cannot decode the file.
 */
package net.cyrabex.king.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public final class BitmapLoader {
  public static Bitmap loadScaledBitmap(String path,
      int degree) {
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      // This first pass sets only outWidth and outHeight and decodes no pixels, so the size is
      // known before any real allocation.
      BitmapFactory.decodeFile(path, options);
      
      int imageHeight = options.outHeight;
      int imageWidth = options.outWidth;
      int inSampleSize = 1;
      
     // For example, a 1920 by 2560 image gives heightRatio round(3.2)=3 and widthRatio
     // round(4.0)=4. The smaller value, 3, is kept, so the result is 640 by 853 and stays at least
     // as large as the target. A ratio that rounds to 0 acts like 1, because BitmapFactory treats
     // values of 1 or less as 1.
     if (imageHeight > 800 || imageWidth > 480) {

          // Calculate ratios of height and width to requested height and
          // width
          final int heightRatio = Math.round((float) imageHeight
                  / (float) 800);
          final int widthRatio = Math.round((float) imageWidth
                  / (float) 480);

          // Choose the smallest ratio as inSampleSize value
          inSampleSize = heightRatio < widthRatio ? heightRatio
                  : widthRatio;
      }
      options.inSampleSize = inSampleSize;
      options.inJustDecodeBounds = false;
    
      if (degree != 0) {
        // This second decode uses the sample size chosen above. The decoded bitmap is then copied
        // through a rotation matrix, and the filter flag smooths the rotated pixels.
        Bitmap orgBitmap = BitmapFactory.decodeFile(path, options);
        if (orgBitmap == null) {
          return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        orgBitmap = Bitmap.createBitmap(orgBitmap, 0, 0,
            orgBitmap.getWidth(), orgBitmap.getHeight(), matrix,
            true);
        return orgBitmap;
    } else{
       return BitmapFactory.decodeFile(path, options);
    }
  }
}
