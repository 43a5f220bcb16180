package com.selveno.fastdoor.iteration.util.photopicker;

public interface PhotoChooserListener {

    /** Called on the main thread with the picture and its two smaller copies. */
    void onPhotoChosen(ChosenPhoto photo);

    /** Called when no picture came back (cancelled, or it could not be read). */
    void onError(String reason);
}
