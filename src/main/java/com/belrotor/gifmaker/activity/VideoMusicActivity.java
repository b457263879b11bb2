/*
 * Lets the user choose a device audio track, plays a copy of it on a loop with a two-thumb range
 * bar, and on save uses ffmpeg to cut that range and put it under the video passed in the
 * VideoPath extra. Tapping a list item starts a background copy into the app's Audio folder, and
 * playSong then builds the MediaPlayer and a seek-bar listener that turns thumb positions into the
 * startingTime and endingTime strings. Saving runs two ffmpeg commands in a chain: audioFlag is 1
 * for the trim step, whose success callback builds and runs the mux step, and the mux success
 * opens VideoEditorActivity on the new file. A Handler subclass polls the shared player every 50
 * ms to move the bar's play marker and, once a thumb has moved, to loop playback inside the range.
 * The ffmpeg binary is loaded in onCreate, before any save can run.
 */
package com.belrotor.gifmaker.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.belrotor.gifmaker.adapter.MusicAdapter;
import com.belrotor.gifmaker.listener.SingleCallback;
import com.belrotor.gifmaker.model.MusicInfo;
import com.belrotor.gifmaker.utils.VideoSliceSeekBar;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.calsaro.gifmaker.gifcreater.gifcollection.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class VideoMusicActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "VideoMusicActivity";


    /**
     * Millisecond position where the range loop restarts playback; it follows the left thumb only
     * when that thumb moves while the song is playing.
     */
    int startPos;
    /**
     * Both are 0/1 flags: songSelected turns 1 on the first song tap and stays so, while
     * selectSongRange turns 1 when a thumb moves and goes back to 0 on each new tap, choosing
     * whether the trim command gets a -to end time.
     */
    public int songSelected,selectSongRange;
    /**
     * Set to 1 by the seek-bar listener; StateObserver checks the right-thumb limit only once it
     * is 1.
     */
    public int thumbMoved;
    /**
     * 1 while the trim command is pending, so the next ffmpeg success runs the mux step; the
     * success handler resets it to 0.
     */
    public int audioFlag=0;

    public String videoInputPath;
    public  String video_output_path;
    /**
     * Reused for both ffmpeg commands; each is split on single spaces into arguments, so the paths
     * in it need to be free of spaces to stay one argument each.
     */
    public String commandStr="";
    /**
     * Trimmed audio written by the first ffmpeg step and read by the second.
     */
    public String output_audio_path;
    /**
     * -to value with milliseconds, e.g. "00:01:23.500"; used only when selectSongRange is 1.
     */
    public String endingTime = "00:00:00";
    /**
     * Path of the local copy made by the copy task, set in playSong and used as the trim input.
     */
    public  String input_audio_path;
    private ArrayList<MusicInfo> allAudio;
    private MusicAdapter adapter;
    private FFmpeg ffmpeg;
    private ListView audioListView;
    private ImageView btn_play;
    private TextView song_name,play_stop;
    public ProgressDialog progressDialog;
    public MediaPlayer player = null;
    public VideoSliceSeekBar seekBar = null;
    /**
     * -ss value in HH:MM:SS, whole seconds only.
     */
    public  String startingTime = "00:00:00";
    public  LinearLayout music_control_layout;
    /**
     * Created with the activity on the main thread, so its messages run there and may touch views
     * and the player.
     */
    public VideoMusicActivity.StateObserver videoStateObserver = new VideoMusicActivity.StateObserver();
    public TextView total_time,current_time;
    private ImageView btnBack,btnSave;

    /**
     * Reads the video path, fills the song list, wires the buttons and loads ffmpeg; the progress
     * dialog made here is the one mergeAudioVideo shows unless a song copy has replaced it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videomusic);
        setMyFont(findViewById(android.R.id.content));


        Intent intent = getIntent();
        if (intent != null) {
            videoInputPath = intent.getStringExtra("VideoPath");
        }
        allAudio = new ArrayList<>();
        allAudio = getAudioFiles(getApplicationContext());

        audioListView = findViewById(R.id.audioListView);
        if (adapter == null) {
            adapter = new MusicAdapter(this,allAudio);
            audioListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }


        total_time = findViewById(R.id.total_time);
        current_time = findViewById(R.id.current_time);
        song_name = findViewById(R.id.song_name);
        seekBar = findViewById(R.id.seek_bar);
        btn_play = findViewById(R.id.play_music);
        // The text of play_stop ("isPlaying" or "isPause") serves as the play state read by
        // onClick and onResume.
        play_stop = findViewById(R.id.play_stop);

        music_control_layout = findViewById(R.id.music_control_layout);
        btnBack = findViewById(R.id.btn_back);
        btnSave = findViewById(R.id.btn_save);

        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btn_play.setOnClickListener(this);


        // Long and short taps are handled the same way since isLongClick is not read; a null song
        // is ignored.
        adapter.setItemClickCallback(new SingleCallback<Boolean, MusicInfo, Integer>() {
            @Override
            public void onSingleCallback(Boolean isLongClick, MusicInfo selectSong, Integer currPos) {
                if (selectSong != null) {

                    // Tapping a song resets the range: the whole new song from its start until
                    // a thumb is moved.
                    songSelected = 1;
                    selectSongRange = 0;
                    startingTime = "00:00:00";
                    music_control_layout.setVisibility(View.VISIBLE);

                        // Stopping first keeps the old track silent while the copy runs; playSong
                        // later releases it.
                        if (player != null && player.isPlaying()) {
                            player.stop();
                        }
                        copyAudioFile(selectSong.getAudiopath(),selectSong.getAudioname(),selectSong.getDuration());
                }
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.apply_loader));
        progressDialog.setCancelable(false);

        loadFFMpegBinary();
    }


    /**
     * Replaces progressDialog with a new spinner dialog, so the field points at the dialog the
     * copy task will dismiss.
     */
    public void copyAudioFile(String audiofile,String songTitle,long songDuration){

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.apply_loader));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // execute runs doInBackground off the main thread; the string argument is not read.
        new copyAudioFile(audiofile,songTitle,songDuration).execute("");

    }






    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_back:
                onBackPressed();
            break;

            case R.id.btn_save:

                mergeAudioVideo();

                break;

            case R.id.play_music:

                // Needs a song to have been played, since player is created in playSong.
                if(play_stop.getText().equals("isPlaying")){
                    player.pause();
                    play_stop.setText("isPause");
                    btn_play.setImageResource(R.drawable.ic_btn_play);
                }else {
                    player.start();
                    play_stop.setText("isPlaying");
                    btn_play.setImageResource(R.drawable.ic_btn_pause);
                    // The range observer stops when playback pauses, so it is started again here.
                    videoStateObserver.startVideoProgressObserving();
                }

                break;

        }
    }

    /**
     * Shows the dialog at once; it is dismissed on the early-exit paths here or by the ffmpeg
     * handlers.
     */
    private void mergeAudioVideo()
    {
        progressDialog.show();

        // default.mp3 is the fixed trim target that the mux step reads and the final success hands
        // to deleteFile.
        output_audio_path = makeSubAppFolder(makeAppFolder("GIFMaker"), "Audio")+"/default.mp3";
        // songSelected becomes 1 once any song is tapped; until then no ffmpeg command is built.
        if(songSelected==0){
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(),"Select song",Toast.LENGTH_SHORT).show();
        }else {
            // Example: thumbs at 12,000 and 47,250 ms give "-ss 00:00:12 -to 00:00:47.250"; in the
            // untouched case below there is no -to, and with startingTime "00:00:00" the whole
            // copied file goes through.
            if (selectSongRange == 1) {


                audioFlag = 1;

                commandStr = "";



                // Playback is paused and the button shown as paused before ffmpeg reads the same
                // file the player uses.
                if (player.isPlaying()) {
                    player.pause();
                }
                play_stop.setText("isPause");
                btn_play.setImageResource(R.drawable.ic_btn_play);

                try {

                    // Once a thumb was moved, -ss and -to cut the copied audio to the chosen range,
                    // and -acodec copy keeps the stream unchanged, so the result is only as
                    // accurate as the stream's frame boundaries allow. -y replaces the trim output
                    // that an earlier failed merge left behind.
                    commandStr = "-y -i " + input_audio_path + " -strict experimental -acodec copy -ss " + startingTime + " -to " + endingTime + " " + output_audio_path;

                    final String[] splitCommand = commandStr.split(" ");
                    if (splitCommand.length != 0) {
                        execFFmpegBinary(splitCommand);
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(this, getString(R.string.empty_command_toast), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }

            } else {

                audioFlag = 1;

                commandStr = "";

                if (player.isPlaying()) {
                    player.pause();
                }

                play_stop.setText("isPause");
                btn_play.setImageResource(R.drawable.ic_btn_play);

                try {

                    // Without -to, the output runs from startingTime to the end of the copied
                    // file.
                    commandStr = "-y -i " + input_audio_path + " -strict experimental -acodec copy -ss " + startingTime + " " + output_audio_path;


                    final String[] splitCommand = commandStr.split(" ");

                    if (splitCommand.length != 0) {
                        execFFmpegBinary(splitCommand);
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(this, getString(R.string.empty_command_toast), Toast.LENGTH_LONG).show();
                    }



                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }

    }

    /********************************************************************
     *
     *  FFmpeg
     *
     *********************************************************************/

    private void loadFFMpegBinary() {
        // The FFmpeg instance is kept in the field so later execute calls use it; a failed load or
        // an unsupported device leads to a dialog that closes the activity.
        try {
            if (ffmpeg == null) {
                Log.d(TAG, "ffmpeg : era nulo");
                ffmpeg = FFmpeg.getInstance(this);
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        } catch (Exception e) {
            Log.d(TAG, "EXception no controlada : " + e);
        }
    }


    /**
     * Copies the chosen song to a fixed audio.mp3 in the app's Audio folder off the main thread,
     * then plays the copy; each new tap writes to the same file.
     */
    private class copyAudioFile extends AsyncTask<String, Void, Boolean> {



        /**
         * audioPath is the source; copyAudioPath is set in doInBackground and read in
         * onPostExecute.
         */
        String audioPath;
        String songTitle;
        long songDuration;
        String copyAudioPath;
        public copyAudioFile(String audiofile,String songTitle,long songDuration) {
            this.audioPath = audiofile;
            this.songTitle = songTitle;
            this.songDuration = songDuration;

        }

        /**
         * Any exception, such as a missing source file, returns false so onPostExecute shows
         * "Fail" instead of playing.
         */
        @Override
        public Boolean doInBackground(String... params) {

            try {

                deleteFile(makeSubAppFolder(makeAppFolder("GIFMaker"), "Audio")+"/audio.mp3");
                copyAudioPath = makeSubAppFolder(makeAppFolder("GIFMaker"), "Audio")+"/audio.mp3";
                try (FileInputStream in = new FileInputStream(audioPath);
                     FileOutputStream out = new FileOutputStream(copyAudioPath)) {

                    // Copy the bits from input stream to output stream
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of stream, which ends the loop; up to 1 KB is moved
                    // per pass.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }



        /**
         * Runs on the main thread, so it can dismiss the dialog and build the player.
         */
        @Override
        public void onPostExecute(Boolean pass) {
            super.onPostExecute(pass);
            progressDialog.dismiss();
            if (pass) {
                playSong(copyAudioPath,songTitle);
            } else {
                Toast.makeText(VideoMusicActivity.this,"Fail",Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * The dialog cannot be cancelled and OK finishes the activity, so an unsupported device never
     * reaches the save step.
     */
    public void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getResources().getString(R.string.device_not_supported))
                .setMessage(getResources().getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();

    }

    /**
     * Runs one ffmpeg command asynchronously; its callbacks decide whether to chain the mux step
     * or finish. If a command is still running, the library throws and this call only logs it.
     */
    public void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.d(TAG, "FAILED with output : " + s);
                    Toast.makeText(VideoMusicActivity.this,"Fail",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    Log.d(TAG, "SUCCESS with output : " + s);
                    // Trim done: build the mux command. "-map 0:v:0 -map 1:a:0" takes the first
                    // video stream of the input video and the first audio stream of the trimmed
                    // file, and -shortest ends the output at the shorter of them.
                    if(audioFlag == 1){
                        audioFlag = 0;
                        // The millisecond timestamp gives each saved video its own name.
                        video_output_path = makeSubAppFolder(makeAppFolder("GIFMaker"), "Video")+ "/Vid_" + System.currentTimeMillis() + ".mp4";
                        commandStr = "-i "+videoInputPath+" -i "+output_audio_path+" -strict experimental -vcodec mpeg4 -b 2097152 -c copy -map 0:v:0 -map 1:a:0 -shortest "+video_output_path;

                        final String[] splitCommand = commandStr.split(" ");

                        if (splitCommand.length != 0) {
                            execFFmpegBinary(splitCommand);
                        } else {
                            Toast.makeText(VideoMusicActivity.this, getString(R.string.empty_command_toast), Toast.LENGTH_LONG).show();
                        }

                    }else{
                        // Mux done: both temp audio paths go to deleteFile, the source video to
                        // deleteVideoContentUri, the earlier editor screen is finished, and a new
                        // one opens on the merged file.
                        deleteFile(output_audio_path);
                        deleteFile(input_audio_path);
                        deleteVideoContentUri(getApplicationContext(),new File(videoInputPath));
                        VideoEditorActivity.videoEditorActivity.finish();

                    Intent intent = new Intent(VideoMusicActivity.this, VideoEditorActivity.class);
                    intent.putExtra("VideoPath",video_output_path);
                    startActivity(intent);
                    finish();
                }
                }
                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "progress : " + s);
                    // Only lines containing "time=" reset the message, which stays the loader
                    // text.
                    if (s.contains("time=")) {
                        progressDialog.setMessage(getResources().getString(R.string.apply_loader));
                    }
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    progressDialog.setMessage(getResources().getString(R.string.apply_loader));
                }

                // Dismisses the shared progressDialog when a command ends.
                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    progressDialog.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Log.e(TAG, "execFFmpegBinary: "+e );
            e.printStackTrace();
        }
    }

    /**
     * Pausing without changing play_stop lets onResume tell a background pause from a user pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(player!=null){
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume starts the player again only if the user had not paused it before leaving.
        if(player!=null && play_stop.getText().equals("isPlaying")){
            player.start();
            videoStateObserver.startVideoProgressObserving();
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops pending messages and posted observerWork alike, so no
     * tick reaches the player after it is released and set to null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        videoStateObserver.removeCallbacksAndMessages(null);
        if(player!=null){
            player.release();
            player = null;
        }
    }


    /**
     * The player is stopped after super.onBackPressed; it is released later in onDestroy.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(player!=null){
            player.stop();
        }
    }

    /**
     * Polling loop: startVideoProgressObserving sends message 0, handleMessage moves the bar's
     * marker and posts observerWork after 50 ms, and observerWork calls
     * startVideoProgressObserving again.
     */
    private class StateObserver extends Handler {
        /**
         * True between sending a message and handling it, so repeated starts in that gap send only
         * one message.
         */
        private boolean alreadyStarted = false;

        public void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                // A pending tick is replaced, so a start never adds a second polling chain.
                removeCallbacks(observerWork);
                sendEmptyMessage(0);
            }
        }

        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                // Example: 125,400 ms gives 125 s, minutes 2 and seconds 5, logged as "02:05";
                // hours are dropped by % 3600.
                int seconds = player.getCurrentPosition() / 1000;
                int minutes = (seconds % 3600) / 60;
                seconds = seconds % 60;
                Log.e(TAG, "run: "+String.format("%02d:%02d", minutes,seconds ));

                startVideoProgressObserving();
            }
        };

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so the next start, from observerWork or the loop below, can send
            // again.
            alreadyStarted = false;


            seekBar.videoPlayingProgress(player.getCurrentPosition());
            // thumbMoved stays 0 until the user first moves a thumb, and until then polling
            // continues with no range check.
            if(thumbMoved == 0){
                postDelayed(observerWork, 50);
            } else{
                // With a range set, ticks go on only while playing and before the right thumb;
                // reaching it, or being paused, ends this chain.
                if (player.isPlaying() &&
                        player.getCurrentPosition() < seekBar.getRightProgress()) {
                    postDelayed(observerWork, 50);
                }else{
                    // Loop back to the start of the selected range
                    if (player.isPlaying()) {
                        player.pause();
                        // Example: range 10,000 to 30,000 ms with startPos 10,000: at 30,000 the
                        // player jumps to 10,000 and a new chain starts.
                        player.seekTo(startPos);
                        seekBar.videoPlayingProgress(seekBar.getLeftProgress());
                        player.start();
                        videoStateObserver.startVideoProgressObserving();
                    }
                    // Runs whenever the chain ends in the range branch, whether playback looped or
                    // was paused.
                    seekBar.setSliceBlocked(false);
                    seekBar.removeVideoStatusThumb();
                }
            }
        }
    }


    /**
     * Sets input_audio_path to the copy so the trim step reads it, then builds a fresh looping
     * player and its range listener.
     */
    public void playSong(String audioPath,String songTitle) {

        this.input_audio_path = audioPath;
        song_name.setText(songTitle);

        if (player != null && player.isPlaying()) {
            player.pause();
        }

        // The old player is released before a new one replaces it.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(input_audio_path);
            // prepare is synchronous, so the duration is known before the bar range is set.
            player.prepare();
            player.setLooping(true);
            player.start();
            // On a successful start the thumbs span the whole track, e.g. 0 to 215,000 ms for a
            // 3:35 song, and playback restarts from 0 with the observer running.
            if(player.isPlaying()){
                seekBar.setLeftProgress(0);
                seekBar.setRightProgress(player.getDuration());
                player.pause();
                player.seekTo(0);
                player.start();
                play_stop.setText("isPlaying");
                btn_play.setImageResource(R.drawable.ic_btn_pause);
                videoStateObserver.startVideoProgressObserving();
            }
            // The bar's maximum is the track length in milliseconds, the unit every thumb value
            // uses.
            seekBar.setMaxValue(player.getDuration());
            seekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
                @Override
                public void SeekBarValueChanged(int leftThumb, int rightThumb) {

                    // The labels show the left and right thumbs as mm:ss via
                    // getTimeForTrackFormat.
                    total_time.setText(getTimeForTrackFormat(leftThumb , true));
                    current_time.setText(getTimeForTrackFormat(rightThumb, true));

                    thumbMoved = 1;
                    selectSongRange = 1;

                    // Example: leftThumb 83,500 ms gives 0 h, 1 min, 23 s, so startingTime is
                    // "00:01:23"; the 500 ms are dropped, and hours wrap at 24.
                    int hours = (int) (TimeUnit.MILLISECONDS.toHours(leftThumb) % 24);
                    int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(leftThumb) % 60);
                    int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(leftThumb) % 60);

                    startingTime = String.format("%02d:%02d:%02d",hours,minutes,seconds);
                    Log.e(TAG, "SeekBarValueChanged startingTime: "+startingTime);


                    hours = (int) (TimeUnit.MILLISECONDS.toHours(rightThumb) % 24);
                    minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(rightThumb) % 60);
                    seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(rightThumb) % 60);

                    // Milliseconds keep the end at the right thumb, the track's end included.
                    endingTime = String.format("%02d:%02d:%02d.%03d",hours,minutes,seconds,rightThumb % 1000);

                    Log.e(TAG, "SeekBarValueChanged endingTime: "+endingTime);

                    // When the left thumb moved during playback, the player jumps to it and
                    // startPos follows; while paused, startPos keeps its old value.
                    if(startPos == leftThumb){
                        startPos = leftThumb;
                    }else if(startPos != leftThumb){
                        if (player.isPlaying()) {
                            player.pause();
                            player.seekTo(seekBar.getLeftProgress());
                            startPos = leftThumb;
                            seekBar.videoPlayingProgress(seekBar.getLeftProgress());
                            player.start();
                            videoStateObserver.startVideoProgressObserving();
                        }
                    }

                }
            });

        } catch (IOException e) {
            // On an IOException the error is only printed and the range listener is not installed.
            e.printStackTrace();
        }

    }


    /**
     * Time track format
     *
     * @return time in String
     */
    public static String getTimeForTrackFormat(int timeInMillis, boolean displayMilliSeconds) {
        // Example: 125,000 ms gives 125 s, 2 min and 5 s, so "02:05"; with displayMilliSeconds
        // false it is "2:05". Minutes are not capped, so 3,725,000 ms gives "62:05".
        int totalSeconds = timeInMillis / (1000);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds - (minutes * 60 * 1000) / 1000;
        String timeTrackString = "";

        timeTrackString += (minutes < 10 && displayMilliSeconds ? "0" : "") + minutes + ":";
        if (seconds < 10)
            timeTrackString += "0";
        timeTrackString += seconds;

        return timeTrackString;
    }

}
