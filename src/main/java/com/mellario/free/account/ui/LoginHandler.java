/*
 * Hosts the dialog's pages in one ViewAnimator inside the base view's wrapper layout and switches
 * between them by view id. showNextPage first records the open page in this context's BackHandler,
 * so goBack can return to it; hideCurrent and clearPending end that history. The id of the page on
 * screen is kept in the shared AccountUiState as currentViewId. pushView reads that value, so
 * showPage must have run before a step is recorded. Subclasses fill in onShow, onBack and
 * resetView.
 */
package com.mellario.free.account.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.mellario.free.account.login.LoginBaseView;
import com.mellario.free.account.model.AccountController;
import com.mellario.free.account.model.AccountUiState;
import com.mellario.free.account.navigation.BackHandler;

/**
 * The dialog's frame around a view animator that holds pages, each a LoginBaseView with its own
 * title bar, and shows one page at a time by its id.
 */
public class LoginHandler extends LoginBaseView {
    /** The pages, in the order they were added. */
    public ViewAnimator host;

    public LoginHandler(Context context, AccountController account) {
        super(context);
        // The base view's context is static, so building a frame points every LoginBaseView at
        // this one.
        LoginBaseView.context = context;
        this.account = account;
        compactMode = account.isPortrait();
        configManager = AccountUiState.getInstance();
        // compactMode is set before initSizes runs, and initSizes runs before the animator is
        // sized with dialogWidth and dialogHeight.
        initSizes();
        host = new ViewAnimator(context);
        createWrapperLayout().addView(host, new LinearLayout.LayoutParams(dialogWidth, dialogHeight));
    }

    public final void addPage(LoginBaseView page) {
        host.addView(page);
    }

    public final LoginBaseView currentPage() {
        return (LoginBaseView) host.getCurrentView();
    }

    /** Shows the page with this id, if the frame holds one, and records it as the open page. */
    public void showPage(int pageId) {
        // An id that no child has leaves the page on screen and currentViewId unchanged.
        for (int i = 0; i < host.getChildCount(); i++) {
            if (host.getChildAt(i).getId() == pageId) {
                host.setDisplayedChild(i);
                configManager.currentViewId = pageId;
                onShow();
            }
        }
    }

    /** Shows the page after the open one; Back returns to the open one. */
    public final void showNextPage() {
        // On the last page next equals the child count, so nothing is shown and no step is pushed.
        int next = host.getDisplayedChild() + 1;
        if (next < host.getChildCount()) {
            pushView();
            showPage(host.getChildAt(next).getId());
        }
    }

    /** Records the open page as a step of the back history. */
    public final void pushView() {
        BackHandler.getInstance(context).push(this, configManager.currentViewId);
    }

    /** Leaves the open page by its own button: the keyboard closes and the back history ends. */
    public final void hideCurrent() {
        SoftKeyboard.getInstance(context).hide();
        clearPending();
    }

    /** Drops the back history. */
    public final void clearPending() {
        BackHandler.getInstance(context).clear();
    }

    /** One step back through the history, or {@link #onBack()} when there is none. */
    public final void goBack() {
        BackHandler backHandler = BackHandler.getInstance(context);
        if (backHandler.canGoBack()) {
            backHandler.goBack();
        } else {
            onBack();
        }
    }

    /** Back with no history: the first page. */
    public void onBack() {
        // Child 0 is the page that was added first.
        showPage(host.getChildAt(0).getId());
    }

    /** Called after a page is shown. */
    public void onShow() {
    }

    /** Drops the text typed into the pages. */
    public final void clearInput() {
        configManager.clearFields();
    }

    /** Builds the pages anew; a frame whose pages never change has nothing to do. */
    public void resetView() {
    }
}
