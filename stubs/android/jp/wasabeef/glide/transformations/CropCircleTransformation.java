// Stand-in for glide-transformations (jp.wasabeef:glide-transformations): a Glide 3 bitmap
// transformation that keeps the centred circle of the image and makes the rest transparent.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CropCircleTransformation implements Transformation<Bitmap> {
    private final BitmapPool bitmapPool;

    public CropCircleTransformation(Context context) {
        bitmapPool = Glide.get(context).getBitmapPool();
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int size = Math.min(source.getWidth(), source.getHeight());
        int left = (source.getWidth() - size) / 2;
        int top = (source.getHeight() - size) / 2;

        Bitmap result = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        result.eraseColor(Color.TRANSPARENT);

        // Paint the source, shifted so its centre square sits at (0, 0), through a circle.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix shift = new Matrix();
        shift.setTranslate(-left, -top);
        shader.setLocalMatrix(shift);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);

        // Glide recycles the input resource itself when a new one is returned.
        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public String getId() {
        return "jp.wasabeef.glide.transformations.CropCircleTransformation()";
    }
}
