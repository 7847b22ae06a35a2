// Stand-in for OkGo's com.lzy.okgo.exception.StorageException: storage missing or not writable.
package com.lzy.okgo.exception;

public class StorageException extends Exception {
    public StorageException(String message) {
        super(message);
    }
}
