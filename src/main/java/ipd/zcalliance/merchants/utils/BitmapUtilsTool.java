/*
 * Static helpers that decode a large image at reduced size and write a bitmap to a file.
 */
package ipd.zcalliance.merchants.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtilsTool {

    public static Bitmap LoadBigImg(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while the halved image would still meet both targets: 4000x3000
        // with a target of 1000x800 stops at 2, giving 2000x1500. Width and height must be above
        // zero.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void compressBmpToFile(Bitmap bmp, String path) {
        // A path ending in .png, in any letter case, is written as PNG; any other path as JPEG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            FileOutputStream out = new FileOutputStream(path);
            // Quality 80 applies to JPEG; PNG is lossless and ignores it.
            bmp.compress(format, 80, out);
            out.close();
        } catch (IOException e) {
            // Write failures are only printed; the caller is not told.
            e.printStackTrace();
        }
    }
}
