package com.evlemex.festyvent.tools.net;

import com.google.gson.Gson;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Calls the app's server over HTTP: JSON bodies and replies, each call carrying the id token last
 * given to setAccessToken.
 */
public class ConnectionManager {
    private final String baseUrl;
    private final Gson gson = new Gson();
    /**
     * volatile, so a token set on one thread is seen by calls made on others.
     */
    private volatile AccessToken accessToken;

    /** baseUrl ends with a slash; paths are joined to it with or without their leading slash. */
    public ConnectionManager(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public Object callServer(String path, String method, Object body, boolean option) throws NetException {
        return callServer(path, method, body, option, null, null);
    }

    /**
     * Sends body (an HttpEntity as it is, anything else as JSON; none with GET) and returns the reply
     * read as responseType, or null without one. option and extra change nothing here. Throws
     * NetException on a reply other than 2xx, or when the server can't be reached.
     */
    public Object callServer(String path, String method, Object body, boolean option, Class<?> responseType, Object extra) throws NetException {
        try {
            // A leading slash is dropped so the path joins the base only once: "/event/7" and
            // "event/7" both give base + "event/7".
            URL url = new URL(baseUrl + (path.startsWith("/") ? path.substring(1) : path));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            // Read once into a local, so one call sends one token even if setAccessToken runs
            // meanwhile.
            AccessToken token = accessToken;
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token.token);
            }
            if (body != null && !method.equals("GET")) {
                boolean entity = body instanceof HttpEntity;
                // An HttpEntity brings its own content type, as multipart uploads need; everything
                // else is sent as UTF-8 JSON.
                connection.setRequestProperty("Content-Type", entity ? ((HttpEntity) body).getContentType().getValue() : "application/json; charset=utf-8");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    if (entity) {
                        ((HttpEntity) body).writeTo(out);
                    } else {
                        out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
            // getResponseCode sends the request, so the body has to be written before this line.
            int code = connection.getResponseCode();
            // Integer division keeps only the status class: 204 / 100 is 2 and passes; 301 / 100
            // is 3 and throws.
            if (code / 100 != 2) {
                throw new NetException(code, method + " " + url + ": " + code + " " + connection.getResponseMessage());
            }
            try (Reader reply = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                // The reply stream is opened and closed even when no type is asked for.
                return responseType == null ? null : gson.fromJson(reply, responseType);
            }
        } catch (IOException e) {
            // Any IOException, whether from connecting, writing or reading, becomes status -1.
            throw new NetException(-1, e.toString());
        }
    }
}
