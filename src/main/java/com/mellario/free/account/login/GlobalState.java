/*
 * Static fields that let one login page tell another where to return.
 */
package com.mellario.free.account.login;

/** Page state shared by the login pages. */
public final class GlobalState {
    /** The page the quick register page (4101) returns to. */
    public static int state;

    public static int currentPage;
}
