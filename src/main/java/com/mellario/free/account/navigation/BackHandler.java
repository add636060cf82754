/*
 * Keeps the dialog's back history as two parallel lists: the frame that recorded each step and the
 * page id that frame had open. One instance is shared per Context. LoginHandler pushes a step
 * before moving forward, pops the newest step on Back, and clears the whole history when a page is
 * left by its own button.
 */
package com.mellario.free.account.navigation;

import android.content.Context;

import com.mellario.free.account.ui.LoginHandler;

import java.util.ArrayList;
import java.util.List;

/** The back history of the dialog's pages: each step is a page to show again. */
public final class BackHandler {
    private static BackHandler instance;

    private final Context context;
    private final List<LoginHandler> hosts = new ArrayList<LoginHandler>();
    private final List<Integer> pages = new ArrayList<Integer>();

    private BackHandler(Context context) {
        this.context = context;
    }

    /** One history per Activity: a new context starts a new one. */
    public static BackHandler getInstance(Context context) {
        // The Context is compared by identity, so any other Context object starts an empty history
        // and the old steps are dropped.
        if (instance == null || instance.context != context) {
            instance = new BackHandler(context);
        }
        return instance;
    }

    public void push(LoginHandler host, int pageId) {
        hosts.add(host);
        pages.add(pageId);
    }

    public void clear() {
        hosts.clear();
        pages.clear();
    }

    public boolean canGoBack() {
        return !pages.isEmpty();
    }

    /** Shows the page of the newest step again and drops the step. */
    public void goBack() {
        // Callers check canGoBack first, because on an empty history last is -1.
        int last = pages.size() - 1;
        LoginHandler host = hosts.remove(last);
        host.showPage(pages.remove(last));
    }
}
