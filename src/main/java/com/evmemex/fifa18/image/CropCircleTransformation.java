/*
 * Glide bitmap transformation that cuts the largest centered square out of the source and paints
 * it as an anti-aliased disc on a square ARGB_8888 bitmap, leaving the corners outside the disc
 * transparent. The output bitmap is borrowed from Glide's shared BitmapPool when one of the right
 * size is free, and is returned wrapped together with that pool.
 */
package com.evmemex.fifa18.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import kotlin.jvm.internal.Intrinsics;

/**
 * A {@link Transformation transformation} that crops a bitmap into a circle whose diameter is its
 * shorter side.
 */
public final class CropCircleTransformation implements Transformation<Bitmap> {
    /**
     * Pool from the app-wide Glide instance, used both to borrow the output bitmap and to wrap the
     * result so Glide can reuse it.
     */
    private BitmapPool bitmapPool;

    public CropCircleTransformation(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");

        Glide glide = Glide.get(context);
        Intrinsics.checkExpressionValueIsNotNull(glide, "Glide.get(context)");
        BitmapPool pool = glide.getBitmapPool();
        Intrinsics.checkExpressionValueIsNotNull(pool, "Glide.get(context).bitmapPool");
        bitmapPool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Intrinsics.checkParameterIsNotNull(resource, "resource");

        Bitmap source = resource.get();

        Intrinsics.checkExpressionValueIsNotNull(source, "source");
        // Side of the square and diameter of the circle; for example, a 300x200 source gives 200.
        int size = Math.min(source.getWidth(), source.getHeight());

        // Offsets of the centered square. The integer division runs before the conversion to
        // float, so a 301x200 source gives left 50 and top 0.
        float left = (source.getWidth() - size) / 2;
        float top = (source.getHeight() - size) / 2;

        Bitmap bitmap = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {

            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The shader is shifted by the negative offsets so the square's top-left corner lands on
        // the canvas origin. A square source has zero offsets and needs no matrix.
        if (left != 0f || top != 0f) {
            Matrix matrix = new Matrix();

            matrix.setTranslate(-left, -top);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The circle is centered in the output, with a radius of half the side, so it touches all
        // four edges.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        Resource<Bitmap> result = BitmapResource.obtain(bitmap, bitmapPool);

        Intrinsics.checkExpressionValueIsNotNull(result, "BitmapResource.obtain(bitmap, bitmapPool)");
        return result;
    }

    /**
     * Constant id, so Glide treats every instance as the same transformation in its cache keys.
     */
    @Override
    public String getId() {
        return "CropCircleTransformation()";
    }
}
