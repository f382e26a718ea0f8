package com.telvoria.video;

import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvoria.activity.BaseActivity;
import com.telvoria.file.FileLister;
import com.telvoria.filemanager.FileTypes;
import com.telvoria.usbsharp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Video playback activity.
 * 
 */
public class PlayVideoActivity  extends BaseActivity implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, 
		MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, 
		View.OnClickListener {
	
	/* Playback messages. */
	
	/** Video is ready to start */
	static final int READY = 1;
	/** Timer event triggered */
	static final int TIMER = 2;
	
	
	/** Video width */
	private int videoWidth;
	/** Video height */
	private int videoHeight;
	/** Binary flag: whether the video size is known */
	private boolean sizeReady = false;
	/** Binary flag: whether media player has been prepared */
	private boolean prepared = false;
	
	/** Saved playback position */
	int savedPosition;
	
	/** Media player */
	private MediaPlayer mediaPlayer;
	/** Video display view */
    private SurfaceView surfaceView;
    /** Video surface holder for the view */
    private SurfaceHolder surfaceHolder;
    
    /** Current video file path */
    private String currentPath;
    /** List of all video file path */
    private ArrayList playlist = null;
    /** Index of current video in video file list */
    private Integer playIndex = 0;
    
    /* User interface elements */
    /**	Button: rewind to previous video */
	private Button rewindButton;
	/**	Button: play or pause current video */
	private Button playButton;
	/**	Button: start forward to next video */
	private Button forwardButton;
	/** Seek bar: control playing progress */
	SeekBar seekBar;
	/** Text view: playing time duration */
	TextView durationView;
	/** Text view: current playing time */
	TextView currentTimeView;
	
	/** Timer task to periodically update elements according to playback status */
	private TimerTask progressTask;
	/** Timer to periodically update elements according to playback status */
	private Timer progressTimer;
	/** Seek bar listener */
	private SeekBar.OnSeekBarChangeListener seekListener = 
		new ProgressSeekListener(this);
	/** Handler for message */
	private Handler handler = new Handler(new PlaybackMessageHandler(this));
	
	/** Ensures index of video file is inside correct range */
	private void wrapIndex(){
		// Assumes a non-empty playlist; with an empty list the index becomes 0 or -1 and the later
		// get would fail.
		if(playIndex >= playlist.size()){
			//Start at the beginning 
			playIndex = 0;
		}else if(playIndex < 0){
			//Or the end
			playIndex = playlist.size() - 1;
		}		
	}
	/**
	 * Play video file
	 * 
	 * @param offset Offset to playIndex
	 */
	private void playOffset(int offset){
		/* Clear for preparation */
		resetState();
		
		// Any failure while opening the file leaves no playing player, and the button is reset to
		// the play image.
		try {
			// The old player is stopped and released before a new one is created, so two players
			// never hold the surface.
			if(isPlaying()){
				mediaPlayer.stop();
			}
			//release
			releasePlayer();
			//Increase playIndex
			playIndex += offset;
			//Wrap index
			wrapIndex();
			/* new play */
			mediaPlayer = new MediaPlayer();
			// With no playlist the path is null, and setDataSource throws into the catch below.
			mediaPlayer.setDataSource(getCurrentPath());
			/* display surface */
			mediaPlayer.setDisplay(surfaceHolder);
			// prepare() is synchronous, so onPrepared may already have run before the listeners
			// below are set; playback then waits on onVideoSizeChanged.
			mediaPlayer.prepare();
			/* Register listeners */
		    mediaPlayer.setOnBufferingUpdateListener(this);
		    mediaPlayer.setOnCompletionListener(this);
		    mediaPlayer.setOnPreparedListener(this);
		    mediaPlayer.setOnVideoSizeChangedListener(this);
		    /* set stream type */
		    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);		
		} catch (Exception e) {
			updatePlayButton();
		}
	}
	
	/**
	 * Send message to the handler
	 * 
	 * @param status what to put in the message
	 */
	void sendPlaybackMessage(Integer status) {
		// Handler messages are handled on the thread that created the handler, which lets
		// timer-thread events update views.
		Message msg = new Message();
		msg.what = status;
		handler.sendMessage(msg);
	}
	
	/**
	 * Seek to a position given in seconds, limited to the duration
	 */
	final void seekTo(int seconds) {
		// The seek bar works in seconds while the player uses milliseconds; for example 90 seconds
		// becomes 90000 ms, capped at the duration.
		int proper = Math.min(seconds * 1000, mediaPlayer.getDuration());
		mediaPlayer.seekTo(proper);
	}
	
	/**
	 * Get media path
	 */
	private String getCurrentPath(){
		String currentPath = null;
		if(playlist != null && playlist.size() != 0){
			//Wrap index
			wrapIndex();
			
			// The playlist holds path strings, so the cast relies on that.
			currentPath = (String)playlist.get(playIndex);
		}
		return currentPath;
	}

	/** Play the current video in the list */
	private void playFirst() {
		playOffset(0);
	}

	/** Play previous video in the list */
	private void playPrevious() {
		playOffset(-1);
	}

	/** Play next video in the list */
	private void playNext() {
		playOffset(1);
	}
	
	/** Pause playback of current video */
	private void pauseVideo(){
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.pause();
		}
	}
	
	/** Start playback of current video */
	private void startVideo(){
		if(mediaPlayer != null){
			mediaPlayer.start();
			startProgressTimer();
		}
	}

	/** Get the duration of the current video in seconds */
	final int getDurationSeconds() {
		int duration = 0;
		if(mediaPlayer != null){
			// Integer division truncates; for example 125999 ms gives 125 seconds.
			duration = mediaPlayer.getDuration() / 1000;
		}
		return duration;
	}
	
	/** Get the current playback position in seconds */
	final int getPositionSeconds() {
		int duration = 0;
		if(mediaPlayer != null){
			duration = mediaPlayer.getCurrentPosition() / 1000;
		}
		return duration;
	}
	
	/** Release the media player */
	private void releasePlayer(){
		if(mediaPlayer != null){
			mediaPlayer.release();
			// Clearing the field lets the null checks elsewhere tell that no player exists.
			mediaPlayer = null;
		}
	}

	/** Reset internal state */
	private void resetState(){
		videoWidth = 0;
		videoHeight = 0;
		prepared = false;
		sizeReady = false;
	}
	

	/** Check whether playback is in progress */
	final Boolean isPlaying() {
		return mediaPlayer == null ? false : mediaPlayer.isPlaying();
	}
	
	/** Start playback */
	private void beginPlayback(){
		// Playback starts only after both onPrepared and a non-zero video size have arrived;
		// whichever comes last calls this.
		surfaceHolder.setFixedSize(videoWidth, videoHeight);				
		mediaPlayer.start();		
		startProgressTimer();
	}

	/** Update state of playing button */
	final void updatePlayButton() {
		if(isPlaying()){
			playButton.setBackgroundResource(R.drawable.pause_style);
		}else{
			playButton.setBackgroundResource(R.drawable.play_style);
		}
	}
	
	/** Start periodical updates based on playback status */
	final void startProgressTimer(){
		// Any earlier timer is cancelled first so only one update timer ever runs.
		stopProgressTimer();
		progressTimer = new Timer();
		progressTask = new ProgressTimerTask(this);
		// Ticks every 100 ms, starting after 1 ms; the task runs on the timer thread and only
		// posts a message.
		progressTimer.schedule(progressTask, 1, 100);		
	}
	
	/** Stop periodical updates */
	final void stopProgressTimer(){
		if (progressTimer!=null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		
		if (progressTask!=null) {
			progressTask.cancel();
			progressTask = null;
		}
	}
	
	
	
	/**
	 * Show or hide playback controls
	 */
	private void toggleControls(){
		LinearLayout layout = (LinearLayout) findViewById(R.id.play_control_view);
		if(layout.getVisibility() == View.VISIBLE){
			layout.setVisibility(View.INVISIBLE);
		}else{
			layout.setVisibility(View.VISIBLE);
		}
	}
	
	/** Buffering progress has changed */
	public void onBufferingUpdate(MediaPlayer mp, int percent) { }

	/** Media buttons clicked */
	public void onClick(View v) {
		Log.v(getClass().getName(), "OnClick");
		if(v == playButton){
			Log.v(getClass().getName(), "Play");
			if(isPlaying())
				pauseVideo();
			else 
				startVideo();
			updatePlayButton();
		}else if(v == rewindButton){
			Log.v(getClass().getName(), "rewind");
			playPrevious();
		}else if(v == forwardButton){
			Log.v(getClass().getName(), "forward");
			playNext();
		}
	}

	/** Playback ended */
	public void onCompletion(MediaPlayer mp) {
		// Playback moves on to the next video unless the last one just finished, so the list does
		// not loop on completion.
		if(playIndex != playlist.size() - 1){
			//continue to play the next
			playNext();
		}else{
			//update play button
			updatePlayButton();
		}
	}

	
	/**
	 * Called when the activity is first created.
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        
        /* Load UI from files */
        setContentView(R.layout.videoplay);
        
        /* Get UI elements */
        surfaceView = (SurfaceView) this.findViewById(R.id.surface);
        //Buttons
        playButton = (Button)findViewById(R.id.play_control_view).findViewById(R.id.playButton);
		rewindButton = (Button)findViewById(R.id.play_control_view).findViewById(R.id.rewindbutton);
		forwardButton = (Button)findViewById(R.id.play_control_view).findViewById(R.id.forwadbutton);
	    //Seek bar
	    seekBar = (SeekBar)findViewById(R.id.play_control_view).findViewById(R.id.seekToTimeBar);
	    //Text views
	    currentTimeView = (TextView)findViewById(R.id.play_control_view).findViewById(R.id.currentTimeView);
		durationView = (TextView)findViewById(R.id.play_control_view).findViewById(R.id.durationView);
		
		
		/* Bind listeners */
		playButton.setOnClickListener(this);
		rewindButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(seekListener);
		
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Push buffers are needed for video output on older Android versions.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); 
        
        /* Get extra information */
        currentPath = getFilePathExtra();
        playlist = getFileListExtra();
        if(currentPath != null){
        	if(playlist == null || playlist.size() == 0){
        		// With no list passed in, the list is built from the video files in the folder of
        		// the opened file.
        		playlist = new FileLister(new File(currentPath).getParentFile(), false, 
            			FileTypes.videoExtensions(), null).getFilePaths();
        	}
        	Integer idx = playlist.indexOf(currentPath);
        	// If the path is not in the list, playback starts at index 0.
        	if(idx != -1){
        		/* Set index to start playback */
        		playIndex = idx;
        	}
        }
      
    }
    
    /** Destroy activity */
    @Override  
    protected void onDestroy() {
		super.onDestroy();
		
		stopProgressTimer();
		releasePlayer();
		resetState();
    }
     
    /** Pause activity */
    @Override
    protected void onPause() {   
    	super.onPause();
    	
    	stopProgressTimer();
    	if(isPlaying()){
    		//record the playback position
    		savedPosition = mediaPlayer.getCurrentPosition();
    		mediaPlayer.pause();    		
    	}else{
    		// A zero position means surfaceCreated will not restart playback on return.
    		savedPosition = 0;
    	}
    }
    
    /** Playback is ready */
	public void onPrepared(MediaPlayer mp) {
		int vWidth = mediaPlayer.getVideoWidth();
		int vHeight = mediaPlayer.getVideoHeight();
		
		DisplayMetrics metric = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metric); 
		int SCREEN_WIDTH = metric.widthPixels;   // screen width  
		int SCREEN_HEIGHT = metric.heightPixels;  // screen height 
		//get top of the visible display frame
		Rect rectangle= new Rect(); 
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle); 
		int titleBarHeight= rectangle.top; 
		//screen height excluded the top bar height
		SCREEN_HEIGHT -= titleBarHeight;
		//get maximized display size of the video
		float screenWHRatio = (float)SCREEN_WIDTH/(float)SCREEN_HEIGHT;
		float videoWHRatio = (float)vWidth/(float)vHeight;
		//Position of the video in the screen
		int displayWidth;
		int displayHeight;
		// A screen wider than the video fills the height; for example a 1280x720 screen and
		// 640x480 video gives 960x720.
		if(screenWHRatio >= videoWHRatio){
			//Display height is full screen height
			displayHeight = SCREEN_HEIGHT;
			//Maintain width-height ratio
			displayWidth = (int)((float)vWidth * displayHeight / vHeight);
		}else{
			//Display width is full screen width
			displayWidth = SCREEN_WIDTH;
			//Maintain width-height ratio
			displayHeight = (int)((float)vHeight * displayWidth / vWidth);
		}
		//Set layout parameter of the video surface
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(displayWidth, displayHeight);
		params.gravity = Gravity.CENTER;
		surfaceView.setLayoutParams(params);
		
		
		prepared = true;
		// READY is sent before playback may start, so the handler can see the player as not yet
		// playing and skip setting the duration.
		sendPlaybackMessage(READY);
		
		if(prepared && sizeReady){
			beginPlayback();
		}
	}

    @Override
    protected void onResume() {
		super.onResume();
    }
    
	/** Handle touch events */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		
		switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	toggleControls();
	        	result = true;
	        	break;
        default:
        	result = super.onTouchEvent(event);
        	break;
	    }
		
		return result;
	}
	
	
	
	/** Video frame size changed */
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A zero size means the size is not yet known, so playback is not started.
		if(width != 0 && height != 0){
			sizeReady = true;
			videoWidth = width;
			videoHeight = height;
			
			if(prepared && sizeReady){
				beginPlayback();
			}
		}
	}

	/** Surface changed */
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
	}
	
	/** Surface created */
	public void surfaceCreated(SurfaceHolder holder) {
		// The player is created only once the surface exists, because it needs the holder to show
		// video.
		if (mediaPlayer == null) {
			//Play current video
			playFirst();
		}else{
			mediaPlayer.setDisplay(holder);
            // Playback resumes only when it was playing on pause; a saved position of 0 means it
            // was paused or stopped.
            if (savedPosition > 0) {
                try {
                    mediaPlayer.start();
                    mediaPlayer.seekTo(savedPosition);                           
                    savedPosition = 0;
                    startProgressTimer();
                } catch (Exception e) {
                    updatePlayButton();
                }          
            }
		}
	}
	
	/** Surface destroyed */
	public void surfaceDestroyed(SurfaceHolder holder) { }


}
