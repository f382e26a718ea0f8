/*
 * Reaches the platform's RemoteControlClient through reflection, so that the lock screen and
 * media buttons can control playback where the API exists, and nothing breaks where it does not.
 */
package com.telvoria.musicplayer;

import android.app.PendingIntent;

import java.lang.reflect.Method;

public class RemoteControlClientCompat {

    private static Class<?> clientClass;
    private static Method editMetadataMethod, setPlaybackStateMethod;
    static boolean hasRemoteControlApis = false;

    static {
        try {
            clientClass = getRemoteControlClientClass(RemoteControlClientCompat.class.getClassLoader());
            editMetadataMethod = clientClass.getMethod("editMetadata", boolean.class);
            setPlaybackStateMethod = clientClass.getMethod("setPlaybackState", int.class);
            hasRemoteControlApis = true;
        } catch (Exception e) {
            // API unavailable, hasRemoteControlApis stays false
        }
    }

    private Object clientObject;

    public RemoteControlClientCompat(PendingIntent mediaButtonIntent) {
        if (!hasRemoteControlApis) {
            return;
        }
        try {
            clientObject = clientClass.getConstructor(PendingIntent.class).newInstance(mediaButtonIntent);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static Class<?> getRemoteControlClientClass(ClassLoader classLoader) throws ClassNotFoundException {
        return classLoader.loadClass("android.media.RemoteControlClient");
    }

    public Object getClientObject() {
        return clientObject;
    }

    /** With startEmpty the editor begins with no metadata; apply sends what was put. */
    public MetadataEditorHelper editMetadata(boolean startEmpty) {
        Object editor = null;
        if (hasRemoteControlApis) {
            try {
                editor = editMetadataMethod.invoke(clientObject, startEmpty);
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        return new MetadataEditorHelper(this, editor);
    }

    /** The state is one of RemoteControlClient's PLAYSTATE values. */
    public void setPlaybackState(int state) {
        if (!hasRemoteControlApis) {
            return;
        }
        try {
            setPlaybackStateMethod.invoke(clientObject, state);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
