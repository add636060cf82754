// A stand-in for the maker's device SDK: the callback that delivers the device's MID.
package com.mellario.freesky.basic;

public interface IFsSdkMidCb {
    void onReceiveMid(int mid);
}
