/*
 * Shows video thumbnails in a grid and opens the trimmer for a tapped video. A tap shows a
 * blocking progress dialog and starts an AsyncTask that copies the video to a fixed working file
 * in external storage. The task records the copy's path in tempVideoPath, then on the main thread
 * dismisses the dialog and starts VideoTrimmerActivity with that path. Items named "viewAds" show
 * a thumbnail but ignore taps. Row views are reused through a ViewHolder kept in the view tag.
 */
package com.belrotor.gifmaker.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belrotor.gifmaker.activity.VideoTrimmerActivity;
import com.belrotor.gifmaker.model.VideoInfo;
import com.bumptech.glide.Glide;
import com.calsaro.gifmaker.gifcreater.gifcollection.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class MyVideoAdapter extends BaseAdapter {


    private static final String TAG = MyVideoAdapter.class.getSimpleName();
    /**
     * Shared between the click handler, which creates and shows it, and onPostExecute, which
     * dismisses it.
     */
    public ProgressDialog progressDialog;
    /**
     * Set by the copy task to the working file's path, or to null when the copy fails.
     * onPostExecute reads it to decide whether to open the trimmer.
     */
    public String tempVideoPath;
    protected ArrayList<VideoInfo> arrayList;
    protected LayoutInflater layoutInflater;
    protected int size;
    protected Activity context;

    public MyVideoAdapter(Activity activity, ArrayList<VideoInfo> array) {
        layoutInflater = LayoutInflater.from(activity);
        this.arrayList = array;
        this.context = activity;

    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    /**
     * Until this is called, size is 0 and thumbnails get zero width and height.
     */
    public void setLayoutParams(int size) {
        this.size = size;
    }

    /**
     * Afterwards getCount and the click handler read a null list, so call this only once the grid
     * no longer uses the adapter.
     */
    public void releaseResources() {
        arrayList = null;
        context = null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.myvideo_gridrow, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = convertView.findViewById(R.id.image_view_image_select);
            viewHolder.viewLayout = convertView.findViewById(R.id.viewLayout);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.imageView.getLayoutParams().width = size;
        viewHolder.imageView.getLayoutParams().height = size;

        // An exception from the Glide call is printed, and the row is still returned and bound
        // below.
        try {
            Glide.with(context).load(arrayList.get(position).getVideoPath())
                    .placeholder(R.drawable.video_place_holder).into(viewHolder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on items named "viewAds" do nothing, while any other item starts the copy.
                if (!arrayList.get(position).getVideoName().equals("viewAds")) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Please wait...");
                    // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    Log.e("onClick: ", arrayList.get(position).getVideoPath());
                    new copyVideoFile(arrayList.get(position).getVideoPath()).execute();

                }

            }
        });
        return convertView;
    }

    private static class ViewHolder {
        public ImageView imageView;
        public LinearLayout viewLayout;

    }

    // Copies the chosen video to a fixed working file, then opens the trimmer on it.
    private class copyVideoFile extends AsyncTask<Void, String, Void> {

        /**
         * Path of the source video, read on the background thread.
         */
        String videoPath;

        public copyVideoFile(String videoPath) {
            this.videoPath = videoPath;
        }

        /**
         * The copy always targets GIFMaker/Video/defaultVideo.mp4 under external storage,
         * replacing any earlier copy. The loop stops on the first read of 0 or fewer bytes. On an
         * exception the streams are closed and tempVideoPath is cleared, so no trimmer opens.
         */
        public Void doInBackground(Void... params) {
            try {
                String storagePath = String.valueOf(Environment.getExternalStorageDirectory());
                File file = new File(storagePath + "/GIFMaker/Video");

                if (!file.exists()) {
                    file.mkdirs();
                }

                // Try-with-resources closes both streams, including on the return from inside the
                // read loop.
                try (FileInputStream fileInputStream = new FileInputStream(videoPath)) {
                    String folderPath = String.valueOf(file);
                    File outFile = new File(folderPath + "/defaultVideo.mp4");
                    if (outFile.exists()) {
                        outFile.delete();
                    }
                    // Assigned before the output stream opens, so the path written to and the path
                    // later handed to the trimmer are the same string.
                    MyVideoAdapter.this.tempVideoPath = file + "/defaultVideo.mp4";
                    try (FileOutputStream fileOutputStream = new FileOutputStream(MyVideoAdapter.this.tempVideoPath)) {
                        // Copies in 1024-byte chunks, so a 5 MB video takes 5,120 reads plus the
                        // final one that returns -1.
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = fileInputStream.read(buffer);
                            if (read <= 0) {
                                return null;
                            }
                            fileOutputStream.write(buffer, 0, read);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyVideoAdapter.this.tempVideoPath = null;
            }
            return null;
        }


        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A failed copy leaves tempVideoPath null: the user is told and no trimmer opens.
            progressDialog.dismiss();
            if (tempVideoPath == null) {
                Toast.makeText(context, "Fail", Toast.LENGTH_SHORT).show();
                return;
            }
            // The trimmer gets the working copy's path under the VideoPath extra, not the original
            // video's path.
            Intent intent = new Intent(context, VideoTrimmerActivity.class);
            intent.putExtra("VideoPath", tempVideoPath);
            context.startActivity(intent);
        }


        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }
}
