/*
 * Receives the MID from FsSdkBasic. Only the first delivery after requestMid clears midReceived is
 * stored in FsSdkHelper.mid and passed to the observer, if there is one.
 */
package com.mellario.free.account.util;

import com.mellario.freesky.basic.IFsSdkMidCb;

import java.util.Observer;

/**
 * 接收MId的回调
 */
final class MidCallback implements IFsSdkMidCb {

    private final Observer observer;

    MidCallback(Observer observer) {
        this.observer = observer;
    }

    public final void onReceiveMid(int mid) {
        if (!FsSdkHelper.midReceived) {
            FsSdkHelper.midReceived = true;
            FsSdkHelper.mid = mid;
            if (observer != null) {
                observer.update(null, mid);
            }
        }
    }
}
