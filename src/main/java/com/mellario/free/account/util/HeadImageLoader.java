/*
 * Singleton observable that downloads head images on a three-thread pool and records which image
 * is in flight. loadHeadImage sets the loading flag and pending key, then submits a HeadImageTask
 * that downloads, caches, notifies observers with the name, and finally clears both fields and
 * removes every observer.
 */
package com.mellario.free.account.util;

import android.content.Context;

import com.mellario.free.account.model.AccountMessage;

import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HeadImageLoader extends Observable {
    
    static HeadImageLoader instance;
    boolean loading;
    String pendingKey;
    
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    
    static {
	instance = new HeadImageLoader();
    }
    
    private HeadImageLoader() {
    }
    
    public static HeadImageLoader getInstance() {
	return instance;
    }
    
    public final void loadHeadImage(Context context, String name, String imageUrl) {
	// Blank or whitespace-only URLs return before any state changes, so an earlier pending load
	// keeps its flag and key.
	if (imageUrl == null || imageUrl.length() == 0 || imageUrl.trim().equals("")) {
	    Logger.logWarn("url error,return");
	    return;
	}
	loading = true;
	// Only the latest call's key is kept; a second load started before the first finishes replaces
	// it.
	pendingKey = AccountMessage.buildImageKey(name, imageUrl);
	executor.submit(new HeadImageTask(this, imageUrl, context, name));
    }

    public final boolean isLoading(String key) {
	// True only while a load is flagged and the pending key contains the given key directly
	// followed by '+'.
	return pendingKey != null && pendingKey.contains(key + "+") && loading;
    }

    // Makes setChanged reachable from HeadImageTask in this package.
    @Override
    protected synchronized void setChanged() {
	super.setChanged();
    }
}
