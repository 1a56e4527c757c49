/*
 * Opens a connection to the request's URL with its headers, records the status and reads the reply
 * as UTF-8 text, then disconnects. An I/O failure is stored as the response's error rather than
 * thrown.
 */
package com.velrira.net.handler;

import com.velrira.net.NetRequest;
import com.velrira.net.NetResponse;
import com.velrira.net.RequestError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP GET of the request's URL with its headers; stores the status and the body as text. A
 * connection failure becomes the response's error.
 */
public class TransportHandler implements RequestHandler {
    /**
     * Covers connecting and each read; a stall this long raises an IOException.
     */
    private static final int TIMEOUT_MS = 15000;

    @Override
    public void handle(NetRequest request, NetResponse response) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // This sends the request, so every header must be set before it.
            response.setStatus(connection.getResponseCode());
            // At 400 and above, getInputStream throws, so the body comes from the error stream,
            // which may be null and leave the body null.
            InputStream in = response.getStatus() >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream() : connection.getInputStream();
            response.setBody(in != null ? read(in) : null);
        } catch (IOException e) {
            response.setError(new RequestError(e.toString(), e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Closes the stream even when a read fails.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
