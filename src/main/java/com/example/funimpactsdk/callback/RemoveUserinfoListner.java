package com.example.funimpactsdk.callback;

import com.example.funimpactsdk.model.SdkAccountInfo;

import java.util.List;

/**
 * Invoked after an account is removed, with its list position and the account list.
 */
public interface RemoveUserinfoListner {
    public void removeUserInfoSuccess(int position, List<SdkAccountInfo> sdkAccountInfos);
}
