/*
 * Keeps the video activity's seek bar, time label and progress timer in step: the label follows
 * the bar, timer updates pause while the user drags, and playback jumps to the chosen second on
 * release.
 */
package com.telvoria.video;

import android.widget.SeekBar;

import com.telvoria.time.TimeFormat;

/** Listener class for seek bar of video playback */
class ProgressSeekListener implements
		SeekBar.OnSeekBarChangeListener {
	final PlayVideoActivity videoActivity;
	ProgressSeekListener(PlayVideoActivity videoActivity){
		this.videoActivity = videoActivity;
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		videoActivity.currentTimeView.setText(TimeFormat.formatDuration(seekBar.getProgress()));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		videoActivity.stopProgressTimer();
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		videoActivity.startProgressTimer();
		// Progress is in whole seconds, since the bar's max is the duration in seconds; seekTo
		// multiplies by 1000 and clamps to the duration in milliseconds.
		videoActivity.seekTo(seekBar.getProgress());
	}
}
