package com.belrotor.gifmaker.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that the grids open; the app calls nothing more on it.
 */
public class VideoTrimmerActivity extends AppCompatActivity {
}
