/*
 * Shows a small picture of a media file in an ImageView: the image itself, a frame of a video or
 * the icon of an apk. Anything it cannot read keeps the icon of its extension.
 */
package com.telvoria.media;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.telvoria.file.FileUtils;
import com.telvoria.filemanager.AppInitializer;

import java.io.File;

/**
 * Picks the source by the lowercased extension and shows the result at once, so any decoding runs
 * on the calling thread.
 */
public class ThumbnailLoader {

    /**
     * The MediaStore micro thumbnail kind, offered to callers as a value for type.
     */
    public static final int DEFAULT_TYPE = MediaStore.Images.Thumbnails.MICRO_KIND;

    private Context context;
    /**
     * Kind of thumbnail handed to ThumbnailUtils.createVideoThumbnail; images ignore it and are
     * scaled by decodeImage.
     */
    private int type;

    public ThumbnailLoader(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Order of attempts: an apk gives its package icon, a video gives a frame and any other file
     * is decoded as an image. A null result or any exception falls through to the extension icon.
     */
    public void loadThumbnail(File file, ImageView view) {
        String ext = FileUtils.getLowerExtension(file);
        try {
            if (FileUtils.isApkExtension(ext)) {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
                if (info != null) {
                    // The archive is not installed, so its application info has no source paths;
                    // pointing both at the apk lets loadIcon read the icon from the archive.
                    info.applicationInfo.sourceDir = file.getPath();
                    info.applicationInfo.publicSourceDir = file.getPath();
                    view.setImageDrawable(info.applicationInfo.loadIcon(pm));
                    return;
                }
            } else {
                Bitmap bitmap = FileUtils.isVideoExtension(ext)
                        ? ThumbnailUtils.createVideoThumbnail(file.getPath(), type) : decodeImage(file);
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                    return;
                }
            }
        } catch (Exception e) {
        }
        // Reached when the apk cannot be parsed, no bitmap came back, or a step threw.
        view.setImageResource(AppInitializer.getIconForExtension(ext));
    }

    /** Decodes the image at about 96 pixels on its longer side. */
    private Bitmap decodeImage(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int longer = Math.max(options.outWidth, options.outHeight);
        // For a 4000 by 3000 image, 4000 / 96 gives 41; the decoder may round that down to a power
        // of two. Images under 192 pixels, and files whose bounds could not be read, get 1; the
        // second decode then returns null for unreadable files.
        options.inSampleSize = Math.max(1, longer / 96);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
