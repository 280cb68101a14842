/*
 * Loads a URL into an ImageView with Glide. When a placeholder is given, it also serves as the
 * error image, and the image can optionally be cropped to a circle through
 * CropCircleTransformation.
 */
package com.evmemex.fifa18.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import kotlin.jvm.internal.Intrinsics;

public final class ImageLoader {
    @SuppressLint("CheckResult")
    public final void load(Context context, String url, ImageView imageView, int placeHolderResId, boolean cropCircle) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(imageView, "imageView");

        // A placeholder id of 0 means none. The plain load then also skips the error image and the
        // circle crop, whatever cropCircle says.
        if (placeHolderResId == 0) {
            Glide.with(context).load(url).into(imageView);
            return;
        }

        (cropCircle
                ? Glide.with(context).load(url).placeholder(placeHolderResId).bitmapTransform(new CropCircleTransformation(context))
                : Glide.with(context).load(url).placeholder(placeHolderResId))
                .error(placeHolderResId)
                .into(imageView);
    }
}
