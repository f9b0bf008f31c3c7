package br.com.braritor.mpapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class CameraUtil {

    private static final int MAX_SIZE = 1024;

    /**
     * The image in the file, sampled down to about MAX_SIZE pixels a side; null when it isn't one.
     */
    public static Bitmap loadScaledFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = BitmapUtils.sampleSize(options, MAX_SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
