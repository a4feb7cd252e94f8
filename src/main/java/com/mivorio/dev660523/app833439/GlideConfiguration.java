package com.mivorio.dev660523.app833439;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(f_2 options) {
        // Prefers full 32-bit ARGB_8888 bitmaps when Glide decodes images.
        options.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
