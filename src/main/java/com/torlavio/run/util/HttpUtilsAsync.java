/*
 * Sends every POST request through one shared asynchronous HTTP client. When the class loads, the
 * client is set to use a proxy if the proxy system properties are present.
 */
package com.torlavio.run.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 所有网络请求共用一个 AsyncHttpClient。设置了 http.proxyHost / http.proxyPort 时经由这个代理。
 */
public class HttpUtilsAsync {
    private static final AsyncHttpClient sClient = new AsyncHttpClient();

    static {
        // Both properties must be set for the proxy to apply. The port must parse as an integer;
        // otherwise class initialization fails.
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (host != null && port != null) {
            sClient.setProxy(host, Integer.parseInt(port));
        }
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        sClient.post(url, params, handler);
    }

    public static void post(String url, ResponseHandlerInterface handler) {
        sClient.post(url, handler);
    }
}
