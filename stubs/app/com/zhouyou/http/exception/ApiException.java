package com.zhouyou.http.exception;

/**
 * Stand-in replacement for EasyHttp's request failure (com.zhouyou.http), written from the app's
 * callers, which only read getMessage().
 */
public class ApiException extends Exception {

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
