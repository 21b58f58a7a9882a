package com.lorsanex.meitu.model;

/**
 * API返回值基类
 * 区分返回值类型
 */
public interface ApiResult {


}
