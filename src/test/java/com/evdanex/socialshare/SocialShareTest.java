/*
 * Tests the sharing and saving helpers in EvdanexShare and EvdanexConstant against a Robolectric
 * activity. Share calls are checked through the intents that the activity's shadow records, and
 * each getNextStartedActivity call consumes one intent. Permission checks depend on the storage
 * grants each test sets up first. Saving a video goes through PathMediaStore, which the save test
 * registers under the "media" authority, and that test waits for the static loader dialog to close
 * before it checks the results.
 */
package com.evdanex.socialshare;

import static com.belrotor.gifmaker.activity.VideoMusicActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {

    /**
     * The expected content URI prefix from the file provider for files directly under external
     * storage; the file name follows the trailing slash.
     */
    private static final String AUTHORITY = "content://com.calsaro.gifmaker.gifcreater.gifcollection.provider/external/";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ShadowActivity shadow = shadowOf(activity);
    private final File storage = Environment.getExternalStorageDirectory();
    private final File file = new File(storage, "shared.jpg");

    /**
     * A media store that keeps the path the app gives, as devices did before scoped storage;
     * Robolectric's own one refuses the _data column that saveVideoToGallery sets.
     */
    public static class PathMediaStore extends ContentProvider {
        /**
         * An in-memory SQLite database that every call on this provider instance shares.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // insert hands values straight to SQLite, so a column missing here makes db.insert
            // return -1 and the saved video's row would be absent.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, description TEXT,"
                    + " mime_type TEXT, datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The request URI with the new row id appended.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored, so every media URI reads the same table.
            return db.query("files", projection, selection, args, null, null, order);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("files", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("files", values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Granting READ alone is enough for the share calls in these tests to go ahead.
     */
    private void grantStorage() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Registers a launcher activity for the package so the package manager reports it as
     * installed.
     */
    private void install(String packageName) throws Exception {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    /**
     * Expects a chooser that wraps an ACTION_SEND intent of the given MIME type, and consumes that
     * chooser from the recorded starts.
     */
    private Intent sharedThroughChooser(String type) {
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        return send;
    }

    @Test
    public void sharesFilesThroughTheFileProvider() throws Exception {
        grantStorage();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        EvdanexShare.shareImage(activity, file.getPath());
        Intent send = sharedThroughChooser("image/jpeg");
        // A file at the storage root maps to AUTHORITY plus its bare name.
        assertEquals(Uri.parse(AUTHORITY + "shared.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        EvdanexShare.shareVideo(activity, file.getPath());
        // The same .jpg file is shared as video/mp4, so the MIME type comes from the method
        // called, not from the file extension.
        sharedThroughChooser("video/mp4");

        install("com.whatsapp");
        // With WhatsApp installed, the send intent is addressed to its package directly, without a
        // chooser.
        EvdanexShare.shareImageToWhatsaApp(activity, file.getPath());
        send = shadow.getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Uri.parse(AUTHORITY + "shared.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void asksForStorageAndReportsMissingApps() {
        EvdanexShare.shareImage(activity, file.getPath());
        // With nothing granted, the only start is the permission request, which asks for READ and
        // then WRITE in that order.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[1]);

        grantStorage();
        EvdanexShare.shareVideoToWhatsApp(activity, file.getPath());
        // With storage granted but neither app installed, each call shows a toast and starts
        // nothing.
        assertEquals("WhatsApp not installed", ShadowToast.getTextOfLatestToast());
        EvdanexShare.shareImageToInstagram(activity, file.getPath());
        assertEquals("Instagram not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        // A denial is asked again only while the system still shows the request.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A real EvdanexShare activity is needed because onRequestPermissionsResult belongs to it.
        EvdanexShare share = Robolectric.buildActivity(EvdanexShare.class).setup().get();
        EvdanexShare.shareImage(share, file.getPath());
        ShadowActivity.PermissionsRequest asked = shadowOf(share).getLastRequestedPermission();
        share.onRequestPermissionsResult(0, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // When the system shows no rationale, a denial leaves the previous request as the last
        // one, so nothing was asked again.
        assertSame(asked, shadowOf(share).getLastRequestedPermission());
        // The rationale flag is set on the package manager's shadow, which the share activity also
        // sees.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        share.onRequestPermissionsResult(0, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNotSame(asked, shadowOf(share).getLastRequestedPermission());
    }

    @Test
    public void savesFilesAndShowsTheLoader() throws Exception {
        grantStorage();
        File folder = EvdanexConstant.getAppHiddenFolderPath("GIFMaker");
        // The hidden folder is created on disk, and its name gets a leading dot.
        assertTrue(folder.isDirectory() && folder.getName().equals(".GIFMaker"));
        EvdanexConstant.saveImage(folder.getPath(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), activity);
        // listFiles()[0] relies on saveImage writing the only file in the new folder.
        byte[] jpeg = Files.readAllBytes(folder.listFiles()[0].toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        Files.write(file.toPath(), new byte[]{4, 5, 6, 7});
        File saved = new File(EvdanexConstant.getAppFolderPath("GIFMaker"), "saved.mp4");
        EvdanexConstant.showLoader(activity, 0xFFFF0000, 0xFF0000FF, 12);
        Dialog first = EvdanexConstant.dialog;
        // Calling showLoader again replaces the static dialog and dismisses the earlier one.
        EvdanexConstant.showLoader(activity, 0xFFFF0000, 0xFF0000FF, 12);
        assertFalse(first.isShowing());
        assertFalse(shadowOf(EvdanexConstant.dialog).isCancelable());
        // Registered only now, so that saveVideoFile's media insert lands in PathMediaStore.
        ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(PathMediaStore.class));
        EvdanexConstant.saveVideoFile(activity, file.getPath(), saved.getPath());
        // The loader closes once the save completes.
        waitFor(() -> !EvdanexConstant.dialog.isShowing());
        EvdanexConstant.showLoader(activity, 0xFFFF0000, 0xFF0000FF, 12);
        // A save whose source does not exist still closes the loader. Its target name differs, so
        // the earlier saved file stays as it was.
        EvdanexConstant.saveVideoFile(activity, new File(storage, "lost.mp4").getPath(), saved.getPath() + ".copy");
        waitFor(() -> !EvdanexConstant.dialog.isShowing());
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(saved.toPath()));
        Cursor row = activity.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, null,
                Video.Media.DATA + " = ?", new String[]{saved.getPath()}, null);
        // The selection matches only the first save's path, so exactly one row means that save
        // inserted its path once.
        assertEquals(1, row.getCount());
        row.close();

        // The scale factor is 1000 / 4000 = 0.25, so 3000 × 0.25 gives a height of 750 and the
        // aspect ratio is kept.
        Bitmap scaled = EvdanexConstant.scaleDown(Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888), 1000, true);
        assertEquals(1000, scaled.getWidth());
        assertEquals(750, scaled.getHeight());

        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        long today = format.parse(EvdanexConstant.getCurrentDate()).getTime();
        long tomorrow = format.parse(EvdanexConstant.getTommorowDate()).getTime();
        // Rounding the gap to whole days of 86400000 ms also absorbs 23-hour and 25-hour days at
        // daylight-saving changes.
        assertEquals(1, Math.round((tomorrow - today) / 86400000.0));

        EvdanexConstant.shareApp(activity, "com.example.gifs", "Try it: ");
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the given prefix plus the store URL, which ends with a trailing
        // slash.
        assertEquals("Try it: https://play.google.com/store/apps/details?id=com.example.gifs/", share.getStringExtra(Intent.EXTRA_TEXT));
        EvdanexConstant.rateApp(activity, "com.example.gifs");
        Intent rate = shadow.getNextStartedActivity();
        // The rate intent uses the same URL without the trailing slash and is addressed to the
        // com.android.vending package.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.gifs"), rate.getData());
        assertEquals("com.android.vending", rate.getPackage());
    }
}
