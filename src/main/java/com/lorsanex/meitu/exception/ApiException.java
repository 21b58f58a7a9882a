/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.lorsanex.meitu.exception;

/**
 * 接口返回的数据无法解析
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
