// Stand-in for OkGo's com.lzy.okgo.exception.HttpException: the server answered with a non-2xx status.
package com.lzy.okgo.exception;

public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int code() {
        return code;
    }
}
