package com.telvoria.video;

import java.util.TimerTask;

/** Timer task which sends periodical update events to the activity */
class ProgressTimerTask extends TimerTask {
	final PlayVideoActivity videoActivity;
	ProgressTimerTask(PlayVideoActivity videoActivity){
		this.videoActivity = videoActivity;
	}

	public void run() {
		// Runs on the timer thread, so it only posts a message and does not touch views.
		videoActivity.sendPlaybackMessage(PlayVideoActivity.TIMER);
	}
}
