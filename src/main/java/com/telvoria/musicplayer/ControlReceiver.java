/*
 * Broadcast receiver tied to one PlayMusicActivity: every broadcast, whatever its action, makes
 * the activity handle the TOGGLE command and then refresh its player state.
 */
package com.telvoria.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards received broadcasts to the player screen.
 * 
 */
class ControlReceiver extends BroadcastReceiver {
    final PlayMusicActivity activity;

    ControlReceiver(PlayMusicActivity playMusicActivity) {
    	this.activity = playMusicActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	activity.sendCommand(PlayMusicActivity.TOGGLE);
        activity.refreshPlayerState();
    }
}
