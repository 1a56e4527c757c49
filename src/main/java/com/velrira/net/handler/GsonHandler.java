package com.velrira.net.handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.velrira.net.NetRequest;
import com.velrira.net.NetResponse;
import com.velrira.net.RequestError;

/**
 * Parses the body into the type the TypeToken names and stores it as the response's data. An empty
 * body gives null data; a body that does not parse becomes the response's error.
 */
public class GsonHandler implements RequestHandler {
    /**
     * One shared Gson; Gson instances are thread-safe across the pool threads.
     */
    private static final Gson GSON = new Gson();
    private final TypeToken<?> typeToken;

    public GsonHandler(TypeToken<?> typeToken) {
        this.typeToken = typeToken;
    }

    @Override
    public void handle(NetRequest request, NetResponse response) {
        // Skips on an earlier error, so that error is kept. StatusHandler must come before this
        // one, or an error page's body would be parsed.
        if (!response.isSuccess()) {
            return;
        }
        try {
            response.setData(GSON.fromJson(response.getBody(), typeToken.getType()));
        } catch (JsonParseException e) {
            response.setError(new RequestError("Bad JSON from " + request.getUrl(), e));
        }
    }
}
