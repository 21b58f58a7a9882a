package com.lorsanex.meitu.exception;

/**
 * 接口要求重新登录，或服务器把请求转到了别处
 */
public class ApiException2 extends Exception {

    public ApiException2(String message) {
        super(message);
    }
}
