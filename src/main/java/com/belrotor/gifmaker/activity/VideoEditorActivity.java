package com.belrotor.gifmaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calsaro.gifmaker.gifcreater.gifcollection.R;

/**
 * The editor of one video, opened with "VideoPath"; its Music button adds a song to that video.
 */
public class VideoEditorActivity extends BaseActivity {

    /** The editor now open; the music screen closes it once it has made a new video. */
    public static VideoEditorActivity videoEditorActivity;

    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every creation, so the music screen reaches the most recently created editor.
        videoEditorActivity = this;
        setContentView(R.layout.videoeditor);
        // Null when the screen is opened without the extra; it is passed on to the music screen as
        // it is.
        videoPath = getIntent().getStringExtra("VideoPath");
        findViewById(R.id.btn_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VideoEditorActivity.this, VideoMusicActivity.class);
                intent.putExtra("VideoPath", videoPath);
                startActivity(intent);
            }
        });
    }
}
