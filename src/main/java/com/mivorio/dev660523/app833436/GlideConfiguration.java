package com.mivorio.dev660523.app833436;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
    /**
     * Applies options to the builder.
     *
     * @param builder The builder to apply options to.
     */
    @Override
    public final void a(f_2 builder) {
        // ARGB_8888 uses 4 bytes per pixel, so a 1000x1000 decode needs about 4 MB.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
