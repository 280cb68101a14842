package com.evmemex.fifa18.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.a.a.d.b.a.c;
import com.a.a.d.b.k;
import com.a.a.d.g;
import com.a.a.e_2;

/**
 * A {@link g transformation} that crops a bitmap into a circle whose diameter is its shorter side.
 */
public final class CropCircleTransformation implements g<Bitmap> {
    private c bitmapPool;

    public CropCircleTransformation(Context context) {
        super();

        a.a.a.a_2.b(context, "context");

        e_2 glide = e_2.a(context);
        a.a.a.a_2.a(glide, "Glide.get(context)");
        c pool = glide.a();
        a.a.a.a_2.a(pool, "Glide.get(context).bitmapPool");
        bitmapPool = pool;
    }

    @Override
    public k<Bitmap> a(k<Bitmap> resource, int outWidth, int outHeight) {
        float r;
        k result;
        a.a.a.a_2.b(resource, "resource");

        Bitmap source = resource.b();

        a.a.a.a_2.a(source, "source");
        int size = Math.min(source.getWidth(), source.getHeight());

        // Integer division happens before the float conversion, so odd margins round down: a
        // 101x80 source gives size 80 and left 10, not 10.5.
        float left = (source.getWidth() - size) / 2;
        float top = (source.getHeight() - size) / 2;

        // ARGB_8888 keeps an alpha channel for the corners outside the circle.
        Bitmap bitmap = bitmapPool.a(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {

            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The shader samples from the source origin; shifting by the margins centres the crop on
        // the longer side.
        if (left != 0f || top != 0f) {
            Matrix matrix = new Matrix();

            matrix.setTranslate(-left, -top);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        // Size 80 gives a circle centred at (40, 40) with radius 40, touching all four edges.
        r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        result = com.a.a.d.d.a.c.a(bitmap, bitmapPool);

        a.a.a.a_2.a(result, "BitmapResource.obtain(bitmap, bitmapPool)");
        return result;
    }

    @Override
    public String a() {
        return "CropCircleTransformation()";
    }
}
