/*
 * Stand-in for the ffmpeg library's load handler (see FFmpeg in this folder).
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onSuccess() {
    }

    public void onFailure() {
    }
}
