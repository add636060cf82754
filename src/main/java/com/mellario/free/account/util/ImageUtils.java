/*
 * Static helpers that read PNG and nine-patch images bundled on the class path, resize bitmaps
 * through ViewFactory, and download a bitmap over HTTP. The resource loaders return null when the
 * resource is missing or reports nothing available, and the download returns null after logging a
 * malformed URL or an IOException.
 */
package com.mellario.free.account.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageUtils {
    
    public static Bitmap scaleBitmap(Context context, Bitmap bitmap) {
	if (context != null) {
	    // Each dimension goes through ViewFactory.dpToPx; with a null context the bitmap is
	    // returned unchanged.
	    int width = ViewFactory.dpToPx(context, bitmap.getWidth());
	    int height =  ViewFactory.dpToPx(context, bitmap.getHeight());
	    // The original is kept when ViewFactory.density is exactly 1.5 or either converted size is
	    // zero or negative.
	    if (ViewFactory.density != 1.5f && width > 0 && height > 0) {
		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
	    }
	}
	return bitmap;
    }
    
    public static Bitmap loadPngFromResources(Context context, String name) {
	Bitmap bitmap = null;
	// The leading slash makes the path absolute on the class path, so the name "icon" reads
	// /com/mellario/free/account/resource/icon.png.
	String path = "/com/mellario/free/account/resource/" + name + ".png";
	InputStream stream = ImageUtils.class.getResourceAsStream(path);
	if (stream != null) {
	    try {
		// A zero available() count is treated as empty and leaves the result null.
		if (stream.available() > 0) {
		    bitmap = BitmapFactory.decodeStream(stream);
		    // the scaled copy is returned
		    bitmap = scaleBitmap(context, bitmap);
		}
	    } catch (Exception e) {
		// return whatever was decoded before the failure
	    } finally {
		try {
		    if (stream != null) {
			stream.close();
		    }
		} catch (Exception e) {
		}
	    }
	}
	return bitmap;
    }
    
    public static Bitmap downloadBitmap(String imageUrl) {
	Bitmap bitmap = null;
	URL url = null;
	try {
	    url = new URL(imageUrl);
	} catch (MalformedURLException e) {
	     Logger.logErrorTrace("download image error", e);
	     return null;
	}
	try {
	    HttpURLConnection connection = (HttpURLConnection)url.openConnection();
	    // Connect timeout is 3 × 1000 × 10 = 30,000 ms; only the connect phase is bounded here.
	    connection.setConnectTimeout(3 * 1000 * 10);
	    connection.setDoInput(true);
	    connection.connect();
	    InputStream stream = connection.getInputStream();
	    // decodeStream gives null for data it cannot decode, which callers see as a failed
	    // download.
	    bitmap = BitmapFactory.decodeStream(stream);
	    stream.close();
	} catch (IOException e) {
	     Logger.logErrorTrace("download image error", e);
	}
	// Null after an IOException; runtime exceptions are not caught and reach the caller.
	return bitmap;
    }
    
    public static Drawable loadNinePatchDrawable(String name) {
	Drawable drawable = null;
	// Reads name + ".9.png", so "panel" resolves to
	// /com/mellario/free/account/resource/panel.9.png.
	String path = "/com/mellario/free/account/resource/" + name + ".9.png";
	InputStream stream = ImageUtils.class.getResourceAsStream(path);
	if (stream != null) {
	    try {
		if (stream.available() > 0) {
		    Bitmap bitmap = BitmapFactory.decodeStream(stream);
		    byte[] chunk = bitmap.getNinePatchChunk();
		    // Only a bitmap carrying valid nine-patch chunk data becomes a drawable; a plain PNG
		    // leaves the result null.
		    if (NinePatch.isNinePatchChunk(chunk)) {
			// Padding is an empty Rect and no source name is given.
			drawable = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
		    }
		}
	    } catch (Exception e) {
		// return whatever was built before the failure
	    } finally {
		try {
		    if (stream != null) {
			stream.close();
		    }
		} catch (Exception e) {
		}
	    }
	}
	return drawable;
    }
}
