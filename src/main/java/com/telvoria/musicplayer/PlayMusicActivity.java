package com.telvoria.musicplayer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvoria.activity.BaseActivity;
import com.telvoria.time.TimeFormat;
import com.telvoria.usbsharp.R;

import java.io.File;
import java.util.Timer;

/**
 * Music playback activity: plays one audio file, shows its name and progress, and offers
 * play/pause here, on the lock screen and through the media buttons.
 */
public class PlayMusicActivity extends BaseActivity implements
		MediaPlayer.OnCompletionListener, View.OnClickListener {

	/* Playback commands. */

	/** Play or pause, sent by a media button broadcast */
	static final int TOGGLE = 1;
	/** Timer event triggered */
	static final int TIMER = 2;

	/** Action of the media button broadcasts that ControlReceiver gets */
	static final String ACTION_CONTROL = "com.telvoria.musicplayer.action.control";

	/** Media player */
	private MediaPlayer mediaPlayer;
	/**	Button: play or pause */
	private Button playButton;
	/** Seek bar: shows playing progress */
	private SeekBar seekBar;
	/** Text view: current playing time */
	private TextView currentTimeView;

	/** Timer to periodically update the progress */
	private Timer progressTimer;
	/** Receives the media button broadcasts */
	private ControlReceiver controlReceiver = new ControlReceiver(this);
	/** Lock screen and media button control */
	private RemoteControlClientCompat remoteControlClient;
	/** Handles commands on the main thread */
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if (msg.what == TOGGLE) {
				togglePlayback();
			} else if (msg.what == TIMER) {
				int position = mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition() / 1000;
				currentTimeView.setText(TimeFormat.formatDuration(position));
				seekBar.setProgress(position);
			}
			return true;
		}
	});

	/**
	 * Send a command to the handler; the timer thread uses this too
	 *
	 * @param command TOGGLE or TIMER
	 */
	void sendCommand(int command) {
		handler.sendMessage(handler.obtainMessage(command));
	}

	/** Play if paused, pause if playing */
	private void togglePlayback() {
		if (mediaPlayer == null) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}
		refreshPlayerState();
	}

	/** Show the playback state on the button and the remote control */
	void refreshPlayerState() {
		boolean playing = mediaPlayer != null && mediaPlayer.isPlaying();
		playButton.setBackgroundResource(playing ? R.drawable.pause_style : R.drawable.play_style);
		remoteControlClient.setPlaybackState(playing ? RemoteControlClient.PLAYSTATE_PLAYING
				: RemoteControlClient.PLAYSTATE_PAUSED);
	}

	/** Release the media player and stop the updates */
	private void releasePlayer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/** Media buttons clicked */
	public void onClick(View v) {
		togglePlayback();
	}

	/** Playback ended: the player stays at the end, so Play starts the song again */
	public void onCompletion(MediaPlayer mp) {
		seekBar.setProgress(seekBar.getMax());
		refreshPlayerState();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplay);

		View controls = findViewById(R.id.play_control_view);
		playButton = (Button) controls.findViewById(R.id.playButton);
		seekBar = (SeekBar) controls.findViewById(R.id.seekToTimeBar);
		currentTimeView = (TextView) controls.findViewById(R.id.currentTimeView);
		TextView durationView = (TextView) controls.findViewById(R.id.durationView);
		// Only one file plays here, so there is no previous or next and nothing to show a video on.
		controls.findViewById(R.id.rewindbutton).setVisibility(View.GONE);
		controls.findViewById(R.id.forwadbutton).setVisibility(View.GONE);
		findViewById(R.id.surface).setVisibility(View.GONE);
		playButton.setOnClickListener(this);

		File file = new File(getFilePathExtra());
		setTitle(file.getName());

		registerReceiver(controlReceiver, new IntentFilter(ACTION_CONTROL));
		Intent controlIntent = new Intent(ACTION_CONTROL).setPackage(getPackageName());
		remoteControlClient = new RemoteControlClientCompat(PendingIntent.getBroadcast(this, 0, controlIntent,
				PendingIntent.FLAG_IMMUTABLE));
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		RemoteControlHelper.registerClient(audioManager, remoteControlClient);
		remoteControlClient.editMetadata(true)
				.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, file.getName()).apply();

		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(file.getPath());
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(this);
			int duration = mediaPlayer.getDuration() / 1000;
			durationView.setText(TimeFormat.formatDuration(duration));
			seekBar.setMax(duration);
			mediaPlayer.start();
			progressTimer = new Timer();
			progressTimer.schedule(new ProgressTimerTask(this), 1, 100);
		} catch (Exception e) {
			releasePlayer();
		}
		refreshPlayerState();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(controlReceiver);
		releasePlayer();
		super.onDestroy();
	}
}
