package com.velrotor.reader.base.exception;

import java.io.IOException;

/**
 * A response whose status is not 2xx.
 */
public class HttpException extends IOException {
    private final int code;

    public HttpException(int code, String message) {
        super(code + " " + message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
