/*
 * Singleton HTTP GET helper: request() builds the URL from urlPrefix, path and query parameters,
 * adds headers and an optional tag, and hands the builder to a five-thread pool. Each worker runs
 * the call synchronously, reads the whole body, and posts the outcome to the main thread through
 * ResponseCallback. The shared OkHttpClient pins certificates for one host, does not follow
 * redirects and stamps every request with the system http.agent User-Agent.
 */
package com.torverex.ceknopol.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.ArrayMap;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    /**
     * Shared by every request made after it is set, because buildUrl reads it on each call.
     */
    public static String urlPrefix = "";
    private static OkHttpUtils instance;
    private static final Object instanceLock = new Object();
    private final Executor executor;
    final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
        // Five core threads that may end after 5 seconds idle, fed by an unbounded FIFO queue: at
        // most five requests run at once and the rest wait in order.
        executor = new ThreadPoolExecutor(5, 5, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "OkhttpUtilsThread");
                    }
                });
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);

        // Only graph.facebook.com is pinned: a TLS connection to it fails unless its chain holds a
        // key matching one of the three hashes, while other hosts are not constrained by this
        // pinner.
        final CertificatePinner certificatePinner = new CertificatePinner.Builder()
                .add("graph.facebook.com", "sha256/hUIG87ch71EZQYhZBEkq2VKBLjhussUw7nR8wyuY7rY=")
                .add("graph.facebook.com", "sha256/k2v657xBsOVe1PQRwOsHsw3bsGT2VzIqz5K+59sNQws=")
                .add("graph.facebook.com", "sha256/WoiWRyIOVNa9ihaBciRSC7XHjliYS9VwUGOIud4PB18=")
                .build();

        // Guards against a second construction; callers should use getInstance().
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }

        // Timeouts are 30 s connect, 60 s write and 30 s read. Redirects are off, so a 3xx reply
        // reaches the callback through onError with its own body.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new UserAgentInterceptor(System.getProperty("http.agent")))
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(1L, TimeUnit.MINUTES)
                .readTimeout(30L, TimeUnit.SECONDS)
                .certificatePinner(certificatePinner)
                .followRedirects(false)
                .followSslRedirects(false);


        client = builder.build();
    }

    /**
     * Double-checked lazy creation under instanceLock, so the client and pool are built on the
     * first caller's thread.
     */
    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Keys and values are appended URL-encoded, in the map's iteration order, after urlPrefix when
     * it is non-empty. For example, params {a=1, b=2} produce "?a=1&b=2".
     */
    private String buildUrl(String url, ArrayMap<String, Object> params) {
        StringBuffer urlBuffer = new StringBuffer();
        if (urlPrefix.length() > 0) {
            urlBuffer.append(urlPrefix);
        }
        urlBuffer.append(url);

        if (params != null) {
            int index = 0;
            for (String key : params.keySet()) {
                // The first key gets '?' and later ones '&', so url is expected to carry no query
                // of its own; a null value is sent as the text "null".
                urlBuffer.append((index == 0 ? "?" : "&") + Uri.encode(key) + "=" + Uri.encode(String.valueOf(params.get(key))));
                index++;
            }
        }
        return urlBuffer.toString();
    }

    private void addHeaders(Request.Builder builder, ArrayMap<String, String> headers) {
        for (String key : headers.keySet()) {
            builder.addHeader(key, headers.get(key));
        }
    }

    private void execute(final Request.Builder rBuilder, final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    System.setProperty("http.keepAlive", "false");
                    Request r = rBuilder.build();
                    Call call = client.newCall(r);
                    // Blocks this worker thread until the response arrives; the body is read in
                    // full here so the main thread only receives a string.
                    final Response response = call.execute();
                    final String string = response.body().string();
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only code 200 counts as success; for example a 201 or 404 passes
                                // its body to onError.
                                if (response.code() == 200) {
                                    callback.onSuccess(string);
                                } else {
                                    callback.onError(string);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError("APIs not working...");
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Cancels every call in both lists from client.dispatcher() whose tag equals the given string.
     */
    public void cancelByTag(String tag) {
        // Because request() runs calls synchronously, they appear in runningCalls once started; a
        // request still waiting in the executor queue has no Call yet and is not reached.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (call.request().tag().equals(tag))
                call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (call.request().tag().equals(tag))
                call.cancel();
        }
    }

    /**
     * Sends a GET; headers, params, tag and callback may each be null, in which case that step is
     * skipped.
     */
    public void request(String url, ArrayMap<String, String> headers,
                        ArrayMap<String, Object> params,
                        String tag,
                        ResponseCallback callback) {

        if (DebugLog.debugEnabled) {
            DebugLog.logInfo("OkhttpUtils", url);
        }

        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            addHeaders(builder, headers);
        }
        builder.url(buildUrl(url, params));
        if (tag != null) {
            builder.tag(tag);
        }
        execute(builder, callback);
    }

    /**
     * Shorthand with no headers and no query parameters.
     */
    public void request(String url, String tag, ResponseCallback callback) {
        request(url, null, null, tag, callback);
    }


    /**
     * Both methods are invoked on the main thread through mainHandler.
     */
    public static interface ResponseCallback {
        void onSuccess(String result);

        void onError(String error);
    }

}
