/*
 * Pairs an image's path, fixed at construction, with a selection flag that callers change
 * directly.
 */
package com.belrotor.gifmaker.model;

public class ImageInfo {

    public boolean isSelected;
    private String imagePath;

    public ImageInfo(String imagePath, boolean isSelected) {
        this.imagePath = imagePath;
        this.isSelected = isSelected;
    }

    public String getImagePath() {
        return imagePath;
    }
}
