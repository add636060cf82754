/*
 * Static helpers read a whole stream into a UTF-8 string, for plain files and for assets. Instance
 * methods store and find head images as PNG files in the head directory of the cache folder. init
 * must run before getSdCardPath returns anything but null. cacheImage and loadBitmap meet through
 * imageFile: a key k is kept as k.png, and loadBitmap also accepts files named k followed by a
 * plus sign, taking the one changed last.
 */
package com.mellario.free.account.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files from the SD card and the app's assets, and keeps the downloaded head images in the
 * app's cache folder, one PNG a key.
 */
public final class AssetLoader {
    private static final AssetLoader instance = new AssetLoader();
    private static String sdCardPath;

    private AssetLoader() {
    }

    public static AssetLoader getInstance() {
        return instance;
    }

    /** Reads where the SD card is mounted. */
    public static void init() {
        if (sdCardPath == null) {
            // The trailing slash lets callers append a file name directly.
            sdCardPath = Environment.getExternalStorageDirectory().getPath() + "/";
        }
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The SD card's folder, ending in "/". */
    public static String getSdCardPath() {
        return sdCardPath;
    }

    public static String readFile(File file) throws IOException {
        InputStream stream = new FileInputStream(file);
        try {
            return readAll(stream);
        } finally {
            stream.close();
        }
    }

    private static String readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // The loop stops when read returns -1 at the end of the stream. Bytes are decoded only at
        // the end, so a multi-byte character split across two reads stays whole.
        for (int count; (count = stream.read(buffer)) > 0;) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }

    /** The text of an asset, or null when the app has none of that name. */
    public String readAsset(AssetManager assets, String name) {
        try {
            InputStream stream = assets.open(name);
            try {
                return readAll(stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            // A missing asset and a read failure both give null.
            return null;
        }
    }

    private static File imageFile(Context context, String key) {
        File folder = new File(context.getCacheDir(), "head");
        // The head folder is created on every call, so later writes and listings always find it.
        folder.mkdirs();
        return new File(folder, key + ".png");
    }

    /** Stores the image under the key; a missing image stores nothing. */
    public void cacheImage(Context context, Bitmap bitmap, String key) {
        if (bitmap == null || key == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(imageFile(context, key));
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A failed write is only logged, so callers never see an exception.
            Logger.logErrorTrace("cache image error", e);
        }
    }

    public boolean isImageCached(Context context, String key) {
        return key != null && imageFile(context, key).exists();
    }

    /**
     * The newest image cached under the name itself or under a key that starts with the name and
     * "+", or null when there is none.
     */
    public Bitmap loadBitmap(Context context, String name) {
        File newest = null;
        File[] files = imageFile(context, name).getParentFile().listFiles();
        // listFiles gives null when the folder cannot be listed, and that counts as no images.
        for (File file : files == null ? new File[0] : files) {
            String fileName = file.getName();
            // For the name icon, icon.png and icon+2.png match but icon2.png does not. Among
            // matches the later lastModified wins, and on equal times the file found first is
            // kept.
            if ((fileName.equals(name + ".png") || fileName.startsWith(name + "+"))
                    && (newest == null || file.lastModified() > newest.lastModified())) {
                newest = file;
            }
        }
        return newest == null ? null : BitmapFactory.decodeFile(newest.getPath());
    }
}
