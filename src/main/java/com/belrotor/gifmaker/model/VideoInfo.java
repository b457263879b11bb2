/*
 * Pairs a video's display name with its file path; both are fixed at construction and only read
 * afterwards.
 */
package com.belrotor.gifmaker.model;

public class VideoInfo {

    private String videoName;
    private String videoPath;

    public VideoInfo(String videoName, String videoPath) {
        this.videoName = videoName;
        this.videoPath = videoPath;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
