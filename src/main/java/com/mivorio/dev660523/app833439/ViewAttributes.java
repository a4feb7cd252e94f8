package com.mivorio.dev660523.app833439;

public final class ViewAttributes {
    private ViewAttributes() {
    }

    public static final class Styleable {
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private Styleable() {
        }
    }
}
