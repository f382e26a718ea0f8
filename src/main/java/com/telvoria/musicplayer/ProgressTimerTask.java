/*
 * Timer task that, each time it runs on the timer's thread, sends the TIMER command to its
 * PlayMusicActivity.
 */
package com.telvoria.musicplayer;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final PlayMusicActivity activity;

    ProgressTimerTask(PlayMusicActivity playMusicActivity) {
        this.activity = playMusicActivity;
    }

    @Override
    public void run() {
    	activity.sendCommand(PlayMusicActivity.TIMER);
    }
}
