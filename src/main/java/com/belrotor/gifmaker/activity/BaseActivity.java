/*
 * Each helper works on its own, with no order of calls needed; only the font is cached between
 * calls, while songs are re-queried and folders re-made each time. Songs are read from the audio
 * media store into MusicInfo objects. Folder paths are built from a parent and a name. A video's
 * removal clears its media store rows before deleting the file.
 */
package com.belrotor.gifmaker.activity;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belrotor.gifmaker.model.MusicInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Shared helpers of the app's screens: the app font, the device's songs and the app's folders.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Loaded on the first setMyFont call and reused for every later call on this activity.
     */
    private Typeface typeface;

    /**
     * Puts the app font on every text view under the group.
     */
    public void setMyFont(ViewGroup group) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getAssets(), "fonts/aftaserifthin.otf");
        }
        // Walks the tree depth first: text views, which include buttons and edit texts, take the
        // font, and nested groups are entered recursively; other views are left as they are.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof ViewGroup) {
                setMyFont((ViewGroup) child);
            }
        }
    }

    public ArrayList<MusicInfo> getAudioFiles(Context context) {
        ArrayList<MusicInfo> list = new ArrayList<>();
        // The columns are read back below in the order MusicInfo's constructor takes them: title,
        // album, album id, path, duration.
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        // No selection and no sort order, so every external audio row comes back in the store's
        // default order.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // A null cursor from the resolver yields an empty list rather than an error.
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            list.add(new MusicInfo(
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)),
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)),
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)),
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)),
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION))));
        }
        cursor.close();
        return list;
    }

    /**
     * Creates the folder under external storage and returns its path.
     */
    public String makeAppFolder(String name) {
        return makeSubAppFolder(Environment.getExternalStorageDirectory().getPath(), name);
    }

    /**
     * The path is returned whether the folder was just made or already existed, as the result of
     * mkdirs is not checked.
     */
    public String makeSubAppFolder(String parent, String name) {
        File folder = new File(parent, name);
        folder.mkdirs();
        return folder.getPath();
    }

    /**
     * Deletes the file at the full path; Context's own version takes only a name.
     */
    @Override
    public boolean deleteFile(String path) {
        // Returns false when nothing was deleted, for example when no file exists at the path.
        return new File(path).delete();
    }

    /**
     * Removes the video's row from the media store and the file itself.
     */
    public void deleteVideoContentUri(Context context, File file) {
        // Finds every video row whose DATA column equals the file's path; each match is deleted by
        // its _ID, so duplicate rows all go.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + " = ?",
                new String[]{file.getPath()}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                context.getContentResolver().delete(ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)), null, null);
            }
            cursor.close();
        }
        // The file is deleted even when the store had no row or gave no cursor.
        file.delete();
    }
}
