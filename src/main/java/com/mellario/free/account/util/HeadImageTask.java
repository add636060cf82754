package com.mellario.free.account.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.mellario.free.account.model.AccountMessage;

/**
 * The key field holds the name the image is cached under, which is what observers receive.
 */
final class HeadImageTask implements Runnable {
    private final String imageUrl;
    private final Context context;
    private final String key;
    private HeadImageLoader owner;

    HeadImageTask(HeadImageLoader loader, String url, Context ctx, String name) {
	owner = loader;
	imageUrl = url;
	context = ctx;
	key = name;
    }

    @Override
    public final void run() {
	Bitmap bitmap = ImageUtils.downloadBitmap(imageUrl);
	if (bitmap != null) {
	    Logger.logInfo("download image head success");
	} else {
	    Logger.logWarn("download image head failure");
	}

	// The cache write is skipped when an image is already stored under this task's own key.
	String imageKey = AccountMessage.buildImageKey(key, imageUrl);
	if (!AssetLoader.getInstance().isImageCached(context, imageKey))
	    AssetLoader.getInstance().cacheImage(context, bitmap, imageKey);
	
	// setChanged must come first, otherwise notifyObservers does nothing.
	HeadImageLoader.instance.setChanged();
	HeadImageLoader.instance.notifyObservers(key);
	owner.loading = false;
	owner.pendingKey = null;
	// Observers are dropped after every load, so each caller must register again for the next one.
	owner.deleteObservers();
    }
}
