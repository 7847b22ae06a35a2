/*
 * Holds one decoded server reply with its status code, message text and a payload of type T, each
 * exposed through a getter and setter.
 */
package com.evretix.jupinpin.net;

import java.io.Serializable;

/**
 * The server's JSON envelope {"status": 1, "info": "...", "data": ...}; status 1 is success.
 */
public class BaseResponse<T> implements Serializable {
    private int status;
    /**
     * Starts as an empty string, so an object made with the no-argument constructor returns a
     * non-null message until one is set.
     */
    private String info = "";
    private T data;

    public BaseResponse() {
    }

    public BaseResponse(int status, String info) {
        this.status = status;
        this.info = info;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
