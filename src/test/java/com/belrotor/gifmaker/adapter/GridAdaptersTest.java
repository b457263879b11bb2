/*
 * Exercises three grid adapters under Robolectric by calling getView directly and reading the
 * returned cells: the video adapter's tap handling, the image adapter's selection overlay and the
 * filter adapter's effect highlight. Each test reuses a cell as convertView to check that
 * rebinding to another position resets the selection styling. The activity and grid fields are
 * rebuilt for every test. ConstantFlag.selectedEffect is static, so its value persists after the
 * filter test.
 */
package com.belrotor.gifmaker.adapter;

import static com.belrotor.gifmaker.activity.VideoMusicActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.belrotor.gifmaker.activity.VideoTrimmerActivity;
import com.belrotor.gifmaker.model.ImageInfo;
import com.belrotor.gifmaker.model.VideoInfo;
import com.belrotor.gifmaker.utils.ConstantFlag;
import com.calsaro.gifmaker.gifcreater.gifcollection.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GridAdaptersTest {

    /**
     * A Robolectric-built activity lets its shadow record started intents, and the tests inspect
     * those recordings.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Passed as the parent to every getView call, so each cell is inflated against a real
     * GridView.
     */
    private final GridView grid = new GridView(activity);
    private final File storage = Environment.getExternalStorageDirectory();

    @Test
    public void videoTapCopiesTheVideoAndOpensTheTrimmer() throws Exception {
        // The source gets short content and the target copy gets longer content, so matching bytes
        // later prove the copy was overwritten and also truncated.
        File video = new File(storage, "clip.mp4");
        Files.write(video.toPath(), "the clip's bytes".getBytes());
        File copy = new File(storage, "GIFMaker/Video/defaultVideo.mp4");
        copy.getParentFile().mkdirs();
        Files.write(copy.toPath(), "an older, longer copy of another clip".getBytes());
        // Three entries: "viewAds" points at an existing file, "clip" points at the same file, and
        // "lost" points at a file that is never created.
        MyVideoAdapter adapter = new MyVideoAdapter(activity, new ArrayList<>(Arrays.asList(
                new VideoInfo("viewAds", video.getPath()), new VideoInfo("clip", video.getPath()),
                new VideoInfo("lost", new File(storage, "lost.mp4").getPath()))));
        adapter.setLayoutParams(120);
        grid.setAdapter(adapter);

        // Draining the main looper after the tap means a start posted for later would still be
        // caught, so the null check really shows that the "viewAds" entry starts nothing.
        adapter.getView(0, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        adapter.getView(1, null, grid).performClick();
        // The test polls instead of checking at once, so it passes whether the copy finishes
        // before or after performClick returns.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoTrimmerActivity.class.getName(), intent.getComponent().getClassName());
        // The trimmer receives the path of the fixed copy, not the path of the tapped source file.
        assertEquals(copy.getPath(), intent.getStringExtra("VideoPath"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(copy.toPath()));

        // A missing source file produces a "Fail" toast and no activity start.
        adapter.getView(2, null, grid).performClick();
        waitFor(() -> "Fail".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void imageCellsShowTheSelection() {
        MyImagesAdapter adapter = new MyImagesAdapter(activity, new ArrayList<>(Arrays.asList(
                new ImageInfo("/sdcard/a.jpg", true), new ImageInfo("/sdcard/b.jpg", false))));
        adapter.setLayoutParams(150);
        grid.setAdapter(adapter);

        FrameLayout cell = (FrameLayout) adapter.getView(0, null, grid);
        View image = cell.findViewById(R.id.image_view_image_select);
        View overlay = cell.findViewById(R.id.view_alpha);
        // The size given to setLayoutParams sets both the image width and the overlay height.
        assertEquals(150, image.getLayoutParams().width);
        assertEquals(150, overlay.getLayoutParams().height);
        // A selected entry gets a half-transparent overlay and the done icon as the cell's
        // foreground.
        assertEquals(0.5f, overlay.getAlpha(), 0);
        assertEquals(R.drawable.ic_btn_done, shadowOf(cell.getForeground()).getCreatedFromResId());

        // Rebinding the same cell to an unselected entry clears the overlay alpha and the
        // foreground on the same views, so a recycled cell keeps no stale selection.
        adapter.getView(1, cell, grid);
        assertEquals(0f, overlay.getAlpha(), 0);
        assertNull(cell.getForeground());
    }

    @Test
    public void effectCellsHighlightTheSelectedEffect() {
        // Marks position 1 as the selected effect for every cell this adapter builds.
        ConstantFlag.selectedEffect = 1;
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        FilterAdapter adapter = new FilterAdapter(activity,
                new Integer[]{R.drawable.ic_btn_play, R.drawable.ic_btn_pause}, 500, 1000, bitmap);
        grid.setAdapter(adapter);

        View cell = adapter.getView(1, null, grid);
        View thumbnail = cell.findViewById(R.id.thumbnail_view);
        // With the 500 and 1000 arguments, the test expects 200-pixel cells.
        assertEquals(200, cell.findViewById(R.id.glitch).getLayoutParams().width);
        assertEquals(200, thumbnail.getLayoutParams().height);
        assertEquals(activity.getResources().getColor(R.color.menu_bg), ((ColorDrawable) thumbnail.getBackground()).getColor());

        // Rebinding the highlighted cell to an unselected position sets the background color back
        // to 0, which is transparent.
        adapter.getView(0, cell, grid);
        assertEquals(0, ((ColorDrawable) thumbnail.getBackground()).getColor());
    }
}
