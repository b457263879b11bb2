/*
 * Shares an image or video file from local storage with other apps by building ACTION_SEND
 * intents, either through a system chooser or aimed at one hard-coded app package. Every share
 * method first stores the caller's Activity in the static activity field and then calls
 * isPermissionGranted, which reads that field through checkPermissions. When storage read access
 * is missing, isPermissionGranted fires an asynchronous permission request and the share method
 * returns without sharing. Files are exposed through a FileProvider whose authority is the app's
 * package name plus ".provider", except in one method that gets its Uri from the media scanner.
 * Targeted methods check that the app is installed with getLaunchIntentForPackage and show a short
 * Toast when it is absent.
 */
package com.evdanex.socialshare;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * All sharing and permission helpers are static and take the caller's Activity as a parameter, so
 * no instance of this class is needed to share.
 */
public class EvdanexShare extends AppCompatActivity {

  /**
   * Holds the Activity from the most recent public call; checkPermissions and requestPermissions
   * use it as their context, so it must be assigned before either runs. Being static, it is shared
   * by all callers and keeps a reference to that Activity until the next call replaces it.
   */
  public static Activity activity;

  /**
   * Opens the system chooser for a JPEG file. Nothing happens when permission is missing (a
   * request is fired instead) or the file does not exist. getUriForFile is not inside a try, so a
   * path outside the provider's configured roots throws IllegalArgumentException to the caller.
   */
  @SuppressLint("WrongConstant")
  public static void shareImage(Activity act, String filePath) {
    activity = act;

    if (EvdanexShare.isPermissionGranted(act)) {
      File file = new File(filePath);
      if (file.exists()) {
        // The authority string must match a FileProvider declared by the app, otherwise
        // getUriForFile throws.
        Uri photoURI =
            FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        // FileProvider Uris are not readable by other apps on their own; this flag grants the
        // chosen receiver temporary read access to this one Uri.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
      }
    }
  }

