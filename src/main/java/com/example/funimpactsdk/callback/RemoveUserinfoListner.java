package com.example.funimpactsdk.callback;

import com.example.funimpactsdk.model.SdkAccountInfo;

import java.util.List;

/**
 * Invoked after an account is removed, with its ID and an account list.
 */
public interface RemoveUserinfoListner {
    public void removeuserinfosuccess(int userId, List<SdkAccountInfo> sdkAccountInfos);
}
