/*
 * Pins the protocol helpers without Android: the cipher's round trip with the same two numbers the
 * SDK's requests use, the MD5 form of passwords, and which strings count as mobile numbers.
 */
package com.mellario.free.account.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The protocol's helpers. */
public class AccountMessageTest {

    @Test
    public void theCipherRoundTripsThroughHttpSafeText() {
        String json = "{\"username\":\"alice01\",\"msg\":\"登录成功\"}";
        String sent = AccountMessage.encrypt(json, 8389, 84322);
        // Only base64 characters come out, so the text can go as an HTTP body unchanged.
        assertTrue(sent.matches("[A-Za-z0-9+/=]+"));
        assertFalse(sent.contains("alice01"));
        assertEquals(json, AccountMessage.decrypt(sent, 8389, 84322));
        // A different second number gives something else, so both numbers take part in the cipher.
        assertNotEquals(json, AccountMessage.decrypt(sent, 8389, 1));
    }

    @Test
    public void passwordsTravelAsTheirMd5() {
        assertEquals("e14fcd72fc01736928c70c08a0328de5", AccountMessage.encodePassword("123456"));
    }

    @Test
    public void onlyElevenDigitMainlandMobilesArePhoneNumbers() {
        assertTrue(AccountMessage.isPhoneNumber("13800138000"));
        assertFalse(AccountMessage.isPhoneNumber("12800138000"));
        assertFalse(AccountMessage.isPhoneNumber("1380013800"));
        assertFalse(AccountMessage.isPhoneNumber("138001380001"));
        assertFalse(AccountMessage.isPhoneNumber("1380013800a"));
    }
}