  /**
   * Sends the image straight to one package, with no chooser. Unlike shareImage it does not check
   * that the file exists; any exception from getUriForFile or startActivity is caught and only
   * printed.
   */
  public static void shareImageToWhatsaApp(Activity act, String file) {
    activity = act;

    if (!EvdanexShare.isPermissionGranted(act)) {
      return;
    }

    // getLaunchIntentForPackage returns null when the package is absent or has no launcher
    // activity, and either case is treated as not installed.
    if (activity.getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null) {
      try {
        File sendFile = new File(file);
        Uri photoURI =
            FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", sendFile);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        sendIntent.setPackage("com.whatsapp");
        activity.startActivity(sendIntent);

      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      Toast.makeText(activity, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
    }
  }

  public static void shareImageToGooglePlus(Activity act, String filePath) {
    activity = act;

    if (!EvdanexShare.isPermissionGranted(act)) {
      return;
    }

    if (activity.getPackageManager().getLaunchIntentForPackage("com.google.android.apps.plus")
        != null) {
      try {
        File sendFile = new File(filePath);

        Uri contentUri =
            FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", sendFile);

        // ShareCompat fills in ACTION_SEND, the MIME type and the stream extra; setPackage on the
        // returned Intent then limits delivery to the one package.
        Intent shareIntent = ShareCompat.IntentBuilder.from(activity)
            .setType("image/jpeg")
            .setStream(contentUri)
            .getIntent()
            .setPackage("com.google.android.apps.plus");
        activity.startActivity(shareIntent);

      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      Toast.makeText(activity, "Google Plus not installed", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Same flow as the WhatsApp image method: build a provider Uri, restrict the intent to the
   * target package, start it directly, and print any exception.
   */
  public static void shareImageToHike(Activity act, String file) {
    activity = act;

    if (!EvdanexShare.isPermissionGranted(act)) {
      return;
    }

    if (activity.getPackageManager().getLaunchIntentForPackage("com.bsb.hike") != null) {
      try {
        File photo = new File(file);
        Uri photoURI =
            FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", photo);

        Intent mShareIntent = new Intent(Intent.ACTION_SEND);
        mShareIntent.setType("image/*");
        mShareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        mShareIntent.setPackage("com.bsb.hike");
        activity.startActivity(mShareIntent);

      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      Toast.makeText(activity, "Hike not installed", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Chooses the receiving activity itself by querying the package manager, rather than using
   * setPackage.
   */
  public static void shareImageToTwitter(Activity act, String filePath) {
    activity = act;
    if (!EvdanexShare.isPermissionGranted(act)) {
      return;
    }

    try {
      if (activity.getPackageManager().getLaunchIntentForPackage("com.twitter.android") != null) {
        try {
          Intent intent = new Intent(Intent.ACTION_SEND);
          File screenShot = new File(filePath);
          Uri uri = FileProvider.getUriForFile(
              activity, activity.getPackageName() + ".provider", screenShot);
          intent.putExtra(Intent.EXTRA_STREAM, uri);
          intent.setType("image/*");

          // Lists the activities, from any app, that accept this image ACTION_SEND.
          // MATCH_DEFAULT_ONLY keeps only those declaring the DEFAULT category, which an implicit
          // startActivity would also require.
          List<ResolveInfo> resInfos = activity.getPackageManager()
              .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

          // Takes the first entry whose activity class name contains "twitter", makes the intent
          // explicit for it, and stops. If no name matches, nothing is started and no message is
          // shown.
          for (ResolveInfo info : resInfos) {
            if (info.activityInfo.name.contains("twitter")) {
              intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
              activity.startActivity(intent);
              break;
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        Toast.makeText(activity, "Twitter not installed", Toast.LENGTH_SHORT).show();
      }
    } catch (ActivityNotFoundException e) {
      Toast.makeText(activity, "You don't seem to have twitter installed on this device",
          Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Shares the image through a chooser that is restricted to one package.
   */
  public static void shareImageToFacebook(Activity act, String filePath) {
    activity = act;
    if (!EvdanexShare.isPermissionGranted(act)) {
      return;
    }
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    // The package is set before the install check, but the intent is only used once that check
    // passes.
    shareIntent.setPackage("com.facebook.katana");
    if (activity.getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {
      try {
        File sendFile = new File(filePath);
        Uri photoURI =
            FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", sendFile);
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Because setPackage is already applied, the chooser lists only activities from that
        // package.
        activity.startActivity(Intent.createChooser(shareIntent, "Share Gif."));
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      Toast.makeText(activity, "Facebook not installed", Toast.LENGTH_SHORT).show();
    }
  }

  @SuppressLint("WrongConstant")
  public static void shareImageToFacebookMessanger(Activity act, String path) {
    activity = act;

    if (!EvdanexShare.isPermissionGranted(act)) {
      return;
    }

    if (activity.getPackageManager().getLaunchIntentForPackage("com.facebook.orca") != null) {
      try {
        // The media scanner yields a content Uri for the file, which is then shared
        MediaScannerConnection.scanFile(activity, new String[] { path }, null,
            new MediaScannerConnection.OnScanCompletedListener() {
              @Override
              public void onScanCompleted(String path, Uri uri) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/gif");
                shareIntent.setPackage("com.facebook.orca");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // NEW_DOCUMENT makes the started activity open as its own document entry in
                // recents, not inside the caller's task.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                activity.startActivity(Intent.createChooser(shareIntent, "Test"));
              }
            });
      } catch (ActivityNotFoundException e) {
        Toast.makeText(activity, "You don't seem to have twitter installed on this device",
            Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(activity, "Facebook Messanger not installed", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Image-to-package flow with the same shape as the WhatsApp and Hike variants.
   */
  public static void shareImageToInstagram(Activity act, String file) {
    activity = act;
    if (!EvdanexShare.isPermissionGranted(act)) {
      return;
    }

    if (activity.getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
      try {
        File photo = new File(file);
        Uri photoURI =
            FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", photo);

        Intent mShareIntent = new Intent(Intent.ACTION_SEND);
        mShareIntent.setType("image/*");
        mShareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        mShareIntent.setPackage("com.instagram.android");
        activity.startActivity(mShareIntent);

      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      Toast.makeText(activity, "Instagram not installed", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Video counterpart of shareImage: a chooser for type video/mp4. Nothing happens if permission
   * is missing or the file does not exist, and getUriForFile failures propagate.
   */
  public static void shareVideo(Activity act, String videoUrl) {

    activity = act;

    if (EvdanexShare.isPermissionGranted(act)) {
      File file = new File(videoUrl);
      if (file.exists()) {
        Uri photoURI =
            FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/mp4");
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        // setFlags replaces every flag already on the intent, leaving only NEW_TASK.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(shareIntent, "Share with"));
      }
    }
  }

  /**
   * Sends an mp4 directly to one package, with no chooser. It does not check that the file exists,
   * and exceptions are only printed.
   */
  public static void shareVideoToInstagram(Activity act, String file) {
    activity = act;
    if (!EvdanexShare.isPermissionGranted(act)) {
      return;
    }

    if (activity.getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
      try {
        File sendFile = new File(file);

        Uri photoURI =
            FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", sendFile);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("video/mp4");
        sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        sendIntent.setPackage("com.instagram.android");
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(sendIntent);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      Toast.makeText(activity, "Instagram not installed", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Same direct-send flow as shareVideoToInstagram, with a different target package.
   */
  public static void shareVideoToHike(Activity act, String file) {
    activity = act;

    if (!EvdanexShare.isPermissionGranted(act)) {
      return;
    }

    if (activity.getPackageManager().getLaunchIntentForPackage("com.bsb.hike") != null) {
      try {
        File sendFile = new File(file);
        Uri photoURI =
            FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", sendFile);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("video/mp4");
        sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        sendIntent.setPackage("com.bsb.hike");
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(sendIntent);

      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      Toast.makeText(activity, "Hike not installed", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Shares an mp4 through a chooser limited to one package and grants the receiver read access to
   * the provider Uri.
   */
  public static void shareVideoToFacebook(Activity act, String file) {
    activity = act;
    if (!EvdanexShare.isPermissionGranted(act)) {
      return;
    }

    if (activity.getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {
      try {
        File sendFile = new File(file);

        Uri photoURI =
            FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", sendFile);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        shareIntent.setType("video/mp4");
        shareIntent.setPackage("com.facebook.katana");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(shareIntent, "Share Gif."));
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      Toast.makeText(activity, "Facebook not installed", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Shares an mp4 through a chooser limited to one package. Exceptions from building the Uri or
   * starting the chooser are printed, not rethrown.
   */
  public static void shareVideoToFacebookMessanger(Activity act, String file) {
    activity = act;

    if (!EvdanexShare.isPermissionGranted(act)) {
      return;
    }

    if (activity.getPackageManager().getLaunchIntentForPackage("com.facebook.orca") != null) {
      try {
        File filePath = new File(file);

        Uri photoURI = FileProvider.getUriForFile(
            activity, activity.getPackageName() + ".provider", filePath);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        shareIntent.setPackage("com.facebook.orca");
        shareIntent.setType("video/mp4");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(shareIntent, "Share Gif."));
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      Toast.makeText(activity, "Facebook Messange not installed", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Direct-send video flow with the same shape as the Instagram and Hike video variants.
   */
  public static void shareVideoToWhatsApp(Activity act, String file) {
    activity = act;

    if (!EvdanexShare.isPermissionGranted(act)) {
      return;
    }

    if (activity.getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null) {
      try {
        File filePath = new File(file);

        Uri photoURI = FileProvider.getUriForFile(
            activity, activity.getPackageName() + ".provider", filePath);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("video/mp4");
        sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        sendIntent.setPackage("com.whatsapp");
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(sendIntent);

      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      Toast.makeText(activity, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Video counterpart of shareImageToTwitter; it also selects the target by searching resolved
   * activity names.
   */
  public static void shareVideoToTwitter(Activity act, String file) {

    activity = act;
    if (!EvdanexShare.isPermissionGranted(act)) {
      return;
    }

    File filePath = new File(file);
    // The Uri is built before the install check and outside any try, so getUriForFile failures
    // reach the caller even when the app is absent.
    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", filePath);
    if (activity.getPackageManager().getLaunchIntentForPackage("com.twitter.android") != null) {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.putExtra(Intent.EXTRA_STREAM, uri);
      intent.setType("video/mp4");

      List<ResolveInfo> resInfos = activity.getPackageManager()
          .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

      // The first resolved activity whose class name contains "twitter" is started and the loop
      // ends. With no match, nothing is started and no Toast is shown.
      for (ResolveInfo info : resInfos) {
        if (info.activityInfo.name.contains("twitter")) {
          intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          activity.startActivity(intent);
          break;
        }
      }
    } else {
      Toast.makeText(activity, "Twitter not installed", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Runs only when this class is itself the Activity that received the result. A denied read
   * permission triggers another request right away, so a user who keeps denying is asked again
   * each time, until the system stops showing the request ("don't ask again").
   */
  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // permissions and grantResults are parallel arrays. The loop stops at the first read-storage
    // entry that was denied while a rationale may still be shown, so each result fires at most one
    // new request.
    int i = 0;
    while (i < permissions.length) {
      if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)
          && grantResults[i] == PackageManager.PERMISSION_DENIED
          && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
        EvdanexShare.requestPermissions();
        return;
      }
      i++;
    }
  }

  /**
   * Requests whatever checkPermissions reports missing, with request code 0, and does nothing if
   * the list is empty. The result is delivered later to the Activity held in activity, not to the
   * share method that started the request.
   */
  public static void requestPermissions() {
    List<String> perms = checkPermissions();
    if (perms.size() > 0) {
      ActivityCompat.requestPermissions(
          activity, perms.toArray(new String[perms.size()]), 0);
    }
  }

  /**
   * Returns true only when read access is already held. Otherwise it fires a request and returns
   * false at once, so the calling share method does nothing and has to be called again after the
   * user grants access.
   */
  public static boolean isPermissionGranted(Activity act) {
    activity = act;

    List<String> perms = checkPermissions();
    if (perms.size() == 0) {
      return true;
    }
    EvdanexShare.requestPermissions();
    return false;
  }

  /**
   * Checks only read access. When it is missing, both read and write are added, so the list holds
   * either two entries or none, and write access is requested only together with read.
   */
  public static List<String> checkPermissions() {
    List<String> perms = new ArrayList<>();
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      perms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
      perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    return perms;
  }
}
