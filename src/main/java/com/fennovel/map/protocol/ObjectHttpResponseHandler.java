package com.fennovel.map.protocol;

/**
 * The answer to an HTTP request, given on the main thread.
 */
public abstract class ObjectHttpResponseHandler<T> {

    /**
     * Called on the main thread with the body of a 2xx answer.
     */
    public abstract void onSuccess(T response);

    /**
     * statusCode is the HTTP status, or 0 when no answer came; body is the body of an error answer.
     */
    public abstract void onFailure(int statusCode, String body, Throwable throwable);
}
