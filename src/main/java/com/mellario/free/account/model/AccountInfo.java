/*
 * Holds one saved account: its sky id, user name and token bytes. AccountController writes these
 * records and reads them back for history logins. Identity depends on skyId alone, so two records
 * that differ only in name or token are equal.
 */
package com.mellario.free.account.model;

/**
 * 账户信息类
 */
public final class AccountInfo {

    /**
     * 唯一Sky账号Id
     */
    private long    skyId;

    /**
     * 账号登陆名
     */
    private String  userName;

    /**
     * 密码
     */
    private byte[]  token;

    /**
     * @return skyId
     */
    public final long getSkyId() {
        return skyId;
    }

    /**
     * @param skyId
     *            要设置的 skyId
     */
    public final void setSkyId(long skyId) {
        this.skyId = skyId;
    }

    /**
     * @param userName
     *            要设置的 userName
     */
    public final void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @param token
     *            要设置的 token
     */
    public final void setToken(byte[] token) {
        // The array is stored by reference, so later changes to it show through the getter.
        this.token = token;
    }

    /**
     * @return userName
     */
    public final String getUserName() {
        return userName;
    }

    /**
     * @return token
     */
    public final byte[] getToken() {
        return token;
    }

    public final boolean equals(final Object other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (getClass() != other.getClass())
            return false;
        AccountInfo that = (AccountInfo) other;
        if (skyId != that.skyId)
            return false;
        return true;
    }

    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the high 32 bits into the low ones, the same mix Long.hashCode uses, which keeps
        // it consistent with equals.
        result = prime * result + (int) (skyId ^ (skyId >>> 32));
        return result;
    }

    public final String toString() {
        // The token is left out of the text.
        return String.format("{skyId:%s,userName:%s}", skyId, userName);
    }

    /**
     * True only when userName and token are both non-null and non-empty. skyId is not checked, so
     * 0 passes.
     */
    public final boolean isComplete() {
        return userName != null && userName.length() > 0 && token != null
            && token.length > 0;
    }
}
