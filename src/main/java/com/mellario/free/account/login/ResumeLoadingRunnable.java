/*
 * Finds the view whose id showLoading stored, searching the given LoginBaseView and its children,
 * then calls showLoading on it with the stored text; the view found must be a LoginBaseView.
 */
package com.mellario.free.account.login;

/**
 * 重新显示loading
 */
final class ResumeLoadingRunnable implements Runnable
{
    private LoginBaseView loginView;

    ResumeLoadingRunnable( LoginBaseView loginBaseView )
    {
        this.loginView = loginBaseView;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    final public void run()
    {
        LoginBaseView page = (LoginBaseView) loginView.findViewById( LoginBaseView.loadingViewId );
        if ( page != null )
        {
            page.showLoading( LoginBaseView.loadingText );
        }
    }
}
