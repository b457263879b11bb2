/*
 * Stand-in for the ffmpeg library's command handler (see FFmpeg in this folder).
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
