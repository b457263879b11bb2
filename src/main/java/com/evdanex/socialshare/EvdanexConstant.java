/*
 * Static helpers shared across the app: a single shared loading dialog, creation of folders on
 * external storage, connectivity checks, share and rate intents, date strings, bitmap scaling and
 * EXIF rotation, saving a JPEG, and copying a video into the media store. The loader is held in
 * the static `dialog` field, so `showLoader` and `dismissLoader` act on the same instance;
 * `saveVideoFile` runs a background copy that calls `saveVideoToGallery` and then `dismissLoader`.
 * Callers are expected to show the loader before starting the copy. The ID getters at the end
 * return their argument unchanged.
 */
package com.evdanex.socialshare;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class EvdanexConstant {

     /**
      * The one loader shared by the whole app: `showLoader` replaces it and `dismissLoader` closes
      * whichever one is current.
      */
     public static Dialog dialog;

     /**
      * Builds the dialog in code: a transparent window holding a `RelativeLayout` with a rounded
      * background in `colorPrimary` and `radius`, and a spinner tinted with `progressColor`. A
      * loader that is already showing is dismissed first, so repeated calls never stack dialogs.
      */
     public static void showLoader(Activity activity, final int progressColor, final int colorPrimary,final int radius) {

          if (dialog != null) {
               if (dialog.isShowing()) {
                    dialog.dismiss();
               }
          }
          dialog = new Dialog(activity);
          dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

          RelativeLayout relativeLayout = new RelativeLayout(activity);

          ProgressBar mProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
          mProgressBar.setIndeterminate(true);
          mProgressBar.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
          mProgressBar.setVisibility(View.VISIBLE);
          // The spinner is 100x100 pixels with a 10-pixel margin, centred in the layout.
          RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
          params.addRule(RelativeLayout.CENTER_IN_PARENT);
          params.setMargins(10, 10, 10, 10);

          relativeLayout.addView(mProgressBar, params);

          GradientDrawable border = new GradientDrawable();
          border.setCornerRadius(radius);
          border.setColor(colorPrimary);
          relativeLayout.setBackground(border);
          dialog.setContentView(relativeLayout);
          // Back and outside taps cannot close the dialog, so only `dismissLoader` ends it.
          dialog.setCancelable(false);
          dialog.show();
     }

     public static void dismissLoader() {

          if (dialog != null) {
               dialog.dismiss();
          }
     }


     /**
      * Returns 0 to `max` - 1; a `max` of 0 or less makes `nextInt` throw
      * `IllegalArgumentException`.
      */
     public static int getRandomNumber(int max){

          return new Random().nextInt(max);
     }


     /**
      * The leading dot makes the folder hidden; for example "cache" gives `<external
      * storage>/.cache`. The `mkdirs` result is not checked, so the returned File may not exist.
      */
     public static File getAppHiddenFolderPath(String folderName) {
          String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().getPath();
          File f = new File(ExternalStorageDirectoryPath + "/."+folderName);
          if (!f.exists()) {
               f.mkdirs();
          }
          return f;
     }

     public static File getAppFolderPath(String folderName) {
          String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().getPath();
          File f = new File(ExternalStorageDirectoryPath + "/"+folderName);
          if (!f.exists()) {
               f.mkdirs();
          }
          return f;
     }

     public static boolean isConnected(Activity activity) {
          ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
          // `getActiveNetworkInfo` is called twice; the null check guards the first call.
          return (connectivity.getActiveNetworkInfo() != null
                  && connectivity.getActiveNetworkInfo().isConnected());
     }


     public static void shareApp(Activity activity, String packageName, String text) {
          try {
               Intent share = new Intent(Intent.ACTION_SEND);
               share.setType("text/plain");
               share.putExtra(Intent.EXTRA_TEXT, text+"https://play.google.com/store/apps/details?id=" + packageName + "/");
               activity.startActivity(Intent.createChooser(share, "choose one"));
          } catch (Exception e) {
               e.toString();
          }
     }

     public static void rateApp(Activity activity, String packageName) {

          Intent i = new Intent(Intent.ACTION_VIEW);
          i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
          // Restricting the intent to the store app's package means `startActivity` throws
          // `ActivityNotFoundException` if that app is absent. Nothing here catches it.
          i.setPackage("com.android.vending");
          i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
          activity.startActivity(i);


     }



     public static String getCurrentDate(){

          SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
          Calendar c = Calendar.getInstance();
          return formatter.format(c.getTime());
     }

     /**
      * `Calendar.add` rolls into the next month and year, so 31-12 of one year yields 01-01 of the
      * next.
      */
     public static String getTommorowDate(){

          SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
          Calendar c = Calendar.getInstance();
          c.add(Calendar.DAY_OF_YEAR, 1);
          return formatter.format(c.getTime());
     }



     public static void saveImage(String folderPath, Bitmap bitmap, Activity activity) {
          File imageFileFolder = new File(folderPath);
          imageFileFolder.mkdirs();

          // A millisecond timestamp names the file, for example `IMG_1700000000000.jpg`, so two
          // saves in the same millisecond would write to the same file.
          String fileName="IMG_"+System.currentTimeMillis()+".jpg";
          File imageFileName = new File(imageFileFolder, fileName);
          try {
               FileOutputStream fos = new FileOutputStream(imageFileName);
               // JPEG at quality 90; the stream is flushed and closed before the gallery insert
               // reads the file.
               bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
               fos.flush();
               fos.close();
               // The "Saved." toast appears only if the write and the gallery insert both finish
               // without throwing; otherwise "Not saved." does.
               MediaStore.Images.Media.insertImage(activity.getContentResolver(), imageFileName.getPath(), fileName , "description");
               Toast.makeText(activity, "Saved.", Toast.LENGTH_SHORT).show();
          }
          catch (Exception e) {
               e.printStackTrace();
               Toast.makeText(activity, "Not saved.", Toast.LENGTH_SHORT).show();
          }
     }

     /**
      * Scales by the smaller of the two ratios so the longer side becomes `maxImageSize` and the
      * aspect ratio is kept. For example, 400x200 with max 100 gives ratio min(0.25, 0.5) = 0.25,
      * so the result is 100x50. Smaller images are enlarged: 50x50 with max 100 gives 100x100.
      */
     public static Bitmap scaleDown( Bitmap realImage, float maxImageSize, boolean  filter) {
          float ratio = Math.min(
                  maxImageSize / realImage.getWidth(),
                  maxImageSize / realImage.getHeight());
          int width = Math.round(ratio * realImage.getWidth());
          int height = Math.round(ratio * realImage.getHeight());

          return Bitmap.createScaledBitmap(realImage, width,
                  height, filter);
     }

     /**
      * Draws `bmp2` over `bmp1` at the top-left corner. The result has `bmp1`'s size and config,
      * so any part of `bmp2` beyond it is clipped.
      */
     private static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
          Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
          Canvas canvas = new Canvas(bmOverlay);
          canvas.drawBitmap(bmp1, new Matrix(), null);
          canvas.drawBitmap(bmp2, new Matrix(), null);
          return bmOverlay;
     }

     /**
      * Only the 90, 180 and 270 orientation tags cause a rotation; flipped, transposed, normal or
      * missing tags leave the bitmap unchanged. If the EXIF data cannot be read, the input bitmap
      * is returned as it is.
      */
     static Bitmap rotatedExifBitmap(String photoPath, Bitmap bitmap) {
          Log.d("ImageUtils", "Load EXIF");
          ExifInterface ei = null;
          try {
               ei = new ExifInterface(photoPath);
               int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

               switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                         bitmap = rotateBitmap(bitmap, 90);
                         Log.d("ImageUtils", "Rotated 90 degrees");
                         break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                         bitmap = rotateBitmap(bitmap, 180);
                         Log.d("ImageUtils", "Rotated 180 degrees");
                         break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                         bitmap = rotateBitmap(bitmap, 270);
                         Log.d("ImageUtils", "Rotated 270 degrees");
                         break;
                    default:
                         Log.d("ImageUtils", "Rotated 0 degrees");
                         break;
               }
          } catch (IOException e) {
               e.printStackTrace();
               Log.d("ImageUtils", "Failed to load EXIF");
          }
          return bitmap;
     }

     /**
      * `createBitmap` with a rotation matrix computes the rotated bounds, so rotating a 400x200
      * bitmap by 90 returns a 200x400 one, with filtering on.
      */
     static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
          Matrix matrix = new Matrix();
          matrix.postRotate(angle);
          return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
     }


     /**
      * Starts the copy only when `EvdanexShare.isPermissionGranted` returns true; otherwise the
      * call does nothing, and any loader the caller showed stays up.
      */
     public static void saveVideoFile(Activity activity, String srcFile, String destFile){

          if (EvdanexShare.isPermissionGranted(activity)) {
               new saveVideoFile(activity,srcFile,destFile).execute("");
          }
     }

     /**
      * Copies `srcFile` to `destFile` on a background thread, registers the copy in the gallery
      * and reports success as its result. Any exception gives false.
      */
     public static class saveVideoFile extends AsyncTask<String, Void, Boolean> {

          String destFile,srcFile;
          Activity activity;
          public saveVideoFile(Activity activity,String srcFile, String destFile){
               this.srcFile = srcFile;
               this.destFile = destFile;
               this.activity=activity;
          }
          @Override
          public Boolean doInBackground(String... strings) {

               try {
                    File f = new File(destFile);
                    // The result of `createNewFile` is ignored; `FileOutputStream` truncates or
                    // creates the file in either case.
                    f.createNewFile();
                    try (FileInputStream fi = new FileInputStream(srcFile);
                         FileOutputStream fo = new FileOutputStream(destFile)) {
                         byte[] b = new byte[1024];
                         int c;
                         // Copies in 1024-byte chunks until `read` returns -1 at end of file; the
                         // try-with-resources closes both streams before the gallery insert.
                         while (true) {
                              c = fi.read(b);
                              if (c <= 0) {
                                   break;
                              }
                              fo.write(b, 0, c);

                         }
                    }
                    saveVideoToGallery(activity,new File(destFile));
                    // The toast is shown only when the copy and gallery insert succeed; the loader
                    // is dismissed either way.
                    dismissLoader();
                    // `doInBackground` runs off the main thread, so the toast is posted to the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                              Toast.makeText(activity, "File Saved", Toast.LENGTH_SHORT).show();
                         }
                    });

               } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoader();
                    return false;
               }
               return true;
          }
     }



     /**
      * Inserts a row pointing at the file's existing path rather than copying the bytes. The MIME
      * type is always "video/mp4", whatever the file holds.
      */
     public static void saveVideoToGallery(Activity activity, File newFile) {
          ContentValues values = new ContentValues();
          values.put(MediaStore.Video.Media.TITLE, newFile.getName());
          values.put(MediaStore.Video.Media.DESCRIPTION, "video");
          values.put(MediaStore.Video.Media.DATA, newFile.getPath());
          values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
          values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
          // The bucket id is the hash of the lowercased full path, and the bucket name is the
          // lowercased file name.
          values.put(MediaStore.Video.Media.BUCKET_ID, newFile.getPath().toLowerCase(Locale.US).hashCode());
          values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, newFile.getName().toLowerCase(Locale.US));
          // `MediaStore.Video.Media.DATA` is the "_data" column, so this writes the same key and
          // value again.
          values.put("_data", newFile.getPath());
          activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
     }



     /**
      * A non-null `id` is stored and returned, and null returns the initial null, so the result
      * always equals the argument. Each ID getter below follows this same pattern.
      */
     public static String getGoogleAppID(String id){
          String appId = null;
          if (id != null){
               appId=id;
          }
          return appId;
     }

     public static String getGoogleFullscreenID(String id){
          String fullID = null;

          if (id != null){
               fullID=id;
          }
          return fullID;
     }



     public static String getGoogleNativeID(String id){
          String nativeID = null;

          if (id != null){
               nativeID=id;
          }
          return nativeID;
     }

     public static String getGoogleBannerID(String id){
          String bannerID = null;

          if (id != null){
               bannerID=id;
          }
          return bannerID;
     }

     public static String getGoogleVideoID(String id){
          String videoID = null;

          if (id != null){
               videoID=id;
          }
          return videoID;
     }

     public static String getFacebookFullscreenID(String id){
          String fullID = null;
          if (id != null){
               fullID=id;
          }
          return fullID;
     }
     public static String getFacebookNativeID(String id){
          String nativeID = null;
          if (id != null){
               nativeID=id;
          }
          return nativeID;
     }

     public static String getFacebookBannerID(String id){
          String bannerID = null;
          if (id != null){
               bannerID=id;
          }
          return bannerID;
     }

     public static String getFacebookVideoID(String id){
          String videoID = null;
          if (id != null){
               videoID=id;
          }
          return videoID;
     }

     /**
      * Same identity pattern; the local is named `videoID` even though the method returns the
      * native banner value.
      */
     public static String getFacebookNativeBannerID(String id){
          String videoID = null;
          if (id != null){
               videoID=id;
          }
          return videoID;
     }

}
