/*
 * Callback for a tap on a photo, given that photo's index in its list.
 */
package com.mivorio.dev660523.app833439;

public interface PhotoClickListener {
    void onPhotoClick(int photoIndex);
}
