package br.com.braritor.mpapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtils {

    private static final int MAX_SIZE = 256;

    /**
     * A Base64 photo as a Bitmap sampled down to about MAX_SIZE pixels a side, or null when it
     * can't be decoded.
     */
    public static Bitmap decodeSampledBitmapFromEncodedString(String encoded) {
        try {
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = sampleSize(options, MAX_SIZE);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The largest power of two that keeps both sides of the image at least maxSize.
     */
    static int sampleSize(BitmapFactory.Options options, int maxSize) {
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxSize && options.outHeight / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
