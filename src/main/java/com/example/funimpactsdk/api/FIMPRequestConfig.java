/*
 * FIMPClient.requestConfig builds an instance that holds a path and a parameter map. One of the
 * three request methods then hands it to the shared pool, where exchange builds the URL or body,
 * makes the HTTP call and reads the whole answer. The parameter map is read only when the worker
 * runs, so changes made after sending can still reach the request.
 */
package com.example.funimpactsdk.api;

import android.net.Uri;

import com.example.funimpact_base.KLog;
import com.example.funimpactsdk.config.SdkConstants;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One request to the platform, sent on a worker thread. GET and DELETE carry the parameters in
 * the query, POST as a JSON body; a null value is sent as "". The answer's body (HTTP 2xx) or the
 * failure is handed to the callback on that worker thread; callers post UI work to the main
 * thread themselves.
 */
public class FIMPRequestConfig {
    /**
     * Threads are created on demand and reused; as daemon threads, pending requests do not keep
     * the process alive.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "FIMPRequest");
        thread.setDaemon(true);
        return thread;
    });

    private final String path;
    private final HashMap<String, Object> params;

    FIMPRequestConfig(String path, HashMap<String, Object> params) {
        this.path = path;
        this.params = params;
    }

    public void getRequest(FIMPClient.resCallback callback) {
        send("GET", callback);
    }

    public void postRequest(FIMPClient.resCallback callback) {
        send("POST", callback);
    }

    public void deleteRequest(FIMPClient.resCallback callback) {
        send("DELETE", callback);
    }

    private void send(String method, FIMPClient.resCallback callback) {
        WORKERS.execute(() -> {
            String answer;
            try {
                // Any IOException ends in onFailure, including the one thrown below for a non-2xx
                // status; runtime exceptions are not caught here.
                answer = exchange(method);
            } catch (IOException e) {
                KLog.e("FIMPRequest", method + " " + path + " failed: " + e);
                callback.onFailure(e);
                return;
            }
            // onSuccess is called outside the try, so an exception it throws is not turned into
            // onFailure.
            callback.onSuccess(answer);
        });
    }

    private String exchange(String method) throws IOException {
        Map<String, Object> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // The copy replaces nulls with "": for example, {name: null} is sent as name= in the
            // query or as "name":"" in JSON.
            values.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        String url = SdkConstants.BASE_URL + path;
        // For GET and DELETE, each value goes through String.valueOf, so a nested map or list is
        // sent as its toString text.
        if (!method.equals("POST")) {
            Uri.Builder query = Uri.parse(url).buildUpon();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                query.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            url = query.build().toString();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            if (method.equals("POST")) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    // Gson serialises the copied map, so numbers and nested values keep their JSON
                    // types in the body.
                    out.write(new Gson().toJson(values).getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Integer division passes only 200 to 299: 204 gives 2 and passes, while 404 gives 4
            // and throws.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + method + " " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                // All bytes are collected before decoding once as UTF-8, so a multibyte character
                // split across two reads stays intact.
                return body.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // The connection is released both on return and on every exception path.
            connection.disconnect();
        }
    }
}
