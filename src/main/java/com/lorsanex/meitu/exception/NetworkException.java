/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.lorsanex.meitu.exception;

/**
 * 服务器地址错误、内部错误或其他连接错误
 */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }
}
