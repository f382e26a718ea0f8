/*
 * Wraps a platform metadata editor object through reflection, so callers can set and apply
 * metadata without linking to its class. The constructor looks up putString, putBitmap, putLong,
 * clear and apply once. The put methods return this, so calls can be chained and then finished
 * with apply. When RemoteControlClientCompat.hasRemoteControlApis is false, every call returns at
 * once and the editor may be null.
 */
package com.telvoria.musicplayer;

import android.graphics.Bitmap;

import java.lang.reflect.Method;

/**
 * Remote Control API metadata editor shim.
 */
public class MetadataEditorHelper {
    final RemoteControlClientCompat helper;
    private Object metadataEditor;

    private Method clearMethod, putLongMethod, putBitmapMethod,
            putStringMethod, applyMethod;

    MetadataEditorHelper(RemoteControlClientCompat helper, Object metadataEditor) {
        this.helper = helper;

        // With the APIs present, a null editor would fail the getClass call below, so it is
        // rejected up front with IllegalArgumentException.
        if (RemoteControlClientCompat.hasRemoteControlApis && metadataEditor == null)
            throw new IllegalArgumentException(
                    "Remote Control API's exist, should not be given a null MetadataEditor");

        if (RemoteControlClientCompat.hasRemoteControlApis) {
            Class<?> metadataEditorClass = metadataEditor.getClass();
            // Any lookup failure, such as a missing method, is rethrown unchecked. Construction
            // then fails instead of leaving null Method fields for the put calls to hit later.
            try {
                this.putStringMethod = metadataEditorClass.getMethod(
                        "putString", new Class[] { Integer.TYPE, String.class });
                this.putBitmapMethod = metadataEditorClass.getMethod(
                        "putBitmap", new Class[] { Integer.TYPE, Bitmap.class });
                this.putLongMethod = metadataEditorClass.getMethod("putLong",
                        new Class[] { Integer.TYPE, Long.TYPE });
                this.clearMethod = metadataEditorClass.getMethod("clear");
                this.applyMethod = metadataEditorClass.getMethod("apply");
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }

        this.metadataEditor = metadataEditor;
    }

    /**
     * Each put boxes its key and value for Method.invoke. Any reflection or target exception is
     * rethrown as a RuntimeException that keeps the original message.
     */
    public MetadataEditorHelper putLong(int key, long value) {
        if (!RemoteControlClientCompat.hasRemoteControlApis)
            return this;

        try {
            this.putLongMethod.invoke(this.metadataEditor,
                    new Object[] { Integer.valueOf(key), Long.valueOf(value) });
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return this;
    }

    public MetadataEditorHelper putBitmap(int key, Bitmap value) {
        if (!RemoteControlClientCompat.hasRemoteControlApis)
            return this;

        try {
            this.putBitmapMethod.invoke(this.metadataEditor, new Object[] {
                    Integer.valueOf(key), value });
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return this;
    }

    public MetadataEditorHelper putString(int key, String value) {
        if (!RemoteControlClientCompat.hasRemoteControlApis)
            return this;

        try {
            this.putStringMethod.invoke(this.metadataEditor, new Object[] {
                    Integer.valueOf(key), value });
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return this;
    }

    /**
     * Invokes the editor's no-argument apply so the queued values take effect; without the APIs it
     * does nothing.
     */
    public void apply() {
        if (!RemoteControlClientCompat.hasRemoteControlApis)
            return;
        try {
            this.applyMethod.invoke(this.metadataEditor, new Object[0]);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
