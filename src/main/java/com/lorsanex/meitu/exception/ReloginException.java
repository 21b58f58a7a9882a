/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.lorsanex.meitu.exception;

/**
 * 接口要求重新登录，或服务器把请求转到了别处
 */
public class ReloginException extends Exception {

    public ReloginException(String message) {
        super(message);
    }
}
