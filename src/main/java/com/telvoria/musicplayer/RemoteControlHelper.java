/*
 * Registers a remote control client with AudioManager through reflection. A static initializer
 * resolves the register and unregister methods once, taking the client class from
 * RemoteControlClientCompat, and records whether that worked in available.
 */
package com.telvoria.musicplayer;

import android.media.AudioManager;
import android.util.Log;

import java.lang.reflect.Method;

public class RemoteControlHelper {
    private static Method registerMethod, unregisterMethod;
	private static boolean available = false;
	static{
		try{
			// Resolved by reflection; the API may be absent at runtime.
			Class<?> clientClass = RemoteControlClientCompat.getRemoteControlClientClass(RemoteControlHelper.class.getClassLoader());
	        registerMethod = AudioManager.class.getMethod("registerRemoteControlClient", new Class[]{ clientClass });
	        unregisterMethod = AudioManager.class.getMethod("unregisterRemoteControlClient", new Class[]{ clientClass });
	        // Set last, so available is true only when both method lookups succeeded.
	        available = true;
		}catch(ClassNotFoundException e){
			// API unavailable, available stays false
		}catch(NoSuchMethodException e){
			// API unavailable, available stays false
		}catch(IllegalArgumentException e){
			// API unavailable, available stays false
		}catch(SecurityException e){
			// API unavailable, available stays false
		}
	}	
	/**
	 * Does nothing when available is false; invocation errors are logged instead of thrown.
	 */
	public static void registerClient(AudioManager audioManager, RemoteControlClientCompat remoteControlClient){
        if (available) {
            try {
                RemoteControlHelper.registerMethod.invoke(audioManager, remoteControlClient.getClientObject());
            } catch (Exception e) {
                Log.e("RemoteControlHelper", e.getMessage(), e);
            }
        }
	}
}
