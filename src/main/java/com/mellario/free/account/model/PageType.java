/*
 * Names the kinds of account page: a common page, the two pay-setting steps and the security
 * settings page.
 */
package com.mellario.free.account.model;

public enum PageType {
    COMMON, PAYSET_INIT, PAYSET_SET, SECURITY_SET
}
