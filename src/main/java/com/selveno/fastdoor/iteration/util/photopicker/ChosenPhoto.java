package com.selveno.fastdoor.iteration.util.photopicker;

/**
 * Files of a chosen picture: the original, a thumbnail of at most 1280 px on its longer side (for
 * uploads) and a small one of at most 480 px (for head images).
 */
public class ChosenPhoto {

    private final String originalPath;
    private final String thumbnailPath;
    private final String thumbnailSmallPath;

    ChosenPhoto(String originalPath, String thumbnailPath, String thumbnailSmallPath) {
        this.originalPath = originalPath;
        this.thumbnailPath = thumbnailPath;
        this.thumbnailSmallPath = thumbnailSmallPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getThumbnailSmallPath() {
        return thumbnailSmallPath;
    }
}
