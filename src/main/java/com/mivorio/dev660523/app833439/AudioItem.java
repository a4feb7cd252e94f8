package com.mivorio.dev660523.app833439;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries no state. writeToParcel writes nothing and createFromParcel reads nothing, so every
 * parcel yields an empty instance.
 */
public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem>
        CREATOR =
        new Parcelable.Creator() {
            @Override
            public final AudioItem createFromParcel(Parcel parcel) {
                return new AudioItem((byte) 0);
            }

            @Override
            public final Object[] newArray(int size) {
                return new AudioItem[size];
            }
        };

    private AudioItem() {
    }

    /**
     * The byte argument is ignored. It gives the creator access to the private constructor.
     */
    AudioItem(final byte aByte) {
        this();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
    }
}
