package com.telvoria.video;

import android.os.Handler;
import android.os.Message;

import com.telvoria.time.TimeFormat;

/** Handle playback message */
class PlaybackMessageHandler implements Handler.Callback {
	final PlayVideoActivity videoActivity;
	PlaybackMessageHandler(PlayVideoActivity videoActivity){
		this.videoActivity = videoActivity;
	}
	
	/** Handle message */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case PlayVideoActivity.READY:
				/* Update playing button state (could have different state here on resume) */
				videoActivity.updatePlayButton();
				// Duration and the bar maximum are set only when the player is already playing.
				if(videoActivity.isPlaying()){
					/* Update duration related elements */
					int duration = videoActivity.getDurationSeconds();
					videoActivity.durationView.setText(TimeFormat.formatDuration(duration));
					videoActivity.seekBar.setMax(duration);
				}
			break;

			case PlayVideoActivity.TIMER:
				/* Periodical update of playback status */
				int duration = videoActivity.getPositionSeconds();
				// When playback stops the timer stops too; startProgressTimer restarts it.
				if(videoActivity.isPlaying() == false){
					videoActivity.stopProgressTimer();
					break;
				}
				videoActivity.currentTimeView.setText(TimeFormat.formatDuration(duration));
				videoActivity.seekBar.setProgress(duration);
			break;
			
			default: break;
		}
			
		// Returning true marks every message as handled, including unknown codes.
		return true;
	}
	
}
