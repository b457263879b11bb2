/*
 * Holds the fields BaseActivity reads per row of the audio store: title, album, album id, file
 * path and duration, which that store gives in milliseconds; all are set once in the constructor
 * and only read afterwards.
 */
package com.belrotor.gifmaker.model;

/**
 * A song of the media store.
 */
public class MusicInfo {

    private String audioname;
    private String album;
    private long albumid;
    private String audiopath;
    private long duration;

    public MusicInfo(String audioname, String album, long albumid, String audiopath, long duration) {
        this.audioname = audioname;
        this.album = album;
        this.albumid = albumid;
        this.audiopath = audiopath;
        this.duration = duration;
    }

    public String getAudioname() {
        return audioname;
    }

    public String getAlbum() {
        return album;
    }

    public long getAlbumid() {
        return albumid;
    }

    public String getAudiopath() {
        return audiopath;
    }

    public long getDuration() {
        return duration;
    }
}
