/*
 * Acts as Glide's target for one asset path and one ImageView. start() queues the decode, and
 * onResourceReady stores the bitmap in CaptionStateStore before it touches the view.
 */
package com.mivorio.dev660523.app833436;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads an asset through Glide, which decodes it off the main thread. The picture is cached in the
 * CaptionStateStore and set on the ImageView if the view's tag still holds the path (a recycled
 * view may show another picture by then).
 */
public class ImageLoadTask extends SimpleTarget<Bitmap> {
    private final ImageView imageView;
    private final String path;
    private final Context context;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
        // Glide.with on the application context ties the request to the app's lifetime rather than
        // to the view's activity.
        this.context = imageView.getContext().getApplicationContext();
    }

    /**
     * Starts the load; call it on the main thread.
     */
    void start() {
        Glide.with(context).load("file:///android_asset/" + path).asBitmap().into(this);
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // Cached before the tag check, so a picture that arrives after its view was recycled still
        // serves the next request for the same path.
        CaptionStateStore.getInstance(context).putDrawable(path, drawable);
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
