package com.velrira.net;

/**
 * Filled step by step by a request's handlers: status and body by the transport, data by the
 * parser, error by whichever step failed. Successful while no error is set.
 */
public class NetResponse {
    private int status;
    private String body;
    private Object data;
    private RequestError error;

    /**
     * True from creation until a step sets an error, so a response no transport touched still
     * counts as successful, with status 0.
     */
    public boolean isSuccess() {
        return error == null;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public RequestError getError() {
        return error;
    }

    /**
     * Nothing clears an error; the handlers skip their work once one is set, so the first error
     * stays.
     */
    public void setError(RequestError error) {
        this.error = error;
    }
}
