/*
 * Stand-in for the ffmpeg library's exception of this name (see FFmpeg in the folder above).
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
