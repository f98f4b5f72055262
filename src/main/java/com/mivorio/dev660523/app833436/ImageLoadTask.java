package com.mivorio.dev660523.app833436;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

/**
 * Decodes an asset through Glide off the main thread, caches it in the CaptionStateStore and sets
 * it on the ImageView if the view's tag still holds the path (a recycled view may show another
 * picture by then).
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;
    private final Context context;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
        this.context = imageView.getContext().getApplicationContext();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            Bitmap bitmap = Glide.with(context).load("file:///android_asset/" + path).asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            Log.w("ImageLoadTask", "Unable to load " + path, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        CaptionStateStore.getInstance(context).putDrawable(path, drawable);
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
