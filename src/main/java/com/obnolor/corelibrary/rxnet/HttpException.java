package com.obnolor.corelibrary.rxnet;

/**
 * What RxRestClient's Observable ends with when the server answers with a non-2xx status.
 */
public class HttpException extends RuntimeException {

    private final int code;
    private final String body;

    public HttpException(int code, String message, String body) {
        super("HTTP " + code + " " + message);
        this.code = code;
        this.body = body;
    }

    /** The HTTP status code. */
    public int code() {
        return code;
    }

    /** The body of the answer ("" when it had none). */
    public String body() {
        return body;
    }
}
