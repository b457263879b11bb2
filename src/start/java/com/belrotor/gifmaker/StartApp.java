/*
 * Runs as a single Robolectric test. The fake media store and the media player shadow are seeded
 * first, because the music screen reads both as it opens. Only then are the editor and the music
 * screen driven through their real intents. Song files are copied to the paths the store assigns,
 * so the screen finds real files behind its rows.
 */
package com.belrotor.gifmaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrotor.gifmaker.activity.VideoEditorActivity;
import com.belrotor.gifmaker.activity.VideoMusicActivity;
import com.belrotor.gifmaker.activity.VideoMusicActivityTest;
import com.calsaro.gifmaker.gifcreater.gifcollection.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app in Robolectric, its host here, and does the host's part only: the songs of
 * -Dsongs go into the media store (Robolectric has no media scanner) with their real durations and
 * become playable for the media player shadow; then the launcher opens on -Dvideo, its Music
 * button is tapped as a user would, and what the music screen lists is printed.
 * mvn -q test -Dtest=StartApp -Dvideo=clip.mp4 -Dsongs=folder-of-mp3
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Asks ffprobe, which must be on the PATH, for the container duration in seconds and truncates
     * it to milliseconds; an output of 3.4567 becomes 3456.
     */
    private static int durationMillis(String path) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", path).start();
        String seconds = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        // If ffprobe prints nothing numeric, parseDouble throws and the run stops.
        return (int) (Double.parseDouble(seconds) * 1000);
    }

    @Test
    public void start() throws Exception {
        final List<String> playable = new ArrayList<>();
        File[] songs = new File(System.getProperty("songs")).listFiles((dir, name) -> name.endsWith(".mp3"));
        // Sorted so the rows go into the store in the same order on every run.
        Arrays.sort(songs);
        for (File song : songs) {
            ContentValues values = new ContentValues();
            // The title is the file name without its .mp3 ending and the album is the folder's
            // name, so each printed row shows which file it came from.
            values.put(Media.TITLE, song.getName().replaceFirst("\\.mp3$", ""));
            values.put(Media.ALBUM, song.getParentFile().getName());
            values.put(Media.DURATION, durationMillis(song.getPath()));
            File stored = VideoMusicActivityTest.addMedia(Media.EXTERNAL_CONTENT_URI, "Music/", song.getName(), values);
            // The store only names a path; the real song is copied there so a song picked on the
            // screen has real bytes behind it.
            Files.copy(song.toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
            playable.add(stored.getPath());
        }
        // The music screen's copy of a picked song lands at this path, so it is made playable too.
        playable.add(new File(Environment.getExternalStorageDirectory(), "GIFMaker/Audio/audio.mp3").getPath());
        // Durations are probed when the player asks rather than now, since this copy only exists
        // after a song is picked; unknown sources get null.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (String path : playable) {
                if (source.equals(DataSource.toDataSource(path))) {
                    try {
                        return new ShadowMediaPlayer.MediaInfo(durationMillis(path), 0);
                    } catch (Exception e) {
                        // The provider lambda cannot throw checked exceptions, so a probe failure
                        // is rethrown unchecked.
                        throw new RuntimeException(e);
                    }
                }
            }
            return null;
        });

        // Absolute, so the path passed on and printed does not depend on the working directory.
        Intent launch = new Intent().putExtra("VideoPath", new File(System.getProperty("video")).getAbsolutePath());
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, launch).setup().get();
        editor.findViewById(R.id.btn_music).performClick();
        Intent opened = shadowOf(editor).getNextStartedActivity();
        VideoMusicActivity music = Robolectric.buildActivity(VideoMusicActivity.class, opened).setup().get();

        ListView list = music.findViewById(R.id.audioListView);
        ListAdapter adapter = list.getAdapter();
        System.out.println("Music screen for " + opened.getStringExtra("VideoPath") + " lists " + adapter.getCount() + " songs:");
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(R.id.row_title)).getText()
                    + " (" + ((TextView) row.findViewById(R.id.row_album)).getText() + ")");
        }
    }
}
