/*
 * Exercises the music screen end to end in Robolectric with real ffmpeg and ffprobe runs. Songs
 * and videos are added to the fake media store as a device scanner would. The screen is opened
 * from the editor's Music button, and the tests tap, drag and save through its views. waitFor lets
 * asynchronous work finish by sleeping and draining the main looper. run and addMedia are public
 * so the other test classes reuse them.
 */
package com.belrotor.gifmaker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belrotor.gifmaker.utils.VideoSliceSeekBar;
import com.calsaro.gifmaker.gifcreater.gifcollection.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoMusicActivityTest {

    /**
     * Where the screen is expected to copy a picked song; tests compare it with the source and
     * check it is gone after saving.
     */
    private final File copy = new File(Environment.getExternalStorageDirectory(), "GIFMaker/Audio/audio.mp3");
    private ActivityController<VideoMusicActivity> controller;

    @After
    public void resetFFmpeg() {
        // errorPaths points this property at a missing binary; clearing it keeps later tests on
        // the default.
        System.clearProperty("ffmpeg.binary");
    }

    public static String run(String command) throws Exception {
        // Split on single spaces, so no argument, paths included, may contain a space; stderr is
        // merged into the returned output.
        Process process = new ProcessBuilder(command.split(" ")).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        // The output serves as the failure message, so a failing tool shows what it printed.
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    public static void waitFor(BooleanSupplier done) throws Exception {
        // At most 600 rounds of 50 ms, about 30 s, each draining the main looper so posted results
        // arrive before the condition is checked again.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Adds a row to the media store, which names the file's path, as a device's scanner would. */
    public static File addMedia(Uri collection, String folder, String name, ContentValues values) {
        values.put(MediaColumns.RELATIVE_PATH, folder);
        values.put(MediaColumns.DISPLAY_NAME, name);
        // The path returned is whatever the store reports in the new row's DATA column; only its
        // folder is created, so callers write the file themselves.
        Cursor cursor = resolver().query(resolver().insert(collection, values), null, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(cursor.getColumnIndex(MediaColumns.DATA)));
        cursor.close();
        file.getParentFile().mkdirs();
        return file;
    }

    static File addSong(String name) {
        ContentValues values = new ContentValues();
        values.put(Media.TITLE, name);
        values.put(Media.ALBUM, "Tests");
        // 5000 ms, the same length openMusicScreen registers for the copied song.
        values.put(Media.DURATION, 5000);
        return addMedia(Media.EXTERNAL_CONTENT_URI, "Music/", name + ".mp3", values);
    }

    /** Opens the music screen from the editor's button, as a user would. */
    private VideoMusicActivity openMusicScreen(File video) {
        // The shadow player only prepares sources it has info for; the copy is registered as 5 s
        // long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class,
                new Intent().putExtra("VideoPath", video.getPath())).setup().get();
        editor.findViewById(R.id.btn_music).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        controller = Robolectric.buildActivity(VideoMusicActivity.class, next).setup();
        VideoMusicActivity activity = controller.get();
        assertEquals(video.getPath(), activity.videoInputPath);
        return activity;
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static int videoRows(File file) {
        Cursor cursor = resolver().query(Video.Media.EXTERNAL_CONTENT_URI, null, Video.Media.DATA + " = ?", new String[]{file.getPath()}, null);
        int rows = cursor.getCount();
        cursor.close();
        return rows;
    }

    private void tapSong(final VideoMusicActivity activity) throws Exception {
        ListView list = activity.findViewById(R.id.audioListView);
        // Clicks a freshly bound view of the first row, then waits until the screen's player is
        // playing.
        list.getAdapter().getView(0, null, list).performClick();
        waitFor(() -> activity.player != null && activity.player.isPlaying());
    }

    private static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0));
    }

    @Test
    public void savesTheVideoWithTheSongFromTheLeftThumb() throws Exception {
        File song = addSong("Sine");
        // A real 5 s sine mp3 fills the empty file addSong made, so the merge has audio to cut.
        run("ffmpeg -v error -f lavfi -i sine=duration=5 -c:a libmp3lame " + song);
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/source.mp4");
        VideoMusicActivity activity = openMusicScreen(video);
        // The fake media store lists every row for any collection, so the video is added after the songs are read.
        video = addMedia(Video.Media.EXTERNAL_CONTENT_URI, "Movies/", "source.mp4", new ContentValues());
        run("ffmpeg -v error -f lavfi -i testsrc=duration=3:size=64x64:rate=10 -c:v mpeg4 " + video);
        // The screen is pointed at the path the store returned for the new row.
        activity.videoInputPath = video.getPath();
        assertEquals(1, videoRows(video));
        VideoEditorActivity editor = VideoEditorActivity.videoEditorActivity;
        assertEquals(View.GONE, activity.music_control_layout.getVisibility());

        tapSong(activity);
        assertEquals(View.VISIBLE, activity.music_control_layout.getVisibility());
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(copy.toPath()));

        View play = activity.findViewById(R.id.play_music);
        play.performClick();
        assertFalse(activity.player.isPlaying());
        play.performClick();
        assertTrue(activity.player.isPlaying());

        VideoSliceSeekBar bar = activity.seekBar;
        bar.layout(0, 0, 540, 48);
        // x 20 is the bar's start, progress 0, and the move ends three fifths along the 500 usable
        // pixels; the test expects that point to read as 3 s of the 5 s song.
        touch(bar, MotionEvent.ACTION_DOWN, 20);
        touch(bar, MotionEvent.ACTION_MOVE, 20 + 500 * 3 / 5f);
        touch(bar, MotionEvent.ACTION_UP, 20 + 500 * 3 / 5f);
        assertEquals("00:03", ((TextView) activity.findViewById(R.id.total_time)).getText().toString());
        assertEquals("00:00:03", activity.startingTime);
        // Down at 520, the bar's end, grabs the nearer right thumb and drags it to four fifths,
        // leaving a slice from 3 s to 4 s.
        drag(bar, 520, 20 + 500 * 4 / 5f);

        // A trim output left behind by an earlier failed merge is replaced.
        Files.write(new File(copy.getParent(), "default.mp3").toPath(), "left over".getBytes());
        activity.findViewById(R.id.btn_save).performClick();
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), next.getComponent().getClassName());
        File result = new File(next.getStringExtra("VideoPath"));
        assertTrue(result.getName().matches("Vid_\\d+\\.mp4") && result.getParent().endsWith("GIFMaker/Video"));
        // The csv output lists one codec type per stream and then the duration, so the split
        // yields video, audio and seconds in that order.
        String[] probe = run("ffprobe -v error -show_entries stream=codec_type:format=duration -of csv=p=0 " + result).split("\\s+");
        assertEquals("video", probe[0]);
        assertEquals("audio", probe[1]);
        // The 3 s to 4 s slice gives about one second, with 0.3 s of slack.
        assertEquals(1.0, Double.parseDouble(probe[2]), 0.3);
        // Saving must leave behind neither the copied song, the trim output nor the source video.
        assertFalse(copy.exists() || new File(copy.getParent(), "default.mp3").exists() || video.exists());
        assertEquals(0, videoRows(video));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void errorPaths() throws Exception {
        // This video is never written and the song holds text instead of audio, so a merge must
        // fail.
        File video = new File(Environment.getExternalStorageDirectory(), "source.mp4");
        Files.write(addSong("Broken").toPath(), "not a song".getBytes());
        VideoMusicActivity activity = openMusicScreen(video);
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("Select song", ShadowToast.getTextOfLatestToast());

        tapSong(activity);
        activity.findViewById(R.id.btn_save).performClick();
        // With a song picked, the merge is tried, reports failure by toast and leaves the screen
        // open.
        waitFor(() -> "Fail".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        MediaPlayer first = activity.player;
        tapSong(activity);
        // Tapping again must end the earlier player before a new one starts.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = activity.player;
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        // Destroying must end the current player and drop pending messages with what 0 from the
        // screen's observer.
        assertFalse(((Handler) activity.videoStateObserver).hasMessages(0));

        // With no usable ffmpeg, opening the screen shows a dialog whose positive button closes
        // the screen.
        System.setProperty("ffmpeg.binary", "/nonexistent/ffmpeg");
        activity = openMusicScreen(video);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * A whole gesture at one y: down where the drag starts, then a move and an up at its end.
     */
    private static void drag(View view, float from, float to) {
        touch(view, MotionEvent.ACTION_DOWN, from);
        touch(view, MotionEvent.ACTION_MOVE, to);
        touch(view, MotionEvent.ACTION_UP, to);
    }

    @Test
    public void sliceBarMovesTheNearerThumbWithinTheRange() {
        VideoSliceSeekBar bar = new VideoSliceSeekBar(RuntimeEnvironment.getApplication(), null);
        final int[] values = new int[2];
        bar.setSeekBarChangeListener((left, right) -> {
            values[0] = left;
            values[1] = right;
        });
        bar.setLeftProgress(0);
        bar.setRightProgress(1000);
        bar.setMaxValue(1000);
        // 540 wide leaves 500 usable pixels, so on a 0..1000 scale each pixel is 2 units and x 500
        // is progress 960.
        bar.layout(0, 0, 540, 48);
        // 960 is nearer the right thumb, which is already at the limit of 1000, so nothing
        // changes.
        drag(bar, 500, 900);
        assertArrayEquals(new int[]{0, 1000}, values);
        // x 30 is progress 20, nearer the left thumb, which moves to x 400, progress 760.
        drag(bar, 30, 400);
        assertArrayEquals(new int[]{760, 1000}, values);
        // x 500, progress 960, is 40 from the right thumb and 200 from the left; dragged to
        // progress 160, the right thumb stops at the left one, 760.
        drag(bar, 500, 100);
        assertArrayEquals(new int[]{760, 760}, values);
        bar.setSliceBlocked(true);
        drag(bar, 400, 20);
        assertEquals(760, bar.getLeftProgress());
    }

    @Test
    public void trackTimeFormat() {
        // 125000 ms is 2 min 5 s; true pads minutes to two digits and false does not, leftover
        // milliseconds are dropped, and 4500000 ms stays 75 minutes rather than rolling into
        // hours.
        assertEquals("02:05", VideoMusicActivity.getTimeForTrackFormat(125000, true));
        assertEquals("2:05", VideoMusicActivity.getTimeForTrackFormat(125999, false));
        assertEquals("75:00", VideoMusicActivity.getTimeForTrackFormat(4500000, true));
    }
}
