/*
 * Bitmap helpers that first read only an image file's dimensions, without allocating pixel memory.
 * decodeSampledBitmapFromFile then decodes a second time with a computed sample size.
 */
package fanying.client.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtils {

    /**
     * 只读图片边界，返回 {宽, 高}（不是图片时为 {-1, -1}）。
     */
    public static int[] getBitmapSize(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * 按 2 的幂缩小采样解码，使宽高都不小于 reqWidth/reqHeight 中允许的最小值。
     */
    public static Bitmap decodeSampledBitmapFromFile(File file, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int inSampleSize = 1;
        int halfWidth = options.outWidth / 2;
        int halfHeight = options.outHeight / 2;
        // E.g. 4000x3000 at 500x500: the halves 2000x1500 pass at sizes 1 and 2, but at 4 the
        // height gives 375 < 500, so 4 is used and about 1000x750 is decoded.
        while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
