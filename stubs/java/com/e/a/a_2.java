/*
 * Runs one HTTP request per call on a daemon worker thread and posts every callback to the main
 * looper through one Handler, so callbacks never run on the worker. send posts the start callbacks
 * before connecting and streams any body in 8192-byte pieces with a progress post after each. It
 * then reads the whole reply as a UTF-8 string, cast unchecked to T, taking it from the error
 * stream when the status is 400 or more.
 */
package com.e.a;

import android.os.Handler;
import android.os.Looper;

import com.e.a.b.b;
import com.e.a.c.a.d;
import com.e.a.c.b.c_2;
import com.e.a.c.e;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the HTTP client library under its mangled name com.e.a.a_2 (outside library, no
 * registry serves it). a(method, url, params, callback) does the request for real with
 * HttpURLConnection on a worker thread (headers and body from params) and reports to the
 * callback on the main thread (see com.e.a.c.a.d for the order).
 */
public class a_2 {
    private static final int CHUNK = 8192;

    public a_2(byte paramUnused) {
    }

    public <T> void a(final c_2.a_2 method, final String url, final com.e.a.c.d params, final d<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final e<T> response = send(method, url, params, callback, main);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(response);
                        }
                    });
                } catch (final IOException ioe) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(new b(ioe), String.valueOf(ioe.getMessage()));
                        }
                    });
                }
            }
        }, "http-client");
        worker.setDaemon(true);
        worker.start();
    }

    @SuppressWarnings("unchecked")
    private static <T> e<T> send(c_2.a_2 method, String url, com.e.a.c.d params, final d<T> callback,
            Handler main) throws IOException {
        byte[] body = params.body();
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.b();
                callback.onFinish();
            }
        });
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method.name());
            for (String[] header : params.headers) {
                if (header[1] != null) {
                    connection.addRequestProperty(header[0], header[1]);
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", params.contentType());
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                for (int sent = 0; sent < body.length;) {
                    int n = Math.min(CHUNK, body.length - sent);
                    out.write(body, sent, n);
                    sent += n;
                    final long total = body.length;
                    final long current = sent;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(total, current, true);
                            callback.onProgress(total, current, true);
                        }
                    });
                }
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[CHUNK];
                for (int n; (n = in.read(buffer)) > 0;) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            List<Header> headers = new ArrayList<Header>();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null) {
                    for (String value : field.getValue()) {
                        headers.add(new BasicHeader(field.getKey(), value));
                    }
                }
            }
            return new e<T>((T) bytes.toString("UTF-8"), status, headers.toArray(new Header[headers.size()]));
        } finally {
            connection.disconnect();
        }
    }
}
