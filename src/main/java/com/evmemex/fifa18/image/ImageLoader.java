package com.evmemex.fifa18.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.a.a.d.g;
import com.a.a.e_2;

public final class ImageLoader {
    @SuppressLint("CheckResult")
    public final void load(Context context, String url, ImageView imageView, int placeHolderResId, boolean cropCircle) {
        a.a.a.a_2.b(context, "context");
        a.a.a.a_2.b(url, "url");
        a.a.a.a_2.b(imageView, "imageView");

        // Zero means no placeholder: the image loads without one and cropCircle is ignored.
        if (placeHolderResId == 0) {
            e_2.b(context).a(url).a(imageView);
            return;
        }

        (cropCircle
                ? e_2.b(context).a(url).a(placeHolderResId).a(new g[]{(g) new CropCircleTransformation(context)})
                : e_2.b(context).a(url).a(placeHolderResId))
                .b(placeHolderResId)
                .a(imageView);
    }
}
