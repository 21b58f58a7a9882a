/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.lorsanex.meitu.exception;

/**
 * 网络站点访问未经授权
 */
public class UnauthorizedException extends Exception {

    public UnauthorizedException(String message) {
        super(message);
    }
}
