/*
 * Stand-in for the ffmpeg library's exception of this name (see FFmpeg in the folder above).
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
