/*
 * Each instance carries one request's fields and performs it once, on its own thread, when start
 * is called. run opens the connection, writes the body if there is one, and reads the status code
 * and the matching stream. It then passes the text to the callback on this worker thread rather
 * than the main thread.
 */
package com.rennerex.gamelauncher.networkmanager;

import com.rennerex.gamelauncher.networkmanager.listeners.RequestCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one HTTP request off the main thread with HttpURLConnection and reports the response code
 * and body to the RequestCallback, or cancelRequest when the request could not complete.
 */
public class HttpRequest extends Thread {
    private final int requestId;
    private final String url;
    private final String method;
    private final String body;
    private final RequestCallback callback;

    public HttpRequest(int requestId, String url, String method, String body, RequestCallback callback) {
        this.requestId = requestId;
        this.url = url;
        this.method = method;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // A null body sends nothing, as for GET. setDoOutput has to come before
            // getOutputStream.
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // Codes of 400 and up are read from the error stream, so a 404 body comes from
            // getErrorStream. That stream can be null, and data is then passed as null.
            InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            callback.onHttpResponseReceived(code, in == null ? null : read(in), requestId);
        } catch (IOException e) {
            // An IOException from a bad URL, the connection, the write or the read is reported as
            // a cancel, and no response callback is made.
            callback.cancelRequest(true);
        } finally {
            // Runs on success and on failure alike, so the connection is closed either way.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing newline, so "a\r\nb" comes back as "a\nb\n" and an
                // empty body as an empty string.
                builder.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        return builder.toString();
    }
}
