/*
 * Base activity that reads the shared intent extras and manages one full wake lock. initWakeLock
 * must run before acquireWakeLock, since acquire and release do nothing while the lock is null.
 * The wakeLockHeld flag keeps acquire and release paired, so the lock is taken at most once and
 * released only if held. onStop releases a held lock, and onDestroy clears both references.
 */
package com.telvoria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import java.util.ArrayList;

public class BaseActivity extends Activity
{
    private Boolean wakeLockHeld = false;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    protected String getFilePathExtra() {
        return this.getIntent().getStringExtra("PARAMETER_FILEPATH_STRING");
    }

    protected ArrayList getFileListExtra() {
        return this.getIntent().getStringArrayListExtra("PARAMETER_LIST");
    }

    /**
     * A missing extra yields 0, the same value getIntExtra would use as its default.
     */
    protected int getFileTypeExtra() {
        Intent intent = this.getIntent();
        if (intent.hasExtra("PARAMETER_TYPE")) {
            return intent.getIntExtra("PARAMETER_TYPE", 0);
        } else {
            return 0;
        }
    }

    protected void initWakeLock(){
        if (powerManager == null)
            powerManager = (PowerManager)this.getSystemService(Context.POWER_SERVICE);

        if (wakeLock == null) {
            // A FULL_WAKE_LOCK keeps the screen and keyboard on while held, and it is created once
            // per activity instance.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        }
    }

    protected void acquireWakeLock() {
        if (wakeLock != null) {
            synchronized (this) {
                // Guarded by the flag under this monitor, so a second acquire without a release is
                // ignored rather than raising the lock's reference count.
                if (!wakeLockHeld) {
                    wakeLockHeld = true;
                    wakeLock.acquire();
                }
            }
        }
    }

    protected void releaseWakeLock() {
        if (wakeLock != null) {
            synchronized (this) {
                if (wakeLockHeld) {
                    wakeLockHeld = false;
                    wakeLock.release();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        wakeLock = null;
        powerManager = null;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Releasing here means a lock taken while visible never outlives the activity leaving the
        // screen.
        if (wakeLockHeld)
            releaseWakeLock();
    }
}
