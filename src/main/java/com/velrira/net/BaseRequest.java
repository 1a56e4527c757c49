package com.velrira.net;

import com.velrira.net.handler.RequestHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request built from a URL, headers, a callback, a transport and the handlers that run on its
 * response in the order they were added. The setters return the request so calls chain.
 */
public abstract class BaseRequest implements NetRequest {
    private String url;
    /**
     * Insertion order is kept when the headers are set on the connection; adding the same name
     * again replaces the earlier value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Callback callback;
    private RequestHandler transport;
    /**
     * The chain must be complete before execute(); process() walks this list on a pool thread.
     */
    private final List<RequestHandler> handlers = new ArrayList<>();
    /**
     * Volatile because cancel() is called from another thread while process() runs on a pool
     * thread.
     */
    private volatile boolean canceled;

    public BaseRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public BaseRequest setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public BaseRequest addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public BaseRequest setTransport(RequestHandler transport) {
        this.transport = transport;
        return this;
    }

    public BaseRequest addHandler(RequestHandler handler) {
        handlers.add(handler);
        return this;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Callback getCallback() {
        return callback;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * After cancel() the remaining steps are skipped and the callback is not called.
     */
    @Override
    public void cancel() {
        canceled = true;
    }

    /**
     * Runs the transport, then each handler, on the calling thread.
     */
    protected void process() {
        final NetResponse response = new NetResponse();
        // Without a transport the handlers still run, on a response with status 0 and no body.
        if (transport != null && !canceled) {
            transport.handle(this, response);
        }
        // An error does not stop the chain; each handler checks isSuccess itself. Cancel takes
        // effect only between steps; a step already running finishes.
        for (RequestHandler handler : handlers) {
            if (canceled) {
                return;
            }
            handler.handle(this, response);
        }
    }
}
