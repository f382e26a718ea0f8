/*
 * Static helpers that start activities. openFile sends a view intent through a chooser titled with
 * the open_as string. The startWith helpers build an explicit intent to a target class with one or
 * two extras, then start it from the given context. The method names don't match the extras
 * exactly: startWithIntExtra puts a String and an int, and startWithStringListExtra puts a string
 * list and a String.
 */
package com.telvoria.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.telvoria.app.AppApplication;
import com.telvoria.server.MimeTypes;
import com.telvoria.usbsharp.R;

import java.io.File;
import java.util.ArrayList;

public class IntentHelper {

    public static void openFile(File file, Context context) {
        Intent localIntent = new Intent();
        localIntent.setAction(android.content.Intent.ACTION_VIEW);
        Uri uri=Uri.fromFile(file);
        // The extension is taken from the URI string and then mapped through MimeTypes. For
        // /sdcard/notes.txt the lookup gets "txt".
        String mime=MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        mime=MimeTypes.getMimeTypeByExtension(mime);
        // A null or empty lookup result becomes the wildcard type, so the chooser offers any app
        // that can view a file URI.
        if(mime==null || mime.length()==0)
        	mime="*/*";
        localIntent.setDataAndType(uri, mime);
        context.startActivity(Intent.createChooser(localIntent, AppApplication.getAppContext().getString(R.string.open_as)));
    }

    public static void startWithStringExtra(String extraName,
                                            String extraValue,
                                            Class<?> targetClass,
                                            Context packageContext) {
        Intent targetIntent = new Intent(packageContext, targetClass);

        targetIntent.putExtra(extraName, extraValue);

        packageContext.startActivity(targetIntent);
    }

    public static void startWithIntExtra(String extraName1,
                                         String extraValue1,
                                         String extraName2,
                                         int extraValue2,
                                         Class<?> targetClass,
                                         Context packageContext) {
        Intent targetIntent = new Intent(packageContext, targetClass);

        targetIntent.putExtra(extraName1, extraValue1);
        targetIntent.putExtra(extraName2, extraValue2);

        packageContext.startActivity(targetIntent);
    }

    public static void startWithBooleanExtra(String extraName1,
                                             String extraValue1,
                                             String extraName2,
                                             Boolean extraValue2,
                                             Class<?> targetClass,
                                             Context packageContext) {
        Intent targetIntent = new Intent(packageContext, targetClass);

        targetIntent.putExtra(extraName1, extraValue1);
        // A Boolean object matches the putExtra(String, Serializable) overload, because overload
        // resolution tries subtyping before unboxing.
        targetIntent.putExtra(extraName2, extraValue2);

        packageContext.startActivity(targetIntent);
    }

    public static void startWithStringListExtra(String extraName1,
                                                ArrayList extraValue1,
                                                String extraName2,
                                                String extraValue2,
                                                Class<?> targetClass,
                                                Context packageContext) {
        Intent targetIntent = new Intent(packageContext, targetClass);

        // The raw ArrayList is passed unchecked. Its elements should be strings for
        // getStringArrayListExtra to read them back.
        targetIntent.putStringArrayListExtra(extraName1, extraValue1);
        targetIntent.putExtra(extraName2, extraValue2);

        packageContext.startActivity(targetIntent);
    }
}
