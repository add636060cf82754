/*
 * POS_BEGIN is the only place, and it is what AccountMessage.saveAccount is given.
 */
package com.mellario.free.account.util;

/** Where a remembered account is put in the history. */
public enum AccountLocation {
    POS_BEGIN
}
