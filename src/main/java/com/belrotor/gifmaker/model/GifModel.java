/*
 * Holds one GIF's file path, fixed once it is constructed.
 */
package com.belrotor.gifmaker.model;

public class GifModel {

    private String path;

    public GifModel(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
