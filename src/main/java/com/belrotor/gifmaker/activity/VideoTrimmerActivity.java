package com.belrotor.gifmaker.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by the grids; the first commit holds nothing more of this screen.
 */
public class VideoTrimmerActivity extends AppCompatActivity {
}
