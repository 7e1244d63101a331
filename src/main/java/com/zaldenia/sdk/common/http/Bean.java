package com.zaldenia.sdk.common.http;

/**
 * The server's reply envelope: {code, message, data}.
 */
public class Bean<T> {

    private int code;
    private String message;
    /**
     * Package-private, unlike code and message, so classes in this package can set data directly.
     */
    T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
