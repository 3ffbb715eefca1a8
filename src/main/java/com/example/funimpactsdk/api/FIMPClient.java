package com.example.funimpactsdk.api;

import java.util.HashMap;

/**
 * Entry to the platform's HTTP API: a request to SdkConstants.BASE_URL + path with these
 * parameters, sent by FIMPRequestConfig.
 */
public class FIMPClient {

    /**
     * The outcome of a request, on its worker thread: the answer's body, or why there was none.
     */
    public interface resCallback {
        void onSuccess(String str);

        void onFailure(Exception e);
    }

    public static FIMPRequestConfig requestConfig(String path, HashMap<String, Object> params) {
        return new FIMPRequestConfig(path, params);
    }
}
