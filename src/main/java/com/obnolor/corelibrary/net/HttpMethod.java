package com.obnolor.corelibrary.net;

/** The kinds of request RestClient and RxRestClient send. */
public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE,
    /** POST of a multipart form with the file under "file". */
    UPLOAD
}
