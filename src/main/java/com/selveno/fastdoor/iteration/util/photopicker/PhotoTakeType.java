package com.selveno.fastdoor.iteration.util.photopicker;

/** Where PhotoChooser takes the picture from. */
public enum PhotoTakeType {
    CAMERA, GALLERY
}
