/*
 * Second singleton GET helper with the same request flow as OkHttpUtils: URL built from urlPrefix
 * and encoded parameters, headers and tag added, the call run synchronously on a five-thread pool
 * and the result posted to the main thread. Its client differs: TLS uses the socket factory from
 * MyApp with the platform's default X509 trust manager, hostnames go through the default
 * HttpsURLConnection verifier, and redirects are followed. It keeps its own urlPrefix, pool and
 * client, separate from OkHttpUtils.
 */
package com.torverex.ceknopol.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.ArrayMap;

import com.torverex.ceknopol.app.MyApp;

import java.io.IOException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SecureOkHttpUtils {

    /**
     * Independent of OkHttpUtils.urlPrefix, so it must be set here separately for requests made
     * through this class.
     */
    public static String urlPrefix = "";
    private static SecureOkHttpUtils instance;
    private static final Object instanceLock = new Object();
    private final Executor executor;
    final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SecureOkHttpUtils() {
        // Up to five concurrent calls; further requests queue without limit and idle threads end
        // after 5 seconds.
        executor = new ThreadPoolExecutor(5, 5, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "OkhttpUtilsThread");
                    }
                });
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);

        // Guards against a second construction; callers should use getInstance().
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }

        // The session's certificate is always checked against the requested host.
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };

        // Same timeouts and User-Agent as OkHttpUtils, but redirects, including switches between
        // http and https, are followed, so the callback sees the final response's code and body.
        // MyApp.getInstance() must already return the application object when this singleton is
        // first built, and the trust manager from getTrustManager is null if the platform defaults
        // cannot be obtained.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new UserAgentInterceptor(System.getProperty("http.agent")))
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(1L, TimeUnit.MINUTES)
                .readTimeout(30L, TimeUnit.SECONDS)
                .sslSocketFactory(MyApp.getInstance().createSslSocketFactory(), getTrustManager())
                .followRedirects(true)
                .followSslRedirects(true)
                .hostnameVerifier(hostnameVerifier);


        client = builder.build();
    }

    /**
     * Lazily builds the one instance under instanceLock, so the SSL setup runs on the first
     * caller's thread.
     */
    public static SecureOkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new SecureOkHttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Keys and values are appended URL-encoded, in the map's iteration order, after urlPrefix when
     * it is non-empty.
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
                // '?' goes before the first pair and '&' before each later one; for params {q=a b}
                // the suffix is ?q=a%20b.
                urlBuffer.append((index == 0 ? "?" : "&") + Uri.encode(key) + "=" + Uri.encode(String.valueOf(params.get(key))));
                index++;
            }
        }
        return urlBuffer.toString();
    }

    private void addHeaders(Request.Builder builder, ArrayMap<String, String> headers) {
        // Any User-Agent given here is later replaced by UserAgentInterceptor.
        for (String key : headers.keySet()) {
            builder.addHeader(key, headers.get(key));
        }
    }

    private void execute(final Request.Builder rBuilder, final SecureResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    System.setProperty("http.keepAlive", "false");
                    Request r = rBuilder.build();
                    Call call = client.newCall(r);
                    // Synchronous call on the worker thread; the body is fully read before
                    // anything is posted to the main thread.
                    final Response response = call.execute();
                    final String string = response.body().string();
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only status 200 goes to onSuccess; any other code, such as 204
                                // or 500, delivers the body to onError.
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
     * Initialising with a null KeyStore loads the platform's default trust anchors. Anything other
     * than exactly one X509TrustManager raises IllegalStateException, which, like any other
     * failure here, is caught and turned into a null return.
     */
    private X509TrustManager getTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance
                    (TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }

            return (X509TrustManager) trustManagers[0];


        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Cancels every call in both lists from client.dispatcher() whose tag equals the given string.
     */
    public void cancelByTag(String tag) {
        // Synchronous calls show up in runningCalls while executing; requests still queued in the
        // executor have not created a Call and are untouched.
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
                        SecureResponseCallback callback) {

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

    public void request(String url, String tag, SecureResponseCallback callback) {
        request(url, null, null, tag, callback);
    }


    /**
     * Both methods are invoked on the main thread through mainHandler.
     */
    public static interface SecureResponseCallback {
        void onSuccess(String result);

        void onError(String error);
    }

}
