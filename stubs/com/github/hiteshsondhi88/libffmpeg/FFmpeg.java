/*
 * Stand-in for the ffmpeg library's FFmpeg class, whose published package only carries Android
 * device binaries: it runs the machine's own ffmpeg (system property "ffmpeg.binary", default
 * "ffmpeg") with exactly the arguments given, one command at a time, and reports on the main thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    private static List<String> command(String... args) {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("ffmpeg.binary", "ffmpeg"));
        command.addAll(Arrays.asList(args));
        return command;
    }

    /** Succeeds when the ffmpeg executable runs. */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // Never throws FFmpegNotSupportedException, and it calls the handler synchronously before
        // returning. The library throws that exception on an unsupported CPU and loads its bundled
        // binary in a background task.
        boolean runs;
        try {
            Process process = new ProcessBuilder(command("-version")).redirectErrorStream(true).start();
            process.getInputStream().readAllBytes();
            runs = process.waitFor() == 0;
        } catch (Exception e) {
            runs = false;
        }
        if (runs) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
    }

    public void execute(final String[] cmd, final ExecuteBinaryResponseHandler response)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        running = true;
        response.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exitCode;
                try {
                    Process process = new ProcessBuilder(command(cmd)).redirectErrorStream(true).start();
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                response.onProgress(progress);
                            }
                        });
                    }
                    exitCode = process.waitFor();
                } catch (Exception e) {
                    output.append(e);
                    exitCode = -1;
                }
                final boolean success = exitCode == 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        running = false;
                        if (success) {
                            response.onSuccess(output.toString());
                        } else {
                            response.onFailure(output.toString());
                        }
                        response.onFinish();
                    }
                });
            }
        }).start();
    }
}
