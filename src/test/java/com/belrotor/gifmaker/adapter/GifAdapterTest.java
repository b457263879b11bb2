/*
 * Checks the GIF list adapter on two real one-frame GIFs, whose paths and URLs are stored as
 * parallel lists under path and url. Each row must open the export screen, delete after a confirm
 * dialog, and report by email or, with no URL, by a dialog. Deleting must keep both stored lists
 * and the adapter aligned.
 */
package com.belrotor.gifmaker.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.belrotor.gifmaker.activity.VideoMusicActivityTest.run;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.belrotor.gifmaker.activity.ExportAsGIF;
import com.belrotor.gifmaker.model.GifModel;
import com.belrotor.gifmaker.utils.Preferenc;
import com.calsaro.gifmaker.gifcreater.gifcollection.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GifAdapterTest {

    private final File first = new File(Environment.getExternalStorageDirectory(), "first.gif");
    private final File second = new File(Environment.getExternalStorageDirectory(), "second.gif");
    private Activity activity;
    private Preferenc pref;
    private ArrayList<GifModel> items;
    private GifAdapter adapter;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // The .gif ending makes ffmpeg write a GIF; an 8x8 single frame is enough for a row to
        // bind.
        run("ffmpeg -v error -f lavfi -i color=red:s=8x8 -frames:v 1 " + first);
        run("ffmpeg -v error -f lavfi -i color=blue:s=8x8 -frames:v 1 " + second);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pref = new Preferenc(activity);
        pref.putListString("path", new ArrayList<>(Arrays.asList(first.getPath(), second.getPath())));
        // The first URL has a space, a query and a comma, which the JSON array storage keeps
        // whole; the second entry is the text null, which the adapter treats as no URL.
        pref.putListString("url", new ArrayList<>(Arrays.asList("https://gifs.test/a b?x=1,2", "null")));
        items = new ArrayList<>(Arrays.asList(new GifModel(first.getPath()), new GifModel(second.getPath())));
        adapter = new GifAdapter(activity, items);
        list = new ListView(activity);
        list.setAdapter(adapter);
    }

    private View row(int position) {
        // A null convert view means a freshly bound row on every call.
        return adapter.getView(position, null, list);
    }

    private void assertOpensExport(View view, String path, String url) {
        view.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExportAsGIF.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra("gifpath"));
        assertEquals(url, intent.getStringExtra("gifurl"));
        // 0 is the default when the extra is missing, so the flag must really be sent as 1.
        assertEquals(1, intent.getIntExtra("gifto_sharegif", 0));
    }

    private Dialog click(View row, int button) {
        row.findViewById(button).performClick();
        // Returns the latest dialog shown, whatever the click opened.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void sharesAndDeletesAGif() {
        View row = row(0);
        assertOpensExport(row.findViewById(R.id.share_gif_giflistview), first.getPath(), "https://gifs.test/a b?x=1,2");
        // Both the share button and the row itself open the export screen with the same extras.
        assertOpensExport(row, first.getPath(), "https://gifs.test/a b?x=1,2");

        Dialog dialog = click(row, R.id.delete_gif_giflistview);
        // Declining closes the dialog and changes nothing.
        dialog.findViewById(R.id.btn_no_delete_gif).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(first.exists());
        assertEquals(2, adapter.getCount());

        dialog = click(row, R.id.delete_gif_giflistview);
        dialog.findViewById(R.id.btn_delete_gif).performClick();
        assertFalse(dialog.isShowing() || first.exists());
        // Deleting position 0 removes the same index from both stored lists, so the second GIF
        // keeps its own URL.
        assertEquals(Arrays.asList(second.getPath()), pref.getListString("path"));
        assertEquals(Arrays.asList("null"), pref.getListString("url"));
        assertEquals(1, adapter.getCount());
        assertEquals(second.getPath(), ((GifModel) adapter.getItem(0)).getPath());
        assertEquals("GIF deleted", ShadowToast.getTextOfLatestToast());
        // A freshly bound row 0 now opens the second GIF with its null URL.
        assertOpensExport(row(0), second.getPath(), "null");
    }

    @Test
    public void reportsTheUrlOrSaysThereIsNone() {
        row(0).findViewById(R.id.report_gif_giflistview).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail body wraps the URL between two string resources, and the address comes from a
        // third.
        assertEquals(activity.getString(R.string.emailbody1) + "https://gifs.test/a b?x=1,2"
                + activity.getString(R.string.emailbody2), mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.to_emai), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Row 1's URL is the text null, so a dialog appears instead of the mail and no activity
        // starts.
        Dialog dialog = click(row(1), R.id.report_gif_giflistview);
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        dialog.findViewById(R.id.btn_nourl_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
